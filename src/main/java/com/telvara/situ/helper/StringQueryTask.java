package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.rpc.proto.main.model.StringQueryRequest;
import com.rpc.proto.main.model.StringQueryResponse;
import com.protocol.api.Common.RequestInfo;
import com.telvara.situ.R;

/**
 * Sends one string query and always reports back once: 105 carrying the response body, or 106
 * carrying a text to show.
 */
final class StringQueryTask implements Runnable {
    final Context context;
    final Handler handler;
    final String string;

    StringQueryTask(Context paramContext, String paramString, Handler paramHandler) {
        this.context = paramContext;
        this.string = paramString;
        this.handler = paramHandler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        // The id and timestamp here must match the ones passed to post below.
        RequestInfo localRequestInfo = ProtoHttpClient.newHeader(this.context, 50002, now);
        StringQueryRequest.Body body = new StringQueryRequest.Body();
        body.value = this.string;
        StringQueryRequest request = new StringQueryRequest();
        request.header = localRequestInfo;
        request.body = body;
        byte[] arrayOfByte = ProtoHttpClient.post(request, ServerUrls.mainUrl, 50002, now);
        Message localMessage = Message.obtain();
        if (arrayOfByte != null) {
            try {
                StringQueryResponse response = StringQueryResponse.parseFrom(arrayOfByte);
                // Only code 0 counts as success. Any other code forwards the server's own message
                // text.
                if (response.header.code == 0) {
                    localMessage.what = 105;
                    localMessage.obj = response.body;
                } else {
                    localMessage.what = 106;
                    localMessage.obj = response.header.message;
                }
            } catch (InvalidProtocolBufferNanoException localInvalidProtocolBufferNanoException) {
                localInvalidProtocolBufferNanoException.printStackTrace();
                localMessage.what = 106;
                localMessage.obj = this.context.getString(R.string.toast_data_parser_error);
            }
        } else {
            // A null reply becomes the network error text.
            localMessage.what = 106;
            localMessage.obj = this.context.getString(R.string.toast_network_error);
        }
        this.handler.sendMessage(localMessage);
    }
}
