/*
 * Shows a landscape photobook as two-page curl spreads and lets the user edit it in place. The
 * book arrives as Gson JSON in the intent extra BOOKPOJO. myCreate decodes it, strips theme pages
 * and may add them back, picks a background, and calls createAllpage. That method renders the
 * cover and each page into 592 by 417 bitmaps in bitmapList on a background task, then installs
 * PageProvider. Edit dialogs send picker results through onActivityResult, which writes into
 * bookpojo at currentPagePos, and closing a dialog redraws one slot through updateSinglePage.
 * Changes are written back with ConstantFile1 and into the BOOKPOJO extra, which myCreate rereads.
 */
package com.lannovik.pagecurl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Xml;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lannovik.ApplicationClass;
import com.lannovik.ConstantFile1;
import com.lannovik.ConstantsUtil;
import com.lannovik.DashBoardActivity;
import com.lannovik.EnterEmailActivity;
import com.lannovik.HelpActivity;
import com.lannovik.R;
import com.lannovik.imagepick.MultiPhotoSelectActivity;
import com.lannovik.parser.ReadXml;
import com.lannovik.pojo.BookPOJO;
import com.lannovik.pojo.PagePojo;
import com.lannovik.task.AsyncTaskCompleteListener;
import com.lannovik.task.CustomAsynTaskXMLPOST;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Also receives the finished upload-message request through onTaskComplete, keyed by the task id
 * that getUploadMsg passed in.
 */
public class CurlActivityLandscapeBook extends Activity implements
		View.OnClickListener, AsyncTaskCompleteListener {
	/**
	 * Request codes passed to the photo picker; onActivityResult uses them to pick which path in
	 * bookpojo a result replaces. IMAGE_1 to IMAGE_4 set image slots 0 to 3 of the current page,
	 * BG_IMAGE its background, COVER and BG_IMAGE_COVER the cover photo and cover background, and
	 * ADD_IMAGE appends new pages. The values must stay distinct.
	 */
	protected static final int REQ_CODE_IMAGE_1 = 1;
	protected static final int REQ_CODE_BG_IMAGE = 100;
	protected static final int REQ_CODE_BG_IMAGE_COVER = 200;
	protected static final int REQ_CODE_IMAGE_2 = 2;
	protected static final int REQ_CODE_IMAGE_3 = 3;
	protected static final int REQ_CODE_IMAGE_4 = 4;
	protected static final int REQ_CODE_ADD_IMAGE = 10;
	private static final int REQ_CODE_COVER = 5;
	/**
	 * Image view in the open edit dialog whose tap launched the picker; onActivityResult previews
	 * the first picked path in it. For the cover background it is the cover dialog's background
	 * view, not the tapped button.
	 */
	ImageView currenImageView;
	private CurlView mCurlView;
	private String zipfileName = "";
	/**
	 * Shared by every picker-launching tap in every dialog: a tap less than 1000 ms after the
	 * previous accepted one is ignored, so a quick double tap opens one picker.
	 */
	long mLastClickTime = 0;
	ImageButton imageButton_edit, imageButton_delete, imageButton_add,
			imageButton_carosel, imageButton_home, imageButton_delete_page;
	PageProvider pageProvider;
	/**
	 * Filled in full by createAllpage and patched one slot at a time by updateSinglePage.
	 * PageProvider reads two slots per curl page, and the edit and delete handlers use size() - 1
	 * as the page count when bounds-checking a page index.
	 */
	ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
	/**
	 * Index into bookpojo's page list that the next picker result writes to; set when an edit
	 * dialog opens and set to -1 by the cover dialog. It is kept across recreation through
	 * onSaveInstanceState.
	 */
	int currentPagePos;
	long startTime;
	long duration;
	/**
	 * The book being shown. Edits change it in place and are then serialized with Gson; the JSON
	 * also replaces the activity intent's BOOKPOJO extra, which myCreate reads.
	 */
	BookPOJO bookpojo;
	ArrayList<String> selectedList;
	/**
	 * Set from the view in onWindowFocusChanged and overwritten with the screen size in myCreate;
	 * page bitmaps themselves are drawn at a fixed 592 by 417.
	 */
	int pageWidth, pageHeight;
	/**
	 * Default page background at 592 by 417, used for every page and for the cover unless it has
	 * its own background path that decodes.
	 */
	Bitmap bgBitmap;
	/**
	 * Holds the book's backPOS until myCreate adds one; after that it is the one-based position in
	 * PHOTOBOOK_LAND_CURL_BG_LIST. The value 3 selects white heading text instead of black.
	 */
	int bgpos;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Two pages share the view side by side, so each gets half its width.
			pageWidth = mCurlView.getWidth() / 2;
			pageHeight = mCurlView.getHeight();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("CurlActivityLandscapeBook.onCreate()");
		setContentView(R.layout.curlactivity_landscape_book);
		// A pick that comes back to a recreated activity goes to the page it was made for.
		if (savedInstanceState != null) {
			currentPagePos = savedInstanceState.getInt("currentPagePos");
		}
		// Requests the upload message as task 1; onTaskComplete stores the reply in
		// ApplicationClass.Upload_message_for_dialog, which the bottom bar's click handler checks
		// before opening the email screen.
		getUploadMsg(1);
		imageButton_carosel = (ImageButton) findViewById(R.id.imageButton_carosel);
		imageButton_home = (ImageButton) findViewById(R.id.imageButton_home);
		imageButton_add = (ImageButton) findViewById(R.id.imageButton_add);
		imageButton_delete = (ImageButton) findViewById(R.id.imageButton_delete);
		imageButton_delete_page = (ImageButton) findViewById(R.id.imageButton_delete_page);
		imageButton_edit = (ImageButton) findViewById(R.id.imageButton_edit);
		imageButton_edit.setOnClickListener(this);
		imageButton_delete_page.setOnClickListener(this);
		imageButton_carosel.setOnClickListener(this);
		imageButton_home.setOnClickListener(this);
		imageButton_add.setOnClickListener(this);
		imageButton_delete.setOnClickListener(this);
		// Runs after setContentView because it looks up the curl view from the layout.
		myCreate();
		final LinearLayout lin_bot = (LinearLayout) findViewById(R.id.lin_bot);

		// Opens the email screen only once an upload message has arrived; the book is passed on as
		// JSON together with BOOKTYPE 2.
		lin_bot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ApplicationClass.logEntry(ApplicationClass.uniqueDate,
						"User in Email Address screen ");
				if (ApplicationClass.Upload_message_for_dialog.length() > 0) {

					Intent intent = new Intent(CurlActivityLandscapeBook.this,
							EnterEmailActivity.class);
					intent.putExtra("Upload_message_for_dialog",
							ApplicationClass.Upload_message_for_dialog);
					intent.putExtra("BOOKTYPE", 2);
					intent.putExtra("BOOKPOJO", new Gson().toJson(bookpojo));
					startActivity(intent);

				} else {
					// No message yet: asks again as task 2, whose reply is stored and followed by
					// a toast asking the user to try again.
					getUploadMsg(2);
				}

			}
		});
		ImageButton imageButton_help = (ImageButton) findViewById(R.id.imageButton_help);
		imageButton_help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				startActivity(new Intent(CurlActivityLandscapeBook.this,
						HelpActivity.class));

			}
		});
	}

	private void myCreate() {
		// myCreate also reruns after photos are added, so earlier bitmaps are dropped before the
		// rebuild.
		bitmapList.clear();
		bitmapList = new ArrayList<Bitmap>();
		int index = 0;
		// After a configuration change this is the curl index returned by
		// onRetainNonConfigurationInstance, so the reader stays on the same spread; on a fresh
		// start it stays 0.
		if (getLastNonConfigurationInstance() != null) {
			index = (Integer) getLastNonConfigurationInstance();
		}
		// The book always comes from the intent, which each save also updates, so a rerun of
		// myCreate sees the latest state.
		String BOOKPOJOStr = getIntent().getStringExtra("BOOKPOJO");
		bookpojo = new Gson().fromJson(BOOKPOJOStr, BookPOJO.class);
		// The book is written to its file as received, before any theme pages are stripped or
		// added.
		new ConstantFile1().writeFileOfLandscapeBook(BOOKPOJOStr, this, true,
				bookpojo.getFileName());
		bgpos = bookpojo.getBackPOS();

		// Stripping theme pages first keeps reruns of myCreate from stacking a second set of theme
		// pages on the first.
		removePageIfThemeALreadyAdded();

		// Theme pages are interleaved only when backPOS is 0.
		if (bgpos == 0) {
			createBookObjWithTheme();
		}
		// Makes bgpos one-based: backPOS 0 becomes 1 and picks list entry 0; backPOS 2 becomes 3,
		// which also turns heading text white.
		bgpos++;
		int bacgroundResourceID = ConstantsUtil.PHOTOBOOK_LAND_CURL_BG_LIST[bgpos - 1];
		bookpojo.setBackgroundResourceID(bacgroundResourceID);
		// A nonzero resource is decoded, copied as a mutable ARGB_4444 bitmap and scaled to the
		// 592 by 417 page size used throughout this activity.
		if (bookpojo.getBackgroundResourceID() != 0) {
			Bitmap temp = BitmapFactory.decodeResource(getResources(),
					bacgroundResourceID);
			Bitmap bgBitmapCopy = temp.copy(Bitmap.Config.ARGB_4444, true);
			bgBitmap = Bitmap.createScaledBitmap(
					bgBitmapCopy, 592, 417, true);
		} else {
			// Resource id 0 gives a plain white page of the same size.
			Bitmap bitmap = Bitmap.createBitmap(592, 417,
					Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			bgBitmap = bitmap;
		}

		mCurlView = (CurlView) findViewById(R.id.curl);
		// Two-page mode shows the cover and pages as facing spreads; SizeChangedObserver sets it
		// again whenever the view resizes.
		mCurlView.setViewMode(CurlView.SHOW_TWO_PAGES);
		selectedList = getIntent()
				.getStringArrayListExtra("SELECTEDLIST");
		mCurlView.setSizeChangedObserver(new SizeChangedObserver());
		// Restores the retained spread before a page provider exists; createAllpage installs the
		// provider later.
		mCurlView.setCurrentIndex(index);
		mCurlView.setBackgroundColor(Color.WHITE);
		// Before layout the view reports width 0; the screen size read below replaces these values
		// either way.
		if (pageWidth == 0) {
			pageWidth = mCurlView.getWidth() / 2;
			pageHeight = mCurlView.getHeight();
		}

		// The screen size is published through ConstantsUtil statics for other code, as well as
		// stored here.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		ConstantsUtil.screenWidth = size.x;
		ConstantsUtil.screenHeight = size.y;
		pageWidth = ConstantsUtil.screenWidth;
		pageHeight = ConstantsUtil.screenHeight;
		createAllpage();
	}

	private void createAllpage() {
		bitmapList.clear();
		// Renders off the UI thread behind a progress dialog; the page provider is installed only
		// after every slot is filled.
		new AsyncTask<String, Void, String>() {
			ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				pd = ProgressDialog.show(CurlActivityLandscapeBook.this, "",
						"Loading...");
			};

			@Override
			protected String doInBackground(String... params) {

				// Slot 0 holds the cover, and page pos slot pos + 1. A cover or page whose images
				// don't all decode gets a transparent slot.
				int pagesize = bookpojo.getPageList().size();
				// The cover uses the user's cover background when that file exists and decodes,
				// otherwise bgBitmap. Its text is always black, unlike page headings.
				Bitmap bcover = ApplicationClass.decodeFile(new File(
						bookpojo.getCoverImage()), 600);
				Bitmap coverBackground = null;
				if (bookpojo.getBackgroundCoverSDcardImage() != null) {
					coverBackground = getBitmapFromPath(
							bookpojo.getBackgroundCoverSDcardImage(), 592);
				}
				if (bcover != null) {
					if (coverBackground != null) {
						bitmapList.add(ApplicationClass.createBitmapCOVER(592,
								417, coverBackground, bcover, false, 0,
								bookpojo.getCoverText(),
								CurlActivityLandscapeBook.this, Color.BLACK));
					} else {
						bitmapList.add(ApplicationClass.createBitmapCOVER(592,
								417, bgBitmap, bcover, false, 0,
								bookpojo.getCoverText(),
								CurlActivityLandscapeBook.this, Color.BLACK));
					}

				} else {
					bitmapList.add(ApplicationClass.crateTransperntBitmap(592, 417));
				}

				// Each page picks a layout by its image count, and each layout decodes its photos
				// with its own size argument: 150 for four, 200, 200 and 400 for three, 300 for
				// two and 600 for one.
				for (int i = 0; i < pagesize; i++) {
					// Remembering the size lets the check after the branches add a filler when a
					// layout added nothing, so one slot is added per page.
					int sizeBefore = bitmapList.size();
					PagePojo pagepojo = bookpojo.getPageList().get(i);
					ArrayList<String> pageimageAry = pagepojo.getPageImagesPath();
					int sizeofImagesPerpage = pageimageAry.size();
					System.out.println("sizeofImagesPerpage "
							+ sizeofImagesPerpage);
					System.out.println("pageWidth " + pageWidth);
					System.out.println("pageHeight " + pageHeight);
					if (sizeofImagesPerpage == 4) {
						Bitmap b1,b2,b3,b4;
						 b1 = ApplicationClass.decodeFile(
								new File(pageimageAry.get(0)),
								150);
						 b2 = ApplicationClass.decodeFile(
								new File(pageimageAry.get(1)),
								150);
						 b3 = ApplicationClass.decodeFile(
								new File(pageimageAry.get(2)),
								150);
						 b4 = ApplicationClass.decodeFile(
								new File(pageimageAry.get(3)),
								150);
						if (b1 != null && b2 != null && b3 != null
								&& b4 != null) {
							System.out.println("bitmapList size befoer "+bitmapList.size());
							System.out.println("b1 b2 b3 b4 going to add");
							// Heading text is white only when bgpos is 3, the same color the edit
							// dialogs give the text field.
							bitmapList.add(ApplicationClass
									.createBitmap4PImagelayout(592, 417,
											bgBitmap, b1, b2, b3, b4, false,
											pagepojo.getTypefacePOS(),
											pagepojo.getTextheading(),
											CurlActivityLandscapeBook.this,
											bgpos==3?Color.WHITE:Color.BLACK));
							System.out.println("bitmapList size after "+bitmapList.size());
						}
					} else if (sizeofImagesPerpage == 3) {
						Bitmap b1,b2,b3;
						 b1= ApplicationClass.decodeFile(
								new File(pageimageAry.get(0)), 200);
						 b2 = ApplicationClass.decodeFile(
								new File(pageimageAry.get(1)), 200);
						 // The third photo is decoded with a larger size argument than the first
						 // two.
						 b3 = ApplicationClass.decodeFile(
								new File(pageimageAry.get(2)), 400);
						if (b1 != null && b2 != null && b3 != null) {
							bitmapList.add(ApplicationClass
									.createBitmap3PImagelayout(592, 417,
											bgBitmap, b1, b2, b3, false,
											pagepojo.getTypefacePOS(),
											pagepojo.getTextheading(),
											CurlActivityLandscapeBook.this,
											bgpos==3?Color.WHITE:Color.BLACK));
							System.out.println("bitmapList size after "+bitmapList.size());
						}
					} else if (sizeofImagesPerpage == 2) {
						Bitmap b1,b2;
						 b1 = ApplicationClass.decodeFile(
								new File(pageimageAry.get(0)), 300);
						 b2 = ApplicationClass.decodeFile(
								new File(pageimageAry.get(1)), 300);
						if (b1 != null && b2 != null) {
							bitmapList.add(ApplicationClass
									.createBitmapfromTwoImageLandscapeBook(592,
											417, bgBitmap, b1, b2, false,
											pagepojo.getTypefacePOS(),
											pagepojo.getTextheading(),
											CurlActivityLandscapeBook.this,
											bgpos==3?Color.WHITE:Color.BLACK));
						}
					} else if (sizeofImagesPerpage == 1) {
						Bitmap b1;
						 b1 = ApplicationClass
								.decodeFile(
										new File(
												pageimageAry.get(0)), 600);
						if (b1 != null) {
							bitmapList.add(ApplicationClass
									.createBitmapSingleImage(592, 417, bgBitmap,
											b1, false,
											pagepojo.getTypefacePOS(),
											pagepojo.getTextheading(),
											CurlActivityLandscapeBook.this,
											bgpos==3?Color.WHITE:Color.BLACK));
						}
					} else {
						// Pages with no images, such as theme pages, or with more than four images
						// get a transparent 330 by 500 bitmap; loadBitmap later draws it over the
						// page's own background.
						bitmapList.add(ApplicationClass
								.crateTransperntBitmap(330, 500));
					}
					if (bitmapList.size() == sizeBefore) {
						bitmapList.add(ApplicationClass.crateTransperntBitmap(592, 417));
					}

				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				pd.dismiss();
				System.out.println("bitmapList size totol onpost  "
						+ bitmapList.size());
				// A new provider is created on each full render; it reads bitmapList through the
				// activity field.
				mCurlView.setPageProvider(pageProvider = new PageProvider());
				// Runs after every full render, including those after a deletion or after photos
				// are added.
				ApplicationClass.showDialogForEditInfo(CurlActivityLandscapeBook.this);
			};

		}.execute("");

	}

	@Override
	public void onPause() {
		super.onPause();
		mCurlView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mCurlView.onResume();
	}

	/**
	 * Paired with getLastNonConfigurationInstance in myCreate to keep the reader's spread across a
	 * configuration change.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		return mCurlView.getCurrentIndex();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Finishes this screen and, if the dashboard instance is still referenced, the dashboard
		// too; home finishes only this screen.
		case R.id.imageButton_carosel:

			CurlActivityLandscapeBook.this.finish();
			if (DashBoardActivity.dashboardActivity != null) {
				DashBoardActivity.dashboardActivity.finish();
			}
			break;
		case R.id.imageButton_home:
			CurlActivityLandscapeBook.this.finish();
			break;
		// Asks the picker for new photos with MINSIZE 1; the result goes to
		// myactivityforResultForAddImage.
		case R.id.imageButton_add:
			ApplicationClass.logEntry(ApplicationClass.uniqueDate,
					"User Editing Book");
			startActivityForResult(new Intent(CurlActivityLandscapeBook.this,
					MultiPhotoSelectActivity.class).putExtra("MINSIZE", 1),
					REQ_CODE_ADD_IMAGE);
			break;
		case R.id.imageButton_edit:
			ApplicationClass.logEntry(ApplicationClass.uniqueDate,
					"User Editing Book");
			int clickPage;
			// A negative value after subtracting one is treated as the cover, which only offers
			// cover editing.
			clickPage = mCurlView.getCurrentPage() - 1;
			currentPagePos = clickPage;
			boolean isCover = false;
			if (clickPage < 0) {
				isCover = true;
			}

			if (isCover) {
				CharSequence[] items = { "Edit Cover" };
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						createCoverEditDialog(-1);
					}
				});
				builder.create().show();
				return;
			}
			boolean bothPageEditable = true;
			// The left page decides the menu: when its background path lies in the theme image
			// directory it is a theme page, and only the right page is offered.
			clickPage = mCurlView.getCurrentLeftpage();
			// bitmapList holds the cover plus one slot per page, so size() - 1 is the page count,
			// and this keeps the index inside bookpojo's page list.
			if (clickPage >= 0 && clickPage < bitmapList.size() - 1) {

				String bgpath = bookpojo.getPageList().get(clickPage)
						.getBg_path();
				if (bgpath != null) {
					if (bgpath != null
							&& bgpath
									.contains("/.68photobook/Limages")) {
						bothPageEditable = false;
					}
				}
			}
			if (bothPageEditable) {
				CharSequence[] items = { "Edit Left Page", "Edit Right Page" };
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// Item 0 edits the left page and item 1 the right; both are bounds-checked
						// the same way before a dialog opens.
						int clickPage = 0;
						if (item == 0) {
							clickPage = mCurlView.getCurrentLeftpage();
						} else {
							clickPage = mCurlView.getCurrentRightpage();
						}
						if (clickPage >= 0
								&& clickPage < bitmapList.size() - 1) {
							int pageType = bookpojo.getPageList()
									.get(clickPage).getPageImagesPath().size();
							// Recorded so that picker results from the dialog update this page.
							currentPagePos = clickPage;
							// The dialog matches the page's image count; pages with zero or more
							// than four images open nothing.
							switch (pageType) {
							case 1:
								createSingleImageDialog(clickPage);
								break;
							case 2:
								createTwoImageDialog(clickPage);

								break;
							case 3:
								createThreeImageDialog(clickPage);
								break;
							case 4:
								createFourImageDialog(clickPage);
								break;
							}
						}
					}
				});
				builder.create().show();
			} else {
				CharSequence[] items = { "Edit Right Page" };
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// Only one item exists, so the right page is chosen; -1 would fail the
						// bounds check below.
						int clickPage = -1;
						if (item == 0) {
							clickPage = mCurlView.getCurrentRightpage();
						}
						if (clickPage >= 0
								&& clickPage < bitmapList.size() - 1) {
							int pageType = bookpojo.getPageList()
									.get(clickPage).getPageImagesPath().size();
							currentPagePos = clickPage;
							switch (pageType) {
							case 1:
								createSingleImageDialog(clickPage);
								break;
							case 2:

								createTwoImageDialog(clickPage);
								break;
							case 3:
								createThreeImageDialog(clickPage);
								break;
							case 4:
								createFourImageDialog(clickPage);
								break;
							}
						}
					}
				});
				builder.create().show();
			}

			break;
		// Deletes nothing; it only shows an explanatory message.
		case R.id.imageButton_delete:
			ApplicationClass.logEntry(ApplicationClass.uniqueDate,
					"User Editing Book");
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.app_name);
			alert.setMessage(R.string.editdialogmsg);

			alert.setPositiveButton("Ok", null);
			alert.create().show();
			break;

		case R.id.imageButton_delete_page:
			ApplicationClass.logEntry(ApplicationClass.uniqueDate,
					"User Editing Book");
			// Deletion is offered only while the book has more than two pages.
			if (bookpojo.getPageList().size() > 2) {
				boolean bothPageDeletable = true;
				// Index 0 gives -1, which here and in the OK handler means nothing is deleted.
				// Otherwise the spread's pages are 2 * curentPage and the next one: index 2 gives
				// pages 2 and 3.
				int curentPage = mCurlView.getCurrentIndex() - 1;
				if (curentPage != -1) {
					int leftPageIndex = curentPage * 2;
					if (leftPageIndex >= 0
							&& leftPageIndex < bitmapList.size() - 1) {
						String bgpath = bookpojo.getPageList()
								.get(leftPageIndex).getBg_path();
						System.out.println("-----------------------------");
						System.out.println("bgpath" + bgpath);
						if (bgpath != null) {
							if (bgpath != null
									&& bgpath
											.contains("/.68photobook/Limages")) {
								bothPageDeletable = false;
							}
						}
					}
				}
				if (bothPageDeletable) {
					// Final arrays let the dialog listeners record the ticks that the OK handler
					// reads later.
					final boolean[] itemsChecked = { false, false };
					CharSequence[] items = { "Delete Left Page",
							"Delete Right Page" };
					boolean[] selected = { false, false };
					AlertDialog.Builder alertForDelete = new AlertDialog.Builder(
							this);
					alertForDelete.setMultiChoiceItems(items, selected,
							new DialogInterface.OnMultiChoiceClickListener() {

								@Override
								public void onClick(
										DialogInterface dialogInterface,
										int which, boolean isChecked) {
									itemsChecked[which] = isChecked;
								}
							});
					alertForDelete.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// pageList is the same list object as bookpojo's, so the
									// removals below change the book directly.
									pageList = bookpojo.getPageList();
									System.out
											.println(" 1 pageList size"
													+ pageList.size());
									System.out.println("getCurrentIndex "
											+ mCurlView.getCurrentIndex());
									// Recomputed when OK is pressed, from the spread shown at that
									// moment.
									int curentPage = mCurlView.getCurrentIndex() - 1;

									if (curentPage != -1) {
										int leftPageIndex = curentPage * 2;
										int rightpageIndex = (curentPage * 2) + 1;

										System.out
												.println("rightpageIndex "
														+ rightpageIndex);
										System.out.println("leftPageIndex "
												+ leftPageIndex);
										// The right page goes first so that removing it cannot
										// shift leftPageIndex. Example: with pages 0 to 5 and
										// curentPage 1, ticking both removes page 3 and then page
										// 2.
										if (itemsChecked[1]
												&& (rightpageIndex >= 0 && rightpageIndex < pageList
														.size())) {
											System.out.println("True rightpageIndex "
													+ rightpageIndex);
											System.out.println("right remove "
													+ String.valueOf(pageList
															.remove(rightpageIndex)));
										}
										if (itemsChecked[0]
												&& (leftPageIndex >= 0 && leftPageIndex < pageList
														.size())) {

											System.out
													.println("True leftPageIndex "
															+ leftPageIndex);
											System.out.println("left remove "
													+ String.valueOf(pageList
															.remove(leftPageIndex)));
										}
										System.out.println("pageList size"
												+ pageList.size());
										// Saved to file and to the intent extra; then the whole
										// book is re-rendered, because every later slot shifts.
										bookpojo.setPageList(pageList);
										String BOOKPOJOStr = new Gson()
												.toJson(bookpojo);
										new ConstantFile1()
												.writeFileOfLandscapeBook(
														BOOKPOJOStr,
														CurlActivityLandscapeBook.this,
														true,
														bookpojo.getFileName());
										getIntent().putExtra("BOOKPOJO",
												BOOKPOJOStr);
										createAllpage();
									}
								}
							});
					alertForDelete.setNegativeButton("Cancel", null);
					alertForDelete.create().show();
					break;
				} else {
					// When the left page is a theme page there is one checkbox, and it removes the
					// theme page and its photo page as a pair.
					final boolean[] itemsChecked = { false };
					CharSequence[] items = { "Delete Page" };
					boolean[] selected = { false };
					AlertDialog.Builder alertForDelete = new AlertDialog.Builder(
							this);
					alertForDelete.setMultiChoiceItems(items, selected,
							new DialogInterface.OnMultiChoiceClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface,
										int which, boolean isChecked) {
									itemsChecked[which] = isChecked;
								}
							});
					alertForDelete.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									pageList = bookpojo.getPageList();
									System.out
											.println(" 1 pageList size"
													+ pageList.size());
									System.out.println("getCurrentIndex "
											+ mCurlView.getCurrentIndex());
									int curentPage = mCurlView.getCurrentIndex() - 1;
									if (curentPage != -1) {
										System.out.println("getCurrentPage "
												+ mCurlView.getCurrentPage());
										int leftPageIndex = curentPage * 2;
										int rightpageIndex = (curentPage * 2) + 1;

										System.out
												.println("rightpageIndex "
														+ rightpageIndex);
										System.out.println("leftPageIndex "
												+ leftPageIndex);
										// The theme page and its photo page are removed together
										if (itemsChecked[0]
												&& (rightpageIndex >= 0 && rightpageIndex < pageList
														.size())) {
											System.out.println("True rightpageIndex "
													+ rightpageIndex);
											// Right first, then left, for the same index-shift
											// reason as in the two-page branch.
											System.out.println("right remove "
													+ String.valueOf(pageList
															.remove(rightpageIndex)));
											System.out.println("left remove "
													+ String.valueOf(pageList
															.remove(leftPageIndex)));
										}

										System.out.println("pageList size"
												+ pageList.size());
										bookpojo.setPageList(pageList);
										String BOOKPOJOStr = new Gson()
												.toJson(bookpojo);
										new ConstantFile1()
												.writeFileOfLandscapeBook(
														BOOKPOJOStr,
														CurlActivityLandscapeBook.this,
														true,
														bookpojo.getFileName());
										getIntent().putExtra("BOOKPOJO",
												BOOKPOJOStr);
										createAllpage();
									}
								}
							});
					alertForDelete.setNegativeButton("Cancel", null);
					alertForDelete.create().show();
				}
			}
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each finger lift records its position in ApplicationClass statics for other code to
		// read; the event is still passed on.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			ApplicationClass.TOUCH_X = (int) event.getX();
			System.out.println("screenTouchX  " + ApplicationClass.TOUCH_X);
			ApplicationClass.TOUCH_Y = (int) event.getY();
		}
		return super.onTouchEvent(event);
	}

	protected long lastPressTime = 0;
	protected static final long DOUBLE_PRESS_INTERVAL = 250;
	int clickCount = 0;

	/**
	 * Keeps the view in two-page spreads through every size change.
	 */
	private class SizeChangedObserver implements
			CurlView.SizeChangedObserver {
		@Override
		public void onSizeChanged(int w, int h) {
			System.out.println("mCurlView.getCurrentIndex()  "
					+ mCurlView.getCurrentIndex());
			mCurlView.setViewMode(CurlView.SHOW_TWO_PAGES);
		}
	}

	/**
	 * Edit dialog for a page with one photo. Tapping the background or the photo starts the picker
	 * with its request code. Text and font changes are copied into the page only when the dialog
	 * is dismissed, which also redraws the page.
	 */
	private void createSingleImageDialog(final int pagePos) {
		final Dialog dialog = new Dialog(CurlActivityLandscapeBook.this,
				R.style.PauseDialog);
		final PagePojo page = bookpojo.getPageList().get(pagePos);
		dialog.setTitle("Dialog Title");

		dialog.setContentView(R.layout.dialog_singleimage_page);
		final ImageView rel1_singleImageBg = (ImageView) dialog
				.findViewById(R.id.relativeMain);
		rel1_singleImageBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap within 1000 ms of the last accepted tap in any dialog is dropped.
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				currenImageView = (ImageView) v;
				startActivityForResult(
						new Intent(CurlActivityLandscapeBook.this,
								MultiPhotoSelectActivity.class).putExtra(
								"ISFORSIGLEIMAGE", true), REQ_CODE_BG_IMAGE);
			}
		});
		dialog.findViewById(R.id.button_bg_change).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The change-background button reuses the background view's handler, so it
						// goes through the same debounce and sets the same preview target.
						rel1_singleImageBg.performClick();
					}
				});
		// Shows the page's own background if it has one, otherwise the default; a missing file
		// yields a null bitmap.
		if (page.getBg_path() != null)
			rel1_singleImageBg.setImageBitmap(getBitmapFromPath(
					page.getBg_path(), 330));
		else
			rel1_singleImageBg.setImageBitmap(bgBitmap);

		ImageView iv_1_1 = (ImageView) dialog.findViewById(R.id.iv_1_1);
		// A view's findViewById returns the view itself when the id matches, so this is iv_1_1.
		iv_1_1.findViewById(R.id.iv_1_1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
							return;
						}
						mLastClickTime = SystemClock.elapsedRealtime();
						currenImageView = (ImageView) v;
						startActivityForResult(
								new Intent(CurlActivityLandscapeBook.this,
										MultiPhotoSelectActivity.class)
										.putExtra("ISFORSIGLEIMAGE", true),
								REQ_CODE_IMAGE_1);
					}
				});
		iv_1_1.setImageBitmap(getBitmapFromPath(page
				.getPageImagesPath().get(0), 330));
		final EditText edittext = ((EditText) dialog
				.findViewById(R.id.edittext_4));
		edittext.setText(page.getTextheading());
		// Matches the heading color used when the page is rendered.
		edittext.setTextColor(bgpos==3?Color.WHITE:Color.BLACK);
		edittext.setSelection(edittext.getText().length());
		final Spinner spinner = (Spinner) dialog.findViewById(R.id.spinner1);
		// The spinner position is stored on the page as typefacePOS and passed to the renderers.
		spinner.setSelection(page.getTypefacePOS());
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Blanks the selected item's own label and applies the chosen font to the heading
			// field.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long pos) {
				((TextView) view).setText(null);
				ApplicationClass.setFontToEdittext(
						CurlActivityLandscapeBook.this, edittext, position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		dialog.findViewById(R.id.button_done).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
		// However the dialog is dismissed, this copies the heading and font back and redraws just
		// this page. Picked photos were already written by onActivityResult.
		dialog.setOnDismissListener(new Dialog.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				page.setTextheading(edittext.getText().toString());
				page.setTypefacePOS(spinner.getSelectedItemPosition());
				bookpojo.getPageList().set(pagePos, page);
				updateSinglePage(pagePos);
			}
		});

	}

	/**
	 * Same flow as the single-photo dialog, with four photo views, each bound to its own request
	 * code so the result lands in the matching image slot.
	 */
	private void createFourImageDialog(final int pagePos) {
		final Dialog dialog = new Dialog(CurlActivityLandscapeBook.this,
				R.style.PauseDialog);
		dialog.setTitle("Dialog Title");
		final PagePojo page = bookpojo.getPageList().get(pagePos);
		dialog.setContentView(R.layout.dialog_four_image_page);
		final ImageView rel_4_bg = (ImageView) dialog
				.findViewById(R.id.rel_4_bg);
		rel_4_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				currenImageView = (ImageView) v;
				startActivityForResult(
						new Intent(CurlActivityLandscapeBook.this,
								MultiPhotoSelectActivity.class).putExtra(
								"ISFORSIGLEIMAGE", true), REQ_CODE_BG_IMAGE);
			}
		});
		dialog.findViewById(R.id.button_bg_change).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rel_4_bg.performClick();
					}
				});
		if (page.getBg_path() != null)
			rel_4_bg.setImageBitmap(getBitmapFromPath(page.getBg_path(), 330));
		else
			rel_4_bg.setImageBitmap(bgBitmap);

		ImageView iv_4_1 = (ImageView) dialog.findViewById(R.id.iv_4_1);
		iv_4_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				currenImageView = (ImageView) v;
				startActivityForResult(
						new Intent(CurlActivityLandscapeBook.this,
								MultiPhotoSelectActivity.class).putExtra(
								"ISFORSIGLEIMAGE", true), REQ_CODE_IMAGE_1);
			}
		});
		// Previews are decoded with size argument 165 for the small photo views.
		iv_4_1.setImageBitmap(getBitmapFromPath(
				page.getPageImagesPath().get(0), 165));
		ImageView iv_4_2 = (ImageView) dialog.findViewById(R.id.iv_4_2);
		iv_4_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				currenImageView = (ImageView) v;
				startActivityForResult(
						new Intent(CurlActivityLandscapeBook.this,
								MultiPhotoSelectActivity.class).putExtra(
								"ISFORSIGLEIMAGE", true), REQ_CODE_IMAGE_2);
			}
		});
		iv_4_2.setImageBitmap(getBitmapFromPath(
				page.getPageImagesPath().get(1), 165));
		ImageView iv_4_3 = (ImageView) dialog.findViewById(R.id.iv_4_3);
		iv_4_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				currenImageView = (ImageView) v;
				startActivityForResult(
						new Intent(CurlActivityLandscapeBook.this,
								MultiPhotoSelectActivity.class).putExtra(
								"ISFORSIGLEIMAGE", true), REQ_CODE_IMAGE_3);

			}
		});
		iv_4_3.setImageBitmap(getBitmapFromPath(
				page.getPageImagesPath().get(2), 165));
		ImageView iv_4_4 = (ImageView) dialog.findViewById(R.id.iv_4_4);
		iv_4_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				currenImageView = (ImageView) v;
				startActivityForResult(
						new Intent(CurlActivityLandscapeBook.this,
								MultiPhotoSelectActivity.class).putExtra(
								"ISFORSIGLEIMAGE", true), REQ_CODE_IMAGE_4);

			}
		});
		iv_4_4.setImageBitmap(getBitmapFromPath(
				page.getPageImagesPath().get(3), 165));
		final EditText edittext = ((EditText) dialog
				.findViewById(R.id.edittext_4));
		edittext.setText(page.getTextheading());
		edittext.setSelection(edittext.getText().length());
		edittext.setTextColor(bgpos==3?Color.WHITE:Color.BLACK);
		final Spinner spinner = (Spinner) dialog.findViewById(R.id.spinner1);
		spinner.setSelection(page.getTypefacePOS());
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long pos) {
				((TextView) view).setText(null);
				ApplicationClass.setFontToEdittext(
						CurlActivityLandscapeBook.this, edittext, position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		dialog.findViewById(R.id.button_done).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
		dialog.setOnDismissListener(new Dialog.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				page.setTextheading(edittext.getText().toString());
				page.setTypefacePOS(spinner.getSelectedItemPosition());
				bookpojo.getPageList().set(pagePos, page);
				updateSinglePage(pagePos);
			}
		});
	}

	/**
	 * Returns null when no file exists at the path; otherwise returns what
	 * ApplicationClass.decodeFile gives for the file and the size argument.
	 */
	private Bitmap getBitmapFromPath(String path, int widhtHeight) {
		File imgFile = new File(path);

		if (imgFile.exists()) {
			return ApplicationClass.decodeFile(imgFile, widhtHeight);
		}

		return null;
	}

	/**
	 * Three-photo dialog; the third view is previewed at 330, matching the larger size used for
	 * the third image when the page is rendered.
	 */
	private void createThreeImageDialog(final int pagePos) {
		final Dialog dialog = new Dialog(CurlActivityLandscapeBook.this,
				R.style.PauseDialog);
		final PagePojo page = bookpojo.getPageList().get(pagePos);
		dialog.setTitle("Dialog Title");
		dialog.setContentView(R.layout.dialog_three_image_page);
		final ImageView rel_threeImage = (ImageView) dialog
				.findViewById(R.id.rel_threeImage);
		rel_threeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				currenImageView = (ImageView) v;
				startActivityForResult(
						new Intent(CurlActivityLandscapeBook.this,
								MultiPhotoSelectActivity.class).putExtra(
								"ISFORSIGLEIMAGE", true), REQ_CODE_BG_IMAGE);
			}
		});
		dialog.findViewById(R.id.button_bg_change).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rel_threeImage.performClick();
					}
				});
		if (page.getBg_path() != null)
			rel_threeImage.setImageBitmap(getBitmapFromPath(
					page.getBg_path(), 330));
		else
			rel_threeImage.setImageBitmap(bgBitmap);

		ImageView iv_3_1 = (ImageView) dialog.findViewById(R.id.iv_3_1);
		iv_3_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				currenImageView = (ImageView) v;
				startActivityForResult(
						new Intent(CurlActivityLandscapeBook.this,
								MultiPhotoSelectActivity.class).putExtra(
								"ISFORSIGLEIMAGE", true), REQ_CODE_IMAGE_1);

			}
		});
		iv_3_1.setImageBitmap(getBitmapFromPath(
				page.getPageImagesPath().get(0), 165));
		ImageView iv_3_2 = (ImageView) dialog.findViewById(R.id.iv_3_2);

		iv_3_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currenImageView = (ImageView) v;
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				startActivityForResult(
						new Intent(CurlActivityLandscapeBook.this,
								MultiPhotoSelectActivity.class).putExtra(
								"ISFORSIGLEIMAGE", true), REQ_CODE_IMAGE_2);

			}
		});

		iv_3_2.setImageBitmap(getBitmapFromPath(
				page.getPageImagesPath().get(1), 165));
		ImageView iv_3_3 = (ImageView) dialog.findViewById(R.id.iv_3_3);

		iv_3_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				currenImageView = (ImageView) v;
				startActivityForResult(
						new Intent(CurlActivityLandscapeBook.this,
								MultiPhotoSelectActivity.class).putExtra(
								"ISFORSIGLEIMAGE", true), REQ_CODE_IMAGE_3);

			}
		});
		iv_3_3.setImageBitmap(getBitmapFromPath(
				page.getPageImagesPath().get(2), 330));
		final EditText edittext = ((EditText) dialog
				.findViewById(R.id.edittext_4));
		edittext.setText(page.getTextheading());
		edittext.setSelection(edittext.getText().length());
		edittext.setTextColor(bgpos==3?Color.WHITE:Color.BLACK);
		final Spinner spinner = (Spinner) dialog.findViewById(R.id.spinner1);
		spinner.setSelection(page.getTypefacePOS());
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long pos) {
				((TextView) view).setText(null);
				ApplicationClass.setFontToEdittext(
						CurlActivityLandscapeBook.this, edittext, position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		dialog.findViewById(R.id.button_done).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.show();
		dialog.setOnDismissListener(new Dialog.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				page.setTextheading(edittext.getText().toString());
				page.setTypefacePOS(spinner.getSelectedItemPosition());
				bookpojo.getPageList().set(pagePos, page);
				updateSinglePage(pagePos);
			}
		});
	}

	/**
	 * Two-photo dialog using the landscape-book layout; its dismiss listener is attached before
	 * show rather than after.
	 */
	private void createTwoImageDialog(final int pagePos) {
		final Dialog dialog = new Dialog(CurlActivityLandscapeBook.this,
				R.style.PauseDialog);
		final PagePojo page = bookpojo.getPageList().get(pagePos);
		dialog.setTitle("Dialog Title");
		dialog.setContentView(R.layout.dialog_two_image_page_for_landscape_book);
		final ImageView rel_twoImage = (ImageView) dialog
				.findViewById(R.id.rel_twoImage);
		rel_twoImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				currenImageView = (ImageView) v;
				startActivityForResult(
						new Intent(CurlActivityLandscapeBook.this,
								MultiPhotoSelectActivity.class).putExtra(
								"ISFORSIGLEIMAGE", true), REQ_CODE_BG_IMAGE);
			}
		});
		dialog.findViewById(R.id.button_bg_change).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rel_twoImage.performClick();
					}
				});
		if (page.getBg_path() != null)
			rel_twoImage.setImageBitmap(getBitmapFromPath(page.getBg_path(),
					330));
		else
			rel_twoImage.setImageBitmap(bgBitmap);

		ImageView iv_2_1 = (ImageView) dialog.findViewById(R.id.iv_2_1);
		iv_2_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				currenImageView = (ImageView) v;
				startActivityForResult(
						new Intent(CurlActivityLandscapeBook.this,
								MultiPhotoSelectActivity.class).putExtra(
								"ISFORSIGLEIMAGE", true), REQ_CODE_IMAGE_1);
			}
		});
		iv_2_1.setImageBitmap(getBitmapFromPath(
				page.getPageImagesPath().get(0), 165));

		ImageView iv_2_2 = (ImageView) dialog.findViewById(R.id.iv_2_2);
		iv_2_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				currenImageView = (ImageView) v;
				startActivityForResult(
						new Intent(CurlActivityLandscapeBook.this,
								MultiPhotoSelectActivity.class).putExtra(
								"ISFORSIGLEIMAGE", true), REQ_CODE_IMAGE_2);
			}
		});
		iv_2_2.setImageBitmap(getBitmapFromPath(
				page.getPageImagesPath().get(1), 165));
		final EditText edittext = ((EditText) dialog
				.findViewById(R.id.edittext_4));
		edittext.setText(page.getTextheading());
		edittext.setSelection(edittext.getText().length());
		edittext.setTextColor(bgpos==3?Color.WHITE:Color.BLACK);
		final Spinner spinner = (Spinner) dialog.findViewById(R.id.spinner1);
		spinner.setSelection(page.getTypefacePOS());
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long pos) {
				((TextView) view).setText(null);
				ApplicationClass.setFontToEdittext(
						CurlActivityLandscapeBook.this, edittext, position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		dialog.findViewById(R.id.button_done).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		// Heading and font are copied back only here, so they reach bookpojo when the dialog
		// closes.
		dialog.setOnDismissListener(new Dialog.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				page.setTextheading(edittext.getText().toString());
				page.setTypefacePOS(spinner.getSelectedItemPosition());
				bookpojo.getPageList().set(pagePos, page);
				updateSinglePage(pagePos);
			}
		});
		dialog.show();
	}

	/**
	 * Results other than RESULT_OK are ignored, leaving the book and the dialog unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_CODE_ADD_IMAGE) {
				myactivityforResultForAddImage(requestCode, resultCode, data);
			} else {
				// Every picker result other than adding photos replaces one path. The first
				// selected path is shown at once in the image view that launched the picker, and
				// the book is saved. The page bitmap is redrawn only when the edit dialog is
				// dismissed. An activity recreated while the picker was open has no dialog to
				// preview in.
				ArrayList<String> selectedItems = data
						.getStringArrayListExtra("SELECTEDLIST");
				if (selectedItems.size() > 0 && currenImageView != null) {
					System.out.println("selectedItems.get(0) "
							+ selectedItems.get(0));
					currenImageView.setImageBitmap(getBitmapFromPath(
							selectedItems.get(0), 208));
				}

				// The request code picks the field: codes 1 to 4 replace image slots 0 to 3 of the
				// page at currentPagePos, and 100 replaces its background.
				if (requestCode == REQ_CODE_IMAGE_1) {
					bookpojo.getPageList().get(currentPagePos)
							.getPageImagesPath().set(0, selectedItems.get(0));
				} else if (requestCode == REQ_CODE_IMAGE_2) {
					bookpojo.getPageList().get(currentPagePos)
							.getPageImagesPath().set(1, selectedItems.get(0));
				} else if (requestCode == REQ_CODE_IMAGE_3) {
					bookpojo.getPageList().get(currentPagePos)
							.getPageImagesPath().set(2, selectedItems.get(0));
				} else if (requestCode == REQ_CODE_IMAGE_4) {
					bookpojo.getPageList().get(currentPagePos)
							.getPageImagesPath().set(3, selectedItems.get(0));
				} else if (requestCode == REQ_CODE_BG_IMAGE) {
					bookpojo.getPageList().get(currentPagePos)
							.setBg_path(selectedItems.get(0));
				} else if (requestCode == REQ_CODE_COVER) {
					bookpojo.setCoverImage(selectedItems.get(0));
				} else if (requestCode == REQ_CODE_BG_IMAGE_COVER) {
					bookpojo.setBackgroundCoverSDcardImage(selectedItems.get(0));
				}

				// Saved at once, so a pick is kept even if the dialog is never dismissed.
				String bookstr = new Gson().toJson(bookpojo);
				new ConstantFile1().writeFileOfLandscapeBook(bookstr, this,
						true, bookpojo.getFileName());
				getIntent().putExtra("BOOKPOJO", bookstr);

			}

		}
	}

	/**
	 * Result of the last updateSinglePage render; null leaves the slot as it was.
	 */
	Bitmap updatedPageBitmap = null;

	/**
	 * Groups the picked photos into new pages appended to the book, then reruns myCreate so
	 * themes, background and all bitmaps are rebuilt.
	 */
	private void myactivityforResultForAddImage(int requestCode,
			int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {

			final ArrayList<String> selectedItems = data
					.getStringArrayListExtra("SELECTEDLIST");
			final ArrayList<String> allimagesUrl = new ArrayList<String>();

			new AsyncTask<String, Void, String>() {
				ProgressDialog pd;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					pd = ProgressDialog.show(CurlActivityLandscapeBook.this,
							"", "Adding Photos...");
				}

				@Override
				protected String doInBackground(String... params) {
					// Runs the grouping on the background thread; it appends to bookpojo's page
					// list through pageList.
					createAllpagesWithAdd(selectedItems);

					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					pd.dismiss();
					String jsonstr2;

					int pos = 0;
					// Either branch stores pageList in the book, writes the JSON with POS 1 into
					// the intent and reruns myCreate, which reads that JSON back.
					if (allimagesUrl.size() == 0) {
						pos = 1;
						bookpojo.setPageList(pageList);
						jsonstr2 = new Gson().toJson(bookpojo);
						getIntent().putExtra("POS", pos)
								.putExtra("BOOKPOJO", jsonstr2);
						myCreate();
					} else {
						pos = 1;
						bookpojo.setPageList(pageList);
						jsonstr2 = new Gson().toJson(bookpojo);
						getIntent().putExtra("POS", pos)
								.putExtra("BOOKPOJO", jsonstr2);
						myCreate();
					}

				}

			}.execute("");
		}
	}

	/**
	 * Redraws one slot after an edit dialog closes. pos -1 redraws the cover into slot 0; any
	 * other pos redraws page pos into slot pos + 1, with the same layouts and decode sizes as
	 * createAllpage.
	 */
	private void updateSinglePage(final int pos) {
		// Reset so that a failed decode leaves null and the old slot is kept.
		updatedPageBitmap = null;
		new AsyncTask<String, Void, String>() {
			ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				pd = ProgressDialog.show(CurlActivityLandscapeBook.this, "",
						"Loading...");
			};

			@Override
			protected String doInBackground(String... params) {
				if (pos == -1) {

					Bitmap bcover = ApplicationClass.decodeFile(new File(
							bookpojo.getCoverImage()), 600);
					if (bcover != null) {
						Bitmap coverBackground = null;
						if (bookpojo.getBackgroundCoverSDcardImage() != null) {
							coverBackground = getBitmapFromPath(
									bookpojo.getBackgroundCoverSDcardImage(),
									592);
						}
						if (coverBackground != null) {
							updatedPageBitmap = ApplicationClass
									.createBitmapCOVER(592, 417,
											coverBackground, bcover, false, 0,
											bookpojo.getCoverText(),
											CurlActivityLandscapeBook.this,
											Color.BLACK);
						} else {
							updatedPageBitmap = ApplicationClass
									.createBitmapCOVER(592, 417, bgBitmap,
											bcover, false, 0,
											bookpojo.getCoverText(),
											CurlActivityLandscapeBook.this,
											Color.BLACK);
						}

					}
					if (updatedPageBitmap != null) {
						// pos is -1 here, so this writes slot 0.
						bitmapList.set(pos + 1, updatedPageBitmap);
					}
				}
				if (pos != -1) {
					PagePojo page = bookpojo.getPageList().get(pos);
					ArrayList<String> pageimageAry = page.getPageImagesPath();
					int sizeofImagesPerpage = pageimageAry.size();
					// A page whose image count is not 1 to 4 produces nothing and keeps its old
					// slot.
					if (sizeofImagesPerpage == 4) {
						Bitmap b1,b2,b3,b4;
						 b1 = ApplicationClass.decodeFile(
								new File(pageimageAry.get(0)),
								150);
						 b2 = ApplicationClass.decodeFile(
								new File(pageimageAry.get(1)),
								150);
						 b3 = ApplicationClass.decodeFile(
								new File(pageimageAry.get(2)),
								150);
						 b4 = ApplicationClass.decodeFile(
								new File(pageimageAry.get(3)),
								150);
						if (b1 != null && b2 != null && b3 != null
								&& b4 != null) {
							updatedPageBitmap = ApplicationClass
									.createBitmap4PImagelayout(592, 417,
											bgBitmap, b1, b2, b3, b4, false,
											page.getTypefacePOS(),
											page.getTextheading(),
											CurlActivityLandscapeBook.this,
											bgpos==3?Color.WHITE:Color.BLACK);
						}
					} else if (sizeofImagesPerpage == 3) {
						Bitmap b1,b2,b3;
						 b1 = ApplicationClass.decodeFile(
								new File(pageimageAry.get(0)),
								200);
						 b2 = ApplicationClass.decodeFile(
								new File(pageimageAry.get(1)),
								200);
						 b3 = ApplicationClass.decodeFile(
								new File(pageimageAry.get(2)),
								400);
						if (b1 != null && b2 != null && b3 != null) {
							updatedPageBitmap = ApplicationClass
									.createBitmap3PImagelayout(592, 417,
											bgBitmap, b1, b2, b3, false,
											page.getTypefacePOS(),
											page.getTextheading(),
											CurlActivityLandscapeBook.this,
											bgpos==3?Color.WHITE:Color.BLACK);
						}
					} else if (sizeofImagesPerpage == 2) {
						Bitmap b1,b2;
						 b1 = ApplicationClass.decodeFile(
								new File(pageimageAry.get(0)), 300);
						 b2 = ApplicationClass.decodeFile(
								new File(pageimageAry.get(1)), 300);
						if (b1 != null && b2 != null) {
							updatedPageBitmap = ApplicationClass
									.createBitmapfromTwoImageLandscapeBook(592,
											417, bgBitmap, b1, b2, false,
											page.getTypefacePOS(),
											page.getTextheading(),
											CurlActivityLandscapeBook.this,
											bgpos==3?Color.WHITE:Color.BLACK);
						}
					} else if (sizeofImagesPerpage == 1) {
						Bitmap b1 = ApplicationClass.decodeFile(
								new File(pageimageAry.get(0)), 600);
						if (b1 != null) {
							updatedPageBitmap = ApplicationClass
									.createBitmapSingleImage(592, 417, bgBitmap,
											b1, false, page.getTypefacePOS(),
											page.getTextheading(),
											CurlActivityLandscapeBook.this,
											bgpos==3?Color.WHITE:Color.BLACK);
						}
					}
					if (updatedPageBitmap != null) {
						bitmapList.set(pos + 1, updatedPageBitmap);
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				pd.dismiss();
				// The index is read before the provider is set again and written back after, so
				// the reader returns to the same spread.
				int mypos = mCurlView.getCurrentIndex();
				mCurlView.setPageProvider(mCurlView.getPageProvider());
				mCurlView.setCurrentIndex(mypos);
			};

		}.execute("");

	}

	/**
	 * Maps each curl page to two slots of bitmapList: curl page i shows slot 2i on its front and
	 * slot 2i + 1 on its back.
	 */
	private class PageProvider implements CurlView.PageProvider {

		@Override
		public int getPageCount() {
			// Cover plus pages, two per curl page, rounded up. Example: 6 slots give (5 / 2) + 1 =
			// 3; 7 slots give 4, and the missing slot 7 is drawn blank by loadBitmap.
			return ((bitmapList.size() - 1) / 2) + 1;
		}

		/**
		 * Composes a slot with its background at the requested texture size. Slot 0 uses the cover
		 * background if it decodes; other slots use their page's own background if it decodes;
		 * otherwise bgBitmap is used.
		 */
		private Bitmap loadBitmap(int width, int height, int index,
				boolean isBack) {
			Bitmap b = null;
			try {
				if (index < bitmapList.size()) {
					if (index == 0) {
						Bitmap b1 = bitmapList.get(index);
						Bitmap coverBackground = null;
						if (bookpojo.getBackgroundCoverSDcardImage() != null) {
							coverBackground = getBitmapFromPath(
									bookpojo.getBackgroundCoverSDcardImage(),
									592);
						}
						if (coverBackground != null) {
							b = ApplicationClass.createBitmapCOVERUpdateOnly(
									width, height, coverBackground, b1,
									bookpojo.getCoverText());
						} else {
							b = ApplicationClass.createBitmapCOVERUpdateOnly(
									width, height, bgBitmap, b1,
									bookpojo.getCoverText());
						}

						System.out.println("__________COVER_________________");
					} else {
						Bitmap b1 = bitmapList.get(index);
						Bitmap bg = null;
						// Slot index minus one is the page index, the inverse of the order
						// createAllpage fills.
						if (bookpojo.getPageList().get(index - 1).getBg_path() != null) {
							bg = getBitmapFromPath(bookpojo.getPageList()
									.get(index - 1).getBg_path(), 592);
						}
						if (bg == null) {
							bg = bgBitmap;
						}
						b = ApplicationClass
								.createBitmapSingleImageForUpdateOnly(width,
										height, bg, b1, isBack);
					}
					// Logged for each slot loaded, so one page turn can log more than once.
					ApplicationClass.logEntry(ApplicationClass.uniqueDate,
							"User Turned pages");
				} else {
					// Past the last slot: background only, with no page image.
					b = ApplicationClass.createBitmapSingleImageForUpdateOnly(
							width, height, bgBitmap, null, isBack);

				}

			} catch (IndexOutOfBoundsException e) {
				// A slot with no matching page in bookpojo ends here, and the method returns null.
				e.printStackTrace();
			}
			return b;

		}

		@Override
		public void updatePage(CurlPage page, int width, int height, int index) {
			// isBack is false for the front slot and true for the back slot, and is passed to the
			// helper for each.
			Bitmap front = loadBitmap(width, height, index * 2, false);
			page.setTexture(front, CurlPage.SIDE_FRONT, index * 2);
			Bitmap back = loadBitmap(width, height, (index * 2) + 1, true);
			page.setTexture(back, CurlPage.SIDE_BACK, (index * 2) + 1);

		}
	}

	/**
	 * After the add flow or a delete, this refers to the same list object as bookpojo's page list.
	 */
	ArrayList<PagePojo> pageList = new ArrayList<PagePojo>();

	/**
	 * Appends pages built from the picked paths to the end of the book's existing page list and
	 * sets that list back on the book.
	 */
	private ArrayList<PagePojo> createAllpagesWithAdd(
			ArrayList<String> selectedNewList) {
		pageList = bookpojo.getPageList();
		createSinglePageDynamic(selectedNewList);
		System.out.println("pageList size " + pageList.size());
		for (int i = 0; i < pageList.size(); i++) {
			System.out.println("page NO  " + i + " image size "
					+ pageList.get(i).getPageImagesPath().size());
		}
		bookpojo.setPageList(pageList);
		return pageList;
	}

	/**
	 * Takes one page from the front of the remaining paths, preferring the most images whose
	 * isPotrate results all agree, then recurses on the rest. Example with isPotrate true, true,
	 * false, false, false: four and three fail, two gives a page of the first two, and the next
	 * call makes a three-image page from the remaining three.
	 */
	private void createSinglePageDynamic(ArrayList<String> remainimagepath1) {
		System.out.println("DashBoardActivity.createSinglePageDynamic()");
		System.out.println("remainimagepath1.size " + remainimagepath1.size());
		// Copied so the caller's list is not changed by the removals.
		ArrayList<String> remainimagepath = new ArrayList<String>(
				remainimagepath1);
		PagePojo pagepojo4 = null, pagepojo3 = null, pagepojo2 = null;

		// Each check gets its own copy, and the smaller layouts are tried only when the larger
		// ones fail.
		pagepojo4 = checkAndCreate4imagePage(new ArrayList<String>(
				remainimagepath));
		if (pagepojo4 == null) {
			pagepojo3 = checkAndCreate3imagePage(new ArrayList<String>(
					remainimagepath));
			if (pagepojo3 == null) {
				pagepojo2 = checkAndCreate2imagePage(new ArrayList<String>(
						remainimagepath));
			}
		}
		if (pagepojo4 != null) {
			System.out.println("4 image create ");
			pageList.add(pagepojo4);
			// Removed from the highest index down so that earlier indexes don't shift before their
			// turn.
			remainimagepath.remove(3);
			remainimagepath.remove(2);
			remainimagepath.remove(1);
			remainimagepath.remove(0);
		} else if (pagepojo3 != null) {
			pageList.add(pagepojo3);
			remainimagepath.remove(2);
			remainimagepath.remove(1);
			remainimagepath.remove(0);
		} else if (pagepojo2 != null) {
			pageList.add(pagepojo2);
			remainimagepath.remove(1);
			remainimagepath.remove(0);
		} else {
			// The single-image check accepts any path, so one path is consumed here and the
			// recursion keeps shrinking the list.
			if (remainimagepath.size() > 0) {
				PagePojo pagepojo = checkAndCreate1imagePage(remainimagepath);
				pageList.add(pagepojo);
				remainimagepath.remove(0);
			}
		}
		// One recursion level per page created.
		if (remainimagepath.size() > 0)
			createSinglePageDynamic(remainimagepath);

	}

	/**
	 * Returns a page of the first four paths when all four give the same isPotrate result, else
	 * null; fewer than four paths also give null.
	 */
	private PagePojo checkAndCreate4imagePage(
			ArrayList<String> remainImagePath) {
		PagePojo pojo = null;

		int sizeofImages = remainImagePath.size();
		System.out.println("4image create remainImagePath " + remainImagePath);
		System.out.println("4image create size " + remainImagePath.size());
		if (sizeofImages >= 4) {
			if ((ApplicationClass.isPotrate(remainImagePath.get(0))
					&& ApplicationClass.isPotrate(remainImagePath.get(1))
					&& ApplicationClass.isPotrate(remainImagePath.get(2)) && ApplicationClass
						.isPotrate(remainImagePath.get(3)))
					|| (!ApplicationClass.isPotrate(remainImagePath.get(0))
							&& !ApplicationClass.isPotrate(remainImagePath
									.get(1))
							&& !ApplicationClass.isPotrate(remainImagePath
									.get(2)) && !ApplicationClass
								.isPotrate(remainImagePath.get(3)))) {
				pojo = new PagePojo();
				ArrayList<String> listString = new ArrayList<String>();
				listString.add(remainImagePath.get(0));
				listString.add(remainImagePath.get(1));
				listString.add(remainImagePath.get(2));
				listString.add(remainImagePath.get(3));
				pojo.setPageImagesPath(listString);
			}
		}
		return pojo;
	}

	/**
	 * Three-path version of the same rule.
	 */
	private PagePojo checkAndCreate3imagePage(
			ArrayList<String> remainImagePath) {
		PagePojo pojo = null;
		if (remainImagePath.size() >= 3) {
			if ((ApplicationClass.isPotrate(remainImagePath.get(0))
					&& ApplicationClass.isPotrate(remainImagePath.get(1)) && ApplicationClass
						.isPotrate(remainImagePath.get(2)))
					|| (!ApplicationClass.isPotrate(remainImagePath.get(0))
							&& !ApplicationClass.isPotrate(remainImagePath
									.get(1)) && !ApplicationClass
								.isPotrate(remainImagePath.get(2)))) {
				pojo = new PagePojo();
				ArrayList<String> listString = new ArrayList<String>();
				listString.add(remainImagePath.get(0));
				listString.add(remainImagePath.get(1));
				listString.add(remainImagePath.get(2));
				pojo.setPageImagesPath(listString);
			}
		}
		return pojo;
	}

	/**
	 * Two-path version; a mixed pair returns null and falls through to a single-image page.
	 */
	private PagePojo checkAndCreate2imagePage(
			ArrayList<String> remainImagePath) {
		PagePojo pojo = null;
		if (remainImagePath.size() >= 2) {
			if ((ApplicationClass.isPotrate(remainImagePath.get(0)) && ApplicationClass
					.isPotrate(remainImagePath.get(1)))
					|| (!ApplicationClass.isPotrate(remainImagePath.get(0)) && !ApplicationClass
							.isPotrate(remainImagePath.get(1)))) {
				pojo = new PagePojo();
				ArrayList<String> listString = new ArrayList<String>();
				listString.add(remainImagePath.get(0));
				listString.add(remainImagePath.get(1));
				pojo.setPageImagesPath(listString);
			}
		}
		return pojo;
	}

	/**
	 * The test is true for any path, so a non-empty list yields a page.
	 */
	private PagePojo checkAndCreate1imagePage(
			ArrayList<String> remainImagePath) {
		PagePojo pojo = null;
		if (remainImagePath.size() >= 1) {
			if ((ApplicationClass.isPotrate(remainImagePath.get(0)))
					|| (!ApplicationClass.isPotrate(remainImagePath.get(0)))) {
				pojo = new PagePojo();
				ArrayList<String> listString = new ArrayList<String>();
				listString.add(remainImagePath.get(0));
				pojo.setPageImagesPath(listString);
			}
		}
		return pojo;
	}

	/**
	 * Heading and font edits are copied into bookpojo when a dialog is dismissed but are not
	 * written there, so this save persists them unless a later pick or delete writes first.
	 */
	@Override
	protected void onDestroy() {
		String BOOKPOJOStr = new Gson().toJson(bookpojo);
		new ConstantFile1().writeFileOfLandscapeBook(BOOKPOJOStr, this, true,
				bookpojo.getFileName());
		getIntent().putExtra("BOOKPOJO", BOOKPOJOStr);
		System.out.println("CurlActivityLandscapeBook.onDestroy()");
		super.onDestroy();
	}

	/**
	 * Keeps the page the open picker is editing; onCreate reads it back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentPagePos", currentPagePos);
	}

	/**
	 * Cover edit dialog: the cover photo and cover background go through the picker with their own
	 * codes, and the text is saved when the dialog is dismissed, after which the cover is redrawn.
	 */
	private void createCoverEditDialog(final int clickpage) {
		// -1 marks the cover while this dialog is open.
		currentPagePos = -1;
		final Dialog dialog = new Dialog(CurlActivityLandscapeBook.this,
				R.style.PauseDialog);
		dialog.setContentView(R.layout.dialog_cover_page);
		final ImageView rel1 = (ImageView) dialog
				.findViewById(R.id.relativeMain);
		Bitmap coverBackground = null;
		if (bookpojo.getBackgroundCoverSDcardImage() != null) {
			coverBackground = getBitmapFromPath(
					bookpojo.getBackgroundCoverSDcardImage(), 592);
		}
		// The preview falls back to bgBitmap when no cover background is set or its file is
		// missing.
		if (coverBackground != null) {
			rel1.setImageBitmap(coverBackground);
		} else
			rel1.setImageBitmap(bgBitmap);
		ImageView iv_1_1 = (ImageView) dialog.findViewById(R.id.iv_1_1);
		dialog.findViewById(R.id.button_bg_change).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
							return;
						}
						mLastClickTime = SystemClock.elapsedRealtime();
						// The preview target is the background view, not the tapped button.
						currenImageView = rel1;
						startActivityForResult(
								new Intent(CurlActivityLandscapeBook.this,
										MultiPhotoSelectActivity.class)
										.putExtra("ISFORSIGLEIMAGE", true),
								REQ_CODE_BG_IMAGE_COVER);
					}
				});
		iv_1_1.findViewById(R.id.iv_1_1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
							return;
						}
						mLastClickTime = SystemClock.elapsedRealtime();
						currenImageView = (ImageView) v;
						startActivityForResult(
								new Intent(CurlActivityLandscapeBook.this,
										MultiPhotoSelectActivity.class)
										.putExtra("ISFORSIGLEIMAGE", true),
								REQ_CODE_COVER);
					}
				});
		iv_1_1.setImageBitmap(getBitmapFromPath(bookpojo.getCoverImage(), 330));
		final EditText edittext = ((EditText) dialog
				.findViewById(R.id.edittext_4));
		edittext.setText(bookpojo.getCoverText());
		// Always black, as on the rendered cover.
		edittext.setTextColor(Color.BLACK);
		edittext.setSelection(edittext.getText().length());
		dialog.findViewById(R.id.button_done).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
		dialog.setOnDismissListener(new Dialog.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				bookpojo.setCoverText(edittext.getText().toString());
				// clickpage is -1 when this dialog is opened from the edit menu, so
				// updateSinglePage redraws slot 0.
				updateSinglePage(clickpage);
			}
		});
	}

	/**
	 * Builds a SOAP request for UploadMessageGet and posts it; the task id comes back unchanged in
	 * onTaskComplete to tell the startup request (1) from a retry (2).
	 */
	private void getUploadMsg(int taskId) {

		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <SOAP-ENV:Envelope xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"   xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"> <SOAP-ENV:Body>  <MYACTION xmlns=\"http://tempuri.org/\">   MYBODY    </MYACTION>  </SOAP-ENV:Body> </SOAP-ENV:Envelope>";
        // Fills the action placeholder; neither placeholder word contains regex metacharacters, so
        // replaceAll matches them literally.
        body = body.replaceAll("MYACTION", "UploadMessageGet");

        // The request body holds one empty country element.
        String insertBody = "<country>"+""+"</country>\n";
        body = body.replaceAll("MYBODY", insertBody);
		new CustomAsynTaskXMLPOST(this, taskId, "",
				"http://api.example/AppWebService/UploadService.svc?wsdl", body,
				"UploadMessageGet", true).execute("");
	}

	/**
	 * The string "Exception" marks a failed request, which is skipped. A reply that fails to parse
	 * is only printed, leaving the stored message as it was.
	 */
	@Override
	public void onTaskComplete(String result, int taskId) {
		XmlPullParser parser = Xml.newPullParser();
		if (taskId == 1 && !"Exception".equals(result)) {
			try {
				// With namespace processing off, prefixed names such as SOAP-ENV:Envelope are read
				// as plain tag names.
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
						false);
				InputStream in = new ByteArrayInputStream(result.getBytes(
						"UTF-8"));
				parser.setInput(in, null);
				// Moves to the first start tag, then ReadXml is handed the parser and the
				// UploadMessageGetResult tag name.
				parser.nextTag();
				ApplicationClass.Upload_message_for_dialog = new ReadXml()
						.getmsg(parser, "UploadMessageGetResult");
			} catch (XmlPullParserException e) {
				System.out.println("e msg " + e.getMessage());
				e.printStackTrace();
			} catch (IOException e1) {
				System.out.println("e1 msg " + e1.getMessage());
				e1.printStackTrace();
			}
		}
		if (taskId == 2 && !"Exception".equals(result)) {
			try {
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
						false);
				InputStream in = new ByteArrayInputStream(result.getBytes(
						"UTF-8"));
				parser.setInput(in, null);
				parser.nextTag();
				ApplicationClass.Upload_message_for_dialog = new ReadXml()
						.getmsg(parser, "UploadMessageGetResult");
				// The retry stores the message but still asks the user to tap again; the email
				// screen opens on that next tap.
				Toast.makeText(getApplicationContext(),
						"Please try again.", Toast.LENGTH_LONG).show();
			} catch (XmlPullParserException e) {
				System.out.println("e msg " + e.getMessage());
				e.printStackTrace();
			} catch (IOException e1) {
				System.out.println("e1 msg " + e1.getMessage());
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Undoes theme interleaving: theme backgrounds are cleared on the page objects themselves, and
	 * only pages with at least one image are kept. Example: a theme page followed by a photo page
	 * becomes just the photo page, with a null background. The result is saved at once.
	 */
	private void removePageIfThemeALreadyAdded() {
		ArrayList<PagePojo> pagelistTemp = bookpojo.getPageList();
		ArrayList<PagePojo> pagelistMOdified = new ArrayList<PagePojo>();
		for (int i = 0; i < pagelistTemp.size(); i++) {
			if (pagelistTemp.get(i).getBg_path() != null) {
				if (pagelistTemp.get(i).getBg_path().contains(
						"/.68photobook/Limages")) {
					pagelistTemp.get(i).setBg_path(null);
				}
			}
			// Theme pages have empty image lists, so this drops them; a page with a null list is
			// dropped too.
			if (pagelistTemp.get(i).getPageImagesPath() != null) {
				if (pagelistTemp.get(i).getPageImagesPath().size() > 0) {
					pagelistMOdified.add(pagelistTemp.get(i));
				}
			}
		}
		bookpojo.setPageList(pagelistMOdified);
		String BOOKPOJOStr = new Gson().toJson(bookpojo);
		new ConstantFile1().writeFileOfLandscapeBook(BOOKPOJOStr, this, true,
				bookpojo.getFileName());
	}

	// Puts a theme page (without photos) before every photo page.
	private void createBookObjWithTheme() {

		// The background directory is only checked for having files; the images used come from the
		// theme image directory.
		File root = Environment.getExternalStorageDirectory();
		File dirThemeBg = new File(root.getAbsolutePath()
				+ "/.68photobook/LBG");
		File dirThemeImage = new File(root.getAbsolutePath()
				+ "/.68photobook/Limages");

		File[] fListofBg = dirThemeBg.listFiles();
		File[] fListofThemeImages = dirThemeImage.listFiles();

		ArrayList<PagePojo> temp = bookpojo.getPageList();
		System.out.println("temp" + temp.size());
		ArrayList<PagePojo> tempNew = new ArrayList<PagePojo>();

		int imageLastpos = 0;
		// Runs only when both directories have files and the first page is not already themed.
		if (fListofBg != null && fListofBg.length > 0 && fListofThemeImages != null
				&& fListofThemeImages.length > 0
				&& (temp.get(0).getBg_path() == null || !temp.get(0)
						.getBg_path()
						.contains("/.68photobook/Limages")))

		{
			System.out.println("BG Path" + temp.get(0).getBg_path());
			// Each original page uses two theme images in turn, one for its new theme page and one
			// as its own background, wrapping to the first image at the end. Example with images
			// A, B, C and two pages: theme A, page 1 on B, theme C, page 2 on A.
			if (fListofBg.length > 0 && fListofThemeImages.length > 0)
				for (int i = 0; i < temp.size(); i++) {
					PagePojo pagePojo = new PagePojo();
					pagePojo.setBg_path("");
					pagePojo.setCover(false);
					pagePojo.setTextheading("");
					pagePojo.setTypefacePOS(0);
					if (imageLastpos < fListofThemeImages.length) {

						ArrayList<String> imageAry = new ArrayList<String>();
						pagePojo.setBg_path(fListofThemeImages[imageLastpos]
								.getAbsolutePath());
						pagePojo.setPageImagesPath(imageAry);
						imageLastpos++;
						tempNew.add(pagePojo);
					} else {
						imageLastpos = 0;
						ArrayList<String> imageAry = new ArrayList<String>();
						pagePojo.setBg_path(fListofThemeImages[imageLastpos]
								.getAbsolutePath());
						pagePojo.setPageImagesPath(imageAry);
						imageLastpos++;
						tempNew.add(pagePojo);
					}

					if (imageLastpos < fListofThemeImages.length) {
						temp.get(i).setBg_path(
								fListofThemeImages[imageLastpos]
										.getAbsolutePath());
						imageLastpos++;
						tempNew.add(temp.get(i));
					} else {
						imageLastpos = 0;
						temp.get(i).setBg_path(
								fListofThemeImages[imageLastpos]
										.getAbsolutePath());
						imageLastpos++;
						tempNew.add(temp.get(i));
					}
				}
		}
		// The list is replaced only if theme pages were built; otherwise the book keeps its pages.
		if(tempNew.size()>0)
			bookpojo.setPageList(tempNew);

	}
}
