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
	final int type;
	final String remark;
	final Handler handler;

	UpdateRemarkTask(Context ctx, int type, String remark, Handler h) {
		context = ctx;
		this.type = type;
		this.remark = remark;
		handler = h;
	}

	@Override
	public void run() {
		long timestamp = System.currentTimeMillis();
        RequestInfo requestInfo = ProtoHttpClient.newHeader(context, 50012, timestamp);
        MemoUpdateRequest.Body body = new MemoUpdateRequest.Body();
        body.type = type;
        body.memo = remark;
		MemoUpdateRequest cxResult = new MemoUpdateRequest();
		cxResult.header = requestInfo;
		cxResult.body = body;
		byte[] result = ProtoHttpClient.post(cxResult, ServerUrls.mainUrl, 50012, timestamp);
		Message msg = Message.obtain();
		if (result!=null) {
			try {
				MemoUpdateResponse rb = MemoUpdateResponse.parseFrom(result);
				if (rb.status.code == 0) {
					msg.what = 123;
				} else {
					msg.what = 124;
					msg.obj = rb.status.message;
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
