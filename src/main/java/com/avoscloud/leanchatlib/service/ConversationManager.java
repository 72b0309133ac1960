/*
 * Gets conversations for the user's client from ChatManager and makes sure each one handed out is
 * cached. Room lists come from one member query. Single chats are created as unique. Group chats
 * are first looked up by type and group id in their attributes, then either joined or created.
 * Every create or join goes through CachingCallback, which caches on success before the caller
 * hears of it. Attributes are built in ConversationAttributes' shared static state and copied into
 * a new map just before each create. ConversationEventHandler turns membership changes into
 * EventBus events.
 */
package com.avoscloud.leanchatlib.service;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationEventHandler;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.event.ConversationChangeEvent;
import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.avoscloud.leanchatlib.model.Room;
import com.avoscloud.leanchatlib.utils.AVIMConversationCacheUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Finds or creates the user's conversations and keeps them in AVIMConversationCacheUtils.
 */
public class ConversationManager {
  private static ConversationManager conversationManager;
  /**
   * One handler for the whole process, created with the class and returned by getEventHandler.
   */
  private static AVIMConversationEventHandler eventHandler = new ConversationEventHandler();

  public static synchronized ConversationManager getInstance() {
    if (conversationManager == null) {
      conversationManager = new ConversationManager();
    }
    return conversationManager;
  }

  public static AVIMConversationEventHandler getEventHandler() {
    return eventHandler;
  }

  /**
   * Read on each call, so after a user switch the new user's client is used.
   */
  private AVIMClient client() {
    return ChatManager.getInstance().getImClient();
  }

  /**
   * One room per conversation the user is in, latest activity first, with its unread count.
   */
  public void findAndCacheRooms(final Room.MultiRoomsCallback callback) {
    AVIMConversationQuery query = client().getQuery();
    // Only conversations that include the user are returned, up to 1000 in one query; any beyond
    // that are not fetched.
    query.containsMembers(Arrays.asList(ChatManager.getInstance().getSelfId()));
    query.setLimit(1000);
    query.findInBackground(new AVIMConversationQueryCallback() {
      @Override
      public void done(List<AVIMConversation> conversations, AVIMException e) {
        List<Room> rooms = new ArrayList<Room>();
        // On error the callback still runs, with an empty list and the exception.
        if (e == null) {
          for (AVIMConversation conversation : conversations) {
            // Each conversation is cached as a side effect, so later lookups by id find it.
            AVIMConversationCacheUtils.cacheConversation(conversation);
            Room room = new Room();
            room.setConversationId(conversation.getConversationId());
            room.setUnreadCount(conversation.getUnreadMessagesCount());
            rooms.add(room);
          }
        }
        callback.done(rooms, e);
      }
    });
  }

  /**
   * The one conversation of the user and targetId, created with the single-chat attributes when
   * there is none yet.
   */
  public void fetchSingleConversation(String targetId, String name, String avatar, AVIMConversationCreatedCallback callback) {
    // Sets the shared target fields, then clears the attrs before adding the single-chat ones, so
    // nothing from an earlier call carries over.
    ConversationAttributes.setTargetId(targetId);
    ConversationAttributes.setTargetName(name);
    ConversationAttributes.setTargetAvatar(avatar);
    ConversationAttributes.clearAttrs();
    ConversationAttributes.putSingleAttr(targetId);
    // The attrs are copied into a new map. The conversation is not transient and is unique, so the
    // same pair always gets one conversation.
    client().createConversation(Arrays.asList(targetId), name, new HashMap<String, Object>(ConversationAttributes.getAttrs()),
        false, true, new CachingCallback(callback));
  }

  /**
   * The conversation of the group groupId (found by its attributes), joined by the members missing
   * from it; created with the group attributes when there is none yet.
   */
  public void fetchGroupConversation(final String groupId, final List<String> memberIds, final String name, final String avatar,
      final AVIMConversationCreatedCallback callback) {
    // Member ids are stored before the query, even when an existing conversation is found.
    ConversationAttributes.setMemberIds(memberIds);
    AVIMConversationQuery query = client().getQuery();
    query.whereEqualTo(ConversationAttributes.ATTR_HKEY_TYPE, ConversationAttributes.TypeEnum.Group.getValue());
    // The target id key is given the attr. prefix by hand, while the type key is used as
    // ATTR_HKEY_TYPE stands.
    query.whereEqualTo("attr." + ConversationAttributes.HKEY_TARGET_ID, groupId);
    query.findInBackground(new AVIMConversationQueryCallback() {
      @Override
      public void done(List<AVIMConversation> conversations, AVIMException e) {
        // A failed query ends with a null conversation and the error.
        if (e != null) {
          callback.done(null, e);
        } else if (!conversations.isEmpty()) {
          // Only the first match is used if several carry this group id. The list sent is
          // memberIds plus the user, so the user joins as well, and the result, success or not,
          // goes through CachingCallback.
          final AVIMConversation conversation = conversations.get(0);
          List<String> ids = new ArrayList<String>(memberIds);
          ids.add(ChatManager.getInstance().getSelfId());
          conversation.addMembers(ids, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
              new CachingCallback(callback).done(conversation, e);
            }
          });
        } else {
          // No group exists yet. The target fields and group attrs are set the same way as for a
          // single chat, but the conversation is not unique and its members are memberIds as
          // given.
          ConversationAttributes.setTargetId(groupId);
          ConversationAttributes.setTargetName(name);
          ConversationAttributes.setTargetAvatar(avatar);
          ConversationAttributes.clearAttrs();
          ConversationAttributes.putGroupAttr(groupId);
          client().createConversation(memberIds, name, new HashMap<String, Object>(ConversationAttributes.getAttrs()),
              false, false, new CachingCallback(callback));
        }
      }
    });
  }

  /**
   * Wraps a caller's callback: it caches the conversation only when there is no error, then always
   * forwards both values unchanged.
   */
  static class CachingCallback extends AVIMConversationCreatedCallback {
    private final AVIMConversationCreatedCallback callback;

    CachingCallback(AVIMConversationCreatedCallback callback) {
      this.callback = callback;
    }

    @Override
    public void done(AVIMConversation conversation, AVIMException e) {
      if (e == null) {
        AVIMConversationCacheUtils.cacheConversation(conversation);
      }
      callback.done(conversation, e);
    }
  }

  /**
   * Posts ConversationChangeEvent when members join a conversation of the user.
   */
  static class ConversationEventHandler extends AVIMConversationEventHandler {
    @Override
    public void onMemberJoined(AVIMClient client, AVIMConversation conversation, List<String> members, String invitedBy) {
      post(client, conversation, ConversationChangeEvent.BEHAVIOR_onMemberJoined, invitedBy, members);
    }

    @Override
    public void onInvited(AVIMClient client, AVIMConversation conversation, String operator) {
      post(client, conversation, ConversationChangeEvent.BEHAVIOR_onInvited, operator, null);
    }

    private void post(AVIMClient client, AVIMConversation conversation, String behavior, String operator, Object content) {
      // Events for any client other than the signed-in user's are dropped.
      if (!client.getClientId().equals(ChatManager.getInstance().getSelfId())) {
        return;
      }
      // The payload map carries the behavior, the operator and the content; content is the joined
      // member list for onMemberJoined and null for onInvited.
      HashMap<String, Object> data = new HashMap<String, Object>();
      data.put(ConversationChangeEvent.HKEY_EVENT_BEHAVIOR, behavior);
      data.put(ConversationChangeEvent.HKEY_EVENT_OPERATOR, operator);
      data.put(ConversationChangeEvent.HKEY_EVENT_CONTANT, content);
      ConversationChangeEvent event = new ConversationChangeEvent(conversation);
      event.setData(data);
      EventBus.getDefault().post(event);
    }
  }
}
