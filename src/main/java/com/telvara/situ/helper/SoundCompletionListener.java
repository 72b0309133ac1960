package com.telvara.situ.helper;

import android.media.MediaPlayer;
import android.util.Log;

class SoundCompletionListener implements MediaPlayer.OnCompletionListener  {
  final NotificationSounder outerInstance;

	SoundCompletionListener(NotificationSounder _outerInstance) {
  	outerInstance = _outerInstance;
  }
  
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d("MessageSound", "playNewMessageSound---onCompletion");
		mp.reset();
		mp.release();
	}
}
