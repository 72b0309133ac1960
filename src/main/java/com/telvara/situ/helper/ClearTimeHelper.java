/*
 * Each value is a SharedPreferences long keyed by the chat id. shouldClearChat writes under
 * ChatClearTime.getUserId and getClearTime reads by chatId, so both must use the same string for a
 * chat.
 */
package com.telvara.situ.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvara.situ.Application;
import com.telvara.tatalib.model.ChatClearTime;

/**
 * Keeps on the device, per chat id, the time up to which the chat's history is cleared.
 */
public class ClearTimeHelper {
	private static final String PREFS_NAME = "chat_clear_time";

	/**
	 * Stores the later of the kept and the given time; false when it could not be stored.
	 */
	public static boolean shouldClearChat(ChatClearTime clearTime) {
		SharedPreferences prefs = preferences();
		// Only a later time is kept: with 500 stored and 300 given, 500 is written back, so the
		// cleared point never moves back.
		long time = Math.max(prefs.getLong(clearTime.getUserId(), 0), clearTime.getClearTime());
		// commit writes synchronously and its result is returned as the method's result.
		return prefs.edit().putLong(clearTime.getUserId(), time).commit();
	}

	/**
	 * The kept clear time of the chat, 0 when its history was never cleared.
	 */
	public static long getClearTime(String chatId) {
		return preferences().getLong(chatId, 0);
	}

	private static SharedPreferences preferences() {
		return Application.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
