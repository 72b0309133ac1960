/*
 * Keeps one static map from conversation id to conversation. ChatManager and ConversationManager
 * fill it, and it is cleared on a user switch.
 */
package com.avoscloud.leanchatlib.utils;

import com.avos.avoscloud.im.v2.AVIMConversation;

import java.util.HashMap;
import java.util.Map;

/**
 * The conversations of the user's client seen so far, by conversation id.
 */
public class AVIMConversationCacheUtils {
  /**
   * A later conversation with the same id replaces the earlier one. All access goes through the
   * synchronized methods, which lock on the class.
   */
  private static Map<String, AVIMConversation> conversationMap = new HashMap<String, AVIMConversation>();

  public static synchronized AVIMConversation getCacheConversation(String conversationId) {
    // Null for an id that was never cached or has been cleared since.
    return conversationMap.get(conversationId);
  }

  public static synchronized void cacheConversation(AVIMConversation conversation) {
    conversationMap.put(conversation.getConversationId(), conversation);
  }

  public static synchronized void clear() {
    conversationMap.clear();
  }
}
