/*
 * Mutable data class for one photobook, serialised whole with Gson. Every field is a plain value,
 * so the JSON carries the complete book. pageList is held by reference, so the list handed in or
 * read back is the book's own.
 */
package com.lannovik.pojo;

import com.lannovik.ApplicationClass;

import java.util.ArrayList;

/**
 * One photobook: the file it is saved under, its cover photo and text, the chosen cover theme and
 * its pages. Travels between the screens as Gson JSON.
 */
public class BookPOJO {
	private boolean isOrdered;
	private String fileName;
	private String coverImage;
	/**
	 * BookPOJO has no no-argument constructor, so a plain Gson builds it without running
	 * initialisers; this default only applies to books made with new.
	 */
	private String coverText = ApplicationClass.COVER_TEXT;
	/**
	 * The chosen cover theme's position; 0 until set.
	 */
	private int backPOS;
	private int backgroundResourceID;
	/**
	 * Path of a cover background from storage, null when none was set.
	 */
	private String backgroundCoverSDcardImage;
	/**
	 * The caller's list itself, never copied, so edits to it change the book.
	 */
	private ArrayList<PagePojo> pageList;

	/**
	 * Only the order flag and pages are set here; the file name and cover photo stay null until
	 * their setters are called.
	 */
	public BookPOJO(boolean isOrdered, ArrayList<PagePojo> pageList) {
		this.isOrdered = isOrdered;
		this.pageList = pageList;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public String getCoverText() {
		return coverText;
	}

	public void setCoverText(String coverText) {
		this.coverText = coverText;
	}

	public int getBackPOS() {
		return backPOS;
	}

	public void setBackPOS(int backPOS) {
		this.backPOS = backPOS;
	}

	public int getBackgroundResourceID() {
		return backgroundResourceID;
	}

	public void setBackgroundResourceID(int backgroundResourceID) {
		this.backgroundResourceID = backgroundResourceID;
	}

	public String getBackgroundCoverSDcardImage() {
		return backgroundCoverSDcardImage;
	}

	public void setBackgroundCoverSDcardImage(String backgroundCoverSDcardImage) {
		this.backgroundCoverSDcardImage = backgroundCoverSDcardImage;
	}

	public ArrayList<PagePojo> getPageList() {
		return pageList;
	}

	public void setPageList(ArrayList<PagePojo> pageList) {
		this.pageList = pageList;
	}
}
