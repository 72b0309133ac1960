/*
 * Shows a RecyclerView of chat and friend-request rows built from ChatItemInfo entries, each
 * wrapping a GroupInfo whose type decides the row's look and its click actions. Types 1 and 2
 * render as conversations with a preview image and an unread background, and any other type
 * renders with the request buttons instead. onCreateViewHolder and onBindViewHolder delegate to
 * inflateViewHolder and bindViewHolder, and bindViewHolder ends by calling bindActions, so click
 * listeners are reattached on every bind. The Handler from the constructor receives accept and
 * reject results, and setItems replaces the whole list and refreshes every row.
 */
package com.telvara.situ.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.protocol.api.Common.FriendData;
import com.protocol.api.Common.FriendItem;
import com.protocol.api.service.MainApi.FriendListResponse.Result.GroupInfo;
import com.rpc.proto.main.model.ConfigFetchResponse;
import com.telvara.situ.MainActivity;
import com.telvara.situ.R;
import com.telvara.situ.helper.ActivityNavigator;
import com.telvara.situ.helper.ChatHelper;
import com.telvara.situ.helper.ImageUrls;
import com.telvara.situ.helper.RequestLauncher;
import com.telvara.situ.model.ChatItemInfo;
import com.telvara.situ.widget.CircleImageView;
import com.telvara.tatalib.ChatRules;
import com.telvara.tatalib.c.ArrayUtils;

import java.util.ArrayList;

public class RelationItemAdapter extends RecyclerView.Adapter{
	
	Context context;
	Handler handler;
	
	private LayoutInflater inflater;
	/**
	 * Replaced by the constructor and by setItems with the caller's own list object, not a copy.
	 */
	private ArrayList<ChatItemInfo> items = new ArrayList<>();
	
	
	@Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindViewHolder((RelationViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return inflateViewHolder(parent, viewType);
    }

	/**
	 * Takes a MainActivity but stores it as a Context; bindActions casts it back to Activity to
	 * open a profile.
	 */
	public RelationItemAdapter(MainActivity context, Handler handler,
			ArrayList<ChatItemInfo> items) {
		this.context = context;
		this.handler = handler;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	public RelationViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		// Inflates with a null parent, so the row root's params are not resolved against the
		// RecyclerView; viewType is ignored because every row uses the same layout.
		return new RelationViewHolder(inflater.inflate(R.layout.relation_item, null));
	}

	public void bindViewHolder(RelationViewHolder holder, final int position) {
		ChatItemInfo item = items.get(position);
		final GroupInfo relation = item.getRelation();
		// Types 1 and 2 are conversation rows; any other type falls to the request-row branch
		// below.
		if (relation.type==1 || relation.type==2) {
			if(item.getUnreadCnt()>0){
				//未读消息
				holder.relationLayout.setBackgroundResource(R.drawable.relation_item_unread);
			}else {
				holder.relationLayout.setBackgroundResource(R.drawable.relation_item_normal);
			}
			//16458 为司徒呱的账号
			if (relation.id==16458) {
				holder.userAvatar.setImageResource(ChatRules.defaultAvatar);
			}
			holder.chatImage.setVisibility(View.VISIBLE);
			holder.requestLayout.setVisibility(View.GONE);
			//优先显示用户设置的备注名
			if (ArrayUtils.isNotEmpty(relation.memo) && relation.type==1) {
				holder.userName.setText(relation.memo);
			}else {
				holder.userName.setText(relation.name);
			}
		}else {
			holder.relationLayout.setBackgroundResource(R.drawable.relation_item_normal);
			holder.chatImage.setVisibility(View.GONE);
			holder.requestLayout.setVisibility(View.VISIBLE);
			holder.userName.setText(relation.name);
		}
		holder.updateTime.setText(item.getUpdateTime());
		// The last message is loaded as an image into chatImage on every row, including request
		// rows where chatImage is hidden.
		Glide.with(context).load(item.getLastMsg()).placeholder(R.drawable.default_loading_photo).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.chatImage);
		// Other accounts load the avatar through Universal Image Loader; type 1 uses the person
		// options and every other type, including requests, uses the group options.
		if (relation.id!=16458) {
			if (relation.type==1) {
				ImageLoader.getInstance().displayImage(ImageUrls.getFullUrl(relation.avatar), holder.userAvatar, ImageUrls.avatarOptions);
			}else {
				ImageLoader.getInstance().displayImage(ImageUrls.getFullUrl(relation.avatar), holder.userAvatar, ImageUrls.groupAvatarOptions);
			}
		}else {
			holder.userAvatar.setImageResource(ChatRules.defaultAvatar);
		}
		
		// Listeners are set on every bind because a recycled holder must not keep a previous
		// item's relation in its click handlers.
		holder.bindActions(item, position);
	}
	
	/**
	 * Keeps the list object itself and redraws all rows.
	 */
	public void setItems(ArrayList<ChatItemInfo> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}
	
	public class RelationViewHolder extends RecyclerView.ViewHolder {
		@Bind(R.id.relation_layout)
		LinearLayout relationLayout;
		@Bind(R.id.user_layout)
		LinearLayout userLayout;
		@Bind(R.id.user_avater)
		CircleImageView userAvatar;
		@Bind(R.id.user_name)
		TextView userName;
		@Bind(R.id.update_time)
		TextView updateTime;
		@Bind(R.id.chat_image)
		ImageView chatImage;
	    @Bind(R.id.request_layout)
	    LinearLayout requestLayout;
	    @Bind(R.id.request_accept)
	    TextView accept;
	    @Bind(R.id.request_reject)
	    TextView reject;

	    public RelationViewHolder(View itemView) {
	        super(itemView);
	        ButterKnife.bind(this, itemView);
	    }
		
	    public void bindActions(ChatItemInfo item, final int position){
	    	// Captured as a final local so the anonymous listeners below can read the relation
	    	// bound with this row.
	    	final GroupInfo relation = item.getRelation();
	    	userLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Maps the relation type to the value passed as from: type 2 gives 3, type 1
					// gives 1, and anything else gives 2.
					int from = 2;
					if (relation.type==2) {
						from = 3;
					}else if (relation.type==1) {
						from = 1;
					}else {
						from = 2;
					}
					// The account with id 16458 gets a toast instead of a profile screen.
					if (relation.id!=16458) {
						ActivityNavigator.openProfileForResult((Activity)context, relation, from, 2);
					}else {
						Toast.makeText(context, "我是呱呱！\uD83D\uDC38", Toast.LENGTH_SHORT).show();
					}
				}
			});
	    	// Request rows clear the row click so a holder recycled from a chat row cannot still
	    	// open a chat; accept and reject report back through the adapter's handler.
	    	if (relation.type==3) {
	    		relationLayout.setOnClickListener(null);
	    		accept.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						RequestLauncher.launchRequestAccept(context, relation.id, handler);
					}
				});
			    reject.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RequestLauncher.launchRequestReject(context, relation.id, handler);
				}
			});
	    	}else {
	    		relationLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Id 16458 opens the service chat, type 1 opens a one-to-one chat, type 2
						// loads group members first, and any other type does nothing on tap.
						if (relation.id==16458) {
							ChatHelper.openServiceChat(context, "司徒呱");
						}else {
							if (relation.type==1) {
								ChatHelper.openSingleConversation(context, String.valueOf(relation.id), relation.name,"");
							}else if (relation.type==2) {
								// A group chat needs its member list first. The conversation opens
								// only when a reply with what 135 carries a ConfigFetchResponse.Body;
								// other messages are ignored.
								RequestLauncher.launchGroupMembersLoad(context, relation.id, new Handler(){

									@Override
									public void handleMessage(Message msg) {
						    			// This Handler is created inside onClick on the UI thread,
						    			// so its messages are handled there and opening the
						    			// conversation from here runs on that thread.
						    			switch (msg.what) {
						    			case 135:
						    				if (msg.obj instanceof ConfigFetchResponse.Body) {
												ConfigFetchResponse.Body response = (ConfigFetchResponse.Body)msg.obj;
												// Each FriendData becomes a FriendItem with an empty
												// memo; an empty friends list still opens the group
												// chat with no members.
												ArrayList<FriendItem> members = new ArrayList<>();
												if (ArrayUtils.isNotEmpty(response.friends)) {
													for (FriendData friend : response.friends) {
														FriendItem member = new FriendItem();
														member.avatar = friend.avatar;
														member.name = friend.name;
														member.memo ="";
														member.id = friend.id;
														members.add(member);
													}
												}
												ChatHelper.openGroupConversation(context, String.valueOf(relation.id), relation.name,"", members);
											}
						    				break;

						    			default:
						    				break;
						    			}
						    			super.handleMessage(msg);
									}
						    		
						    	});
							}
						}
					}
				});
	    	}
	    }
	}
}
