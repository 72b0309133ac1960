/*
 * Carries a settings change as an int code plus an untyped payload, both fixed at construction.
 */
package com.avoscloud.leanchatlib.event;

/**
 * A change made on the chat settings screen; event 1 clears the history, its data a DataWithCallback.
 */
public class ChatSettingChangeEvent {
	private int event;
	private Object data;

	public ChatSettingChangeEvent(int event, Object data) {
		this.event = event;
		this.data = data;
	}

	public int getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
