/*
 * Updates one privacy flag (command 50016) on a worker thread, sending targetId as the flag id and
 * chatType as its value. The handler gets what 131 on success, or what 132 with a String message
 * on a server error, a parse failure or no reply.
 */
package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.protocol.api.Common.RequestInfo;
import com.protocol.api.service.MainApi.PrivacyUpdateRequest;
import com.protocol.api.service.MainApi.PrivacyUpdateResponse;
import com.telvara.situ.R;

final class ToggleFlagTask implements Runnable {
	final Context context;
	final int targetId;
	final int chatType;
	final Handler handler;

	ToggleFlagTask(Context ctx, int targetId, int chatType, Handler h) {
		context = ctx;
		this.targetId = targetId;
		this.chatType = chatType;
		handler = h;
	}

	@Override
	public void run() {
        long timestamp = System.currentTimeMillis();
        RequestInfo requestInfo = ProtoHttpClient.newHeader(context, 50016, timestamp);
		PrivacyUpdateRequest.Body body = new PrivacyUpdateRequest.Body();
		body.flagId = targetId;
		body.flagValue = chatType;
		PrivacyUpdateRequest request = new PrivacyUpdateRequest();
		request.header = requestInfo;
		request.body = body;
		byte[] reply = ProtoHttpClient.post(request, ServerUrls.mainUrl, 50016, timestamp);
		Message msg = Message.obtain();
		if (reply!=null) {
			try {
				PrivacyUpdateResponse response = PrivacyUpdateResponse.parseFrom(reply);
				if (response.status.code == 0) {
					// No result object is attached on success, so the receiver learns only that
					// the update went through.
					msg.what = 131;
				} else {
					msg.what = 132;
					msg.obj = response.status.message;
				}
			} catch (InvalidProtocolBufferNanoException e) {
				msg.what = 132;
				msg.obj = context.getString(R.string.toast_data_parser_error);
				e.printStackTrace();
			}
		} else {
			// Network errors and non-2xx statuses both arrive here as a null reply.
			msg.what = 132;
			msg.obj = context.getString(R.string.toast_network_error);
		}
		handler.sendMessage(msg);
	}
}
