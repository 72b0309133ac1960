package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.rpc.proto.main.model.ConfigFetchRequest;
import com.rpc.proto.main.model.ConfigFetchResponse;
import com.protocol.api.Common.RequestInfo;
import com.telvara.situ.R;

/**
 * Sends a config fetch request for one type and always sends the handler exactly one message: 135
 * with the response body, or 136 with a text to show.
 */
final class ConfigFetchTask implements Runnable {
    final Context context;
    final Handler handler;
    final int type;

    ConfigFetchTask(Context paramContext, int paramInt, Handler paramHandler) {
        this.context = paramContext;
        this.type = paramInt;
        this.handler = paramHandler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        // The same id and timestamp go to newHeader and to post below, so change both together.
        RequestInfo localRequestInfo = ProtoHttpClient.newHeader(this.context, 50018, now);
        ConfigFetchRequest.Body body = new ConfigFetchRequest.Body();
        body.type = this.type;
        ConfigFetchRequest request = new ConfigFetchRequest();
        request.header = localRequestInfo;
        request.body = body;
        byte[] arrayOfByte = ProtoHttpClient.post(request, ServerUrls.mainUrl, 50018, now);
        Message localMessage = Message.obtain();
        // A null reply is reported as a network error. A reply that fails to parse is reported as
        // a data error.
        if (arrayOfByte != null) {
            try {
                ConfigFetchResponse response = ConfigFetchResponse.parseFrom(arrayOfByte);
                if (response.header.code == 0) {
                    localMessage.what = 135;
                    localMessage.obj = response.body;
                } else {
                    localMessage.what = 136;
                    localMessage.obj = response.header.message;
                }
            } catch (InvalidProtocolBufferNanoException localInvalidProtocolBufferNanoException) {
                localInvalidProtocolBufferNanoException.printStackTrace();
                localMessage.what = 136;
                localMessage.obj = this.context.getString(R.string.toast_data_parser_error);
            }
        } else {
            localMessage.what = 136;
            localMessage.obj = this.context.getString(R.string.toast_network_error);
        }
        this.handler.sendMessage(localMessage);
    }
}
