/*
 * Mutable data class for one book page, read and written with Gson as part of its book. The
 * implicit no-argument constructor lets Gson run the field defaults below, so JSON lacking a field
 * keeps them.
 */
package com.lannovik.pojo;

import com.lannovik.ApplicationClass;

import java.util.ArrayList;

/**
 * One page of a photobook: its photos, its own background (null for the book's theme), its
 * heading and the font of the heading. Saved with Gson inside the book's file.
 */
public class PagePojo {
	/**
	 * Null until set; filler pages in the book file carry an empty list rather than null.
	 */
	private ArrayList<String> pageImagesPath;
	private String bg_path;
	/**
	 * Heading defaults to the cover text until the page is edited.
	 */
	private String textheading = ApplicationClass.COVER_TEXT;
	/**
	 * Position of the heading's font; 0 picks the first.
	 */
	private int typefacePOS = 0;
	private boolean isCover;

	public ArrayList<String> getPageImagesPath() {
		return pageImagesPath;
	}

	public void setPageImagesPath(ArrayList<String> pageImagesPath) {
		this.pageImagesPath = pageImagesPath;
	}

	public String getBg_path() {
		return bg_path;
	}

	public void setBg_path(String bg_path) {
		this.bg_path = bg_path;
	}

	public String getTextheading() {
		return textheading;
	}

	public void setTextheading(String textheading) {
		this.textheading = textheading;
	}

	public int getTypefacePOS() {
		return typefacePOS;
	}

	public void setTypefacePOS(int typefacePOS) {
		this.typefacePOS = typefacePOS;
	}

	public void setCover(boolean isCover) {
		this.isCover = isCover;
	}
}
