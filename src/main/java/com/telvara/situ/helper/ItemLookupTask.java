package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.rpc.proto.main.model.ItemLookupRequest;
import com.rpc.proto.main.model.ItemLookupResponse;
import com.protocol.api.Common.RequestInfo;
import com.telvara.situ.R;

/**
 * Looks up one item by string on the main server and reports 111 with the body, or 112 with a
 * text, in one message.
 */
final class ItemLookupTask implements Runnable {
    final Context context;
    final Handler handler;
    final String string;

    ItemLookupTask(Context paramContext, String paramString, Handler paramHandler) {
        this.context = paramContext;
        this.string = paramString;
        this.handler = paramHandler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        RequestInfo localRequestInfo = ProtoHttpClient.newHeader(this.context, 50006, now);
        ItemLookupRequest.Body body = new ItemLookupRequest.Body();
        body.value = this.string;
        ItemLookupRequest request = new ItemLookupRequest();
        request.header = localRequestInfo;
        request.body = body;
        // This uses the same id and timestamp as the header above.
        byte[] arrayOfByte = ProtoHttpClient.post(request, ServerUrls.mainUrl, 50006, now);
        Message localMessage = Message.obtain();
        if (arrayOfByte != null) {
            try {
                ItemLookupResponse response = ItemLookupResponse.parseFrom(arrayOfByte);
                // Non-zero codes pass the server's message text on unchanged.
                if (response.header.code == 0) {
                    localMessage.what = 111;
                    localMessage.obj = response.body;
                } else {
                    localMessage.what = 112;
                    localMessage.obj = response.header.message;
                }
            } catch (InvalidProtocolBufferNanoException localInvalidProtocolBufferNanoException) {
                localInvalidProtocolBufferNanoException.printStackTrace();
                localMessage.what = 112;
                localMessage.obj = this.context.getString(R.string.toast_data_parser_error);
            }
        } else {
            // A null reply gives the network error text.
            localMessage.what = 112;
            localMessage.obj = this.context.getString(R.string.toast_network_error);
        }
        this.handler.sendMessage(localMessage);
    }
}
