/*
 * A CoverFlow whose reflection strip height, as a share of the image height, can be set;
 * ReflectingImageAdapter reads it when it builds and sizes items.
 */
package com.lannovik.coverflow1;

import android.content.Context;
import android.util.AttributeSet;

import com.lannovik.coverflow.CoverFlow;

/**
 * The cover theme carousel: the same 2-D stand-in as CoverFlow (the 3-D renderer is not
 * rebuilt), with a settable reflection height.
 */
public class CoverFlowNEW extends CoverFlow {

	public CoverFlowNEW(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Reflections already cached keep the ratio they were built with; only their item height
	 * follows the new value.
	 */
	public void setImageReflectionRatio(float reflectionRatio) {
		this.reflectionRatio = reflectionRatio;
	}
}
