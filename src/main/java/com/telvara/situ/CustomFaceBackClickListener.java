package com.telvara.situ;

import android.view.View;

/**
 * The face maker's toolbar back arrow: closes the screen.
 */
class CustomFaceBackClickListener implements View.OnClickListener {
    final CustomFaceActivity activity;

    CustomFaceBackClickListener(CustomFaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
