/*
 * Chat screen built on TataAVChatActivity. onCreate puts the peer name extra into the title and
 * toolbar and builds the LeanCloudMsgAttrs that conversationFragment attaches to messages, and
 * onResume refreshes a group title from cached group info. The onEvent methods take EventBus
 * events by type. Picture picking runs as a chain: InputBottomBarChoosePicEvent starts the picker
 * with the event's request code, then onActivityResult case 101 copies the picked picture into the
 * cache and posts a CreateFaceEvent, and then onEvent(CreateFaceEvent) opens the custom-face
 * screen with that path. History clearing reaches conversationFragment.handleClearHistory both
 * from result 100 and from ClearHistorySucEvent.
 */
package com.telvara.situ;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avoscloud.leanchatlib.controller.MessageHelper;
import com.avoscloud.leanchatlib.event.BGUrlHandleEvent;
import com.avoscloud.leanchatlib.event.ChatAvatarClickEvent;
import com.avoscloud.leanchatlib.event.ChatSettingChangeEvent;
import com.avoscloud.leanchatlib.event.ClearHistorySucEvent;
import com.avoscloud.leanchatlib.event.CreateFaceEvent;
import com.avoscloud.leanchatlib.event.FaceSearchEvent;
import com.avoscloud.leanchatlib.event.GetMyFaceEvent;
import com.avoscloud.leanchatlib.event.ImageItemClickEvent;
import com.avoscloud.leanchatlib.event.InputBottomBarChoosePicEvent;
import com.avoscloud.leanchatlib.event.InputBottomBarEvent;
import com.avoscloud.leanchatlib.event.LocationItemClickEvent;
import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.avoscloud.leanchatlib.model.LeanCloudMsgAttrs;
import com.avoscloud.leanchatlib.utils.NotificationUtils;
import com.protocol.api.service.MainApi.FriendListResponse.Result.GroupInfo;
import com.telvara.situ.helper.AppUtils;
import com.telvara.situ.helper.ClickBinder;
import com.telvara.situ.helper.FavorHelper;
import com.telvara.situ.helper.RequestLauncher;
import com.telvara.tatalib.model.DataWithCallback;
import com.telvara.tatalib.model.MyFavorFace;
import com.telvara.tatalib.c.StorageUtils;
import com.telvara.tatalib.utils.StringUtils;
import com.telvara.tatalib.c.UrlUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ChatActivity extends TataAVChatActivity {

	Context context = this;
	/**
	 * Built once in onCreate and handed to conversationFragment. It carries the conversation type,
	 * sender name and avatar URL, plus the group id and name for groups only.
	 */
	private LeanCloudMsgAttrs msgAttrs;
	private TextView titleView;
	private View settingView;
	private RecyclerView conversationList;
	private long currentUserId;
	
	/**
	 * Never null after onCreate, because a missing ikey_his_name extra becomes an empty string.
	 */
	String peerName;
	private Intent intent;
	/**
	 * Created on the thread that constructs the activity, so it posts to that thread's looper;
	 * ClickBinder.bindTopClick receives it.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100: history is cleared only on RESULT_OK with clear_history set to true. A missing
		// clear time arrives as 0. Request 101: the picture picked for a new face.
		switch (requestCode) {
		case 100:
			if (resultCode != RESULT_OK) {
				break;
			}
			if (data != null && data.getBooleanExtra("clear_history", false)) {
				long clearTime = data.getLongExtra("clear_history_clear_time", 0);
				conversationFragment.handleClearHistory(clearTime, isGroup);
			}
			break;
		case 101:
			if (resultCode == RESULT_OK && data != null) {
				CreateFaceEvent face = new CreateFaceEvent();
				// copyPicture returns null when the copy fails, and the event is then not posted,
				// so a failed copy leaves the chat unchanged.
				face.filePath = copyPicture(data.getData());
				// An empty string makes the custom-face screen open with no caption filled in.
				face.faceContent = "";
				if (face.filePath != null) EventBus.getDefault().post(face);
			}
			break;
		}
	}

	// 选中的图片每次复制到缓存目录的新文件，制作表情时按文件路径读取；复制失败返回 null
	private String copyPicture(Uri uri) {
		try {
			// createTempFile adds a unique part to the name, so repeated picks never overwrite an
			// earlier copy. A failure to create the file, open the Uri, read or write all lands in
			// the IOException branch and yields null.
			File file = File.createTempFile("face_pick", ".jpg", getCacheDir());
			// try-with-resources closes both streams before the path is returned, so the file is
			// complete when it is read later.
			try (InputStream in = getContentResolver().openInputStream(uri);
					OutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				// read returns -1 at end of stream, which ends the loop, and each pass writes only
				// the n bytes actually read.
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
			}
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentUserId = StorageUtils.getUserId(context);
		intent = getIntent();
		if(intent != null){
			peerName = intent.getStringExtra("ikey_his_name");
		}
		// Keeps the setText and setTitle calls below from receiving null when the extra is absent.
		if (peerName == null) {
			peerName = "";
		}
		settingView = findViewById(R.id.chatting_setting);
		titleView = (TextView) findViewById(R.id.chatting_title);
		// FLAG_TRANSLUCENT_STATUS exists from KitKat (API 19) on, so older releases keep the
		// default status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, 
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
		} 
			 
		titleView.setText(peerName);
		
		// 设置标题
		toolbar.setTitle(peerName);
		toolbar.setNavigationIcon(R.mipmap.back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// For targetId 16458 the settings entry is hidden, but the click listener below is still
		// set on it.
		if(targetId.equals(String.valueOf(16458))){
			settingView.setVisibility(View.GONE);
		}
		settingView.setOnClickListener(new ChatActivityClickListener(this));
		
		conversationList = (RecyclerView) findViewById(R.id.fragment_chat_rv_chat);
		ClickBinder.bindTopClick(toolbar, conversationList, handler);
		Log.d("jdoe", "converList is null 3: " + (conversationList == null));
		
		setTitleBarBg();
		// The type is 1 for a group chat and 0 for a one-to-one chat.
		int type = isGroup ? 1 : 0;
		
		String groupId = "";
		String groupName = "";
		// groupId and groupName stay empty unless type equals the Group value of
		// ConversationAttributes.TypeEnum. For a group they take targetId and the peer name.
		if(type == ConversationAttributes.TypeEnum.Group.getValue()){
			groupId = targetId;
			groupName = peerName;
		}
		String userName = StorageUtils.getUserName(context);
		String avatar = StorageUtils.getAvatar(context);
		// The stored avatar goes through UrlUtil.getFullUrl, so the attributes carry a full URL.
		msgAttrs = new LeanCloudMsgAttrs(type, userName, UrlUtil.getFullUrl(avatar), groupId, groupName);
		conversationFragment.setAttrs(msgAttrs);
		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override 
	protected void onPause() { 
		super.onPause(); 
		// Pairs with the MobclickAgent and AVAnalytics onResume calls, so both analytics sessions
		// see the activity pause.
		MobclickAgent.onPause(this);
		AVAnalytics.onPause(this);
	} 

	@Override 
	protected void onResume() { 
		super.onResume(); 
		//取消这个聊天的状态栏通知
		NotificationUtils.cancelNotification(this);
		// Integer.valueOf needs a numeric targetId and throws NumberFormatException otherwise.
		// When group info is not ready or no relation matches, the title keeps the peer name set
		// in onCreate.
		if(isGroup && StorageUtils.isGroupInfoReady(context)){
			GroupInfo info = AppUtils.findRelationById(Integer.valueOf(targetId));
			if(info != null){
				titleView.setText(info.name);
			}
		}
		MobclickAgent.onResume(this); 
		AVAnalytics.onResume(this);
	} 

	public void setTitleBarBg(){
	}

	/**
	 * Only action 1 is handled, and its data must be a DataWithCallback.
	 * ChatClearManager.setClearTime receives the fragment's getLastMsgTime() value together with
	 * the conversation and the event's callback. Other actions are ignored.
	 */
	public void onEvent(ChatSettingChangeEvent event) {
		switch (event.getEvent()) {
		case 1: {
			DataWithCallback data = (DataWithCallback) event.getData();
			long clearTime = conversationFragment.getLastMsgTime();
			com.telvara.situ.helper.ChatClearManager.setClearTime(context, isGroup, targetId, conversation, clearTime, data.getCallback());
			break;
		}
		default:
			break;
		}
	}

	public void onEvent(FaceSearchEvent event) {
		if(event != null){
			// Action 1 with a non-empty key hides the keyboard and launches the search, whose
			// reply goes to FaceSearchHandler. A null or empty key does nothing.
			switch (event.action) {
			case 1:
				if(event.searchKey != null && !event.searchKey.isEmpty()){
					AppUtils.hideKeyboard(this);
					RequestLauncher.launchFaceSearch(context, event.searchKey, 1, new FaceSearchHandler(this));
				}
				break;
			default:
				break;
			}
		}
	}

	public void onEvent(ChatAvatarClickEvent event) {
		if (event != null && event.user != null) {

		}
	}
	
	public void onEvent(BGUrlHandleEvent event) {
		if (event != null && event.url != null) {
		}
	}

	public void onEvent(LocationItemClickEvent event) {
		if (event != null && event.message != null && event.message instanceof AVIMLocationMessage) {
			AVIMLocationMessage m = (AVIMLocationMessage) event.message;
		}
	}

	public void onEvent(ImageItemClickEvent event) {
		if (event != null && event.message != null && event.message instanceof AVIMImageMessage) {
			AVIMImageMessage m = (AVIMImageMessage) event.message;
			String localUri = MessageHelper.getFilePath(m);
			Log.d("jdoe", "getLocalUri: " + localUri);
			Log.d("jdoe", "getRemoteUri: " + m.getFileUrl());
			String url = m.getFileUrl();
			if(StringUtils.isNotEmpty(url)){
				String[] urls = new String[1];
				urls[0] = url;
			}
			
		}
	}

	public void onEvent(InputBottomBarChoosePicEvent event) {
		// The request code comes from the event, so onActivityResult treats the result as a face
		// picture only when the event carried 101.
		startActivityForResult(com.telvara.tatalib.c.ImagePickerIntent.create(this), event.getRequestCode());
	}

	public void onEvent(CreateFaceEvent event) {
		if (event != null) {
			// Opens the custom-face screen with folder argument 0, the copied picture path and the
			// caption text.
			com.telvara.situ.helper.ActivityNavigator.openCustomFace(this,
					0, event.filePath,
					event.faceContent);
		}
	}

	public void onEvent(InputBottomBarEvent event) {
		switch (event.eventAction) {
		case 1:
			// For action 1 the saved favourite faces are loaded, an entry with face id -1 is
			// inserted at index 0 ahead of them, and the list is posted as a GetMyFaceEvent.
			// list.add needs FavorHelper to return a modifiable list. For example, three saved
			// faces give a four-item list whose first item has id -1.
			List<MyFavorFace> list = FavorHelper.getFavorFaces(context, 1);
			MyFavorFace face = new MyFavorFace();
			face.setFaceId(-1);
			list.add(0, face);
			GetMyFaceEvent e = new GetMyFaceEvent();
			e.faces = list;
			EventBus.getDefault().post(e);
			break;
		default:
			break;
		}
	}

	public void onEvent(ClearHistorySucEvent event) {
		// Has the same effect as request 100 in onActivityResult, with the clear time carried by
		// the event.
		conversationFragment.handleClearHistory(event.getClearTime(), isGroup);
	}

}
