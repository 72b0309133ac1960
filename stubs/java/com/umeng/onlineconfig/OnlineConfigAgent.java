// Stand-in for Umeng's online configuration agent: no remote service here, it logs the debug switch it is given.
package com.umeng.onlineconfig;

import android.util.Log;

public class OnlineConfigAgent {
	private static OnlineConfigAgent instance;

	public static synchronized OnlineConfigAgent getInstance() {
		if (instance == null) instance = new OnlineConfigAgent();
		return instance;
	}

	public void setDebugMode(boolean debug) {
		Log.d("OnlineConfigAgent", "debug mode " + debug);
	}
}
