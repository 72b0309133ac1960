package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.rpc.proto.main.model.BatchUploadRequest;
import com.rpc.proto.main.model.BatchUploadResponse;
import com.protocol.api.Common.RequestInfo;
import com.telvara.situ.R;

/**
 * Uploads all names in one request and sends the handler exactly one message: 137 on success, or
 * 138 with a text on any failure.
 */
final class BatchUploadTask implements Runnable {
    final Context context;
    final Handler handler;
    final String[] names;

    BatchUploadTask(Context paramContext, String[] paramArrayOfString, Handler paramHandler) {
        this.context = paramContext;
        this.names = paramArrayOfString;
        this.handler = paramHandler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        RequestInfo localRequestInfo = ProtoHttpClient.newHeader(this.context, 50019, now);
        BatchUploadRequest.Body body = new BatchUploadRequest.Body();
        body.names = this.names;
        BatchUploadRequest request = new BatchUploadRequest();
        request.header = localRequestInfo;
        request.body = body;
        byte[] arrayOfByte = ProtoHttpClient.post(request, ServerUrls.mainUrl, 50019, now);
        Message localMessage = Message.obtain();
        if (arrayOfByte != null) {
            try {
                BatchUploadResponse response = BatchUploadResponse.parseFrom(arrayOfByte);
                // A success sets no obj, so a handler for 137 has nothing to read from it.
                if (response.header.code == 0)
                    localMessage.what = 137;
                else {
                    localMessage.what = 138;
                    localMessage.obj = response.header.message;
                }
            } catch (InvalidProtocolBufferNanoException localInvalidProtocolBufferNanoException) {
                localInvalidProtocolBufferNanoException.printStackTrace();
                localMessage.what = 138;
                localMessage.obj = this.context.getString(R.string.toast_data_parser_error);
            }
        } else {
            // A null result from post gets the network error text, which is distinct from the
            // parser error text above.
            localMessage.what = 138;
            localMessage.obj = this.context.getString(R.string.toast_network_error);
        }
        this.handler.sendMessage(localMessage);
    }
}
