/*
 * Describes a chat room by conversation id, last message and unread count. The conversation itself
 * is not stored; each call looks it up by id in AVIMConversationCacheUtils. MultiRoomsCallback
 * delivers a batch of rooms or an exception.
 */
package com.avoscloud.leanchatlib.model;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avoscloud.leanchatlib.utils.AVIMConversationCacheUtils;

import java.util.List;

public class Room {
  private String conversationId;
  private AVIMMessage lastMessage;
  private int unreadCount;

  public AVIMConversation getConversation() {
    return AVIMConversationCacheUtils.getCacheConversation(conversationId);
  }

  public String getConversationId() {
    return conversationId;
  }

  public AVIMMessage getLastMessage() {
    return lastMessage;
  }

  /**
   * Uses the last message's timestamp first, then the cached conversation's updatedAt in
   * milliseconds, and returns 0 when neither exists.
   */
  public long getLastModifyTime() {
    if (null != lastMessage) {
      return lastMessage.getTimestamp();
    }
    AVIMConversation conversation = getConversation();
    if (null != conversation && null != conversation.getUpdatedAt()) {
      return conversation.getUpdatedAt().getTime();
    }
    return 0;
  }

  public int getUnreadCount() {
    return unreadCount;
  }

  public void setConversationId(String conversationId) {
    this.conversationId = conversationId;
  }

  public void setLastMessage(AVIMMessage lastMessage) {
    // A null message is ignored, so the previous last message stays in place.
    if (null == lastMessage) {
      return;
    }
    this.lastMessage = lastMessage;
  }

  public void setUnreadCount(int unreadCount) {
    this.unreadCount = unreadCount;
  }

  public static abstract class MultiRoomsCallback {
    public abstract void done(List<Room> rooms, AVException exception);
  }

}
