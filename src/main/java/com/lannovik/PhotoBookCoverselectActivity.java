/*
 * Lets the user pick a photo-book cover from a coverflow carousel, portrait or landscape as set by
 * the "POS" extra, and then opens the page-curl book viewer, passing the book data along as JSON.
 * onCreate decodes the BookPOJO, sizes the carousel from the screen, and coverFlowPotrate fills it
 * and routes touches to a gesture detector. A double tap stores the chosen cover index in the book
 * and adjusts its cover text. For the first cover, when a download check asks for it,
 * imageDownloadTask posts a SOAP request, parses image URLs from the reply and passes them to
 * dowmloadImagesTask, which refreshes two storage folders before opening the viewer. typePos,
 * bookpojo and the dirBG/dirImage fields are shared across these steps.
 */
package com.lannovik;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lannovik.coverflow1.CoverFlowNEW;
import com.lannovik.coverflow1.ReflectingImageAdapterNEW;
import com.lannovik.coverflow1.ResourceImageAdapterNEW;
import com.lannovik.pagecurl.CurlActivity;
import com.lannovik.pagecurl.CurlActivityLandscapeBook;
import com.lannovik.parser.ReadXml;
import com.lannovik.pojo.BookPOJO;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PhotoBookCoverselectActivity extends Activity implements
		OnClickListener {
	/**
	 * The selected position here, taken modulo the length of the active cover list, gives the
	 * cover index used by the skip button and the double tap.
	 */
	CoverFlowNEW coverflow_coverSelect;
	/**
	 * 0 selects the portrait covers and 1 the landscape covers; any other value leaves the
	 * carousel with no adapter.
	 */
	int typePos;
	/**
	 * Storage path from the "COVERPATH" extra, handed to the cover adapter.
	 */
	String sdcardPathOfCoverImage;
	TextView textView_specialLove;
	/**
	 * Decoded once in onCreate, changed by the double tap, and serialized again for each viewer
	 * launch.
	 */
	BookPOJO bookpojo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_book_coverselect);
		bookpojo = new Gson().fromJson(
				getIntent().getStringExtra("BOOKPOJO"), BookPOJO.class);
		textView_specialLove = (TextView) findViewById(R.id.textView_specialLove);
		// The skip button stays hidden unless the caller sets "SKIPENABLE"; INVISIBLE keeps its
		// space in the layout, unlike GONE.
		boolean skipEnable = getIntent().getBooleanExtra("SKIPENABLE", false);
		Button button_skip = (Button) findViewById(R.id.button_skip);
		if (skipEnable) {
			button_skip.setVisibility(View.VISIBLE);
		} else {
			button_skip.setVisibility(View.INVISIBLE);
		}
		button_skip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Skipping opens the viewer without setting the back position or the cover text;
				// pos is only printed here.
				if (typePos == 0) {
					int pos = coverflow_coverSelect.getSelectedItemPosition()
							% ConstantsUtil.PHOTOBOOK_POTRATE_COVERLIST.length;
					System.out.println("pos " + pos);
					startActivity(new Intent(PhotoBookCoverselectActivity.this,
							CurlActivity.class).putExtra("BOOKPOJO",
							new Gson().toJson(bookpojo)));
					finish();
				} else if (typePos == 1) {
					int pos = coverflow_coverSelect.getSelectedItemPosition()
							% ConstantsUtil.PHOTOBOOK_LAND_COVERLIST.length;
					System.out.println("pos df " + pos);
					startActivity((new Intent(
							PhotoBookCoverselectActivity.this,
							CurlActivityLandscapeBook.class)).putExtra(
							"BOOKPOJO", new Gson().toJson(bookpojo)));
					finish();
				}
			}
		});
		ImageButton imageButton_carosel_home = (ImageButton) findViewById(R.id.imageButton_carosel_home);
		imageButton_carosel_home.setOnClickListener(this);
		ImageButton imageButton_home = (ImageButton) findViewById(R.id.imageButton_home);
		imageButton_home.setOnClickListener(this);
		// The info overlay shows on every start and hides for good on its first tap.
		final ImageView imageView_coverInfo = (ImageView) findViewById(R.id.imageView_coverInfo);
		imageView_coverInfo.setVisibility(View.VISIBLE);
		imageView_coverInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageView_coverInfo.setVisibility(View.GONE);
			}
		});
		Display display = getWindowManager().getDefaultDisplay();

		Point size = new Point();

		display.getSize(size);
		// The screen size goes into shared static fields, which the sizing code below then reads.
		ConstantsUtil.screenWidth = size.x;
		ConstantsUtil.screenHeight = size.y;

		coverflow_coverSelect = (CoverFlowNEW) findViewById(R.id.coverflow_coverSelect);
		typePos = getIntent().getIntExtra("POS", 0);
		sdcardPathOfCoverImage = getIntent().getStringExtra("COVERPATH");

		System.out.println("PhotoBookCoverselectActivity.onCreate()");
		System.out.println("width " + ConstantsUtil.screenWidth);
		System.out.println("height  " + ConstantsUtil.screenHeight);

		System.out.println("width  " + ConstantsUtil.screenWidth);
		System.out.println("width " + ConstantsUtil.screenWidth);
		System.out.println("width 0.48 "
				+ (ConstantsUtil.screenWidth * 0.48));
		System.out.println("width 0.63 "
				+ (ConstantsUtil.screenWidth * 0.63));

		System.out.println("Height 0.48 "
				+ (ConstantsUtil.screenHeight * 0.48));
		System.out.println("Height 0.63 "
				+ (ConstantsUtil.screenHeight * 0.63));
		System.out.println("typePos " + typePos);
		// Portrait sizes come from the width alone: at 1080 px wide the image is 756 tall and 594
		// wide, with spacing -162, so neighbouring covers overlap. Landscape sizes use both sides:
		// at 1080x1920 the image is 540 tall and about 806 wide, with spacing -288.
		switch (typePos) {
		case 0:
			ConstantsUtil.islandscapeCoverflow = false;
			coverflow_coverSelect
					.setImageHeight((float) (ConstantsUtil.screenWidth * 0.7));
			coverflow_coverSelect
					.setImageWidth((float) (ConstantsUtil.screenWidth * 0.55));

			System.out.println("00000");

			coverflow_coverSelect
					.setSpacing((int) (-ConstantsUtil.screenWidth * 0.15));
			// Both cases call the same setup method, which picks the cover list from typePos.
			coverFlowPotrate();
			break;
		case 1:
			ConstantsUtil.islandscapeCoverflow = true;
			coverflow_coverSelect
					.setImageHeight((float) (ConstantsUtil.screenWidth * 0.5));
			coverflow_coverSelect.setImageWidth((float) (ConstantsUtil.screenHeight * 0.42));

			coverflow_coverSelect
					.setSpacing((int) (-ConstantsUtil.screenHeight * 0.15));
			System.out.println("1111");
			coverFlowPotrate();
			break;
		default:
			break;
		}
		// Shows the special text only while cover index 0 is centred; the index is taken modulo
		// the portrait list length.
		coverflow_coverSelect
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						int pos = coverflow_coverSelect
								.getSelectedItemPosition()
								% ConstantsUtil.PHOTOBOOK_POTRATE_COVERLIST.length;
						if (pos == 0) {
							textView_specialLove.setVisibility(View.VISIBLE);
						} else {
							textView_specialLove.setVisibility(View.INVISIBLE);
						}
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		System.out.println("Height "
				+ coverflow_coverSelect.getImageHeight());
		System.out.println("width "
				+ coverflow_coverSelect.getImageWidth());
	}

	/**
	 * Sets the carousel animation and reflection options, attaches the adapter for the current
	 * orientation, centres the selection and routes touches to MyGestureDetector.
	 */
	private void coverFlowPotrate() {
		coverflow_coverSelect.setAnimationDuration(1000);
		coverflow_coverSelect.setImageReflectionRatio(0.5f);
		coverflow_coverSelect.setWithReflection(false);

		boolean reflect = false;
		BaseAdapter coverImageAdapter = null;

		// Chooses the portrait or landscape cover list; when typePos is neither 0 nor 1 the
		// adapter stays null.
		if (typePos == 0) {
			if (reflect) {
				coverImageAdapter = new ReflectingImageAdapterNEW(
						new ResourceImageAdapterNEW(this,
								ConstantsUtil.PHOTOBOOK_POTRATE_COVERLIST,
								sdcardPathOfCoverImage),
						ConstantsUtil.PHOTOBOOK_POTRATE_COVERLIST);

			} else {
				coverImageAdapter = new ResourceImageAdapterNEW(this,
						ConstantsUtil.PHOTOBOOK_POTRATE_COVERLIST,
						sdcardPathOfCoverImage);
			}
		} else if (typePos == 1) {
			if (reflect) {
				coverImageAdapter = new ReflectingImageAdapterNEW(
						new ResourceImageAdapterNEW(this,
								ConstantsUtil.PHOTOBOOK_LAND_COVERLIST,
								sdcardPathOfCoverImage),
						ConstantsUtil.PHOTOBOOK_LAND_COVERLIST);

			} else {
				coverImageAdapter = new ResourceImageAdapterNEW(this,
						ConstantsUtil.PHOTOBOOK_LAND_COVERLIST,
						sdcardPathOfCoverImage);
			}
		}

		coverflow_coverSelect.setAdapter(coverImageAdapter);

		// Starts on the middle item by integer division, so a count of 5 selects index 2.
		coverflow_coverSelect.setSelection(
				coverflow_coverSelect.getCount() / 2, true);

		// The detector is created once per listener; its onDoubleTap is what confirms a cover.
		coverflow_coverSelect.setOnTouchListener(new OnTouchListener() {

			GestureDetector gestureDetector = new GestureDetector(
					new MyGestureDetector(
							PhotoBookCoverselectActivity.this));

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Reads the default display and returns its width in pixels.
	 */
	private int Resolution() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int y = size.y;
		return width;
	}

	/**
	 * Both home buttons close this screen; the carousel home button also finishes the dashboard
	 * through its static reference when that reference is set.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton_home:
			finish();
			break;
		case R.id.imageButton_carosel_home:
			finish();
			if (DashBoardActivity.dashboardActivity != null) {
				DashBoardActivity.dashboardActivity.finish();

			}
			break;
		}
	}

	/**
	 * Holds the request built by imageDownloadTask, which its background task then reads.
	 */
	String tempBody = "";

	/**
	 * Builds a SOAP envelope by replacing the MYACTION and MYBODY placeholders, posts it off the
	 * UI thread, and passes the parsed image URLs to dowmloadImagesTask. Product id 1 asks for
	 * portrait images and 2 for landscape.
	 */
	private void imageDownloadTask(final boolean isPotrate) {
		tempBody = "";
		tempBody = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> "
				+ "<SOAP-ENV:Envelope "
				+ "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"   "
				+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
				+ "xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" "
				+ "SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" "
				+ "xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"> "
				+ "<SOAP-ENV:Body>  "
				+ "<MYACTION xmlns=\"http://tempuri.org/\">   MYBODY    </MYACTION>"
				+ "  </SOAP-ENV:Body>" + " </SOAP-ENV:Envelope>";

		/*
		 * Operation name
		 */
		tempBody = tempBody.replaceAll("MYACTION", "GetThemeImages");
		String insertBody = "";
		if (isPotrate) {
			insertBody = "<appName>68photobooks</appName>\n"
					+ "<productId>1</productId>\n";
		} else {
			insertBody = "<appName>68photobooks</appName>\n"
					+ "<productId>2</productId>\n";

		}

		// replaceAll treats "$" and "\" in the replacement specially; insertBody contains neither,
		// so it goes in literally.
		tempBody = tempBody.replaceAll("MYBODY", insertBody);
		// Runs on the thread-pool executor, so it does not wait behind other AsyncTasks on the
		// default serial executor.
		new AsyncTask<String, Integer, String>() {
			ProgressDialog pd;

			protected void onPreExecute() {
				pd = ProgressDialog.show(PhotoBookCoverselectActivity.this, "",
						"Loading...");
			}

			@Override
			protected String doInBackground(String... params) {
				WebAPIRequest api = new WebAPIRequest();

				return api
						.performPostwithXML(
								"http://service.example/AppWebService/ThemeService.svc?wsdl",
								tempBody, "GetThemeImages");
			}

			// Runs on the UI thread. The dialog is dismissed first, so on a parse error the user
			// simply stays on this screen and no viewer opens; the error is only printed.
			protected void onPostExecute(final String result) {
				pd.dismiss();
				System.out.println("A Res  " + result);
				XmlPullParser parser;
				parser = Xml.newPullParser();

				if (result != "Exception") {
					try {
						// Namespace processing is off, so prefixed element names such as
						// SOAP-ENV:Body are matched as plain text.
						parser.setFeature(
								XmlPullParser.FEATURE_PROCESS_NAMESPACES,
								false);

						InputStream in = new ByteArrayInputStream(
								result.getBytes("UTF-8"));
						parser.setInput(in, null);
						// Moves to the first start tag, the envelope, before ReadXml walks down to
						// the "GetThemeImagesResult" element.
						parser.nextTag();

						ArrayList<String> st = new ReadXml().getImages(parser,
								"GetThemeImagesResult");
						System.out
								.println("PhotoBookCoverselectActivity.imageDownloadTask()");
						System.out.println("st " + st);
						dowmloadImagesTask(st, isPotrate);
					} catch (XmlPullParserException e) {
						System.out.println("e msg " + e.getMessage());
						e.printStackTrace();
					} catch (IOException e1) {
						System.out.println("e1 msg " + e1.getMessage());
						e1.printStackTrace();
					}
				}

			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

	}

	/**
	 * Runs on the UI thread before its task starts. It picks the portrait (pBG, pimages) or
	 * landscape (LBG, Limages) folders under a hidden folder on external storage, empties and
	 * recreates them, then downloads each URL into one of them.
	 */
	private void dowmloadImagesTask(final ArrayList<String> st,
			final boolean isPotrate) {

		File root = Environment.getExternalStorageDirectory();

		// delete all the old files from the dir

		if (isPotrate) {
			dirBG = new File(root.getAbsolutePath() + "/.68photobook/" + "pBG");
		} else {
			dirBG = new File(root.getAbsolutePath() + "/.68photobook/" + "LBG");
		}

		if (isPotrate) {
			dirImage = new File(root.getAbsolutePath() + "/.68photobook/"
					+ "pimages");
		} else {
			dirImage = new File(root.getAbsolutePath() + "/.68photobook/"
					+ "Limages");
		}
		// Creating the folders first means list() below has a directory to read, even on the first
		// run.
		dirBG.mkdirs();
		dirImage.mkdirs();

		String[] myFiles = dirBG.list();
		for (int i = 0; i < myFiles.length; i++) {
			File myFile = new File(dirBG, myFiles[i]);
			myFile.delete();

		}
		// Deleting and recreating each folder guarantees that no image from an earlier theme is
		// left behind.
		dirBG.delete();
		String[] myFilesImg = dirImage.list();
		for (int i = 0; i < myFilesImg.length; i++) {
			File myFile = new File(dirImage, myFilesImg[i]);
			myFile.delete();
		}
		dirImage.delete();
		dirBG.mkdirs();
		dirImage.mkdirs();

		// Uses execute, so it runs on the default serial executor.
		new AsyncTask<String, Integer, String>() {

			// Progress Dialog

			ProgressDialog pd;
			// Set when a download fails.
			boolean failed;

			protected void onPreExecute() {
				pd = ProgressDialog.show(PhotoBookCoverselectActivity.this, "",
						"Loading... 0/" + st.size());
			}

			@Override
			protected String doInBackground(String... params) {

				for (int i = 0; i < st.size(); i++) {

					// Each URL is handled on its own. Any exception skips that file, possibly
					// leaving a ".temp" behind, marks the download failed, and the loop moves on
					// to the next URL.
					try {
						URL url = new URL(st.get(i));

						URLConnection conexion = url.openConnection();
						conexion.connect();
						// The content length is only logged.
						int lenghtOfFile = conexion.getContentLength();
						Log.d("ANDRO_ASYNC",
								"Lenght of file: " + lenghtOfFile);

						InputStream input = new BufferedInputStream(
								url.openStream());

						String urlstr = url.toString();
						// The file name is everything after the last '/', so
						// ".../cover_background.jpg" gives "cover_background.jpg"; names
						// containing "background" go to the background folder and all others to
						// the image folder.
						String fileName = urlstr.substring(urlstr
								.lastIndexOf('/') + 1);

						// download into a ".temp" file first, renamed once complete
						File file;
						OutputStream output;
						if (fileName.contains("background")) {
							file = new File(dirBG, fileName + ".temp");
							output = new FileOutputStream(file);
						} else {
							file = new File(dirImage, fileName + ".temp");
							output = new FileOutputStream(file);
						}
						byte data[] = new byte[1024];

						long total = 0;

						int count;

						while ((count = input.read(data)) != -1) {
							total += count;
							output.write(data, 0, count);
						}
						output.flush();

						output.close();
						input.close();
						if (fileName.contains("background")) {
							File to = new File(dirBG, fileName);
							// Renaming only after the copy is closed means a file carries its
							// final name only once it is complete.
							file.renameTo(to);
						} else {
							File to = new File(dirImage, fileName);
							file.renameTo(to);
						}
						
						// Reports the zero-based index of the URL that just finished;
						// onProgressUpdate shows it over the total count.
						publishProgress(i);

					} catch (Exception e) {
						e.printStackTrace();
						failed = true;
					}
				}

				return null;
			}

			protected void onProgressUpdate(Integer... values) {

				pd.setMessage("Loading... " + values[0] + "/"
						+ st.size());
			}

			@Override
			protected void onPostExecute(String result) {

				// Dismiss the progress dialog
				pd.dismiss();

				// The time is recorded only when every download succeeded, so that a failed one
				// is tried again next time.
				if (!failed) {
					ConstantFile1.saveTimePrefrence(
							PhotoBookCoverselectActivity.this, isPotrate);
				}
				// Recomputes the same folder paths that dowmloadImagesTask used.
				File root = Environment.getExternalStorageDirectory();

				// delete the leftover incomplete ".temp" files from the dirs

				if (isPotrate) {
					dirBG = new File(root.getAbsolutePath() + "/.68photobook/"
							+ "pBG");
				} else {
					dirBG = new File(root.getAbsolutePath() + "/.68photobook/"
							+ "LBG");
				}

				if (isPotrate) {
					dirImage = new File(root.getAbsolutePath()
							+ "/.68photobook/" + "pimages");
				} else {
					dirImage = new File(root.getAbsolutePath()
							+ "/.68photobook/" + "Limages");
				}
				dirBG.mkdirs();
				dirImage.mkdirs();

				// Deletes only the ".temp" files, so completed downloads stay in place.
				String[] myFiles = dirBG.list();
				for (int i = 0; i < myFiles.length; i++) {
					File myFile = new File(dirBG, myFiles[i]);
					String path = myFile.getAbsolutePath();
					System.out.println("path" + path);
					if (path.endsWith(".temp")) {
						myFile.delete();

					}

				}

				String[] myFilesImg = dirImage.list();
				for (int i = 0; i < myFilesImg.length; i++) {
					File myFile = new File(dirImage, myFilesImg[i]);
					String path = myFile.getAbsolutePath();
					System.out.println("path" + path);
					if (path.endsWith(".temp")) {
						myFile.delete();

					}
				}
				// Opens the viewer that matches the orientation of the download; finish removes
				// this screen from the back stack.
				if (isPotrate) {
					startActivity(new Intent(PhotoBookCoverselectActivity.this,
							CurlActivity.class).putExtra("BOOKPOJO",
							new Gson().toJson(bookpojo)));
					finish();
				} else {
					startActivity((new Intent(
							PhotoBookCoverselectActivity.this,
							CurlActivityLandscapeBook.class)).putExtra(
							"BOOKPOJO", new Gson().toJson(bookpojo)));
					finish();
				}
			}

		}.execute("");

	}

	/**
	 * Set by dowmloadImagesTask and set again in its onPostExecute.
	 */
	private File	dirBG, dirImage;

	/**
	 * Inner gesture listener that reads the activity's typePos, carousel and bookpojo; only the
	 * double tap changes state or leaves the screen.
	 */
	public class MyGestureDetector extends SimpleOnGestureListener {

		public String	phno;
		public Context	context;

		public MyGestureDetector(Context con) {
			context = con;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			System.out.println("in single tap up");
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			System.out.println("in Double tap");

			// The cover index is the selected position modulo the list length: position 7 with 5
			// covers gives index 2, which is stored as the back position and logged as "Cover
			// Type3 Selected".
			if (typePos == 0) {
				int pos = coverflow_coverSelect.getSelectedItemPosition()
						% ConstantsUtil.PHOTOBOOK_POTRATE_COVERLIST.length;
				bookpojo.setBackPOS(pos);
				System.out.println("pos " + pos);
				ApplicationClass.logEntry(
						ApplicationClass.uniqueDate,
						("Cover Type" + (pos + 1) + " Selected"));
				// Cover 0 swaps the default cover text for the dynamic text; other covers swap it
				// back. Text that matches neither, ignoring case, is left as it is.
				if (pos == 0) {
					boolean isNeedTodownload = ConstantFile1
							.checkDownloadRequire(
									PhotoBookCoverselectActivity.this, true);

					if (bookpojo.getCoverText().equalsIgnoreCase(
							ApplicationClass.COVER_TEXT)) {
						bookpojo.setCoverText(ApplicationClass.DYNAMIC_COVER_TEXT);
					}

					// When a download is needed, the download chain opens the viewer itself, so
					// this screen stays open until it finishes.
					if (isNeedTodownload) {
						imageDownloadTask(true);
					} else {
						startActivity(new Intent(
								PhotoBookCoverselectActivity.this,
								CurlActivity.class).putExtra("BOOKPOJO",
								new Gson().toJson(bookpojo)));
						finish();
					}
				} else {
					if (bookpojo.getCoverText().equalsIgnoreCase(
							ApplicationClass.DYNAMIC_COVER_TEXT)) {
						bookpojo.setCoverText(ApplicationClass.COVER_TEXT);
					}
					startActivity(new Intent(PhotoBookCoverselectActivity.this,
							CurlActivity.class).putExtra("BOOKPOJO",
							new Gson().toJson(bookpojo)));
					finish();
				}

			} else if (typePos == 1) {
				int pos = coverflow_coverSelect.getSelectedItemPosition()
						% ConstantsUtil.PHOTOBOOK_LAND_COVERLIST.length;
				bookpojo.setBackPOS(pos);
				ApplicationClass.logEntry(
						ApplicationClass.uniqueDate,
						("Cover Type" + (pos + 1) + " Selected"));
				System.out.println("pos df " + pos);
				// Same flow as portrait, except the download check here runs after the cover text
				// is set, and false selects the landscape folders.
				if (pos == 0) {
					if (bookpojo.getCoverText().equalsIgnoreCase(
							ApplicationClass.COVER_TEXT)) {
						bookpojo.setCoverText(ApplicationClass.DYNAMIC_COVER_TEXT);
					}
					boolean isNeedTodownload = ConstantFile1
							.checkDownloadRequire(
									PhotoBookCoverselectActivity.this, false);
					if (isNeedTodownload) {
						imageDownloadTask(false);
					} else {
						startActivity((new Intent(
								PhotoBookCoverselectActivity.this,
								CurlActivityLandscapeBook.class)).putExtra(
										"BOOKPOJO",
										new Gson().toJson(bookpojo)));
						finish();

					}
				} else {
					if (bookpojo.getCoverText().equalsIgnoreCase(
							ApplicationClass.DYNAMIC_COVER_TEXT)) {
						bookpojo.setCoverText(ApplicationClass.COVER_TEXT);
					}
					startActivity((new Intent(
							PhotoBookCoverselectActivity.this,
							CurlActivityLandscapeBook.class)).putExtra(
									"BOOKPOJO",
									new Gson().toJson(bookpojo)));
					finish();
				}
			}

			// Returns true so the double tap counts as handled.
			return true;
		}

	}

}
