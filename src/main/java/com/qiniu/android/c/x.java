package com.qiniu.android.c;

import android.util.Log;

import com.qiniu.android.storage.UpProgressHandler;

/**
 * 默认的上传进度通知: 写入日志
 */

class x implements UpProgressHandler {
    final w a;

    x(w options) {
        this.a = options;
    }

    @Override
    public void progress(String key, double percent) {
        Log.d("Qiniu.UploadProgress", key + " " + percent);
    }
}
