/*
 * Shows the settings of one conversation, single or group, that the intent extras identify.
 * onCreate reads those extras, sizes a four-per-row member grid, seeds the name, nickname and
 * no-disturb switch from the locally stored relation, and then fills the grid. Group members
 * arrive from a request, while a single chat shows the peer and the user. The last tile opens
 * SelectFriendActivity with the current member ids. Edits come back through onActivityResult and
 * request replies through SettingActivityHandler, and successful changes are written to the stored
 * relation via AppUtils.updateRelation.
 */
package com.telvara.situ;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avoscloud.leanchatlib.utils.Constants;
import com.bumptech.glide.Glide;
import com.protocol.api.Common.FriendData;
import com.protocol.api.Common.FriendItem;
import com.protocol.api.service.MainApi.FriendListResponse.Result.GroupInfo;
import com.rpc.proto.main.model.ConfigFetchResponse;
import com.telvara.situ.helper.ActivityNavigator;
import com.telvara.situ.helper.AppUtils;
import com.telvara.situ.helper.CheckedListeners;
import com.telvara.situ.helper.RequestLauncher;
import com.telvara.situ.widget.CircleImageView;
import com.telvara.situ.widget.FlowLayout;
import com.telvara.tatalib.c.ArrayUtils;
import com.telvara.tatalib.c.DensityUtil;
import com.telvara.tatalib.c.UrlUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseAppCompatActivity {
	@Bind(R.id.chat_members)
    FlowLayout chatMembers;
	@Bind(R.id.no_disturb_layout)
    RelativeLayout noDisturbLayout;
	@Bind(R.id.no_disturb_switch)
    ToggleButton noDisturbSwitch;
    @Bind(R.id.report)
    TextView report;
    @Bind(R.id.group_chat_setting_layout)
    LinearLayout groupChatSettingLayout;
    @Bind(R.id.group_name_layout)
    RelativeLayout groupNameLayout;
    @Bind(R.id.group_name)
    TextView groupName;
    @Bind(R.id.my_nickname_in_group_layout)
    RelativeLayout nicknameLayout;
    @Bind(R.id.my_nickname_in_group)
    TextView myNickname;
    @Bind(R.id.display_nickname_layout)
    RelativeLayout displayNicknameLayout;
    @Bind(R.id.display_nickname_switch)
    ToggleButton displayNicknameSwitch;
    private Toolbar toolbar;
    
    /**
     * Initialised with the activity itself; used for Glide, for requests and for relation updates.
     */
    private Context context = this;
    private String peerName;
    private boolean isGroup;
    private int targetId;
    private int chatType;
    
    /**
     * Current nickname in the group; shown in myNickname and handed to the editor as its starting
     * text.
     */
    private String nicknameInGroup = "";
    
    /**
     * Stored relation for targetId, or null when none exists; each write-back checks for null
     * first.
     */
    private GroupInfo groupInfo;
    
    /*
     * 会话成员
     */
    private List<FriendItem> members = new ArrayList<FriendItem>();
    /**
     * Ids passed to the picker as idlist: all loaded members for a group, only the peer for a
     * single chat.
     */
    ArrayList<Integer> memberIds = new ArrayList<Integer>();
    
    private int memberItemWidth;
    private int memberMarginVertical;
    private int memberMarginHorizontal;
    private int memberMarginTop;

    private String conversationId;
    
    /**
     * Receives request replies on the main thread, keyed on msg.what.
     */
    private SettingActivityHandler handler = new SettingActivityHandler(this);
    
    /*
     * Handler
     */
    private class  SettingActivityHandler extends Handler{
		
		WeakReference activityRef;
		
		public SettingActivityHandler(Activity activity) {
			activityRef = new WeakReference(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Group member reply: each FriendData becomes a FriendItem with a blank nickname, and
			// memberIds is rebuilt in the same order.
			case 135:
				if (msg.obj instanceof ConfigFetchResponse.Body) {
					ConfigFetchResponse.Body result = (ConfigFetchResponse.Body) msg.obj;
					ArrayList<FriendItem> fetchedMembers = new ArrayList<>();
					if(ArrayUtils.isNotEmptyArray(result.friends)){
						FriendData[] friendData = result.friends;
				    	int size = result.friends.length;
				    	FriendItem member;
				    	memberIds.clear();
						for(int i=0;i<size;i++){
							member = new FriendItem();
							member.avatar = friendData[i].avatar;
							member.name = friendData[i].name;
							member.nickname = "";
							member.id = friendData[i].id;
							fetchedMembers.add(member);
							memberIds.add(member.id);
				    	}
					}
					// An empty reply leaves members empty, so the grid shows only the add tile.
					members = fetchedMembers;
					renderMembers();
				}
				break;
			case 132:
				if (msg.obj instanceof String) {
					String text = msg.obj.toString();
					AppUtils.showNotification(SettingActivity.this, text);
				}
				break;
			case 136:
				if (msg.obj instanceof String) {
					String text = msg.obj.toString();
					AppUtils.showNotification(SettingActivity.this, text);
				}
				break;
			// Report succeeded; a fixed confirmation text is shown.
			case 131:
				AppUtils.showNotification(SettingActivity.this, "举报成功");
				break;
			// No-disturb update succeeded: the switch's current state is copied into the stored
			// relation.
			case 373:
				if(groupInfo!=null){
					groupInfo.noDisturb = noDisturbSwitch.isChecked();
					AppUtils.updateRelation(context,targetId,groupInfo);
				}
				break;
			case 374:
				if (msg.obj instanceof String) {
					String text = msg.obj.toString();
					AppUtils.showNotification(SettingActivity.this, text);
				}
				// the request failed, so undo the switch change
				boolean noDisturb = noDisturbSwitch.isChecked();
			    // setChecked does not reach SwitchNoDisturbButton, which is bound to clicks, so
			    // the revert does not re-run the update.
			    noDisturbSwitch.setChecked(!noDisturb);
				break;
			}
		}
    }
    
    /**
     * Rebuilds the grid from members: n members give n + 1 tiles, and the last one is the add
     * tile. Example: two members put avatars at indices 0 and 1 and the add tile at 2.
     */
    private void renderMembers(){
    	if(chatMembers.getChildCount()!=0){
    		chatMembers.removeAllViews();
    	}
    	// one extra slot at the end holds the add button
    	for(int index = 0; index <= members.size(); index++){
	    	View chatMember = LayoutInflater.from(appContext).inflate(R.layout.setting_member_item, null);
            CircleImageView memberAvatar = (CircleImageView) chatMember.findViewById(R.id.setting_member_avatar);
            TextView memberName=(TextView) chatMember.findViewById(R.id.setting_member_name);
            
            if (index != members.size()) {
            	memberName.setText(members.get(index).name);
				// The stored avatar value is turned into a URL and loaded, center-cropped, into
				// the round image.
				String imageUrl = UrlUtil.buildImageUrl(members.get(index).avatar);
	    	    Glide.with(context).load(imageUrl)
	        	   .centerCrop()
       	   	  	   .into(memberAvatar);
            } else {
            	memberName.setText("");
            	memberAvatar.setImageResource(R.mipmap.setting_add_new);
                chatMember.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	Intent intent = new Intent(SettingActivity.this, SelectFriendActivity.class);
                    	// The picker removes these ids from its list and adds them back to the
                    	// group it creates.
                    	intent.putExtra("from_chat", true);
                    	intent.putIntegerArrayListExtra("idlist", memberIds);
                    	startActivity(intent);
                    }
                });
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(memberItemWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Tiles in the first column of each four-wide row get no left margin and the rest get
            // the computed gap; all get the same top margin. Example: index 5 is in column 1, so
            // it gets memberMarginHorizontal.
            if(index%4==0){
            	if(index<4){
            		lp.setMargins(0, memberMarginVertical, 0, 0);
            	}else{
            		lp.setMargins(0, memberMarginVertical, 0, 0);
            	}
            }else{
            	lp.setMargins(memberMarginHorizontal, memberMarginVertical, 0, 0);
            }
            chatMembers.addView(chatMember, index, lp);
    	}
    }
    
    @OnClick(R.id.group_name_layout)
    void ModifyGroupName() {
        // Request code 1 matches the group-name branch of onActivityResult.
        ActivityNavigator.openNameEdit(this, 1,
        		targetId, 0, peerName);
    }

    @OnClick(R.id.my_nickname_in_group_layout)
    void ModifyMyNicknameInGroup() {
        // Request code 2 matches the nickname branch of onActivityResult.
        ActivityNavigator.openNameEdit(this, 2,
        		targetId, 3, nicknameInGroup);
    }

    @OnClick(R.id.report)
    void Report() {
    	// chatType is 1 for a single chat and 2 for a group, as set in onCreate.
    	RequestLauncher.launchReport(context, targetId,chatType, handler);
    }
    
    @OnClick(R.id.display_nickname_switch)
    void SwitchDisplayNicknameButton() {
        boolean displayNickname = displayNicknameSwitch.isChecked();
        displayNicknameSwitch.setChecked(displayNickname);
    }

    /**
     * By the time this runs the toggle has flipped, so isChecked is the requested state: on sends
     * mode 1, off sends mode 2. Reply 373 stores it and reply 374 reverts the switch.
     */
    @OnClick(R.id.no_disturb_switch)
    void SwitchNoDisturbButton() {
        boolean noDisturb = noDisturbSwitch.isChecked();
        noDisturbSwitch.setChecked(noDisturb);
        int mode;
        if (noDisturb) {
        	mode = 1;
        } else {
        	mode = 2;
        }
        RequestLauncher.launchNoDisturbUpdate(context, targetId, chatType, mode, handler);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a result intent there is no new text to apply.
        if (data==null){
            return;
        }
        String newName = data.getStringExtra("intent_after_edit");
        if (requestCode == 1
                && resultCode == Activity.RESULT_OK) {
        	// peerName is updated too, so reopening the editor starts from the new name.
        	groupName.setText(newName);
        	peerName = newName;
        	if(groupInfo!=null){
        		groupInfo.name = newName;
        		AppUtils.updateRelation(context,targetId,groupInfo);
            }
        } else if (requestCode == 2
                && resultCode == Activity.RESULT_OK) {
        	myNickname.setText(newName);
        	nicknameInGroup = newName;
        	if(groupInfo!=null){
        		groupInfo.nickname = newName;
        		AppUtils.updateRelation(context,targetId,groupInfo);
            }
        }
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ButterKnife.bind(this);
		
		// The id arrives as a string; a missing or non-numeric extra makes parsing throw
		// NumberFormatException.
		targetId = Integer.valueOf(getIntent().getStringExtra("ikey_target_id"));
		isGroup = getIntent().getBooleanExtra("ikey_is_group", false);
		peerName = getIntent().getStringExtra("ikey_his_name");
        conversationId = getIntent().getStringExtra(Constants.CONVERSATION_ID);
        groupName.setText(peerName);
        
        toolbar =  (Toolbar)findViewById(R.id.default_toolbar);
        toolbar.setTitle(R.string.chat_setting_title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
		// These sizes must be set before the first renderMembers, which loadLocalMembers calls at
		// the end of onCreate.
		memberItemWidth
        	= DensityUtil.getDimensionPixel(appContext, R.dimen.setting_member_item_width);
        memberMarginVertical
            = DensityUtil.getDimensionPixel(appContext, R.dimen.setting_member_vertical_margin);
        int marginHorizontal
            = DensityUtil.getDimensionPixel(appContext, R.dimen.setting_item_margin_left);
        memberMarginTop
            = DensityUtil.getDimensionPixel(appContext, R.dimen.setting_member_layout_top_margin);
        // Example: width 1080, side margin 48 and item width 180 give (1080 - 96 - 720) / 3 = 88
        // px per gap; integer division drops any remainder.
        int screenWidth = DensityUtil.getScreenWidth(appContext);
        // four members per row, three gaps between them
        memberMarginHorizontal = (screenWidth -
                marginHorizontal * 2 - memberItemWidth * 4) / 3;
        
        // The group-only settings are hidden for a single chat.
        if(isGroup){
        	groupChatSettingLayout.setVisibility(View.VISIBLE);
        	chatType = 2;
        }else{
        	groupChatSettingLayout.setVisibility(View.GONE);
        	chatType = 1;
        }
        
        findViewById(R.id.clear_history).setOnClickListener(new ClearHistoryListener(this));
        displayNicknameSwitch
        	.setOnCheckedChangeListener(CheckedListeners.createDefaultListener());
        noDisturbSwitch
        	.setOnCheckedChangeListener(CheckedListeners.createDefaultListener());
        
        // Seeding the switch with setChecked does not reach the click-bound SwitchNoDisturbButton,
        // so no update request is sent here.
        groupInfo = AppUtils.findRelationById(targetId);
        if(groupInfo!=null){
        	nicknameInGroup = groupInfo.nickname;
        	myNickname.setText(nicknameInGroup);
        	noDisturbSwitch.setChecked(groupInfo.noDisturb);
        }
        
        // Group members arrive later as message 135; a single chat's members are built at once.
        if(isGroup){
        	RequestLauncher.launchGroupMembersLoad(context, targetId, handler);
        }else{
        	loadLocalMembers();
        }
	}
	
	/**
	 * Shows two tiles, the peer and then the current user. The peer comes from the stored
	 * relation, or else from the target id and name extras with an empty avatar. Only targetId
	 * goes into memberIds, so only the peer is passed to the picker.
	 */
	private void loadLocalMembers() {
		ArrayList<FriendItem> fetchedMembers = new ArrayList<FriendItem>();
        FriendItem item = new FriendItem();
        if(groupInfo!=null){
        	item.avatar = groupInfo.avatar;
        	item.id = groupInfo.id;
        	item.nickname = groupInfo.nickname;
        	item.name = groupInfo.name;
        }else{
        	item.avatar = "";
        	item.id = targetId;
        	item.name = peerName;
        }
        FriendItem self = AppUtils.buildUserInfo(context);

        fetchedMembers.add(item);
        fetchedMembers.add(self);
        members = fetchedMembers;
        renderMembers();

        memberIds.clear();
        memberIds.add(targetId);
	}
}
