/*
 * Tests the chat input bar's face panels (official categories, search, favourites) and the display
 * of a received animated face, end to end. Each test signs up through the launcher, befriends a
 * stub peer whose chat client is opened, builds the chat screen, taps a cell and waits until the
 * peer's client records what was sent. A static message handler appends every text or image
 * message delivered to any client into received, which the tests poll through Wait.until. grid and
 * click find and tap the page a ViewPager shows, after a layout pass so the cells exist.
 */
package com.telvara.situ;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.activity.InputBottomBar;
import com.rpc.proto.chat.model.DetailSubmitRequest;
import com.telvara.situ.helper.ChatHelper;
import com.telvara.situ.helper.FavorHelper;
import com.telvara.situ.stub.AppServer;
import com.telvara.tatalib.c.EmojiParser;
import com.telvara.tatalib.model.FaceInfo;
import com.telvara.tatalib.model.GifAnimationDrawable;
import com.telvara.tatalib.model.MyFavorFace;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FacesTest {
	/** What the other members' clients received: "clientId messageText-or-url". */
	static final List<String> received = new CopyOnWriteArrayList<String>();

	static {
		// One handler serves both message types. A text message records its text; anything else is
		// treated as an image and records its file URL. Each entry is prefixed by the receiving
		// client's id.
		AVIMTypedMessageHandler<AVIMTypedMessage> record = new AVIMTypedMessageHandler<AVIMTypedMessage>() {
			@Override
			public void onMessage(AVIMTypedMessage m, AVIMConversation c, AVIMClient client) {
				received.add(client.getClientId() + " " + (m instanceof AVIMTextMessage
						? ((AVIMTextMessage) m).getText() : ((AVIMImageMessage) m).getFileUrl()));
			}
		};
		// Registered in a static block, so once per class load. received is never cleared here, so
		// entries pile up across tests and each wait looks for a specific peer-id and text pair.
		AVIMMessageManager.registerMessageHandler(AVIMTextMessage.class, record);
		AVIMMessageManager.registerMessageHandler(AVIMImageMessage.class, record);
	}

	/**
	 * Set by openChatWith and kept in a field because it is assigned after the lambdas that read
	 * it are written.
	 */
	private MainActivity main;

	@Before
	public void server() {
		AppServer.start();
		AppServer.reset();
	}

	/** A blank cell sends nothing; tapping the first official face sends its key; the friend's client gets it and the main list shows its art. */
	@Test
	public void officialFaceReachesFriendAndMainList() throws Exception {
		ChatActivity chat = openChatWith(10001, "Ada");
		InputBottomBar bar = (InputBottomBar) chat.findViewById(R.id.fragment_chat_inputbottombar);
		GridView page = grid((ViewPager) bar.findViewById(R.id.anim_emoji_container0).findViewById(R.id.emoji_container_vp), chat);
		// Cell 0 is '[smile]' and cell 7 has no text. The blank is tapped first, so any message it
		// sent would be queued ahead of '[smile]'; once '[smile]' arrives, the absence check means
		// something.
		assertEquals("[smile]", ((FaceInfo) page.getAdapter().getItem(0)).getText());
		assertNull(((FaceInfo) page.getAdapter().getItem(7)).getText());
		click(page, 7);
		click(page, 0);
		Wait.until("Ada's client to receive the face", () -> received.contains("10001 [smile]"));
		assertFalse("the blank cell sent a message", received.contains("10001 null"));

		// A new MainActivity shows the list after the send. Ada's row is found by climbing from
		// her name to its relation_layout, and its chat_image must no longer hold the loading
		// placeholder resource.
		Intent back = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		final MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();
		Wait.until("Ada's row to show the face's art", () -> {
			ArrayList<View> names = new ArrayList<View>();
			again.getWindow().getDecorView().findViewsWithText(names, "Ada", View.FIND_VIEWS_WITH_TEXT);
			View row = names.isEmpty() ? null : names.get(0);
			while (row != null && row.getId() != com.telvara.situ.R.id.relation_layout) row = (View) row.getParent();
			Drawable art = row == null ? null : ((ImageView) row.findViewById(com.telvara.situ.R.id.chat_image)).getDrawable();
			return art != null && shadowOf(art).getCreatedFromResId() != com.telvara.situ.R.drawable.default_loading_photo;
		});
	}

	/** A matching search fills the search pages and hides the tip; a search without match shows the no-match tip. */
	@Test
	public void searchFillsPagesOrShowsNoMatch() throws Exception {
		final ChatActivity chat = openChatWith(10002, "Ben");
		final InputBottomBar bar = (InputBottomBar) chat.findViewById(R.id.fragment_chat_inputbottombar);
		// The search button switches to the search field; typing runs the search, and the wait is
		// on searchEmojis filling rather than on views.
		bar.findViewById(R.id.input_bar_btn_search).performClick();
		EditText key = (EditText) bar.findViewById(R.id.input_bar_et_emotion);
		key.setText("happy");
		Wait.until("the search pages", () -> !bar.searchEmojis.isEmpty());
		ViewPager pager = (ViewPager) bar.findViewById(R.id.search_emoji_container).findViewById(R.id.emoji_container_vp);
		GridView page = grid(pager, chat);
		// 'happy' matches two faces, a static one and an animated one, on a single page, and the
		// tip is hidden while there are results.
		assertEquals(2, page.getAdapter().getCount());
		assertEquals("[smile]", ((FaceInfo) page.getAdapter().getItem(0)).getText());
		assertEquals("|dance|", ((FaceInfo) page.getAdapter().getItem(1)).getText());
		assertEquals(View.GONE, bar.tipView.getVisibility());
		click(page, 1);
		Wait.until("Ben's client to receive the found face", () -> received.contains("10002 |dance|"));

		// A query with no match empties the results and sets tipText to the no-match string, which
		// must also appear among the screen's texts.
		key.setText("zzz");
		final String noMatch = chat.getString(R.string.tip_search_null);
		Wait.until("the no-match tip", () -> bar.searchEmojis.isEmpty() && noMatch.equals(bar.tipText.getText().toString()));
		assertTrue(Screen.texts(chat).contains(noMatch));
		assertEquals("one dot a page, two blanks, of the last search only", 2,
				((ViewGroup) bar.findViewById(R.id.search_emoji_container).findViewById(R.id.emoji_container_indicator)).getChildCount());
		key.performClick();
		assertTrue("the tapped text field stays", key.isShown());
	}

	/** A category left on its second page and shown again sends a face of that page. */
	@Test
	public void categoryKeepsItsPageAcrossSwitches() throws Exception {
		// The catalogue loads in the background; the wait is for all 10 categories.
		Wait.until("the catalogue", () -> EmojiParser.getInstance().pagedGroups.size() == 10);
		// Group 0 is changed in place in the shared parser, so the finally block removes the added
		// page; otherwise later tests in the same process would see a two-page first category.
		List<List<FaceInfo>> smileys = EmojiParser.getInstance().pagedGroups.get(0);
		smileys.add(EmojiParser.getInstance().pagedGroups.get(1).get(0)); // a second page, as a larger catalogue has
		try {
			ChatActivity chat = openChatWith(10001, "Ada");
			InputBottomBar bar = (InputBottomBar) chat.findViewById(R.id.fragment_chat_inputbottombar);
			ViewPager pager = (ViewPager) bar.findViewById(R.id.anim_emoji_container0).findViewById(R.id.emoji_container_vp);
			// The pager moves without animation. Icon 1 then icon 0 leaves the category and comes
			// back, and the first cell shown must not be '[smile]', the first face of group 0's
			// first page.
			pager.setCurrentItem(2, false);
			RecyclerView icons = (RecyclerView) bar.findViewById(R.id.id_recyclerview_horizontal);
			for (int i : new int[]{1, 0}) {
				// The layout pass makes the icon holders exist before they are looked up.
				Screen.texts(chat);
				icons.findViewHolderForAdapterPosition(i).itemView.performClick();
			}
			GridView page = grid(pager, chat);
			String shown = ((FaceInfo) page.getAdapter().getItem(0)).getText();
			assertFalse(shown.equals("[smile]"));
			click(page, 0);
			Wait.until("Ada's client to receive the shown face", () -> received.contains("10001 " + shown));
		} finally {
			smileys.remove(smileys.size() - 1);
		}
	}

	/** Each of the ten category icons shows its own category's faces. */
	@Test
	public void everyIconShowsItsCategory() throws Exception {
		ChatActivity chat = openChatWith(10002, "Ben");
		InputBottomBar bar = (InputBottomBar) chat.findViewById(R.id.fragment_chat_inputbottombar);
		RecyclerView icons = (RecyclerView) bar.findViewById(R.id.id_recyclerview_horizontal);
		// One icon per category. Icon i shows anim_emoji_container followed by i, whose id is
		// looked up by name, and its first face has category id i + 1; for example, icon 0 shows
		// category 1.
		assertEquals(10, icons.getAdapter().getItemCount());
		for (int i = 0; i < 10; i++) {
			// findViewHolderForAdapterPosition gives null for positions not laid out, so the list
			// is scrolled to i and laid out by Screen.texts first.
			icons.scrollToPosition(i);
			Screen.texts(chat);
			icons.findViewHolderForAdapterPosition(i).itemView.performClick();
			View category = bar.findViewById(chat.getResources().getIdentifier("anim_emoji_container" + i, "id", chat.getPackageName()));
			assertTrue("icon " + i + " shows its faces", category.isShown());
			FaceInfo face = (FaceInfo) grid((ViewPager) category.findViewById(R.id.emoji_container_vp), chat).getAdapter().getItem(0);
			assertEquals(i + 1, face.getCategortyId());
		}
	}

	/** The favourites panel shows the favourites the main screen synced, after the import cell, and sends one. */
	@Test
	public void favouritesPanelShowsSyncedAndSends() throws Exception {
		// Two favourites are posted for the app's user before the main screen syncs them.
		ChatActivity chat = openChatWith(10003, "Cleo", "faces/cat.png", "faces/dog.png");
		InputBottomBar bar = (InputBottomBar) chat.findViewById(R.id.fragment_chat_inputbottombar);
		bar.findViewById(R.id.input_bar_btn_favor).performClick();
		ViewPager pager = (ViewPager) bar.findViewById(R.id.my_emoji_container).findViewById(R.id.emoji_container_vp);
		// Three cells: the import cell, marked by face id -1, then the favourites newest first, so
		// dog (posted second) comes before cat.
		Wait.until("the favourites page", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		GridView page = grid(pager, chat);
		ListAdapter faces = page.getAdapter();
		assertEquals(3, faces.getCount());
		assertEquals(-1, ((MyFavorFace) faces.getItem(0)).getFaceId());
		assertEquals("faces/dog.png", ((MyFavorFace) faces.getItem(1)).getFaceUrl());
		assertEquals("faces/cat.png", ((MyFavorFace) faces.getItem(2)).getFaceUrl());
		click(page, 2);
		// A favourite is sent as an image message, so the peer records the full URL built from the
		// stored path.
		Wait.until("Cleo's client to receive the favourite", () -> received.contains("10003 http://img.example:53000/faces/cat.png"));
	}

	/** A received animated face key shows in the chat as its GIF, running through the GIF's two frames. */
	@Test
	public void receivedAnimatedFacePlays() throws Exception {
		final ChatActivity chat = openChatWith(10001, "Ada");
		AVIMTextMessage dance = new AVIMTextMessage();
		dance.setText("|dance|");
		dance.setAttrs(Collections.<String, Object>singletonMap("username", "Ada"));
		// Ada's own client sends into the same conversation, so the app receives it as an incoming
		// message carrying the username attribute.
		AVIMClient.getInstance("10001").getConversation(chat.conversation.getConversationId()).sendMessage(dance, null);
		final GifAnimationDrawable[] gif = new GifAnimationDrawable[1];
		// The first GIF background found in the window is taken; it must have two frames and be
		// running before the wait for its frame to change.
		Wait.until("the face's animation", () -> (gif[0] = gif(chat.getWindow().getDecorView())) != null
				&& gif[0].getNumberOfFrames() == 2 && gif[0].isRunning());
		final Drawable first = gif[0].getCurrent();
		Wait.until("the GIF's next frame", () -> gif[0].getCurrent() != first);
	}

	/** The animated background of a shown view under this one, or null. */
	private static GifAnimationDrawable gif(View view) {
		// Depth-first search that checks a view's own background before its children and returns
		// the first match.
		if (view.getBackground() instanceof GifAnimationDrawable) return (GifAnimationDrawable) view.getBackground();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			GifAnimationDrawable found = gif(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	/** A fresh install befriends the peer, owns the given favourites, reaches the main screen and opens the chat. */
	private ChatActivity openChatWith(int peer, String name, final String... favourites) throws Exception {
		// Order matters: the launcher signs up the user, befriend uses that user's id, and the
		// favourites are posted under it before the main screen loads.
		Intent next = Fixture.launch();
		Fixture.befriend(peer);
		for (String url : favourites) {
			// Each favourite is submitted as the app's user, with the path as both name and tag.
			DetailSubmitRequest face = new DetailSubmitRequest();
			face.header = Peer.header(Fixture.me(), 51007);
			face.body = new DetailSubmitRequest.Body();
			face.body.name = url;
			face.body.tag = url;
			Peer.post(face, 51007);
		}
		// The peer's client is opened so it receives messages into received; the callback ignores
		// the outcome.
		AVIMClient.getInstance(String.valueOf(peer)).open(new AVIMClientCallback() {
			@Override
			public void done(AVIMClient client, AVIMException e) {
			}
		});
		main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Wait.until(name + "'s row", () -> Screen.texts(main).contains(name));
		// With favourites, the list is pulled to refresh and the local store for category 1 is
		// polled until it holds as many faces as were posted.
		if (favourites.length > 0) {
			pull(main);
			Wait.until("the favourites to sync", () -> FavorHelper.getFavorFaces(main, 1).size() == favourites.length);
		}
		ChatHelper.openSingleConversation(main, String.valueOf(peer), name, "");
		final Intent[] chat = new Intent[1];
		Wait.until("the chat to open", () -> (chat[0] = shadowOf(main).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(ChatActivity.class, chat[0]).setup().get();
	}

	/** Pulls the main list down, as the user does to refresh it. */
	private static void pull(MainActivity main) throws Exception {
		// The refresh listener is a private field of SwipeRefreshLayout, so it is read by
		// reflection and called directly; this throws if the field is not found.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(main.mainLayout)).onRefresh();
	}

	/** The grid the pager shows now, after a layout pass. */
	private static GridView grid(ViewPager pager, ChatActivity chat) {
		Screen.texts(chat);
		// A ViewPager keeps neighbouring pages as children too; the page on screen is the one
		// whose left edge equals the scroll offset. If none does, the test fails with an
		// AssertionError.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (child instanceof GridView && child.getLeft() - pager.getScrollX() == 0) return (GridView) child;
		}
		throw new AssertionError("no face page shown");
	}

	private static void click(GridView grid, int position) {
		// getChildAt counts laid-out children, so position must be among the cells shown from the
		// top; the adapter's id goes with the click as a real tap would send it.
		View cell = grid.getChildAt(position);
		grid.performItemClick(cell, position, grid.getAdapter().getItemId(position));
	}
}
