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
 * Submits kind, name and tag to the chat server and reports 361 or 362 to the handler, once per
 * run.
 */
final class DetailSubmitTask implements Runnable {
    final Context context;
    final Handler handler;
    final int kind;
    final String name;
    final String tag;

    DetailSubmitTask(Context paramContext, int paramInt, String paramString1,
                     String paramString2, Handler paramHandler) {
        this.context = paramContext;
        this.kind = paramInt;
        this.name = paramString1;
        this.tag = paramString2;
        this.handler = paramHandler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        RequestInfo localRequestInfo = ProtoHttpClient.newHeader(this.context, 51007, now);
        DetailSubmitRequest request = new DetailSubmitRequest();
        request.header = localRequestInfo;
        DetailSubmitRequest.Body body = new DetailSubmitRequest.Body();
        // Fields are set as given, with no emptiness check.
        body.kind = this.kind;
        body.name = this.name;
        body.tag = this.tag;
        request.body = body;
        byte[] arrayOfByte = ProtoHttpClient.post(request, ServerUrls.chatUrl, 51007, now);
        if (arrayOfByte != null) {
            try {
                DetailSubmitResponse response = DetailSubmitResponse.parseFrom(arrayOfByte);
                if (response.header.code == 0) {
                    Message localMessage1 = Message.obtain();
                    localMessage1.what = 361;
                    // Unlike the other tasks, obj holds the body's value field rather than the
                    // whole body, or null when the reply has none. The 361 handler must expect that type.
                    localMessage1.obj = response.body == null ? null : response.body.value;
                    this.handler.sendMessage(localMessage1);
                } else {
                    Message localMessage2 = Message.obtain();
                    localMessage2.what = 362;
                    localMessage2.obj = response.header.message;
                    this.handler.sendMessage(localMessage2);
                }
            } catch (InvalidProtocolBufferNanoException localInvalidProtocolBufferNanoException) {
                localInvalidProtocolBufferNanoException.printStackTrace();
                Message localMessage3 = Message.obtain();
                // 362 is used for server, parse and network errors alike. Only obj differs between
                // them.
                localMessage3.what = 362;
                localMessage3.obj = this.context.getString(R.string.toast_data_parser_error);
                this.handler.sendMessage(localMessage3);
            }
        } else {
            Message localMessage4 = Message.obtain();
            localMessage4.what = 362;
            localMessage4.obj = this.context.getString(R.string.toast_network_error);
            this.handler.sendMessage(localMessage4);
        }
    }
}
