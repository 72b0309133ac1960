// Stand-in for the LeanCloud chat SDK: finds stored conversations by members and attributes ("attr.<key>").
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMConversationQuery {
  private final AVIMClient client;
  private final Map<String, Object> conditions = new HashMap<String, Object>();
  private final List<String> members = new ArrayList<String>();
  private int limit = 10;

  AVIMConversationQuery(AVIMClient client) {
    this.client = client;
  }

  public AVIMConversationQuery whereEqualTo(String key, Object value) {
    conditions.put(key, value);
    return this;
  }

  public AVIMConversationQuery containsMembers(List<String> memberIds) {
    members.addAll(memberIds);
    return this;
  }

  public AVIMConversationQuery setLimit(int limit) {
    this.limit = limit;
    return this;
  }

  /** Matches come latest activity first. */
  public void findInBackground(final AVIMConversationQueryCallback callback) {
    List<AVIMConversation.Record> matched = new ArrayList<AVIMConversation.Record>();
    synchronized (AVIMClient.LOCK) {
      for (AVIMConversation.Record record : AVIMClient.records.values()) {
        if (record.members.containsAll(members) && matches(record)) {
          matched.add(record);
        }
      }
      Collections.sort(matched, new Comparator<AVIMConversation.Record>() {
        @Override
        public int compare(AVIMConversation.Record a, AVIMConversation.Record b) {
          long x = a.lastActivity();
          long y = b.lastActivity();
          return x > y ? -1 : (x == y ? 0 : 1);
        }
      });
    }
    final List<AVIMConversation> result = new ArrayList<AVIMConversation>();
    for (int i = 0; i < matched.size() && i < limit; i++) {
      result.add(client.getConversation(matched.get(i).id));
    }
    AVIMClient.post(new Runnable() {
      @Override
      public void run() {
        callback.done(result, null);
      }
    });
  }

  /**
   * Only keys that begin with attr. can match; any other key rejects every conversation. Values
   * are compared as text, whereas the SDK's query also takes fields such as the name.
   */
  private boolean matches(AVIMConversation.Record record) {
    for (Map.Entry<String, Object> condition : conditions.entrySet()) {
      String key = condition.getKey();
      Object actual = key.startsWith("attr.") ? record.attrs.get(key.substring(5)) : null;
      if (actual == null || !String.valueOf(actual).equals(String.valueOf(condition.getValue()))) {
        return false;
      }
    }
    return true;
  }
}
