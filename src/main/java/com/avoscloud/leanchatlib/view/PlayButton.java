package com.avoscloud.leanchatlib.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.avoscloud.leanchatlib.R;

/**
 * Voice message button: a tap plays the file at path, a second tap stops it.
 */
public class PlayButton extends ImageView implements View.OnClickListener {
  private String path;
  private MediaPlayer player;

  public PlayButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnClickListener(this);
    setImageResource(R.drawable.chat_voice_left);
  }

  public void setLeftSide(boolean leftSide) {
    setImageResource(leftSide ? R.drawable.chat_voice_left : R.drawable.chat_voice_right);
  }

  public void setPath(String path) {
    this.path = path;
  }

  @Override
  public void onClick(View v) {
    if (player != null) {
      stop();
      return;
    }
    if (path == null) {
      return;
    }
    try {
      player = new MediaPlayer();
      player.setDataSource(path);
      player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
          stop();
        }
      });
      player.prepare();
      player.start();
    } catch (Exception e) {
      e.printStackTrace();
      stop();
    }
  }

  private void stop() {
    if (player != null) {
      player.release();
      player = null;
    }
  }
}
