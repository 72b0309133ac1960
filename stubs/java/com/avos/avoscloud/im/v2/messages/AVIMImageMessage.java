// Stand-in for the LeanCloud chat SDK: an image message.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;

public class AVIMImageMessage extends AVIMFileMessage {
  public AVIMImageMessage(AVFile file) {
    super(AVIMReservedMessageType.ImageMessageType, file);
  }
}
