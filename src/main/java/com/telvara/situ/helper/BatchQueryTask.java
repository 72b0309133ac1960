/*
 * Runs on a worker thread and posts a friend query (command 50013) for the given ids. It then
 * reports to the handler: what 125 with the parsed result on success, or what 126 with a String
 * message on a server error, a parse failure or no reply.
 */
package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.protocol.api.Common.RequestInfo;
import com.protocol.api.service.MainApi.FriendQueryRequest;
import com.protocol.api.service.MainApi.FriendQueryResponse;
import com.telvara.situ.R;

final class BatchQueryTask implements Runnable {
	final Context context;
	final int[] ids;
	final Handler handler;

	BatchQueryTask(Context ctx, int[] ids, Handler h) {
		context = ctx;
		this.ids = ids;
		handler = h;
	}

	@Override
	public void run() {
        // One timestamp feeds both the request header and the HTTP headers sent by post, so the
        // two agree.
        long timestamp = System.currentTimeMillis();
        RequestInfo requestInfo = ProtoHttpClient.newHeader(context, 50013, timestamp);
		FriendQueryRequest.Body body = new FriendQueryRequest.Body();
		body.ids = ids;
		FriendQueryRequest request = new FriendQueryRequest();
		request.header = requestInfo;
		request.body = body;
		byte[] reply = ProtoHttpClient.post(request, ServerUrls.mainUrl, 50013, timestamp);
		Message msg = Message.obtain();
		if (reply!=null) {
			try {
				FriendQueryResponse response = FriendQueryResponse.parseFrom(reply);
				if (response.status.code == 0) {
					msg.what = 125;
					msg.obj = response.result;
				} else {
					msg.what = 126;
					msg.obj = response.status.message;
				}
			} catch (InvalidProtocolBufferNanoException e) {
				msg.what = 126;
				msg.obj = context.getString(R.string.toast_data_parser_error);
				e.printStackTrace();
			}
		} else {
			msg.what = 126;
			msg.obj = context.getString(R.string.toast_network_error);
		}
		// The message is delivered on the handler's own thread, so the receiver may touch the UI
		// there if the handler belongs to the main looper.
		handler.sendMessage(msg);
	}
}
