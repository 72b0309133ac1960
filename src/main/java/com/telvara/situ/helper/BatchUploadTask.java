/*
 * A Runnable that posts an array of strings to the main server under command 50019 and maps the
 * outcome to a handler message. The constructor only stores its arguments, and run does the
 * blocking post. The handler then delivers the message on its own looper's thread, so run can
 * execute on a worker thread while the result is handled elsewhere.
 */
package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.rpc.proto.main.model.BatchUploadRequest;
import com.rpc.proto.main.model.BatchUploadResponse;
import com.protocol.api.Common.RequestInfo;
import com.telvara.situ.R;

/**
 * Uploads all phone-book numbers in one request and sends the handler exactly one message: 137 on
 * success, or 138 with a text on any failure.
 */
final class BatchUploadTask implements Runnable {
    final Context context;
    final Handler handler;
    final String[] phoneNumbers;

    BatchUploadTask(Context context, String[] phoneNumbers, Handler handler) {
        this.context = context;
        this.phoneNumbers = phoneNumbers;
        this.handler = handler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        // newHeader and post both receive the same now and the same 50019, so a change to either
        // value must be made in both calls.
        RequestInfo requestInfo = ProtoHttpClient.newHeader(this.context, 50019, now);
        BatchUploadRequest.Body body = new BatchUploadRequest.Body();
        // The caller's array is stored in the body by reference, not copied.
        body.names = this.phoneNumbers;
        BatchUploadRequest request = new BatchUploadRequest();
        request.header = requestInfo;
        request.body = body;
        // A null reply is treated as a network failure; any bytes returned are parsed below.
        byte[] reply = ProtoHttpClient.post(request, ServerUrls.mainUrl, 50019, now);
        Message message = Message.obtain();
        if (reply != null) {
            try {
                BatchUploadResponse response = BatchUploadResponse.parseFrom(reply);
                // A header code of 0 means success. On success obj stays null, since obtain
                // returns a cleared message; any other code passes the server's own message text
                // on as obj.
                if (response.header.code == 0)
                    message.what = 137;
                else {
                    message.what = 138;
                    message.obj = response.header.message;
                }
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
                message.what = 138;
                message.obj = this.context.getString(R.string.toast_data_parser_error);
            }
        } else {
            message.what = 138;
            message.obj = this.context.getString(R.string.toast_network_error);
        }
        // One send after the if/else covers every branch above, each of which has set what on the
        // one message obtained earlier.
        this.handler.sendMessage(message);
    }
}
