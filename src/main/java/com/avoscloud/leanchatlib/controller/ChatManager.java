/*
 * Holds, for the whole process, the chat client of the signed-in user and routes what that client
 * receives. The calls go in order: init with a context (which registers the message handler), then
 * setupManagerWithUserId (which picks the client), then openClient. Received messages pass through
 * MessageHandler, which caches the conversation, raises a notification when one is due and posts
 * an ImTypeMessageEvent for ChatFragment. The selfId set here is read across the library to tell
 * the user's messages and conversations from others'.
 */
package com.avoscloud.leanchatlib.controller;

import android.content.Context;
import android.util.Log;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationEventHandler;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.leanchatlib.event.ImTypeMessageEvent;
import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.avoscloud.leanchatlib.model.LeanCloudMsgAttrs;
import com.avoscloud.leanchatlib.utils.AVIMConversationCacheUtils;
import com.avoscloud.leanchatlib.utils.NotificationUtils;
import com.telvara.situ.helper.AppUtils;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Owns the chat client of the signed-in user and receives its messages.
 */
public class ChatManager {
  private static final String TAG = "ChatManager";
  private static final String SERVICE_ID = "16458";
  /**
   * Created lazily by the synchronized getInstance, so all threads share one instance.
   */
  private static ChatManager chatManager;
  /**
   * Static, so it holds before and across getInstance; it only adds a debug log line per message.
   */
  private static boolean debugEnabled;

  /**
   * Kept from init and used for notifications and cache paths; null until init.
   */
  private Context context;
  private String selfId;
  private AVIMClient imClient;

  public static synchronized ChatManager getInstance() {
    if (chatManager == null) {
      chatManager = new ChatManager();
    }
    return chatManager;
  }

  public static void setDebugEnabled(boolean enabled) {
    debugEnabled = enabled;
  }

  public void init(Context context) {
    this.context = context;
    // Registered for AVIMTypedMessage, so every typed message of any open client reaches
    // MessageHandler, which then filters by client.
    AVIMMessageManager.registerMessageHandler(AVIMTypedMessage.class, new MessageHandler());
  }

  public Context getContext() {
    return context;
  }

  /**
   * Makes the given user the client's user; the client of a previous user is closed.
   */
  public void setupManagerWithUserId(String userId) {
    // A new user id closes the old client, passing no callback, and empties the conversation
    // cache, which held that user's conversations. The same id, or the first call, leaves both
    // alone.
    if (imClient != null && !imClient.getClientId().equals(userId)) {
      imClient.close(null);
      AVIMConversationCacheUtils.clear();
    }
    selfId = userId;
    // ConversationAttributes keeps its own copy of the id for the attributes it builds.
    ConversationAttributes.setSelfId(userId);
    imClient = AVIMClient.getInstance(userId);
  }

  public String getSelfId() {
    return selfId;
  }

  public AVIMClient getImClient() {
    return imClient;
  }

  public void setConversationEventHandler(AVIMConversationEventHandler eventHandler) {
    AVIMMessageManager.setConversationEventHandler(eventHandler);
  }

  /**
   * Needs setupManagerWithUserId first, because imClient is null until then.
   */
  public void openClient(AVIMClientCallback callback) {
    imClient.open(callback);
  }

  /**
   * Reports a user's picture to the assistant: a text message in the user's conversation with 16458.
   */
  public void sendReportMessage(final long userId, final String url) {
    Map<String, Object> attrs = new HashMap<String, Object>();
    // The attrs mark the conversation as a single chat with the report account as its target.
    attrs.put(ConversationAttributes.HKEY_TYPE, ConversationAttributes.TypeEnum.Single.getValue());
    attrs.put(ConversationAttributes.HKEY_TARGET_ID, SERVICE_ID);
    // Empty name, not transient, and unique, so an existing conversation with these members is
    // reused instead of a new one being made each time.
    imClient.createConversation(Arrays.asList(SERVICE_ID), "", attrs, false, true, new AVIMConversationCreatedCallback() {
      @Override
      public void done(AVIMConversation conversation, AVIMException e) {
        if (e != null) {
          Log.w(TAG, "report not sent", e);
          return;
        }
        AVIMTextMessage message = new AVIMTextMessage();
        message.setText("举报用户 " + userId + "：" + url);
        // No callback is passed, so the send result is not checked here; only a failed create is
        // logged.
        conversation.sendMessage(message, null);
      }
    });
  }

  /**
   * Messages for the user's client: notified unless their conversation is on screen or its relation
   * is muted, and posted as ImTypeMessageEvent. Clients of other users opened in this process are not
   * the app's.
   */
  static class MessageHandler extends AVIMTypedMessageHandler<AVIMTypedMessage> {
    @Override
    public void onMessage(AVIMTypedMessage message, AVIMConversation conversation, AVIMClient client) {
      ChatManager manager = getInstance();
      // Messages for any other client id, and any at all before a user is set, stop here with no
      // cache entry, notification or event.
      if (!client.getClientId().equals(manager.selfId)) {
        return;
      }
      if (debugEnabled) {
        Log.d(TAG, "message " + message.getMessageId() + " in " + conversation.getConversationId());
      }
      // Cached on every delivery, whether or not a notification follows.
      AVIMConversationCacheUtils.cacheConversation(conversation);
      if (NotificationUtils.isShowNotification(conversation.getConversationId())) {
        // When notifications apply, a conversation whose target relation is enabled still gets
        // none. The title is the sender name from the message attrs, else the conversation name.
        // The body is the message text, or a fixed picture label for any non-text message.
        if (!AppUtils.isRelationEnabled(Integer.valueOf(ConversationHelper.getConTargetId(conversation)))) {
          Map<String, Object> attrs = message.getAttrs();
          Object name = attrs == null ? null : attrs.get(LeanCloudMsgAttrs.USER_NAME_KEY);
          NotificationUtils.showNotification(manager.context, name == null ? conversation.getName() : name.toString(),
              message instanceof AVIMTextMessage ? ((AVIMTextMessage) message).getText() : "[图片]");
        }
      } else {
        // When no notification is due, the conversation is marked read at once, so no unread count
        // builds up for it.
        conversation.read();
      }
      // Posted on both paths, after the cache is updated.
      ImTypeMessageEvent event = new ImTypeMessageEvent();
      event.message = message;
      event.conversation = conversation;
      EventBus.getDefault().post(event);
    }
  }
}
