/*
 * Saves a remark for a friend (command 50012) on a worker thread, sending friendId in the body's
 * type field and the remark text as memo. The handler gets what 123 on success, or what 124 with a
 * String message for a server error, a parse failure or no reply.
 */
package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.protocol.api.Common.RequestInfo;
import com.protocol.api.service.MainApi.MemoUpdateRequest;
import com.protocol.api.service.MainApi.MemoUpdateResponse;
import com.telvara.situ.R;

final class UpdateRemarkTask implements Runnable {
	final Context context;
	final int friendId;
	final String remark;
	final Handler handler;

	UpdateRemarkTask(Context ctx, int friendId, String remark, Handler h) {
		context = ctx;
		this.friendId = friendId;
		this.remark = remark;
		handler = h;
	}

	@Override
	public void run() {
		// The timestamp is shared by the header and post, so both carry the same value.
		long timestamp = System.currentTimeMillis();
        RequestInfo requestInfo = ProtoHttpClient.newHeader(context, 50012, timestamp);
        MemoUpdateRequest.Body body = new MemoUpdateRequest.Body();
        body.type = friendId;
        body.memo = remark;
		MemoUpdateRequest request = new MemoUpdateRequest();
		request.header = requestInfo;
		request.body = body;
		byte[] reply = ProtoHttpClient.post(request, ServerUrls.mainUrl, 50012, timestamp);
		Message msg = Message.obtain();
		if (reply!=null) {
			try {
				MemoUpdateResponse response = MemoUpdateResponse.parseFrom(reply);
				if (response.status.code == 0) {
					// Success sends no obj; the caller already holds the remark it asked to save.
					msg.what = 123;
				} else {
					msg.what = 124;
					msg.obj = response.status.message;
				}
			} catch (InvalidProtocolBufferNanoException e) {
				msg.what = 124;
				msg.obj = context.getString(R.string.toast_data_parser_error);
				e.printStackTrace();
			}
		} else {
			msg.what = 124;
			msg.obj = context.getString(R.string.toast_network_error);
		}
		handler.sendMessage(msg);
	}
}
