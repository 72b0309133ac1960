/*
 * Plain holder for one favorite emoji: category and face ids, format, a single tag, server URL,
 * text and owner type, plus a Drawable field. Values come from the seven-argument constructor or
 * the setters. No method here sets the drawable, so it can only be read.
 */
package com.telvara.tatalib.model;

import android.graphics.drawable.Drawable;

public class MyFavorFace {
	
	private int categortyId;
	
	private int faceId;
	
	private int faceType;
	
	/**
	 * Unlike FaceInfo's tag list, this class stores only one tag string.
	 */
	private String tag;
	
	private String faceUrl;
	
	private String text;
	
	private int ownerType;

	private Drawable drawable;
	
	
	public MyFavorFace(){
		super();
	}
	
	/**
	 * Arguments follow the field order but leave out drawable, which stays null.
	 */
	public MyFavorFace(int categortyId, int faceId, int faceType, String tag,
			String faceUrl, String text, int ownerType) {
		super();
		this.categortyId = categortyId;
		this.faceId = faceId;
		this.faceType = faceType;
		this.tag = tag;
		this.faceUrl = faceUrl;
		this.text = text;
		this.ownerType = ownerType;
	}
	
	public int getCategortyId() {
		return categortyId;
	}
	
	public Drawable getDrawable() {
		return drawable;
	}

	public int getFaceId() {
		return faceId;
	}
	
	public int getFaceType() {
		return faceType;
	}
	
	public String getFaceUrl() {
		return faceUrl;
	}
	
	public int getOwnerType() {
		return ownerType;
	}
	
	public String getTag() {
		return tag;
	}
	
	public String getText() {
		return text;
	}
	
	public void setCategortyId(int categortyId) {
		this.categortyId = categortyId;
	}
	
	public void setFaceId(int faceId) {
		this.faceId = faceId;
	}
	
	public void setFaceType(int faceType) {
		this.faceType = faceType;
	}
	
	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}
	
	public void setOwnerType(int ownerType) {
		this.ownerType = ownerType;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	

}
