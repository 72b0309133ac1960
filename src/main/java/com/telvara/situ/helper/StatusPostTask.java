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
 * Posts a status text and type to the chat server. The handler gets 371 with the body, or 372 with
 * an error text.
 */
final class StatusPostTask implements Runnable {
    final Context context;
    final Handler handler;
    final String string;
    final int type;

    StatusPostTask(Context paramContext, String paramString,
                   int paramInt, Handler paramHandler) {
        this.context = paramContext;
        this.string = paramString;
        this.type = paramInt;
        this.handler = paramHandler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        RequestInfo localRequestInfo = ProtoHttpClient.newHeader(this.context, 51008, now);
        StatusPostRequest request = new StatusPostRequest();
        request.header = localRequestInfo;
        StatusPostRequest.Body body = new StatusPostRequest.Body();
        body.text = this.string;
        body.type = this.type;
        request.body = body;
        // The outer catch turns any other exception from the post, or from the handling below,
        // into a 372. This way the handler still hears back once.
        try {
            byte[] arrayOfByte = ProtoHttpClient.post(request, ServerUrls.chatUrl, 51008, now);
            if (arrayOfByte != null) {
                try {
                    StatusPostResponse response = StatusPostResponse.parseFrom(arrayOfByte);
                    if (response.header.code == 0) {
                        Message localMessage1 = Message.obtain();
                        localMessage1.what = 371;
                        localMessage1.obj = response.body;
                        this.handler.sendMessage(localMessage1);
                    } else {
                        Message localMessage2 = Message.obtain();
                        localMessage2.what = 372;
                        localMessage2.obj = response.header.message;
                        this.handler.sendMessage(localMessage2);
                    }
                } catch (InvalidProtocolBufferNanoException localInvalidProtocolBufferNanoException) {
                    localInvalidProtocolBufferNanoException.printStackTrace();
                    Message localMessage3 = Message.obtain();
                    localMessage3.what = 372;
                    localMessage3.obj = this.context.getString(R.string.toast_data_parser_error);
                    this.handler.sendMessage(localMessage3);
                }
            } else {
                Message localMessage4 = Message.obtain();
                localMessage4.what = 372;
                localMessage4.obj = this.context.getString(R.string.toast_network_error);
                this.handler.sendMessage(localMessage4);
            }
        } catch (Exception localException) {
            Message localMessage5 = Message.obtain();
            localMessage5.what = 372;
            localMessage5.obj = this.context.getString(R.string.toast_network_error);
            this.handler.sendMessage(localMessage5);
        }
    }
}
