// Stand-in for the image cropper's intent builder: names the source, the output size and Uri, and the crop screen.
package com.android.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CropImageIntentBuilder {
	final int outputX;
	final int outputY;
	final Uri output;
	int outlineColor;
	Uri source;

	public CropImageIntentBuilder(int outputX, int outputY, Uri output) {
		this.outputX = outputX;
		this.outputY = outputY;
		this.output = output;
	}

	/** Colour of the crop outline. */
	public void setOutlineColor(int color) {
		outlineColor = color;
	}

	public void setSourceImage(Uri source) {
		this.source = source;
	}

	public Intent getIntent(Context context) {
		Intent intent = new Intent(context, CropImage.class);
		intent.setData(source);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outlineColor", outlineColor);
		intent.putExtra("output", output);
		return intent;
	}
}
