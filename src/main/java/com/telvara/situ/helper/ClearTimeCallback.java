/*
 * Finishes the remote branch of ChatClearManager.setClearTime once the conversation update
 * completes. On success it mirrors the time into the device store, signals onStart and posts the
 * event with forWhich 2. On failure it reports an error message.
 */
package com.telvara.situ.helper;

import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.telvara.tatalib.a.TextCallback;

final class ClearTimeCallback extends AVIMConversationCallback {
	final String conversationId;
	final long clearTime;
	final TextCallback callback;

	ClearTimeCallback(String conversationId, long clearTime, TextCallback callback) {
		this.conversationId = conversationId;
		this.clearTime = clearTime;
		this.callback = callback;
	}

	@Override
	public void done(AVIMException e) {
		if (e == null) {
			// The boolean from saveClearTimeToDb is ignored here, so success is reported even if
			// the device write is rejected.
			ChatClearManager.saveClearTimeToDb(this.conversationId, clearTime);
			this.callback.onStart();

			ChatClearManager.postClearSuccessEvent(this.conversationId, clearTime, (byte) 2);
		} else {
			this.callback.onError("请检查网络");
		}
	}
}
