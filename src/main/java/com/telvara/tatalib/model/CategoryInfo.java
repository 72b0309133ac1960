/*
 * Holds one emoji category's name, icon URL and numeric id as a plain mutable bean, which callers
 * fill through the setters after getting an object from getInstance or the default constructor.
 */
package com.telvara.tatalib.model;

//添加一个类来保存表情的分类信息
public class CategoryInfo {

	private String categoryName;  //Category的名称
	private String iconUrl;  //Category的icon的URL
	/**
	 * Starts at 0 until setCategortyId is called.
	 */
	private int categortyId;  //种类的ID编号

	//从未赋值，getInstance每次都返回新的实例
	private static CategoryInfo categoryInfo = null;

	public static CategoryInfo getInstance(){
		return categoryInfo == null ? new CategoryInfo() : categoryInfo;
	}
	
	public int getCategortyId() {
		return categortyId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setCategortyId(int categortyId) {
		this.categortyId = categortyId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

}
