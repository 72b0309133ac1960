/*
 * Renders system notices in a chat row. initView picks the left or right content and report views.
 * For text messages, bindData shows the message text. For image messages, it shows the sender's
 * username followed by a notice that the chat background changed. For an image sent by someone
 * other than the stored user, a report button appears, and clicking it asks ChatManager to send a
 * report with the sender's id and the image URL.
 */
package com.avoscloud.leanchatlib.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.telvara.tatalib.c.StorageUtils;

public class ChatItemSysMsgHolder extends ChatItemHolder {
  protected TextView contentView;
  protected TextView reportView;

  public ChatItemSysMsgHolder(Context context, ViewGroup root, boolean isLeft) {
    super(context, root, isLeft);
  }

  @Override
  public void bindData(Object o) {
    super.bindData(o);
    final AVIMTypedMessage message = (AVIMTypedMessage) o;
    // A recycled holder may still show the report button of an earlier message.
    reportView.setVisibility(View.GONE);
    // Empty or null text hides the content view rather than showing a blank line.
    if(message.getMessageType() == AVIMReservedMessageType.TextMessageType.getType()) {
      AVIMTextMessage textMessage = ((AVIMTextMessage)message);
      if(textMessage.getText() != null && !textMessage.getText().equals("")){
        contentView.setText(((AVIMTextMessage) message).getText());
        contentView.setVisibility(View.VISIBLE);
      } else {
        contentView.setVisibility(View.GONE);
      }


    } else if(message.getMessageType() == AVIMReservedMessageType.ImageMessageType.getType()){
      AVIMImageMessage imageMessage = (AVIMImageMessage)message;
      if(imageMessage.getFileUrl() != null){
        // The name comes from the image's username attribute, so background notices need that
        // attribute to be present.
        String name = imageMessage.getAttrs().get("username").toString();
        // The sender id string is compared with the stored user id in decimal form, so user 42
        // matches a message from "42".
        if (!imageMessage.getFrom().equals(Long.toString(StorageUtils.getUserId(mContext)))) {
          reportView.setVisibility(View.VISIBLE);
          reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The sender id must parse as a long here. The listener reads the final message
              // captured at bind time.
              ChatManager.getInstance().sendReportMessage(Long.parseLong(message.getFrom()),((AVIMImageMessage) message).getFileUrl());
            }
          });
        }
        contentView.setText(name + "改变了聊天背景");
        contentView.setVisibility(View.VISIBLE);
      } else {
        contentView.setVisibility(View.GONE);
      }

    }
  }

  @Override
  public void initView() {
    super.initView();
    contentView =
        isLeft ? (TextView) itemView.findViewById(R.id.chat_left_tv_time) : (TextView) itemView
            .findViewById(R.id.chat_right_tv_time);
    reportView = isLeft ? (TextView) itemView.findViewById(R.id.chat_left_report) : (TextView) itemView
        .findViewById(R.id.chat_right_report);
    // The report button is hidden by default, and each bindData shows it only for other users' images.
    reportView.setVisibility(View.GONE);
  }

}
