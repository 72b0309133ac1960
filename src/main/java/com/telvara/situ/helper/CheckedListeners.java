/*
 * Gives one shared listener behaviour: a button's checked state is copied into its selected state.
 */
package com.telvara.situ.helper;

import android.widget.CompoundButton;

public class CheckedListeners {

	/**
	 * Mirrors the checked state into the selected state, which the switch art follows. It sends
	 * nothing, so restoring a saved state stays local.
	 */
	public static CompoundButton.OnCheckedChangeListener createDefaultListener() {
		return new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				buttonView.setSelected(isChecked);
			}
		};
	}
}
