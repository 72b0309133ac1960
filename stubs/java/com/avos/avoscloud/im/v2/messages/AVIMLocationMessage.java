// Stand-in for the LeanCloud chat SDK: a location message.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public class AVIMLocationMessage extends AVIMTypedMessage {
  public AVIMLocationMessage() {
    super(AVIMReservedMessageType.LocationMessageType);
  }
}
