// Stand-in for the LeanCloud chat SDK: a voice message; its length in seconds is in the file's metadata.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;

public class AVIMAudioMessage extends AVIMFileMessage {
  public AVIMAudioMessage(AVFile file) {
    super(AVIMReservedMessageType.AudioMessageType, file);
  }

  public double getDuration() {
    Object duration = getFileMetaData().get("duration");
    return duration instanceof Number ? ((Number) duration).doubleValue() : 0;
  }
}
