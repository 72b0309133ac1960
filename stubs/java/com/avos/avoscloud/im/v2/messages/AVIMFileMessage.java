// Stand-in for the LeanCloud chat SDK: a message carrying a file, given by its URL.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.util.HashMap;
import java.util.Map;

public class AVIMFileMessage extends AVIMTypedMessage {
  private String fileUrl;
  private final Map<String, Object> fileMetaData = new HashMap<String, Object>();

  protected AVIMFileMessage(AVIMReservedMessageType type, AVFile file) {
    super(type);
    this.fileUrl = file.getUrl();
    fileMetaData.putAll(file.getMetaData());
  }

  public String getFileUrl() {
    return fileUrl;
  }

  /** A file message here is made from a URL: there is no local copy. */
  public String getLocalFilePath() {
    // Null here even for a message built from a local file, whose path the SDK would return.
    return null;
  }

  public Map<String, Object> getFileMetaData() {
    return fileMetaData;
  }
}
