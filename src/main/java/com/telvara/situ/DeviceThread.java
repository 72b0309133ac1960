package com.telvara.situ;

import com.telvara.situ.helper.RequestLauncher;
import com.telvara.tatalib.c.StorageUtils;

/**
 * A new install registers the device (50001); reply 101 brings the server data and the user id.
 */
class DeviceThread extends Thread {
    final FirstActivity activity;

    DeviceThread(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String userId = String.valueOf(StorageUtils.getUserId(activity.appContext));
        RequestLauncher.launchDeviceRegister(activity.appContext, userId, activity.handler);
    }
}
