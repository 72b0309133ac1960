package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.rpc.proto.main.model.ToggleRequest;
import com.rpc.proto.main.model.ToggleResponse;
import com.protocol.api.Common.RequestInfo;
import com.telvara.situ.R;

/**
 * Sends a toggle for one type. The handler gets one message per run: 113 on success, or 114 with a
 * text.
 */
final class ToggleTask implements Runnable {
    final Context context;
    final Handler handler;
    final int type;

    ToggleTask(Context paramContext, int paramInt, Handler paramHandler) {
        this.context = paramContext;
        this.type = paramInt;
        this.handler = paramHandler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        RequestInfo localRequestInfo = ProtoHttpClient.newHeader(this.context, 50007, now);
        ToggleRequest.Body body = new ToggleRequest.Body();
        body.type = this.type;
        ToggleRequest request = new ToggleRequest();
        request.header = localRequestInfo;
        request.body = body;
        byte[] arrayOfByte = ProtoHttpClient.post(request, ServerUrls.mainUrl, 50007, now);
        Message localMessage = Message.obtain();
        if (arrayOfByte != null) {
            try {
                ToggleResponse response = ToggleResponse.parseFrom(arrayOfByte);
                // Success carries no obj.
                if (response.header.code == 0)
                    localMessage.what = 113;
                else {
                    localMessage.what = 114;
                    localMessage.obj = response.header.message;
                }
            } catch (InvalidProtocolBufferNanoException localInvalidProtocolBufferNanoException) {
                // Parse failures and null replies both map to 114 and differ only in their text.
                localInvalidProtocolBufferNanoException.printStackTrace();
                localMessage.what = 114;
                localMessage.obj = this.context.getString(R.string.toast_data_parser_error);
            }
        } else {
            localMessage.what = 114;
            localMessage.obj = this.context.getString(R.string.toast_network_error);
        }
        this.handler.sendMessage(localMessage);
    }
}
