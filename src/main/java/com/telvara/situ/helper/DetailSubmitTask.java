/*
 * Posts command 51007 to the chat server rather than the main one, carrying an int and two
 * strings, and reports the result through the handler. Each branch obtains, fills and sends its
 * own Message, so no branch can send fields that another branch set. run waits for post to return
 * before sending anything, so running it on the handler's own thread would hold that thread until
 * the reply arrives.
 */
package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.rpc.proto.chat.model.DetailSubmitRequest;
import com.rpc.proto.chat.model.DetailSubmitResponse;
import com.protocol.api.Common.RequestInfo;
import com.telvara.situ.R;

/**
 * Creates a custom face (folder id, image key and text) on the chat server and reports 361 or 362
 * to the handler, once per run.
 */
final class DetailSubmitTask implements Runnable {
    final Context context;
    final Handler handler;
    final int folderId;
    final String imageKey;
    final String text;

    DetailSubmitTask(Context context, int folderId, String imageKey,
                     String text, Handler handler) {
        this.context = context;
        this.folderId = folderId;
        this.imageKey = imageKey;
        this.text = text;
        this.handler = handler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        RequestInfo requestInfo = ProtoHttpClient.newHeader(this.context, 51007, now);
        DetailSubmitRequest request = new DetailSubmitRequest();
        request.header = requestInfo;
        DetailSubmitRequest.Body body = new DetailSubmitRequest.Body();
        // The folder id goes into kind, the image key into name and the text into tag.
        body.kind = this.folderId;
        body.name = this.imageKey;
        body.tag = this.text;
        request.body = body;
        // The request goes to ServerUrls.chatUrl, not mainUrl, with the same command number and
        // timestamp as the header.
        byte[] reply = ProtoHttpClient.post(request, ServerUrls.chatUrl, 51007, now);
        if (reply != null) {
            try {
                DetailSubmitResponse response = DetailSubmitResponse.parseFrom(reply);
                if (response.header.code == 0) {
                    Message message = Message.obtain();
                    message.what = 361;
                    // Unlike the other tasks, obj holds the body's value field rather than the
                    // whole body, or null when the reply has none. The 361 handler must expect that type.
                    message.obj = response.body == null ? null : response.body.value;
                    this.handler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 362;
                    // A non-zero code forwards the server's message text unchanged as obj for the
                    // 362 handler.
                    message.obj = response.header.message;
                    this.handler.sendMessage(message);
                }
            } catch (InvalidProtocolBufferNanoException e) {
                // Parse failures are logged and reported as 362 with the parser-error string,
                // which keeps them apart from the network-error string used for a null reply.
                e.printStackTrace();
                Message message = Message.obtain();
                message.what = 362;
                message.obj = this.context.getString(R.string.toast_data_parser_error);
                this.handler.sendMessage(message);
            }
        } else {
            // post returned null, which this code treats as a network failure.
            Message message = Message.obtain();
            message.what = 362;
            message.obj = this.context.getString(R.string.toast_network_error);
            this.handler.sendMessage(message);
        }
    }
}
