package com.avoscloud.leanchatlib.model;

import com.avos.avoscloud.AVUser;

/**
 * A chat user: the app's user id, name and avatar URL.
 */
public class LeanchatUser extends AVUser {
  public static final String AVATAR = "avatar";

  public String getId() {
    return getObjectId();
  }

  public void setId(String id) {
    setObjectId(id);
  }

  public String getName() {
    return getUsername();
  }

  public void setName(String name) {
    setUsername(name);
  }

  public String getAvatar() {
    return getString(AVATAR);
  }

  public void setAvatar(String avatar) {
    put(AVATAR, avatar);
  }
}
