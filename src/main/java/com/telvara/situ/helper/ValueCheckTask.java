/*
 * Posts one user id under command 50008 to the main server and converts the outcome into a single
 * handler message. run does the blocking post itself, then checks for a null reply, parses the
 * bytes and branches on the header code.
 */
package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.rpc.proto.main.model.ValueCheckRequest;
import com.rpc.proto.main.model.ValueCheckResponse;
import com.protocol.api.Common.RequestInfo;
import com.telvara.situ.R;

/**
 * Accepts the friend request from one user and reports 115 or 116 to the handler in a single
 * message.
 */
final class ValueCheckTask implements Runnable {
    final Context context;
    final Handler handler;
    final int userId;

    ValueCheckTask(Context context, int userId, Handler handler) {
        this.context = context;
        this.userId = userId;
        this.handler = handler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        // newHeader and post both receive command 50008 and the same now, so any change to either
        // value belongs in both calls.
        RequestInfo requestInfo = ProtoHttpClient.newHeader(this.context, 50008, now);
        ValueCheckRequest.Body body = new ValueCheckRequest.Body();
        // The user id goes into the body's value field.
        body.value = this.userId;
        ValueCheckRequest request = new ValueCheckRequest();
        request.header = requestInfo;
        request.body = body;
        byte[] reply = ProtoHttpClient.post(request, ServerUrls.mainUrl, 50008, now);
        Message message = Message.obtain();
        if (reply != null) {
            try {
                ValueCheckResponse response = ValueCheckResponse.parseFrom(reply);
                // Success leaves obj null; only the failure code carries text.
                if (response.header.code == 0)
                    message.what = 115;
                else {
                    message.what = 116;
                    message.obj = response.header.message;
                }
            } catch (InvalidProtocolBufferNanoException e) {
                // A malformed reply is logged and reported as 116 with the parser-error string.
                e.printStackTrace();
                message.what = 116;
                message.obj = this.context.getString(R.string.toast_data_parser_error);
            }
        } else {
            // No reply at all is reported as 116 with the network-error string. So on failure the
            // handler shows one of three texts: the server's message, the parser error or the
            // network error.
            message.what = 116;
            message.obj = this.context.getString(R.string.toast_network_error);
        }
        this.handler.sendMessage(message);
    }
}
