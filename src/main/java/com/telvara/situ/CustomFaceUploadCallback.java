package com.telvara.situ;

/**
 * The new face's upload token: as for the avatar, to the face maker's handler.
 */
class CustomFaceUploadCallback extends UploadTokenCallback {

    CustomFaceUploadCallback(CustomFaceActivity activity) {
        super(activity.resultHandler);
    }
}
