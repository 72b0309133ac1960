// Stand-in for the LeanCloud chat SDK: a message of one of the built-in kinds, with free attributes.
package com.avos.avoscloud.im.v2;

import java.util.Map;

public class AVIMTypedMessage extends AVIMMessage {
  private final int messageType;
  private Map<String, Object> attrs;

  protected AVIMTypedMessage(AVIMReservedMessageType type) {
    this.messageType = type.getType();
  }

  public int getMessageType() {
    return messageType;
  }

  public Map<String, Object> getAttrs() {
    return attrs;
  }

  public void setAttrs(Map<String, Object> attrs) {
    this.attrs = attrs;
  }
}
