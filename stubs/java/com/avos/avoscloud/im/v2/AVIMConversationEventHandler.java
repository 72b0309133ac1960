// Stand-in for the LeanCloud chat SDK: told when members join a conversation.
package com.avos.avoscloud.im.v2;

import java.util.List;

/**
 * Only these two events are handled; the SDK's handler also has onMemberLeft and onKicked.
 */
public abstract class AVIMConversationEventHandler {
  /** Told to the members who were there before. */
  public abstract void onMemberJoined(AVIMClient client, AVIMConversation conversation, List<String> members, String invitedBy);

  /** Told to each member who was added. */
  public abstract void onInvited(AVIMClient client, AVIMConversation conversation, String operator);
}
