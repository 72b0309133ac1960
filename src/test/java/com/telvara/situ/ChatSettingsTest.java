package com.telvara.situ;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.protocol.api.service.MainApi.FriendQueryResponse;
import com.telvara.situ.helper.ActivityNavigator;
import com.telvara.situ.helper.AppUtils;
import com.telvara.situ.stub.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatSettingsTest {
	private static final String REFUSED = "Please restart the app to sign in again";
	private MainActivity main;

	@Before
	public void server() {
		AppServer.start();
		AppServer.reset();
	}

	/** Starts the app once, lets the main screen cache the relations, and opens a chat's settings. */
	private SettingActivity open(boolean isGroup, final int id, String name) throws Exception {
		if (main == null) {
			main = Robolectric.buildActivity(MainActivity.class, Fixture.launch()).setup().get();
			Wait.until("the relations to be cached", () -> AppUtils.findRelationById(id) != null);
		}
		ActivityNavigator.openSettings(main, 100, isGroup, String.valueOf(id), String.valueOf(id), name, 0);
		return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private IntentForResult editing;

	private NameEditActivity edit(SettingActivity settings, int cell, int requestCode) {
		settings.findViewById(cell).performClick();
		editing = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(requestCode, editing.requestCode);
		return Robolectric.buildActivity(NameEditActivity.class, editing.intent).setup().get();
	}

	private void confirm(SettingActivity settings, NameEditActivity edit, String text) throws Exception {
		((EditText) edit.findViewById(R.id.edit_text)).setText(text);
		edit.findViewById(R.id.confirm_button).performClick();
		Wait.until("the editor to close", edit::isFinishing);
		shadowOf(settings).receiveResult(editing.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	/** A group's grid shows the server's members four to a row, then the add cell; a single chat shows the peer and the user. */
	@Test
	@Config(qualifiers = "w480dp-h800dp-mdpi")
	public void gridListsMembers() throws Exception {
		Fixture.launch();
		Fixture.befriend(10001);
		FriendQueryResponse.Result group = Fixture.group(10001, Fixture.me(), 10002, 10003);
		final SettingActivity settings = open(true, group.groupId, group.groupName);
		final ViewGroup grid = (ViewGroup) settings.findViewById(R.id.chat_members);
		Wait.until("the members", () -> Screen.texts(settings).containsAll(Arrays.asList("Ada", "user20001", "Ben", "Cleo")));
		assertEquals(5, grid.getChildCount());
		assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(3).getTop());
		assertTrue(grid.getChildAt(4).getTop() > grid.getChildAt(0).getTop());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.group_chat_setting_layout).getVisibility());

		SettingActivity single = open(false, 10001, "Ada");
		List<String> texts = Screen.texts(single);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Ada", "user20001")));
		assertEquals(3, ((ViewGroup) single.findViewById(R.id.chat_members)).getChildCount());
		assertEquals(View.GONE, single.findViewById(R.id.group_chat_setting_layout).getVisibility());
	}

	/** Do-not-disturb on then off reaches the server and the cached relation, shows on reopening, and flips back when refused. */
	@Test
	public void doNotDisturbRoundTrips() throws Exception {
		Fixture.launch();
		final int me = Fixture.me();
		final int id = Fixture.group(10001, me).groupId;
		SettingActivity settings = open(true, id, "");
		ToggleButton toggle = (ToggleButton) settings.findViewById(R.id.no_disturb_switch);
		assertFalse(toggle.isChecked());
		toggle.performClick();
		Wait.until("muted on the server", () -> Fixture.relation(me, id).noDisturb);
		Wait.until("muted in the cache", () -> AppUtils.findRelationById(id).noDisturb);

		final ToggleButton again = (ToggleButton) open(true, id, "").findViewById(R.id.no_disturb_switch);
		assertTrue(again.isChecked());
		again.performClick();
		Wait.until("unmuted on the server", () -> !Fixture.relation(me, id).noDisturb);
		Wait.until("unmuted in the cache", () -> !AppUtils.findRelationById(id).noDisturb);

		AppServer.reset();
		again.performClick();
		Wait.until("the server's message", () -> REFUSED.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isChecked());
	}

	/** Renaming the group and setting the nickname reach the server, the settings screen and the cache. */
	@Test
	public void renameAndNicknameReachServerAndScreen() throws Exception {
		Fixture.launch();
		final int me = Fixture.me();
		FriendQueryResponse.Result group = Fixture.group(10001, me, 10002);
		SettingActivity settings = open(true, group.groupId, group.groupName);
		NameEditActivity rename = edit(settings, R.id.group_name_layout, 1);
		EditText text = (EditText) rename.findViewById(R.id.edit_text);
		assertEquals(group.groupName, text.getText().toString());
		assertEquals(group.groupName.length(), text.getSelectionEnd());
		confirm(settings, rename, "The crew of the good ship");
		assertEquals("The crew of the", ((TextView) settings.findViewById(R.id.group_name)).getText().toString());
		assertEquals("The crew of the", Fixture.relation(10002, group.groupId).name);
		assertEquals("The crew of the", AppUtils.findRelationById(group.groupId).name);

		confirm(settings, edit(settings, R.id.my_nickname_in_group_layout, 2), "Captain");
		assertEquals("Captain", ((TextView) settings.findViewById(R.id.my_nickname_in_group)).getText().toString());
		assertEquals("Captain", Fixture.relation(me, group.groupId).nickname);
		assertEquals("Captain", AppUtils.findRelationById(group.groupId).nickname);
	}

	/** An empty name warns and sends nothing; a refused one shows the server's message; both stay open until cancel. */
	@Test
	public void emptyNameSendsNothingAndRefusalStays() throws Exception {
		Fixture.launch();
		FriendQueryResponse.Result group = Fixture.group(10001, Fixture.me());
		NameEditActivity rename = edit(open(true, group.groupId, group.groupName), R.id.group_name_layout, 1);
		((EditText) rename.findViewById(R.id.edit_text)).setText("");
		rename.findViewById(R.id.confirm_button).performClick();
		assertEquals(rename.getString(R.string.empty_input_warning), ShadowToast.getTextOfLatestToast());
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(rename.isFinishing());
		assertEquals(group.groupName, Fixture.relation(10001, group.groupId).name);

		((EditText) rename.findViewById(R.id.edit_text)).setText("Renamed");
		AppServer.reset();
		rename.findViewById(R.id.confirm_button).performClick();
		Wait.until("the server's message", () -> REFUSED.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(rename.isFinishing());
		rename.findViewById(R.id.cancle_button).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again in the next test
		assertTrue(rename.isFinishing());
	}

	/** Report sends the chat and its type, and thanks the user. */
	@Test
	public void reportReachesServer() throws Exception {
		Fixture.launch();
		int id = Fixture.group(10001, Fixture.me()).groupId;
		open(true, id, "").findViewById(R.id.report).performClick();
		Wait.until("the thanks", () -> "\u4e3e\u62a5\u6210\u529f".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(AppServer.reports().contains(Fixture.me() + ":" + id + ":2"));
	}
}
