package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.rpc.proto.file.model.TripleIntCommitRequest;
import com.rpc.proto.file.model.TripleIntCommitResponse;
import com.protocol.api.Common.RequestInfo;
import com.telvara.situ.R;

/**
 * Sends three ints to the file server and reports in one message: 373 on success, or 374 with a
 * text otherwise.
 */
final class TripleIntCommitTask implements Runnable {
    final Context context;
    final Handler handler;
    final int valuea;
    final int valueb;
    final int valuec;

    TripleIntCommitTask(Context paramContext, int paramInt1,
                        int paramInt2, int paramInt3, Handler paramHandler) {
        this.context = paramContext;
        this.valuea = paramInt1;
        this.valueb = paramInt2;
        this.valuec = paramInt3;
        this.handler = paramHandler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        RequestInfo localRequestInfo = ProtoHttpClient.newHeader(this.context, 52002, now);
        TripleIntCommitRequest request = new TripleIntCommitRequest();
        TripleIntCommitRequest.Body body = new TripleIntCommitRequest.Body();
        body.first = this.valuea;
        body.second = this.valueb;
        body.third = this.valuec;
        request.body = body;
        // The header is set after the body here. What matters is that both are set before post.
        request.header = localRequestInfo;
        // This uses fileUrl, with the same id and timestamp as the header.
        byte[] arrayOfByte = ProtoHttpClient.post(request, ServerUrls.fileUrl, 52002, now);
        Message localMessage = Message.obtain();
        if (arrayOfByte != null) {
            try {
                TripleIntCommitResponse response = TripleIntCommitResponse.parseFrom(arrayOfByte);
                // Success leaves obj empty, so nothing from the reply body is passed on.
                if (response.header.code == 0)
                    localMessage.what = 373;
                else {
                    localMessage.what = 374;
                    localMessage.obj = response.header.message;
                }
            } catch (InvalidProtocolBufferNanoException localInvalidProtocolBufferNanoException) {
                localInvalidProtocolBufferNanoException.printStackTrace();
                localMessage.what = 374;
                localMessage.obj = this.context.getString(R.string.toast_data_parser_error);
            }
        } else {
            localMessage.what = 374;
            localMessage.obj = this.context.getString(R.string.toast_network_error);
        }
        this.handler.sendMessage(localMessage);
    }
}
