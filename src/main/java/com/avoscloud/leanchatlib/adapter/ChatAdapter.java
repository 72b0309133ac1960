/*
 * Turns a conversation's messages into rows of a RecyclerView. Each message's view type packs its
 * kind and its side into one int, which onCreateViewHolder splits again to pick the holder class;
 * binding hands the message to that holder. ChatFragment drives all changes, replacing, prepending
 * or appending lists through the three mutators.
 */
package com.avoscloud.leanchatlib.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.leanchatlib.controller.MessageHelper;
import com.avoscloud.leanchatlib.viewholder.ChatItemAudioHolder;
import com.avoscloud.leanchatlib.viewholder.ChatItemImageHolder;
import com.avoscloud.leanchatlib.viewholder.ChatItemSysMsgHolder;
import com.avoscloud.leanchatlib.viewholder.ChatItemTextHolder;
import com.avoscloud.leanchatlib.viewholder.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Messages of one conversation, oldest first. Even view types are the user's own (right side),
 * odd ones others' (left side); a text without attrs comes from no chat screen and shows as a
 * system notice.
 */
public class ChatAdapter extends RecyclerView.Adapter<CommonViewHolder> {
  /**
   * Kinds are even and two apart, so adding the side bit (0 for own, 1 for others') never
   * collides; the values 0 to 7 cover every kind and side.
   */
  private static final int TYPE_TEXT = 0;
  private static final int TYPE_IMAGE = 2;
  private static final int TYPE_AUDIO = 4;
  private static final int TYPE_SYS = 6;

  /**
   * getMessageList returns this list itself, not a copy, so callers read the live list;
   * setMessageList swaps in a copy of what it is given.
   */
  private List<AVIMMessage> messageList = new ArrayList<AVIMMessage>();

  public List<AVIMMessage> getMessageList() {
    return messageList;
  }

  public void setMessageList(List<AVIMMessage> messages) {
    messageList = new ArrayList<AVIMMessage>(messages);
    notifyDataSetChanged();
  }

  /**
   * Prepends in the given order and redraws everything, because every old position shifts by the
   * count added.
   */
  public void addMessageList(List<AVIMMessage> olderMessages) {
    messageList.addAll(0, olderMessages);
    notifyDataSetChanged();
  }

  /**
   * Only the appended row is announced, so existing rows are not rebound.
   */
  public void addMessage(AVIMMessage message) {
    messageList.add(message);
    notifyItemInserted(messageList.size() - 1);
  }

  @Override
  public int getItemCount() {
    return messageList.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Order matters: image and audio are checked before text, and any other class falls to
    // TYPE_SYS.
    AVIMMessage message = messageList.get(position);
    int type = TYPE_SYS;
    if (message instanceof AVIMImageMessage) {
      type = TYPE_IMAGE;
    } else if (message instanceof AVIMAudioMessage) {
      type = TYPE_AUDIO;
    } else if (message instanceof AVIMTextMessage) {
      Map<String, Object> attrs = ((AVIMTypedMessage) message).getAttrs();
      type = (attrs == null || attrs.isEmpty()) ? TYPE_SYS : TYPE_TEXT;
    }
    // Example: an image from another user is 2 + 1 = 3. fromMe is also false while no user is set,
    // so then every message counts as others'.
    return type + (MessageHelper.fromMe(message) ? 0 : 1);
  }

  @Override
  public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Reverses the packing. For 3, 3 % 2 = 1 means left, and 3 - 1 = 2 picks the image holder;
    // TYPE_SYS and any unknown even value fall to default.
    boolean isLeft = viewType % 2 == 1;
    switch (viewType - viewType % 2) {
      case TYPE_TEXT:
        return new ChatItemTextHolder(parent.getContext(), parent, isLeft);
      case TYPE_IMAGE:
        return new ChatItemImageHolder(parent.getContext(), parent, isLeft);
      case TYPE_AUDIO:
        return new ChatItemAudioHolder(parent.getContext(), parent, isLeft);
      default:
        return new ChatItemSysMsgHolder(parent.getContext(), parent, isLeft);
    }
  }

  @Override
  public void onBindViewHolder(CommonViewHolder holder, int position) {
    holder.bindData(messageList.get(position));
  }
}
