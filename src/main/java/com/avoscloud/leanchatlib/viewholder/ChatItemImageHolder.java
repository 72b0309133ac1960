package com.avoscloud.leanchatlib.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avoscloud.leanchatlib.R;
import com.bumptech.glide.Glide;

/**
 * An image message: a favourite face sent by its URL.
 */
public class ChatItemImageHolder extends ChatItemHolder {
  protected ImageView contentView;

  public ChatItemImageHolder(Context context, ViewGroup root, boolean isLeft) {
    super(context, root, isLeft);
  }

  @Override
  public void initView() {
    super.initView();
    conventLayout.addView(View.inflate(getContext(),
        isLeft ? R.layout.chat_item_left_image_layout : R.layout.chat_item_right_image_layout, null));
    contentView = (ImageView) itemView.findViewById(isLeft ? R.id.chat_item_left_image_view : R.id.chat_item_right_image_view);
  }

  @Override
  public void bindData(Object o) {
    super.bindData(o);
    Glide.with(mContext).load(((AVIMImageMessage) o).getFileUrl())
        .placeholder(R.drawable.default_loading_photo).into(contentView);
  }
}
