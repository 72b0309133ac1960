/*
 * Wraps a conversation that changed, with an optional data payload attached after construction.
 * The string constants give key names (actionType, content, operator) and the behavior values for
 * joining, quitting, background change, kicking and inviting.
 */
package com.avoscloud.leanchatlib.event;

import com.avos.avoscloud.im.v2.AVIMConversation;

public class ConversationChangeEvent {

	public static  final String HKEY_EVENT_BEHAVIOR = "actionType";
	public static  final String HKEY_EVENT_CONTANT = "content";
	public static  final String HKEY_EVENT_OPERATOR = "operator";
	public static  final String BEHAVIOR_onMemberJoined = "join";
	public static  final String BEHAVIOR_onMemberLeft = "quit";
	public static  final String BEHAVIOR_onBGChanged = "changeBg";
	public static  final String BEHAVIOR_onKicked = "kick";
	public static  final String BEHAVIOR_onInvited = "invate";
	
	
	
    private AVIMConversation conv;
    private Object data;
    /**
     * data always starts null, and callers attach it later through setData.
     */
    public ConversationChangeEvent(AVIMConversation conf) {
        this.conv = conf;
        this.data = null;
    }

    public AVIMConversation getConv() {
        return conv;
    }

	/**
	 * @return the data
	 */
	public Object getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(Object data) {
		this.data = data;
	}
}
