/*
 * Shared string keys for a conversation's id and name.
 */
package com.avoscloud.leanchatlib.utils;

public class Constants {
  public static final String CONVERSATION_ID = "conversation_id";
  public static final String CONVERSATION_NAME = "conversation_name";
}
