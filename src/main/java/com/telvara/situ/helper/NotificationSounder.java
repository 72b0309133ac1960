/*
 * Plays a notification alert that respects the ringer mode. Silent does nothing, vibrate vibrates
 * for 200 ms, and normal plays the default notification sound. init must run before getInstance,
 * because it stores the static Context and creates the single instance. Alerts run on a Handler
 * bound to the thread that called init.
 */
package com.telvara.situ.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;

import java.io.IOException;

public class NotificationSounder {
	private static Context context;
	Handler handler = new Handler();
	static NotificationSounder instance;
	AlertRunnable pendingAlert;

	NotificationSounder() {
	}

	/**
	 * Returns null until init has been called.
	 */
	public static NotificationSounder getInstance() {
		return instance;
	}

	public static void init(Context context) {
		NotificationSounder.context = context;
		instance = new NotificationSounder();
	}

	/**
	 * Each alert uses a new MediaPlayer. prepare() loads the sound synchronously, and
	 * OnPreparedStart then starts playback.
	 */
	private void playRingtone(Uri ringtoneUri) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setOnPreparedListener(new OnPreparedStart(this));
			mediaPlayer.setOnCompletionListener(new SoundCompletionListener(this));
			mediaPlayer.setDataSource(context, ringtoneUri);
			mediaPlayer.prepare();
		} catch (IllegalStateException e) {
			// Errors are only printed; that alert plays no sound, and its player is released.
			e.printStackTrace();
			mediaPlayer.release();
		} catch (IOException e) {
			e.printStackTrace();
			mediaPlayer.release();
		}
	}

	/**
	 * The first call posts an alert at once. pendingAlert is never cleared, so every later call
	 * cancels any queued run and reposts it 500 ms out. Rapid calls therefore collapse into one
	 * alert after the last of them.
	 */
	public void alert(boolean isImmediate) {
		if (this.pendingAlert == null) {
			this.pendingAlert = new AlertRunnable();
			this.handler.post(this.pendingAlert);
		} else {
			this.handler.removeCallbacks(this.pendingAlert);
			this.handler.postDelayed(this.pendingAlert, 500L);
		}
	}

	class AlertRunnable implements Runnable {
		AlertRunnable() {
		}

		@Override
		public void run() {
			AudioManager audioManager = (AudioManager) NotificationSounder.context.getSystemService("audio");
			switch (audioManager.getRingerMode()) {
				case AudioManager.RINGER_MODE_SILENT:
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					Vibrator vibrator = (Vibrator) NotificationSounder.context.getSystemService("vibrator");
					vibrator.vibrate(200L);
					break;
				case AudioManager.RINGER_MODE_NORMAL:
					Uri alertSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					if (alertSound != null) NotificationSounder.this.playRingtone(alertSound);
					break;
			}
		}
	}
}
