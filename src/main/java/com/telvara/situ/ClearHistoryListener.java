package com.telvara.situ;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.avoscloud.leanchatlib.event.ChatSettingChangeEvent;
import com.telvara.tatalib.a.TextCallback;
import com.telvara.tatalib.model.DataWithCallback;

import de.greenrobot.event.EventBus;

/**
 * The settings screen's clear-history row: asks the chat screen below to clear its history (event 1)
 * and shows how that went.
 */
final class ClearHistoryListener implements View.OnClickListener, TextCallback {
	private final Context context;

	ClearHistoryListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		DataWithCallback data = new DataWithCallback();
		data.setCallback(this);
		EventBus.getDefault().post(new ChatSettingChangeEvent(1, data));
	}

	@Override
	public void onStart() {
		Toast.makeText(context, "聊天记录已清空", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(String errorMsg) {
		Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
	}
}
