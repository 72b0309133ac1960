/*
 * Shows one conversation in a RecyclerView and sends what the face keyboard picks. setConversation
 * loads the latest page and replaces the list. Pull-to-refresh pages back from the oldest shown
 * message. Messages arriving through EventBus are appended when they belong to the open
 * conversation. Every list that reaches the adapter passes afterClearTime, so a cleared history
 * stays hidden on later loads too. InputBottomBar calls back through FaceInfoCallback, and sends
 * go through sendMessage, which appends a message only after the server accepts it.
 */
package com.avoscloud.leanchatlib.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.adapter.ChatAdapter;
import com.avoscloud.leanchatlib.event.FaceSearchEvent;
import com.avoscloud.leanchatlib.event.GetMyFaceEvent;
import com.avoscloud.leanchatlib.event.ImTypeMessageEvent;
import com.avoscloud.leanchatlib.model.LeanCloudMsgAttrs;
import com.telvara.tatalib.a.FaceInfoCallback;
import com.telvara.tatalib.c.UrlUtil;
import com.telvara.tatalib.model.FaceInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The conversation: its messages, oldest first, above the face keyboard. Faces of the catalogue
 * are sent as their text key, favourites as an image message with their URL.
 */
public class ChatFragment extends Fragment implements FaceInfoCallback {
  /**
   * Messages asked for per query, both for the first load and for each pull-to-refresh page.
   */
  private static final int PAGE_SIZE = 20;
  /**
   * Faces on one keyboard page; fillPages cuts face lists by this size.
   */
  private static final int FACES_PER_PAGE = 8;

  private AVIMConversation imConversation;
  private LeanCloudMsgAttrs attrs;
  /**
   * Messages with a timestamp at or below this are filtered out. It stays 0 until
   * handleClearHistory, so at first every message with a positive timestamp passes.
   */
  private long clearTime;
  private ChatAdapter itemAdapter;
  private RecyclerView recyclerView;
  private LinearLayoutManager layoutManager;
  private SwipeRefreshLayout refreshLayout;
  private InputBottomBar inputBottomBar;
  private TextView animPreview;

  /**
   * Created with the fragment and handed to InputBottomBar together with the preview view.
   * showFaceView makes the preview visible, and a message to this handler hides it again.
   */
  private final Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // 3: the face preview is released
      if (msg.what == 3) {
        animPreview.setVisibility(View.GONE);
      }
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_chat, container, false);
    recyclerView = (RecyclerView) view.findViewById(R.id.fragment_chat_rv_chat);
    refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_chat_srl_pullrefresh);
    inputBottomBar = (InputBottomBar) view.findViewById(R.id.fragment_chat_inputbottombar);
    animPreview = (TextView) view.findViewById(R.id.anim_emoji_preview);
    layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    itemAdapter = new ChatAdapter();
    recyclerView.setAdapter(itemAdapter);
    // Pulling down asks for the page before the oldest shown message. loadOlderMessages always
    // ends the spinner, also when the list is empty.
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        loadOlderMessages();
      }
    });
    // The fragment answers the bar's face callbacks: picks, searches and previews.
    inputBottomBar.mListener = this;
    inputBottomBar.setAnimEmojiPreview(animPreview, handler);
    inputBottomBar.setMoreLayoutVisibility(View.VISIBLE);
    // Registration is paired with the unregister in onDestroyView, so each created view registers
    // once and the onEvent methods below run only while the view exists.
    EventBus.getDefault().register(this);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
  }

  public void setAttrs(LeanCloudMsgAttrs attrs) {
    this.attrs = attrs;
  }

  /**
   * Replaces the whole list with the latest PAGE_SIZE messages past the clear time and jumps to
   * the newest; a failed query leaves the list as it was. The conversation is kept at once, so
   * onEvent and sendEmojMsg accept it before the query returns.
   */
  public void setConversation(AVIMConversation conversation) {
    imConversation = conversation;
    imConversation.queryMessages(PAGE_SIZE, new AVIMMessagesQueryCallback() {
      @Override
      public void done(List<AVIMMessage> messages, AVIMException e) {
        if (e == null && messages != null) {
          itemAdapter.setMessageList(afterClearTime(messages));
          scrollToBottom();
        }
      }
    });
  }

  /**
   * Hides the shown messages up to clearTime; later loads skip them as well.
   */
  public void handleClearHistory(long clearTime, boolean isGroup) {
    this.clearTime = clearTime;
    // Filters the list already shown. getMessageList returns the adapter's own list, and
    // setMessageList copies the filtered result.
    itemAdapter.setMessageList(afterClearTime(itemAdapter.getMessageList()));
  }

  /**
   * Timestamp of the newest shown message, which is the last in the list; 0 when nothing is shown.
   */
  public long getLastMsgTime() {
    List<AVIMMessage> messages = itemAdapter.getMessageList();
    return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getTimestamp();
  }

  /**
   * Keeps order and keeps only messages strictly newer than clearTime. For example, with clearTime
   * 1000, messages at 999, 1000 and 1001 leave only the one at 1001. Always returns a new list,
   * never null.
   */
  private List<AVIMMessage> afterClearTime(List<AVIMMessage> messages) {
    List<AVIMMessage> shown = new ArrayList<AVIMMessage>();
    for (AVIMMessage message : messages) {
      if (message.getTimestamp() > clearTime) {
        shown.add(message);
      }
    }
    return shown;
  }

  /**
   * The oldest shown message, at index 0, anchors the query by its id and timestamp. An empty list
   * has no anchor, so the spinner is stopped and nothing is asked.
   */
  private void loadOlderMessages() {
    List<AVIMMessage> messages = itemAdapter.getMessageList();
    if (messages.isEmpty()) {
      refreshLayout.setRefreshing(false);
      return;
    }
    AVIMMessage first = messages.get(0);
    imConversation.queryMessages(first.getMessageId(), first.getTimestamp(), PAGE_SIZE, new AVIMMessagesQueryCallback() {
      @Override
      public void done(List<AVIMMessage> older, AVIMException e) {
        // The spinner stops on every outcome, error included.
        refreshLayout.setRefreshing(false);
        if (e == null && older != null) {
          List<AVIMMessage> shown = afterClearTime(older);
          if (shown.isEmpty()) {
            // An empty page after filtering is reported as the end of history, whether the server
            // had nothing or everything was cleared.
            Toast.makeText(getActivity(), R.string.chat_activity_loadMessagesFinish, Toast.LENGTH_SHORT).show();
          }
          itemAdapter.addMessageList(shown);
          // The older page is put in front, so the message that was first now sits at index
          // shown.size(). Scrolling there keeps it at the top of the screen; for example, after 20
          // older messages the view moves to position 20 instead of jumping to the top.
          layoutManager.scrollToPositionWithOffset(shown.size(), 0);
        }
      }
    });
  }

  /**
   * There is nothing to scroll to in an empty list; position count - 1 is the newest message.
   */
  private void scrollToBottom() {
    if (itemAdapter.getItemCount() > 0) {
      layoutManager.scrollToPosition(itemAdapter.getItemCount() - 1);
    }
  }

  /**
   * Sends with the sender's attrs under the LeanCloudMsgAttrs keys. With attrs null the map stays
   * empty, and ChatAdapter then shows an own text message as a system notice. The message is added
   * to the list only in the success callback, so a failed send shows just a toast and nothing in
   * the list.
   */
  private void sendMessage(final AVIMTypedMessage message) {
    HashMap<String, Object> map = new HashMap<String, Object>();
    if (attrs != null) {
      map.put(LeanCloudMsgAttrs.TYPE_KEY, attrs.type);
      map.put(LeanCloudMsgAttrs.USER_NAME_KEY, attrs.userName);
      map.put(LeanCloudMsgAttrs.AVATAR_URL_KEY, attrs.avatarUrl);
      map.put(LeanCloudMsgAttrs.SIG_ID_KEY, attrs.sigId);
      map.put(LeanCloudMsgAttrs.SIG_NAME_KEY, attrs.sigName);
    }
    message.setAttrs(map);
    imConversation.sendMessage(message, new AVIMConversationCallback() {
      @Override
      public void done(AVIMException e) {
        if (e == null) {
          itemAdapter.addMessage(message);
          scrollToBottom();
        } else {
          Toast.makeText(getActivity(), R.string.chat_failed, Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  /**
   * Messages for other conversations, and any that arrive before setConversation, are ignored
   * here; ChatManager.MessageHandler posts these events for all of the user's conversations.
   */
  public void onEvent(ImTypeMessageEvent event) {
    if (imConversation != null && event.conversation.getConversationId().equals(imConversation.getConversationId())) {
      itemAdapter.addMessage(event.message);
      scrollToBottom();
    }
  }

  /**
   * Refills the favourite pages first, then calls the bar's three init methods so its favourite
   * pager follows the new pages.
   */
  public void onEvent(GetMyFaceEvent event) {
    fillPages(inputBottomBar.myEmojis, event.faces);
    inputBottomBar.initMyViewPager();
    inputBottomBar.initMyFacePoint();
    inputBottomBar.initMyFaceData();
  }

  public void onEvent(FaceSearchEvent event) {
    // Only results are handled. The search request this fragment posts itself, as ACTION_SEARCH,
    // is delivered here too and stops at this check.
    if (event.action != FaceSearchEvent.ACTION_RESULT) {
      return;
    }
    // No faces count as an empty list, so the pages are cleared and the empty-result tip can show.
    List<FaceInfo> faces = event.hasFace() ? event.getAllFace() : new ArrayList<FaceInfo>();
    fillPages(inputBottomBar.searchEmojis, faces);
    inputBottomBar.initSearchViewPager();
    inputBottomBar.initSearchPoint();
    inputBottomBar.initSearchData();
    // searchSucc is false only for RESULT_FAIL; a search that ran but matched nothing still counts
    // as a success.
    inputBottomBar.searchSucc = event.resultType != FaceSearchEvent.RESULT_FAIL;
    // Three outcomes: the failure tip, the no-match tip, or the tip hidden when faces came back.
    if (event.resultType == FaceSearchEvent.RESULT_FAIL) {
      inputBottomBar.tipImage.setImageResource(R.drawable.search_tip_img_default);
      inputBottomBar.tipText.setText(R.string.tip_search_fail);
      inputBottomBar.tipView.setVisibility(View.VISIBLE);
    } else if (faces.isEmpty()) {
      inputBottomBar.tipImage.setImageResource(R.drawable.search_tip_img_nonmatch);
      inputBottomBar.tipText.setText(R.string.tip_search_null);
      inputBottomBar.tipView.setVisibility(View.VISIBLE);
    } else {
      inputBottomBar.tipView.setVisibility(View.GONE);
    }
  }

  /** The faces cut into keyboard pages of FACES_PER_PAGE. */
  private static <T> void fillPages(List<List<T>> pages, List<T> faces) {
    // The old pages are dropped first. Example: 19 faces give pages of 8, 8 and 3, and no faces
    // give no pages. Each page is copied out of subList, so the pages do not change with the
    // source list.
    pages.clear();
    for (int i = 0; i < faces.size(); i += FACES_PER_PAGE) {
      pages.add(new ArrayList<T>(faces.subList(i, Math.min(i + FACES_PER_PAGE, faces.size()))));
    }
  }

  @Override
  public void onFaceInfo(FaceInfo faceInfo) {
    // A catalogue face picked from the keyboard goes out as official, that is, as its text key.
    sendEmojMsg(true, null, faceInfo);
  }

  @Override
  public void requestService(String searchKey) {
    // The searching tip is shown now; the result arrives later as a FaceSearchEvent of
    // ACTION_RESULT.
    inputBottomBar.tipText.setText(R.string.tip_search_searching);
    EventBus.getDefault().post(new FaceSearchEvent(searchKey, FaceSearchEvent.ACTION_SEARCH));
  }

  @Override
  public void sendEmojMsg(boolean isOffcial, Drawable drawable, FaceInfo faceInfo) {
    // Before setConversation there is nowhere to send, so the pick is dropped.
    if (imConversation == null) {
      return;
    }
    if (isOffcial) {
      // Catalogue faces travel as their text key, which MessageHelper.outlineOfMsg maps back to
      // the art.
      AVIMTextMessage message = new AVIMTextMessage();
      message.setText(faceInfo.getText());
      sendMessage(message);
    } else if (!TextUtils.isEmpty(faceInfo.getFaceUrl())) {
      String url = UrlUtil.formatUrl(faceInfo.getFaceUrl());
      sendMessage(new AVIMImageMessage(new AVFile(faceInfo.getFaceUrl(), url, null)));
    }
  }

  @Override
  public void showFaceView(BaseAdapter adapter, FaceInfo faceInfo) {
    // A resource id of 0 means the face has no drawable, so there is no preview. Otherwise the
    // face is drawn above the text and stays until the handler hides it.
    if (faceInfo.getResId() != 0) {
      animPreview.setCompoundDrawablesWithIntrinsicBounds(0, faceInfo.getResId(), 0, 0);
      animPreview.setVisibility(View.VISIBLE);
    }
  }
}
