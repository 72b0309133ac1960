package com.telvara.situ;

import com.proto.message.api.model.ImageResponse.ImageUrlResult;
import com.telvara.situ.helper.ImageUrls;

/**
 * The avatar's upload token: message 1 carries it, message 2 the failure text.
 */
class UploadTokenCallback implements ImageUrls.UploadCallback {
    final ProfileActivity activity;

    UploadTokenCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ImageUrlResult imageKeys) {
        activity.handler.obtainMessage(1, imageKeys.tokens[0]).sendToTarget();
    }

    @Override
    public void onFailure(String message) {
        activity.handler.obtainMessage(2, message).sendToTarget();
    }
}
