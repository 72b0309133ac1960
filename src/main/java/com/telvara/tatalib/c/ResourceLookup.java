/*
 * Looks up a drawable id by its file name at run time.
 */
package com.telvara.tatalib.c;

import android.content.Context;

public class ResourceLookup {

	/**
	 * The id of the drawable with this file name in the app's package, 0 when there is none.
	 */
	public static int getResourceId(Context context, String name) {
		// getIdentifier returns 0 when no drawable has this name.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
