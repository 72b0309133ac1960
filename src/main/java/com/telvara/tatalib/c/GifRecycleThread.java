/*
 * Stops each gif drawable in the given list and removes it from the front, going through as many
 * items as the list held when the thread started.
 */
package com.telvara.tatalib.c;

import com.telvara.tatalib.model.GifAnimationDrawable;

import java.util.ArrayList;

final class GifRecycleThread extends Thread {

	private final ArrayList drawables;

	GifRecycleThread(ArrayList drawables) {
		super();
		this.drawables = drawables;
	}

	@Override
	public void run() {
		int N = drawables.size();
		for (int n = 0; n < N; n++) {
			try{
			GifAnimationDrawable gifDrawable = (GifAnimationDrawable) drawables.get(0);
			gifDrawable.stop();
			drawables.remove(0);
			LogUtil.debug("devlog", "anim emoji: is recycled");
			}catch(Exception e){
				LogUtil.error("devlog", "anim emoji: error when recycled");
				e.printStackTrace();
			}
		}
	}
}
