/*
 * Attaches a click listener that scrolls a RecyclerView to the top on a double click. It can also
 * run an optional action on a single click.
 */
package com.telvara.situ.helper;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvara.tatalib.a.ActionCallback;

public class ClickBinder {
	
	public static void bindTopClick(View view, RecyclerView listView, Handler handler) {
		bindClickAction(view, listView, handler, null);
	}

	/**
	 * Each call builds a new listener. The scroll action is passed as the double-click callback,
	 * and singleClickCallback may be null.
	 */
	public static void bindClickAction(View view, RecyclerView listView, Handler handler, ActionCallback singleClickCallback) {
		TopScrollAction topScrollAction = new TopScrollAction(listView);
		view.setOnClickListener(new DoubleClickListener(handler, topScrollAction, singleClickCallback));
	}
}
