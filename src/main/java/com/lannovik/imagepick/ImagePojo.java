/*
 * Immutable pair of a photo path and its low-quality flag, both fixed at construction.
 */
package com.lannovik.imagepick;

/**
 * One photo of the picker: its path, and whether it is below the print quality size.
 */
public class ImagePojo {
	private String imageURL;
	private boolean isLowImage;

	public ImagePojo(String imageURL, boolean isLowImage) {
		this.imageURL = imageURL;
		this.isLowImage = isLowImage;
	}

	public String getImageURL() {
		return imageURL;
	}

	public boolean isLowImage() {
		return isLowImage;
	}
}
