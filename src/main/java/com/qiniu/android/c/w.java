/*
 * Holds upload options in final fields and normalizes them once in the constructor. Custom
 * variables are copied and filtered, an empty mime type falls back to application/octet-stream,
 * and a missing handler or signal is replaced by an x or y object built from this instance.
 */
package com.qiniu.android.c;

import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpProgressHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件上传选项
 */

public final class w {
    final Map<String, String> a;
    final String b;
    final boolean c;
    final UpProgressHandler d;
    final UpCancellationSignal e;

    /**
     * @param customVars        自定义变量
     * @param mimeType          指定文件的 mime type, 如果不指定该值，使用 application/octet-stream
     * @param checkCrc          是否验证 CRC32 值
     * @param progressHandler   上传进度事件通知
     * @param cancellationToken 取消上传事件
     */
    public w(Map<String, String> customVars, String mimeType, boolean checkCrc, UpProgressHandler progressHandler, UpCancellationSignal cancellationToken) {
        // The result is a new HashMap, so later changes to the caller's map do not reach it;
        // {"x:n":"1", "k":"2", "x:e":""} keeps only "x:n"="1".
        this.a = a(customVars);
        this.b = a(mimeType);
        this.c = checkCrc;
        // After the constructor, d and e are never null, so readers need no null check.
        this.d = progressHandler != null ? progressHandler : new x(this);
        this.e = cancellationToken != null ? cancellationToken : new y(this);
    }

    static w a() {
        return new w(null, null, false, null, null);
    }

    private static String a(String mimeType) {
        if (mimeType == null || mimeType.equals("")) {
            return "application/octet-stream";
        } else {
            return mimeType;
        }
    }

    private static Map<String, String> a(Map<String, String> customVars) {
        Map<String, String> ret = new HashMap<String, String>();
        if (customVars != null) {
            for (Map.Entry<String, String> entry : customVars.entrySet()) {
                // Keys must be non-null because startsWith is called on each one.
                if (entry.getKey().startsWith("x:")) {
                    if (entry.getValue() != null && !entry.getValue().equals("")) {
                        ret.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        return ret;
    }
}
