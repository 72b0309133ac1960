/*
 * Passed to the chat SDK when a one-to-one conversation is found or created. On success it opens
 * the chat with the friend's id and name; a failure shows a toast.
 */
package com.telvara.situ.helper;

import android.content.Context;
import android.widget.Toast;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

/**
 * Opens the chat with one friend once the conversation is found or created.
 */
final class SingleChatCreatedCallback extends AVIMConversationCreatedCallback {
	final Context context;
	final String otherId;
	final String otherName;

	SingleChatCreatedCallback(Context context, String otherId, String otherName) {
		this.context = context;
		this.otherId = otherId;
		this.otherName = otherName;
	}

	@Override
	public void done(AVIMConversation conversation, AVIMException e) {
		if (e != null) {
			Toast.makeText(context, "打开会话失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// The group flag is false, and otherName serves both as the title and as the last
		// argument.
		ActivityNavigator.openChat(context, conversation.getConversationId(), otherName, false, otherId, otherName);
	}
}
