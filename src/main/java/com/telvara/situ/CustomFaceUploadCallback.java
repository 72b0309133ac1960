package com.telvara.situ;

import com.proto.message.api.model.ImageResponse.ImageUrlResult;
import com.telvara.situ.helper.ImageUrls;

/**
 * The new face's upload token: message 1 carries the token of the first key, 2 the failure text.
 */
class CustomFaceUploadCallback implements ImageUrls.UploadCallback {
    final CustomFaceActivity activity;

    CustomFaceUploadCallback(CustomFaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ImageUrlResult imageKeys) {
        activity.resultHandler.obtainMessage(1, imageKeys.tokens[0]).sendToTarget();
    }

    @Override
    public void onFailure(String message) {
        activity.resultHandler.obtainMessage(2, message).sendToTarget();
    }
}
