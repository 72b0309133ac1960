/*
 * Fetches the friend list (command 50010) on a worker thread. The handler gets what 119 with the
 * parsed result, or what 120 with a String message when the server reports an error, the reply
 * will not parse or no reply comes.
 */
package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.protocol.api.Common.RequestInfo;
import com.protocol.api.service.MainApi.FriendListRequest;
import com.protocol.api.service.MainApi.FriendListResponse;
import com.telvara.situ.R;

final class FriendListTask implements Runnable {
	final Context context;
	final Handler handler;

	FriendListTask(Context ctx, Handler h) {
		context = ctx;
		handler = h;
	}

	@Override
	public void run() {
		// The same timestamp goes into the header and into post, so the HTTP headers match the
		// body.
		long timestamp = System.currentTimeMillis();
        RequestInfo requestInfo = ProtoHttpClient.newHeader(context, 50010, timestamp);
		FriendListRequest request = new FriendListRequest();
		request.header = requestInfo;
		byte[] reply = ProtoHttpClient.post(request, ServerUrls.mainUrl, 50010, timestamp);
		Message msg = Message.obtain();
		if (reply!=null) {
			try {
				FriendListResponse response = FriendListResponse.parseFrom(reply);
				// Status code 0 marks success; any other code forwards the server's own message.
				if (response.status.code == 0) {
					msg.what = 119;
					msg.obj = response.result;
				} else {
					msg.what = 120;
					msg.obj = response.status.message;
				}
			} catch (InvalidProtocolBufferNanoException e) {
				msg.what = 120;
				msg.obj = context.getString(R.string.toast_data_parser_error);
				e.printStackTrace();
			}
		} else {
			msg.what = 120;
			msg.obj = context.getString(R.string.toast_network_error);
		}
		handler.sendMessage(msg);
	}
}
