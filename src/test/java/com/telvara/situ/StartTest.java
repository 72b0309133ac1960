package com.telvara.situ;

import android.content.Intent;

import com.rpc.proto.main.model.ToggleRequest;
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
import static org.robolectric.Shadows.shadowOf;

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
		final FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		Wait.until("the main screen to open", () -> (next[0] = shadowOf(first).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		long me = StorageUtils.getUserId(RuntimeEnvironment.getApplication());
		assertTrue(me > 0);

		ToggleRequest request = new ToggleRequest();
		request.header = Peer.header(10001, 50007);
		request.body = new ToggleRequest.Body();
		request.body.type = (int) me;
		Peer.post(request, 50007);

		final MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		Wait.until("Ada's request and the assistant", () -> {
			List<String> texts = Screen.texts(main);
			return texts.contains("Ada") && texts.contains("\u53f8\u5f92\u5471");
		});
	}
}
