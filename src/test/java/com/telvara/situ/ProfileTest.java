/*
 * Exercises the profile popup for the app's own user, for friends, groups and strangers, driving
 * it from the main screen as a user would, against the local AppServer. Each test starts with a
 * fresh server and a launched main screen held in main. ownProfile() and openRow() tap into the
 * popup and build it from the Intent the main screen started, and the avatar helpers chain picker,
 * crop and upload through the popup's activity results. Server state is checked through Fixture
 * relations and a direct profile load via Peer; local state is checked through StorageUtils and
 * the image store.
 */
package com.telvara.situ;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.camera.CropImage;
import com.rpc.proto.main.model.ProfileLoadRequest;
import com.rpc.proto.main.model.ProfileLoadResponse;
import com.telvara.situ.stub.AppServer;
import com.telvara.tatalib.c.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics give real bitmaps, so the tests can compress a JPEG for the picker and read
 * pixels of the avatar that is shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
	/**
	 * Main screen launched before each test; the helpers that open popups tap on it.
	 */
	MainActivity main;

	@Before
	public void server() throws Exception {
		AppServer.start();
		AppServer.reset();
		main = Robolectric.buildActivity(MainActivity.class, Fixture.launch()).setup().get();
	}

	/** Own nickname: an empty one is refused and sends nothing, a long one is cut to 15 and reaches server and storage. */
	@Test
	public void ownNicknameRules() throws Exception {
		// The first edit tap only makes the field editable; the second tap submits.
		ProfileActivity profile = ownProfile();
		EditText edit = profile.findViewById(R.id.edit_text);
		click(profile, R.id.edit_button);
		assertTrue(edit.isEnabled());
		// An empty name shows the warning and leaves the field editable, so nothing was saved.
		edit.setText("");
		click(profile, R.id.edit_button);
		assertEquals(profile.getString(R.string.empty_input_warning), ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isEnabled());
		// 22 characters are cut to their first 15, which gives Augusta Ada Kin.
		edit.setText("Augusta Ada King Byron");
		click(profile, R.id.edit_button);
		assertFalse(edit.isEnabled());
		Wait.until("the name stored", () -> "Augusta Ada Kin".equals(StorageUtils.getUserName(profile)));
		// The server's profile holds the same cut name.
		assertEquals("Augusta Ada Kin", loadProfile().name);
	}

	/** A friend's memo closes the popup (request 2) with RESULT_OK and shows on the list, a later popup without one does
	 * not; start chat opens the single chat. */
	@Test
	public void friendMemoAndChat() throws Exception {
		Fixture.befriend(10001);
		ProfileActivity profile = openRow("Ada");
		// A friend's avatar tap must start nothing, whereas tapping one's own avatar opens the
		// picker.
		click(profile, R.id.user_image);
		assertNull("a friend's avatar does not react", shadowOf(profile).getNextStartedActivity());
		click(profile, R.id.edit_button);
		((EditText) profile.findViewById(R.id.edit_text)).setText("Countess");
		click(profile, R.id.edit_button);
		Wait.until("the memo on the server", () -> "Countess".equals(Fixture.relation(Fixture.me(), 10001).memo));
		// The popup sets its static profileUpdated flag once the server's reply is handled, so the
		// close below comes only after that.
		Wait.until("the reply handled", () -> ReflectionHelpers.<Boolean>getStaticField(ProfileActivity.class, "profileUpdated"));
		click(profile, R.id.close_profile);
		assertTrue(profile.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
		// The popup was built on its own, so its result is handed to the main screen by hand, with
		// request code 2, the code that openRow checks.
		main.onActivityResult(2, Activity.RESULT_OK, null);
		Wait.until("the memo on the list", () -> Screen.texts(main).contains("Countess"));

		// The row now shows the memo, so it is looked up by that text.
		ProfileActivity unchanged = openRow("Countess");
		click(unchanged, R.id.close_profile);
		assertEquals("nothing sent, no RESULT_OK", Activity.RESULT_CANCELED, shadowOf(unchanged).getResultCode());
		ProfileActivity again = openRow("Countess");
		click(again, R.id.cmd_button);
		// Start chat opens a single chat aimed at the friend's id, with the group flag off.
		assertChat(started(again), "10001", false);
	}

	/** A group: its name and avatar reach the server (50017), start chat fetches the members and opens the group chat. */
	@Test
	public void groupNameAvatarAndChat() throws Exception {
		// The group holds the app's user and Ben; its row joins both names, the app's user
		// appearing under its default user-id name.
		int group = Fixture.group(Fixture.me(), 10002).groupId;
		ProfileActivity profile = openRow("user" + Fixture.me() + ", Ben");
		click(profile, R.id.edit_button);
		((EditText) profile.findViewById(R.id.edit_text)).setText("Readers");
		click(profile, R.id.edit_button);
		// Checked through Ben's relation to the group, so the name reached the other member's
		// side.
		Wait.until("the group name on the server", () -> "Readers".equals(Fixture.relation(10002, group).name));
		uploadAvatar(profile);
		// The group's avatar key must name the same bytes the crop produced.
		assertStored(profile, Fixture.relation(10002, group).avatar);

		click(profile, R.id.cmd_button);
		// For a group, the chat targets the group id with the group flag set.
		assertChat(started(profile), String.valueOf(group), true);
	}

	/** A stranger's request: add friend reaches the server, toasts and closes; a refusal shows the server's message. */
	@Test
	public void addStrangerAsFriend() throws Exception {
		// Both users ask first, so their rows open a stranger's popup that offers add as friend.
		for (int from : new int[]{10002, 10003}) Fixture.ask(from, Fixture.me());
		ProfileActivity ben = openRow("Ben");
		assertTrue(Screen.texts(ben).contains(ben.getString(R.string.add_as_friend)));
		click(ben, R.id.cmd_button);
		Wait.until("the request sent", ben::isFinishing);
		assertEquals(ben.getString(R.string.friend_req_suc), ShadowToast.getTextOfLatestToast());
		// Ben's relation to the app's user now has type 3.
		assertEquals(3, Fixture.relation(10002, Fixture.me()).type);

		ProfileActivity cleo = openRow("Cleo");
		// Cleo becomes a friend only after her popup is open, so the popup still offers adding,
		// the server refuses, and the popup stays open.
		Fixture.befriend(10003);
		click(cleo, R.id.cmd_button);
		Wait.until("the refusal", () -> "You are already friends".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cleo.isFinishing());
	}

	/** Own avatar: picker, crop, the cropped bytes in the image store, the server's profile, then the popup shows it. */
	@Test
	public void ownAvatarUploadsAndLoads() throws Exception {
		ProfileActivity profile = ownProfile();
		uploadAvatar(profile);
		String key = StorageUtils.getAvatar(profile);
		// The avatar key saved locally matches the alias in the server's profile.
		assertEquals(key, loadProfile().alias);
		assertStored(profile, key);
		ImageView avatar = profile.findViewById(R.id.user_image);
		Wait.until("the red avatar shown", () -> {
			Drawable d = avatar.getDrawable();
			if (!(d instanceof BitmapDrawable)) return false;
			Bitmap shown = ((BitmapDrawable) d).getBitmap();
			// The centre pixel is tested with margins rather than for exact red, because the photo
			// went through JPEG compression and cropping.
			int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
			return Color.red(pixel) > 200 && Color.green(pixel) < 60;
		});
	}

	/** While uploading, taps are ignored and names refused; a refused token request shows why and ends uploading. */
	@Test
	public void avatarUploadRefusedEndsUploading() throws Exception {
		ProfileActivity profile = ownProfile();
		// The crop Intent is not fed back yet, so the upload starts inside the locked block below.
		Intent crop = pickAndCrop(profile);
		View bar = profile.findViewById(R.id.uploading_bar);
		synchronized (AppServer.class) { // the server answers nothing until the taps are done
			AppServer.reset(); // and then refuses the token: it has forgotten the app's user
			// Handing the crop result back starts the upload and shows the bar.
			shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
			assertEquals(View.VISIBLE, bar.getVisibility());
			click(profile, R.id.user_image);
			assertNull(shadowOf(profile).getNextStartedActivity());
			// Editing a name during the upload is refused: the second tap, which submits, shows
			// the please_wait_a_monent toast.
			click(profile, R.id.edit_button);
			click(profile, R.id.edit_button);
			assertEquals(profile.getString(R.string.please_wait_a_monent), ShadowToast.getTextOfLatestToast());
		}
		// Once the lock is released the upload ends in failure and the bar hides.
		Wait.until("the upload to end", () -> bar.getVisibility() == View.GONE);
		assertEquals("Please restart the app to sign in again", ShadowToast.getTextOfLatestToast());
		click(profile, R.id.user_image);
		// With uploading over, the avatar opens the picker again.
		assertEquals(Intent.ACTION_PICK, started(profile).getAction());
	}

	// ------------------------------------------------------------------ as the user and Android would

	private ProfileActivity ownProfile() throws Exception {
		// The about-me entry starts the popup, and the test builds the popup from that Intent
		// itself.
		click(main, R.id.about_me);
		return Robolectric.buildActivity(ProfileActivity.class, started(main)).setup().get();
	}

	private ProfileActivity openRow(String name) throws Exception {
		main.refreshRelationItems();
		Wait.until(name + " on the list", () -> Screen.texts(main).contains(name));
		// Finds the TextView showing the name, then climbs to its row container so the click
		// reaches the row's listener; the loop assumes an ancestor has id user_layout.
		View row = find(main.getWindow().getDecorView(), name);
		while (row.getId() != R.id.user_layout) row = (View) row.getParent();
		row.performClick();
		Intent intent = started(main);
		// Popups opened from the list use request code 2, passed in the profile_req extra.
		assertEquals(2, intent.getIntExtra("profile_req", 0));
		return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
	}

	/** Taps the avatar, returns a red 300x400 photo from the picker and runs the crop screen; returns its Intent. */
	private static Intent pickAndCrop(ProfileActivity profile) throws Exception {
		click(profile, R.id.user_image);
		Intent pick = started(profile);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// The photo is written as a JPEG at quality 90 into the cache and returned as a file Uri,
		// the way a gallery picker returns it.
		File picked = new File(profile.getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = started(profile);
		// Running the crop screen through setup() is enough for it to finish with RESULT_OK.
		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		// The crop Intent is returned so the caller can deliver its result to the popup when it
		// chooses.
		return crop;
	}

	/** The whole avatar flow, until the popup has left the uploading state. */
	private static void uploadAvatar(ProfileActivity profile) throws Exception {
		// The crop result comes back with no data Intent; the bytes compared later are the ones in
		// files/avatar.jpg.
		shadowOf(profile).receiveResult(pickAndCrop(profile), Activity.RESULT_OK, null);
		View bar = profile.findViewById(R.id.uploading_bar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		Wait.until("the avatar saved", () -> bar.getVisibility() == View.GONE);
	}

	/** The image store holds the cropped file's bytes under this avatar key. */
	private static void assertStored(ProfileActivity profile, String key) throws Exception {
		assertTrue(key, key.startsWith("avatar/"));
		// Fetches the stored image by key from the image store over HTTP and compares it byte for
		// byte with the cropped file in the app's files directory.
		InputStream in = new URL("http://img.example:53000/" + key).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Copies in 8 KB chunks until read no longer returns a positive count.
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		in.close();
		assertArrayEquals(Files.readAllBytes(new File(profile.getFilesDir(), "avatar.jpg").toPath()), out.toByteArray());
	}

	/**
	 * Depth-first search for the first TextView whose whole text equals text; returns null when
	 * nothing matches.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Drains the main looper so the work the click posted has run.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static Intent started(Activity activity) throws Exception {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the Intent it returns, so the Intent is kept in the array
		// rather than read twice.
		Wait.until("an activity started", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	private static void assertChat(Intent chat, String target, boolean group) {
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(target, chat.getStringExtra("ikey_target_id"));
		// The default is the opposite of the expected value, so a missing extra makes the check
		// fail.
		assertEquals(group, chat.getBooleanExtra("ikey_is_group", !group));
	}

	private static ProfileLoadResponse.Body loadProfile() throws Exception {
		ProfileLoadRequest request = new ProfileLoadRequest();
		// 50004 is below 51000, so Peer.post sends it to the main server.
		request.header = Peer.header(Fixture.me(), 50004);
		return ProfileLoadResponse.parseFrom(Peer.post(request, 50004)).body;
	}
}
