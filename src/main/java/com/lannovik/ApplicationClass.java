/*
 * Shared state and static helpers for the app's screens. Files live under a hidden .68photobook
 * folder on external storage, and its ZIP subfolder is filled for upload and zipped beside it.
 * Page renderers use renderPage to draw photos and a heading onto a transparent page.
 * createBitmapSingleImageForUpdateOnly then lays that page on a background, while the cover is put
 * on its background straight away. Images are probed with bounds-only decodes before loading.
 * checkAllImageExist needs DEFAUL_REMOVE_FULLPATH set first, or missing photos become null.
 */
package com.lannovik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lannovik.imagepick.MultiPhotoSelectActivity;
import com.lannovik.pojo.BookPOJO;
import com.lannovik.pojo.PagePojo;
import com.lannovik.pojo.PagePojoCal;
import com.lannovik.pojo.UserDetailsPOJO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The app's Application. Holds the state the screens share and the static helpers they call for
 * files, preferences, images, page rendering, dialogs and the action log.
 */
public class ApplicationClass extends Application {

	/**
	 * The id of this run of the app, set in onCreate; logEntry records under it.
	 */
	public static String uniqueDate;
	public static String MYEMAILID = "";
	/**
	 * Empty until the upload message has arrived; the editors test its length.
	 */
	public static String Upload_message_for_dialog = "";
	public static int DEVICE_DENSITY;
	/**
	 * The remove image DashBoardActivity copies out; it stands in for photos that were deleted.
	 */
	public static String DEFAUL_REMOVE_FULLPATH;
	public static int TOUCH_X;
	public static int TOUCH_Y;

	/**
	 * The placeholder heading: drawn as nothing and written to books.xml as an empty text.
	 */
	public static final String COVER_TEXT = "Enter Text";
	/**
	 * The cover text offered with cover theme 0.
	 */
	public static final String DYNAMIC_COVER_TEXT = "Special Love";
	/**
	 * The font family written into books.xml, indexed by PagePojo.typefacePOS, one per entry of
	 * R.array.fontlist.
	 */
	public static final String[] TEXTFONTSTYLE = { "Hiragino Kaku Gothic ProN W3", "Times New Roman", "Courier", "Helvetica-Bold" };

	// Pieces of books.xml in the format of the cover page UploadActivity writes. UploadActivity
	// replaces the upper-case placeholders and "xyz.jpg", and closes with "</book> </iPhone>".
	public static final String xmlHeadingPotrate = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <iPhone> <book orientation=\"portrait\">";
	public static final String xmlHeadingLandscape = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <iPhone> <book orientation=\"landscape\">";
	public static final String xmltextField = "<textfield color=\"TEXTCOLOR\">      <text>MYTEXT</text>    <fontsize>10</fontsize>     <fontfamily>TEXTFONT</fontfamily>     </textfield>";
	public static final String xmlImage = " <img>   < file>xyz.jpg< /file>    </img>";
	public static final String xmlBacground = "	 <background>        < file>BGIMAGE< /file>    </background>  ";

	/**
	 * Log tag under which every logEntry line is written.
	 */
	private static final String TAG = "68photobook";
	private static final String USER_PREF_KEY = "USERPOJO";
	/**
	 * Shared paint that turns on bilinear filtering when a bitmap is scaled into a destination
	 * Rect; it is only read, so every draw call below can reuse it.
	 */
	private static final Paint FILTER = new Paint(Paint.FILTER_BITMAP_FLAG);

	// Photo cells as fractions {left, top, right, bottom} of a page's photo area.
	private static final float[][] ONE = { { 0, 0, 1, 1 } };
	private static final float[][] TWO_ROWS = { { 0, 0, 1, .5f }, { 0, .5f, 1, 1 } };
	private static final float[][] TWO_COLUMNS = { { 0, 0, .5f, 1 }, { .5f, 0, 1, 1 } };
	/**
	 * The top 40% of the area holds two half-width cells and the lower 60% one full-width cell;
	 * with a 1300-pixel-high area the rows are 520 and 780 pixels high.
	 */
	private static final float[][] THREE = { { 0, 0, .5f, .4f }, { .5f, 0, 1, .4f }, { 0, .4f, 1, 1 } };
	private static final float[][] FOUR = { { 0, 0, .5f, .5f }, { .5f, 0, 1, .5f }, { 0, .5f, .5f, 1 }, { .5f, .5f, 1, 1 } };

	@Override
	public void onCreate() {
		super.onCreate();
		// Has one-second resolution and stays fixed for the life of the process; the US locale
		// keeps the digits ASCII whatever the device language.
		uniqueDate = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
	}

	public static void logEntry(String session, String message) {
		// Goes only to logcat under TAG; nothing is kept on disk.
		Log.i(TAG, session + ": " + message);
	}

	/*
	 * FILES
	 */
	public static void generateXMLfromString(String text, File file) {
		// The file must have a parent path, since getParentFile is dereferenced; missing folders
		// are created first.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			// Failures are only printed, so the caller gets no signal that the write did not
			// happen.
			e.printStackTrace();
		}
	}

	public static void copyFileUsingFileStreams(File source, File dest) throws IOException {
		// The FileInputStream is handed to copy, which closes it even when writing fails.
		copy(new FileInputStream(source), dest);
	}

	/**
	 * Writes the stream into dest and closes both.
	 */
	private static void copy(InputStream in, File dest) throws IOException {
		try {
			// The nested finally blocks close out before in, and in is still closed if opening
			// dest throws.
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buffer = new byte[8192];
				int len;
				// Reads in 8 KB chunks until the end of the stream, so memory use stays flat for
				// large photos.
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Works depth-first: children go before their folder, because File.delete fails on a non-empty
	 * directory. listFiles returns null for a plain file or an unreadable folder, which ends the
	 * recursion. Delete results are ignored, so anything left behind passes silently.
	 */
	public static void DeleteRecursive(File fileOrDirectory) {
		File[] children = fileOrDirectory.listFiles();
		if (children != null) {
			for (File child : children) {
				DeleteRecursive(child);
			}
		}
		fileOrDirectory.delete();
	}

	/**
	 * Writes the drawable as a JPEG. JPEG has no alpha, so transparent parts come out white.
	 */
	public static void copyDrawableTosdcard(Context context, int resId, File dest) {
		// Null when the resource cannot be decoded as a bitmap; then nothing is written.
		Bitmap drawable = BitmapFactory.decodeResource(context.getResources(), resId);
		if (drawable == null) {
			return;
		}
		// The size is kept one to one; drawing onto newPage only adds the white base under the
		// drawable.
		Bitmap flat = newPage(drawable.getWidth(), drawable.getHeight(), drawable);
		dest.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(dest);
			// Quality 100 is the highest JPEG setting.
			flat.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void copyDrawableTosdcardCalender(Context context, int resId, File dest) {
		// Produces the same output as copyDrawableTosdcard; it is a separate entry point for
		// calendar callers.
		copyDrawableTosdcard(context, resId, dest);
	}

	/**
	 * Copies the portrait calendar's books.xml from the assets; a null assetName means the default.
	 */
	public static void copyAssetsFileToSdcardPotrateCal(Context context, String assetName, File dest) throws IOException {
		copyAsset(context, assetName != null ? assetName : "calendar_portrait_books.xml", dest);
	}

	public static void copyAssetsFileToSdcardLandscapeCal(Context context, String assetName, File dest) throws IOException {
		copyAsset(context, assetName != null ? assetName : "calendar_landscape_books.xml", dest);
	}

	/**
	 * AssetManager.open throws IOException for a name that is not in the assets; dest is then
	 * never opened, and the exception reaches the caller.
	 */
	private static void copyAsset(Context context, String assetName, File dest) throws IOException {
		dest.getParentFile().mkdirs();
		copy(context.getAssets().open(assetName), dest);
	}

	private static File appFolder() {
		// Recomputed on every call, so it follows the current external storage path.
		return new File(Environment.getExternalStorageDirectory(), ".68photobook");
	}

	/**
	 * The folder UploadActivity fills and zips.
	 */
	public static String getZipSOURCE_FOLDER() {
		return new File(appFolder(), "ZIP").getAbsolutePath();
	}

	/**
	 * Deletes the zip files written beside the ZIP folder.
	 */
	public static void deleteAllZipFile() {
		// Only the top level of the app folder is scanned; the ZIP folder itself is left to
		// deleteZipFolder. A null listing, such as for a missing folder, means there is nothing to
		// delete.
		File[] files = appFolder().listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile() && file.getName().endsWith(".zip")) {
				file.delete();
			}
		}
	}

	public static void deleteZipFolder() {
		// Removes the whole ZIP tree, the folder included.
		DeleteRecursive(new File(getZipSOURCE_FOLDER()));
	}

	/*
	 * PREFERENCES AND THE USER
	 */
	public static void saveUserPOJOtoPreferenc(UserDetailsPOJO user, Context context) {
		// commit writes synchronously, so a read straight after sees the new user; it replaces any
		// earlier value under USERPOJO.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(USER_PREF_KEY, new Gson().toJson(user)).commit();
	}

	/**
	 * Returns null when no user has been saved.
	 */
	public static UserDetailsPOJO getUserPOJOFromPreferenc(Context context) {
		String json = PreferenceManager.getDefaultSharedPreferences(context).getString(USER_PREF_KEY, null);
		// Gson maps the stored JSON keys back onto UserDetailsPOJO's fields.
		return json == null ? null : new Gson().fromJson(json, UserDetailsPOJO.class);
	}

	public static boolean isEmailValid(CharSequence email) {
		// Null gives false rather than throwing; the whole text must match the platform's
		// EMAIL_ADDRESS pattern.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/*
	 * IMAGES
	 */
	private static BitmapFactory.Options bounds(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Fills only outWidth and outHeight and allocates no pixels; for a file that cannot be
		// read they are not positive, which decodeFile and the predicates below rely on.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		return o;
	}

	/**
	 * Decodes with the largest power-of-two sample that keeps both sides at least size. Returns
	 * null when the file is missing or not an image.
	 */
	public static Bitmap decodeFile(File f, int size) {
		if (!f.exists()) {
			return null;
		}
		BitmapFactory.Options o = bounds(f.getAbsolutePath());
		if (o.outWidth <= 0 || o.outHeight <= 0) {
			return null;
		}
		int scale = 1;
		// Example: a 4000x3000 photo with size 700 goes to scale 2 (2000x1500) and then 4
		// (1000x750); scale 8 would give 500 < 700, so the loop stops and the result is 1000x750.
		while (o.outWidth / (scale * 2) >= size && o.outHeight / (scale * 2) >= size) {
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		// Can still return null if the full decode fails after the bounds pass.
		return BitmapFactory.decodeFile(f.getAbsolutePath(), o2);
	}

	/**
	 * True when the photo is taller than wide; false for a missing file.
	 */
	public static boolean isPotrate(String path) {
		BitmapFactory.Options o = bounds(path);
		// A square photo counts as not portrait.
		return o.outHeight > o.outWidth;
	}

	/**
	 * True when the width or the height is below the quality limit, or the file cannot be read.
	 */
	public static boolean isLowerSizeImage(String path) {
		BitmapFactory.Options o = bounds(path);
		return o.outWidth < MultiPhotoSelectActivity.IMAGE_SIZE_LAW_QULITY
				|| o.outHeight < MultiPhotoSelectActivity.IMAGE_SIZE_LAW_QULITY;
	}

	/**
	 * The largest rectangle of width x height's aspect that fits in box, centred in it.
	 */
	private static Rect fit(int width, int height, Rect box) {
		// The smaller of the two scale factors keeps both sides inside box. Example: a 400x300
		// photo in a 200x200 box has ratios 0.5 and 0.667, so 0.5 gives 200x150, with its top at
		// box.top + 25.
		float ratio = Math.min((float) box.width() / width, (float) box.height() / height);
		// Each side is at least one pixel, so the scaled bitmap and the draw target never have a
		// zero size.
		int w = Math.max(1, Math.round(width * ratio));
		int h = Math.max(1, Math.round(height * ratio));
		int left = box.left + (box.width() - w) / 2;
		int top = box.top + (box.height() - h) / 2;
		return new Rect(left, top, left + w, top + h);
	}

	/**
	 * Scales the bitmap, up or down, to fit inside maxWidth x maxHeight keeping its aspect.
	 */
	public static Bitmap ScaleDownBitmap(Bitmap bitmap, int maxWidth, int maxHeight, boolean filter) {
		Rect r = fit(bitmap.getWidth(), bitmap.getHeight(), new Rect(0, 0, maxWidth, maxHeight));
		return Bitmap.createScaledBitmap(bitmap, r.width(), r.height(), filter);
	}

	private static String existingOrRemove(String path) {
		// A null path passes through unchanged; only a non-null path whose file is gone is
		// replaced. If DEFAUL_REMOVE_FULLPATH was never set, the replacement is null.
		return path == null || new File(path).exists() ? path : DEFAUL_REMOVE_FULLPATH;
	}

	/**
	 * Points every cover or page photo that no longer exists at the remove image.
	 */
	public static BookPOJO checkAllImageExist(BookPOJO book) {
		// The book is changed in place and also returned, so the caller's object and the result
		// are the same.
		book.setCoverImage(existingOrRemove(book.getCoverImage()));
		if (book.getPageList() != null) {
			for (PagePojo page : book.getPageList()) {
				ArrayList<String> paths = page.getPageImagesPath();
				if (paths != null) {
					for (int i = 0; i < paths.size(); i++) {
						// set by index keeps each photo at its position and the list's size
						// unchanged.
						paths.set(i, existingOrRemove(paths.get(i)));
					}
				}
			}
		}
		return book;
	}

	/**
	 * Only each calendar page's top image is checked; a null calendar is returned as null.
	 */
	public static CalendarPojo checkAllImageExistCalendar(CalendarPojo calendar) {
		if (calendar != null && calendar.getPageList() != null) {
			for (PagePojoCal page : calendar.getPageList()) {
				page.setTop_image_path(existingOrRemove(page.getTop_image_path()));
			}
		}
		return calendar;
	}

	/*
	 * PAGE RENDERING
	 */

	/**
	 * A width x height page: white, with the background stretched over it when there is one.
	 */
	private static Bitmap newPage(int width, int height, Bitmap background) {
		// ARGB_8888 keeps full colour plus alpha; the white fill makes the page opaque.
		Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(page);
		canvas.drawColor(Color.WHITE);
		if (background != null) {
			// A null source Rect takes the whole background and stretches it to width x height,
			// whatever its aspect.
			canvas.drawBitmap(background, null, new Rect(0, 0, width, height), FILTER);
		}
		return page;
	}

	private static void drawFitted(Canvas canvas, Bitmap photo, Rect box) {
		// Keeps the photo's aspect, centring it in box with empty bands on the sides that do not
		// fill.
		canvas.drawBitmap(photo, null, fit(photo.getWidth(), photo.getHeight(), box), FILTER);
	}

	private static Typeface typefaceAt(int pos) {
		// The cases follow TEXTFONTSTYLE's order; any other pos, including a negative one, falls
		// back to the default typeface.
		switch (pos) {
		case 1: return Typeface.SERIF;
		case 2: return Typeface.MONOSPACE;
		case 3: return Typeface.DEFAULT_BOLD;
		default: return Typeface.DEFAULT;
		}
	}

	/**
	 * Draws the text centred in band, shrunk to the band's width if needed. The placeholder
	 * COVER_TEXT draws nothing.
	 */
	private static void drawText(Canvas canvas, Rect band, String text, int typefacePOS, int color) {
		// The placeholder match ignores case, so "enter text" is hidden as well.
		if (text == null || text.trim().length() == 0 || text.equalsIgnoreCase(COVER_TEXT)) {
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTypeface(typefaceAt(typefacePOS));
		paint.setTextAlign(Paint.Align.CENTER);
		// Starts at 60% of the band height and shrinks in proportion if the line is too wide.
		// Example: in a 600x100 band, text that measures 900 px at size 60 is redrawn at
		// 60*600/900 = 40.
		paint.setTextSize(band.height() * 0.6f);
		float textWidth = paint.measureText(text);
		if (textWidth > band.width()) {
			paint.setTextSize(paint.getTextSize() * band.width() / textWidth);
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative and descent positive, so subtracting their mean centres the glyph box
		// on centerY rather than putting the baseline there.
		canvas.drawText(text, band.centerX(), band.centerY() - (fm.ascent + fm.descent) / 2, paint);
	}

	/**
	 * A book page: transparent but for the heading in a band at the top and each photo fitted into
	 * its cell of the area below, so that the background the editor lays it on shows through.
	 */
	private static Bitmap renderPage(int width, int height, int typefacePOS, String text,
			int color, float[][] cells, Bitmap... photos) {
		Bitmap page = crateTransperntBitmap(width, height);
		Canvas canvas = new Canvas(page);
		// Example for a 1000x1500 page: margin 50, band 150 and gap 12, giving a photo area of
		// 900x1300 that starts at (50,150).
		int margin = width / 20, band = height / 10, gap = margin / 4;
		int areaW = width - 2 * margin, areaH = height - band - margin;
		for (int i = 0; i < photos.length; i++) {
			// cells needs at least as many rows as there are photos, or this throws
			// ArrayIndexOutOfBoundsException; a null photo throws in drawFitted.
			float[] c = cells[i];
			// gap comes off every side of every cell, so neighbouring photos are 2*gap apart and
			// the outer ones sit gap inside the area.
			drawFitted(canvas, photos[i], new Rect(margin + (int) (c[0] * areaW) + gap, band + (int) (c[1] * areaH) + gap,
					margin + (int) (c[2] * areaW) - gap, band + (int) (c[3] * areaH) - gap));
		}
		// The heading band covers the top tenth between the side margins, above every cell, so the
		// text never overlaps a photo.
		drawText(canvas, new Rect(margin, 0, width - margin, band), text, typefacePOS, color);
		return page;
	}

	// In the renderers below, flag is always false from the callers and changes nothing. Only the
	// cover is drawn on its background; the pages leave theirs to the editor's page provider.

	public static Bitmap createBitmapCOVER(int width, int height, Bitmap background, Bitmap cover, boolean flag,
			int typefacePOS, String text, Context context, int color) {
		// The cover is first rendered transparent like any page and then stretched over the
		// background at the same size, so the background stays behind both the photo and the
		// heading.
		return createBitmapSingleImageForUpdateOnly(width, height, background,
				renderPage(width, height, typefacePOS, text, color, ONE, cover), false);
	}

	public static Bitmap createBitmap4PImagelayout(int width, int height, Bitmap background, Bitmap b1, Bitmap b2,
			Bitmap b3, Bitmap b4, boolean flag, int typefacePOS, String text, Context context, int color) {
		return renderPage(width, height, typefacePOS, text, color, FOUR, b1, b2, b3, b4);
	}

	/**
	 * b1 and b2 side by side above the larger b3.
	 */
	public static Bitmap createBitmap3PImagelayout(int width, int height, Bitmap background, Bitmap b1, Bitmap b2,
			Bitmap b3, boolean flag, int typefacePOS, String text, Context context, int color) {
		return renderPage(width, height, typefacePOS, text, color, THREE, b1, b2, b3);
	}

	public static Bitmap createBitmapfromTwoImagePotrateBook(int width, int height, Bitmap background, Bitmap b1,
			Bitmap b2, boolean flag, int typefacePOS, String text, Context context, int color) {
		return renderPage(width, height, typefacePOS, text, color, TWO_ROWS, b1, b2);
	}

	public static Bitmap createBitmapfromTwoImageLandscapeBook(int width, int height, Bitmap background, Bitmap b1,
			Bitmap b2, boolean flag, int typefacePOS, String text, Context context, int color) {
		// TWO_COLUMNS puts the two photos side by side, where the portrait version stacks them in
		// TWO_ROWS.
		return renderPage(width, height, typefacePOS, text, color, TWO_COLUMNS, b1, b2);
	}

	public static Bitmap createBitmapSingleImage(int width, int height, Bitmap background, Bitmap b1, boolean flag,
			int typefacePOS, String text, Context context, int color) {
		return renderPage(width, height, typefacePOS, text, color, ONE, b1);
	}

	public static Bitmap crateTransperntBitmap(int width, int height) {
		// A new ARGB_8888 bitmap starts fully transparent, which is what lets a background show
		// through a rendered page.
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * The rendered cover stretched onto its background at the curl view's page size; the text is
	 * already on the rendered cover.
	 */
	public static Bitmap createBitmapCOVERUpdateOnly(int width, int height, Bitmap background, Bitmap page, String text) {
		return createBitmapSingleImageForUpdateOnly(width, height, background, page, false);
	}

	/**
	 * The rendered page stretched onto its background at the curl view's page size; with a null
	 * page, the bare background. isBack changes nothing: the curl view orients the back itself.
	 */
	public static Bitmap createBitmapSingleImageForUpdateOnly(int width, int height, Bitmap background, Bitmap page,
			boolean isBack) {
		Bitmap b = newPage(width, height, background);
		if (page != null) {
			// The page is stretched to the full size, so a page rendered at another size is
			// scaled, not cropped.
			new Canvas(b).drawBitmap(page, null, new Rect(0, 0, width, height), FILTER);
		}
		return b;
	}

	/**
	 * The calendar's cover: the background, or white, with the photo fitted inside a margin.
	 */
	public static Bitmap createBitmapSingleImageCalender(int width, int height, Bitmap background, Bitmap photo,
			boolean flag, Context context) {
		Bitmap page = newPage(width, height, background);
		// The margin is a twentieth of the shorter side and is the same on all four edges; a
		// 600x800 cover gets 30 px.
		int margin = Math.min(width, height) / 20;
		drawFitted(new Canvas(page), photo, new Rect(margin, margin, width - margin, height - margin));
		return page;
	}

	/*
	 * DIALOGS AND FONTS
	 */
	public static void showDialog(Context context, String message) {
		// A null listener on OK only dismisses the dialog. The context must be able to show
		// windows, such as an Activity.
		new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(message)
				.setPositiveButton("OK", null).show();
	}

	/**
	 * Tells the user how to edit the pages.
	 */
	public static void showDialogForEditInfo(Activity activity) {
		showDialog(activity, activity.getString(R.string.editdialogmsg));
	}

	/**
	 * Sets the typeface of font-list entry pos; page text is drawn with the same mapping.
	 */
	public static void setFontToEdittext(Context context, EditText editText, int pos) {
		// context is not used; the mapping is typefaceAt's, so an index outside 1 to 3 shows the
		// default face.
		editText.setTypeface(typefaceAt(pos));
	}
}
