/*
 * Posts the query string to the main server under command 50006 and converts the reply into a
 * single handler message. run is synchronous: it builds the request, waits for post, parses the
 * bytes and then sends either the body or a display string.
 */
package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.rpc.proto.main.model.ItemLookupRequest;
import com.rpc.proto.main.model.ItemLookupResponse;
import com.protocol.api.Common.RequestInfo;
import com.telvara.situ.R;

/**
 * Searches users by the query on the main server and reports 111 with the body, or 112 with a
 * text, in one message.
 */
final class ItemLookupTask implements Runnable {
    final Context context;
    final Handler handler;
    final String query;

    ItemLookupTask(Context context, String query, Handler handler) {
        this.context = context;
        this.query = query;
        this.handler = handler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        RequestInfo requestInfo = ProtoHttpClient.newHeader(this.context, 50006, now);
        ItemLookupRequest.Body body = new ItemLookupRequest.Body();
        // The query is sent as given in the body's value field. No trimming or empty check happens
        // here.
        body.value = this.query;
        ItemLookupRequest request = new ItemLookupRequest();
        request.header = requestInfo;
        request.body = body;
        byte[] reply = ProtoHttpClient.post(request, ServerUrls.mainUrl, 50006, now);
        Message message = Message.obtain();
        if (reply != null) {
            try {
                ItemLookupResponse response = ItemLookupResponse.parseFrom(reply);
                if (response.header.code == 0) {
                    message.what = 111;
                    // On success obj is the parsed body object, which the 111 handler must cast.
                    // If the reply had no body, obj is null.
                    message.obj = response.body;
                } else {
                    message.what = 112;
                    message.obj = response.header.message;
                }
            } catch (InvalidProtocolBufferNanoException e) {
                // The stack trace only reaches the log; the handler sees just the parser-error
                // string.
                e.printStackTrace();
                message.what = 112;
                message.obj = this.context.getString(R.string.toast_data_parser_error);
            }
        } else {
            message.what = 112;
            message.obj = this.context.getString(R.string.toast_network_error);
        }
        this.handler.sendMessage(message);
    }
}
