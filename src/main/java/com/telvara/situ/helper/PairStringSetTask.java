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
 * Sets a key and value on the server. On success it stores the name the server returns, then
 * notifies the handler.
 */
final class PairStringSetTask implements Runnable {
    final Context context;
    final Handler handler;
    final String key;
    final String value;

    PairStringSetTask(Context paramContext, String paramString1, String paramString2, Handler paramHandler) {
        this.context = paramContext;
        this.key = paramString1;
        this.value = paramString2;
        this.handler = paramHandler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        RequestInfo localRequestInfo = ProtoHttpClient.newHeader(this.context, 50003, now);
        PairStringSetRequest.Body body = new PairStringSetRequest.Body();
        body.key = this.key;
        body.value = this.value;
        PairStringSetRequest request = new PairStringSetRequest();
        request.header = localRequestInfo;
        request.body = body;
        byte[] arrayOfByte = ProtoHttpClient.post(request, ServerUrls.mainUrl, 50003, now);
        Message localMessage = Message.obtain();
        if (arrayOfByte != null) {
            try {
                PairStringSetResponse response = PairStringSetResponse.parseFrom(arrayOfByte);
                if (response.header.code == 0) {
                    // The stored name comes from the response, not from key or value. It is saved
                    // before the message is sent, so a 107 handler already finds it in storage. A
                    // reply without a body stores nothing.
                    if (response.body != null)
                        StorageUtils.saveName(this.context, response.body.name);
                    // obj is left empty on success.
                    localMessage.what = 107;
                } else {
                    localMessage.what = 108;
                    localMessage.obj = response.header.message;
                }
            } catch (InvalidProtocolBufferNanoException localInvalidProtocolBufferNanoException) {
                localInvalidProtocolBufferNanoException.printStackTrace();
                localMessage.what = 108;
                localMessage.obj = this.context.getString(R.string.toast_data_parser_error);
            }
        } else {
            localMessage.what = 108;
            localMessage.obj = this.context.getString(R.string.toast_network_error);
        }
        this.handler.sendMessage(localMessage);
    }
}
