package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.rpc.proto.main.model.ProfileLoadRequest;
import com.rpc.proto.main.model.ProfileLoadResponse;
import com.protocol.api.Common.RequestInfo;
import com.telvara.situ.R;
import com.telvara.tatalib.c.StorageUtils;

/**
 * Loads the profile and caches it locally before telling the handler: 103 with the body, or 104
 * with a text.
 */
final class ProfileLoadTask implements Runnable {
    final Context context;
    final Handler handler;

    ProfileLoadTask(Context paramContext, Handler paramHandler) {
        this.context = paramContext;
        this.handler = paramHandler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        RequestInfo localRequestInfo = ProtoHttpClient.newHeader(this.context, 50004, now);
        ProfileLoadRequest request = new ProfileLoadRequest();
        request.header = localRequestInfo;
        // No body is set, so only the header is sent.
        byte[] arrayOfByte = ProtoHttpClient.post(request, ServerUrls.mainUrl, 50004, now);
        Message localMessage = Message.obtain();
        if (arrayOfByte != null) {
            try {
                ProfileLoadResponse response = ProfileLoadResponse.parseFrom(arrayOfByte);
                // 103 can carry a null obj when the reply has no body. In that case nothing is
                // cached.
                if (response.header.code == 0) {
                    localMessage.what = 103;
                    localMessage.obj = response.body;
                    ProfileLoadResponse.Body body = response.body;
                    // Storage is written before sendMessage, so the handler can already read the
                    // fresh profile there.
                    if (body != null)
                        StorageUtils.saveProfile(this.context, body.name, body.alias, body.extra);
                } else {
                    localMessage.what = 104;
                    localMessage.obj = response.header.message;
                }
            } catch (InvalidProtocolBufferNanoException localInvalidProtocolBufferNanoException) {
                localInvalidProtocolBufferNanoException.printStackTrace();
                localMessage.what = 104;
                localMessage.obj = this.context.getString(R.string.toast_data_parser_error);
            }
        } else {
            localMessage.what = 104;
            localMessage.obj = this.context.getString(R.string.toast_network_error);
        }
        this.handler.sendMessage(localMessage);
    }
}
