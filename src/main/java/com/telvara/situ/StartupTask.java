package com.telvara.situ;

import android.content.Context;

import com.telvara.tatalib.c.EmojiParser;

/**
 * Started by Application on its own thread: loads the face catalogue shipped with the app.
 */
class StartupTask implements Runnable {
    final Context context;

    StartupTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // The catalogue is kept by the process-wide parser: load it once.
        if (EmojiParser.getInstance().categories.isEmpty()) {
            EmojiParser.getInstance().loadFaceLists(context);
        }
    }
}
