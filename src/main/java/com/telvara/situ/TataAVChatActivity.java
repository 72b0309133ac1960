package com.telvara.situ;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avoscloud.leanchatlib.activity.ChatFragment;
import com.avoscloud.leanchatlib.utils.AVIMConversationCacheUtils;
import com.avoscloud.leanchatlib.utils.Constants;
import com.avoscloud.leanchatlib.utils.NotificationUtils;
import com.telvara.situ.helper.ChatClearManager;

import de.greenrobot.event.EventBus;

/**
 * Base of the chat screen: reads the extras ActivityNavigator.openChat puts, finds the
 * conversation, shows it in the conversation fragment and registers the screen on EventBus.
 */
public class TataAVChatActivity extends AppCompatActivity {
	protected Toolbar toolbar;
	protected String targetId;
	protected boolean isGroup;
	protected String conversationId;
	protected AVIMConversation conversation;
	protected ChatFragment conversationFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toolbar = (Toolbar) findViewById(R.id.chatting_toolbar);
		conversationFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_chat);
		Intent intent = getIntent();
		targetId = intent.getStringExtra("ikey_target_id");
		isGroup = intent.getBooleanExtra("ikey_is_group", false);
		conversationId = intent.getStringExtra(Constants.CONVERSATION_ID);
		conversation = AVIMConversationCacheUtils.getCacheConversation(conversationId);
		conversationFragment.setConversation(conversation);
		conversationFragment.handleClearHistory(
				ChatClearManager.getClearTime(this, isGroup, targetId, conversation), isGroup);
		EventBus.getDefault().register(this);
	}

	/** chatting_title is the title this screen keeps current; the toolbar shows none of its own. */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		toolbar.setTitle(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		NotificationUtils.addTag(conversationId);
		conversation.read();
	}

	@Override
	protected void onPause() {
		super.onPause();
		NotificationUtils.removeTag(conversationId);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
