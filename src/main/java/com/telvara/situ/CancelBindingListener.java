package com.telvara.situ;

import android.view.View;

/**
 * "No" on the phone-book prompt after binding: closes the binding screen.
 */
class CancelBindingListener implements View.OnClickListener {
    final BindingActivity activity;

    CancelBindingListener(BindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithResult();
    }
}
