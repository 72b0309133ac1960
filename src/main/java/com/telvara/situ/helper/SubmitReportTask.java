package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.protocol.api.Common.RequestInfo;
import com.protocol.api.service.MainApi.ReportRequest;
import com.protocol.api.service.MainApi.ReportResponse;
import com.telvara.situ.R;

final class SubmitReportTask implements Runnable {
	final Context context;
	final int type;
	final String targetId;
	final String extra;
	final String content;
	final Handler handler;
	final int arg;

	SubmitReportTask(Context ctx, int type, String targetId, String extra, String content, int arg, Handler h) {
		context = ctx;
		this.type = type;
		this.targetId = targetId;
		this.content = content;
		this.extra = extra;
		this.arg = arg;
		handler = h;
	}

	@Override
	public void run() {
        long timestamp = System.currentTimeMillis();
        RequestInfo requestInfo = ProtoHttpClient.newHeader(context, 50017, timestamp);
		ReportRequest.Body body = new ReportRequest.Body();
		body.type = type;
		body.targetId = targetId;
		body.extra = extra;
		body.content = content;
		ReportRequest cxResult = new ReportRequest();
		cxResult.header = requestInfo;
		cxResult.body = body;
		byte[] result = ProtoHttpClient.post(cxResult, ServerUrls.mainUrl, 50017, timestamp);
		Message msg = Message.obtain();
		msg.arg1 = arg;
		if (result!=null) {
			try {
				ReportResponse rb = ReportResponse.parseFrom(result);
				if (rb.status.code == 0) {
					msg.what = 133;
				} else {
					msg.what = 134;
					msg.obj = rb.status.message;
				}
			} catch (InvalidProtocolBufferNanoException e) {
				msg.what = 134;
				msg.obj = context.getString(R.string.toast_data_parser_error);
				e.printStackTrace();
			}
		} else {
			msg.what = 134;
			msg.obj = context.getString(R.string.toast_network_error);
		}
		handler.sendMessage(msg);
	}
}
