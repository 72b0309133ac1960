package com.telvara.situ.helper;

import android.content.Context;
import android.widget.Toast;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.protocol.api.Common.FriendItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens a group chat; the group's members become the current conversation's member ids.
 */
final class GroupChatCreatedCallback extends AVIMConversationCreatedCallback {
	final Context context;
	final List<FriendItem> members;
	final String name;
	final String groupId;

	GroupChatCreatedCallback(Context context, List<FriendItem> members, String name, String groupId) {
		this.context = context;
		this.members = members;
		this.name = name;
		this.groupId = groupId;
	}

	@Override
	public void done(AVIMConversation conversation, AVIMException e) {
		if (e != null) {
			Toast.makeText(context, "打开会话失败", Toast.LENGTH_SHORT).show();
			return;
		}
		List<String> ids = new ArrayList<String>();
		for (FriendItem member : members) {
			ids.add(String.valueOf(member.id));
		}
		ConversationAttributes.setMemberIds(ids);
		ActivityNavigator.openChat(context, conversation.getConversationId(), name, true, groupId, name);
	}
}
