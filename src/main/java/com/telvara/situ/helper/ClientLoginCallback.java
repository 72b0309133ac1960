/*
 * Passed to the chat SDK when the client opens. Success does nothing; a failure is logged with the
 * user id and shown as a short toast.
 */
package com.telvara.situ.helper;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

/**
 * Told when the user's chat client has opened; a failure is shown to the user.
 */
final class ClientLoginCallback extends AVIMClientCallback {
	final Context context;
	final long userId;

	ClientLoginCallback(Context context, long userId) {
		this.context = context;
		this.userId = userId;
	}

	@Override
	public void done(AVIMClient client, AVIMException e) {
		if (e != null) {
			Log.w("ChatHelper", "chat client " + userId + " not opened", e);
			Toast.makeText(context, "聊天服务连接失败", Toast.LENGTH_SHORT).show();
		}
	}
}
