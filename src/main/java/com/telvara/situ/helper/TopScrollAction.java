package com.telvara.situ.helper;

import android.support.v7.widget.RecyclerView;

import com.telvara.tatalib.a.ActionCallback;

/**
 * Double-click action. A null list is only logged by gotoTop.
 */
final class TopScrollAction implements ActionCallback {
	final RecyclerView listView;

	TopScrollAction(RecyclerView listView) {
		this.listView = listView;
	}

	@Override
	public void onComplete() {
		ListViewUtil.gotoTop(this.listView);
	}
}
