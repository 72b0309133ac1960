// Stand-in for the LeanCloud chat SDK: one user's chat client; all clients of the process share one in-memory service.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AVIMClient {
  static final Object LOCK = new Object();
  private static final Map<String, AVIMClient> clients = new HashMap<String, AVIMClient>();
  static final Map<String, AVIMConversation.Record> records = new LinkedHashMap<String, AVIMConversation.Record>();

  private final String clientId;
  private boolean open;
  private final Map<String, AVIMConversation> conversations = new HashMap<String, AVIMConversation>();

  private AVIMClient(String clientId) {
    this.clientId = clientId;
  }

  public static AVIMClient getInstance(String clientId) {
    synchronized (LOCK) {
      AVIMClient client = clients.get(clientId);
      if (client == null) {
        client = new AVIMClient(clientId);
        clients.put(clientId, client);
      }
      return client;
    }
  }

  public String getClientId() {
    return clientId;
  }

  /**
   * Fails only on a null or empty id and opens no connection, whereas the SDK's open logs the
   * client in to the chat service.
   */
  public void open(final AVIMClientCallback callback) {
    final AVIMException e = (clientId == null || clientId.length() == 0)
        ? new AVIMException(4102, "client id is empty") : null;
    synchronized (LOCK) {
      open = e == null;
    }
    post(new Runnable() {
      @Override
      public void run() {
        callback.done(AVIMClient.this, e);
      }
    });
  }

  public void close(final AVIMClientCallback callback) {
    synchronized (LOCK) {
      open = false;
    }
    if (callback != null) {
      post(new Runnable() {
        @Override
        public void run() {
          callback.done(AVIMClient.this, null);
        }
      });
    }
  }

  /** This client's view of a stored conversation, or null when the service has no such conversation. */
  public AVIMConversation getConversation(String conversationId) {
    synchronized (LOCK) {
      AVIMConversation.Record record = records.get(conversationId);
      // An unknown id gives null here, unlike the SDK, which hands back a conversation object for
      // any id without asking the service.
      if (record == null) {
        return null;
      }
      AVIMConversation conversation = conversations.get(conversationId);
      if (conversation == null) {
        conversation = new AVIMConversation(this, record);
        conversations.put(conversationId, conversation);
      }
      return conversation;
    }
  }

  public AVIMConversationQuery getQuery() {
    return new AVIMConversationQuery(this);
  }

  /**
   * Creates a conversation of this client and the given members. With isUnique, a stored conversation
   * of exactly these members is handed back instead, its attributes unchanged.
   */
  public void createConversation(List<String> members, String name, Map<String, Object> attributes,
      boolean isTransient, boolean isUnique, final AVIMConversationCreatedCallback callback) {
    // isTransient is ignored here, whereas the SDK makes a transient conversation, a chat room,
    // from it.
    List<String> all = new ArrayList<String>();
    all.add(clientId);
    for (String member : members) {
      if (!all.contains(member)) {
        all.add(member);
      }
    }
    AVIMConversation.Record found = null;
    synchronized (LOCK) {
      if (isUnique) {
        for (AVIMConversation.Record record : records.values()) {
          if (record.members.size() == all.size() && record.members.containsAll(all)) {
            found = record;
            break;
          }
        }
      }
      if (found == null) {
        found = new AVIMConversation.Record(newId());
        found.name = name;
        found.members.addAll(all);
        if (attributes != null) {
          found.attrs.putAll(attributes);
        }
        found.updatedAt = System.currentTimeMillis();
        records.put(found.id, found);
      }
    }
    final AVIMConversation conversation = getConversation(found.id);
    post(new Runnable() {
      @Override
      public void run() {
        callback.done(conversation, null);
      }
    });
  }

  /** The client of that user when it is open in this process, else null. */
  static AVIMClient openClient(String clientId) {
    synchronized (LOCK) {
      AVIMClient client = clients.get(clientId);
      return client != null && client.open ? client : null;
    }
  }

  /** Callbacks reach the app on the main looper, as the service's replies do. */
  static void post(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(runnable);
  }

  static String newId() {
    return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
  }
}
