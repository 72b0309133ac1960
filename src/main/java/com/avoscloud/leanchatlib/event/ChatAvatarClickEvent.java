/*
 * Carries the clicked user, which is null until a caller assigns it.
 */
package com.avoscloud.leanchatlib.event;

import com.avoscloud.leanchatlib.model.LeanchatUser;

public class ChatAvatarClickEvent {

    public LeanchatUser user;
}
