/*
 * Posts three ints under command 52002 to the file server, the one task in this package that uses
 * ServerUrls.fileUrl, and reports back in one message. run fills the header and a three-field
 * body, waits for post, then maps the null check, the parse and the header code onto what and obj.
 */
package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.rpc.proto.file.model.TripleIntCommitRequest;
import com.rpc.proto.file.model.TripleIntCommitResponse;
import com.protocol.api.Common.RequestInfo;
import com.telvara.situ.R;

/**
 * Sends the do-not-disturb mode of one chat (target id, chat type) to the file server and reports
 * in one message: 373 on success, or 374 with a text otherwise.
 */
final class TripleIntCommitTask implements Runnable {
    final Context context;
    final Handler handler;
    final int targetId;
    final int chatType;
    final int mode;

    TripleIntCommitTask(Context context, int targetId,
                        int chatType, int mode, Handler handler) {
        this.context = context;
        this.targetId = targetId;
        this.chatType = chatType;
        this.mode = mode;
        this.handler = handler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        RequestInfo requestInfo = ProtoHttpClient.newHeader(this.context, 52002, now);
        TripleIntCommitRequest request = new TripleIntCommitRequest();
        TripleIntCommitRequest.Body body = new TripleIntCommitRequest.Body();
        // Target id, chat type and mode map to first, second and third, in the constructor's
        // order. All three are ints, so an argument swap at a call site still compiles. For
        // example, new TripleIntCommitTask(ctx, 42, 1, 0, h) sends first 42, second 1 and third 0.
        body.first = this.targetId;
        body.second = this.chatType;
        body.third = this.mode;
        // The body is set before the header here; the order does not matter because nothing is
        // sent until post.
        request.body = body;
        request.header = requestInfo;
        byte[] reply = ProtoHttpClient.post(request, ServerUrls.fileUrl, 52002, now);
        Message message = Message.obtain();
        if (reply != null) {
            try {
                TripleIntCommitResponse response = TripleIntCommitResponse.parseFrom(reply);
                // Code 0 gives 373 with obj left null.
                if (response.header.code == 0)
                    message.what = 373;
                else {
                    message.what = 374;
                    message.obj = response.header.message;
                }
            } catch (InvalidProtocolBufferNanoException e) {
                // Parse failures are logged and reported as 374 with the parser-error string.
                e.printStackTrace();
                message.what = 374;
                message.obj = this.context.getString(R.string.toast_data_parser_error);
            }
        } else {
            // A null reply is reported as 374 with the network-error string.
            message.what = 374;
            message.obj = this.context.getString(R.string.toast_network_error);
        }
        this.handler.sendMessage(message);
    }
}
