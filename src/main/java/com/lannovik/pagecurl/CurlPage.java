/*
 * Holds the two bitmaps of one sheet as filled in by a page provider. CurlView reads them directly
 * when drawing: back for the left page and front for the right.
 */
package com.lannovik.pagecurl;

import android.graphics.Bitmap;

/** One sheet of the book: the picture on its front and the one on its back. */
public class CurlPage {

	public static final int SIDE_FRONT = 1;
	public static final int SIDE_BACK = 2;

	/**
	 * Package-private so CurlView can draw them without getters; either may stay null.
	 */
	Bitmap front;
	Bitmap back;

	/**
	 * bitmapIndex is the picture's place in the provider's list; CurlView works the page
	 * numbers out from its current index, so it is not kept.
	 */
	public void setTexture(Bitmap texture, int side, int bitmapIndex) {
		// A side other than SIDE_FRONT or SIDE_BACK is ignored and leaves both pictures as they
		// were.
		if (side == SIDE_FRONT) {
			front = texture;
		} else if (side == SIDE_BACK) {
			back = texture;
		}
	}
}
