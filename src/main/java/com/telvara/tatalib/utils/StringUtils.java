package com.telvara.tatalib.utils;

public class StringUtils {

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.toString().trim().length() == 0;
	}

	public static boolean isNotEmpty(CharSequence text) {
		return !isEmpty(text);
	}
}
