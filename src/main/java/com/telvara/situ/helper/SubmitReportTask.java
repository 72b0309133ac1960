/*
 * Posts a report request (command 50017) on a worker thread and tells the handler the outcome. It
 * sends what 133 on success, or what 134 with a String message on a server error, a parse failure
 * or no reply. The caller's mode rides along in arg1 either way.
 */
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
	final int groupId;
	final String groupName;
	final String avatar;
	final String nickname;
	final Handler handler;
	final int mode;

	SubmitReportTask(Context ctx, int groupId, String groupName, String avatar, String nickname, int mode, Handler h) {
		context = ctx;
		this.groupId = groupId;
		this.groupName = groupName;
		this.nickname = nickname;
		this.avatar = avatar;
		this.mode = mode;
		handler = h;
	}

	@Override
	public void run() {
        long timestamp = System.currentTimeMillis();
        RequestInfo requestInfo = ProtoHttpClient.newHeader(context, 50017, timestamp);
		ReportRequest.Body body = new ReportRequest.Body();
		// The fields are filled as the code maps them: groupId goes to type, groupName to
		// targetId, avatar to extra and nickname to content.
		body.type = groupId;
		body.targetId = groupName;
		body.extra = avatar;
		body.content = nickname;
		ReportRequest request = new ReportRequest();
		request.header = requestInfo;
		request.body = body;
		byte[] reply = ProtoHttpClient.post(request, ServerUrls.mainUrl, 50017, timestamp);
		Message msg = Message.obtain();
		// Set before the reply is checked, so success and failure messages both carry mode.
		msg.arg1 = mode;
		if (reply!=null) {
			try {
				ReportResponse response = ReportResponse.parseFrom(reply);
				// Success carries no obj; only failures attach a message.
				if (response.status.code == 0) {
					msg.what = 133;
				} else {
					msg.what = 134;
					msg.obj = response.status.message;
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
