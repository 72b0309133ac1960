/*
 * Builds a pick intent limited to image types; the context is not used.
 */
package com.telvara.tatalib.c;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the intent that lets the user pick one picture from the gallery.
 */
public class ImagePickerIntent {

	public static Intent create(Context context) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		return intent;
	}
}
