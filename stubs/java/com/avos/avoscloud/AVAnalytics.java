// Stand-in for the LeanCloud analytics SDK: logs page durations and uncaught crashes on the device log.
package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AVAnalytics {
  private static final String TAG = "AVAnalytics";
  private static final Map<String, Long> pageStarts = new HashMap<String, Long>();
  private static String channel = "";

  public static void setAppChannel(String appChannel) {
    channel = appChannel;
  }

  public static void enableCrashReport(Context context, boolean enabled) {
    if (!enabled) {
      return;
    }
    final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
      @Override
      public void uncaughtException(Thread t, Throwable e) {
        Log.e(TAG, "crash on " + t.getName() + " (channel " + channel + ")", e);
        if (previous != null) {
          previous.uncaughtException(t, e);
        }
      }
    });
  }

  public static synchronized void onResume(Context context) {
    pageStarts.put(context.getClass().getName(), System.currentTimeMillis());
  }

  /**
   * Nothing is sent anywhere, and the time reaches the log only when debug logging is on, unlike
   * the SDK, which reports page visits to its analytics service.
   */
  public static synchronized void onPause(Context context) {
    Long start = pageStarts.remove(context.getClass().getName());
    if (start != null && AVOSCloud.debugLogEnabled) {
      Log.d(TAG, context.getClass().getSimpleName() + " shown " + (System.currentTimeMillis() - start) + " ms");
    }
  }
}
