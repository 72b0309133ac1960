// Stand-in for the LeanCloud chat SDK: given one page of a conversation's messages, oldest first.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;

import java.util.List;

public abstract class AVIMMessagesQueryCallback {
  public abstract void done(List<AVIMMessage> messages, AVIMException e);
}
