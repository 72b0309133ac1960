package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.rpc.proto.main.model.PairStringSetRequest;
import com.rpc.proto.main.model.PairStringSetResponse;
import com.protocol.api.Common.RequestInfo;
import com.telvara.situ.R;
import com.telvara.tatalib.c.StorageUtils;

/**
 * Binds the phone number with its verification code on the server. On success it stores the name
 * the server returns, then notifies the handler.
 */
final class PairStringSetTask implements Runnable {
    final Context context;
    final Handler handler;
    final String phoneNumber;
    final String verifyCode;

    PairStringSetTask(Context context, String phoneNumber, String verifyCode, Handler handler) {
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.verifyCode = verifyCode;
        this.handler = handler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        RequestInfo requestInfo = ProtoHttpClient.newHeader(this.context, 50003, now);
        PairStringSetRequest.Body body = new PairStringSetRequest.Body();
        body.key = this.phoneNumber;
        body.value = this.verifyCode;
        PairStringSetRequest request = new PairStringSetRequest();
        request.header = requestInfo;
        request.body = body;
        byte[] reply = ProtoHttpClient.post(request, ServerUrls.mainUrl, 50003, now);
        Message message = Message.obtain();
        if (reply != null) {
            try {
                PairStringSetResponse response = PairStringSetResponse.parseFrom(reply);
                if (response.header.code == 0) {
                    // The stored name comes from the response, not from the phone number or code. It is saved
                    // before the message is sent, so a 107 handler already finds it in storage. A
                    // reply without a body stores nothing.
                    if (response.body != null)
                        StorageUtils.saveName(this.context, response.body.name);
                    // obj is left empty on success.
                    message.what = 107;
                } else {
                    message.what = 108;
                    message.obj = response.header.message;
                }
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
                message.what = 108;
                message.obj = this.context.getString(R.string.toast_data_parser_error);
            }
        } else {
            message.what = 108;
            message.obj = this.context.getString(R.string.toast_network_error);
        }
        this.handler.sendMessage(message);
    }
}
