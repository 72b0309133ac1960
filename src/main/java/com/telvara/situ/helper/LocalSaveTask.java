package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.rpc.proto.main.model.LocalSaveRequest;
import com.rpc.proto.main.model.LocalSaveResponse;
import com.protocol.api.Common.RequestInfo;
import com.telvara.situ.R;
import com.telvara.tatalib.c.ArrayUtils;
import com.telvara.tatalib.c.StorageUtils;

/**
 * Saves a name or an alias on the server and, on success, mirrors it locally according to mode.
 */
final class LocalSaveTask implements Runnable {
    final String alias;
    final Context context;
    final Handler handler;
    final int mode;
    final String name;

    LocalSaveTask(Context paramContext, String paramString1, String paramString2, int paramInt, Handler paramHandler) {
        this.context = paramContext;
        this.name = paramString1;
        this.alias = paramString2;
        this.mode = paramInt;
        this.handler = paramHandler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        RequestInfo localRequestInfo = ProtoHttpClient.newHeader(this.context, 50005, now);
        LocalSaveRequest.Body body = new LocalSaveRequest.Body();
        // Empty values are left unset, so only non-empty fields go into the body.
        if (ArrayUtils.isNotEmpty(this.name))
            body.name = this.name;
        if (ArrayUtils.isNotEmpty(this.alias))
            body.alias = this.alias;
        LocalSaveRequest request = new LocalSaveRequest();
        request.header = localRequestInfo;
        request.body = body;
        byte[] arrayOfByte = ProtoHttpClient.post(request, ServerUrls.mainUrl, 50005, now);
        Message localMessage = Message.obtain();
        // arg1 carries the mode on every outcome, so the handler knows which field the reply
        // concerns.
        localMessage.arg1 = this.mode;
        if (arrayOfByte != null) {
            try {
                LocalSaveResponse response = LocalSaveResponse.parseFrom(arrayOfByte);
                if (response.header.code == 0) {
                    localMessage.what = 109;
                    // Mode 0 stores the name and mode 1 the alias, both as sent rather than as
                    // returned. Any other mode still reports 109 but stores nothing locally.
                    if (this.mode == 0)
                        StorageUtils.saveName(this.context, this.name);
                    else if (this.mode == 1)
                        StorageUtils.saveAlias(this.context, this.alias);
                } else {
                    localMessage.what = 110;
                    localMessage.obj = response.header.message;
                }
            } catch (InvalidProtocolBufferNanoException localInvalidProtocolBufferNanoException) {
                localInvalidProtocolBufferNanoException.printStackTrace();
                localMessage.what = 110;
                localMessage.obj = this.context.getString(R.string.toast_data_parser_error);
            }
        } else {
            localMessage.what = 110;
            localMessage.obj = this.context.getString(R.string.toast_network_error);
        }
        this.handler.sendMessage(localMessage);
    }
}
