package com.telvara.situ;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pauses avatar loading while the relation list flings and resumes it once the list settles.
 */
class MainRecyclerListener extends RecyclerView.OnScrollListener {
    final MainActivity activity;

    MainRecyclerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            ImageLoader.getInstance().pause();
        } else {
            ImageLoader.getInstance().resume();
        }
    }
}
