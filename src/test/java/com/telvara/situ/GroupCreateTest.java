/*
 * Tests making a group chat from the friend picker, reached from the main screen, from a group's
 * settings, or built bare, against the stub server. Each test sets up users and friendships
 * through Fixture and drives SelectFriendActivity by tapping list rows and the done item or create
 * button. It then captures the ChatActivity Intent the picker starts and checks the group on the
 * server for each member and on the main list. menu and doneEnabled read the toolbar's menu, whose
 * done item follows whether anything is checked.
 */
package com.telvara.situ;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ListView;

import com.avoscloud.leanchatlib.utils.Constants;
import com.protocol.api.service.MainApi.FriendQueryResponse;
import com.telvara.situ.helper.ActivityNavigator;
import com.telvara.situ.stub.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupCreateTest {

	@Before
	public void server() {
		AppServer.start();
		AppServer.reset();
	}

	/**
	 * Reads the menu of the activity's default_toolbar, not the options menu.
	 */
	private static Menu menu(Activity activity) {
		return ((Toolbar) activity.findViewById(R.id.default_toolbar)).getMenu();
	}

	private static boolean doneEnabled(Activity activity) {
		return menu(activity).findItem(R.id.action_done).isEnabled();
	}

	/**
	 * Polls started Intents, discarding any that do not open ChatActivity, until the group chat
	 * opens.
	 */
	private static Intent chatOpenedBy(final Activity activity) throws Exception {
		final Intent[] chat = new Intent[1];
		Wait.until("the group conversation to open", () -> {
			chat[0] = shadowOf(activity).getNextStartedActivity();
			return chat[0] != null && chat[0].getComponent().getClassName().equals(ChatActivity.class.getName());
		});
		return chat[0];
	}

	/** From the main screen's group entry: the create button makes a group of the two checked friends that opens and
	 * reaches everyone. */
	@Test
	public void groupFromTwoFriendsOpensAndReachesEveryMember() throws Exception {
		Fixture.launch();
		Fixture.befriend(10001, 10002);
		// The main screen comes from a second launch after binding a phone; from it, the entry
		// starts the picker for a result with request code 2.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, Fixture.bindAndRelaunch("13900000001")).setup().get();
		main.findViewById(R.id.bind_phone_layout).performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(2, pick.requestCode);
		final SelectFriendActivity select = Robolectric.buildActivity(SelectFriendActivity.class, pick.intent).setup().get();
		Wait.until("the friends", () -> Screen.texts(select).containsAll(java.util.Arrays.asList("Ada", "Ben")));
		ListView list = (ListView) select.findViewById(R.id.friend_list);

		// With nothing checked, done is disabled and the create button does nothing.
		assertFalse(doneEnabled(select));
		select.findViewById(R.id.btn_groupconv_create).performClick();
		assertFalse("nothing checked, nothing made", select.isFinishing());
		// A row toggles: one click checks it and a second unchecks it, so done follows the checked
		// count.
		shadowOf(list).performItemClick(0);
		Wait.until("done to be enabled", () -> doneEnabled(select));
		shadowOf(list).performItemClick(0);
		Wait.until("done to be disabled again", () -> !doneEnabled(select));
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(1);
		Wait.until("done to be enabled", () -> doneEnabled(select));
		select.findViewById(R.id.btn_groupconv_create).performClick();

		Intent chat = chatOpenedBy(select);
		// The group id comes back as a string extra. The name must hold both friends' names and be
		// the same on the server for the app's user and both friends.
		int groupId = Integer.parseInt(chat.getStringExtra("ikey_target_id"));
		String name = chat.getStringExtra(Constants.CONVERSATION_NAME);
		assertTrue(name, name.contains("Ada") && name.contains("Ben"));
		assertTrue(select.isFinishing());
		for (int member : new int[]{Fixture.me(), 10001, 10002}) {
			assertEquals(name, Fixture.relation(member, groupId).name);
		}

		// The picker's result is handed to main by hand, since the two activities are separate
		// Robolectric builds; main must then list the group.
		shadowOf(main).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		final MainActivity shown = main;
		Wait.until("the new group on the main list", () -> Screen.texts(shown).contains(name));
	}

	/** From a group's settings: the members are left out of the list and go into the new group with the checked friend. */
	@Test
	public void fromChatLeavesOutMembersAndAddsThem() throws Exception {
		Intent mainIntent = Fixture.launch();
		Fixture.befriend(10001, 10002, 10003);
		// 10001 owns an existing group with the app's user and 10002, so the settings grid shows
		// three members plus the add cell at index 3.
		FriendQueryResponse.Result group = Fixture.group(10001, Fixture.me(), 10002);
		ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
		final MainActivity main = mainScreen.get();
		ActivityNavigator.openSettings(main, 100, true, group.conversationId, String.valueOf(group.groupId), group.groupName, 0);
		final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		final ViewGroup grid = (ViewGroup) settings.findViewById(R.id.chat_members);
		Wait.until("three members and the add cell", () -> grid.getChildCount() == 4);
		grid.getChildAt(3).performClick();

		final SelectFriendActivity select = Robolectric.buildActivity(SelectFriendActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		Wait.until("Cleo", () -> Screen.texts(select).contains("Cleo"));
		List<String> texts = Screen.texts(select);
		// Members already in the group are left out, so row 0 is Cleo.
		assertFalse(texts.toString(), texts.contains("Ada") || texts.contains("Ben"));
		shadowOf((ListView) select.findViewById(R.id.friend_list)).performItemClick(0);
		Wait.until("done to be enabled", () -> doneEnabled(select));
		menu(select).performIdentifierAction(R.id.action_done, 0);

		Intent chat = chatOpenedBy(select);
		int groupId = Integer.parseInt(chat.getStringExtra("ikey_target_id"));
		// A new group is made rather than the old one growing, and all four people hold it.
		assertTrue(groupId != group.groupId);
		for (int member : new int[]{Fixture.me(), 10001, 10002, 10003}) {
			assertNotNull("member " + member, Fixture.relation(member, groupId));
		}
		final String name = chat.getStringExtra(Constants.CONVERSATION_NAME);
		// main is paused and resumed, then polled until it lists the new group's name.
		mainScreen.pause().resume();
		Wait.until("the new group on the main list", () -> Screen.texts(main).contains(name));
	}

	/** A refused create shows the server's message and stays, from the done item and from the create button. */
	@Test
	public void refusedCreateShowsMessageAndStays() throws Exception {
		Fixture.launch();
		Fixture.befriend(10001);
		// Built with no Intent, unlike the pickers in the other tests.
		final SelectFriendActivity select = Robolectric.buildActivity(SelectFriendActivity.class).setup().get();
		Wait.until("Ada", () -> Screen.texts(select).contains("Ada"));
		shadowOf((ListView) select.findViewById(R.id.friend_list)).performItemClick(0);
		Wait.until("done to be enabled", () -> doneEnabled(select));
		// Resetting the server after the friends load makes it refuse the create with the sign-in
		// message.
		AppServer.reset();
		menu(select).performIdentifierAction(R.id.action_done, 0);
		Wait.until("the server's message", () -> "Please restart the app to sign in again".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(select.isFinishing());
		// Clearing the toast means the second wait can only pass on a new toast from the create
		// button.
		ShadowToast.reset();
		select.findViewById(R.id.btn_groupconv_create).performClick();
		Wait.until("the server's message again", () -> "Please restart the app to sign in again".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(select.isFinishing());
	}
}
