/*
 * An ImageView whose scale type is fixed to FIT_CENTER in every constructor; the two shorter ones
 * chain to the three-argument one.
 */
package com.telvara.situ.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture preview of the face maker. It shows the whole picture centred in its frame.
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
