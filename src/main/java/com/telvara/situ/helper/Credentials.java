/*
 * Returns two fixed strings from constants; the values never change at run time.
 */
package com.telvara.situ.helper;

/**
 * App key and secret handed to the chat SDK at start.
 */
public class Credentials {
	private static final String APP_KEY = "situ-app-key";
	private static final String APP_SECRET = "situ-app-secret";

	public static String getAppKey() {
		return APP_KEY;
	}

	public static String getAppSecret() {
		return APP_SECRET;
	}
}
