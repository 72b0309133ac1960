package com.telvara.situ;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

/**
 * End of the face picture upload to the image store: message 3 when stored, 4 with the reason.
 */
class CustomFaceQiniuCallback implements UpCompletionHandler {
    final CustomFaceActivity activity;

    CustomFaceQiniuCallback(CustomFaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        if (info != null && info.isOK()) {
            activity.resultHandler.sendEmptyMessage(3);
        } else {
            String reason = info != null && info.error != null ? info.error
                    : activity.getString(R.string.toast_network_error);
            activity.resultHandler.obtainMessage(4, reason).sendToTarget();
        }
    }
}
