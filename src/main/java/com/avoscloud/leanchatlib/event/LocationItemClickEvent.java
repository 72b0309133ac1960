/*
 * Carries one typed message in a public field and nothing more.
 */
package com.avoscloud.leanchatlib.event;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public class LocationItemClickEvent {
  public AVIMTypedMessage message;
}
