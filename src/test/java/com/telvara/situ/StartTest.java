package com.telvara.situ;

import android.content.Intent;

import com.telvara.situ.stub.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		Fixture.ask(10001, Fixture.me());

		final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Wait.until("Ada's request and the assistant", () -> {
			List<String> texts = Screen.texts(main);
			return texts.contains("Ada") && texts.contains("\u53f8\u5f92\u5471");
		});
	}
}
