/*
 * Data class for one calendar page, serialised with Gson inside the calendar's file. Only the
 * background and photo paths can change after construction.
 */
package com.lannovik.pojo;

/**
 * One calendar page: its photo and its own background (null for plain white). Page 0 is the cover.
 */
public class PagePojoCal {
	/**
	 * Fixed at construction; there is no getter or setter for it.
	 */
	private boolean isCover;
	private String bg_path;
	private String top_image_path;

	/**
	 * Either path may be null, for no photo or for the default background.
	 */
	public PagePojoCal(boolean isCover, String bg_path, String top_image_path) {
		this.isCover = isCover;
		this.bg_path = bg_path;
		this.top_image_path = top_image_path;
	}

	public String getBg_path() {
		return bg_path;
	}

	public void setBg_path(String bg_path) {
		this.bg_path = bg_path;
	}

	public String getTop_image_path() {
		return top_image_path;
	}

	public void setTop_image_path(String top_image_path) {
		this.top_image_path = top_image_path;
	}
}
