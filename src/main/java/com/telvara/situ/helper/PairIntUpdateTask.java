/*
 * Posts two ints, a page and a user id, under command 51004 to the chat server and reports the
 * outcome to the handler. The constructor stores the values. run builds the header, fills the
 * body, waits for post and then branches on a null reply, a parse failure and the header code.
 */
package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.rpc.proto.chat.model.PairIntUpdateRequest;
import com.rpc.proto.chat.model.PairIntUpdateResponse;
import com.protocol.api.Common.RequestInfo;
import com.telvara.situ.R;

/**
 * Loads one page of a user's favourite faces from the chat server. Each branch obtains and sends
 * its own message, so exactly one 331 (body) or 332 (text) reaches the handler per run.
 */
final class PairIntUpdateTask implements Runnable {
    final Context context;
    final Handler handler;
    final int page;
    final int userId;

    PairIntUpdateTask(Context context, int page,
                      int userId, Handler handler) {
        this.context = context;
        this.page = page;
        this.userId = userId;
        this.handler = handler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        RequestInfo requestInfo = ProtoHttpClient.newHeader(this.context, 51004, now);
        PairIntUpdateRequest request = new PairIntUpdateRequest();
        request.header = requestInfo;
        PairIntUpdateRequest.Body body = new PairIntUpdateRequest.Body();
        // The page goes into first and the user id into second, the same order the constructor
        // takes them. Both are ints, so swapped arguments at a call site compile and query the
        // wrong page or user. For example, new PairIntUpdateTask(ctx, 2, 500, h) sends first 2 and
        // second 500.
        body.first = this.page;
        body.second = this.userId;
        request.body = body;
        byte[] reply = ProtoHttpClient.post(request, ServerUrls.chatUrl, 51004, now);
        if (reply != null) {
            try {
                PairIntUpdateResponse response = PairIntUpdateResponse.parseFrom(reply);
                if (response.header.code == 0) {
                    Message message = Message.obtain();
                    message.what = 331;
                    // The 331 handler receives the whole parsed body and must cast it to
                    // PairIntUpdateResponse.Body.
                    message.obj = response.body;
                    this.handler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 332;
                    message.obj = response.header.message;
                    this.handler.sendMessage(message);
                }
            } catch (InvalidProtocolBufferNanoException e) {
                // The parse error is only printed; the handler gets the parser-error string
                // instead.
                e.printStackTrace();
                Message message = Message.obtain();
                message.what = 332;
                message.obj = this.context.getString(R.string.toast_data_parser_error);
                this.handler.sendMessage(message);
            }
        } else {
            // A null reply from post maps to the network-error string.
            Message message = Message.obtain();
            message.what = 332;
            message.obj = this.context.getString(R.string.toast_network_error);
            this.handler.sendMessage(message);
        }
    }
}
