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
	final int flagId;
	final int flagValue;
	final Handler handler;

	ToggleFlagTask(Context ctx, int fid, int val, Handler h) {
		context = ctx;
		flagId = fid;
		flagValue = val;
		handler = h;
	}

	@Override
	public void run() {
        long timestamp = System.currentTimeMillis();
        RequestInfo requestInfo = ProtoHttpClient.newHeader(context, 50016, timestamp);
		PrivacyUpdateRequest.Body flag = new PrivacyUpdateRequest.Body();
		flag.flagId = flagId;
		flag.flagValue = flagValue;
		PrivacyUpdateRequest cxResult = new PrivacyUpdateRequest();
		cxResult.header = requestInfo;
		cxResult.body = flag;
		byte[] result = ProtoHttpClient.post(cxResult, ServerUrls.mainUrl, 50016, timestamp);
		Message msg = Message.obtain();
		if (result!=null) {
			try {
				PrivacyUpdateResponse rb = PrivacyUpdateResponse.parseFrom(result);
				if (rb.status.code == 0) {
					msg.what = 131;
				} else {
					msg.what = 132;
					msg.obj = rb.status.message;
				}
			} catch (InvalidProtocolBufferNanoException e) {
				msg.what = 132;
				msg.obj = context.getString(R.string.toast_data_parser_error);
				e.printStackTrace();
			}
		} else {
			msg.what = 132;
			msg.obj = context.getString(R.string.toast_network_error);
		}
		handler.sendMessage(msg);
	}
}
