/*
 * A list row that holds a relation, its last message text, the unread count and the last activity
 * time. getUpdateTime turns that time into a short label for the row.
 */
package com.telvara.situ.model;

import com.protocol.api.service.MainApi.FriendListResponse.Result.GroupInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * One row of the main list: a relation with the outline of its last message, the unread count
 * and the time of the last activity (0 when it never had a conversation).
 */
public class ChatItemInfo {
	private GroupInfo relation;
	private String lastMsg;
	private int unreadCnt;
	private long lastModifyTime;

	public ChatItemInfo(GroupInfo relation, String lastMsg, int unreadCnt, long lastModifyTime) {
		this.relation = relation;
		this.lastMsg = lastMsg;
		this.unreadCnt = unreadCnt;
		this.lastModifyTime = lastModifyTime;
	}

	public GroupInfo getRelation() {
		return relation;
	}

	public String getLastMsg() {
		return lastMsg;
	}

	public int getUnreadCnt() {
		return unreadCnt;
	}

	public long getLastModifyTime() {
		return lastModifyTime;
	}

	/**
	 * "HH:mm" for today, "MM-dd" for earlier days, "" without any activity.
	 */
	public String getUpdateTime() {
		// Zero or a negative time means no activity and gives an empty label.
		if (lastModifyTime <= 0) {
			return "";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(lastModifyTime);
		// Both year and day of year must match in the default time zone; the same day number in
		// another year gives "MM-dd".
		boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
		// At 09:05 today the label is "09:05"; on 3 March of an earlier day it is "03-03".
		return new SimpleDateFormat(today ? "HH:mm" : "MM-dd").format(new Date(lastModifyTime));
	}
}
