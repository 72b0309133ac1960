/*
 * Null-tolerant checks on text, collections and arrays; null always counts as empty.
 */
package com.telvara.tatalib.c;

import java.util.Collection;

public class ArrayUtils {

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence text) {
		return !isEmpty(text);
	}

	public static boolean isNotEmpty(Collection<?> list) {
		return list != null && !list.isEmpty();
	}

	public static boolean isNotEmpty(Object[] array) {
		// Delegates to isNotEmptyArray, so both names give the same result.
		return isNotEmptyArray(array);
	}

	public static boolean isNotEmptyArray(Object[] array) {
		return array != null && array.length > 0;
	}
}
