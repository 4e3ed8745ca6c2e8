/*
 * Shared helpers and resource tables for the photobook screens. It provides a long toast and
 * static screen-size fields. It also holds drawable ID lists for covers and flip backgrounds in
 * both orientations. Its loader decodes a photo at reduced size and turns it upright from its EXIF
 * orientation.
 */
package com.lannovik;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public  class ConstantsUtil {

	/*
	 * Show Toast
	 */

	public static void showToast(Context context, final String msg) {
		// Appending the empty string turns a null message into the text null instead of passing
		// null on.
		Toast.makeText(context, msg + "", Toast.LENGTH_LONG).show();

	}

	/**
	 * Static and writable, so every caller in the process shares one value.
	 */
	public  static int screenWidth, screenHeight;

	
	public static final int[] DEFAULT_RESOURCE_LIST = {
		R.drawable.a1,
		R.drawable.a2,
		R.drawable.a3,
		R.drawable.a4,
		};
	
	
	public static final int[] PHOTOBOOK_POTRATE_COVERLIST = {
			R.drawable.coverbg_portrait4,
			R.drawable.coverbg_portrait1,
			R.drawable.coverbg_portrait2,
			R.drawable.coverbg_portrait3,
			R.drawable.coverbg_portrait5, 
			R.drawable.coverbg_portrait6,
			R.drawable.coverbg_portrait7,
			R.drawable.coverbg_portrait8,
			R.drawable.coverbg_portrait9, 
			R.drawable.coverbg_portrait10,
			R.drawable.coverbg_portrait11
			
	};
	
	/**
	 * Has 11 entries like the cover list, with the suffixes in the same order; index 1 holds 0 in
	 * place of a drawable ID.
	 */
	public static final int[] PHOTOBOOK_POTRATE_CURL_BG_LIST = {R.drawable.flipview_potrate_4,
		0,
		R.drawable.flipview_potrate_2,
		R.drawable.flipview_potrate_3,
		R.drawable.flipview_potrate_5,
		R.drawable.flipview_potrate_6,
		R.drawable.flipview_potrate_7,
		R.drawable.flipview_potrate_8,
		R.drawable.flipview_potrate_9,
		R.drawable.flipview_potrate_10,
		R.drawable.flipview_potrate_11		
		};
	
	public static final int[] PHOTOBOOK_LAND_COVERLIST = {
		R.drawable.coverbg_landscape4,
		R.drawable.coverbg_landscape1,
		R.drawable.coverbg_landscape2,
		R.drawable.coverbg_landscape3,
		R.drawable.coverbg_landscape5,
		R.drawable.coverbg_landscape6,
		R.drawable.coverbg_landscape7,
		R.drawable.coverbg_landscape8,
		R.drawable.coverbg_landscape9,
		R.drawable.coverbg_landscape10,
		R.drawable.coverbg_landscape11
	
};
		
/**
 * Landscape counterpart of the portrait flip list, with the same length and order and 0 at index
 * 1.
 */
public static final int[] PHOTOBOOK_LAND_CURL_BG_LIST = {R.drawable.flipview_landscape_4,
	0,
	R.drawable.flipview_landscape_2,
	R.drawable.flipview_landscape_3,
	R.drawable.flipview_landscape_5,
	R.drawable.flipview_landscape_6,
	R.drawable.flipview_landscape_7,
	R.drawable.flipview_landscape_8,
	R.drawable.flipview_landscape_9,
	R.drawable.flipview_landscape_10,
	R.drawable.flipview_landscape_11};


public static boolean islandscapeCoverflow=false;

	/*
	 * Crate Bitmap for Cover
	 */

	public static Bitmap crateBitmapCover(String path) {
		int rotate = 0;
		try {

			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			
			rotate =exifToDegrees(orientation);
			
			
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		Matrix matrix = new Matrix();
		// rotate stays 0 when EXIF cannot be read or names no plain rotation, so the matrix stays
		// the identity.
		if (rotate != 0f) {
			matrix.preRotate(rotate);
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 4 keeps about one pixel in four along each side; a 4000x3000 photo
		// tagged ROTATE_90 decodes to about 1000x750 and comes out about 750x1000.
		opts.inSampleSize = 4;

		Bitmap bit = BitmapFactory.decodeFile(new File(path).toString(),
				opts);

		// The last argument turns on filtering while the rotation matrix is applied.
		return Bitmap.createBitmap(bit, 0, 0, bit.getWidth(),
				bit.getHeight(), matrix, true);

	}
	
	
	private static int exifToDegrees(int exifOrientation) {        
        // Only the three pure rotations map to degrees; flips, transposes and unknown values give
        // 0.
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {  
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {  
            return 270;
        }            
        return 0;    
	}
}
