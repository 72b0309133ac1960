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
 * Sends one int for checking and reports 115 or 116 to the handler in a single message.
 */
final class ValueCheckTask implements Runnable {
    final Context context;
    final Handler handler;
    final int valid;

    ValueCheckTask(Context paramContext, int paramInt, Handler paramHandler) {
        this.context = paramContext;
        this.valid = paramInt;
        this.handler = paramHandler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        RequestInfo localRequestInfo = ProtoHttpClient.newHeader(this.context, 50008, now);
        ValueCheckRequest.Body body = new ValueCheckRequest.Body();
        // The field named valid goes into the body's value field.
        body.value = this.valid;
        ValueCheckRequest request = new ValueCheckRequest();
        request.header = localRequestInfo;
        request.body = body;
        byte[] arrayOfByte = ProtoHttpClient.post(request, ServerUrls.mainUrl, 50008, now);
        Message localMessage = Message.obtain();
        if (arrayOfByte != null) {
            try {
                ValueCheckResponse response = ValueCheckResponse.parseFrom(arrayOfByte);
                // Only code 0 passes. Success carries no obj, and failure carries the server's
                // message.
                if (response.header.code == 0)
                    localMessage.what = 115;
                else {
                    localMessage.what = 116;
                    localMessage.obj = response.header.message;
                }
            } catch (InvalidProtocolBufferNanoException localInvalidProtocolBufferNanoException) {
                localInvalidProtocolBufferNanoException.printStackTrace();
                localMessage.what = 116;
                localMessage.obj = this.context.getString(R.string.toast_data_parser_error);
            }
        } else {
            // A null result from post becomes the network error text.
            localMessage.what = 116;
            localMessage.obj = this.context.getString(R.string.toast_network_error);
        }
        this.handler.sendMessage(localMessage);
    }
}
