// Stand-in for the ShareSDK framework entry point: the share sheet here opens Android's own chooser and needs no set-up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/**
	 * Does nothing here, whereas ShareSDK's initSDK sets the framework up before any share.
	 */
	public static void initSDK(Context ctx) {
	}
}
