/*
 * Encodes a Bitmap as JPEG at the given quality into an in-memory stream and returns the bytes. If
 * encoding throws, the exception is swallowed and null is returned.
 */
package com.telvara.situ.helper;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {
	public static byte[] compressToJpeg(Bitmap bitmap, int quality) {
		byte[] byteData = null;
		ByteArrayOutputStream outStream = null;
		try {
			outStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outStream);
			byteData = outStream.toByteArray();
		} catch (Exception e) {
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception e) {
				}
			}
		}

		return byteData;
	}
}
