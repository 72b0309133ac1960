package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.rpc.proto.chat.model.PairIntUpdateRequest;
import com.rpc.proto.chat.model.PairIntUpdateResponse;
import com.protocol.api.Common.RequestInfo;
import com.telvara.situ.R;

/**
 * Sends two ints to the chat server. Each branch obtains and sends its own message, so exactly one
 * 331 (body) or 332 (text) reaches the handler per run.
 */
final class PairIntUpdateTask implements Runnable {
    final Context context;
    final Handler handler;
    final int valuea;
    final int valueb;

    PairIntUpdateTask(Context paramContext, int paramInt1,
                      int paramInt2, Handler paramHandler) {
        this.context = paramContext;
        this.valuea = paramInt1;
        this.valueb = paramInt2;
        this.handler = paramHandler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        // The id and timestamp are reused in post and must stay equal.
        RequestInfo localRequestInfo = ProtoHttpClient.newHeader(this.context, 51004, now);
        PairIntUpdateRequest request = new PairIntUpdateRequest();
        request.header = localRequestInfo;
        PairIntUpdateRequest.Body body = new PairIntUpdateRequest.Body();
        body.first = this.valuea;
        body.second = this.valueb;
        request.body = body;
        // This goes to chatUrl, not mainUrl, as do the other chat-model tasks.
        byte[] arrayOfByte = ProtoHttpClient.post(request, ServerUrls.chatUrl, 51004, now);
        if (arrayOfByte != null) {
            try {
                PairIntUpdateResponse response = PairIntUpdateResponse.parseFrom(arrayOfByte);
                if (response.header.code == 0) {
                    Message localMessage1 = Message.obtain();
                    localMessage1.what = 331;
                    localMessage1.obj = response.body;
                    this.handler.sendMessage(localMessage1);
                } else {
                    Message localMessage2 = Message.obtain();
                    localMessage2.what = 332;
                    localMessage2.obj = response.header.message;
                    this.handler.sendMessage(localMessage2);
                }
            } catch (InvalidProtocolBufferNanoException localInvalidProtocolBufferNanoException) {
                // Parse failures and network failures both use 332. The handler can tell them
                // apart only by the text in obj.
                localInvalidProtocolBufferNanoException.printStackTrace();
                Message localMessage3 = Message.obtain();
                localMessage3.what = 332;
                localMessage3.obj = this.context.getString(R.string.toast_data_parser_error);
                this.handler.sendMessage(localMessage3);
            }
        } else {
            Message localMessage4 = Message.obtain();
            localMessage4.what = 332;
            localMessage4.obj = this.context.getString(R.string.toast_network_error);
            this.handler.sendMessage(localMessage4);
        }
    }
}
