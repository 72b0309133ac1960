package com.telvara.situ;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.avoscloud.leanchatlib.controller.ChatManager;
import com.telvara.situ.stub.AppServer;
import com.telvara.tatalib.c.StorageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {
	static final String PHONE = "13912345678";
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void server() {
		AppServer.start();
		AppServer.reset();
	}

	/** ButterKnife's click debounce re-enables on the looper: run it before the looper is reset. */
	@After
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Contacts the phone holds: two entries of one number written two ways, and another number. */
	public static class Contacts extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
			for (String n : new String[]{"139 0000 1111", "13900001111", "+86-138-0000-0002"}) cursor.addRow(new Object[]{n});
			return cursor;
		}
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Binding with the code the server sent, then uploading the phone book, leaves the main screen bound. */
	@Test
	public void bindWithLoggedCodeReachesBoundToolbar() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		MainActivity main = mainScreen();
		assertTrue(Screen.texts(main).contains(app.getString(R.string.toolbar_bind_phone)));
		main.bindPhoneLayout.performClick();
		IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1, opened.requestCode);
		final BindingActivity binding = Robolectric.buildActivity(BindingActivity.class, opened.intent).setup().get();
		assertFalse(binding.verifyButton.isEnabled() || binding.bindButton.isEnabled());
		binding.phoneNumber.setText(PHONE.substring(0, 10));
		assertFalse(binding.verifyButton.isEnabled());
		binding.phoneNumber.setText(PHONE);
		assertTrue(binding.verifyButton.isEnabled());
		binding.verifyButton.performClick();
		assertEquals("60\u79d2\u540e\u518d\u83b7\u53d6", binding.verifyButton.getText().toString());
		assertFalse(binding.verifyButton.isEnabled() || binding.phoneNumber.isEnabled());
		Wait.until("the code to be sent", () -> AppServer.lastCode(PHONE) != null);
		Wait.until("a countdown tick", () -> binding.verifyButton.getText().toString().equals("59\u79d2\u540e\u518d\u83b7\u53d6"));

		binding.verifyCode.setText(AppServer.lastCode(PHONE));
		binding.bindButton.performClick();
		Wait.until("the phone-book prompt", () -> popup() != null && popup().isShowing());
		Wait.until("the profile reload", () -> StorageUtils.getBindState(app) == 1);

		child(popup().getContentView(), app.getString(R.string.ok)).performClick();
		Wait.until("the upload to close the screen", binding::isFinishing);
		assertEquals(app.getString(R.string.binding_pb_suc), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new String[]{"13900001111", "+8613800000002"}, AppServer.phoneBook(Fixture.me()));
		assertEquals(Activity.RESULT_OK, shadowOf(binding).getResultCode());

		shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);
		assertTrue(Screen.texts(main).contains(app.getString(R.string.toolbar_group_chat)));
		assertEquals(String.valueOf(Fixture.me()), ChatManager.getInstance().getSelfId());
		main.addFriend.performClick();
		assertEquals(SearchUserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** A wrong code keeps the screen with the server's message; the right one then binds, and "no" closes. */
	@Test
	public void wrongCodeKeepsScreenThenCancelCloses() throws Exception {
		MainActivity main = mainScreen();
		main.addFriend.performClick();
		IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1, opened.requestCode);
		final BindingActivity binding = Robolectric.buildActivity(BindingActivity.class, opened.intent).setup().get();
		binding.phoneNumber.setText(PHONE);
		binding.verifyButton.performClick();
		Wait.until("the code to be sent", () -> AppServer.lastCode(PHONE) != null);
		String code = AppServer.lastCode(PHONE);
		binding.verifyCode.setText(code.equals("000000") ? "111111" : "000000");
		binding.bindButton.performClick();
		Wait.until("the refusal", () -> "The verification code is wrong".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(binding.isFinishing() || binding.progressDialog.isShowing());
		assertEquals(0, StorageUtils.getBindState(app));

		binding.verifyCode.setText(code);
		binding.bindButton.performClick();
		Wait.until("the phone-book prompt", () -> popup() != null && popup().isShowing());
		child(popup().getContentView(), app.getString(R.string.cancel)).performClick();
		assertTrue(binding.isFinishing());
		assertFalse(popup().isShowing());
		assertEquals(Activity.RESULT_OK, shadowOf(binding).getResultCode());
		assertEquals(0, AppServer.phoneBook(Fixture.me()).length);
	}

	/** A number of the wrong form is cleared; a refused code request resets the button at once; back closes. */
	@Test
	public void invalidNumberRefusalAndBack() throws Exception {
		final BindingActivity binding = Robolectric.buildActivity(BindingActivity.class).setup().get();
		binding.phoneNumber.setText("12345678901");
		assertTrue(binding.verifyButton.isEnabled());
		binding.verifyButton.performClick();
		assertEquals(app.getString(R.string.please_input_valid_phone_number), ShadowToast.getTextOfLatestToast());
		assertEquals("", binding.phoneNumber.getText().toString());
		assertFalse(binding.verifyButton.isEnabled());

		// this install never registered, so the server refuses to send a code
		binding.phoneNumber.setText(PHONE);
		Wait.until("the debounce", () -> true);
		binding.verifyButton.performClick();
		Wait.until("the refusal", () -> "Please restart the app to sign in again".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("\u83b7\u53d6\u9a8c\u8bc1\u7801", binding.verifyButton.getText().toString());
		assertTrue(binding.verifyButton.isEnabled() && binding.phoneNumber.isEnabled());
		assertEquals(null, AppServer.lastCode(PHONE));

		assertTrue(binding.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(binding.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(binding).getResultCode());
		BindingActivity other = Robolectric.buildActivity(BindingActivity.class).setup().get();
		for (int i = 0; i < other.toolbar.getChildCount(); i++)
			if (other.toolbar.getChildAt(i) instanceof ImageButton) other.toolbar.getChildAt(i).performClick();
		assertTrue(other.isFinishing());
	}

	private MainActivity mainScreen() throws Exception {
		return Robolectric.buildActivity(MainActivity.class, Fixture.launch()).setup().get();
	}

	private PopupWindow popup() {
		return shadowOf(app).getLatestPopupWindow();
	}

	/** The view showing this text inside the given one, or null. */
	private static View child(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = child(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}
}
