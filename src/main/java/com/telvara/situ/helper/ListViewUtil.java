package com.telvara.situ.helper;

import android.widget.ListView;

import com.telvara.tatalib.c.LogUtil;

public class ListViewUtil {
	/**
	 * Jumps to the first row. A null list is only logged, so callers need no null check.
	 */
	public static void gotoTop2(ListView listView) {
		if (listView != null)
			listView.setSelection(0);
		else
			LogUtil.log("huibin", "GotoTopUtil - gotoTop(ListView): listView is null");
	}
}
