/*
 * Drives the main screen's relation list, toolbar and event-bus lifecycle end to end against the
 * local AppServer, with other users acting through Fixture, Peer and a second AVIMClient. Each
 * test first calls launch(), which runs the launcher and records the app's user id in me; face()
 * addresses that id, so it must come after launch(). main() builds the activity from the
 * launcher's Intent and waits until the given names are on screen, and rows() and row() read the
 * list back in display order for the assertions. tap() and next() click a view and drain the main
 * looper so that started activities can be read.
 */
package com.telvara.situ;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.rpc.proto.chat.model.DetailSubmitRequest;
import com.rpc.proto.main.model.RemoveRequest;
import com.telvara.situ.helper.FavorHelper;
import com.telvara.situ.stub.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Name of the assistant row; the ordering test expects it last, after the friend and request
	 * rows.
	 */
	static final String ASSISTANT = "\u53f8\u5f92\u5471";
	/**
	 * Id of the app's user, filled by launch(); it stays 0 until then, so face() called before
	 * launch() would address user 0.
	 */
	int me;

	/**
	 * Starts the server and clears it before every test, so relations, requests and faces from an
	 * earlier test do not carry over.
	 */
	@Before
	public void server() {
		AppServer.start();
		AppServer.reset();
	}

	/** Runs the launcher until it opens the main screen; returns the Intent it built. */
	Intent launch() throws Exception {
		Intent next = Fixture.launch();
		me = Fixture.me();
		return next;
	}

	/**
	 * setup() drives the activity through create, start and resume, then the loop waits for each
	 * name in shown in turn; with no names it returns as soon as setup is done.
	 */
	MainActivity main(Intent intent, String... shown) throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		for (String name : shown) Wait.until(name, () -> Screen.texts(main).contains(name));
		return main;
	}

	/** Another user's device sends the app's user a face. */
	void face(String from, final String url) throws Exception {
		// A one-element array lets the anonymous callback, which can only capture effectively
		// final locals, report that the message went out; the wait at the end polls it.
		final boolean[] sent = new boolean[1];
		AVIMClient client = AVIMClient.getInstance(from);
		client.open(new AVIMClientCallback() {
			public void done(AVIMClient c, AVIMException e) {
			}
		});
		// Opens a conversation whose only listed member is the app's user; the creation callback
		// sends the image message, so sent turns true only after that send is issued.
		client.createConversation(Collections.singletonList(String.valueOf(me)), "", null, false, true,
				new AVIMConversationCreatedCallback() {
					public void done(AVIMConversation conversation, AVIMException e) {
						conversation.sendMessage(new AVIMImageMessage(new AVFile(url, url, null)), null);
						sent[0] = true;
					}
				});
		Wait.until("the face to be sent", () -> sent[0]);
	}

	/** The names on the list's rows, in the order shown. */
	static List<String> rows(MainActivity main) {
		// The result is dropped: the call is made for its 480x800 measure and layout pass, which
		// makes the RecyclerView attach and position its rows before they are counted.
		Screen.texts(main);
		List<String> names = new ArrayList<String>();
		// Reads child views by position, so only rows currently attached are listed, in on-screen
		// order.
		for (int i = 0; i < main.recyclerItemView.getChildCount(); i++)
			names.add(((TextView) main.recyclerItemView.getChildAt(i).findViewById(R.id.user_name)).getText().toString());
		return names;
	}

	static View row(MainActivity main, String name) {
		// The child index equals the name's index in rows(); an unlisted name gives -1, which
		// getChildAt answers with null.
		return main.recyclerItemView.getChildAt(rows(main).indexOf(name));
	}

	/** A request card arriving in a friend's recycled row does nothing when its body is tapped. */
	@Test
	public void requestCardBodyOpensNothing() throws Exception {
		Intent intent = launch();
		Fixture.befriend(10001);
		MainActivity main = main(intent, "Ada", ASSISTANT);
		// Ben's request arrives only after Ada's friend row is on screen, so the refresh has to
		// bind a request card into a list that already holds a friend row.
		Fixture.ask(10002, me);
		main.refreshRelationItems();
		Wait.until("Ben's request", () -> rows(main).contains("Ben"));
		tap(row(main, "Ben"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void listShowsServerRelationsInActivityOrderWithAssistant() throws Exception {
		Intent intent = launch();
		Fixture.befriend(10001, 10002);
		Fixture.ask(10003, me);
		// Faces go out oldest first, Ada's then Ben's, so Ben has the latest activity. Expected
		// order: Ben, Ada, then Cleo's request, then the assistant.
		face("10001", "http://img.example:53000/a.gif");
		face("10002", "http://img.example:53000/b.gif");
		MainActivity main = main(intent, "Ada", "Ben", "Cleo", ASSISTANT);
		// Waits until Ben's face has moved his row to the top before comparing the whole list.
		Wait.until("Ben first", () -> rows(main).get(0).equals("Ben"));
		assertEquals(Arrays.asList("Ben", "Ada", "Cleo", ASSISTANT), rows(main));
	}

	/** Accepting turns a request into a friend row, rejecting removes it, a stale request shows the server's message. */
	@Test
	public void requestsAcceptRejectAndFailure() throws Exception {
		Intent intent = launch();
		// All three users ask the app's user, so every row starts as a request card.
		for (int id : new int[]{10001, 10002, 10003}) Fixture.ask(id, me);
		MainActivity main = main(intent, "Ada", "Ben", "Cleo");
		row(main, "Cleo").findViewById(R.id.request_accept).performClick();
		// An accepted request hides its request layout and shows the chat image, the look of a
		// friend row.
		Wait.until("Cleo as a friend", () -> row(main, "Cleo").findViewById(R.id.request_layout).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, row(main, "Cleo").findViewById(R.id.chat_image).getVisibility());
		row(main, "Ben").findViewById(R.id.request_reject).performClick();
		Wait.until("Ben gone", () -> !rows(main).contains("Ben"));
		// The next lines delete Ada's request on the server, posting as the app's user; her row is
		// still a request card, so accepting it must fail.
		RemoveRequest gone = new RemoveRequest();
		gone.header = Peer.header(me, 50009);
		gone.body = new RemoveRequest.Body();
		gone.body.value = 10001;
		Peer.post(gone, 50009);
		row(main, "Ada").findViewById(R.id.request_accept).performClick();
		Wait.until("the failure", () -> "This friend request no longer exists".equals(ShadowToast.getTextOfLatestToast()));
		// A failed accept leaves the row in the list.
		assertTrue(rows(main).contains("Ada"));
	}

	/** Pulling the list down syncs the favourite faces into the device's store. */
	@Test
	public void pullToRefreshStoresFavourites() throws Exception {
		Intent intent = launch();
		// Two favourites are submitted, f1.png before f2.png; 51007 makes Peer.post send them to
		// the chat server, and kind 1 is the kind read back below.
		for (String key : new String[]{"f1.png", "f2.png"}) {
			DetailSubmitRequest r = new DetailSubmitRequest();
			r.header = Peer.header(me, 51007);
			r.body = new DetailSubmitRequest.Body();
			r.body.kind = 1;
			r.body.name = key;
			r.body.tag = "tag " + key;
			Peer.post(r, 51007);
		}
		MainActivity main = main(intent, ASSISTANT);
		View list = main.mainLayout;
		// All events share one timestamp; the finger goes down at y 100, moves in 40 px steps from
		// 120 to 600 and lifts at 600, a 500 px downward drag that the refresh layout takes as a
		// pull.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 120; y <= 600; y += 40) list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
		// The spinner is now refreshing; its settle animation ends as the framework's drawing would end it.
		View circle = null;
		// The spinner is the layout's child that is not a RecyclerView; if several match, the last
		// one is kept.
		for (int i = 0; i < main.mainLayout.getChildCount(); i++)
			if (!(main.mainLayout.getChildAt(i) instanceof RecyclerView)) circle = main.mainLayout.getChildAt(i);
		// onAnimationEnd is protected on View, so it is reached through reflection and made
		// accessible before the call.
		java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
		end.setAccessible(true);
		end.invoke(circle);
		Wait.until("two favourites", () -> FavorHelper.getFavorFaces(main, 1).size() == 2);
		// The later submission comes first in the store: f2.png sits at index 0.
		assertEquals("f2.png", FavorHelper.getFavorFaces(main, 1).get(0).getFaceUrl());
	}

	/** A face from a friend plays the sound and moves that row first; a muted friend's face only moves the row. */
	@Test
	public void newMessageSoundsAndMovesRowFirst() throws Exception {
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every media source reports a 100 ms duration with no preparation delay, and each created
		// player is recorded, so the sounds can be counted.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Intent intent = launch();
		Fixture.befriend(10001, 10002, 10003);
		Fixture.mute(10003);
		face("10001", "http://img.example:53000/a.gif");
		// Ada's face went out before the screen existed; it only settles the first row, and the
		// sound check below still expects a single player after Ben's face.
		MainActivity main = main(intent, "Ada", "Ben", "Cleo");
		Wait.until("Ada first", () -> rows(main).get(0).equals("Ada"));
		face("10002", "http://img.example:53000/b.gif");
		Wait.until("Ben first", () -> rows(main).get(0).equals("Ben"));
		// Exactly one player, and it has started: Ben's face sounded, Ada's earlier one did not.
		Wait.until("the sound", () -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
		face("10003", "http://img.example:53000/c.gif");
		Wait.until("Cleo first", () -> rows(main).get(0).equals("Cleo"));
		// Runs a second of queued main-thread work, so a late player for Cleo's muted face would
		// already exist before the count.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, players.size());
	}

	/** A destroyed main screen, as on rotation, leaves the event bus. */
	@Test
	public void destroyedScreenLeavesEventBus() throws Exception {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, launch()).setup();
		assertTrue(EventBus.getDefault().isRegistered(screen.get()));
		// Drives the full pause, stop, destroy order an activity goes through on rotation;
		// unregistering has to have happened by the end of destroy.
		screen.pause().stop().destroy();
		assertFalse(EventBus.getDefault().isRegistered(screen.get()));
	}

	/** Tell a friend opens Android's share chooser with the title, text and link. */
	@Test
	public void tellFriendOpensShareChooser() throws Exception {
		MainActivity main = main(launch());
		tap(main.tellFriend);
		// The chooser is the activity started, and the actual share request is wrapped in its
		// EXTRA_INTENT.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The subject only has to be non-empty, while the text must carry the app's link.
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).length() > 0);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.app.example"));
	}

	/** Unbound, both toolbar entries open binding; bound, they open search and group chat; the avatar opens the profile. */
	@Test
	public void toolbarEntriesFollowBindState() throws Exception {
		// Waits for the bind-phone label, which marks an unbound user; in that state both toolbar
		// entries lead to binding.
		MainActivity main = main(launch(), RuntimeEnvironment.getApplication().getString(R.string.toolbar_bind_phone));
		assertEquals(BindingActivity.class.getName(), next(main, main.addFriend));
		assertEquals(BindingActivity.class.getName(), next(main, main.bindPhoneLayout));
		assertEquals(ProfileActivity.class.getName(), next(main, main.myAvatar));
		// Binding a number and relaunching gives a new screen, recognised by its group-chat label;
		// main.getString still reads through the earlier activity.
		main = main(Fixture.bindAndRelaunch("13800000009"), main.getString(R.string.toolbar_group_chat));
		assertEquals(SearchUserActivity.class.getName(), next(main, main.addFriend));
		assertEquals(SelectFriendActivity.class.getName(), next(main, main.bindPhoneLayout));
	}

	/** A tap, with the pause after it that lets the toolbar's debounced listeners take the next tap. */
	static void tap(View view) {
		// Drains the main looper so that work posted by the click, such as starting an activity,
		// has run before the caller checks.
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the class name of the activity the tap started; a tap that starts nothing makes
	 * getNextStartedActivity return null, and the test fails here with a NullPointerException.
	 */
	static String next(MainActivity main, View entry) {
		tap(entry);
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}
}
