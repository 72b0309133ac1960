package com.avoscloud.leanchatlib.event;

/**
 * Event raised after a conversation's history is cleared.
 */
public class ClearHistorySucEvent {
	private String conversationId = "";
	private long clearTime = 0;
	private byte saveType = 1;
	
	/**
	 * The only constructor overwrites every field default, so those defaults are never observed.
	 */
	public ClearHistorySucEvent(String conversationId, long clearTime,
			byte saveType) {
		// clearTime and saveType are stored as given, with no range check.
		super();
		this.conversationId = conversationId;
		this.clearTime = clearTime;
		this.saveType = saveType;
	}
	/**
	 * @return the clearTime
	 */
	public long getClearTime() {
		return clearTime;
	}
	/**
	 * @return the conversationId
	 */
	public String getConversationId() {
		return conversationId;
	}
	/**
	 * @return the saveType
	 */
	public byte getSaveType() {
		return saveType;
	}
	/**
	 * @param clearTime the clearTime to set
	 */
	public void setClearTime(long clearTime) {
		this.clearTime = clearTime;
	}
	/**
	 * @param conversationId the conversationId to set
	 */
	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}
	/**
	 * @param saveType the saveType to set
	 */
	public void setSaveType(byte saveType) {
		this.saveType = saveType;
	}
}
