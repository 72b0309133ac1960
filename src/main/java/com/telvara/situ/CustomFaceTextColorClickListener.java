package com.telvara.situ;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The colour button bound by CustomFaceActivity$$ViewBinder: switches the caption colour.
 */
class CustomFaceTextColorClickListener extends DebouncingOnClickListener {
    final CustomFaceActivity target;

    CustomFaceTextColorClickListener(CustomFaceActivity$$ViewBinder binder, CustomFaceActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.changeTextColor();
    }
}
