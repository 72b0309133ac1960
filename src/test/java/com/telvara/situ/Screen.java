/*
 * Lists a screen's visible texts in depth-first view order, after forcing an exact 480x800 measure
 * and layout, so that lists such as RecyclerViews have placed their rows before they are read.
 */
package com.telvara.situ;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** What a screen shows: its visible texts after a layout pass at phone size. */
public final class Screen {
	private Screen() {
	}

	public static List<String> texts(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// An invisible or gone view hides its whole subtree, so its children are skipped too;
		// empty TextViews add nothing.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
		}
	}
}
