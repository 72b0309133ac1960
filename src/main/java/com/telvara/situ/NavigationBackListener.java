package com.telvara.situ;

import android.view.View;

/**
 * The toolbar's back arrow on the binding screen: closes it through finishWithResult.
 */
class NavigationBackListener implements View.OnClickListener {
    final BindingActivity activity;

    NavigationBackListener(BindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithResult();
    }
}
