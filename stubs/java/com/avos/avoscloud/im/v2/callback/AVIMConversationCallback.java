// Stand-in for the LeanCloud chat SDK: told when a conversation operation has finished.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationCallback {
  public abstract void done(AVIMException e);
}
