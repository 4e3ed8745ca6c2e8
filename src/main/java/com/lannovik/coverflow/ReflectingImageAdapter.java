/*
 * Takes the count, the items and the base views from the linked ResourceImageAdapter. When the
 * parent is a CoverFlow with reflection on, each view's picture gets a mirrored strip below it
 * that fades out. The reflected bitmaps are built on first use and cached by position modulo the
 * resource count, as in the linked adapter. The item is made taller by reflectionRatio to hold the
 * strip.
 */
package com.lannovik.coverflow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Wraps a ResourceImageAdapter and puts a fading mirror image under each picture while the
 * cover flow has reflection on.
 */
public class ReflectingImageAdapter extends BaseAdapter {

	private final ResourceImageAdapter linkedAdapter;
	/**
	 * One slot per resource; resourceIds should have the linked adapter's length, so that position
	 * modulo length picks the same entry in both.
	 */
	private final Bitmap[] reflected;

	public ReflectingImageAdapter(ResourceImageAdapter linkedAdapter, int[] resourceIds) {
		this.linkedAdapter = linkedAdapter;
		reflected = new Bitmap[resourceIds.length];
	}

	@Override
	public int getCount() {
		return linkedAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return linkedAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and null is passed on, so a new ImageView is made on every call;
		// the reflected bitmaps are still reused.
		ImageView imageView = (ImageView) linkedAdapter.getView(position, null, parent);
		if (parent instanceof CoverFlow && ((CoverFlow) parent).withReflection) {
			CoverFlow coverFlow = (CoverFlow) parent;
			int index = position % reflected.length;
			if (reflected[index] == null) {
				// A cached reflection keeps the ratio in force when it was built; changing
				// reflectionRatio later changes the item height but does not rebuild the bitmap.
				reflected[index] = reflect(linkedAdapter.getBitmap(position), coverFlow.reflectionRatio);
			}
			imageView.setImageBitmap(reflected[index]);
			imageView.setLayoutParams(new Gallery.LayoutParams((int) coverFlow.getImageWidth(),
					(int) (coverFlow.getImageHeight() * (1 + coverFlow.reflectionRatio))));
		}
		return imageView;
	}

	private static Bitmap reflect(Bitmap original, float ratio) {
		int width = original.getWidth();
		int height = original.getHeight();
		// Example: a 200x300 picture with ratio 0.5 gives a 150-pixel strip and a 200x450 result;
		// a tiny ratio still keeps at least one row.
		int reflectionHeight = Math.max(1, (int) (height * ratio));
		Matrix matrix = new Matrix();
		// Scaling y by -1 flips the bottom reflectionHeight rows upside down.
		matrix.preScale(1, -1);
		Bitmap mirror = Bitmap.createBitmap(original, 0, height - reflectionHeight, width,
				reflectionHeight, matrix, false);
		Bitmap result = Bitmap.createBitmap(width, height + reflectionHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(original, 0, 0, null);
		canvas.drawBitmap(mirror, 0, height, null);
		Paint paint = new Paint();
		// The gradient runs from partly opaque at the picture's lower edge to fully transparent at
		// the bottom of the strip.
		paint.setShader(new LinearGradient(0, height, 0, height + reflectionHeight, 0x70ffffff,
				0x00ffffff, Shader.TileMode.CLAMP));
		// DST_IN keeps the mirror's pixels scaled by the gradient's alpha and ignores its colour.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, height + reflectionHeight, paint);
		return result;
	}
}
