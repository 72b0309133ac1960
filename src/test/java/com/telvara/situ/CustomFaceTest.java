/*
 * Drives the custom face maker under Robolectric against the stub app server. A picture reaches it
 * in one of two ways: from a chat's create panel (pick), or from a file written to the cache
 * (faceIntent). The tests then type a caption, press save and check the local favourites, the
 * uploaded bytes and the server's favour list. signIn registers a fresh user and stores its id
 * before any activity is built. jpeg builds the pictures as gradients with one fixed blue value,
 * so the blue of a centre pixel tells which picture a preview or upload holds.
 */
package com.telvara.situ;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ListView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.rpc.proto.chat.model.FavorCallback;
import com.rpc.proto.chat.model.PairIntUpdateRequest;
import com.rpc.proto.chat.model.PairIntUpdateResponse;
import com.telvara.situ.helper.ActivityNavigator;
import com.telvara.situ.helper.ChatHelper;
import com.telvara.situ.helper.FavorHelper;
import com.telvara.situ.stub.AppServer;
import com.telvara.tatalib.c.StorageUtils;
import com.telvara.tatalib.model.MyFavorFace;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomFaceTest {
	/**
	 * Robolectric's application for the running test, used for resources, the cache dir, the
	 * content resolver and stored settings.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before each test, so every test works against a started and freshly reset stub server.
	 */
	@Before
	public void server() {
		AppServer.start();
		AppServer.reset();
	}

	/** Chat's create button -> picker -> face maker with the picture -> save: stored, created, a favourite; a second pick shows and saves its own picture. */
	@Test
	public void faceFromChatPictureBecomesFavourite() throws Exception {
		// The chat client is opened as the new user before the conversation, and the chat screen
		// is built from the Intent the helper starts from main.
		long me = signIn("face-maker");
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		ChatHelper.openChatClient(me, app, null);
		ChatHelper.openSingleConversation(main, "10001", "Ada", "");
		Intent[] next = new Intent[1];
		// The conversation opens asynchronously, so the started Intent is polled; the one-element
		// array lets the lambda hand it out.
		Wait.until("the chat to open", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next[0]).setup().get();

		chat.findViewById(R.id.input_bar_btn_create).performClick();
		// The first picture has blue 0 and the second blue 255. Checking the first preview for
		// blue under 64 proves it loaded its own picture before the second maker is built.
		CustomFaceActivity first = Robolectric.buildActivity(CustomFaceActivity.class, pick(chat, 7, 0)).setup().get();
		Wait.until("the first picture in the preview", () -> shown(first) != null);
		assertTrue(Color.blue(centre(shown(first))) < 64);
		CustomFaceActivity face = Robolectric.buildActivity(CustomFaceActivity.class, pick(chat, 8, 255)).setup().get();
		// Waiting for blue above 192, not just any bitmap, keeps the wait from passing on a
		// preview that still holds the first picture.
		Wait.until("the second picture in the preview", () -> shown(face) != null && Color.blue(centre(shown(face))) > 192);
		face.faceString.setText("so happy");
		shadowOf(face).clickMenuItem(R.id.action_save);
		// Right after save the colour button is hidden; the failure test expects it back when the
		// upload fails.
		assertFalse(face.chageColor.isShown());
		Wait.until("the face maker to close", face::isFinishing);

		// Saved faces are read from category 1; exactly one entry means only the second maker
		// saved.
		List<MyFavorFace> favors = FavorHelper.getFavorFaces(app, 1);
		assertEquals(1, favors.size());
		assertEquals("so happy", favors.get(0).getText());
		String key = favors.get(0).getFaceUrl();
		// The key is the stored object's path; the same path must serve the image and appear in
		// the server's favour list.
		assertTrue(key, key.startsWith("face/") && key.endsWith(".jpg"));

		byte[] stored = download("http://img.example:53000/" + key);
		BufferedImage snapshot = ImageIO.read(new ByteArrayInputStream(stored));
		// The upload is a snapshot of imageLayout, so its size matches the layout, not the 320x240
		// source.
		assertEquals(face.imageLayout.getWidth(), snapshot.getWidth());
		assertEquals(face.imageLayout.getHeight(), snapshot.getHeight());
		// & 0xff keeps the blue byte of the packed pixel. The source centre is red 160*255/320 =
		// 127, green 120*255/240 = 127, blue 255, before JPEG loss.
		assertTrue("the second picture saved", (snapshot.getRGB(snapshot.getWidth() / 2, snapshot.getHeight() / 2) & 0xff) > 192);
		// The server's view of the same favour, read back as this user.
		FavorCallback[] onServer = serverFavors(me);
		assertEquals(1, onServer.length);
		assertEquals(key, onServer[0].faceUrl);
		assertEquals("so happy", onServer[0].tag);
		assertEquals(1, onServer[0].categoryId);
	}

	/** A failed upload shows the message and gives the edit chrome back. */
	@Test
	public void failedUploadReturnsToEditing() throws Exception {
		signIn("face-fail");
		CustomFaceActivity face = Robolectric.buildActivity(CustomFaceActivity.class, faceIntent("")).setup().get();
		face.faceString.setText("oops");
		// Save starts the upload. The loop below waits up to 20 seconds for the handler's message
		// 1, then stops the server whether or not that message came.
		shadowOf(face).clickMenuItem(R.id.action_save);
		// The store goes away after the token came and before the bytes go up.
		long end = System.currentTimeMillis() + 20000;
		while (!face.resultHandler.hasMessages(1) && System.currentTimeMillis() < end) Thread.sleep(10);
		AppServer.stop();
		// The toast is the failure signal; after it, the maker must stay open with the colour
		// button and the caption cursor restored.
		Wait.until("the failure message", () -> ShadowToast.getLatestToast() != null);
		assertFalse(face.isFinishing());
		assertTrue(face.chageColor.isShown());
		assertTrue(face.faceString.isCursorVisible());
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().length() > 0);
	}

	/** Caption cap 20, colour toggles white then black, the tapped folder is marked, back closes. */
	@Test
	public void editingRules() throws Exception {
		signIn("face-edit");
		CustomFaceActivity face = Robolectric.buildActivity(CustomFaceActivity.class, faceIntent("hi")).setup().get();
		assertEquals("hi", face.faceString.getText().toString());
		// 26 letters go in and 20 are kept, so the field ends at 't'.
		face.faceString.setText("abcdefghijklmnopqrstuvwxyz");
		assertEquals("abcdefghijklmnopqrst", face.faceString.getText().toString());

		// The caption starts black; one tap turns it white and a later tap turns it back.
		assertEquals(Color.BLACK, face.faceString.getCurrentTextColor());
		face.chageColor.performClick();
		assertEquals(Color.WHITE, face.faceString.getCurrentTextColor());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the button ignores a second tap at once
		face.chageColor.performClick();
		assertEquals(Color.BLACK, face.faceString.getCurrentTextColor());

		ListView folders = face.findViewById(R.id.folderShow);
		// Screen.texts is called for its layout pass, so the list has child views to tap; its
		// result is not used.
		Screen.texts(face);
		folders.performItemClick(folders.getChildAt(0), 0, 0);
		// Tapping row 0 marks it in the adapter and, after another layout pass, paints the row
		// background with the folder green.
		assertEquals(0, face.adapter.getSelectedPosition());
		Screen.texts(face);
		int green = app.getResources().getColor(R.color.folder_select_green);
		assertEquals(green, ((ColorDrawable) folders.getChildAt(0).getBackground()).getColor());

		// Every ImageButton in the toolbar is tapped, which includes its navigation button; the
		// maker must then be finishing.
		for (int i = 0; i < face.toolbar.getChildCount(); i++) {
			if (face.toolbar.getChildAt(i) instanceof ImageButton) face.toolbar.getChildAt(i).performClick();
		}
		assertTrue(face.isFinishing());
	}

	/** Picks a picture in the chat's create panel and returns the Intent that opens the face maker with it. */
	private Intent pick(ChatActivity chat, int id, int blue) throws Exception {
		// Tapping gallery starts ACTION_PICK for a result. JPEG bytes are registered for the
		// picked Uri in the shadow resolver before the result is delivered, so the chat can read
		// them when it starts the face maker.
		chat.findViewById(R.id.select_from_gallery).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/" + id);
		shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg(320, 240, blue)));
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		Intent open = shadowOf(chat).getNextStartedActivity();
		assertEquals(CustomFaceActivity.class.getName(), open.getComponent().getClassName());
		return open;
	}

	/** The picture Glide put in the face maker's preview, or null before it is there. */
	private static Bitmap shown(CustomFaceActivity face) {
		Drawable shown = face.faceView.getDrawable();
		// During a cross-fade, Glide may wrap the image in a TransitionDrawable; layer 1 is the
		// one read here.
		if (shown instanceof TransitionDrawable) shown = ((TransitionDrawable) shown).getDrawable(1);
		// Anything other than a GlideBitmapDrawable, such as a placeholder, counts as not yet
		// shown.
		return shown != null && shown.getCurrent() instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) shown.getCurrent()).getBitmap() : null;
	}

	private static int centre(Bitmap bitmap) {
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private long signIn(String device) throws Exception {
		// nanoTime makes the device name unique, so each call registers a new user.
		long me = Peer.register(device + System.nanoTime());
		StorageUtils.saveUserId(app, me);
		return me;
	}

	private Intent faceIntent(String caption) throws Exception {
		File file = new File(app.getCacheDir(), "pick.jpg");
		// A 200x200 picture with blue 0, written to a fixed cache path that each call overwrites.
		Files.write(file.toPath(), jpeg(200, 200, 0));
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// The Intent is taken from what the navigator starts, so the maker gets the same extras
		// the app would give it.
		ActivityNavigator.openCustomFace(from, 0, file.getPath(), caption);
		return shadowOf(from).getNextStartedActivity();
	}

	private static byte[] jpeg(int w, int h, int blue) throws Exception {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// Red grows with x and green with y, and both stay below 255 because x is at most w-1; for
		// example, w=200 and x=199 give 253. Blue is the same in every pixel.
		for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) image.setRGB(x, y, (x * 255 / w) << 16 | (y * 255 / h) << 8 | blue);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	private static byte[] download(String url) throws Exception {
		// Reads the whole body in 8 KiB chunks; try-with-resources closes the stream even if a
		// read throws.
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream; the > 0 test also stops on a zero-byte
			// read.
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			return out.toByteArray();
		}
	}

	private static FavorCallback[] serverFavors(long userId) throws Exception {
		PairIntUpdateRequest request = new PairIntUpdateRequest();
		// The same number goes in the header and in the post; the response's favors array is
		// returned as parsed.
		request.header = Peer.header(userId, 51004);
		request.body = new PairIntUpdateRequest.Body();
		request.body.first = 1;
		return PairIntUpdateResponse.parseFrom(Peer.post(request, 51004)).body.favors;
	}
}
