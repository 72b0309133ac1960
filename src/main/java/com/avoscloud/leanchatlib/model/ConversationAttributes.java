/*
 * Keeps one conversation's attributes in process-wide static state: ids, target name and avatar,
 * member ids, flags, a background URL, and an attrs map of hash keys to values. putSingleAttr and
 * putGroupAttr build attrs from the stored target fields, so the setters must run first.
 * getSingleAttr and getGroupAttr go the other way and copy the matching keys out of an
 * AVIMConversation into a new map.
 */
package com.avoscloud.leanchatlib.model;

import com.avos.avoscloud.im.v2.AVIMConversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationAttributes {
	
	/**
	 * Maps conversation kinds to the ints 0, 1 and 2 stored under HKEY_TYPE. The constant order
	 * must match those values, because fromInt indexes values() by position.
	 */
	public enum TypeEnum{
		Single(0),
		Group(1),
		CustomService(2)
		;
		
		public int getValue() {
			return value;
		}
		int value;
		TypeEnum(int value){
			this.value = value;
		}
		/**
		 * Values 0 to 2 index values() directly; any value of 3 or more yields Group.
		 */
		public static TypeEnum fromInt(int value){
			// A negative value passes the length check and throws ArrayIndexOutOfBoundsException.
			return value < values().length ? values()[value] : Group ;
		}
	}
	public static final String HKEY_TYPE = "type";
	public static final String HKEY_TARGET_ID = "targetId";
	public static final String HKEY_AVATAR = "avatar";
	public static final String HKEY_SIG_AVATAR = "sigAvatar";
	public static final String HKEY_CLEAR_INFO = "clearInfo";
	public static final String HKEY_SIG_NAME = "sigName";
	public static final String HKEY_SIG_ID = "sigId";

	public static final String ATTR_HKEY_TYPE = "attr.type";
	/**
	 * These are the keys getSingleAttr copies. The group list swaps avatar for sigAvatar and adds
	 * sigName and sigId.
	 */
	public static final String[] HKEYS_FOR_SINGLE = {
		HKEY_TYPE,
		HKEY_TARGET_ID,
		HKEY_AVATAR,
		HKEY_CLEAR_INFO,
	};

	public static final String[] HKEYS_FOR_GROUP = {
		HKEY_TYPE,
		HKEY_TARGET_ID,
		HKEY_SIG_AVATAR,
		HKEY_CLEAR_INFO,
		HKEY_SIG_NAME,
		HKEY_SIG_ID
	};

	/**
	 * Looks up each key and keeps only non-null values, so absent attributes are left out rather
	 * than stored as null. For example, if only type and targetId are set, the single read yields
	 * a two-entry map.
	 */
	private static HashMap<String,Object> getAttr(String[] HKEYS,AVIMConversation conv){
		HashMap<String, Object> map = new HashMap<String, Object>();
		for(String key : HKEYS){
			Object value = conv.getAttribute(key);
			if(value != null){
				map.put(key, value);
			}
		}
		return map;
	}
	
	public static HashMap<String,Object> getGroupAttr(AVIMConversation conv){
		return getAttr(HKEYS_FOR_GROUP, conv);
	}

	public static HashMap<String,Object> getSingleAttr(AVIMConversation conv){
		return getAttr(HKEYS_FOR_SINGLE, conv);
	}
	
	/**
	 * All of this state is static, so every caller shares one current conversation. It starts as
	 * empty strings and empty collections.
	 */
	private static String selfId = "";
	private static String targetId = "";
	private static String targetName = "";
	private static String targetAvatar = "";
	private static List<String> memberIds = new ArrayList<String>(); 
	private static Map<String, Object> attrs = new HashMap<String, Object>(); 

	private static boolean isTransient = false; 
	private static boolean isUnique = true; 

	private static String convBgUrl = "";

	private static boolean isApplyedBg = false; 
	private static boolean isPushedBg = false; 

	public static void addMemberId(String memberId) {
		memberIds.add(memberId);
	}

	public static void clearAttrs() {
		attrs.clear();
	}

	public static void clearMemberIds(){
		memberIds.clear();
	}

	/**
	 * Returns the live map rather than a copy, so a caller's changes alter the shared attrs;
	 * getMemberIds does the same with its list.
	 */
	public static Map<String, Object> getAttrs() {
		return attrs;
	}

	/**
	 * @return the convBgUrl
	 */
	public static String getConvBgUrl() {
		return convBgUrl;
	}

	public static List<String> getMemberIds() {
		return memberIds;
	}

	public static String getSelfId() {
		return selfId;
	}
	
	public static String getTargetAvatar() {
		return targetAvatar;
	}

	public static String getTargetId() {
		return targetId;
	}

	public static String getTargetName() {
		return targetName;
	}

	/**
	 * @return the isApplyedBg
	 */
	public static boolean isApplyedBg() {
		return isApplyedBg;
	}

	public static boolean isIsTransient() {
		return isTransient;
	}

	public static boolean isIsUnique() {
		return isUnique;
	}
	
	/**
	 * @return the isPushedBg
	 */
	public static boolean isPushedBg() {
		return isPushedBg;
	}

	public static void putAttrs(String key, Object value) {
		attrs.put(key, value);
	}

	/**
	 * sigId, sigName and sigAvatar come from the stored target fields, but targetId comes from the
	 * argument. Run setTargetId, setTargetName and setTargetAvatar first, or the empty defaults
	 * get written. type is stored as Integer 1 and clearInfo as Long 0.
	 */
	public static void putGroupAttr(String targetId) {
		ConversationAttributes.putKVType(TypeEnum.Group.getValue());
		ConversationAttributes.putKVSigId(ConversationAttributes.getTargetId());
		ConversationAttributes.putKVSigName(ConversationAttributes.getTargetName());
		ConversationAttributes.putKVSigAvatar(ConversationAttributes.getTargetAvatar());
		ConversationAttributes.putKVClearInfo(0);
		ConversationAttributes.putKVTargetId(targetId);
	}
	
	/**
	 * Each putKV helper writes one key into the shared attrs map and replaces any earlier value
	 * under that key.
	 */
	public static void putKVAvatar(Object value){
		ConversationAttributes.putAttrs(HKEY_AVATAR,value);
	}
	public static void putKVClearInfo(long value){
		ConversationAttributes.putAttrs(HKEY_CLEAR_INFO,value);
	}
	public static void putKVSigAvatar(Object value){
		ConversationAttributes.putAttrs(HKEY_SIG_AVATAR,value);
	}
	public static void putKVSigId(Object value){
		ConversationAttributes.putAttrs(HKEY_SIG_ID,value);
	}
	public static void putKVSigName(Object value){
		ConversationAttributes.putAttrs(HKEY_SIG_NAME,value);
	}
	public static void putKVTargetId(Object value){
		ConversationAttributes.putAttrs(HKEY_TARGET_ID,value);
	}
	public static void putKVType(Object value){
		ConversationAttributes.putAttrs(HKEY_TYPE,value);
	}
	/**
	 * Writes type 0, the stored avatar, clearInfo 0 and the given targetId. Group-only keys put
	 * earlier stay in attrs unless clearAttrs runs first.
	 */
	public static void putSingleAttr(String targetId) {
		ConversationAttributes.putKVType(TypeEnum.Single.getValue());
		ConversationAttributes.putKVAvatar(ConversationAttributes.getTargetAvatar());
		ConversationAttributes.putKVClearInfo(0);
		ConversationAttributes.putKVTargetId(targetId);
	}
	/**
	 * @param convBgUrl the convBgUrl to set
	 */
	public static void setConvBgUrl(String convBgUrl) {
		ConversationAttributes.convBgUrl = convBgUrl;
	}
	/**
	 * @param isApplyedBg the isApplyedBg to set
	 */
	public static void setIsApplyedBg(boolean isApplyedBg) {
		ConversationAttributes.isApplyedBg = isApplyedBg;
	}
	/**
	 * @param isPushedBg the isPushedBg to set
	 */
	public static void setIsPushedBg(boolean isPushedBg) {
		ConversationAttributes.isPushedBg = isPushedBg;
	}

	public static void setIsTransient(boolean isTransient) {
		ConversationAttributes.isTransient = isTransient;
	}

	public static void setIsUnique(boolean isUnique) {
		ConversationAttributes.isUnique = isUnique;
	}

	/**
	 * Copies into the existing list, so references taken from getMemberIds stay valid. clear runs
	 * first, so passing that same list leaves it empty.
	 */
	public static void setMemberIds(List<String> memberIds) {
		ConversationAttributes.memberIds.clear();
		ConversationAttributes.memberIds.addAll(memberIds);
	}

	public static void setSelfId(String selfId) {
		ConversationAttributes.selfId = selfId;
	}

	public static void setTargetAvatar(String targetAvatar) {
		ConversationAttributes.targetAvatar = targetAvatar;
	}

	public static void setTargetId(String targetId) {
		ConversationAttributes.targetId = targetId;
	}

	public static void setTargetName(String targetName) {
		ConversationAttributes.targetName = targetName;
	}
}
