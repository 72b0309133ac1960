/*
 * Decodes a raw GIF resource off the main thread and reports to a Handler. On success it sends
 * code 840030 with a map of the view and drawable under the keys handleGifDecoded reads. On
 * failure it sends code 840031 with the view, for showGifError. The view is only handed back,
 * never changed here.
 */
package com.telvara.tatalib.c;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.telvara.tatalib.model.GifAnimationDrawable;

import java.io.InputStream;
import java.util.HashMap;

final class GifLoadThread extends Thread {
	
	private final Handler handler;
	private final Context context;
	private final int emojiId;
	private final TextView animView;

	GifLoadThread(Context context, int emojiId,
			TextView animView, Handler handler) {
		super();
		this.context = context;
		this.emojiId = emojiId;
		this.animView = animView;
		this.handler = handler;
	}

	@Override
	public void run() {
		GifAnimationDrawable gifDrawable;
		try {
			InputStream inputStream = context.getResources().openRawResource(emojiId);
			gifDrawable = new GifAnimationDrawable(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
			gifDrawable = null;
		}
		
		if (gifDrawable != null) {
			Message msg = Message.obtain();
			msg.what = 840030;
			HashMap data = new HashMap();
			data.put("tata_mkey_textview", animView);
			data.put("tata_mkey_gif", gifDrawable);
			msg.obj = data;
			
			handler.sendMessage(msg);
		} else {
			LogUtil.error("devlog", "动态表情播放出错");
			Message msg = Message.obtain();
			msg.what = 840031;
			msg.obj = animView;
			handler.sendMessage(msg);
		}
	}
}
