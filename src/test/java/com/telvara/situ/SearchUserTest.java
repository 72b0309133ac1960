/*
 * Covers searching users by phone number and sending friend requests from SearchUserActivity
 * against the local AppServer. Tests that need a signed-in user launch through Fixture first.
 * Other users are made with Peer.register and Fixture, and outcomes are read from the activity's
 * result and no-result panels, its progress dialog, toasts and Fixture relations. The last test
 * never launches, so the app's requests go out for an unregistered install.
 */
package com.telvara.situ;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.telvara.situ.stub.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchUserTest {
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void server() {
		AppServer.start();
		AppServer.reset();
	}

	/**
	 * Runs any main-thread work the test left queued before the next test starts.
	 */
	@After
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A user registered and bound on another device is found, and the friend request reaches their relations. */
	@Test
	public void searchFindsOtherDeviceAndRequestReachesThem() throws Exception {
		Fixture.launch();
		int me = Fixture.me();
		// A second device registers and binds a number, so the searched user exists only on the
		// server.
		long peer = Peer.register("peer-device");
		Fixture.bind(peer, "13700000009");
		final SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
		// Submitting the query shows the progress dialog at once; the reply hides the dialog and
		// shows the result panel.
		search.searchView.setQuery("13700000009", true);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Wait.until("the search result", () -> search.searchResultLayout.getVisibility() == View.VISIBLE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		List<String> texts = Screen.texts(search);
		// A user without a nickname appears as user followed by their id.
		assertTrue(texts.contains("user" + peer));
		assertTrue(texts.contains(app.getString(R.string.add_as_friend)));

		// A sent request clears the query and hides the result panel; the peer's relation to the
		// app's user then has type 3, the same as after a request sent from the profile popup.
		search.addFriend.performClick();
		Wait.until("the request to be sent", () -> app.getString(R.string.friend_req_suc).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", search.searchView.getQuery().toString());
		assertEquals(View.GONE, search.searchResultLayout.getVisibility());
		assertEquals(3, Fixture.relation((int) peer, me).type);
	}

	/** A friend shows as such and cannot be asked again; a friendship made after the search gets the server's
	 * message; a number nobody bound shows the no-result text. */
	@Test
	public void friendsUnknownNumbersAndLateFriendship() throws Exception {
		Fixture.launch();
		int me = Fixture.me();
		// Ada is a friend before the search starts, so her result offers no request.
		Fixture.befriend(10001);
		final SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
		search.searchView.setQuery("13800000001", true);
		Wait.until("Ada", () -> search.searchResultLayout.getVisibility() == View.VISIBLE);
		assertTrue(Screen.texts(search).contains("Ada"));
		assertEquals(app.getString(R.string.already_friend), search.addFriend.getText().toString());
		assertFalse(search.addFriend.isClickable());
		search.addFriend.performClick();
		// The wait returns at once; the null toast shows that tapping the unclickable button sent
		// nothing.
		Wait.until("the debounce", () -> true);
		assertNull(ShadowToast.getTextOfLatestToast());

		search.searchView.setQuery("13800000002", true);
		Wait.until("Ben", () -> Screen.texts(search).contains("Ben"));
		assertTrue(search.addFriend.isClickable());
		// The friendship is made after Ben's result is shown, so the button still works, the
		// server refuses, and the result stays on screen.
		Fixture.befriend(10002);
		search.addFriend.performClick();
		Wait.until("the refusal", () -> "You are already friends".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, search.searchResultLayout.getVisibility());

		// A number nobody bound replaces the result panel with the no-result panel.
		search.searchView.setQuery("13600000000", true);
		Wait.until("no result", () -> search.noResultLayout.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, search.searchResultLayout.getVisibility());
		assertTrue(Screen.texts(search).contains(app.getString(R.string.no_search_result)));
	}

	/** An empty query sends nothing; a refused search shows the server's message and neither panel. */
	@Test
	public void emptyQueryAndRefusal() throws Exception {
		final SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
		// An empty submit shows no dialog and no panel.
		search.searchView.setQuery("", true);
		Wait.until("a step", () -> true);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(View.GONE, search.noResultLayout.getVisibility());

		// this install never registered, so the server refuses
		search.searchView.setQuery("13800000001", true);
		Wait.until("the refusal", () -> "Please restart the app to sign in again".equals(ShadowToast.getTextOfLatestToast()));
		// On a refusal the dialog is dismissed and neither panel appears.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, search.searchResultLayout.getVisibility());
		assertEquals(View.GONE, search.noResultLayout.getVisibility());
	}
}
