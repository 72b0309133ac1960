package com.telvara.situ;

import android.os.Handler;
import android.os.Message;

/**
 * Do-not-disturb replies of the chat settings: 373 restores the toggle, 374 shows the error.
 */
final class ChatSettingHandler extends Handler {
	private final ChatSettingActivity activity;

	ChatSettingHandler(ChatSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 373:
			activity.showToggle();
			break;
		case 374:
			activity.showDndError(msg.arg1, String.valueOf(msg.obj));
			break;
		default:
			break;
		}
	}
}
