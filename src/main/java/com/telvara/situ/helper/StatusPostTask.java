/*
 * Posts a keyword and an int type under command 51008 to the chat server and turns the reply into
 * a handler message. The usual null, parse and header-code handling sits inside an outer catch of
 * Exception. So an exception thrown in that block, including from post, still produces a 372
 * message rather than leaving run.
 */
package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.rpc.proto.chat.model.StatusPostRequest;
import com.rpc.proto.chat.model.StatusPostResponse;
import com.protocol.api.Common.RequestInfo;
import com.telvara.situ.R;

/**
 * Searches faces by keyword and type on the chat server. The handler gets 371 with the body, or 372
 * with an error text.
 */
final class StatusPostTask implements Runnable {
    final Context context;
    final Handler handler;
    final String keyword;
    final int type;

    StatusPostTask(Context context, String keyword,
                   int type, Handler handler) {
        this.context = context;
        this.keyword = keyword;
        this.type = type;
        this.handler = handler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        RequestInfo requestInfo = ProtoHttpClient.newHeader(this.context, 51008, now);
        StatusPostRequest request = new StatusPostRequest();
        request.header = requestInfo;
        StatusPostRequest.Body body = new StatusPostRequest.Body();
        // The keyword goes into text and the type into type. No check is made on the keyword here.
        body.text = this.keyword;
        body.type = this.type;
        request.body = body;
        // The outer try covers the post, the parse and all three branches.
        try {
            byte[] reply = ProtoHttpClient.post(request, ServerUrls.chatUrl, 51008, now);
            if (reply != null) {
                try {
                    StatusPostResponse response = StatusPostResponse.parseFrom(reply);
                    if (response.header.code == 0) {
                        Message message = Message.obtain();
                        message.what = 371;
                        // The full parsed body goes to the 371 handler, which must cast it to
                        // StatusPostResponse.Body.
                        message.obj = response.body;
                        this.handler.sendMessage(message);
                    } else {
                        Message message = Message.obtain();
                        message.what = 372;
                        message.obj = response.header.message;
                        this.handler.sendMessage(message);
                    }
                } catch (InvalidProtocolBufferNanoException e) {
                    // Only InvalidProtocolBufferNanoException lands here; it is logged and
                    // reported with the parser-error text.
                    e.printStackTrace();
                    Message message = Message.obtain();
                    message.what = 372;
                    message.obj = this.context.getString(R.string.toast_data_parser_error);
                    this.handler.sendMessage(message);
                }
            } else {
                Message message = Message.obtain();
                message.what = 372;
                message.obj = this.context.getString(R.string.toast_network_error);
                this.handler.sendMessage(message);
            }
        } catch (Exception e) {
            Message message = Message.obtain();
            message.what = 372;
            message.obj = this.context.getString(R.string.toast_network_error);
            this.handler.sendMessage(message);
        }
    }
}
