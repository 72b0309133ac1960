/*
 * Holds message attributes set once by the constructor: an int type, a user name, an avatar URL,
 * and a sig id and sig name. The string constants are key names for these five values.
 */
package com.avoscloud.leanchatlib.model;

public class LeanCloudMsgAttrs {
    public static final String TYPE_KEY = "type";
    public static final String AVATAR_URL_KEY = "avatarurl";
    public static final String USER_NAME_KEY = "username";
    public static final String SIG_ID_KEY = "sigId";
    public static final String SIG_NAME_KEY = "sigName";
    public final int type;
    public final String avatarUrl;
    public final String userName;
     public final String sigName;
    public final String sigId;

    /**
     * Argument order is type, userName, avatarUrl, sigId, sigName, which differs from the field
     * order.
     */
    public LeanCloudMsgAttrs(int type, String userName, String avatarUrl, String sigId, String sigName) {
        this.avatarUrl = avatarUrl;
        this.type = type;
        this.userName = userName;
          this.sigId = sigId;
        this.sigName = sigName;
    }
}
