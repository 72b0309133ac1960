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
		PrivacyQueryRequest cxResult = new PrivacyQueryRequest();
		cxResult.header = requestInfo;
		byte[] result = ProtoHttpClient.post(cxResult, ServerUrls.mainUrl, 50015, timestamp);
		Message msg = Message.obtain();
		if (result!=null) {
			try {
				PrivacyQueryResponse rb = PrivacyQueryResponse.parseFrom(result);
				if (rb.status.code == 0) {
					msg.what = 129;
					msg.obj = rb.result;
				} else {
					msg.what = 130;
					msg.obj = rb.status.message;
				}
			} catch (InvalidProtocolBufferNanoException e) {
				msg.what = 130;
				msg.obj = context.getString(R.string.toast_data_parser_error);
				e.printStackTrace();
			}
		} else {
			msg.what = 130;
			msg.obj = context.getString(R.string.toast_network_error);
		}
		handler.sendMessage(msg);
	}
}
