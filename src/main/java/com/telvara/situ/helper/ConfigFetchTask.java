/*
 * Posts command 50018 with a single int to the main server and turns the reply into one handler
 * message. The constructor just stores the arguments. run builds the header and body, waits for
 * the post, parses the reply and picks the message fields from the header code.
 */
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
 * Loads the member list of one group and always sends the handler exactly one message: 135
 * with the response body, or 136 with a text to show.
 */
final class ConfigFetchTask implements Runnable {
    final Context context;
    final Handler handler;
    final int groupId;

    ConfigFetchTask(Context context, int groupId, Handler handler) {
        this.context = context;
        this.groupId = groupId;
        this.handler = handler;
    }

    public void run() {
        long now = System.currentTimeMillis();
        RequestInfo requestInfo = ProtoHttpClient.newHeader(this.context, 50018, now);
        ConfigFetchRequest.Body body = new ConfigFetchRequest.Body();
        // The group id is sent in the body's type field.
        body.type = this.groupId;
        ConfigFetchRequest request = new ConfigFetchRequest();
        request.header = requestInfo;
        request.body = body;
        byte[] reply = ProtoHttpClient.post(request, ServerUrls.mainUrl, 50018, now);
        Message message = Message.obtain();
        if (reply != null) {
            try {
                ConfigFetchResponse response = ConfigFetchResponse.parseFrom(reply);
                // Code 0 is success. The failure code 136 is the success code plus one, the same
                // pattern the other tasks in this package follow.
                if (response.header.code == 0) {
                    message.what = 135;
                    // The whole parsed body is handed over as obj, so the 135 handler must cast it
                    // to ConfigFetchResponse.Body. It is null if the reply carried no body.
                    message.obj = response.body;
                } else {
                    message.what = 136;
                    message.obj = response.header.message;
                }
            } catch (InvalidProtocolBufferNanoException e) {
                // A malformed reply is logged and reported with the parser-error string rather
                // than the network one, so the two failures stay distinguishable.
                e.printStackTrace();
                message.what = 136;
                message.obj = this.context.getString(R.string.toast_data_parser_error);
            }
        } else {
            message.what = 136;
            message.obj = this.context.getString(R.string.toast_network_error);
        }
        this.handler.sendMessage(message);
    }
}
