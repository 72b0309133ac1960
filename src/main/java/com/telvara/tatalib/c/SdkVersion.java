/*
 * Compares the device's API level, read once at class load, with a given version code.
 */
package com.telvara.tatalib.c;

import android.os.Build;

public class SdkVersion {

	public static final int sdkInt = Build.VERSION.SDK_INT;
	
	public static boolean isAtLeastLollipop() {
		return isAtLeast(Build.VERSION_CODES.LOLLIPOP);
	}
	
	public static boolean isAtLeast(final int cmpVersion) {
		return sdkInt >= cmpVersion;
	}
	

}
