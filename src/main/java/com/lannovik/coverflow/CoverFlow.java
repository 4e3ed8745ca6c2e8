/*
 * A Gallery that also stores the item size and reflection settings the adapters read when they
 * build item views. The adapters check whether their parent is this class. ResourceImageAdapter
 * sizes items from getImageWidth and getImageHeight once a width is set. ReflectingImageAdapter
 * adds reflections only while withReflection is true.
 */
package com.lannovik.coverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Stand-in: the cover flow's 3-D cover transformation (its renderer) is not rebuilt. This is a
 * plain 2-D Gallery whose items are shown at the image size set here.
 */
public class CoverFlow extends Gallery {

	/**
	 * Zero until set; ResourceImageAdapter treats a zero width as no size.
	 */
	private float imageWidth;
	private float imageHeight;
	/** Whether a ReflectingImageAdapter adds its reflections. */
	protected boolean withReflection;
	/** Reflection height as a share of the image height. */
	protected float reflectionRatio = 0.5f;

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageWidth(float imageWidth) {
		this.imageWidth = imageWidth;
	}

	public void setImageHeight(float imageHeight) {
		this.imageHeight = imageHeight;
	}

	public float getImageWidth() {
		return imageWidth;
	}

	public float getImageHeight() {
		return imageHeight;
	}

	public void setWithReflection(boolean withReflection) {
		this.withReflection = withReflection;
	}
}
