package com.telvara.situ;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull to refresh: reloads relations, last messages and favourite faces.
 */
class MainRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final MainActivity activity;

    MainRefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refreshRelationItems();
    }
}
