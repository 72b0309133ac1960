/*
 * Scrolls a RecyclerView back to its first item, or only logs when the view is null.
 */
package com.telvara.situ.helper;

import android.support.v7.widget.RecyclerView;

import com.telvara.tatalib.c.LogUtil;

public class ListViewUtil {
	public static void gotoTop(RecyclerView listView) {
		if (listView != null)
			listView.scrollToPosition(0);
		else
			LogUtil.log("huibin", "GotoTopUtil - gotoTop(ListView): listView is null");
	}
}
