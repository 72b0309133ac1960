// Stand-in for the Fabric kit loader: starts the kits it is given, once.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
	private static Fabric instance;

	public static synchronized Fabric with(Context context, Kit... kits) {
		if (instance == null) {
			instance = new Fabric();
			for (Kit kit : kits) {
				kit.onInstall(context.getApplicationContext());
			}
		}
		return instance;
	}

	public static abstract class Kit {
		protected abstract void onInstall(Context context);
	}
}
