package com.telvara.situ;

import java.util.TimerTask;

/**
 * One tick of the resend countdown: posts message 1 to the binding screen's handler.
 */
class CountdownTask extends TimerTask {
    final BindingActivity activity;

    CountdownTask(BindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.uiHandler.sendEmptyMessage(1);
    }
}
