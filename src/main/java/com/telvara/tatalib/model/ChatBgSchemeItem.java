/*
 * Describes one chat color scheme: a theme id, its name in two forms, and color strings for the
 * chat background, title bar, timestamp text and both sides' bubbles and bubble text. It is
 * Serializable, so a whole scheme can be stored or passed as one object. Objects come from the
 * ten-argument constructor, or from the no-argument one followed by setters. Colors are kept
 * exactly as given, with no parsing or checking here.
 */
package com.telvara.tatalib.model;

import java.io.Serializable;

//------------------------一个聊天背景方案（颜色）-----------------------------------------
public class ChatBgSchemeItem implements Serializable {

	/**
	 * Fixed serialization version: stored objects are read back only while this value matches, so
	 * changing it makes previously serialized schemes unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private int theme_id;
	private String theme_name;
	private String theme_name_en;
	/**
	 * Color values are plain strings, and no format is enforced by this class.
	 */
	private String bg_color;
	private String title_bar_bg_color;
	private String time_font_color;
	/**
	 * The others_ fields style the other party's bubbles and the me_ fields style the local
	 * user's, each with one background color and one font color.
	 */
	private String others_bubble_bg_color;
	private String others_bubble_font_color;
	private String me_bubble_bg_color;
	private String me_bubble_font_color;

	public ChatBgSchemeItem() {
		super();
	}

	/**
	 * Arguments follow the field declaration order, and most of them are Strings, so two swapped
	 * colors still compile and silently show the wrong scheme.
	 */
	public ChatBgSchemeItem(int theme_id, String theme_name,
			String theme_name_en, String bg_color, String title_bar_bg_color,
			String time_font_color, String others_bubble_bg_color,
			String others_bubble_font_color, String me_bubble_bg_color,
			String me_bubble_font_color) {
		super();
		this.theme_id = theme_id;
		this.theme_name = theme_name;
		this.theme_name_en = theme_name_en;
		this.bg_color = bg_color;
		this.title_bar_bg_color = title_bar_bg_color;
		this.time_font_color = time_font_color;
		this.others_bubble_bg_color = others_bubble_bg_color;
		this.others_bubble_font_color = others_bubble_font_color;
		this.me_bubble_bg_color = me_bubble_bg_color;
		this.me_bubble_font_color = me_bubble_font_color;
	}

	public String getBg_color() {
		return bg_color;
	}

	public String getMe_bubble_bg_color() {
		return me_bubble_bg_color;
	}

	public String getMe_bubble_font_color() {
		return me_bubble_font_color;
	}

	public String getOthers_bubble_bg_color() {
		return others_bubble_bg_color;
	}

	public String getOthers_bubble_font_color() {
		return others_bubble_font_color;
	}

	public int getTheme_id() {
		return theme_id;
	}

	public String getTheme_name() {
		return theme_name;
	}

	public String getTheme_name_en() {
		return theme_name_en;
	}

	public String getTime_font_color() {
		return time_font_color;
	}

	public String getTitle_bar_bg_color() {
		return title_bar_bg_color;
	}

	public void setBg_color(String bg_color) {
		this.bg_color = bg_color;
	}

	public void setMe_bubble_bg_color(String me_bubble_bg_color) {
		this.me_bubble_bg_color = me_bubble_bg_color;
	}

	public void setMe_bubble_font_color(String me_bubble_font_color) {
		this.me_bubble_font_color = me_bubble_font_color;
	}

	public void setOthers_bubble_bg_color(String others_bubble_bg_color) {
		this.others_bubble_bg_color = others_bubble_bg_color;
	}

	public void setOthers_bubble_font_color(String others_bubble_font_color) {
		this.others_bubble_font_color = others_bubble_font_color;
	}

	public void setTheme_id(int theme_id) {
		this.theme_id = theme_id;
	}

	public void setTheme_name(String theme_name) {
		this.theme_name = theme_name;
	}

	public void setTheme_name_en(String theme_name_en) {
		this.theme_name_en = theme_name_en;
	}

	public void setTime_font_color(String time_font_color) {
		this.time_font_color = time_font_color;
	}

	public void setTitle_bar_bg_color(String title_bar_bg_color) {
		this.title_bar_bg_color = title_bar_bg_color;
	}

}
