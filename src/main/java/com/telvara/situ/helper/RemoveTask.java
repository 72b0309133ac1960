/*
 * Posts a single user id under command 50009 to the main server and reports the outcome once
 * through the handler. run builds the header and body, waits for post, then chooses what and obj
 * from the null check, the parse and the header code.
 */
package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.rpc.proto.main.model.RemoveRequest;
import com.rpc.proto.main.model.RemoveResponse;
import com.protocol.api.Common.RequestInfo;
import com.telvara.situ.R;

/**
 * Rejects the friend request from one user and reports 117 on success, or 118 with a text.
 */
final class RemoveTask implements Runnable {
    final Context context;
    final Handler handler;
    final int userId;

    RemoveTask(Context context, int userId, Handler handler) {
        this.context = context;
        this.userId = userId;
        this.handler = handler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        RequestInfo requestInfo = ProtoHttpClient.newHeader(this.context, 50009, now);
        RemoveRequest.Body body = new RemoveRequest.Body();
        // The user id is sent in the body's value field.
        body.value = this.userId;
        RemoveRequest request = new RemoveRequest();
        request.header = requestInfo;
        request.body = body;
        byte[] reply = ProtoHttpClient.post(request, ServerUrls.mainUrl, 50009, now);
        Message message = Message.obtain();
        if (reply != null) {
            try {
                RemoveResponse response = RemoveResponse.parseFrom(reply);
                // Code 0 yields 117 with obj left null; the response body is never read.
                if (response.header.code == 0)
                    message.what = 117;
                else {
                    // Any other code passes the server's text through as obj.
                    message.what = 118;
                    message.obj = response.header.message;
                }
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
                message.what = 118;
                message.obj = this.context.getString(R.string.toast_data_parser_error);
            }
        } else {
            // A null reply is reported with the network-error string, distinct from the
            // parser-error string used above.
            message.what = 118;
            message.obj = this.context.getString(R.string.toast_network_error);
        }
        this.handler.sendMessage(message);
    }
}
