package com.telvara.situ;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

/**
 * End of the avatar file upload to the image store: message 3 when stored, 4 with the reason.
 */
class AvatarUploadCallback implements UpCompletionHandler {
    final ProfileActivity activity;

    AvatarUploadCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        if (info != null && info.isOK()) {
            activity.handler.sendEmptyMessage(3);
        } else {
            String reason = info != null && info.error != null ? info.error
                    : activity.getString(R.string.toast_network_error);
            activity.handler.obtainMessage(4, reason).sendToTarget();
        }
    }
}
