/*
 * Checks what FileCache's size limit evicts, with a real cache directory under Robolectric. The
 * test waits for the background loader to count a seed file. It then runs the puts and gets on a
 * daemon thread, so a hung eviction only times out. Last, it checks that b was dropped and that a
 * and c were kept.
 */
package com.telvara.tatalib.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The cache that keeps the relation list: what its size limit evicts. */
@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {

	/** A missing or removed key leaves nothing to evict, and a replaced value is counted once. */
	@Test
	public void evictionCountsOnlyStoredFiles() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "evict");
		assertTrue(dir.mkdirs() && new File(dir, "seed").createNewFile());
		FileCache cache = FileCache.open(dir, 10, 100);
		// diskCache is private, so its file count is read by reflection to tell when the loader
		// has finished.
		FileCache.CacheDir index = ReflectionHelpers.getField(cache, "diskCache");
		while (index.count.get() == 0) Thread.sleep(5); // the loader has counted the empty seed file
		FutureTask<Void> steps = new FutureTask<Void>(() -> {
			assertNull(cache.get("never"));
			step(cache, "gone", "123456");
			cache.remove("gone");
			step(cache, "a", "1234");
			step(cache, "a", "abcd");
			step(cache, "b", "5678");
			// The pause and the read below give a a later use than b, so b is the least recently
			// used file when c arrives. Each value is four bytes, so a, b and c together make 12,
			// which is above the 10 given to open.
			Thread.sleep(5);
			assertArrayEquals("abcd".getBytes(), cache.get("a"));
			step(cache, "c", "9012");
			return null;
		});
		Thread evicting = new Thread(steps); // an eviction that frees nothing never ends: it must not hold the test
		evicting.setDaemon(true);
		evicting.start();
		// Waits at most ten seconds: a TimeoutException, or an assertion error thrown inside the
		// task, fails the test here.
		steps.get(10, TimeUnit.SECONDS);
		assertNull("the least recently used file makes room", cache.get("b"));
		assertArrayEquals("abcd".getBytes(), cache.get("a"));
		assertArrayEquals("9012".getBytes(), cache.get("c"));
	}

	/** A put a few milliseconds after the last, so each file has its own last use. */
	private static void step(FileCache cache, String key, String value) throws InterruptedException {
		Thread.sleep(5);
		cache.put(key, value.getBytes());
	}
}
