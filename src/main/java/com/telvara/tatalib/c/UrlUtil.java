package com.telvara.tatalib.c;

/**
 * Turns image keys into addresses on the image store.
 */
public class UrlUtil {
	public static final String IMAGE_HOST = "http://img.example:53000/";

	public static String toAbsoluteUrl(String url) {
		if (url == null) return IMAGE_HOST;
		if (url.startsWith("http://") || url.startsWith("https://")) return url;
		return IMAGE_HOST + (url.startsWith("/") ? url.substring(1) : url);
	}

	public static String getFullUrl(String key) {
		return toAbsoluteUrl(key);
	}

	public static String buildImageUrl(String key) {
		return toAbsoluteUrl(key);
	}

	public static String formatUrl(String url) {
		return url == null ? null : toAbsoluteUrl(url.trim());
	}
}
