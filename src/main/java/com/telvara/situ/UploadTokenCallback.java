package com.telvara.situ;

import android.os.Handler;

import com.proto.message.api.model.ImageResponse.ImageUrlResult;
import com.telvara.situ.helper.ImageUrls;

/**
 * The avatar's upload token: message 1 carries it, message 2 the failure text.
 */
class UploadTokenCallback implements ImageUrls.UploadCallback {
    final Handler handler;

    UploadTokenCallback(ProfileActivity activity) {
        this(activity.handler);
    }

    UploadTokenCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(ImageUrlResult imageKeys) {
        handler.obtainMessage(1, imageKeys.tokens[0]).sendToTarget();
    }

    @Override
    public void onFailure(String message) {
        handler.obtainMessage(2, message).sendToTarget();
    }
}
