package com.telvara.situ;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.telvara.situ.helper.AppUtils;
import com.telvara.situ.stub.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Conversations: opening them from the main list, what they show, receiving, notifications, clearing. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	private long me;

	@Before
	public void server() throws Exception {
		AppServer.start();
		AppServer.reset();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@After
	public void close() {
		for (ActivityController<?> c : opened) c.pause().stop().destroy();
	}

	/** A friend's messages, sent before the chat opens, show in order on the left; a double tap on the title goes to the
	 * first one loaded; pulling loads the older ones. */
	@Test
	public void friendRowOpensTheirMessagesInOrder() throws Exception {
		MainActivity main = start(10001);
		AVIMConversation ada = chatOf("10001");
		for (int i = 1; i <= 22; i++) say(ada, "m" + i, "Ada");
		ChatActivity chat = tap(main, "Ada");
		Wait.until("the newest page", () -> Screen.texts(chat).contains("m22"));
		List<String> texts = Screen.texts(chat);
		assertFalse(texts.contains("m2") || texts.contains("m3"));
		assertTrue(texts.indexOf("m20") < texts.indexOf("m21") && texts.indexOf("m21") < texts.indexOf("m22"));
		assertTrue(texts.contains("Ada"));
		assertEquals(com.avoscloud.leanchatlib.R.id.chat_left_text_tv_content, find(chat, "m22").getId());

		View title = chat.findViewById(R.id.chatting_toolbar);
		title.performClick();
		title.performClick();
		Wait.until("a double tap on the title to show the first message", () -> Screen.texts(chat).contains("m3"));

		SwipeRefreshLayout pull = (SwipeRefreshLayout) chat.findViewById(com.avoscloud.leanchatlib.R.id.fragment_chat_srl_pullrefresh);
		SwipeRefreshLayout.OnRefreshListener puller = ReflectionHelpers.getField(pull, "mListener");
		puller.onRefresh();
		RecyclerView list = (RecyclerView) chat.findViewById(com.avoscloud.leanchatlib.R.id.fragment_chat_rv_chat);
		Wait.until("the older messages", () -> list.getAdapter().getItemCount() == 22);
		list.scrollToPosition(0);
		Wait.until("m1 on top", () -> Screen.texts(chat).contains("m1"));
		puller.onRefresh();
		Wait.until("the end of the history", () -> "没有更早的消息了".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A group row asks the server for the members and opens the group's conversation under its title. */
	@Test
	public void groupRowOpensWithMembersAndTitle() throws Exception {
		MainActivity main = start();
		Fixture.group(10001, (int) me, 10002);
		main.refreshRelationItems();
		Wait.until("the group row", () -> Screen.texts(main).stream().anyMatch(t -> t.startsWith("Ada, ")));
		String title = Screen.texts(main).stream().filter(t -> t.startsWith("Ada, ")).findFirst().get();
		ChatActivity chat = tap(main, title);
		assertEquals(title, ((TextView) chat.findViewById(R.id.chatting_title)).getText().toString());
		assertEquals(1, Collections.frequency(Screen.texts(chat), title));
		assertTrue(chat.isGroup);
		List<String> members = chat.conversation.getMembers();
		assertTrue(members.containsAll(Arrays.asList(String.valueOf(me), "10001", "10002")));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.chatting_setting).getVisibility());

		// a group's clear time is kept on the device
		AVIMConversation ada = AVIMClient.getInstance("10001").getConversation(chat.conversation.getConversationId());
		say(ada, "hi all", "Ada");
		Wait.until("Ada's message", () -> Screen.texts(chat).contains("hi all"));
		clearFromSettings(chat);
		say(ada, "later", "Ada");
		ChatActivity again = open(ChatActivity.class, chat.getIntent());
		Wait.until("the reopened chat", () -> Screen.texts(again).contains("later"));
		assertFalse(Screen.texts(again).contains("hi all"));
	}

	/** The assistant's chat opens without the settings entry. */
	@Test
	public void assistantOpensWithoutSettings() throws Exception {
		MainActivity main = start();
		ChatActivity chat = tap(main, "\u53f8\u5f92\u5471");
		assertEquals("16458", chat.targetId);
		assertEquals(View.GONE, chat.findViewById(R.id.chatting_setting).getVisibility());
	}

	/** A message for a closed chat notifies unless muted and marks the row unread; opening that chat cancels the
	 * notice, and once it is read the row is no longer unread. */
	@Test
	public void messageForClosedChatNotifies() throws Exception {
		MainActivity main = start(10002, 10003);
		Fixture.mute(10003);
		main.refreshRelationItems();
		Wait.until("Cleo muted", () -> AppUtils.findRelationById(10003).noDisturb);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("", rowTime(main, "Ben"));
		say(chatOf("10002"), "hello", "Ben");
		Wait.until("a notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
		assertEquals("Ben", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle().toString());
		Wait.until("the row's time", () -> !rowTime(main, "Ben").isEmpty());
		assertEquals(R.drawable.relation_item_unread, background(main, "Ben"));
		say(chatOf("10003"), "psst", "Cleo");
		Wait.until("the muted row's time", () -> !rowTime(main, "Cleo").isEmpty());
		assertEquals("Ben", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle().toString());

		ChatActivity chat = tap(main, "Ben");
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		Wait.until("the message", () -> Screen.texts(chat).contains("hello"));
		opened.get(0).pause().resume();
		Wait.until("Ben's row read", () -> background(main, "Ben") == R.drawable.relation_item_normal);
		say(chatOf("10002"), "again", "Ben");
		Wait.until("the live message", () -> Screen.texts(chat).contains("again"));
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	/** A clear time the chat service returns for the user hides what came before it; clearing from the settings hides
	 * what was shown, keeps later messages, and holds after reopening. */
	@Test
	public void clearHistoryHidesEarlierMessages() throws Exception {
		MainActivity main = start(10003);
		AVIMConversation cleo = chatOf("10003");
		say(cleo, "cleared elsewhere", "Cleo");
		Thread.sleep(2);
		JSONObject clearInfo = new JSONObject(); // as the service returns it: JSON, the user id as text
		clearInfo.put(String.valueOf(me), String.valueOf(System.currentTimeMillis()));
		Thread.sleep(2);
		cleo.setAttributes(Collections.<String, Object>singletonMap("clearInfo", clearInfo));
		cleo.updateInfoInBackground(null);
		say(cleo, "before", "Cleo");
		ChatActivity chat = tap(main, "Cleo");
		Wait.until("the message", () -> Screen.texts(chat).contains("before"));
		assertFalse(Screen.texts(chat).contains("cleared elsewhere"));
		clearFromSettings(chat);
		assertFalse(Screen.texts(chat).contains("before"));

		say(cleo, "after", "Cleo");
		Wait.until("the later message", () -> Screen.texts(chat).contains("after"));
		ChatActivity again = open(ChatActivity.class, chat.getIntent());
		Wait.until("the reopened chat", () -> Screen.texts(again).contains("after"));
		assertFalse(Screen.texts(again).contains("before"));
	}

	// ---- helpers: the app as a new install, friends made through the server, other users' clients

	private MainActivity start(int... friends) throws Exception {
		Intent next = Fixture.launch();
		me = Fixture.me();
		Fixture.befriend(friends);
		MainActivity main = open(MainActivity.class, next);
		for (int id : friends) {
			String name = Fixture.relation((int) me, id).name;
			Wait.until(name + "'s row", () -> Screen.texts(main).contains(name));
		}
		return main;
	}

	/** The settings entry of the chat, then its clear-history row, the chat screen staying below. */
	private void clearFromSettings(ChatActivity chat) throws Exception {
		chat.findViewById(R.id.chatting_setting).performClick();
		SettingActivity setting = open(SettingActivity.class, shadowOf(chat).getNextStartedActivityForResult().intent);
		setting.findViewById(R.id.clear_history).performClick();
		Wait.until("the clear to finish", () -> "聊天记录已清空".equals(ShadowToast.getTextOfLatestToast()));
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** Taps the row of that name and opens the chat the app starts. */
	private ChatActivity tap(Activity main, String name) throws Exception {
		row(main, name).performClick();
		final Intent[] next = new Intent[1];
		Wait.until("the chat to start", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(ChatActivity.class.getName(), next[0].getComponent().getClassName());
		return open(ChatActivity.class, next[0]);
	}

	private static View row(Activity main, String name) {
		View row = find(main, name);
		while (row.getId() != R.id.relation_layout) row = (View) row.getParent();
		return row;
	}

	private static int background(Activity main, String name) {
		return shadowOf(row(main, name).getBackground()).getCreatedFromResId();
	}

	private static String rowTime(Activity main, String name) {
		return ((TextView) row(main, name).findViewById(R.id.update_time)).getText().toString();
	}

	private static TextView find(Activity activity, String text) {
		Screen.texts(activity);
		List<TextView> found = new ArrayList<TextView>();
		collect(activity.getWindow().getDecorView(), text, found);
		if (found.isEmpty()) throw new AssertionError("no view shows " + text);
		return found.get(0);
	}

	private static void collect(View view, String text, List<TextView> found) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) found.add((TextView) view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text, found);
		}
	}

	/** The conversation of another user's client (opened as another device would) with the app user. */
	private AVIMConversation chatOf(String peer) throws Exception {
		final AVIMConversation[] conversation = new AVIMConversation[1];
		AVIMClient.getInstance(peer).createConversation(Arrays.asList(String.valueOf(me)), "",
				new HashMap<String, Object>(), false, true, new AVIMConversationCreatedCallback() {
					@Override
					public void done(AVIMConversation conv, AVIMException e) {
						conversation[0] = conv;
					}
				});
		Wait.until("the peer's conversation", () -> conversation[0] != null);
		return conversation[0];
	}

	private static void say(AVIMConversation conversation, String text, String name) {
		AVIMTextMessage message = new AVIMTextMessage();
		message.setText(text);
		Map<String, Object> attrs = new HashMap<String, Object>();
		attrs.put("username", name);
		message.setAttrs(attrs);
		conversation.sendMessage(message, null);
	}
}
