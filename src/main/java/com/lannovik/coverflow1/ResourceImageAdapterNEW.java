/*
 * Builds each cover preview bitmap by layering two images. The theme background at
 * resourceIds[index] is stretched over the whole canvas, and the user's photo, decoded once in the
 * constructor, is drawn over it. The cover size comes from ConstantsUtil.islandscapeCoverflow,
 * read at every call. If the background can't be decoded, the photo still goes on a transparent
 * canvas. A null photo path gives a bare background.
 */
package com.lannovik.coverflow1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.lannovik.ConstantsUtil;
import com.lannovik.coverflow.ResourceImageAdapter;

/**
 * Endless list of cover previews: each cover theme's background with the user's cover photo
 * fitted in its middle, at the book's cover size (330x500 portrait, 592x417 landscape).
 */
public class ResourceImageAdapterNEW extends ResourceImageAdapter {

	/**
	 * Decoded once and shared by every preview, so each index only pays for decoding its own
	 * background.
	 */
	private final Bitmap coverPhoto;

	public ResourceImageAdapterNEW(Context context, int[] coverBackgrounds, String coverPhotoPath) {
		super(context, coverBackgrounds);
		coverPhoto = coverPhotoPath == null ? null : ConstantsUtil.crateBitmapCover(coverPhotoPath);
	}

	@Override
	protected Bitmap createBitmap(int index) {
		// The flag is read per bitmap, so covers made after it changes come out in the new
		// orientation.
		int width = ConstantsUtil.islandscapeCoverflow ? 592 : 330;
		int height = ConstantsUtil.islandscapeCoverflow ? 417 : 500;
		Bitmap cover = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cover);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		// context and resourceIds come from ResourceImageAdapter; decodeResource returns null when
		// the resource can't be decoded, hence the check below.
		Bitmap background = BitmapFactory.decodeResource(context.getResources(), resourceIds[index]);
		if (background != null) {
			canvas.drawBitmap(background, null, new RectF(0, 0, width, height), paint);
		}
		// Worked example in portrait with a 300x450 photo: scale = min(264/300, 400/450) =
		// min(0.88, 0.889) = 0.88. That gives a 264x396 photo drawn from (33, 52) to (297, 448).
		if (coverPhoto != null) {
			// The photo keeps its aspect inside the middle 80% of the cover.
			float scale = Math.min(width * 0.8f / coverPhoto.getWidth(),
					height * 0.8f / coverPhoto.getHeight());
			float w = coverPhoto.getWidth() * scale;
			float h = coverPhoto.getHeight() * scale;
			canvas.drawBitmap(coverPhoto, null,
					new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), paint);
		}
		// A fresh bitmap per call; the caller owns it.
		return cover;
	}
}
