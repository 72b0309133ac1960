package com.telvara.tatalib.model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

// GIF帧解码，交给Glide的GifDecoder完成
class GifDecoder implements com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider {
	private final com.bumptech.glide.gifdecoder.GifDecoder decoder;
	private final List<Bitmap> frames = new ArrayList<Bitmap>();

	// Decodes the first frame at once; finishDecoding does the rest.
	GifDecoder(byte[] data) {
		decoder = new com.bumptech.glide.gifdecoder.GifDecoder(this);
		if (decoder.read(data) != com.bumptech.glide.gifdecoder.GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
			throw new IllegalArgumentException("gif decode error");
		}
		nextFrame();
	}

	private void nextFrame() {
		decoder.advance();
		frames.add(decoder.getNextFrame());
	}

	void finishDecoding() {
		while (frames.size() < decoder.getFrameCount()) {
			nextFrame();
		}
	}

	int getFrameCount() {
		return decoder.getFrameCount();
	}

	Bitmap getFrame(int n) {
		return frames.get(n);
	}

	int getDelay(int n) {
		return decoder.getDelay(n);
	}

	int getWidth() {
		return decoder.getWidth();
	}

	int getHeight() {
		return decoder.getHeight();
	}

	@Override
	public Bitmap obtain(int width, int height, Bitmap.Config config) {
		return Bitmap.createBitmap(width, height, config);
	}

	@Override
	public void release(Bitmap bitmap) {
	}
}
