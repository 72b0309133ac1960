package com.telvara.situ;

import com.telvara.situ.helper.RequestLauncher;

/**
 * A returning user reloads the profile (50004); the reply reaches the splash screen's handler.
 */
class InitThread extends Thread {
    final FirstActivity activity;

    InitThread(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RequestLauncher.launchProfileLoad(activity.appContext, activity.handler);
    }
}
