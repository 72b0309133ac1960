/*
 * Carries a face search request or its result: a search key, an action code, and a result type
 * that starts as RESULT_SEARCHING. Results collect either as a flat list or as a list of lists.
 * The flat list is filled through addFace and addAllFace, which skip null entries. The grouped
 * list is filled through addAllFaceByGroup. When the flat list is empty, its getters return null
 * or -1 instead of an empty list or zero.
 */
package com.avoscloud.leanchatlib.event;

import com.telvara.tatalib.model.FaceInfo;

import java.util.ArrayList;

public class FaceSearchEvent {

	public final static int ACTION_NONE = -1;
	public final static int ACTION_SEARCH = 1;
	public final static int ACTION_RESULT = 2;
	
	public final static int RESULT_SINGLE = 1;
	public final static int RESULT_GROUP = 2;
	public final static int RESULT_NULL = 3;
	public final static int RESULT_FAIL = 4;
	public final static int RESULT_SEARCHING = -1;
	
	private ArrayList<FaceInfo> faceInfos = new ArrayList<FaceInfo>();
	private ArrayList<ArrayList<FaceInfo>> faceGroup = new ArrayList<ArrayList<FaceInfo>>();
	
	public String searchKey = null;
	public int action = ACTION_NONE;
	public int resultType = RESULT_SEARCHING;
	
	public FaceSearchEvent(String searchKey,int action) {
		this.searchKey = searchKey;
		this.action = action;
	}
	
	public void addAllFace(ArrayList<FaceInfo> faceInfos){
		if(faceInfos == null || faceInfos.isEmpty())return;
		for (FaceInfo faceInfo : faceInfos) {
			addFace(faceInfo);
		}
	}
	
	/**
	 * Appends the list as one group exactly as given, with no null or empty check.
	 */
	public void addAllFaceByGroup(ArrayList<FaceInfo> faceInfos){
		faceGroup.add(faceInfos);
	}
	
	public void addFace(FaceInfo faceInfo){
		if(faceInfo!= null)  faceInfos.add(faceInfo);
	}
	
	public ArrayList<FaceInfo> getAllFace(){
		return hasFace() ? faceInfos : null;
	}
	
	public ArrayList<ArrayList<FaceInfo>> getAllFaceByGroup(){
		return faceGroup;
	}
	
	/**
	 * When faces exist, the index must be in range, or ArrayList.get throws.
	 */
	public FaceInfo getFace(int index){
		return hasFace() ? faceInfos.get(index) : null;
	}
	public int getFaceNum(){
		return  hasFace() ? faceInfos.size() : -1;
	}
	
	public boolean hasFace(){
		return !faceInfos.isEmpty() && faceInfos != null ;
	}
}
