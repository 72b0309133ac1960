/*
 * Cancellation signal whose isCancelled always returns false; it keeps the w passed to its
 * constructor.
 */
package com.qiniu.android.c;

import com.qiniu.android.storage.UpCancellationSignal;

/**
 * 取消上传判断
 */

class y implements UpCancellationSignal {
    final w a;

    y(w options) {
        this.a = options;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }
}
