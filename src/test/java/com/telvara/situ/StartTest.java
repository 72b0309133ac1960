/*
 * Runs a first launch under Robolectric against AppServer, which @Before starts and then resets
 * for each test. The test then checks which activity the launcher hands on to, the server address
 * kept in preferences, and the main screen's list. The list is filled by background requests, so
 * the test builds MainActivity from the launch intent and polls its texts with Wait.until.
 */
package com.telvara.situ;

import android.content.Intent;
import android.content.SharedPreferences;

import com.telvara.situ.stub.AppServer;
import com.telvara.tatalib.c.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void server() {
		AppServer.start();
		AppServer.reset();
	}

	/** A new install registers its device, loads the profile and opens the main screen with the server's relations. */
	@Test
	public void launcherReachesMainScreenWithRelations() throws Exception {
		Intent next = Fixture.launch();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(Fixture.me() > 0);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(StorageUtils.PREFS_NAME, 0);
		assertEquals("the server's primary address stays", "http://server.example", prefs.getString("server_url", null));
		Fixture.ask(10001, Fixture.me());

		final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Wait.until("Ada's request and the assistant", () -> {
			List<String> texts = Screen.texts(main);
			// Both names must show, so the test keeps polling while the first load is still
			// running.
			return texts.contains("Ada") && texts.contains("\u53f8\u5f92\u5471");
		});
	}
}
