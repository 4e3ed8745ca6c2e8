/*
 * Shows a saved calendar as a page-curl book in landscape and lets the user replace each page's
 * photo and background. onCreate parses the calendar from JSON and saves it. After the first
 * layout pass it measures the container and runs a background task that renders one bitmap per
 * page entry into bitmapList: the cover at index 0 and a photo-plus-month spread for the others.
 * That list is then handed to PageCurlView. A double tap opens an editor dialog whose image views
 * start the picker, and onActivityResult stores the chosen path, redraws that one page and saves
 * the calendar again. Alongside this, an upload message is fetched over SOAP, and the bottom bar
 * opens the email screen only once that message has arrived.
 */
package com.lannovik.curlview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lannovik.ApplicationClass;
import com.lannovik.CalendarPojo;
import com.lannovik.ConstantFile1;
import com.lannovik.DashBoardActivity;
import com.lannovik.EnterEmailActivity;
import com.lannovik.HelpActivity;
import com.lannovik.R;
import com.lannovik.imagepick.MultiPhotoSelectActivity;
import com.lannovik.parser.ReadXml;
import com.lannovik.pojo.PagePojoCal;
import com.lannovik.task.AsyncTaskCompleteListener;
import com.lannovik.task.CustomAsynTaskXMLPOST;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CalendarLandscape extends Activity implements OnClickListener,
		AsyncTaskCompleteListener {
	/**
	 * Request codes for the single-image picker. onActivityResult tests the cover,
	 * cover-background and page-background codes explicitly, and any other code, REQ_CODE_FOR_PAGE
	 * included, takes its last branch, which sets the page photo.
	 */
	protected static final int REQ_CODE_FOR_COVER = 11;
	protected static final int REQ_CODE_FOR_PAGE = 12;
	protected static final int REQ_CODE_FOR_BACKGROUND = 100;
	protected static final int REQ_CODE_FOR_COVER_BG = 110;
	String zipfileName = "";
	/**
	 * The calendar being edited. It is serialized back to JSON and written through ConstantFile1
	 * after every accepted pick and again in onDestroy.
	 */
	CalendarPojo calObj;
	boolean isEverthingIsOk = false;
	/**
	 * The loading task's progress dialog; onDestroy dismisses it if the task hasn't ended.
	 */
	ProgressDialog pd;

	/**
	 * One rendered bitmap per entry of pagePojoCalList, at the same index. The list itself is
	 * given to PageCurlView, and edits replace entries with set(), so entry i must stay page i.
	 */
	private ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
	/**
	 * After onCreate this is the same list object as calObj's page list. Index 0 is the cover and
	 * each later index is a month page.
	 */
	private ArrayList<PagePojoCal> pagePojoCalList = new ArrayList<PagePojoCal>();
	protected PageCurlView pageCurlView;
	/**
	 * Index of the page being edited. It is set on double tap and kept across recreation through
	 * onSaveInstanceState.
	 */
	int currentPage;

	LinearLayout lin_bot;
	/**
	 * The dialog ImageView tapped last. onActivityResult shows the newly picked image in it, so it
	 * must be assigned before the picker starts.
	 */
	ImageView currenImageView;
	/**
	 * These start as the screen size and are replaced by the container's measured size before any
	 * page bitmap is built.
	 */
	int width, height;
	LinearLayout lin_for_curl;

	/**
	 * Two clicks count as a double click when they are at most 250 ms apart. For example, clicks
	 * at 1000 ms and 1200 ms differ by 200, so the second one opens the editor.
	 */
	protected static final long DOUBLE_PRESS_INTERVAL = 250; // in millis
	long lastPressTime;
	boolean mHasDoubleClicked;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_landscape);
		// Asks for the upload message as task 1, whose reply is handled silently in
		// onTaskComplete.
		getUploadMsg(1);
		// Lets the loading task attach the curl view and show its hint. onDestroy clears it, so a
		// task that finishes after the activity is gone skips that step.
		isEverthingIsOk = true;
		// A pick that comes back to a recreated activity goes to the page it was made for.
		if (savedInstanceState != null) {
			currentPage = savedInstanceState.getInt("currentPage");
		}

		// The calendar arrives as JSON and is written back at once under its own file name.
		String calString = getIntent().getStringExtra("CALOBJ");
		calObj = new Gson().fromJson(calString, CalendarPojo.class);
		new ConstantFile1().writeFileOfCalendarLandscape(calString, this, true,
				calObj.getFileName());

		// Because this list is shared with calObj, edits to its entries change the calendar
		// directly, and the later setPageList calls put the same list back.
		pagePojoCalList = calObj.getPageList();

		lin_for_curl = (LinearLayout) findViewById(R.id.lin);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;

		RelativeLayout rel_click = (RelativeLayout) findViewById(R.id.rel_click);

		rel_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final long pressTime = System.currentTimeMillis();
				if (pressTime - lastPressTime <= DOUBLE_PRESS_INTERVAL) {
					// double click: open the editor for the current page
					mHasDoubleClicked = true;
					// The page on screen decides the dialog: position 0 edits the cover, and any
					// other position edits the month page with that index.
					int month = pageCurlView.getCurrentPagePos();
					currentPage = month;
					switch (month) {
					case 0:
						createDialogForCover();
						break;
					default:
						createDialogForPage(month);
						break;
					}
				} else { // single click
					mHasDoubleClicked = false;
					@SuppressWarnings("unused")
					Handler mHandler = new Handler() {
						public void handleMessage(final Message m) {
							if (!mHasDoubleClicked) {
							}
						}
					};
				}

				// This is updated on every click, so a third quick click also counts as a double
				// click against the second one.
				lastPressTime = pressTime;
				ApplicationClass.logEntry(ApplicationClass.uniqueDate,
						"User Editing Book");

			}
		});

		ViewTreeObserver vto = lin_for_curl.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The listener removes itself so the pages are built only once, even though later
				// layout passes would fire it again.
				lin_for_curl.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				// Pages are sized to the container rather than the screen, so both the cover and
				// the spreads fit the curl area.
				width = lin_for_curl.getMeasuredWidth();
				height = lin_for_curl.getMeasuredHeight();

				System.out.println(pagePojoCalList.size());
				myBitmapTask();
			}
		});

		lin_bot = (LinearLayout) findViewById(R.id.lin_bot);
		lin_bot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ApplicationClass.logEntry(ApplicationClass.uniqueDate,
						"User in Email Address screen ");

				// The email screen opens only after the upload message has arrived. Otherwise the
				// message is requested again as task 2, which asks the user to tap again.
				if (ApplicationClass.Upload_message_for_dialog.length() > 0) {
					Intent intent = new Intent(CalendarLandscape.this,
							EnterEmailActivity.class);
					intent.putExtra("Upload_message_for_dialog",
							ApplicationClass.Upload_message_for_dialog);
					intent.putExtra("BOOKTYPE", 4);
					// The edited calendar travels to the email screen as JSON, together with a
					// book type of 4.
					intent.putExtra("CALPOJO", new Gson().toJson(calObj));
					startActivity(intent);
				} else {
					getUploadMsg(2);
				}
			}
		});

		myInit();

		ImageButton imageButton_help = (ImageButton) findViewById(R.id.imageButton_help);
		imageButton_help.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				startActivity(new Intent(CalendarLandscape.this,
						HelpActivity.class));
			}

		});

	}

	/**
	 * Routes the toolbar buttons to this activity's onClick, where each one is told apart by its
	 * view id.
	 */
	private void myInit() {
		ImageButton imageButton_carosel = (ImageButton) findViewById(R.id.imageButton_carosel);
		imageButton_carosel.setOnClickListener(CalendarLandscape.this);

		ImageButton imageButton_home = (ImageButton) findViewById(R.id.imageButton_home);
		imageButton_home.setOnClickListener(CalendarLandscape.this);

		ImageButton imageButton_add = (ImageButton) findViewById(R.id.imageButton_add);
		imageButton_add.setOnClickListener(CalendarLandscape.this);

		ImageButton imageButton_edit = (ImageButton) findViewById(R.id.imageButton_edit);
		imageButton_edit.setOnClickListener(CalendarLandscape.this);
	}

	/**
	 * Shows a progress dialog, then decodes and renders every page off the UI thread in list
	 * order. Back on the UI thread it replaces the container's content with a PageCurlView over
	 * bitmapList and shows the first-use hint.
	 */
	private synchronized void myBitmapTask() {
		new AsyncTask<String, Void, String>() {

			@Override
			protected void onPreExecute() {
				pd = ProgressDialog.show(CalendarLandscape.this, "",
						"Loading...");
			}

			@Override
			protected String doInBackground(String... params) {

				// The loop index doubles as the month number for spreads; for example, i = 3 draws
				// month sheet 3 on the right half.
				for (int i = 0; i < pagePojoCalList.size(); i++) {
					System.out.println("CalendarPotrate.onCreate()"
							+ pagePojoCalList.get(i).getTop_image_path());

					Bitmap background = null;
					// A null path leaves the bitmap null, so a page without a background is drawn
					// without one.
					if (pagePojoCalList.get(i).getBg_path() != null) {
						background = ApplicationClass.decodeFile(new File(
								pagePojoCalList.get(i).getBg_path()), 400);
					}

					Bitmap b = null;
					if (pagePojoCalList.get(i).getTop_image_path() != null) {
						b = ApplicationClass.decodeFile(
								new File(pagePojoCalList.get(i).getTop_image_path()),
								400);
					}
					// A page with no photo, or one that can't be decoded, shows only its
					// background, so that bitmap i stays page i.
					if (b != null) {
						// Entry 0 is the cover and fills the whole container; every later entry
						// becomes a two-half spread.
						if (i == 0) {
							bitmapList.add(ApplicationClass
									.createBitmapSingleImageCalender(width,
											height, background, b, false,
											CalendarLandscape.this));
						} else {

							bitmapList
									.add(createBitmapfromTwoImageLandscape(
											background, b, i));
						}
					} else {
						bitmapList.add(ApplicationClass
								.createBitmapSingleImageForUpdateOnly(width,
										height, background, null, false));
					}
				}
				return null;

			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				if (isEverthingIsOk) {
					// The dialog is dismissed only if it is still showing.
					if (pd.isShowing()) {
						pd.dismiss();
					}
					pageCurlView = new PageCurlView(
							CalendarLandscape.this, bitmapList);
					pageCurlView.setFlipDirection(1);
					// Clearing the container first leaves the curl view as its only child.
					lin_for_curl.removeAllViews();
					lin_for_curl.addView(pageCurlView);

					AlertDialog.Builder alert = new AlertDialog.Builder(
							CalendarLandscape.this);
					alert.setTitle(R.string.app_name);
					alert.setMessage(R.string.calender_first_dialog_msg);
					alert.setPositiveButton("Ok", null);
					alert.create().show();
				}
			}
		}.execute("");
	}

	/**
	 * Builds a spread twice maxWidth wide and maxHeight high: a white base, an optional background
	 * stretched over all of it, the photo centred in the left half and the month sheet centred in
	 * the right half. With a width of 1281, maxWidth is 640 and the spread is 1280 wide, because
	 * the integer division drops one column.
	 */
	public Bitmap createBitmapfromTwoImageLandscape(Bitmap bg,
			Bitmap topBitmap, int month) {

		int maxWidth = (width / 2);
		int maxHeight = height;

		System.out.println("maxWidth " + maxWidth);
		System.out.println("maxHeight " + maxHeight);

		Bitmap largeWhiteBitmap = Bitmap.createBitmap(maxWidth * 2, maxHeight,
				Bitmap.Config.ARGB_4444);

		Canvas canvas1 = new Canvas(largeWhiteBitmap);
		// The white fill shows through wherever there is no background or the background fails to
		// scale.
		canvas1.drawColor(Color.WHITE);
		if (bg != null) {
			try {
				// Bitmap.createScaledBitmap throws IllegalArgumentException for a non-positive
				// size. That is caught here, so the spread keeps its white base instead of
				// failing.
				Bitmap scaledBackground = Bitmap.createScaledBitmap(bg, maxWidth * 2,
						maxHeight, false);
				Bitmap backgroundCopy = Bitmap.createBitmap(scaledBackground, 0, 0,
						maxWidth * 2, maxHeight, null, true);
				canvas1.drawBitmap(backgroundCopy, 0, 0, new Paint());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		}

		// photo goes centered on the left half
		Bitmap bitTop = Bitmap.createBitmap(maxWidth, maxHeight,
				Bitmap.Config.ARGB_4444);
		Canvas canvasTop = new Canvas(bitTop);
		canvasTop.drawColor(Color.TRANSPARENT);

		// The centring below subtracts the result's size from the half. A result larger than the
		// half gets a negative offset and is clipped at the edges.
		Bitmap resizedBitmap = ApplicationClass.ScaleDownBitmap(topBitmap,
				maxWidth, maxHeight, true);

		// For example, a 400×300 photo in a 640×720 half is drawn at (120, 210).
		canvasTop.drawBitmap(resizedBitmap,
				(maxWidth - resizedBitmap.getWidth()) / 2,
				(maxHeight - resizedBitmap.getHeight()) / 2, null);
		// bitTop is exactly maxWidth × maxHeight, so its offset works out to (0, 0) and it covers
		// the left half.
		canvas1.drawBitmap(bitTop, (maxWidth - bitTop.getWidth()) / 2,
				(maxHeight - bitTop.getHeight()) / 2, null);

		// month sheet goes centered on the right half
		int resourcID;

		// Months 1 to 12 each get their own sheet, and any other value, 0 included, falls back to
		// the same sheet as month 1.
		switch (month) {
		case 1:
			resourcID = R.drawable.calender_portrait1x;
			break;
		case 2:
			resourcID = R.drawable.calender_portrait2;
			break;
		case 3:
			resourcID = R.drawable.calender_portrait3;
			break;
		case 4:
			resourcID = R.drawable.calender_portrait4;
			break;
		case 5:
			resourcID = R.drawable.calender_portrait5;
			break;
		case 6:
			resourcID = R.drawable.calender_portrait6;
			break;
		case 7:
			resourcID = R.drawable.calender_portrait7;
			break;
		case 8:
			resourcID = R.drawable.calender_portrait8;
			break;
		case 9:
			resourcID = R.drawable.calender_portrait9;
			break;
		case 10:
			resourcID = R.drawable.calender_portrait10;
			break;
		case 11:
			resourcID = R.drawable.calender_portrait11;
			break;
		case 12:
			resourcID = R.drawable.calender_portrait12;
			break;

		default:
			resourcID = R.drawable.calender_portrait1x;
			break;
		}

		Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
				resourcID);
		Bitmap resizedBitmap1 = ApplicationClass.ScaleDownBitmap(icon,
				maxWidth, maxHeight, true);
		// The x offset starts at maxWidth to reach the right half; a 500-wide sheet with maxWidth
		// 640 lands at 640 + 70 = 710.
		canvas1.drawBitmap(resizedBitmap1,
				(maxWidth + (maxWidth - resizedBitmap1.getWidth()) / 2),
				(maxHeight - resizedBitmap1.getHeight()) / 2, null);

		return largeWhiteBitmap;

	}

	/**
	 * Opens the cover editor, in which the photo view and the background view each start the
	 * single-image picker with their own request code. Both views are preloaded from the stored
	 * paths.
	 */
	private void createDialogForCover() {
		final Dialog dialog = new Dialog(CalendarLandscape.this,
				R.style.PauseDialog);
		dialog.setContentView(R.layout.dialog_cal_coverpage_l);

		ImageView rel1 = (ImageView) dialog.findViewById(R.id.imageView1);
		rel1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tapped view is remembered before the picker starts, so the result can be
				// shown in it.
				currenImageView = (ImageView) v;

				startActivityForResult(new Intent(CalendarLandscape.this,
						MultiPhotoSelectActivity.class).putExtra(
						"ISFORSIGLEIMAGE", true), REQ_CODE_FOR_COVER);

			}
		});

		ImageView rel1_bg = (ImageView) dialog
				.findViewById(R.id.relativeMain);
		rel1_bg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currenImageView = (ImageView) v;

				startActivityForResult(new Intent(CalendarLandscape.this,
						MultiPhotoSelectActivity.class).putExtra(
						"ISFORSIGLEIMAGE", true), REQ_CODE_FOR_COVER_BG);
			}
		});

		// A null path leaves the layout's default image in place.
		if (pagePojoCalList.get(0).getTop_image_path() != null) {
			rel1.setImageBitmap(ApplicationClass.decodeFile(new File(
					pagePojoCalList.get(0).getTop_image_path()), 400));
		}
		if (pagePojoCalList.get(0).getBg_path() != null) {
			rel1_bg.setImageBitmap(ApplicationClass.decodeFile(new File(
					pagePojoCalList.get(0).getBg_path()), 400));
		}

		// Done only closes the dialog. Each change has already been applied and saved in
		// onActivityResult when its pick returned.
		dialog.findViewById(R.id.button_done).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.show();

	}

	/**
	 * Opens the editor for month page pos, with a background view and a photo view that start the
	 * picker. A third view previews the month sheet for pos.
	 */
	private void createDialogForPage(int pos) {
		final Dialog dialog = new Dialog(CalendarLandscape.this,
				R.style.PauseDialog);
		dialog.setContentView(R.layout.dialog_cal_all_page_l);

		ImageView rel1 = (ImageView) dialog.findViewById(R.id.relativeMain);
		rel1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currenImageView = (ImageView) v;

				startActivityForResult(new Intent(CalendarLandscape.this,
						MultiPhotoSelectActivity.class).putExtra(
						"ISFORSIGLEIMAGE", true), REQ_CODE_FOR_BACKGROUND);
			}
		});
		if (pagePojoCalList.get(pos).getBg_path() != null) {
			rel1.setImageBitmap(ApplicationClass.decodeFile(new File(
					pagePojoCalList.get(pos).getBg_path()), 400));
		}

		ImageView imageView1 = (ImageView) dialog.findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currenImageView = (ImageView) v;
				startActivityForResult(new Intent(CalendarLandscape.this,
						MultiPhotoSelectActivity.class).putExtra(
						"ISFORSIGLEIMAGE", true), REQ_CODE_FOR_PAGE);
			}
		});

		if (pagePojoCalList.get(pos).getTop_image_path() != null) {
			imageView1.setImageBitmap(ApplicationClass.decodeFile(new File(
					pagePojoCalList.get(pos).getTop_image_path()), 400));
		}

		ImageView imageView2 = (ImageView) dialog.findViewById(R.id.imageView2);
		imageView2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		dialog.findViewById(R.id.button_done).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		int resourcID;

		// This mapping matches the one in createBitmapfromTwoImageLandscape, so the preview shows
		// the same sheet as the rendered spread; change both together.
		switch (pos) {
		case 1:
			resourcID = R.drawable.calender_portrait1x;
			break;
		case 2:
			resourcID = R.drawable.calender_portrait2;
			break;
		case 3:
			resourcID = R.drawable.calender_portrait3;
			break;
		case 4:
			resourcID = R.drawable.calender_portrait4;
			break;
		case 5:
			resourcID = R.drawable.calender_portrait5;
			break;
		case 6:
			resourcID = R.drawable.calender_portrait6;
			break;
		case 7:
			resourcID = R.drawable.calender_portrait7;
			break;
		case 8:
			resourcID = R.drawable.calender_portrait8;
			break;
		case 9:
			resourcID = R.drawable.calender_portrait9;
			break;
		case 10:
			resourcID = R.drawable.calender_portrait10;
			break;
		case 11:
			resourcID = R.drawable.calender_portrait11;
			break;
		case 12:
			resourcID = R.drawable.calender_portrait12;
			break;

		default:
			resourcID = R.drawable.calender_portrait1x;
			break;
		}

		Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
				resourcID);

		imageView2.setImageBitmap(icon);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick leaves the calendar and the pages untouched. A pick that reaches an
		// activity recreated while the picker was open comes before its pages are built: it only
		// changes the calendar, which the loading task then draws.
		if (resultCode == RESULT_OK) {
			// The picker returns paths in SELECTEDLIST, and only the first path is used.
			ArrayList<String> selectedItems = data.getStringArrayListExtra("SELECTEDLIST");
			if (selectedItems.size() > 0) {
				System.out.println("selectedItems.get(0) " + selectedItems.get(0));
			}
			Bitmap bm;

			if (requestCode == REQ_CODE_FOR_COVER) {

				// The cover dialog opens only at position 0, so currentPage is 0 here, matching
				// the index-0 reads below.
				pagePojoCalList.get(currentPage).setTop_image_path(
						selectedItems.get(0));
				calObj.setPageList(pagePojoCalList);
				Bitmap background = null;
				if (pagePojoCalList.get(0).getBg_path() != null) {
					background = ApplicationClass.decodeFile(new File(
							pagePojoCalList.get(0).getBg_path()), 400);
				}

				Bitmap b = ApplicationClass
						.decodeFile(
								new File(pagePojoCalList.get(0)
										.getTop_image_path()), 400);
				// The page is redrawn only when the photo decodes and the curl view exists.
				// Otherwise just the path is stored, and it is drawn the next time the pages are
				// built.
				if (b != null && pageCurlView != null) {
					bm = ApplicationClass.createBitmapSingleImageCalender(
							width, height, background, b, false,
							CalendarLandscape.this);
					// The page is replaced at its own index and handed to the curl view as its
					// foreground, then the view is stepped and invalidated so the new page shows
					// at once.
					bitmapList.set(0, bm);
					currenImageView.setImageBitmap(b);
					pageCurlView.mForeground = bitmapList.get(0);
					pageCurlView.FlipAnimationStep();
					pageCurlView.invalidate();

					System.out.println("333 " + bm);
				}
			} else if (requestCode == REQ_CODE_FOR_COVER_BG) {

				// The background preview updates even when the cover has no photo, but the cover
				// itself is redrawn only when a photo decodes.
				pagePojoCalList.get(currentPage).setBg_path(selectedItems.get(0));
				calObj.setPageList(pagePojoCalList);

				Bitmap background = null;
				if (pagePojoCalList.get(0).getBg_path() != null) {
					background = ApplicationClass.decodeFile(new File(
							pagePojoCalList.get(0).getBg_path()), 400);
				}
				if (currenImageView != null) {
					currenImageView.setImageBitmap(background);
				}

				Bitmap b = null;
				if (pagePojoCalList.get(0).getTop_image_path() != null) {
					b = ApplicationClass
							.decodeFile(
									new File(pagePojoCalList.get(0)
											.getTop_image_path()), 400);
				}
				if (b != null && pageCurlView != null) {
					bm = ApplicationClass.createBitmapSingleImageCalender(
							width, height, background, b, false,
							CalendarLandscape.this);
					bitmapList.set(0, bm);
					pageCurlView.mForeground = bitmapList.get(0);
					pageCurlView.FlipAnimationStep();
					pageCurlView.invalidate();

					System.out.println("333 " + bm);
				}
			} else if (requestCode == REQ_CODE_FOR_BACKGROUND) {
				pagePojoCalList.get(currentPage).setBg_path(selectedItems.get(0));

				calObj.setPageList(pagePojoCalList);

				// The path was just set, so it is not null, though decoding it can still return
				// null.
				Bitmap background = ApplicationClass.decodeFile(new File(
						pagePojoCalList.get(currentPage).getBg_path()), 400);

				Bitmap b = null;
				if (pagePojoCalList.get(currentPage).getTop_image_path() != null) {
					b = ApplicationClass
							.decodeFile(
									new File(pagePojoCalList.get(currentPage)
											.getTop_image_path()), 400);
				}

				if (b != null && pageCurlView != null) {
					// A background that can't be decoded leaves the preview as it was, and the
					// spread is drawn without one.
					if (background != null) {
						try {
							// The preview copy is scaled to the full page size, separately from
							// the spread built below.
							Bitmap scaledBackground = Bitmap.createScaledBitmap(background,
									width, height, false);
							Bitmap backgroundCopy = Bitmap.createBitmap(scaledBackground, 0, 0,
									width, height, null, true);

							currenImageView.setImageBitmap(backgroundCopy);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}

					// currentPage is also the month number, so the spread keeps its own month
					// sheet.
					bm = createBitmapfromTwoImageLandscape(background, b,
							currentPage);
					bitmapList.set(currentPage, bm);
					pageCurlView.mForeground = bitmapList
							.get(currentPage);
					pageCurlView.FlipAnimationStep();
					pageCurlView.invalidate();

				}

			} else {
				// This branch serves REQ_CODE_FOR_PAGE and any request code not matched above.
				pagePojoCalList.get(currentPage).setTop_image_path(
						selectedItems.get(0));
				calObj.setPageList(pagePojoCalList);

				// This is the path that was just stored, decoded directly.
				Bitmap bitmapTopImage = ApplicationClass.decodeFile(new File(
						selectedItems.get(0)), 400);

				if (bitmapTopImage != null && pageCurlView != null) {
					System.out.println("111");
					Bitmap background = null;
					if (pagePojoCalList.get(currentPage).getBg_path() != null) {
						background = ApplicationClass.decodeFile(new File(
								pagePojoCalList.get(currentPage).getBg_path()),
								400);
					}

					if (bitmapTopImage != null) {
						bitmapList.set(currentPage,
								createBitmapfromTwoImageLandscape(background,
										bitmapTopImage, currentPage));
						currenImageView
								.setImageBitmap(ApplicationClass.decodeFile(
										new File(pagePojoCalList
												.get(currentPage)
												.getTop_image_path()), 400));
					}
					pageCurlView.mForeground = bitmapList
							.get(currentPage);
					pageCurlView.FlipAnimationStep();
					pageCurlView.invalidate();
				}
			}

			// After every accepted pick the calendar is written to its file and put back into the
			// CALOBJ extra, so a later read of this intent sees the edited calendar.
			String calString = new Gson().toJson(calObj);
			new ConstantFile1().writeFileOfCalendarLandscape(calString, this, true,
					calObj.getFileName());
			getIntent().putExtra("CALOBJ", calString);
		}

	}

	/**
	 * The flag is cleared first so a loading task still running skips its UI step. The calendar is
	 * saved, and the progress dialog is dismissed so no window outlives the activity.
	 */
	protected void onDestroy() {
		isEverthingIsOk = false;
		String calString = new Gson().toJson(calObj);
		new ConstantFile1().writeFileOfCalendarLandscape(calString, this, true,
				calObj.getFileName());
		getIntent().putExtra("CALOBJ", calString);

		calObj.setPageList(pagePojoCalList);
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}

		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads this back so a pick returning to a recreated activity targets the right
		// page.
		outState.putInt("currentPage", currentPage);
	}

	/**
	 * The carousel button also finishes the dashboard's static instance when one is set, and the
	 * home button finishes only this activity. The edit button shows a hint dialog.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton_carosel:
			if (DashBoardActivity.dashboardActivity != null) {
				DashBoardActivity.dashboardActivity.finish();
			}
			finish();
			break;

		case R.id.imageButton_home:
			finish();
			break;

		case R.id.imageButton_edit:
			ApplicationClass.logEntry(ApplicationClass.uniqueDate,
					"User Editing Book");
			AlertDialog.Builder alertEdit = new AlertDialog.Builder(this);
			alertEdit.setTitle(R.string.app_name);
			alertEdit.setMessage(R.string.editdialogmsg);
			alertEdit.setPositiveButton("Ok", null);
			alertEdit.create().show();
			break;

		default:
			break;
		}

	}

	/**
	 * Builds a SOAP request by replacing the MYACTION and MYBODY placeholders with the action name
	 * and an empty country element. It then posts the request with this activity as the listener
	 * and taskId as the tag, which onTaskComplete uses to tell the replies apart.
	 */
	private void getUploadMsg(int taskId) {

		String callwebservice = "UploadMessageGet";

		String wsdl = "http://webservice.example/AppWebService/GiftService.svc?wsdl";
		String body;

		body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <SOAP-ENV:Envelope xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"   xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"> <SOAP-ENV:Body>  <MYACTION xmlns=\"http://tempuri.org/\">   MYBODY    </MYACTION>  </SOAP-ENV:Body> </SOAP-ENV:Envelope>";
		// replaceAll takes a regex, but the placeholders are plain letters, so they match
		// literally.
		body = body.replaceAll("MYACTION", callwebservice);

		String insertBody = "<country></country>\n";
		body = body.replaceAll("MYBODY", insertBody);

		new CustomAsynTaskXMLPOST(this, taskId, "", wsdl, body, callwebservice,
				true).execute("");

	}

	/**
	 * Parses the reply and stores the UploadMessageGetResult value in the shared upload message.
	 * Task 1 does this silently, and task 2 also shows a retry toast. A parse or read error is
	 * printed and skips the toast.
	 */
	@Override
	public void onTaskComplete(String result, int taskId) {
		XmlPullParser parser = Xml.newPullParser();

		if (taskId == 1) {

			if (result != "Exception") {
				try {
					parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
							false);

					InputStream in = new ByteArrayInputStream(
							result.getBytes("UTF-8"));

					parser.setInput(in, null);
					// Moves the parser to the first start tag before ReadXml searches for the
					// result element.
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

		}

		if (taskId == 2) {

			if (result != "Exception") {
				try {
					parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
							false);

					InputStream in = new ByteArrayInputStream(
							result.getBytes("UTF-8"));

					parser.setInput(in, null);

					parser.nextTag();

					ApplicationClass.Upload_message_for_dialog = new ReadXml()
							.getmsg(parser, "UploadMessageGetResult");

					// The toast shows after every successful parse, so the user has to tap the
					// bottom bar again to reach the email screen.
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

	}

}
