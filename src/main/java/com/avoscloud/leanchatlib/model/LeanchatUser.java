/*
 * Maps the chat user's fields onto AVUser: the id becomes the object id, the name becomes the
 * username, and the avatar is stored as a field under AVATAR.
 */
package com.avoscloud.leanchatlib.model;

import com.avos.avoscloud.AVUser;

/**
 * A chat user: the app's user id, name and avatar URL.
 */
public class LeanchatUser extends AVUser {
  public static final String AVATAR = "avatar";

  public void setId(String id) {
    setObjectId(id);
  }

  public void setName(String name) {
    setUsername(name);
  }

  public void setAvatar(String avatar) {
    put(AVATAR, avatar);
  }
}
