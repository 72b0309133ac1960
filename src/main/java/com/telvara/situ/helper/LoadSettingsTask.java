/*
 * Queries the user's privacy settings (command 50015) on a worker thread. The handler gets what
 * 129 with the parsed result, or what 130 with a String message for a server error, a parse
 * failure or a missing reply.
 */
package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.protocol.api.Common.RequestInfo;
import com.protocol.api.service.MainApi.PrivacyQueryRequest;
import com.protocol.api.service.MainApi.PrivacyQueryResponse;
import com.telvara.situ.R;

final class LoadSettingsTask implements Runnable {
	final Context context;
	final Handler handler;

	LoadSettingsTask(Context ctx, Handler h) {
		context = ctx;
		handler = h;
	}

	@Override
	public void run() {
        long timestamp = System.currentTimeMillis();
        RequestInfo requestInfo = ProtoHttpClient.newHeader(context, 50015, timestamp);
		PrivacyQueryRequest request = new PrivacyQueryRequest();
		request.header = requestInfo;
		// post blocks until the reply arrives or a timeout fires, which is why this runs on a
		// worker thread rather than the UI thread.
		byte[] reply = ProtoHttpClient.post(request, ServerUrls.mainUrl, 50015, timestamp);
		Message msg = Message.obtain();
		if (reply!=null) {
			try {
				PrivacyQueryResponse response = PrivacyQueryResponse.parseFrom(reply);
				if (response.status.code == 0) {
					msg.what = 129;
					msg.obj = response.result;
				} else {
					msg.what = 130;
					msg.obj = response.status.message;
				}
			} catch (InvalidProtocolBufferNanoException e) {
				msg.what = 130;
				msg.obj = context.getString(R.string.toast_data_parser_error);
				e.printStackTrace();
			}
		} else {
			// A null reply covers both network failures and non-2xx statuses, since post folds the
			// two together.
			msg.what = 130;
			msg.obj = context.getString(R.string.toast_network_error);
		}
		handler.sendMessage(msg);
	}
}
