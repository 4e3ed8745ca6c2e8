/*
 * Robolectric tests that reach each editor through DashBoardActivity as a user would.
 * fromDashboard answers the photo picker and returns the next intent, and openBook adds the cover
 * theme a book needs. The editor is then driven with click, drag and doubleTap. Results are
 * checked two ways: by sampling pixels of the rendered view against the photos' centre colours
 * with shows, and by decoding the single file saved under .68photobook/<folder> with saved.
 * recreateWithResult exercises a picker result that lands on a freshly recreated activity.
 */
package com.lannovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lannovik.curlview.CalendarLandscape;
import com.lannovik.curlview.CalendarPotrate;
import com.lannovik.curlview.PageCurlView;
import com.lannovik.pagecurl.CurlActivity;
import com.lannovik.pagecurl.CurlActivityLandscapeBook;
import com.lannovik.pagecurl.CurlView;
import com.lannovik.pojo.BookPOJO;
import com.lannovik.pojo.PagePojo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The editors, reached as the app reaches them: a book made on the dashboard opens in its page
 * editor (pages render, turn, are edited, added and deleted, and the book file follows), and a
 * calendar made on the dashboard opens in its editor (a double tap opens the page's dialog, a new
 * photo changes the page and the file). Portrait and landscape share each flow.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {

	/**
	 * One plain Gson for decoding saved files and building extras. The calendar test compares its
	 * output with the app's own extra string, so it must serialise the same way the app does.
	 */
	private static final Gson GSON = new Gson();
	/** Twenty photos of alternating orientation: the dashboard makes twenty one-photo pages. */
	private static final String BOOK = "PLPLPLPLPLPLPLPLPLPL";

	/**
	 * Clears statics that outlive a single test in the shared JVM, so one test's dashboard or
	 * upload message can't leak into the next.
	 */
	@Before
	public void reset() {
		DashBoardActivity.dashboardActivity = null;
		ApplicationClass.Upload_message_for_dialog = "";
	}

	@Test
	public void portraitBookEditorRendersTurnsEditsAddsAndDeletesPages() throws Exception {
		bookEditor(0, CurlActivity.class, "pBook");
	}

	@Test
	public void landscapeBookEditorRendersTurnsEditsAddsAndDeletesPages() throws Exception {
		bookEditor(1, CurlActivityLandscapeBook.class, "LBook");
	}

	@Test
	public void portraitCalendarFromDashboardEditsCoverAndMonthPhotos() throws Exception {
		// The last two numbers locate the month photo on a month page: centred across and a
		// quarter down in portrait, a quarter across and centred down in landscape.
		calendarEditor(2, CalendarPotrate.class, "PCalendar", R.id.relativeMainInner_cover, .5f, .25f);
	}

	@Test
	public void landscapeCalendarFromDashboardEditsCoverAndMonthPhotos() throws Exception {
		calendarEditor(3, CalendarLandscape.class, "LCalendar", R.id.imageView1, .25f, .5f);
	}

	/**
	 * Theme background 0 with theme images on the phone: a filler page goes before every page and
	 * the images are handed out in turn; the cover spread offers only the cover, a spread with a
	 * filler offers only its real page, and deleting there removes the filler with its page.
	 */
	@Test
	public void portraitThemeFillersCoverOnlyEditAndPairDelete() throws Exception {
		themedBook(0, CurlActivity.class, "pBook", "pimages", "pBG");
	}

	@Test
	public void landscapeThemeFillersCoverOnlyEditAndPairDelete() throws Exception {
		themedBook(1, CurlActivityLandscapeBook.class, "LBook", "Limages", "LBG");
	}

	/**
	 * Twenty photos become twenty pages. With two pictures per sheet and the cover first, the
	 * provider count is pages plus one, halved and rounded up: 20 gives 11, 22 gives 12 and 21
	 * gives 11. The test turns pages, edits the right page, adds two, deletes one and checks the
	 * saved file after each step.
	 */
	private void bookEditor(int pos, Class<? extends Activity> editorClass, String folder) throws Exception {
		ArrayList<String> photos = TestSupport.photos("b", BOOK);
		Intent cover = fromDashboard(pos, photos, 20);
		// A photo gone from the phone leaves its page empty, in its place.
		new File(photos.get(9)).delete();
		// Theme 3 is not the filler theme, so each page in the file is a page of the book.
		ActivityController<? extends Activity> controller = openBook(cover, editorClass, 3);
		Activity editor = controller.get();
		CurlView view = (CurlView) editor.findViewById(R.id.curl);
		TestSupport.waitUntil(() -> view.getPageProvider() != null);
		BookPOJO book = saved(folder, BookPOJO.class);
		assertEquals(20, book.getPageList().size());
		assertEquals(11, view.getPageProvider().getPageCount());
		// At index 0 only the right sheet is drawn, and in two-page mode that is the right half,
		// so .75 across samples the cover.
		assertTrue(shows(screen(view), .75f, .5f, book.getCoverImage()));

		drag(view, true);
		// At index k the left page is 2(k-1) and the right 2k-1: index 1 gives 0 and 1.
		assertEquals(1, view.getCurrentIndex());
		assertEquals(0, view.getCurrentLeftpage());
		assertEquals(1, view.getCurrentRightpage());
		Bitmap spread = screen(view);
		assertTrue(shows(spread, .25f, .5f, photos.get(0)));
		assertTrue(shows(spread, .75f, .5f, photos.get(1)));

		// The right page: a heading, a new photo and a background of its own, seen in its margin.
		AlertDialog choice = click(editor, R.id.imageButton_edit);
		assertEquals("[Edit Left Page, Edit Right Page]", Arrays.toString(shadowOf(choice).getItems()));
		// Item 1 of the two is the right page.
		shadowOf(choice).clickOnItem(1);
		Dialog page = TestSupport.latestDialog();
		((EditText) page.findViewById(R.id.edittext_4)).setText("Our trip");
		TestSupport.settle();
		page.findViewById(R.id.iv_1_1).performClick();
		String fresh = TestSupport.writePhoto("new", 300, 450);
		TestSupport.answerPicker(editor, Arrays.asList(fresh));
		TestSupport.settle();
		page.findViewById(R.id.button_bg_change).performClick();
		String background = TestSupport.writePhoto("bg", 330, 500);
		TestSupport.answerPicker(editor, Arrays.asList(background));
		done(page);
		spread = screen(view);
		assertTrue(shows(spread, .75f, .5f, fresh));
		// .51 across is just inside the right page, in its margin, where the new page background
		// shows around the photo.
		assertTrue(shows(spread, .51f, .5f, background));

		// Two photos of different orientation: two more pages.
		CurlView.PageProvider before = view.getPageProvider();
		click(editor, R.id.imageButton_add);
		ArrayList<String> added = TestSupport.photos("a", "PL");
		// Adding asks for at least one photo, unlike the dashboard's 20.
		assertEquals(1, TestSupport.answerPicker(editor, added).getIntExtra("MINSIZE", 0));
		TestSupport.waitUntil(() -> view.getPageProvider() != before);
		assertEquals(12, view.getPageProvider().getPageCount());

		// Spread 2 shows pages 2 and 3; the right one goes.
		drag(view, true);
		drag(view, true);
		// getCurrentRightpage is 2k-1, so 3 means the view is at index 2 after the two drags.
		assertEquals(3, view.getCurrentRightpage());
		CurlView.PageProvider grown = view.getPageProvider();
		AlertDialog delete = click(editor, R.id.imageButton_delete_page);
		shadowOf(delete).clickOnItem(1);
		delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// 21 pages and the cover need 11 sheets again.
		TestSupport.waitUntil(() -> view.getPageProvider() != grown);
		assertEquals(11, view.getPageProvider().getPageCount());

		List<PagePojo> pages = saved(folder, BookPOJO.class).getPageList();
		// 20 + 2 - 1 = 21. Deleting list entry 3 (photo 3) moves photo 4 down to entry 3 and the
		// two added pages to entries 19 and 20.
		assertEquals(21, pages.size());
		assertEquals("Our trip", pages.get(1).getTextheading());
		assertEquals(Arrays.asList(fresh), pages.get(1).getPageImagesPath());
		assertEquals(Arrays.asList(photos.get(2)), pages.get(2).getPageImagesPath());
		assertEquals(Arrays.asList(photos.get(4)), pages.get(3).getPageImagesPath());
		assertEquals(Arrays.asList(added.get(0)), pages.get(19).getPageImagesPath());
		assertEquals(Arrays.asList(added.get(1)), pages.get(20).getPageImagesPath());

		// A photo picked while the editor is made again goes to the page it was picked for.
		int left = view.getCurrentLeftpage();
		shadowOf(click(editor, R.id.imageButton_edit)).clickOnItem(0);
		TestSupport.settle();
		TestSupport.latestDialog().findViewById(R.id.iv_1_1).performClick();
		String turned = TestSupport.writePhoto("turned", 300, 450);
		Activity again = recreateWithResult(controller, turned);
		assertEquals(Arrays.asList(turned), saved(folder, BookPOJO.class).getPageList().get(left).getPageImagesPath());
		TestSupport.waitUntil(() -> ((CurlView) again.findViewById(R.id.curl)).getPageProvider() != null);
	}

	/**
	 * Thirteen photos make a cover and twelve month pages. Before the editor opens, the intent's
	 * calendar is altered so that one month has no photo and another has an unreadable one. The
	 * test then edits the cover and January, sets a background across a recreate, and leaves one
	 * editor while it loads.
	 */
	private void calendarEditor(int pos, Class<? extends Activity> editorClass, String folder, int coverPhotoView,
			float photoX, float photoY) throws Exception {
		ArrayList<String> photos = TestSupport.photos("c", "PPPPPPPPPPPPP");
		Intent open = fromDashboard(pos, photos, 13);
		assertEquals(editorClass.getName(), open.getComponent().getClassName());
		CalendarPojo calendar = saved(folder, CalendarPojo.class);
		assertEquals(13, calendar.getPageList().size());
		assertEquals(photos.get(0), calendar.getPageList().get(0).getTop_image_path());
		// The editor is started with the calendar exactly as saved.
		assertEquals(GSON.toJson(calendar), open.getStringExtra("CALOBJ"));
		// February has no photo yet, and March's can't be read: each still takes its own page.
		calendar.getPageList().get(2).setTop_image_path(null);
		open.putExtra("CALOBJ", GSON.toJson(calendar));
		// Overwriting photo 3 with text makes it undecodable while its path stays valid.
		Files.write(new File(photos.get(3)).toPath(), "not a photo".getBytes(StandardCharsets.US_ASCII));

		ActivityController<? extends Activity> controller = Robolectric.buildActivity(editorClass, open).setup();
		Activity editor = controller.get();
		ViewGroup lin = (ViewGroup) editor.findViewById(R.id.lin);
		// Pages render in the background; the curl view is added to lin only once they are ready.
		TestSupport.waitUntil(() -> lin.getChildAt(0) instanceof PageCurlView);
		PageCurlView curl = (PageCurlView) lin.getChildAt(0);
		assertTrue(shows(curl.mForeground, .5f, .5f, photos.get(0)));

		// The cover's dialog and a new cover photo.
		Dialog dialog = doubleTap(editor);
		// The cover dialog lacks imageView2, which month dialogs have; that tells the two apart.
		assertNull(dialog.findViewById(R.id.imageView2));
		dialog.findViewById(coverPhotoView).performClick();
		String cover = TestSupport.writePhoto("new", 300, 450);
		TestSupport.answerPicker(editor, Arrays.asList(cover));
		// The picker result is handled before answerPicker returns, so the page is already redrawn
		// here.
		assertTrue(shows(curl.mForeground, .5f, .5f, cover));
		assertEquals(cover, saved(folder, CalendarPojo.class).getPageList().get(0).getTop_image_path());
		dialog.findViewById(R.id.button_done).performClick();

		// January's dialog and a new photo for it.
		drag(curl, true);
		assertEquals(1, curl.getCurrentPagePos());
		Bitmap january = curl.mForeground;
		assertTrue(shows(january, photoX, photoY, photos.get(1)));
		dialog = doubleTap(editor);
		assertNotNull(dialog.findViewById(R.id.imageView2));
		dialog.findViewById(R.id.imageView1).performClick();
		String month = TestSupport.writePhoto("z0", 450, 300);
		TestSupport.answerPicker(editor, Arrays.asList(month));
		// A new bitmap replaces the old one rather than the old one being painted over.
		assertNotSame(january, curl.mForeground);
		assertTrue(shows(curl.mForeground, photoX, photoY, month));
		calendar = saved(folder, CalendarPojo.class);
		assertEquals(month, calendar.getPageList().get(1).getTop_image_path());
		// Page 4 still has its original photo, so only January was changed.
		assertEquals(photos.get(4), calendar.getPageList().get(4).getTop_image_path());
		// A background that can't be read is kept, and the page is drawn without it.
		dialog.findViewById(R.id.relativeMain).performClick();
		TestSupport.answerPicker(editor, Arrays.asList(photos.get(3)));
		assertEquals(photos.get(3), saved(folder, CalendarPojo.class).getPageList().get(1).getBg_path());
		assertTrue(shows(curl.mForeground, photoX, photoY, month));
		dialog.findViewById(R.id.button_done).performClick();

		// February's background, picked while the editor is made again, goes to February.
		drag(curl, true);
		// The picker is started from February's dialog and answered only after the activity is
		// made again.
		doubleTap(editor).findViewById(R.id.relativeMain).performClick();
		String background = TestSupport.writePhoto("bg", 300, 450);
		Activity again = recreateWithResult(controller, background);
		calendar = saved(folder, CalendarPojo.class);
		assertEquals(background, calendar.getPageList().get(2).getBg_path());
		// The cover's background stays null, so the result went only to the page it was picked
		// for.
		assertNull(calendar.getPageList().get(0).getBg_path());
		ViewGroup pages = (ViewGroup) again.findViewById(R.id.lin);
		TestSupport.waitUntil(() -> pages.getChildAt(0) instanceof PageCurlView);
		curl = (PageCurlView) pages.getChildAt(0);
		// The new editor starts at page 0, so four drags reach page 4.
		for (int i = 0; i < 4; i++) {
			drag(curl, true);
		}
		assertEquals(4, curl.getCurrentPagePos());
		assertTrue(shows(curl.mForeground, photoX, photoY, photos.get(4)));

		// Left while its pages load: its progress dialog goes with it, and no hint is shown on it.
		List<Runnable> held = new ArrayList<Runnable>();
		// Queues every AsyncTask instead of running it, so the new editor stays on its loading
		// dialog.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<? extends Activity> left;
		try {
			left = Robolectric.buildActivity(editorClass, again.getIntent()).setup();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// Restored in finally so later tests run their tasks normally even if setup fails.
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		Dialog loading = TestSupport.latestDialog();
		// The activity is destroyed while its loading tasks are still queued.
		left.pause().stop().destroy();
		// The held tasks run on a separate thread, as a background task would, and their
		// main-thread callbacks are then run by idling the looper.
		Thread late = new Thread(() -> held.forEach(Runnable::run));
		late.start();
		late.join();
		shadowOf(Looper.getMainLooper()).idle();
		// No new dialog appeared after the destroy, and the loading one is closed.
		assertSame(loading, TestSupport.latestDialog());
		assertFalse(loading.isShowing());
	}

	/**
	 * Three solid theme images and one grey background are written under .68photobook, and the
	 * book is opened with theme 0. A filler then goes before each of the 20 pages: 40 entries plus
	 * the cover need 21 sheets, and after the pair is deleted, 38 plus the cover need 20. The
	 * fillers are read on the left of each spread, and entry i's background is theme i mod 3.
	 */
	private void themedBook(int pos, Class<? extends Activity> editorClass, String folder, String images, String bgs)
			throws Exception {
		File root = new File(Environment.getExternalStorageDirectory(), ".68photobook");
		int[] colours = { Color.RED, Color.GREEN, Color.BLUE };
		for (int i = 0; i < colours.length; i++) {
			writeImage(new File(root, images + "/theme" + i + ".png"), colours[i]);
		}
		writeImage(new File(root, bgs + "/bg.png"), Color.GRAY);
		// The theme images in listFiles order, which the checks below use to tell which image each
		// entry took.
		File[] themes = new File(root, images).listFiles();
		ArrayList<String> photos = TestSupport.photos("b", BOOK);
		Activity editor = openBook(fromDashboard(pos, photos, 20), editorClass, 0).get();
		CurlView view = (CurlView) editor.findViewById(R.id.curl);
		TestSupport.waitUntil(() -> view.getPageProvider() != null);
		assertEquals(21, view.getPageProvider().getPageCount());

		// On the cover spread only the cover is offered.
		AlertDialog choice = click(editor, R.id.imageButton_edit);
		assertEquals("[Edit Cover]", Arrays.toString(shadowOf(choice).getItems()));
		shadowOf(choice).clickOnItem(0);
		Dialog coverDialog = TestSupport.latestDialog();
		((EditText) coverDialog.findViewById(R.id.edittext_4)).setText("Our year");
		TestSupport.settle();
		coverDialog.findViewById(R.id.iv_1_1).performClick();
		String cover = TestSupport.writePhoto("new", 300, 450);
		TestSupport.answerPicker(editor, Arrays.asList(cover));
		done(coverDialog);
		assertTrue(shows(screen(view), .75f, .5f, cover));

		// Spread 1: the first filler on its theme image, then the first page.
		drag(view, true);
		Bitmap spread = screen(view);
		// The left page is filler entry 0 on theme 0, the right page is entry 1 with photo 0, and
		// entry 1's margin at .51 shows theme 1.
		assertTrue(shows(spread, .25f, .5f, themes[0].getAbsolutePath()));
		assertTrue(shows(spread, .75f, .5f, photos.get(0)));
		assertTrue(shows(spread, .51f, .5f, themes[1].getAbsolutePath()));
		choice = click(editor, R.id.imageButton_edit);
		// The left page is a filler, so only the right page can be edited.
		assertEquals("[Edit Right Page]", Arrays.toString(shadowOf(choice).getItems()));
		shadowOf(choice).clickOnItem(0);
		Dialog page = TestSupport.latestDialog();
		assertNotSame(choice, page);
		assertNotNull(page.findViewById(R.id.iv_1_1));
		done(page);

		CurlView.PageProvider before = view.getPageProvider();
		AlertDialog delete = click(editor, R.id.imageButton_delete_page);
		// Again only the real page is offered, and deleting it also removes the filler before it.
		assertEquals(1, shadowOf(delete).getItems().length);
		shadowOf(delete).clickOnItem(0);
		delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil(() -> view.getPageProvider() != before);
		assertEquals(20, view.getPageProvider().getPageCount());

		// Entry i of the themed book took theme image i mod 3; entries 0 and 1 are gone.
		BookPOJO book = saved(folder, BookPOJO.class);
		assertEquals("Our year", book.getCoverText());
		assertEquals(cover, book.getCoverImage());
		assertEquals(38, book.getPageList().size());
		for (int k = 0; k < 38; k++) {
			// Entries 0 and 1 are gone, so entry k was originally i = k + 2. For example, k = 1
			// gives i = 3: background theme 0 and photo 1; even i are fillers with no photo.
			int i = k + 2;
			PagePojo entry = book.getPageList().get(k);
			assertEquals(themes[i % 3].getAbsolutePath(), entry.getBg_path());
			assertEquals(i % 2 == 0 ? Arrays.asList() : Arrays.asList(photos.get(i / 2)), entry.getPageImagesPath());
		}
	}

	/**
	 * Opens the dashboard for product pos, answers its picker with the photos and returns the
	 * screen it opens next: the cover screen for a book, the editor for a calendar.
	 */
	private static Intent fromDashboard(int pos, List<String> photos, int minSize) throws Exception {
		// POS picks the product: 0 and 1 are books, 2 and 3 calendars, as the tests pass them.
		DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DashBoardActivity.class).putExtra("POS", pos)).setup().get();
		// The dashboard starts the picker on its own, so the test waits for that start before
		// answering.
		TestSupport.waitUntil(() -> shadowOf(dash).peekNextStartedActivityForResult() != null);
		// MINSIZE is the least number of photos the picker asks for, equal here to the product's
		// page count.
		assertEquals(minSize, TestSupport.answerPicker(dash, photos).getIntExtra("MINSIZE", 0));
		TestSupport.waitUntil(() -> shadowOf(dash).peekNextStartedActivityForResult() != null);
		// peek only looks; this get consumes the recorded start and returns its intent.
		return shadowOf(dash).getNextStartedActivityForResult().intent;
	}

	/** The editor as the cover screen starts it once a cover theme (backPOS) is chosen. */
	private static ActivityController<? extends Activity> openBook(Intent coverScreen, Class<? extends Activity> editor,
			int backPOS) {
		// Only backPOS changes; everything else comes from the dashboard's book.
		BookPOJO book = GSON.fromJson(coverScreen.getStringExtra("BOOKPOJO"), BookPOJO.class);
		book.setBackPOS(backPOS);
		return Robolectric.buildActivity(editor,
				new Intent(RuntimeEnvironment.getApplication(), editor).putExtra("BOOKPOJO", GSON.toJson(book))).setup();
	}

	/**
	 * Makes the activity again from its intent and saved state, as Android does on rotation, and
	 * hands the new one the photo for the picker the old one started, before it resumes.
	 */
	private static Activity recreateWithResult(ActivityController<? extends Activity> old, String photo) {
		// The request code the old activity used, so the new one routes the result the same way.
		int request = shadowOf(old.get()).getNextStartedActivityForResult().requestCode;
		Bundle state = new Bundle();
		// State is saved before destroy, so it holds whatever page the old activity recorded for
		// the picker.
		old.pause().saveInstanceState(state).stop().destroy();
		ActivityController<? extends Activity> again = Robolectric.buildActivity(old.get().getClass(), old.get().getIntent())
				.create(state).start().restoreInstanceState(state).postCreate(state);
		// Delivered after restoreInstanceState and before resume, the order Android uses when a
		// result comes back to a recreated activity.
		shadowOf(again.get()).callOnActivityResult(request, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("SELECTEDLIST", new ArrayList<String>(Arrays.asList(photo))));
		return again.resume().visible().get();
	}

	private static <T> T saved(String folder, Class<T> type) {
		File[] files = new File(Environment.getExternalStorageDirectory(), ".68photobook/" + folder).listFiles();
		// Exactly one saved file is expected per product folder; a second one fails here.
		assertEquals(1, files.length);
		return GSON.fromJson(ConstantFile1.readFileAsString(files[0]), type);
	}

	/** Clicks a toolbar button past the one-second guard and returns the dialog it shows. */
	private static AlertDialog click(Activity screen, int id) throws Exception {
		TestSupport.settle();
		screen.findViewById(id).performClick();
		// Returns the most recent alert, so the click must be the thing that opened it.
		return TestSupport.latestAlert();
	}

	/** Closes a page dialog and waits for the page it re-renders. */
	private static void done(Dialog dialog) throws Exception {
		dialog.findViewById(R.id.button_done).performClick();
		// The dismiss listener runs from the main looper; it starts the render under a progress dialog.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = TestSupport.latestDialog();
		assertNotSame(dialog, progress);
		// The render is done once its progress dialog is hidden.
		TestSupport.waitUntil(() -> !progress.isShowing());
	}

	private static Dialog doubleTap(Activity calendar) throws Exception {
		// Waits first so the two clicks below count as one double tap and not as a follow-up to an
		// earlier click.
		TestSupport.settle();
		View page = calendar.findViewById(R.id.rel_click);
		page.performClick();
		page.performClick();
		return TestSupport.latestDialog();
	}

	/** A horizontal drag: leftwards turns forward. */
	private static void drag(View view, boolean forward) {
		// A 180-pixel travel with no vertical movement, which passes the slop and the horizontal
		// test in both views.
		float from = forward ? 200 : 20;
		float to = forward ? 20 : 200;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, to, 100, 0));
	}

	private static Bitmap screen(View view) {
		// Needs a laid-out view; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Whether the picture at that fraction of its size has the colour of the image's centre. */
	private static boolean shows(Bitmap picture, float fx, float fy, String image) {
		Bitmap source = BitmapFactory.decodeFile(image);
		int want = source.getPixel(source.getWidth() / 2, source.getHeight() / 2);
		// On a 1080-wide picture, fx .75 samples column 810; the fraction is truncated to a pixel.
		int got = picture.getPixel((int) (picture.getWidth() * fx), (int) (picture.getHeight() * fy));
		// Each channel may differ by less than 20, which absorbs scaling and filtering but not a
		// different image.
		return Math.abs(Color.red(want) - Color.red(got)) < 20 && Math.abs(Color.green(want) - Color.green(got)) < 20
				&& Math.abs(Color.blue(want) - Color.blue(got)) < 20;
	}

	private static void writeImage(File file, int colour) throws Exception {
		file.getParentFile().mkdirs();
		// A 20x30 solid PNG; its centre pixel is the given colour, which is what shows compares
		// against.
		Bitmap bitmap = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
