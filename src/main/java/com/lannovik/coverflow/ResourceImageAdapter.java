/*
 * Supplies ImageViews for a Gallery, decoding each drawable once and caching it by entry index.
 * getBitmap folds every position back to an entry. Subclasses can override createBitmap to make
 * the pictures another way.
 */
package com.lannovik.coverflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Endless list of drawables: position p shows entry p modulo the list length, so a cover flow
 * can scroll either way without end.
 */
public class ResourceImageAdapter extends BaseAdapter {

	protected final Context context;
	protected final int[] resourceIds;
	/**
	 * Filled lazily and never cleared, so every entry that has been shown stays in memory.
	 */
	private final Bitmap[] bitmaps;

	public ResourceImageAdapter(Context context, int[] resourceIds) {
		this.context = context;
		this.resourceIds = resourceIds;
		bitmaps = new Bitmap[resourceIds.length];
	}

	@Override
	public int getCount() {
		// resourceIds must not be empty, or the modulo in getBitmap throws ArithmeticException.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return getBitmap(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The picture of the entry at position, made once per entry. */
	public Bitmap getBitmap(int position) {
		// Example: with 5 entries, position 12 shows entry 2.
		int index = position % resourceIds.length;
		if (bitmaps[index] == null) {
			bitmaps[index] = createBitmap(index);
		}
		return bitmaps[index];
	}

	protected Bitmap createBitmap(int index) {
		return BitmapFactory.decodeResource(context.getResources(), resourceIds[index]);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(getBitmap(position));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Without an image size set, the item keeps the picture's own size.
		if (parent instanceof CoverFlow && ((CoverFlow) parent).getImageWidth() > 0) {
			CoverFlow coverFlow = (CoverFlow) parent;
			imageView.setLayoutParams(new Gallery.LayoutParams((int) coverFlow.getImageWidth(),
					(int) coverFlow.getImageHeight()));
		}
		return imageView;
	}
}
