/*
 * Builds a confirm popup in code: an optional title, a message, then cancel and confirm buttons
 * aligned to the end. Each button gets a PopupClick, which dismisses the popup before running the
 * caller's listener.
 */
package com.telvara.situ.helper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvara.situ.R;

public class PopupHelper {

	/**
	 * Shows a confirm popup over the anchor, closing the previous one first. Either button
	 * closes the popup and then runs its listener. A null confirmText keeps the default label.
	 */
	public static PopupWindow showPopup(Activity activity, PopupWindow previous, String title, String text,
			View anchor, boolean hasTitle, String confirmText, final View.OnClickListener positive,
			final View.OnClickListener negative) {
		// Closing the popup passed in keeps only one confirm popup on screen at a time.
		if (previous != null && previous.isShowing()) {
			previous.dismiss();
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		// 16dp in pixels: at density 2 the padding is 32px on every side.
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		TextView titleView = new TextView(activity);
		titleView.setText(title);
		// GONE rather than INVISIBLE, so a hidden title takes no space.
		titleView.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
		layout.addView(titleView);
		TextView textView = new TextView(activity);
		textView.setText(text);
		layout.addView(textView);
		LinearLayout buttons = new LinearLayout(activity);
		buttons.setGravity(Gravity.END);
		Button cancel = new Button(activity);
		cancel.setText(R.string.cancel);
		Button confirm = new Button(activity);
		// A null confirmText falls back to the "ok" string resource.
		confirm.setText(confirmText != null ? confirmText : activity.getString(R.string.ok));
		buttons.addView(cancel);
		buttons.addView(confirm);
		layout.addView(buttons);

		// The last argument makes the popup focusable, so it takes key input such as back while
		// shown.
		final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Touches outside do not close it; only the two buttons or another showPopup call do.
		popup.setOutsideTouchable(false);
		confirm.setOnClickListener(new PopupClick(popup, positive));
		cancel.setOnClickListener(new PopupClick(popup, negative));
		// Centred in the window of the anchor view, not positioned next to the anchor.
		popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		return popup;
	}

	/**
	 * One instance per button: the popup it closes and the caller's listener, which may be null.
	 */
	static class PopupClick implements View.OnClickListener {
		final PopupWindow popup;
		final View.OnClickListener listener;

		PopupClick(PopupWindow popup, View.OnClickListener listener) {
			this.popup = popup;
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			// The popup is dismissed first, so a listener that opens another popup is not left
			// under this one.
			popup.dismiss();
			if (listener != null) listener.onClick(v);
		}
	}
}
