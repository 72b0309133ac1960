/*
 * Pairs the other party's user id with the time of the last chat-history clear, as a Serializable
 * value.
 */
package com.telvara.tatalib.model;

import java.io.Serializable;

// 最近一次clear聊天记录的时间
public class ChatClearTime implements Serializable {

	private static final long serialVersionUID = 1L;
	private String userId;  //对方Id
	private long clearTime;  //最近一次clear的时间 

	/**
	 * There is no default constructor, so both values must be supplied when the object is created.
	 */
	public ChatClearTime(String userId, long clearTime) {
		super();
		this.userId = userId;
		this.clearTime = clearTime;
	}

	public long getClearTime() {
		return clearTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setClearTime(long clearTime) {
		this.clearTime = clearTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
