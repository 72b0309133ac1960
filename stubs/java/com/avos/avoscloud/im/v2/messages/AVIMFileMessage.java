// Stand-in for the LeanCloud chat SDK: a message carrying a file, given by URL or by a local path.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.util.HashMap;
import java.util.Map;

public class AVIMFileMessage extends AVIMTypedMessage {
  private String fileUrl;
  private String localFilePath;
  private final Map<String, Object> fileMetaData = new HashMap<String, Object>();

  protected AVIMFileMessage(AVIMReservedMessageType type, String localPath) {
    super(type);
    this.localFilePath = localPath;
  }

  protected AVIMFileMessage(AVIMReservedMessageType type, AVFile file) {
    super(type);
    this.fileUrl = file.getUrl();
    fileMetaData.putAll(file.getMetaData());
  }

  public String getFileUrl() {
    return fileUrl;
  }

  public String getLocalFilePath() {
    return localFilePath;
  }

  public Map<String, Object> getFileMetaData() {
    return fileMetaData;
  }

  /** The in-process service shares the device's disk: a local file is served from its own path. */
  @Override
  protected void onSend() {
    if (fileUrl == null) {
      fileUrl = localFilePath;
    }
  }
}
