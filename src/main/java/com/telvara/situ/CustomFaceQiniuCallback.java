package com.telvara.situ;

/**
 * End of the face picture upload to the image store: as for the avatar, to the face maker's handler.
 */
class CustomFaceQiniuCallback extends AvatarUploadCallback {

    CustomFaceQiniuCallback(CustomFaceActivity activity) {
        super(activity, activity.resultHandler);
    }
}
