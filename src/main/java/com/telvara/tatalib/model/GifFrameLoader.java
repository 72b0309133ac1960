/*
 * Finishes decoding the GIF held by a GifAnimationDrawable, then appends each frame from index 1
 * onward with its own delay. Afterwards it marks the drawable decoded and drops its decoder.
 */
package com.telvara.tatalib.model;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

// 解码剩余的GIF帧并加入到drawable
class GifFrameLoader implements Runnable {
	final GifAnimationDrawable drawable;

	GifFrameLoader(GifAnimationDrawable gifAnimationDrawable) {
		drawable = gifAnimationDrawable;
	}

	@Override
	public void run() {
		drawable.mGifDecoder.finishDecoding();
		int frameCount = drawable.mGifDecoder.getFrameCount();
		for(int i = 1; i < frameCount; i ++) {
			drawable.mTmpBitmap = drawable.mGifDecoder.getFrame(i);
			int duration = drawable.mGifDecoder.getDelay(i);
			Log.v("GifAnimationDrawable", "===>Frame " + i + ": " + duration + "]");
			drawable.addFrame(new BitmapDrawable(drawable.mTmpBitmap), duration);
		}
		drawable.decoded = true;
		// Clearing the decoder means run can do its work only once per drawable.
		drawable.mGifDecoder = null;
	}
	
}
