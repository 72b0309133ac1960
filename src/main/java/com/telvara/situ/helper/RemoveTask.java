package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.rpc.proto.main.model.RemoveRequest;
import com.rpc.proto.main.model.RemoveResponse;
import com.protocol.api.Common.RequestInfo;
import com.telvara.situ.R;

/**
 * Sends a remove request for one int value and reports 117 on success, or 118 with a text.
 */
final class RemoveTask implements Runnable {
    final Context context;
    final Handler handler;
    final int valid;

    RemoveTask(Context paramContext, int paramInt, Handler paramHandler) {
        this.context = paramContext;
        this.valid = paramInt;
        this.handler = paramHandler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        // The id and the timestamp must be the same here and in post.
        RequestInfo localRequestInfo = ProtoHttpClient.newHeader(this.context, 50009, now);
        RemoveRequest.Body body = new RemoveRequest.Body();
        body.value = this.valid;
        RemoveRequest request = new RemoveRequest();
        request.header = localRequestInfo;
        request.body = body;
        byte[] arrayOfByte = ProtoHttpClient.post(request, ServerUrls.mainUrl, 50009, now);
        Message localMessage = Message.obtain();
        if (arrayOfByte != null) {
            try {
                RemoveResponse response = RemoveResponse.parseFrom(arrayOfByte);
                // On success obj stays empty.
                if (response.header.code == 0)
                    localMessage.what = 117;
                else {
                    localMessage.what = 118;
                    localMessage.obj = response.header.message;
                }
            } catch (InvalidProtocolBufferNanoException localInvalidProtocolBufferNanoException) {
                // Parse failures and network failures both report 118.
                localInvalidProtocolBufferNanoException.printStackTrace();
                localMessage.what = 118;
                localMessage.obj = this.context.getString(R.string.toast_data_parser_error);
            }
        } else {
            localMessage.what = 118;
            localMessage.obj = this.context.getString(R.string.toast_network_error);
        }
        this.handler.sendMessage(localMessage);
    }
}
