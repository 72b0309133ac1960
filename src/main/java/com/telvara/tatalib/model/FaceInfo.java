/*
 * Describes one emoji: its server URL, local path and file name, category and face ids, a tag
 * list, the text it converts to, its format, a resource id and the Drawable currently shown. The
 * seven-argument constructor first runs the no-argument one so the tag list exists, then derives
 * the format from isGif and adds one tag. addTag, removeTag, removeTags and setTags all edit that
 * same list in place. addTag, hasTag and removeTag ignore a null tag.
 */
package com.telvara.tatalib.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

//添加一个用来存放表情的信息类
public class FaceInfo {

	private String faceUrl;  //表情的在服务器的URL地址
	private String localPath;  //下载到手机上的本地图片的位置
	private String fileName;  //表情在本地的名称，可以通过这个名称来把整个图片找到
	private int categortyId;  //存储表情所在的类型的Id号
	private int faceId;  //存储表情的ID号
	/**
	 * Created once in the constructor and never replaced; setTags copies elements into it, so the
	 * caller's list is not kept.
	 */
	private ArrayList<String> tags;  //类型或者是表情的个性化标签
	private String text;  //表情需要转化成为的文字
	private int faceType;  //表情的格式
	private int resId;  //获取图片的资源的Id
	private Drawable drawable;  //表情当前显示的图片

	//从未赋值，getInstance每次都返回新的实例
	private static FaceInfo faceInfo = null;

	public static FaceInfo getInstance(){
		return faceInfo == null ? new FaceInfo() : faceInfo;
	}

	//------------------初始化标签列表-----------------------------
	public FaceInfo() {
		super();
		this.tags = new ArrayList<String>();
	}

	public FaceInfo(String text, boolean isGif, String faceUrl, boolean isLocal, String tag, int categortyId, int faceId) {
		// Must run first so that tags is non-null before addTag is called below.
		this();
		this.text = text;
		// A GIF gives 2 and anything else gives 1; for example, isGif=false stores faceType 1.
		this.faceType = isGif ? 2 : 1;
		this.faceUrl = faceUrl;
		this.categortyId = categortyId;
		this.faceId = faceId;
		// A null tag leaves the list empty.
		addTag(tag);
	}

	//------------为表情添加添加相应的标签------------------------------------
	public void addTag(String tag){
		if(tag != null){
			tags.add(tag);
		}
	}

	//-----------Getter 和 Setter-------------------------------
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

	public String getFileName() {
		return fileName;
	}

	public String getLocalPath() {
		return localPath;
	}

	public int getResId() {
		return resId;
	}

	//-------------返回表情需要转化为的文字----------------------------------
	public String getText() {
		return text;
	}

	//-----------判断是否含有这个标签--------------------
	public boolean hasTag(String tag){
		return tag != null ?tags.contains(tag) : false ;
	}

	//-----------删除这个标签------------------------------
	public void removeTag(String tag){
		// ArrayList.remove(Object) drops only the first equal entry, so a tag added twice is still
		// present once after one call.
		if(tag != null && !tags.isEmpty() && tags.contains(tag)){
			tags.remove(tag);

			tags.trimToSize();
		}
	}

	//-----------删除这些标签-----------------------------
	public void removeTags(ArrayList<String> tagsToRemove){
		// A null tagsToRemove throws NullPointerException when the loop starts.
		for(String tag : tagsToRemove){
			this.removeTag(tag);
		}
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

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}
	
	//---------------设置表情的标签----------------------------------
	public void setTags(ArrayList<String> tags) {
		// The list is cleared before copying, so a null argument throws during addAll and leaves
		// the tags empty.
		this.tags.clear();

		this.tags.addAll(tags);
	}
	
	public void setText(String text) {
		this.text = text;
	}

}
