/*
 * Starts playback of a MediaPlayer as soon as it reports being prepared.
 */
package com.telvara.situ.helper;

import android.media.MediaPlayer;

class OnPreparedStart implements MediaPlayer.OnPreparedListener {
	final NotificationSounder notifier;

	OnPreparedStart(NotificationSounder notifier) {
		this.notifier = notifier;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}
}
