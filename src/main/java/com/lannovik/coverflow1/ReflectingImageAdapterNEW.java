/*
 * Forwards the linked cover adapter and the resource ids unchanged to ReflectingImageAdapter; the
 * constructor's parameter type is what ties it to ResourceImageAdapterNEW.
 */
package com.lannovik.coverflow1;

import com.lannovik.coverflow.ReflectingImageAdapter;

/** Reflections under the cover previews of a ResourceImageAdapterNEW. */
public class ReflectingImageAdapterNEW extends ReflectingImageAdapter {

	public ReflectingImageAdapterNEW(ResourceImageAdapterNEW linkedAdapter, int[] resourceIds) {
		super(linkedAdapter, resourceIds);
	}
}
