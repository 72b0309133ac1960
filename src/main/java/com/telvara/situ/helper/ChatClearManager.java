/*
 * Records the time up to which a user has cleared a chat. Conversations for which isClearEnabled
 * is true keep that time on the device through ClearTimeHelper. All others keep it in the
 * conversation's shared "clearInfo" attribute, a map from user id to time. The remote path works
 * in three steps: setClearTime edits that map, pushes the attributes, and then leaves
 * ClearTimeCallback to finish asynchronously. Both paths report success through callback.onStart
 * and a ClearHistorySucEvent on the default EventBus.
 */
package com.telvara.situ.helper;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avoscloud.leanchatlib.event.ClearHistorySucEvent;
import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.telvara.tatalib.ChatRules;
import com.telvara.tatalib.a.TextCallback;
import com.telvara.tatalib.c.LogUtil;
import com.telvara.tatalib.c.StorageUtils;
import com.telvara.tatalib.model.ChatClearTime;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class ChatClearManager {
	/**
	 * Where clearing is kept on the device, reads the device store; otherwise this user's entry in
	 * the conversation attribute "clearInfo". Returns 0 when the attribute or the entry is missing.
	 */
	public static long getClearTime(Context context, boolean isTatauStarTeam, String conversationId, AVIMConversation conversation) {
		if (isClearEnabled(isTatauStarTeam, conversationId)) {
			return ClearTimeHelper.getClearTime(conversationId);
		}
		HashMap<String, String> clearTimeMap = parseClearInfo(conversation, context);
		if (clearTimeMap != null) {
			String clearTime = clearTimeMap.get(String.valueOf(StorageUtils.getUserId(context)));
			if (clearTime != null) {
				// A stored value that is not a decimal number makes Long.valueOf throw
				// NumberFormatException.
				return Long.valueOf(clearTime);
			}
		}
		return 0L;
	}

	/**
	 * Converts the attribute to a String map. A fastjson JSONObject is re-parsed into a new
	 * HashMap. A HashMap is returned as the same instance, so setClearTime's put mutates the
	 * attribute object itself. A null attribute or any other type yields null.
	 */
	@SuppressWarnings("rawtypes")
	private static HashMap<String, String> parseClearInfo(AVIMConversation conversation, Context context) {
		HashMap map = null;
		Object attribute = conversation.getAttribute("clearInfo");
		if ((attribute instanceof JSONObject)) {
			JSONObject attr = (JSONObject) attribute;
			map = JSONObject.parseObject(attr.toJSONString(), HashMap.class);
		} else if ((attribute instanceof HashMap)) {
			map = (HashMap) attribute;
		}
		return map;
	}

	/**
	 * Results come back in two ways. On the device path they arrive synchronously, before this
	 * method returns. On the remote path they arrive later, when ClearTimeCallback.done runs after
	 * the background update.
	 */
	@SuppressWarnings("rawtypes")
	public static void setClearTime(Context context, boolean isTatauStarTeam, String conversationId, AVIMConversation conversation, long clearTime, TextCallback callback) {
		if (isClearEnabled(isTatauStarTeam, conversationId)) {
			if (saveClearTimeToDb(conversationId, clearTime)) {
				// onStart acts as the success signal here. It is called only after the store
				// accepted the record. forWhich 1 marks the device path, and ClearTimeCallback
				// posts 2 for the remote path.
				callback.onStart();

				postClearSuccessEvent(conversationId, clearTime, (byte) 1);
			} else {
				callback.onError("数据操作出错");
			}
		} else {
			HashMap clearTimeMap = parseClearInfo(conversation, context);
			if (clearTimeMap == null) clearTimeMap = new HashMap();
			// Other users' entries are kept. The user id key and the time are stored as decimal
			// strings, as they come back from the conversation's JSON, and getClearTime parses them.
			clearTimeMap.put(String.valueOf(StorageUtils.getUserId(context)), clearTime + "");

			// The whole single-attribute map from ConversationAttributes is rewritten with the
			// edited clearInfo and set back on the conversation. It is persisted only once
			// updateInfoInBackground succeeds.
			HashMap conversationAttr = ConversationAttributes.getSingleAttr(conversation);
			conversationAttr.put("clearInfo", clearTimeMap);
			conversation.setAttributes(conversationAttr);

			conversation.updateInfoInBackground(new ClearTimeCallback(conversationId, clearTime, callback));
		}
	}

	/**
	 * Returns whatever ClearTimeHelper.shouldClearChat reports for the record, and logs when it is
	 * false.
	 */
	public static boolean saveClearTimeToDb(String conversationId, long clearTime) {
		boolean ret = false;
		if (ClearTimeHelper.shouldClearChat(new ChatClearTime(conversationId, clearTime))) {
			ret = true;
		} else {
			LogUtil.log("huibin", "setClearInfoInDB fail");
		}
		return ret;
	}

	/**
	 * Chooses the device store when the flag is set or ChatRules treats the id as a local
	 * conversation.
	 */
	public static boolean isClearEnabled(boolean isTatauStarTeam, String conversationId) {
		return (isTatauStarTeam) || (ChatRules.isLocalConversation(conversationId));
	}

	static void postClearSuccessEvent(String conversationId, long clearTime, byte forWhich) {
		ClearHistorySucEvent clearHistorySucEvent = new ClearHistorySucEvent(conversationId, clearTime, forWhich);
		EventBus.getDefault().post(clearHistorySucEvent);
	}
}
