/*
 * Shows a calendar, passed in as JSON, as page-curl pages and lets the user change each page's
 * pictures. onCreate parses the calendar and saves it. It then waits for the first layout pass to
 * measure the curl container, and starts a background task that builds one bitmap per page before
 * attaching a PageCurlView. A double tap opens an edit dialog for the current page; its image
 * views start the photo picker, and onActivityResult writes the chosen path into the page list,
 * rebuilds that page's bitmap and saves the calendar again. A SOAP request fetches an upload
 * message kept in ApplicationClass, which the bottom bar needs before it opens the email screen.
 */
package com.lannovik.curlview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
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
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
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

public class CalendarPotrate extends Activity implements OnClickListener,
		AsyncTaskCompleteListener {
	/**
	 * Request codes for the photo picker, used by onActivityResult to choose a branch; the two
	 * cover codes come from the cover dialog, the other two from the month-page dialog.
	 */
	protected static final int REQ_CODE_FOR_COVER = 11;
	protected static final int REQ_CODE_FOR_BACKGROUND = 100;
	protected static final int REQ_CODE_FOR_PAGE = 12;
	protected static final int REQ_CODE_FOR_COVER_BG = 110;

	protected PageCurlView pageCurlView;
	LinearLayout lin_for_curl;
	LinearLayout lin_bot;
	/**
	 * Start as the display size and are replaced by the measured size of lin_for_curl before any
	 * page bitmap is built; every page bitmap and the background preview are sized from them.
	 */
	int width, height;

	/**
	 * Time of the previous tap on rel_click, compared with DOUBLE_PRESS_INTERVAL to detect a
	 * double tap.
	 */
	long lastPressTime;
	boolean mHasDoubleClicked;
	protected static final long DOUBLE_PRESS_INTERVAL = 350;

	/**
	 * The dialog image view last tapped; onActivityResult shows the picked image in it.
	 */
	ImageView currenImageView;
	/**
	 * Page the open dialog edits, taken from the curl view on a double tap; every picker result is
	 * applied to this index.
	 */
	int currentPage;

	/**
	 * Entry i is the rendered page i of pagePojoCalList; picks replace entries in place with set,
	 * so the list must already hold every page.
	 */
	private ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();

	private String zipfileName = "";
	/**
	 * Index 0 is the cover; indices 1 to 12 select the month grid drawables in
	 * createBitmapfromTwoImagePotrate and createDialogForPage.
	 */
	private ArrayList<PagePojoCal> pagePojoCalList = new ArrayList<PagePojoCal>();
	CalendarPojo calObj;
	/**
	 * Set at the end of onCreate and cleared in onDestroy. The bitmap task only attaches its curl
	 * view and shows its hint while this is true.
	 */
	boolean isEverthingIsOk = false;
	/**
	 * The loading task's progress dialog; onDestroy dismisses it if the task hasn't ended.
	 */
	ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_potrate);
		// Fetches the upload message at once with task id 1, so the bottom bar can open the email
		// screen without a fetch of its own.
		getUploadMsg(1);
		String calString = getIntent().getStringExtra("CALOBJ");
		calObj = new Gson().fromJson(calString, CalendarPojo.class);
		// Writes the received calendar to its file right away, under the file name it carries.
		new ConstantFile1().writeFileOfCalendar(calString, CalendarPotrate.this, true, calObj.getFileName());
		pagePojoCalList = calObj.getPageList();
		isEverthingIsOk = true;
		// A pick that comes back to a recreated activity goes to the page it was made for.
		if (savedInstanceState != null) {
			currentPage = savedInstanceState.getInt("currentPage");
		}
		// for getting width and height of LinearLayout
		lin_for_curl = (LinearLayout) findViewById(R.id.lin);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Provisional size only; the layout listener below overwrites it with the container's
		// measured size before the pages are built.
		width = metrics.widthPixels;
		height = metrics.heightPixels;

		RelativeLayout rel_click = (RelativeLayout) findViewById(R.id.rel_click);
		rel_click.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				long pressTime = System.currentTimeMillis();
				// If double click...
				if (pressTime - lastPressTime <= DOUBLE_PRESS_INTERVAL) {
					mHasDoubleClicked = true;
					// Position 0 is the cover and gets the cover dialog; any other position gets
					// the month dialog for that page.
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

				} else { // If not double click....
					mHasDoubleClicked = false;
					Handler myHandler = new Handler() {
						public void handleMessage(Message m) {
							if (!mHasDoubleClicked) {
							}
						}
					};
				}

				// Updated on every tap, so a third tap within 350 ms of the second also counts as
				// a double tap.
				lastPressTime = pressTime;
				ApplicationClass.logEntry(ApplicationClass.uniqueDate,
						"User Editing Book");
			}

		});

		ViewTreeObserver vto = lin_for_curl.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Removed on its first call so the bitmaps are built once, from the first measured
				// size, even though later layout passes, such as the one after the curl view is
				// added, would call it again.
				lin_for_curl.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
				width = lin_for_curl.getMeasuredWidth();
				height = lin_for_curl.getMeasuredHeight();
				System.out.println(pagePojoCalList.size());

				// Started only here, so every page is rendered at the container's size rather than
				// the display's.
				myBitmapTask();
			}
		});

		myInit();

		lin_bot = (LinearLayout) findViewById(R.id.lin_bot);
		lin_bot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ApplicationClass.logEntry(ApplicationClass.uniqueDate, "User in Email Address screen ");
				// An empty message means the fetch has not succeeded yet; the tap then repeats it
				// with task id 2 instead of opening the email screen.
				if (ApplicationClass.Upload_message_for_dialog.length() > 0) {
					Intent intent = new Intent(CalendarPotrate.this,EnterEmailActivity.class);
					intent.putExtra("Upload_message_for_dialog",ApplicationClass.Upload_message_for_dialog);
					intent.putExtra("BOOKTYPE", 3);
					// Sends the calendar with every edit made so far, serialised the same way as
					// CALOBJ.
					intent.putExtra("CALPOJO", new Gson().toJson(calObj));
					startActivity(intent);
				} else {
					getUploadMsg(2);
				}
			}
		});

		ImageButton imageButton_help = (ImageButton) findViewById(R.id.imageButton_help);
		imageButton_help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CalendarPotrate.this,HelpActivity.class));
			}
		});

	}

	private void myInit() {
		ImageButton imageButton_carosel = (ImageButton) findViewById(R.id.imageButton_carosel);
		imageButton_carosel.setOnClickListener(this);
		ImageButton imageButton_home = (ImageButton) findViewById(R.id.imageButton_home);
		imageButton_home.setOnClickListener(this);
		ImageButton imageButton_add = (ImageButton) findViewById(R.id.imageButton_add);
		imageButton_add.setOnClickListener(this);
		ImageButton imageButton_edit = (ImageButton) findViewById(R.id.imageButton_edit);
		imageButton_edit.setOnClickListener(this);
		ImageButton imageButton_edit_page = (ImageButton) findViewById(R.id.imageButton_edit_page);
		imageButton_edit_page.setOnClickListener(this);
	}

	/**
	 * Shows a progress dialog, renders every page into bitmapList off the main thread, then on the
	 * main thread attaches a new PageCurlView over those bitmaps and shows a first-use hint; width
	 * and height are already the measured values when it starts.
	 */
	private synchronized void myBitmapTask() {
		new AsyncTask<String, Void, String>() {

			@Override
			protected void onPreExecute() {
				pd = ProgressDialog.show(CalendarPotrate.this, "", "Loading...");
			};

			@Override
			protected String doInBackground(String... params) {
				// Every background and top image is decoded with the argument 400. The cover uses
				// the single-image calendar layout, and every other page uses the two-half
				// portrait layout. A page whose top image is missing or does not decode shows only
				// its background, so that bitmap i stays page i.
				for (int i = 0; i < pagePojoCalList.size(); i++) {
					Bitmap background = null;
					if (pagePojoCalList.get(i).getBg_path() != null) {
						background = ApplicationClass.decodeFile(
								new File(pagePojoCalList.get(i).getBg_path()),
								400);
					}

					Bitmap b = null;
					if (pagePojoCalList.get(i).getTop_image_path() != null) {
						b = ApplicationClass.decodeFile(
								new File(pagePojoCalList.get(i).getTop_image_path()), 400);
					}
					if (b != null) {
						if (i == 0) {
							bitmapList.add(ApplicationClass.createBitmapSingleImageCalender(width, height,
									background, b, false, CalendarPotrate.this));
						} else {
							bitmapList.add(createBitmapfromTwoImagePotrate(background, b, i));
						}
					} else {
						bitmapList.add(ApplicationClass.createBitmapSingleImageForUpdateOnly(width, height,
								background, null, false));
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// False once onDestroy has run; onDestroy has then already dismissed the progress
				// dialog, and nothing is attached to the finishing activity.
				if (isEverthingIsOk) {
					if (pd.isShowing()) {
						pd.dismiss();
					}
					pageCurlView = new PageCurlView(CalendarPotrate.this, bitmapList);
					pageCurlView.setFlipDirection(1);
					// Clears the container so the curl view is the only child shown in it.
					lin_for_curl.removeAllViews();

					lin_for_curl.addView(pageCurlView);
					AlertDialog.Builder alert = new AlertDialog.Builder(CalendarPotrate.this);
					alert.setTitle(R.string.app_name);
					alert.setMessage(R.string.calender_first_dialog_msg);
					alert.setPositiveButton("Ok", null);
					alert.create().show();
				}
			}

		}.execute("");
	}

	/**
	 * Renders one month page the size of lin_for_curl: the picture centred in the top half, the
	 * month grid centred in the bottom half, and the background, if any, stretched under both.
	 * Example: for a 600 x 1001 container maxHeight is 500, so the page is 600 x 1000 and integer
	 * division drops the odd row.
	 */
	public Bitmap createBitmapfromTwoImagePotrate(Bitmap bg, Bitmap topBitmap, int month) {

		int maxWidth = width;
		int maxHeight = (height / 2);

		System.out.println("maxWidth "+maxWidth);
		System.out.println("maxHeight "+maxHeight);

		// Filled white so any part the background does not cover, or the whole page when there is
		// none, shows white.
		Bitmap largeWhiteBitmap = Bitmap.createBitmap(maxWidth,
				(maxHeight + maxHeight), Config.ARGB_4444);

		Canvas canvas1 = new Canvas(largeWhiteBitmap);

		canvas1.drawColor(Color.WHITE);

		if (bg != null) {
			Bitmap scaledBackground;
			try {
				// Stretched to the full page without keeping its aspect ratio; if scaling throws,
				// as it does for a zero width or height, the error is logged and the page stays
				// white underneath.
				scaledBackground = Bitmap.createScaledBitmap(bg, maxWidth,
						(maxHeight + maxHeight), false);
				Bitmap backgroundCopy = Bitmap.createBitmap(scaledBackground, 0, 0, maxWidth,
						(maxHeight + maxHeight), null, true);

				canvas1.drawBitmap(backgroundCopy, 0, 0, new Paint());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		// A transparent layer exactly one half-page in size holds the picture, so the picture is
		// clipped to the top half and can never cover the grid.
		Bitmap bitTop = Bitmap.createBitmap(maxWidth, maxHeight,
				Config.ARGB_4444);
		Canvas canvasTop = new Canvas(bitTop);
		canvasTop.drawColor(Color.TRANSPARENT); // top image is completely transparent

		Bitmap resizedBitmap = ApplicationClass.ScaleDownBitmap(topBitmap,
				maxWidth, maxHeight, true);

		// Centres the scaled picture: a 600 x 400 result in a 600 x 500 half lands at (0, 50).
		canvasTop.drawBitmap(resizedBitmap,
				(maxWidth - resizedBitmap.getWidth()) / 2,
				(maxHeight - resizedBitmap.getHeight()) / 2, null);
		// bitTop is exactly maxWidth x maxHeight, so both offsets are 0 and it fills the top half.
		canvas1.drawBitmap(bitTop, (maxWidth - bitTop.getWidth()) / 2,
				(maxHeight - bitTop.getHeight()) / 2, null);

		// Months 1 to 12 pick their own grid; any other value, including the cover's 0, falls back
		// to the first month's grid.
		int resourcID = R.drawable.calender_portrait1x;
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
			break;
		}
		Bitmap icon1 = BitmapFactory.decodeResource(getResources(), resourcID);
		Bitmap resizedBitmap1 = ApplicationClass.ScaleDownBitmap(icon1,
				maxWidth, maxHeight, true);

		// Adding maxHeight moves the grid into the bottom half and centres it there: a 600 x 300
		// grid in a 500-tall half gets y = 100 + 500 = 600.
		canvas1.drawBitmap(resizedBitmap1,
				(maxWidth - resizedBitmap1.getWidth()) / 2,
				((maxHeight - resizedBitmap1.getHeight()) / 2) + maxHeight, null);

		return largeWhiteBitmap;
	}

	/**
	 * Edit dialog for the cover, page 0: one view for the picture and one for the background, each
	 * preloaded from the model and each starting the single-image picker with its own request
	 * code.
	 */
	private void createDialogForCover() {
		final Dialog dialog = new Dialog(CalendarPotrate.this, R.style.PauseDialog);
		dialog.setContentView(R.layout.dialog_cal_coverpage_p);

		ImageView rel1 = (ImageView) dialog.findViewById(R.id.relativeMainInner_cover);

		rel1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Remembered so onActivityResult shows the picked image in the view that asked for
				// it.
				currenImageView = (ImageView) v;
				startActivityForResult(new Intent(CalendarPotrate.this,
						MultiPhotoSelectActivity.class).putExtra(
						"ISFORSIGLEIMAGE", true), REQ_CODE_FOR_COVER);
			}
		});

		ImageView rel1_bg = (ImageView) dialog.findViewById(R.id.relativeMain);

		rel1_bg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currenImageView = (ImageView) v;
				startActivityForResult(new Intent(CalendarPotrate.this,
						MultiPhotoSelectActivity.class).putExtra(
						"ISFORSIGLEIMAGE", true), REQ_CODE_FOR_COVER_BG);
			}
		});

		if (pagePojoCalList.get(0).getTop_image_path() != null) {
			rel1.setImageBitmap(ApplicationClass.decodeFile(
					new File(pagePojoCalList.get(0).getTop_image_path()), 400));

		}
		if (pagePojoCalList.get(0).getBg_path() != null) {
			rel1_bg.setImageBitmap(ApplicationClass.decodeFile(
					new File(pagePojoCalList.get(0).getBg_path()), 400));

		}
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
	 * Edit dialog for month page pos: the background view and the picture view start the picker
	 * with REQ_CODE_FOR_BACKGROUND and REQ_CODE_FOR_PAGE, and a third view previews the month's
	 * grid.
	 */
	private void createDialogForPage(int pos) {
		final Dialog dialog = new Dialog(CalendarPotrate.this, R.style.PauseDialog);
		dialog.setContentView(R.layout.dialog_cal_all_page_p);

		ImageView rel1 = (ImageView) dialog.findViewById(R.id.relativeMain);

		rel1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currenImageView = (ImageView) v;
				startActivityForResult(new Intent(CalendarPotrate.this,
						MultiPhotoSelectActivity.class).putExtra(
						"ISFORSIGLEIMAGE", true), REQ_CODE_FOR_BACKGROUND);
			}
		});
		if (pagePojoCalList.get(pos).getBg_path() != null) {
			rel1.setImageBitmap(ApplicationClass.decodeFile(new File(
					pagePojoCalList.get(pos).getBg_path()), 400));

		}

		ImageView imageView1 = (ImageView) dialog.findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currenImageView = (ImageView) v;
				startActivityForResult(new Intent(CalendarPotrate.this,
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

		// Same month-to-drawable mapping as createBitmapfromTwoImagePotrate, so the preview
		// matches the grid on the rendered page; here the drawable is shown unscaled.
		int resourcID = R.drawable.calender_portrait1x;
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
			break;
		}

		Bitmap icon1 = BitmapFactory.decodeResource(getResources(), resourcID);
		imageView2.setImageBitmap(icon1);
		dialog.show();
	}

	/**
	 * Each branch stores the picked path in the model and rebuilds only the affected page bitmap.
	 * It then hands that bitmap to the curl view as mForeground and redraws. Any request code not
	 * matched earlier, which includes REQ_CODE_FOR_PAGE, reaches the last branch and sets a month
	 * page's top image. A pick that reaches an activity recreated while the picker was open comes
	 * before its pages are built: it only changes the calendar, which the loading task then draws.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The picker returns its paths under SELECTEDLIST; only the first entry is used by
			// every branch.
			ArrayList<String> selectedItems = data.getStringArrayListExtra("SELECTEDLIST");
			if (selectedItems.size() > 0) {
				System.out.println("selectedItems.get(0) " + selectedItems.get(0));
			}
			if (requestCode == REQ_CODE_FOR_COVER) {
				System.out.println("REQ_CODE_FOR_COVER");
				// The cover dialog only opens when currentPage is 0, so this sets the cover's
				// picture; the rest of the branch reads page 0 directly.
				pagePojoCalList.get(currentPage).setTop_image_path(selectedItems.get(0));
				calObj.setPageList(pagePojoCalList);
				Bitmap background = null;
				if (pagePojoCalList.get(0).getBg_path() != null) {
					background = ApplicationClass.decodeFile(new File(pagePojoCalList.get(0).getBg_path()), 400);
				}
				Bitmap b = ApplicationClass.decodeFile(new File(pagePojoCalList.get(0).getTop_image_path()), 400);
				if (b != null && pageCurlView != null) {
					Bitmap bm = ApplicationClass.createBitmapSingleImageCalender(width, height, background, b,
							false, CalendarPotrate.this);
					bitmapList.set(0, bm);
					currenImageView.setImageBitmap(b);
					pageCurlView.mForeground = bitmapList.get(0);
					pageCurlView.FlipAnimationStep();
					pageCurlView.invalidate();
					System.out.println("333 " + bm);
				}
			} else if (requestCode == REQ_CODE_FOR_COVER_BG) {
				pagePojoCalList.get(currentPage).setBg_path(selectedItems.get(0));
				calObj.setPageList(pagePojoCalList);
				Bitmap background = null;
				if (pagePojoCalList.get(0).getBg_path() != null) {
					background = ApplicationClass.decodeFile(new File(pagePojoCalList.get(0).getBg_path()), 400);
				}
				// The preview shows the new background even before the curl view exists; the curl
				// page itself is rebuilt only when the cover also has a picture, because the cover
				// layout is drawn only with one.
				if (currenImageView != null) {
					currenImageView.setImageBitmap(background);
				}
				Bitmap b = null;
				if (pagePojoCalList.get(0).getTop_image_path() != null) {
					b = ApplicationClass.decodeFile(new File(pagePojoCalList.get(0).getTop_image_path()), 400);
				}
				if (b != null && pageCurlView != null) {
					Bitmap bm = ApplicationClass.createBitmapSingleImageCalender(width, height, background, b,
							false, CalendarPotrate.this);
					bitmapList.set(0, bm);
					pageCurlView.mForeground = bitmapList.get(0);
					pageCurlView.FlipAnimationStep();
					pageCurlView.invalidate();
					System.out.println("333 " + bm);
				}
			} else if (requestCode == REQ_CODE_FOR_BACKGROUND) {
				pagePojoCalList.get(currentPage).setBg_path(selectedItems.get(0));
				calObj.setPageList(pagePojoCalList);
				// Decoded without a null check on the path, since the branch has just set it from
				// the pick.
				Bitmap background = ApplicationClass.decodeFile(
						new File(pagePojoCalList.get(currentPage).getBg_path()), 400);
				Bitmap b = null;
				if (pagePojoCalList.get(currentPage).getTop_image_path() != null) {
					b = ApplicationClass.decodeFile(
							new File(pagePojoCalList.get(currentPage).getTop_image_path()), 400);
				}
				// A page without a picture is not re-rendered here; its new background still goes
				// into the model and the file and appears when the pages are next built.
				if (b != null && pageCurlView != null) {
					// A background that can't be decoded leaves the preview as it was, and the page
					// is drawn without one.
					if (background != null) {
						try {
							// The preview gets the background stretched to the whole container
							// size, not to the half-page used on the rendered page.
							Bitmap scaledBackground = Bitmap.createScaledBitmap(background, width, height, false);
							Bitmap backgroundCopy = Bitmap.createBitmap(scaledBackground, 0, 0, width, height, null, true);
							currenImageView.setImageBitmap(backgroundCopy);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
					Bitmap bm = createBitmapfromTwoImagePotrate(background, b, currentPage);
					bitmapList.set(currentPage, bm);
					pageCurlView.mForeground = bitmapList.get(currentPage);
					pageCurlView.FlipAnimationStep();
					pageCurlView.invalidate();
				}
				
			} else {
				pagePojoCalList.get(currentPage).setTop_image_path(selectedItems.get(0));
				calObj.setPageList(pagePojoCalList);
				
				// Decodes the picked file directly; if it does not decode, the path is still
				// stored and saved, but the page and the preview keep their old images.
				Bitmap bitmapTopImage = ApplicationClass.decodeFile(new File(selectedItems.get(0)), 400);
				if (bitmapTopImage != null && pageCurlView != null) {
					System.out.println("111");
					Bitmap background = null;
					if (pagePojoCalList.get(currentPage).getBg_path() != null) {
						background = ApplicationClass.decodeFile(new File(pagePojoCalList.get(currentPage).getBg_path()), 400);
					}
					if(bitmapTopImage!=null){
						bitmapList.set(currentPage, createBitmapfromTwoImagePotrate(background, bitmapTopImage, currentPage));
						currenImageView.setImageBitmap(ApplicationClass.decodeFile(
								new File(pagePojoCalList.get(currentPage).getTop_image_path()), 400));
					}
					pageCurlView.mForeground = bitmapList.get(currentPage);
					pageCurlView.FlipAnimationStep();
					pageCurlView.invalidate();
				}
			}
			// Runs after every successful pick: the calendar is written to its file and put back
			// into this activity's intent, so the CALOBJ extra that onCreate reads carries the
			// edit.
			String calString = new Gson().toJson(calObj);
			new ConstantFile1().writeFileOfCalendar(calString, CalendarPotrate.this, true, calObj.getFileName());
			getIntent().putExtra("CALOBJ", calString);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cleared first so a loading task finishing after this point skips attaching its view and
		// hint.
		isEverthingIsOk = false;
		String calString = new Gson().toJson(calObj);
		new ConstantFile1().writeFileOfCalendar(calString, CalendarPotrate.this, true, calObj.getFileName());
		getIntent().putExtra("CALOBJ", calString);
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The only state kept across recreation; the page bitmaps are rebuilt from the calendar in
		// CALOBJ.
		outState.putInt("currentPage", currentPage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton_carosel:
			// dashboardActivity is a static reference; finishing it as well as this activity
			// closes both screens.
			if (DashBoardActivity.dashboardActivity != null) {
				DashBoardActivity.dashboardActivity.finish();
			}
			finish();
			break;
		case R.id.imageButton_home:
			finish();
			break;
		case R.id.imageButton_edit:
			ApplicationClass.logEntry(ApplicationClass.uniqueDate, "User Editing Book");
			AlertDialog.Builder alert1 = new AlertDialog.Builder(this);
			alert1.setTitle(R.string.app_name);
			alert1.setMessage(R.string.editdialogmsg);
			alert1.setPositiveButton("Ok", null);
			alert1.create().show();

			break;
		}

	}

	/**
	 * Fills the SOAP template: MYACTION becomes the UploadMessageGet element and MYBODY an empty
	 * country element. replaceAll treats both placeholders as regular expressions, which matches
	 * literally here because they contain only letters. taskId comes back in onTaskComplete and
	 * decides what follows the reply.
	 */
	private void getUploadMsg(int taskId) {
		String envelop = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <SOAP-ENV:Envelope xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"   xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"> <SOAP-ENV:Body>  <MYACTION xmlns=\"http://tempuri.org/\">   MYBODY    </MYACTION>  </SOAP-ENV:Body> </SOAP-ENV:Envelope>";
		envelop = envelop.replaceAll("MYACTION", "UploadMessageGet");
		String body = "<country></country>\n";
		envelop = envelop.replaceAll("MYBODY", body);
		new CustomAsynTaskXMLPOST(this, taskId,
				"",
				"http://upload-service.example/AppWebService/UploadService.svc?wsdl", envelop,
				"UploadMessageGet", true).execute("");

	}

	@Override
	public void onTaskComplete(String result, int taskId) {
		// Both task ids parse the reply the same way: namespace processing off, the UTF-8 bytes
		// read from the root start tag, and ReadXml extracting the UploadMessageGetResult text
		// into ApplicationClass. Parse and read errors are only logged, which leaves the previous
		// message in place.
		XmlPullParser parser = Xml.newPullParser();
		if (taskId == 1 && result != "Exception") {
			try {
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
						false);
				InputStream in = new ByteArrayInputStream(
						result.getBytes("UTF-8"));
				parser.setInput(in, null);
				parser.nextTag();
				ApplicationClass.Upload_message_for_dialog = new ReadXml().getmsg(parser,
						"UploadMessageGetResult");
			} catch (XmlPullParserException e) {
				System.out.println("e msg " + e.getMessage());
				e.printStackTrace();
			} catch (IOException e1) {
				System.out.println("e1 msg " + e1.getMessage());
				e1.printStackTrace();
			}
		}
		if (taskId == 2 && result != "Exception") {
			try {
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
						false);
				InputStream in = new ByteArrayInputStream(
						result.getBytes("UTF-8"));
				parser.setInput(in, null);
				parser.nextTag();
				ApplicationClass.Upload_message_for_dialog = new ReadXml().getmsg(parser,
						"UploadMessageGetResult");
				// Task 2 came from a tap on the bottom bar; it only stores the message and asks
				// the user to tap again, rather than opening the email screen itself.
				Toast.makeText(getApplicationContext(), "Please try again.",
						Toast.LENGTH_LONG).show();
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
