/*
 * Posts a name and an avatar string under command 50005 to the main server. Only when the server
 * reports code 0 does it write one of them to local storage, and it does so before notifying the
 * handler. The mode chosen by the caller is copied into the message and also decides which value
 * is stored.
 */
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
 * Saves the user's name or avatar key (the alias) on the server and, on success, mirrors it locally
 * according to mode.
 */
final class LocalSaveTask implements Runnable {
    final String avatar;
    final Context context;
    final Handler handler;
    /**
     * Selects what to store locally on success: 0 for the name, 1 for the avatar. It is also
     * echoed in arg1.
     */
    final int mode;
    final String name;

    LocalSaveTask(Context context, String name, String avatar, int mode, Handler handler) {
        this.context = context;
        this.name = name;
        this.avatar = avatar;
        this.mode = mode;
        this.handler = handler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        RequestInfo requestInfo = ProtoHttpClient.newHeader(this.context, 50005, now);
        LocalSaveRequest.Body body = new LocalSaveRequest.Body();
        // A value that fails ArrayUtils.isNotEmpty is left out of the body, and that field keeps
        // its default. So a call with only a name fills only body.name.
        if (ArrayUtils.isNotEmpty(this.name))
            body.name = this.name;
        if (ArrayUtils.isNotEmpty(this.avatar))
            body.alias = this.avatar;
        LocalSaveRequest request = new LocalSaveRequest();
        request.header = requestInfo;
        request.body = body;
        byte[] reply = ProtoHttpClient.post(request, ServerUrls.mainUrl, 50005, now);
        Message message = Message.obtain();
        // arg1 is set before any branch, so every outcome, success or failure, tells the handler
        // which mode the call was for.
        message.arg1 = this.mode;
        if (reply != null) {
            try {
                LocalSaveResponse response = LocalSaveResponse.parseFrom(reply);
                // Storage is written on the running thread before the message is sent, so the 109
                // handler can already read the new value.
                if (response.header.code == 0) {
                    message.what = 109;
                    // Mode 0 stores the name and mode 1 the avatar as alias, both as sent rather than as
                    // returned. Any other mode still reports 109 but stores nothing locally.
                    if (this.mode == 0)
                        StorageUtils.saveName(this.context, this.name);
                    else if (this.mode == 1)
                        StorageUtils.saveAlias(this.context, this.avatar);
                } else {
                    // On 110 nothing is stored locally, and obj holds the server's message text.
                    message.what = 110;
                    message.obj = response.header.message;
                }
            } catch (InvalidProtocolBufferNanoException e) {
                // Parse errors also leave local storage untouched and report the parser-error
                // string.
                e.printStackTrace();
                message.what = 110;
                message.obj = this.context.getString(R.string.toast_data_parser_error);
            }
        } else {
            message.what = 110;
            message.obj = this.context.getString(R.string.toast_network_error);
        }
        this.handler.sendMessage(message);
    }
}
