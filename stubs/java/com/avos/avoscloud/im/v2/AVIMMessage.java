// Stand-in for the LeanCloud chat SDK: a message with its id, conversation, sender and server time.
package com.avos.avoscloud.im.v2;

public class AVIMMessage {
  private String messageId;
  private String conversationId;
  private String from;
  private long timestamp;

  public String getMessageId() {
    return messageId;
  }

  public void setMessageId(String messageId) {
    this.messageId = messageId;
  }

  public String getConversationId() {
    return conversationId;
  }

  public void setConversationId(String conversationId) {
    this.conversationId = conversationId;
  }

  public String getFrom() {
    return from;
  }

  public void setFrom(String from) {
    this.from = from;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }
}
