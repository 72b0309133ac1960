/*
 * Shared chat rules: the built-in assistant's avatar resource and the check for a conversation
 * that exists only locally.
 */
package com.telvara.tatalib;

import android.text.TextUtils;

import com.avoscloud.leanchatlib.R;

public class ChatRules {
	/** Avatar of the built-in assistant account. */
	public static final int defaultAvatar = R.drawable.guagua_avatar;

	/**
	 * A conversation without a server id exists only on this device.
	 */
	public static boolean isLocalConversation(String conversationId) {
		// Null and "" both count as local.
		return TextUtils.isEmpty(conversationId);
	}
}
