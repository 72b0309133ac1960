/*
 * Works out who a conversation is with from its attributes and members, using ChatManager's selfId
 * for single chats.
 */
package com.avoscloud.leanchatlib.controller;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avoscloud.leanchatlib.model.ConversationAttributes;

public class ConversationHelper {

  /**
   * The type attribute of the conversation; a conversation without one is a single chat.
   */
  public static ConversationAttributes.TypeEnum typeOfConversation(AVIMConversation conversation) {
    Object type = conversation.getAttribute(ConversationAttributes.HKEY_TYPE);
    // Only a numeric attribute is read; a missing one, or one of another type such as a string,
    // yields Single.
    return type instanceof Number ? ConversationAttributes.TypeEnum.fromInt(((Number) type).intValue())
        : ConversationAttributes.TypeEnum.Single;
  }

  /**
   * The id of whom the user talks to: in a single chat the other member (whoever created it), in a
   * group the group id kept in the attributes.
   */
  public static String getConTargetId(AVIMConversation conversation) {
    if (typeOfConversation(conversation) == ConversationAttributes.TypeEnum.Single) {
      String selfId = ChatManager.getInstance().getSelfId();
      // The first member not equal to selfId wins. If none differs, for example when the member
      // list holds only the user, the attribute below is used, and a missing attribute becomes the
      // string "null".
      for (String member : conversation.getMembers()) {
        if (!member.equals(selfId)) {
          return member;
        }
      }
    }
    return String.valueOf(conversation.getAttribute(ConversationAttributes.HKEY_TARGET_ID));
  }
}
