/*
 * Two parallel arrays of image resource ids, male at index 0 and female at index 1.
 */
package com.telvara.situ.helper;

import com.telvara.situ.R;

public class ResourcePairs {
	public static final int[] primaryIds = { R.mipmap.male_bg, R.mipmap.female_bg };
	public static final int[] secondaryIds = { R.mipmap.male, R.mipmap.female };
}
