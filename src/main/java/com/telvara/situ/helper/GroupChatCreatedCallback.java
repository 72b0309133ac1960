/*
 * Passed to the chat SDK when a group conversation is found or created. On success it opens the
 * chat screen with the group name as title and groupId as the target; a failure shows a toast.
 */
package com.telvara.situ.helper;

import android.content.Context;
import android.widget.Toast;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.protocol.api.Common.FriendItem;

import java.util.List;

/**
 * Opens a group chat once the conversation is found or created.
 */
final class GroupChatCreatedCallback extends AVIMConversationCreatedCallback {
	final Context context;
	final String name;
	final String groupId;

	GroupChatCreatedCallback(Context context, List<FriendItem> members, String name, String groupId) {
		this.context = context;
		this.name = name;
		this.groupId = groupId;
	}

	@Override
	public void done(AVIMConversation conversation, AVIMException e) {
		if (e != null) {
			Toast.makeText(context, "打开会话失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// The name is passed twice and the group flag is true, unlike the single and service
		// callbacks.
		ActivityNavigator.openChat(context, conversation.getConversationId(), name, true, groupId, name);
	}
}
