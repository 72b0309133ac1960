/*
 * Per-message helpers that rest on ChatManager's state: the signed-in id for ownership, and the
 * context for cache paths and resource URIs. Both need ChatManager set up first.
 */
package com.avoscloud.leanchatlib.controller;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMFileMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import com.telvara.tatalib.c.EmojiParser;
import com.telvara.tatalib.model.FaceInfo;

import java.io.File;

public class MessageHelper {

  public static boolean fromMe(AVIMMessage message) {
    String selfId = ChatManager.getInstance().getSelfId();
    // False while no user is set, as well as for others' messages.
    return selfId != null && selfId.equals(message.getFrom());
  }

  /**
   * Where the file of a file message is cached on the device.
   */
  public static String getFilePath(AVIMTypedMessage message) {
    // The message id is the file name, so each message maps to one path, for example
    // cacheDir/chat_files/messageId.
    File dir = new File(ChatManager.getInstance().getContext().getCacheDir(), "chat_files");
    return new File(dir, message.getMessageId()).getAbsolutePath();
  }

  /**
   * What the relation list shows of a message: the picture URL of an image or voice message, the art of
   * a catalogue face sent as its text key, else the text of a text message.
   */
  public static CharSequence outlineOfMsg(AVIMTypedMessage message) {
    if (message instanceof AVIMTextMessage) {
      String text = ((AVIMTextMessage) message).getText();
      // When the text is a catalogue face key, the result is an android.resource URI built from
      // the package name and the face's resource id.
      FaceInfo face = EmojiParser.findFace(text);
      if (face != null) {
        return "android.resource://" + ChatManager.getInstance().getContext().getPackageName() + "/" + face.getResId();
      }
      return text == null ? "" : text;
    }
    // Image and voice messages are file messages, so both give their file URL; any other typed
    // message gives an empty string.
    if (message instanceof AVIMFileMessage) {
      String url = ((AVIMFileMessage) message).getFileUrl();
      return url == null ? "" : url;
    }
    return "";
  }
}
