// Stand-in for the LeanCloud SDK: keeps the application context and keys given at start.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
  public static Context applicationContext;
  static String applicationId;
  static String clientKey;
  static boolean debugLogEnabled;

  public static void initialize(Context context, String appId, String appKey) {
    applicationContext = context.getApplicationContext();
    applicationId = appId;
    clientKey = appKey;
  }

  public static void setDebugLogEnabled(boolean enabled) {
    debugLogEnabled = enabled;
  }
}
