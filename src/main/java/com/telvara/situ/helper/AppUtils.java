/*
 * Static helpers for the app's screens: toasts, the soft keyboard, window backgrounds, a phone
 * number check, MD5 hex, package version and meta-data lookups, a cached share icon file, a
 * loading dialog and the signed-in user as a FriendItem. The relation helpers all go through the
 * FileCache from getPreferences: loadRelationResult parses the "relation_data" bytes, the readers
 * scan the parsed groups, and updateRelation writes the whole list back and sets the changed flag
 * in StorageUtils. createProgressDialog and stopLoadingAnimation share one static animation field,
 * so stop only reaches the animation of the most recently created dialog.
 */
package com.telvara.situ.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.nano.MessageNano;
import com.protocol.api.Common.FriendItem;
import com.protocol.api.service.MainApi.FriendListResponse;
import com.protocol.api.service.MainApi.FriendListResponse.Result.GroupInfo;
import com.telvara.situ.Application;
import com.telvara.situ.R;
import com.telvara.tatalib.b.FileCache;
import com.telvara.tatalib.c.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.regex.Pattern;

public class AppUtils {
	/**
	 * Exactly eleven digits, the first 1 and the second 3 to 9: "13812345678" matches, while
	 * "12812345678" and "1381234567" do not.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * Set by every createProgressDialog call and cleared by stopLoadingAnimation.
	 */
	private static AnimationDrawable loadingAnimation;

	public static void showNotification(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToastRes(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void hideKeyboard(Activity activity) {
		// Nothing is hidden when no view has focus, because the token to hide comes from the
		// focused view.
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static void showKeyboard(Context context, View view) {
		// Focus is requested first so the input method has a focused view to attach to.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void setTransparentTheme(Activity activity) {
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public static boolean isPhoneNumber(String number) {
		return number != null && PHONE.matcher(number).matches();
	}

	public static String md5(String text) {
		try {
			// The UTF-8 bytes are hashed; any checked exception from the digest or the encoding is
			// rethrown unchecked.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte into 0 to 255, so byte -1 becomes "ff"
				// and the result is always 32 lowercase hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String getAppVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// Returns "" for a missing version name and for a missing package, so callers never
			// get null.
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			// A package with no meta-data has a null bundle; that case and an absent key both end
			// as "".
			Object value = data == null ? null : data.get(key);
			// Non-string values are returned through toString, so an integer entry 5 comes back as
			// "5".
			return value == null ? "" : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The app's icon written once as a PNG file, for the share sheet.
	 */
	public static String getShareLogoPath(Context context) {
		// Once the file exists it is never redrawn, so a changed icon is not picked up until the
		// cache file is removed.
		File file = new File(context.getCacheDir(), "share_logo.png");
		if (!file.exists()) {
			Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
			// Drawables without an intrinsic size report -1; the floor of 1 keeps createBitmap
			// from getting a zero or negative size.
			int w = Math.max(icon.getIntrinsicWidth(), 1), h = Math.max(icon.getIntrinsicHeight(), 1);
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			icon.setBounds(0, 0, w, h);
			icon.draw(new Canvas(bitmap));
			try {
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (Exception e) {
				// A failed write is only logged; the path is still returned, and the next call
				// draws again when no file exists.
				e.printStackTrace();
			}
		}
		return file.getAbsolutePath();
	}

	/**
	 * A dialog with the loading animation and the text. hideBg drops the dim and the window
	 * background.
	 */
	public static Dialog createProgressDialog(Context context, String text, boolean hideBg) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		ImageView image = new ImageView(context);
		// The previous dialog's animation is replaced here without being stopped.
		loadingAnimation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.login_animation);
		image.setImageDrawable(loadingAnimation);
		layout.addView(image);
		TextView label = new TextView(context);
		label.setText(text);
		layout.addView(label);
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		// The dialog cannot be closed by back or an outside touch, so the caller has to dismiss
		// it.
		dialog.setCancelable(false);
		if (hideBg) {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		// The animation is started before the dialog is shown, so it is already running when the
		// window appears.
		loadingAnimation.start();
		return dialog;
	}

	public static void stopLoadingAnimation() {
		if (loadingAnimation != null) {
			loadingAnimation.stop();
			loadingAnimation = null;
		}
	}

	/**
	 * The cache MainActivity writes the relation list into.
	 */
	public static FileCache getPreferences() {
		// Reads go through the application context, so these relation helpers can run without an
		// Activity.
		return FileCache.getCache(Application.appContext, StorageUtils.CACHE_NAME);
	}

	private static FriendListResponse.Result loadRelationResult() {
		// Null when nothing has been cached yet; a parse failure is logged and also gives null.
		byte[] data = getPreferences().get("relation_data");
		if (data != null) {
			try {
				return FriendListResponse.Result.parseFrom(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static GroupInfo[] loadRelations() {
		FriendListResponse.Result result = loadRelationResult();
		// An empty array instead of null lets callers loop without a check.
		return result == null ? new GroupInfo[0] : result.groups;
	}

	public static GroupInfo findRelationById(int id) {
		// Every call reads and parses the cache again, then takes the first group whose id
		// matches.
		for (GroupInfo relation : loadRelations()) {
			if (relation.id == id) return relation;
		}
		return null;
	}

	/**
	 * True when the relation is muted; an unknown id is not.
	 */
	public static boolean isRelationEnabled(int id) {
		GroupInfo relation = findRelationById(id);
		return relation != null && relation.noDisturb;
	}

	/**
	 * Replaces the cached relation with this id and marks the relation data changed.
	 */
	public static void updateRelation(Context context, int id, GroupInfo relation) {
		FriendListResponse.Result result = loadRelationResult();
		// No cached list, or no group with this id, leaves both the cache and the changed flag
		// alone.
		if (result == null) return;
		for (int i = 0; i < result.groups.length; i++) {
			if (result.groups[i].id == id) {
				result.groups[i] = relation;
				// The whole parsed result is serialised and written back under the same key, so
				// the other groups are kept.
				getPreferences().put("relation_data", MessageNano.toByteArray(result));
				StorageUtils.setRelationDataChanged(context, true);
				return;
			}
		}
	}

	public static FriendItem buildUserInfo(Context context) {
		FriendItem self = new FriendItem();
		// The stored id is a long and is narrowed to int here; without a signed-in user the id is
		// 0 and the name and avatar are "".
		self.id = (int) StorageUtils.getUserId(context);
		self.name = StorageUtils.getUserName(context);
		self.avatar = StorageUtils.getUserAvatar(context);
		return self;
	}
}
