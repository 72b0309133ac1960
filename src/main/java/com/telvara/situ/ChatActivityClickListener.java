package com.telvara.situ;

import android.view.View;

import com.telvara.situ.helper.ActivityNavigator;

/**
 * The chat screen's settings entry: opens the chat settings for result 100.
 */
final class ChatActivityClickListener implements View.OnClickListener {
	private final ChatActivity activity;

	ChatActivityClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ActivityNavigator.openSettings(activity, 100, activity.isGroup, activity.conversationId,
				activity.targetId, activity.peerName, 0);
	}
}
