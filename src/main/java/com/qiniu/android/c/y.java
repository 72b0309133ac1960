package com.qiniu.android.c;

/**
 * 取消上传判断
 */

class y implements n {
    final w a;

    y(w options) {
        this.a = options;
    }

    @Override
    public boolean isCancelled() {
        // Default token that w uses when none is given; it never reports cancellation.
        return false;
    }
}
