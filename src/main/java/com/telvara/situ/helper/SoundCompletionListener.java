/*
 * Frees a MediaPlayer once its sound finishes playing.
 */
package com.telvara.situ.helper;

import android.media.MediaPlayer;
import android.util.Log;

class SoundCompletionListener implements MediaPlayer.OnCompletionListener  {
  final NotificationSounder notifier;

	SoundCompletionListener(NotificationSounder notifier) {
  	this.notifier = notifier;
  }
  
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d("MessageSound", "playNewMessageSound---onCompletion");
		// After release the player cannot be reused, so each sound needs a new MediaPlayer.
		mp.reset();
		mp.release();
	}
}
