/*
 * Posts one user id under command 50007 to the main server and reports through the handler. run
 * builds the request, waits for post, then sets the message fields from the null check, the parse
 * and the header code before a single send.
 */
package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.rpc.proto.main.model.ToggleRequest;
import com.rpc.proto.main.model.ToggleResponse;
import com.protocol.api.Common.RequestInfo;
import com.telvara.situ.R;

/**
 * Sends a friend request to one user. The handler gets one message per run: 113 on success, or 114
 * with a text.
 */
final class ToggleTask implements Runnable {
    final Context context;
    final Handler handler;
    final int userId;

    ToggleTask(Context context, int userId, Handler handler) {
        this.context = context;
        this.userId = userId;
        this.handler = handler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        RequestInfo requestInfo = ProtoHttpClient.newHeader(this.context, 50007, now);
        ToggleRequest.Body body = new ToggleRequest.Body();
        // The user id is written to the body's type field.
        body.type = this.userId;
        ToggleRequest request = new ToggleRequest();
        request.header = requestInfo;
        request.body = body;
        byte[] reply = ProtoHttpClient.post(request, ServerUrls.mainUrl, 50007, now);
        Message message = Message.obtain();
        if (reply != null) {
            try {
                ToggleResponse response = ToggleResponse.parseFrom(reply);
                // On success obj stays null and the reply body is ignored, so the 113 handler
                // learns only that the call succeeded.
                if (response.header.code == 0)
                    message.what = 113;
                else {
                    message.what = 114;
                    message.obj = response.header.message;
                }
            } catch (InvalidProtocolBufferNanoException e) {
                // A malformed reply is logged and becomes 114 with the parser-error string.
                e.printStackTrace();
                message.what = 114;
                message.obj = this.context.getString(R.string.toast_data_parser_error);
            }
        } else {
            // post returned null, which is reported with the network-error string.
            message.what = 114;
            message.obj = this.context.getString(R.string.toast_network_error);
        }
        this.handler.sendMessage(message);
    }
}
