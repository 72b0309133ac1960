/*
 * Puts text on the system clipboard as plain text and shows a short toast. Null text is copied as
 * an empty string.
 */
package com.telvara.tatalib.c;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.telvara.tatalib.widget.LoadingDialogHelper;

public class ClipboardUtil {
	public static void copyToClipboard(Context context, CharSequence text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		if (clipboard != null) {
			ClipData clip = ClipData.newPlainText("simple text", text == null ? "" : text);
			if (clip != null) {
				clipboard.setPrimaryClip(clip);
				// The toast appears only after the clip was set.
				LoadingDialogHelper.showToast(context, "已复制到剪贴板", Toast.LENGTH_SHORT);
			}
		}
	}
}
