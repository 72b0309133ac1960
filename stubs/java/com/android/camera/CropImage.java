// Stand-in for the image cropper's screen: crops the centre square of the source, scales it and writes JPEG to the output Uri.
package com.android.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class CropImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Crops at once and shows nothing, unlike the library's cropper, where the user places the
		// crop box; the outlineColor extra is never read.
		super.onCreate(savedInstanceState);
		int outputX = getIntent().getIntExtra("outputX", 200);
		int outputY = getIntent().getIntExtra("outputY", 200);
		Uri output = getIntent().getParcelableExtra("output");
		try {
			InputStream in = getContentResolver().openInputStream(getIntent().getData());
			Bitmap source = BitmapFactory.decodeStream(in);
			in.close();
			int side = Math.min(source.getWidth(), source.getHeight());
			Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
					(source.getHeight() - side) / 2, side, side);
			Bitmap scaled = Bitmap.createScaledBitmap(square, outputX, outputY, true);
			OutputStream out = getContentResolver().openOutputStream(output);
			scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			setResult(RESULT_OK);
		} catch (Exception e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
