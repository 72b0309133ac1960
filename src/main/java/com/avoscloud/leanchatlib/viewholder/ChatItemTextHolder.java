package com.avoscloud.leanchatlib.viewholder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.leanchatlib.R;
import com.telvara.tatalib.c.EmojiParser;
import com.telvara.tatalib.c.ResourceLookup;

/**
 * A text message: face keys show as the catalogue's images, an animated key as its GIF.
 */
public class ChatItemTextHolder extends ChatItemHolder {
  protected TextView contentView;

  private final Handler gifHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 840030) {
        EmojiParser.handleGifDecoded(msg.obj);
      } else if (msg.what == 840031) {
        EmojiParser.showGifError(msg.obj);
      }
    }
  };

  public ChatItemTextHolder(Context context, ViewGroup root, boolean isLeft) {
    super(context, root, isLeft);
  }

  @Override
  public void initView() {
    super.initView();
    conventLayout.addView(View.inflate(getContext(),
        isLeft ? R.layout.chat_item_left_text_layout : R.layout.chat_item_right_text_layout, null));
    contentView = (TextView) itemView.findViewById(isLeft ? R.id.chat_left_text_tv_content : R.id.chat_right_text_tv_content);
  }

  @Override
  public void bindData(Object o) {
    super.bindData(o);
    int animId = EmojiParser.setEmojiText(mContext, contentView, ((AVIMTextMessage) o).getText());
    if (animId != 0) {
      EmojiParser.loadGifAsync(mContext, gifHandler, contentView, ResourceLookup.getResourceId(mContext, "oe_" + animId));
    }
  }
}
