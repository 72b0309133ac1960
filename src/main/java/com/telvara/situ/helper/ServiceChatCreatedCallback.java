/*
 * Passed to the chat SDK when the assistant conversation is found or created. On success it opens
 * the chat screen titled with serviceName; a failure shows a toast.
 */
package com.telvara.situ.helper;

import android.content.Context;
import android.widget.Toast;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avoscloud.leanchatlib.controller.ConversationHelper;

/**
 * Opens the chat with the assistant, titled with the name the caller gives.
 */
final class ServiceChatCreatedCallback extends AVIMConversationCreatedCallback {
	final Context context;
	final String serviceName;

	ServiceChatCreatedCallback(Context context, String serviceName) {
		this.context = context;
		this.serviceName = serviceName;
	}

	@Override
	public void done(AVIMConversation conversation, AVIMException e) {
		if (e != null) {
			Toast.makeText(context, "打开会话失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// The target id is taken from the conversation through ConversationHelper, not from the
		// caller, and the group flag is false.
		ActivityNavigator.openChat(context, conversation.getConversationId(), serviceName, false,
				ConversationHelper.getConTargetId(conversation), serviceName);
	}
}
