/*
 * Converts dp and sp to whole pixels for this device and reads dimension resources and the screen
 * width from the context's display metrics.
 */
package com.telvara.tatalib.c;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtil {

	public static int dpToPx(Context context, float dp) {
		// The cast truncates toward zero: 1.5dp at density 1.5 is 2.25 and becomes 2.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	public static int spToPx(Context context, float sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				context.getResources().getDisplayMetrics());
	}

	public static int getDimensionPixel(Context context, int dimenId) {
		return context.getResources().getDimensionPixelSize(dimenId);
	}

	public static int getScreenWidth(Context context) {
		// The current width in pixels, so it changes when the screen is rotated.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
