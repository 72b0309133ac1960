/*
 * Tells single clicks from double clicks using two flags and a 300 ms delayed task on the given
 * Handler. The first click arms the task. A second click before it fires cancels the task and
 * reports a double click. If no second click comes, the task reports a single click. Both paths
 * end by returning to the armed state.
 */
package com.telvara.situ.helper;

import android.os.Handler;
import android.view.View;

import com.telvara.tatalib.a.ActionCallback;
import com.telvara.tatalib.c.LogUtil;

public class DoubleClickListener implements View.OnClickListener {
	private Runnable delayedTask = new DoubleClickTimeout(this);
	private Handler handler;
	private ActionCallback singleClickListener;
	private ActionCallback doubleClickListener;
	boolean isWaiting;
	boolean isWaitingForSecond;

	public DoubleClickListener(Handler handler, ActionCallback doubleClickListener, ActionCallback singleClickListener) {
		this.handler = handler;
		this.doubleClickListener = doubleClickListener;
		this.singleClickListener = singleClickListener;
		reset();
	}

	private void reset() {
		isWaiting = true;
		isWaitingForSecond = false;
	}

	public void onSingleClick() {
		LogUtil.log("huibin", "DblClickListener: single click");
		if (singleClickListener != null) singleClickListener.onComplete();
	}

	public void onDoubleClick() {
		LogUtil.log("huibin", "DblClickListener: double click");
		if (doubleClickListener != null) doubleClickListener.onComplete();
	}

	/**
	 * Trace: click at 0 ms sets isWaiting false and isWaitingForSecond true, then schedules the
	 * timeout. A click at 200 ms removes the timeout and fires onDoubleClick. With no second
	 * click, the timeout fires onSingleClick at 300 ms.
	 */
	@Override
	public void onClick(View v) {
		if (isWaiting || isWaitingForSecond) {
			LogUtil.log("huibin", "DblClickListener: wait or waitForSecond");
			if (isWaiting) {
				LogUtil.log("huibin", "DblClickListener: wait");
				isWaiting = false;
				this.handler.postDelayed(this.delayedTask, 300L);
				isWaitingForSecond = true;
			} else if (isWaitingForSecond) {
				LogUtil.log("huibin", "DblClickListener: waitForSecond");
				this.handler.removeCallbacks(this.delayedTask);
				isWaitingForSecond = false;
				onDoubleClick();
				isWaiting = true;
			}
		}
	}

	/**
	 * Fires when the 300 ms window passes without a second click. It restores isWaiting so the
	 * next click starts a new window.
	 */
	static class DoubleClickTimeout implements Runnable {
		final DoubleClickListener listener;

		DoubleClickTimeout(DoubleClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			listener.isWaitingForSecond = false;
			listener.onSingleClick();
			listener.isWaiting = true;
		}
	}
}
