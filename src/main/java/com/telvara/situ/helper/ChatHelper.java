/*
 * Bridges the app's friend and group data to the chat library. It turns FriendItem, stored-profile
 * and relation records into LeanchatUser objects, with avatars expanded by ImageUrls.getFullUrl,
 * and starts conversations through the ConversationManager singleton, whose callbacks receive the
 * context and names to carry on. openChatClient must run before the conversation methods, since it
 * binds ChatManager to the user id and opens the client.
 */
package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;

import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.model.LeanchatUser;
import com.avoscloud.leanchatlib.service.ConversationManager;
import com.protocol.api.Common.FriendItem;
import com.protocol.api.service.MainApi.FriendListResponse.Result.GroupInfo;
import com.telvara.tatalib.c.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatHelper {
	
	public static LeanchatUser createUser(String userId, String name) {
		LeanchatUser user = new LeanchatUser();
		user.setId(userId);
		user.setName(name);
		user.setAvatar("");
		// Scans the stored relations for an entry whose numeric id, as a string, equals userId;
		// the first match supplies the avatar, otherwise it stays "". For example, userId "42"
		// matches a relation with id 42.
		GroupInfo[] relations = AppUtils.loadRelations();
		for (int i = 0; i < relations.length; i++) {
			if (String.valueOf(relations[i].id).equals(userId)) {
				user.setAvatar(ImageUrls.getFullUrl(relations[i].avatar));
				break;
			}
		}
		return user;
	}
	
	public static List<LeanchatUser> toUsers(List<FriendItem> friends) {
		List<LeanchatUser> users = new ArrayList<LeanchatUser>();
		for (int i = 0; i < friends.size(); i++) {
			LeanchatUser user = new LeanchatUser();
			user.setId(Long.toString(friends.get(i).id));
			user.setName(friends.get(i).name);
			user.setAvatar(ImageUrls.getFullUrl(friends.get(i).avatar));
			users.add(user);
		}
		return users;
	}
	
	public static void openChatClient(long userId, Context context, Handler handler) {
		ChatManager chatManager = ChatManager.getInstance();
		// Order matters: the manager is bound to the user id and given the conversation event
		// handler before the client opens, so events raised while opening reach that handler.
		chatManager.setupManagerWithUserId(Long.toString(userId));
		chatManager.setConversationEventHandler(ConversationManager.getEventHandler());
		chatManager.openClient(new ClientLoginCallback(context, userId));
	}
	
	public static void openServiceChat(Context context, String serviceName) {
		ConversationManager conversationManager = ConversationManager.getInstance();
		// The peer id and name of this conversation are fixed here; serviceName only reaches the
		// callback.
		conversationManager.fetchSingleConversation(String.valueOf(16458), "小助手", "", new ServiceChatCreatedCallback(context, serviceName));
	}
	
	public static void openSingleConversation(Context context, String otherId, String otherName, String otherAvatar) {
		ConversationManager conversationManager = ConversationManager.getInstance();
		conversationManager.fetchSingleConversation(otherId, otherName, otherAvatar, new SingleChatCreatedCallback(context, otherId, otherName));
	}
	
	public static void openGroupConversation(Context context, String convId, String name, String avatar, List<FriendItem> members) {
		// Member ids are turned into strings because fetchGroupConversation takes a list of string
		// user ids.
		List<String> userIds = new ArrayList<String>();
    	for (FriendItem friend : members) {
    		userIds.add(String.valueOf(friend.id));
    	}
    	ConversationManager conversationManager = ConversationManager.getInstance();
    	conversationManager.fetchGroupConversation(convId, userIds, name, avatar, new GroupChatCreatedCallback(context, members, name, convId));
	}
	
	static LeanchatUser currentUser(Context context) {
		LeanchatUser user = new LeanchatUser();
		user.setId(Long.toString(StorageUtils.getUserId(context)));
		user.setName(StorageUtils.getUserName(context));
		user.setAvatar(ImageUrls.getFullUrl(StorageUtils.getUserAvatar(context)));
		return user;
	}

}
