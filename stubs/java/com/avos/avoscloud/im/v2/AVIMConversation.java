// Stand-in for the LeanCloud chat SDK: a conversation as one client sees it; its record is kept by the in-process service.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.callback.AVIMSingleMessageQueryCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMConversation {
  /** What the service keeps of a conversation, shared by the views of all clients. */
  static final class Record {
    final String id;
    String name;
    final List<String> members = new ArrayList<String>();
    final Map<String, Object> attrs = new HashMap<String, Object>();
    final List<AVIMMessage> messages = new ArrayList<AVIMMessage>();
    final Map<String, Integer> unread = new HashMap<String, Integer>();
    long updatedAt;
    long lastMessageAt;

    Record(String id) {
      this.id = id;
    }

    long lastActivity() {
      return Math.max(updatedAt, lastMessageAt);
    }
  }

  private final AVIMClient client;
  private final Record record;
  private Map<String, Object> pendingAttrs;

  AVIMConversation(AVIMClient client, Record record) {
    this.client = client;
    this.record = record;
  }

  public String getConversationId() {
    return record.id;
  }

  public String getName() {
    return record.name;
  }

  public List<String> getMembers() {
    synchronized (AVIMClient.LOCK) {
      return new ArrayList<String>(record.members);
    }
  }

  /** Attributes set here and not yet saved come first. */
  public Object getAttribute(String key) {
    synchronized (AVIMClient.LOCK) {
      if (pendingAttrs != null && pendingAttrs.containsKey(key)) {
        return pendingAttrs.get(key);
      }
      return record.attrs.get(key);
    }
  }

  public void setAttributes(Map<String, Object> attributes) {
    synchronized (AVIMClient.LOCK) {
      pendingAttrs = new HashMap<String, Object>(attributes);
    }
  }

  /** Saves the attributes set since the last save; the others stay as they are. */
  public void updateInfoInBackground(final AVIMConversationCallback callback) {
    synchronized (AVIMClient.LOCK) {
      if (pendingAttrs != null) {
        record.attrs.putAll(pendingAttrs);
        pendingAttrs = null;
      }
      record.updatedAt = System.currentTimeMillis();
    }
    done(callback);
  }

  public Date getUpdatedAt() {
    return new Date(record.updatedAt);
  }

  /** Messages from others since this client last called read(). */
  public int getUnreadMessagesCount() {
    synchronized (AVIMClient.LOCK) {
      Integer count = record.unread.get(client.getClientId());
      return count == null ? 0 : count;
    }
  }

  public void read() {
    synchronized (AVIMClient.LOCK) {
      record.unread.remove(client.getClientId());
    }
  }

  /**
   * Stores the message from this client, stamped with a time later than every earlier message of the
   * conversation, then hands it to the other members' open clients.
   */
  public void sendMessage(final AVIMMessage message, AVIMConversationCallback callback) {
    // Only clients open in this process receive the message, and its time comes from this device's
    // clock, whereas the SDK sends through the service, which stamps the message.
    List<String> receivers = new ArrayList<String>();
    synchronized (AVIMClient.LOCK) {
      long last = record.messages.isEmpty() ? 0 : record.messages.get(record.messages.size() - 1).getTimestamp();
      message.setMessageId(AVIMClient.newId());
      message.setConversationId(record.id);
      message.setFrom(client.getClientId());
      message.setTimestamp(Math.max(System.currentTimeMillis(), last + 1));
      record.messages.add(message);
      record.lastMessageAt = message.getTimestamp();
      for (String member : record.members) {
        if (!member.equals(client.getClientId())) {
          Integer count = record.unread.get(member);
          record.unread.put(member, count == null ? 1 : count + 1);
          receivers.add(member);
        }
      }
    }
    done(callback);
    for (String member : receivers) {
      final AVIMClient other = AVIMClient.openClient(member);
      if (other != null) {
        final AVIMConversation conversation = other.getConversation(record.id);
        AVIMClient.post(new Runnable() {
          @Override
          public void run() {
            AVIMMessageManager.dispatch(message, conversation, other);
          }
        });
      }
    }
  }

  /** The newest messages, at most limit of them, oldest first. */
  public void queryMessages(int limit, AVIMMessagesQueryCallback callback) {
    queryMessages(null, Long.MAX_VALUE, limit, callback);
  }

  /** The messages sent before the given message time, at most limit of them, oldest first. */
  public void queryMessages(String msgId, long timestamp, int limit, final AVIMMessagesQueryCallback callback) {
    List<AVIMMessage> before = new ArrayList<AVIMMessage>();
    synchronized (AVIMClient.LOCK) {
      for (AVIMMessage message : record.messages) {
        if (message.getTimestamp() < timestamp) {
          before.add(message);
        }
      }
    }
    final List<AVIMMessage> page = new ArrayList<AVIMMessage>(before.subList(Math.max(0, before.size() - limit), before.size()));
    AVIMClient.post(new Runnable() {
      @Override
      public void run() {
        callback.done(page, null);
      }
    });
  }

  public void getLastMessage(final AVIMSingleMessageQueryCallback callback) {
    final AVIMMessage last;
    synchronized (AVIMClient.LOCK) {
      last = record.messages.isEmpty() ? null : record.messages.get(record.messages.size() - 1);
    }
    AVIMClient.post(new Runnable() {
      @Override
      public void run() {
        callback.done(last, null);
      }
    });
  }

  /** Adds the members not yet in; the conversation event handler tells the open clients. */
  public void addMembers(List<String> memberIds, AVIMConversationCallback callback) {
    final List<String> added = new ArrayList<String>();
    final List<String> before;
    synchronized (AVIMClient.LOCK) {
      before = new ArrayList<String>(record.members);
      for (String id : memberIds) {
        if (!record.members.contains(id) && !added.contains(id)) {
          added.add(id);
        }
      }
      if (!added.isEmpty()) {
        record.members.addAll(added);
        record.updatedAt = System.currentTimeMillis();
      }
    }
    done(callback);
    final AVIMConversationEventHandler handler = AVIMMessageManager.getConversationEventHandler();
    if (handler == null || added.isEmpty()) {
      return;
    }
    final String operator = client.getClientId();
    for (final String member : getMembers()) {
      final AVIMClient other = AVIMClient.openClient(member);
      if (other != null) {
        final AVIMConversation conversation = other.getConversation(record.id);
        AVIMClient.post(new Runnable() {
          @Override
          public void run() {
            if (before.contains(member)) {
              handler.onMemberJoined(other, conversation, added, operator);
            } else {
              handler.onInvited(other, conversation, operator);
            }
          }
        });
      }
    }
  }

  /**
   * Callbacks always get a null error because nothing here fails, whereas the SDK reports network
   * and permission errors.
   */
  private static void done(final AVIMConversationCallback callback) {
    if (callback != null) {
      AVIMClient.post(new Runnable() {
        @Override
        public void run() {
          callback.done(null);
        }
      });
    }
  }
}
