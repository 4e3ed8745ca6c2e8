/*
 * Drives the selection screens of the app end to end under Robolectric, using TestSupport for
 * generated photos, the fake media store, waiting and alerts. Each test follows the path the user
 * takes, from the start carousel to the dashboard, then to MultiPhotoSelectActivity, then through
 * the photo picker to the cover selection screen, and from there to CurlActivity. The helpers
 * below capture the intents each screen starts so that the next screen can be built from them.
 * Books travel between screens as Gson JSON in the BOOKPOJO extra and are stored under the app
 * folder on external storage. Because each screen's result is peeked or consumed from the shadow
 * activity, the helpers clear the started-activity queue where a later check needs to see only new
 * starts.
 */
package com.lannovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lannovik.coverflow.CoverFlow;
import com.lannovik.imagepick.MultiPhotoSelectActivity;
import com.lannovik.pagecurl.CurlActivity;
import com.lannovik.pojo.BookPOJO;
import com.lannovik.pojo.PagePojo;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The selection jobs: the product selector, the photo picker, a new photobook, its cover theme and
 * the dashboard of saved books.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionJobsTest {

	/** Pages of 4, 3, 1, 1, 2, 4, 3 and 2 photos; the first landscape photo is the fifth. */
	private static final String LANDSCAPE_ORDER = "PPPPLLLPLPPLLLLPPPLL";
	/** The same with P and L swapped: the first portrait photo is the fifth. */
	private static final String PORTRAIT_ORDER = "LLLLPPPLPLLPPPPLLLPP";

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startShowsProductsAndTheirTextAndOpensTheTappedProduct() throws Exception {
		// The app is started from its real launcher intent, so the manifest's launcher activity is
		// the one under test.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		FirstScreen screen = Robolectric.buildActivity(FirstScreen.class, launch).setup().get();
		CoverFlow flow = screen.findViewById(R.id.coverflow);
		int start = flow.getSelectedItemPosition();
		// The carousel starts at a multiple of four, and item start+i shows product image i % 4,
		// so the four products repeat along the adapter.
		assertEquals(0, start % 4);
		for (int i = 0; i < 8; i++) {
			Bitmap product = BitmapFactory.decodeResource(screen.getResources(), ConstantsUtil.DEFAULT_RESOURCE_LIST[i % 4]);
			assertTrue(((Bitmap) flow.getAdapter().getItem(start + i)).sameAs(product));
		}
		Properties shop = new Properties();
		// The shop texts come from the stub data file, and key carousel.en.N holds the text of
		// product N-1 in the carousel.
		shop.load(new FileInputStream("stubs/shop-data.properties"));
		TextView text = screen.findViewById(R.id.textView_text);
		TestSupport.waitUntil(() -> shop.getProperty("carousel.en.1").equals(text.getText().toString()));

		// Moving two items on selects the third product, whose text is carousel.en.3.
		flow.setSelection(start + 2);
		TestSupport.waitUntil(() -> shop.getProperty("carousel.en.3").equals(text.getText().toString()));
		// Pending work is let finish before the click so that the click is not handled against a
		// stale selection.
		TestSupport.settle();
		flow.performItemClick(flow.getSelectedView(), flow.getSelectedItemPosition(), 0);
		Intent dashboard = shadowOf(screen).getNextStartedActivity();
		assertEquals(DashBoardActivity.class.getName(), dashboard.getComponent().getClassName());
		// The dashboard receives the product's index within the four as POS, here 2.
		assertEquals(2, dashboard.getIntExtra("POS", -1));
	}

	@Test
	public void pickerShowsAlbumsCountsAndLimitsTheCalendarAndReturnsTheSelection() throws Exception {
		// Fourteen photos alternate P and L. Together with the low-resolution photo they fill one
		// album of 15, and two more photos are moved into a Trip album.
		ArrayList<String> photos = TestSupport.photos("c", "PLPLPLPLPLPLPL");
		String low = TestSupport.writePhoto("low", 200, 280);
		List<String> trip = Arrays.asList(inFolder("Trip", TestSupport.writePhoto("t0", 450, 300)),
				inFolder("Trip", TestSupport.writePhoto("t1", 300, 450)));
		ArrayList<String> all = new ArrayList<String>(photos);
		all.add(low);
		all.addAll(trip);
		TestSupport.mediaStore(all.toArray(new String[0]));
		// The calendar request (POS 2) asks for 13 photos; the picker first shows an album list of
		// two.
		MultiPhotoSelectActivity picker = picker(pickerRequest(2), 2);
		AdapterView<?> grid = picker.findViewById(R.id.gridview);
		assertEquals(Arrays.asList("Test (15)", "Trip (2)"), Arrays.asList(cellText(grid, 0), cellText(grid, 1)));

		openAlbum(picker, 0);
		assertEquals(15, grid.getAdapter().getCount());
		// Index 14 is the low-resolution photo, added last. It shows the low-quality badge and
		// refuses to be checked, with an alert instead.
		View lowCell = grid.getAdapter().getView(14, null, grid);
		assertEquals(View.VISIBLE, lowCell.findViewById(R.id.lowImageBladge).getVisibility());
		assertFalse(tap(lowCell));
		assertTrue(message().contains("quality requirements"));
		for (int i = 0; i < 13; i++) {
			assertTrue(tap(grid.getAdapter().getView(i, null, grid)));
		}
		TextView selected = picker.findViewById(R.id.textView_selected);
		assertEquals("13 Selected", selected.getText().toString());
		// For a calendar the requested 13 is also the maximum: a 14th tap is refused and the
		// counter stays at 13.
		assertFalse(tap(grid.getAdapter().getView(13, null, grid)));
		assertEquals("You can only select 13 photos for a calendar", message());
		assertEquals("13 Selected", selected.getText().toString());

		picker.btnChoosePhotosClick(picker.findViewById(R.id.button1));
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The result holds the paths in the order they were tapped, here the first 13 generated
		// photos.
		assertEquals(photos.subList(0, 13), shadowOf(picker).getResultIntent().getStringArrayListExtra("SELECTEDLIST"));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void singlePickReturnsTheFirstTappedPhoto() throws Exception {
		ArrayList<String> photos = TestSupport.photos("s", "PLP");
		TestSupport.mediaStore(photos.toArray(new String[0]));
		// As the page editors ask for one photo.
		MultiPhotoSelectActivity picker = picker(
				new Intent(app, MultiPhotoSelectActivity.class).putExtra("ISFORSIGLEIMAGE", true), 1);
		openAlbum(picker, 0);
		assertEquals(View.GONE, picker.findViewById(R.id.lin_bottom).getVisibility());
		AdapterView<?> grid = picker.findViewById(R.id.gridview);
		// In single mode the first tap returns that one photo at once, with no confirm button.
		tap(grid.getAdapter().getView(1, null, grid));
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(photos.subList(1, 2), shadowOf(picker).getResultIntent().getStringArrayListExtra("SELECTEDLIST"));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void bookPickerRefusesFewerThanTwentyPhotos() throws Exception {
		ArrayList<String> photos = TestSupport.photos("f", "PLP");
		TestSupport.mediaStore(photos.toArray(new String[0]));
		// POS 0 is a photobook, which needs at least 20 photos.
		MultiPhotoSelectActivity picker = picker(pickerRequest(0), 1);
		openAlbum(picker, 0);
		AdapterView<?> grid = picker.findViewById(R.id.gridview);
		tap(grid.getAdapter().getView(0, null, grid));
		tap(grid.getAdapter().getView(1, null, grid));
		picker.btnChoosePhotosClick(picker.findViewById(R.id.button1));
		assertEquals("Please select atleast 20 photos to create a Photo Book or Photo Album", message());
		// The refusal leaves the picker open so the user can add more.
		assertFalse(picker.isFinishing());
	}

	/**
	 * Selections are kept across albums, so a full calendar selection must survive showing the
	 * album again (as it must survive scrolling, which redraws the cells the same way).
	 */
	@Test
	public void fullCalendarSelectionSurvivesReopeningTheAlbum() throws Exception {
		ArrayList<String> photos = TestSupport.photos("r", "PLPLPLPLPLPLPL");
		TestSupport.mediaStore(photos.toArray(new String[0]));
		MultiPhotoSelectActivity picker = picker(pickerRequest(2), 1);
		openAlbum(picker, 0);
		AdapterView<?> grid = picker.findViewById(R.id.gridview);
		for (int i = 0; i < 13; i++) {
			tap(grid.getAdapter().getView(i, null, grid));
		}
		// The album adapter is kept so the wait below can tell when back has replaced it with the
		// album list.
		Object album = grid.getAdapter();
		picker.onBackPressed();
		TestSupport.waitUntil(() -> grid.getAdapter() != album);
		openAlbum(picker, 0);
		View first = grid.getAdapter().getView(0, null, grid);
		assertTrue("a selected photo shown again is unchecked", ((CheckBox) first.findViewById(R.id.checkBox1)).isChecked());
		assertEquals("13 Selected", ((TextView) picker.findViewById(R.id.textView_selected)).getText().toString());
	}

	@Test
	public void newBookIsLaidOutByOrientationSavedUnderItsNameAndSentToCoverSelection() throws Exception {
		String[] orders = { PORTRAIT_ORDER, LANDSCAPE_ORDER };
		String[] folders = { "pBook", "LBook" };
		for (int pos = 0; pos < 2; pos++) {
			ArrayList<String> photos = TestSupport.photos("b" + pos, orders[pos]);
			Intent cover = newBook(pos, photos);
			assertEquals(PhotoBookCoverselectActivity.class.getName(), cover.getComponent().getClassName());
			assertEquals(pos, cover.getIntExtra("POS", -1));
			// A brand new book comes with SKIPENABLE false, so its cover must be chosen before
			// editing.
			assertFalse(cover.getBooleanExtra("SKIPENABLE", true));
			// In each order the fifth photo is the first one of the book's own orientation, and
			// that is the cover.
			assertEquals(photos.get(4), cover.getStringExtra("COVERPATH"));
			BookPOJO book = new Gson().fromJson(cover.getStringExtra("BOOKPOJO"), BookPOJO.class);
			ArrayList<Integer> sizes = new ArrayList<Integer>();
			ArrayList<String> laidOut = new ArrayList<String>();
			for (PagePojo page : book.getPageList()) {
				sizes.add(page.getPageImagesPath().size());
				laidOut.addAll(page.getPageImagesPath());
			}
			// Tracing LANDSCAPE_ORDER gives PPPP, LLL, P, L, PP, LLLL, PPP and LL, which is 4, 3,
			// 1, 1, 2, 4, 3 and 2. The portrait order splits the same way with the letters
			// swapped.
			assertEquals(Arrays.asList(4, 3, 1, 1, 2, 4, 3, 2), sizes);
			assertEquals(photos, laidOut);
			assertEquals(photos.get(4), book.getCoverImage());
			File[] saved = appFolder(folders[pos]).listFiles();
			assertEquals(1, saved.length);
			assertEquals(saved[0].getName(), book.getFileName());
			// The intent carries exactly the JSON that was saved, and the book records its own
			// file name.
			assertEquals(cover.getStringExtra("BOOKPOJO"), ConstantFile1.readFileAsString(saved[0]));
		}
	}

	@Test
	public void doubleTapSetsTheThemeAndThemeZeroDownloadsItsImagesOnlyOnceADay() throws Exception {
		Intent cover = newBook(0, TestSupport.photos("d", PORTRAIT_ORDER));
		// A theme image whose download fails: the editor opens, and the next double tap downloads again.
		PhotoBookCoverselectActivity failed = Robolectric.buildActivity(PhotoBookCoverselectActivity.class, cover).setup().get();
		try (TestSupport.Requests requests = new TestSupport.Requests("theme_page1")) {
			doubleTap(failed);
			TestSupport.waitUntil(() -> shadowOf(failed).peekNextStartedActivity() != null);
		}
		assertEquals(0, editorBook(failed).getBackPOS());
		// An unset preference reads back as the string "null".
		assertEquals("null", ConstantFile1.getPreference("TimeTimePOT", app));

		PhotoBookCoverselectActivity first = Robolectric.buildActivity(PhotoBookCoverselectActivity.class, cover).setup().get();
		// The skip button is hidden for a new book, matching SKIPENABLE false.
		assertEquals(View.INVISIBLE, first.findViewById(R.id.button_skip).getVisibility());
		doubleTap(first);
		TestSupport.waitUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
		BookPOJO book = editorBook(first);
		assertEquals(0, book.getBackPOS());
		// Theme 0 writes one background into pBG and three images into pimages, puts the dynamic
		// cover text on the book and stores the download time.
		assertEquals(ApplicationClass.DYNAMIC_COVER_TEXT, book.getCoverText());
		File background = new File(appFolder("pBG"), "theme_background1.jpg");
		assertTrue(background.exists());
		assertEquals(3, appFolder("pimages").list().length);
		assertNotEquals("null", ConstantFile1.getPreference("TimeTimePOT", app));

		// Within 24 hours theme 0 goes straight to the editor.
		background.delete();
		PhotoBookCoverselectActivity again = Robolectric.buildActivity(PhotoBookCoverselectActivity.class, cover).setup().get();
		doubleTap(again);
		// No download is due, so the editor opens straight away without waiting, and after
		// settling the file is still absent.
		assertEquals(0, editorBook(again).getBackPOS());
		TestSupport.settle();
		assertFalse(background.exists());

		// Another theme opens the editor with that theme.
		PhotoBookCoverselectActivity other = Robolectric.buildActivity(PhotoBookCoverselectActivity.class, cover).setup().get();
		AdapterView<?> flow = other.findViewById(R.id.coverflow_coverSelect);
		// Three items on from the start selects theme 3, which the editor book records as its back
		// position.
		flow.setSelection(flow.getSelectedItemPosition() + 3);
		doubleTap(other);
		assertEquals(3, editorBook(other).getBackPOS());
	}

	@Test
	public void dashboardListsFourPerRowDeletesAndReopensBooksWithMissingPhotos() throws Exception {
		ArrayList<String> photos = TestSupport.photos("s", "PPPPLL");
		// Five identical books, each written once to get its name, then overwritten with that name
		// stored inside.
		for (int i = 0; i < 5; i++) {
			PagePojo four = new PagePojo();
			four.setPageImagesPath(new ArrayList<String>(photos.subList(0, 4)));
			PagePojo two = new PagePojo();
			two.setPageImagesPath(new ArrayList<String>(photos.subList(4, 6)));
			BookPOJO book = new BookPOJO(false, new ArrayList<PagePojo>(Arrays.asList(four, two)));
			book.setCoverImage(photos.get(0));
			ConstantFile1 files = new ConstantFile1();
			book.setFileName(files.writeFileOfPotrateBook(new Gson().toJson(book), null, false, ""));
			files.writeFileOfPotrateBook(new Gson().toJson(book), null, true, book.getFileName());
		}
		String gone = photos.get(5);
		// Deleting the sixth photo leaves every book with one missing path on its second page.
		new File(gone).delete();

		DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class,
				new Intent(app, DashBoardActivity.class).putExtra("POS", 0)).setup().get();
		ListView list = dash.findViewById(R.id.listView_items);
		TestSupport.waitUntil(() -> list.getAdapter() != null);
		// The dialog shown once the list is loaded is answered with its negative button. After
		// that, every saved file must hold the placeholder path and no longer the deleted one.
		TestSupport.latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ListAdapter rows = list.getAdapter();
		// The adapter reports four rows; the first holds four covers and the second holds the
		// fifth book alone.
		assertEquals(4, rows.getCount());
		assertEquals(4, covers(rows.getView(0, null, list)));
		assertEquals(1, covers(rows.getView(1, null, list)));
		for (File saved : appFolder("pBook").listFiles()) {
			String json = ConstantFile1.readFileAsString(saved);
			assertTrue(json.contains(ApplicationClass.DEFAUL_REMOVE_FULLPATH) && !json.contains(gone));
		}

		// Opening a saved book.
		rows.getView(0, null, list).findViewById(R.id.imageView2).performClick();
		IntentForResult open = shadowOf(dash).getNextStartedActivityForResult();
		shadowOf(dash).clearNextStartedActivities();
		assertEquals(PhotoBookCoverselectActivity.class.getName(), open.intent.getComponent().getClassName());
		assertTrue(open.intent.getBooleanExtra("SKIPENABLE", false));
		assertEquals(photos.get(0), open.intent.getStringExtra("COVERPATH"));
		String json = open.intent.getStringExtra("BOOKPOJO");
		BookPOJO book = new Gson().fromJson(json, BookPOJO.class);
		// In the book that is opened, the deleted photo's place holds the placeholder path.
		assertEquals(Arrays.asList(photos.get(4), ApplicationClass.DEFAUL_REMOVE_FULLPATH),
				book.getPageList().get(1).getPageImagesPath());
		// Skip opens the editor with the book unchanged.
		PhotoBookCoverselectActivity cover = Robolectric.buildActivity(PhotoBookCoverselectActivity.class, open.intent).setup().get();
		View skip = cover.findViewById(R.id.button_skip);
		assertEquals(View.VISIBLE, skip.getVisibility());
		skip.performClick();
		Intent editor = shadowOf(cover).getNextStartedActivity();
		assertEquals(CurlActivity.class.getName(), editor.getComponent().getClassName());
		// Skipping passes the book JSON to the editor unchanged.
		assertEquals(json, editor.getStringExtra("BOOKPOJO"));

		// Delete mode and deleting the fifth book.
		dash.findViewById(R.id.imageButton_delete).performClick();
		// Delete mode is marked on the list's tag as "1".
		assertEquals("1", list.getTag());
		View row = rows.getView(1, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageButton1).getVisibility());
		// In delete mode a cell that holds a book shows its delete button, while an empty cell
		// keeps its button hidden.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.imageButton2).getVisibility());
		shadowOf(dash).clearNextStartedActivities();
		row.findViewById(R.id.imageView1).performClick();
		// In delete mode, tapping a cover must start nothing.
		assertNull(shadowOf(dash).peekNextStartedActivity());
		row.findViewById(R.id.imageButton1).performClick();
		TestSupport.latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		// After confirming, the file is removed and the second row loses its only cover.
		assertEquals(4, appFolder("pBook").list().length);
		assertEquals(4, covers(rows.getView(0, null, list)));
		assertEquals(0, covers(rows.getView(1, null, list)));
	}

	/** Moves the photo into its own album (folder) and returns its new path. */
	private static String inFolder(String folder, String path) {
		File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/" + folder);
		dir.mkdirs();
		File moved = new File(dir, new File(path).getName());
		// The move must succeed, or the album layout the test expects would not exist.
		assertTrue(new File(path).renameTo(moved));
		return moved.getAbsolutePath();
	}

	private static File appFolder(String name) {
		return new File(Environment.getExternalStorageDirectory(), ".68photobook/" + name);
	}

	/** The picker request of a dashboard with nothing saved for the product. */
	private Intent pickerRequest(int pos) throws Exception {
		DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class,
				new Intent(app, DashBoardActivity.class).putExtra("POS", pos)).setup().get();
		TestSupport.waitUntil(() -> shadowOf(dash).peekNextStartedActivityForResult() != null);
		Intent request = shadowOf(dash).getNextStartedActivityForResult().intent;
		// With nothing saved, the dashboard asks the picker at once, for 20 photos for the two
		// book products and 13 otherwise.
		assertEquals(pos < 2 ? 20 : 13, request.getIntExtra("MINSIZE", 0));
		return request;
	}

	/** Starts the picker and waits for its album list of that many albums. */
	private static MultiPhotoSelectActivity picker(Intent intent, int albums) throws Exception {
		MultiPhotoSelectActivity picker = Robolectric.buildActivity(MultiPhotoSelectActivity.class, intent).setup().get();
		AdapterView<?> grid = picker.findViewById(R.id.gridview);
		// The grid stays disabled while albums load, so both the enabled state and the album count
		// are waited for.
		TestSupport.waitUntil(() -> grid.isEnabled() && grid.getAdapter().getCount() == albums);
		return picker;
	}

	private static void openAlbum(MultiPhotoSelectActivity picker, int album) throws Exception {
		AdapterView<?> grid = picker.findViewById(R.id.gridview);
		Object albums = grid.getAdapter();
		TestSupport.settle();
		// A null view is enough, since the click is handled by position. The wait ends when the
		// album list adapter is replaced by the album's photos.
		grid.performItemClick(null, album, album);
		TestSupport.waitUntil(() -> grid.getAdapter() != albums);
	}

	private static String cellText(AdapterView<?> grid, int position) {
		// The text is trimmed because the cell text carries surrounding whitespace.
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.textView1)).getText().toString().trim();
	}

	/** Taps a photo cell; returns whether its box is checked afterwards. */
	private static boolean tap(View cell) {
		cell.performClick();
		return ((CheckBox) cell.findViewById(R.id.checkBox1)).isChecked();
	}

	private static String message() {
		AlertDialog alert = TestSupport.latestAlert();
		// The assertion requires the latest alert to be on screen, not just created earlier.
		assertTrue(alert.isShowing());
		return shadowOf(alert).getMessage().toString();
	}

	/** Answers the new book's picker request and returns the cover selection the dashboard starts. */
	private Intent newBook(int pos, ArrayList<String> photos) throws Exception {
		DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class,
				new Intent(app, DashBoardActivity.class).putExtra("POS", pos)).setup().get();
		TestSupport.waitUntil(() -> shadowOf(dash).peekNextStartedActivityForResult() != null);
		// answerPicker returns the picker request it answered; a new book of either orientation
		// asks for 20.
		assertEquals(20, TestSupport.answerPicker(dash, photos).getIntExtra("MINSIZE", 0));
		TestSupport.waitUntil(() -> shadowOf(dash).peekNextStartedActivityForResult() != null);
		// The second request for result is the cover selection screen. Clearing the queue lets
		// later peeks see only new starts.
		Intent cover = shadowOf(dash).getNextStartedActivityForResult().intent;
		shadowOf(dash).clearNextStartedActivities();
		return cover;
	}

	/** Two quick taps through the cover flow's touch listener. */
	private static void doubleTap(PhotoBookCoverselectActivity screen) {
		View flow = screen.findViewById(R.id.coverflow_coverSelect);
		View.OnTouchListener touch = shadowOf(flow).getOnTouchListener();
		long t = SystemClock.uptimeMillis();
		// Two down-and-up pairs 100 ms apart, each lifted 50 ms after touching, at the same point,
		// so the listener sees them as one double tap.
		for (long down : new long[] { t, t + 100 }) {
			touch.onTouch(flow, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 50, 0));
			touch.onTouch(flow, MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		}
	}

	/** The book the screen handed to the portrait editor. */
	private static BookPOJO editorBook(Activity screen) {
		Intent editor = shadowOf(screen).getNextStartedActivity();
		assertNotNull(editor);
		assertEquals(CurlActivity.class.getName(), editor.getComponent().getClassName());
		// Handing a book to the editor also finishes the cover screen.
		assertTrue(screen.isFinishing());
		return new Gson().fromJson(editor.getStringExtra("BOOKPOJO"), BookPOJO.class);
	}

	private static int covers(View row) {
		int count = 0;
		// A cover counts when its image view has a drawable; empty cells in a row have none.
		for (int id : new int[] { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4 }) {
			if (((ImageView) row.findViewById(id)).getDrawable() != null) {
				count++;
			}
		}
		return count;
	}
}
