// Stand-in for the LeanCloud chat SDK: a voice message; its length in seconds is read from the file.
package com.avos.avoscloud.im.v2.messages;

import android.media.MediaMetadataRetriever;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;

import java.io.File;

public class AVIMAudioMessage extends AVIMFileMessage {
  private File localFile;

  public AVIMAudioMessage(String localPath) {
    super(AVIMReservedMessageType.AudioMessageType, localPath);
    localFile = new File(localPath);
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      retriever.setDataSource(localPath);
      String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
      if (ms != null) {
        getFileMetaData().put("duration", Long.parseLong(ms) / 1000.0);
      }
    } catch (RuntimeException e) {
      // not a readable audio file: no duration
    }
  }

  public double getDuration() {
    Object duration = getFileMetaData().get("duration");
    return duration instanceof Number ? ((Number) duration).doubleValue() : 0;
  }
}
