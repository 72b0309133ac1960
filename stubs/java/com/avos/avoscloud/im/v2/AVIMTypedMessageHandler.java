// Stand-in for the LeanCloud chat SDK: receives the messages that reach an open client.
package com.avos.avoscloud.im.v2;

public abstract class AVIMTypedMessageHandler<T extends AVIMTypedMessage> {
  public abstract void onMessage(T message, AVIMConversation conversation, AVIMClient client);
}
