package com.telvara.tatalib.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one short message at a time; dismiss takes the current one away.
 */
public class LoadingDialogHelper {
	private static Toast current;

	public static void showToast(Context context, String text, int duration) {
		dismiss();
		current = Toast.makeText(context.getApplicationContext(), text, duration);
		current.show();
	}

	public static void dismiss() {
		if (current != null) {
			current.cancel();
			current = null;
		}
	}
}
