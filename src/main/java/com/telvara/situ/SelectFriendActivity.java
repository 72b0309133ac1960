/*
 * Lets the user tick friends in a list and create a group conversation from them. onCreate reads
 * the from_chat flag and the existing member ids from the intent, then starts a friend load whose
 * reply reaches SelectFriendHandler; when opened from a chat, friends already in it are left out
 * of the list. Each list click recomputes hasChecked and rebuilds the options menu, which enables
 * the done item. Choosing that item collects the checked friends and the existing member ids and
 * starts group creation, whose reply opens the new conversation and finishes the activity.
 */
package com.telvara.situ;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.protocol.api.Common.FriendItem;
import com.protocol.api.service.MainApi.FriendQueryResponse;
import com.protocol.api.service.MainApi.PrivacyQueryResponse;
import com.telvara.situ.adapter.UserListAdapter;
import com.telvara.situ.helper.AppUtils;
import com.telvara.situ.helper.ChatHelper;
import com.telvara.situ.helper.RequestLauncher;
import com.telvara.tatalib.c.ArrayUtils;
import com.telvara.tatalib.c.StorageUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class SelectFriendActivity extends BaseAppCompatActivity {
	
	@Bind(R.id.friend_list)
    ListView listView;
	@Bind(R.id.default_toolbar)
    Toolbar toolbar;
	
	@Bind(R.id.btn_groupconv_create)
	ImageButton convCreateBtn;
	
	private UserListAdapter friendAdapter;
	/**
	 * Backing list of the adapter; its indices match list positions, which the done handler relies
	 * on when it maps checked positions to friends.
	 */
	ArrayList<FriendItem> friends;
	private ArrayList<FriendItem> selectedFriends;

	SelectFriendHandler handler = new SelectFriendHandler(this);
	
	private boolean fromChat;
	
	private boolean hasChecked = false;
	private SparseBooleanArray checkedPositions;
	/**
	 * Ids of the chat's current members, replaced in onCreate by the idlist extra.
	 */
	private ArrayList<Integer> idList = new ArrayList<>();
	
	class SelectFriendHandler extends Handler {
		
		WeakReference activityRef;
		
		public SelectFriendHandler(Activity activity) {
			activityRef = new WeakReference(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Friend list reply. The array is copied into an ArrayList because the list from
			// Arrays.asList is fixed-size and the iterator removal below would fail on it.
			case 129:
				if (msg.obj instanceof PrivacyQueryResponse.Result) {
					PrivacyQueryResponse.Result result = (PrivacyQueryResponse.Result) msg.obj;
					ArrayList<FriendItem> fetchedFriends = new ArrayList<FriendItem>(
							Arrays.asList(result.friends));
					if(fromChat){
						// drop the people who are already in the chat
						Iterator<FriendItem> it = fetchedFriends.iterator();  
				        while(it.hasNext()){  
				        	FriendItem x = it.next();  
				            if(idList.contains(x.id)){  
				                it.remove();  
				            }  
				        }  
					}
					// Replacing friends and the adapter's users together keeps list positions
					// aligned with friends indices.
					friends = fetchedFriends;
					friendAdapter.setUsers(friends);
				}
				break;
			// Group creation reply carrying the new group's id and name; it opens that
			// conversation with the selected friends and closes this screen.
			case 125:
				FriendQueryResponse.Result result = (FriendQueryResponse.Result) msg.obj;
				ChatHelper.openGroupConversation(SelectFriendActivity.this, String.valueOf(result.groupId),
						result.groupName, "", selectedFriends);
				setResult(RESULT_OK);
				// Opened from a chat, no result reaches the main screen: it reloads when it resumes.
				if (fromChat) StorageUtils.setRelationRefreshNeeded(SelectFriendActivity.this, true);
				finish();
				break;
			case 126:
				if (msg.obj instanceof String) {
					String text = msg.obj.toString();
					AppUtils.showNotification(SelectFriendActivity.this, text);
				}
				break;
			case 130:
				if (msg.obj instanceof String) {
					String text = msg.obj.toString();
					AppUtils.showNotification(SelectFriendActivity.this, text);
				}
				break;
			}
		}
		
	}
	
	/**
	 * hasChecked turns true at the first true entry, and false when the scan reaches the last
	 * entry without finding one; an empty array leaves it as it was. Example: {0: false, 2: true}
	 * stops at the second entry with true.
	 */
	@OnItemClick(R.id.friend_list)
    void clickList() {
		checkedPositions = listView.getCheckedItemPositions();
        for(int i=0; i<checkedPositions.size();i++){
            if(checkedPositions.valueAt(i)){
                hasChecked = true;
                break;
            }
            if(i == checkedPositions.size()-1){
                hasChecked = false;
            }
        }
        // Rebuilding the menu re-runs onCreateOptionsMenu, which enables or disables the done item
        // from hasChecked.
        invalidateOptionsMenu();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_friend);
		ButterKnife.bind(this);
		toolbar.setTitle(R.string.select_friend_title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		
		friends = new ArrayList<FriendItem>();
		selectedFriends = new ArrayList<FriendItem>();
		fromChat = getIntent().getBooleanExtra("from_chat", false);
		idList = getIntent().getIntegerArrayListExtra("idlist");

		friendAdapter = new UserListAdapter(appContext, friends);
		listView.setAdapter(friendAdapter);
		
		convCreateBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Creates the group as the done item does, and only while that item is enabled.
				toolbar.getMenu().performIdentifierAction(R.id.action_done, 0);
			}
		});
		
		RequestLauncher.launchFriendsLoad(appContext, handler);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_done, menu);
		// The menu's first item is the one toggled here; it stays disabled until clickList finds a
		// checked row.
		MenuItem completeItem = menu.getItem(0);
		completeItem.setEnabled(hasChecked);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		int id = item.getItemId();
		
		if (id == R.id.action_done) {
			// With an empty friend list no request is sent, but the item still counts as handled.
			if (ArrayUtils.isNotEmpty(friends)) {
				int size = friends.size();
				selectedFriends.clear();
				for (int i = 0; i < size; i++) {
					// get returns false for positions missing from the array. Example: three
					// friends with only position 1 checked yield selectedFriends = [friends[1]].
					if (checkedPositions.get(i)) {
						selectedFriends.add(friends.get(i));
					}
				}
				
				//补充
                if(fromChat){
                	// Existing members are added as id-only items so the new group keeps them;
                	// checked friend 12 with idList [7, 9] gives idArray [12, 7, 9].
                	int idCount = idList.size();
                	for(int j=0;j<idCount;j++){
                		FriendItem member = new FriendItem();
                		member.id = idList.get(j);
                		selectedFriends.add(member);
                	}
                }
                
				int[] idArray = new int[selectedFriends.size()];
				int j = 0;
				for (FriendItem x : selectedFriends) {
					idArray[j] = x.id;
					j++;
				}
				RequestLauncher.launchGroupCreate(appContext, idArray, handler);
			}
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		
		return handled;
	}
	
}
