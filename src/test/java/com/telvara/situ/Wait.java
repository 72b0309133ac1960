/*
 * Polls a condition for a test while advancing Robolectric's paused main looper, so that callbacks
 * posted there run; after 20 seconds of wall-clock time it gives up with an AssertionError.
 */
package com.telvara.situ;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Runs the paused main looper, 50 ms of its clock a step, while background requests to the stand-ins finish. */
public final class Wait {
	private Wait() {
	}

	public static void until(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}
}
