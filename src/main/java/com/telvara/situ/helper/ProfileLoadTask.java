/*
 * Loads the current profile from the main server with command 50004. On success it stores the
 * returned name, alias and extra fields locally, then sends the handler 103 with the body, or 104
 * with a text on failure. The request carries only a header and no body, since nothing but the
 * context and handler is passed in.
 */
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

final class ProfileLoadTask implements Runnable {
    final Context context;
    final Handler handler;

    ProfileLoadTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        RequestInfo requestInfo = ProtoHttpClient.newHeader(this.context, 50004, now);
        ProfileLoadRequest request = new ProfileLoadRequest();
        request.header = requestInfo;
        // The header-only request goes to post; no Body is built or attached.
        byte[] reply = ProtoHttpClient.post(request, ServerUrls.mainUrl, 50004, now);
        Message message = Message.obtain();
        if (reply != null) {
            try {
                ProfileLoadResponse response = ProfileLoadResponse.parseFrom(reply);
                if (response.header.code == 0) {
                    message.what = 103;
                    message.obj = response.body;
                    // obj is set before the save, but both happen before sendMessage, so the 103
                    // handler finds the profile already stored.
                    ProfileLoadResponse.Body body = response.body;
                    // A reply without a body still yields 103, with obj null and nothing stored.
                    if (body != null)
                        StorageUtils.saveProfile(this.context, body.name, body.alias, body.extra);
                } else {
                    message.what = 104;
                    message.obj = response.header.message;
                }
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
                message.what = 104;
                message.obj = this.context.getString(R.string.toast_data_parser_error);
            }
        } else {
            message.what = 104;
            message.obj = this.context.getString(R.string.toast_network_error);
        }
        this.handler.sendMessage(message);
    }
}
