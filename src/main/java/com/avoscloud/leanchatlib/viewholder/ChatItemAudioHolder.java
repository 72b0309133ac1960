/*
 * Binds audio chat messages into a row. initView inflates the left or right audio layout into
 * conventLayout and finds the play button and duration label, so it must run before bindData.
 * bindData then picks the file the button plays: a remote http URL, a local path, or the message's
 * private file field when there is no URL. A duration of zero or less hides the content layout.
 */
package com.avoscloud.leanchatlib.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.controller.MessageHelper;
import com.avoscloud.leanchatlib.utils.LocalCacheUtils;
import com.avoscloud.leanchatlib.view.PlayButton;
import com.telvara.tatalib.c.ArrayUtils;

import java.io.File;
import java.lang.reflect.Field;

public class ChatItemAudioHolder extends ChatItemHolder {
  protected PlayButton playButton;
  protected TextView duration;

  public ChatItemAudioHolder(Context context, ViewGroup root, boolean isLeft) {
    super(context, root, isLeft);
  }

  @Override
  public void bindData(Object o) {
    super.bindData(o);
    if (o instanceof AVIMAudioMessage) {
      AVIMAudioMessage itemMessage = (AVIMAudioMessage) o;
      try {
        playButton.setLeftSide(!MessageHelper.fromMe(itemMessage));

        String url = itemMessage.getFileUrl();
        if (!ArrayUtils.isEmpty(url)) {
          if (url.startsWith("http:")) {
            // The cast truncates fractional seconds, so 3.7 displays as 3".
            int messageDuration = (int) itemMessage.getDuration();
            if (messageDuration <= 0) {
              conventLayout.setVisibility(View.GONE);
            } else {
              duration.setText(String.valueOf(messageDuration) + "\"");
              // Playback and download both use MessageHelper.getFilePath, so the downloaded file
              // lands where the button looks for it.
              playButton.setPath(
                  MessageHelper.getFilePath(itemMessage));
              LocalCacheUtils.downloadFileAsync(itemMessage.getFileUrl(),
                  MessageHelper.getFilePath(itemMessage));
            }
          } else {
            // Any URL not starting with http: is taken as a local path. If that file is missing,
            // the button and duration are left untouched.
            File localFile = new File(url);

            if (localFile.exists()) {
              playButton.setPath(url);
            }
          }
        } else {
          Class aClass = itemMessage.getClass();

          // This path stays set if the reflected field is null or the duration is not positive.
          playButton.setPath(itemMessage.getLocalFilePath());
          // the message keeps its local file in a private field
          Field field = aClass.getDeclaredField("localFile");

          // getDeclaredField looks only at the runtime class itself. If that class lacks the
          // field, the exception lands in the catch below.
          field.setAccessible(true);
          File localFile = (File) field.get(itemMessage);

          if (localFile != null) {
            int messageDuration = (int) itemMessage.getDuration();

            if (messageDuration <= 0) {
              conventLayout.setVisibility(View.GONE);
            } else {
              duration.setText(String.valueOf(messageDuration) + "\"");
              playButton.setPath(localFile.getPath());
            }
          }
        }
      } catch (Exception e) {
        // Any failure, including reflection, is only logged, and the views keep whatever they held
        // before.
        e.printStackTrace();
      }
    }
  }

  @Override
  public void initView() {
    super.initView();

    conventLayout.addView(View.inflate(getContext(),
        (isLeft ? R.layout.chat_item_audio_left : R.layout.chat_item_audio_right), null));

    playButton = (PlayButton) itemView.findViewById(R.id.playBtn);
    duration =
        (TextView) itemView.findViewById(isLeft ? R.id.durationLeft : R.id.durationRight);
  }
}
