/*
 * Every value lives in the private "situ_prefs" file and every write uses commit, so it is on disk
 * before the setter returns. The relation list itself is not kept here: isGroupInfoReady checks
 * the FileCache folder under CACHE_NAME, while the two relation flags live in the preferences.
 */
package com.telvara.tatalib.c;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvara.tatalib.b.FileCache;

/**
 * The user's identity, profile and list flags, kept in the app's SharedPreferences.
 */
public class StorageUtils {
	public static final String PREFS_NAME = "situ_prefs";
	/** FileCache folder that holds the cached relation list under "relation_data". */
	public static final String CACHE_NAME = "situ_cache";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	private static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static long getUserId(Context context) {
		// 0 when no user has been saved; isLoggedIn relies on that.
		return prefs(context).getLong("user_id", 0);
	}

	public static void saveUserId(Context context, long userId) {
		prefs(context).edit().putLong("user_id", userId).commit();
	}

	public static boolean isLoggedIn(Context context) {
		// Only a positive id counts, so a saved 0 or negative id means signed out.
		return getUserId(context) > 0;
	}

	public static void saveServerUrl(Context context, String url) {
		putString(context, "server_url", url);
	}

	public static void saveBackupServerUrl(Context context, String url) {
		putString(context, "backup_server_url", url);
	}

	public static String getUserName(Context context) {
		return prefs(context).getString("name", "");
	}

	public static void saveName(Context context, String name) {
		putString(context, "name", name);
	}

	// The alias is the key of the user's avatar image.
	public static String getAvatar(Context context) {
		return prefs(context).getString("alias", "");
	}

	public static String getUserAvatar(Context context) {
		// Same value as getAvatar, read from the "alias" key.
		return getAvatar(context);
	}

	public static void saveAlias(Context context, String alias) {
		putString(context, "alias", alias);
	}

	// extra is the bound phone number, "" while unbound.
	public static void saveProfile(Context context, String name, String alias, String extra) {
		// The three keys are written in one commit; a null extra is stored as "", which
		// getBindState treats as unbound.
		prefs(context).edit().putString("name", name).putString("alias", alias)
				.putString("account", extra == null ? "" : extra).commit();
	}

	public static String getAccount(Context context) {
		return prefs(context).getString("account", "");
	}

	public static int getBindState(Context context) {
		// 1 when any account text is stored, 0 otherwise.
		return getAccount(context).length() > 0 ? 1 : 0;
	}

	public static boolean isGroupInfoReady(Context context) {
		// True once any bytes are cached under "relation_data"; whether they parse is not checked
		// here.
		return FileCache.getCache(context, CACHE_NAME).get("relation_data") != null;
	}

	public static boolean isRelationRefreshNeeded(Context context) {
		// Both relation flags default to false until set.
		return prefs(context).getBoolean("relation_refresh", false);
	}

	public static void setRelationRefreshNeeded(Context context, boolean needed) {
		putBoolean(context, "relation_refresh", needed);
	}

	public static boolean isRelationDataChanged(Context context) {
		return prefs(context).getBoolean("relation_changed", false);
	}

	public static void setRelationDataChanged(Context context, boolean changed) {
		// AppUtils.updateRelation sets this to true after writing the cache.
		putBoolean(context, "relation_changed", changed);
	}
}
