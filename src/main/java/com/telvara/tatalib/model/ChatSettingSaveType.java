/*
 * Two byte tags, 1 and 2, that mark where chat settings are saved.
 */
package com.telvara.tatalib.model;

// ChatSetting保存到数据库还是conv
public class ChatSettingSaveType {
	public static final byte SAVE_TYPE_DB = 1;
	public static final byte SAVE_TYPE_CONV = 2;
	
}
