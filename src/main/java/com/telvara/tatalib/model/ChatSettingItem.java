/*
 * Keeps one conversation's chat settings: a group id, whether it is a group, the last clear time,
 * two apply flags and a custom background URL. Fields start from the public DEFAULT_ constants or
 * an empty string, so a new item reads as a never-cleared group chat with both flags true and no
 * background. setAllFields replaces all six values at once, while the single setters change one
 * each.
 */
package com.telvara.tatalib.model;

// 一个会话的Chat设置条目
public class ChatSettingItem {
	/**
	 * The fields below copy these constants, so changing a constant here changes the starting
	 * value of every new item.
	 */
	public static final long DEFAULT_CLEAR_TIME = 0;  //默认没有clear过
	public static final boolean DEFAULT_IS_GROUP = true;  //默认为群聊会话
	public static final boolean DEFAULT_SHOULD_APPLY_TO = true;
	public static final boolean DEFAULT_ACCEPT_APPLIED = true;
	
	private String group_id = "";
	private boolean is_group = DEFAULT_IS_GROUP;
	private long clear_time = DEFAULT_CLEAR_TIME;
	private boolean should_apply_to = DEFAULT_SHOULD_APPLY_TO;
	private boolean accept_applied = DEFAULT_ACCEPT_APPLIED;
	private String custom_bg_url = "";  //个人自定义背景图的URL
	
	public long getClear_time() {
		return clear_time;
	}
	
	public String getCustom_bg_url() {
		return custom_bg_url;
	}

	public String getGroup_id() {
		return group_id;
	}

	public boolean isAccept_applied() {
		return accept_applied;
	}

	public boolean isShould_apply_to() {
		return should_apply_to;
	}

	public boolean is_group() {
		return is_group;
	}

	public void setAccept_applied(boolean accept_applied) {
		this.accept_applied = accept_applied;
	}

	/**
	 * Writes all six fields without null checks, so passing null for group_id or custom_bg_url
	 * replaces the empty-string defaults with null.
	 */
	public void setAllFields(String group_id, boolean is_group, long clear_time, boolean should_apply_to, 
			boolean accept_applied, String custom_bg_url) {
		this.group_id = group_id;
		this.is_group = is_group;
		this.clear_time = clear_time;
		this.should_apply_to = should_apply_to;
		this.accept_applied = accept_applied;
		this.custom_bg_url = custom_bg_url;
	}

	public void setClear_time(long clear_time) {
		this.clear_time = clear_time;
	}

	public void setCustom_bg_url(String custom_bg_url) {
		this.custom_bg_url = custom_bg_url;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public void setIs_group(boolean is_group) {
		this.is_group = is_group;
	}

	public void setShould_apply_to(boolean should_apply_to) {
		this.should_apply_to = should_apply_to;
	}

}
