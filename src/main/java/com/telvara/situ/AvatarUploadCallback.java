package com.telvara.situ;

import android.content.Context;
import android.os.Handler;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

/**
 * End of the avatar file upload to the image store: message 3 when stored, 4 with the reason.
 */
class AvatarUploadCallback implements UpCompletionHandler {
    final Context context;
    final Handler handler;

    AvatarUploadCallback(ProfileActivity activity) {
        this(activity, activity.handler);
    }

    AvatarUploadCallback(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        if (info != null && info.isOK()) {
            handler.sendEmptyMessage(3);
        } else {
            String reason = info != null && info.error != null ? info.error
                    : context.getString(R.string.toast_network_error);
            handler.obtainMessage(4, reason).sendToTarget();
        }
    }
}
