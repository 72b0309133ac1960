package com.avoscloud.leanchatlib.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * New-message notifications. The chat screen adds its conversation id as a tag while it is shown;
 * messages of a tagged conversation are not notified.
 */
public class NotificationUtils {
  private static final int NOTIFY_ID = 1;
  private static final String CHANNEL_ID = "chat_message";
  private static List<String> notificationTagList = new ArrayList<String>();

  public static synchronized void addTag(String tag) {
    if (!notificationTagList.contains(tag)) {
      notificationTagList.add(tag);
    }
  }

  public static synchronized void removeTag(String tag) {
    notificationTagList.remove(tag);
  }

  public static synchronized boolean isShowNotification(String tag) {
    return !notificationTagList.contains(tag);
  }

  /**
   * One notification for all chats; a newer message replaces it. Tapping it starts the app.
   */
  public static void showNotification(Context context, String title, String content) {
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification.Builder builder;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
      builder = new Notification.Builder(context, CHANNEL_ID);
    } else {
      builder = new Notification.Builder(context);
    }
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    if (intent == null) {
      intent = new Intent();
    }
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    builder.setSmallIcon(android.R.drawable.stat_notify_chat)
        .setContentTitle(title)
        .setContentText(content)
        .setTicker(content)
        .setContentIntent(pendingIntent)
        .setAutoCancel(true);
    manager.notify(NOTIFY_ID, builder.getNotification());
  }

  public static void cancelNotification(Context context) {
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    manager.cancel(NOTIFY_ID);
  }
}
