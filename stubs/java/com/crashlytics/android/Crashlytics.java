// Stand-in for Crashlytics crash reporting: logs uncaught crashes with the user set by setUserIdentifier/setUserName, then passes them on.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Fabric;

public class Crashlytics extends Fabric.Kit {
	static String userIdentifier;
	static String userName;

	/** Sets the user identifier sent with crash reports. */
	public static void setUserIdentifier(String identifier) {
		userIdentifier = identifier;
	}

	/** Sets the user name sent with crash reports. */
	public static void setUserName(String name) {
		userName = name;
	}

	@Override
	protected void onInstall(Context context) {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				// Unlike Crashlytics, which saves a report to send later, this only writes the
				// crash and user to logcat.
				Log.e("Crashlytics", "crash of user " + userIdentifier + " (" + userName + ") on " + t.getName(), e);
				if (previous != null) previous.uncaughtException(t, e);
			}
		});
	}
}
