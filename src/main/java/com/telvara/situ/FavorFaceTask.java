package com.telvara.situ;

import com.telvara.situ.helper.RequestLauncher;
import com.telvara.tatalib.c.StorageUtils;

/**
 * Asks the chat server for the first page of the user's favourite faces (51004); the reply 331
 * reaches MainActivity's handler, which stores each entry.
 */
class FavorFaceTask implements Runnable {
    final MainActivity activity;

    FavorFaceTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int userId = (int) StorageUtils.getUserId(activity.context);
        RequestLauncher.launchFavorFacesLoad(activity.context, 1, userId, activity.handler);
    }
}
