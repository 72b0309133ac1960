// Stand-in for the LeanCloud SDK user: an object id, a user name and further fields by key.
package com.avos.avoscloud;

import java.util.HashMap;
import java.util.Map;

public class AVUser {
  static Class<? extends AVUser> subUserClass = AVUser.class;
  private String objectId;
  private String username;
  private final Map<String, Object> fields = new HashMap<String, Object>();

  public static void alwaysUseSubUserClass(Class<? extends AVUser> clazz) {
    subUserClass = clazz;
  }

  public void setObjectId(String objectId) {
    this.objectId = objectId;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public void put(String key, Object value) {
    fields.put(key, value);
  }
}
