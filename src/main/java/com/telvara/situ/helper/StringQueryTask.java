/*
 * Posts a phone number string under command 50002 to the main server and maps the reply to a
 * handler message. run does all the work synchronously: it builds the header and body, waits for
 * post, parses the reply, then chooses what and obj from the header code.
 */
package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.rpc.proto.main.model.StringQueryRequest;
import com.rpc.proto.main.model.StringQueryResponse;
import com.protocol.api.Common.RequestInfo;
import com.telvara.situ.R;

/**
 * Asks for a verification code for the phone number and always reports back once: 105 carrying the
 * response body, or 106 carrying a text to show.
 */
final class StringQueryTask implements Runnable {
    final Context context;
    final Handler handler;
    final String phoneNumber;

    StringQueryTask(Context context, String phoneNumber, Handler handler) {
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.handler = handler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        RequestInfo requestInfo = ProtoHttpClient.newHeader(this.context, 50002, now);
        StringQueryRequest.Body body = new StringQueryRequest.Body();
        // The phone number is placed in the body's value field as given, with no formatting or
        // validation here.
        body.value = this.phoneNumber;
        StringQueryRequest request = new StringQueryRequest();
        request.header = requestInfo;
        request.body = body;
        byte[] reply = ProtoHttpClient.post(request, ServerUrls.mainUrl, 50002, now);
        Message message = Message.obtain();
        if (reply != null) {
            try {
                StringQueryResponse response = StringQueryResponse.parseFrom(reply);
                if (response.header.code == 0) {
                    message.what = 105;
                    // The 105 handler receives the whole parsed body and casts it; the header is
                    // not passed on.
                    message.obj = response.body;
                } else {
                    message.what = 106;
                    message.obj = response.header.message;
                }
            } catch (InvalidProtocolBufferNanoException e) {
                // Parse failures are logged and become 106 with the parser-error string, not the
                // server's text.
                e.printStackTrace();
                message.what = 106;
                message.obj = this.context.getString(R.string.toast_data_parser_error);
            }
        } else {
            message.what = 106;
            message.obj = this.context.getString(R.string.toast_network_error);
        }
        // A single send after the if/else means every path above must set what on the one message
        // obtained before the branch.
        this.handler.sendMessage(message);
    }
}
