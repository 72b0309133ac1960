// Stand-in for the LeanCloud chat SDK: holds the app's message and conversation handlers and hands events to them.
package com.avos.avoscloud.im.v2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVIMMessageManager {
  private static final Map<Class<? extends AVIMMessage>, AVIMTypedMessageHandler<?>> handlers =
      new LinkedHashMap<Class<? extends AVIMMessage>, AVIMTypedMessageHandler<?>>();
  private static AVIMConversationEventHandler conversationEventHandler;

  public static synchronized void registerMessageHandler(Class<? extends AVIMMessage> clazz, AVIMTypedMessageHandler<?> handler) {
    handlers.put(clazz, handler);
  }

  public static synchronized void setConversationEventHandler(AVIMConversationEventHandler handler) {
    conversationEventHandler = handler;
  }

  static synchronized AVIMConversationEventHandler getConversationEventHandler() {
    return conversationEventHandler;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  static void dispatch(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
    List<AVIMTypedMessageHandler> matched = new ArrayList<AVIMTypedMessageHandler>();
    synchronized (AVIMMessageManager.class) {
      for (Map.Entry<Class<? extends AVIMMessage>, AVIMTypedMessageHandler<?>> entry : handlers.entrySet()) {
        if (entry.getKey().isInstance(message)) {
          matched.add(entry.getValue());
        }
      }
    }
    for (AVIMTypedMessageHandler handler : matched) {
      handler.onMessage((AVIMTypedMessage) message, conversation, client);
    }
  }
}
