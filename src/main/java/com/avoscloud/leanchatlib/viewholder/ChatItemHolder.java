package com.avoscloud.leanchatlib.viewholder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.model.LeanCloudMsgAttrs;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * One chat row: time, sender name and avatar (from the message attrs), and a content area that
 * the subclasses fill.
 */
public class ChatItemHolder extends CommonViewHolder<Object> {
  protected boolean isLeft;
  protected Context mContext;
  protected TextView timeView;
  protected TextView nameView;
  protected ImageView avatarView;
  protected LinearLayout conventLayout;

  public ChatItemHolder(Context context, ViewGroup root, boolean isLeft) {
    super(context, root, isLeft ? R.layout.chat_item_left_layout : R.layout.chat_item_right_layout);
    this.mContext = context;
    this.isLeft = isLeft;
    initView();
  }

  public void initView() {
    timeView = (TextView) itemView.findViewById(isLeft ? R.id.chat_left_tv_time : R.id.chat_right_tv_time);
    nameView = (TextView) itemView.findViewById(isLeft ? R.id.chat_left_tv_name : R.id.chat_right_tv_name);
    avatarView = (ImageView) itemView.findViewById(isLeft ? R.id.chat_left_iv_avatar : R.id.chat_right_iv_avatar);
    conventLayout = (LinearLayout) itemView.findViewById(isLeft ? R.id.chat_left_layout_content : R.id.chat_right_layout_content);
  }

  @Override
  public void bindData(Object o) {
    AVIMMessage message = (AVIMMessage) o;
    timeView.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(message.getTimestamp())));
    Map<String, Object> attrs = (message instanceof AVIMTypedMessage) ? ((AVIMTypedMessage) message).getAttrs() : null;
    Object name = (attrs != null) ? attrs.get(LeanCloudMsgAttrs.USER_NAME_KEY) : null;
    Object avatar = (attrs != null) ? attrs.get(LeanCloudMsgAttrs.AVATAR_URL_KEY) : null;
    nameView.setText(name != null ? name.toString() : message.getFrom());
    Glide.with(mContext).load(avatar != null ? avatar.toString() : "")
        .placeholder(R.drawable.default_loading_photo).into(avatarView);
  }
}
