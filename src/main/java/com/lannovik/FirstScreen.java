/*
 * Product selector screen: a carousel of product images with a caption fetched from a SOAP web
 * service. onCreate sends two asynchronous requests, task ids 101 and 102 for product ids 1 and 3,
 * whose replies come back through onTaskComplete and fill text1 and text2. The caption shown
 * depends on the selected carousel slot: slots 0 and 1 use text1, all others text2. onCreate also
 * clears zip files, loads the saved email into ApplicationClass.MYEMAILID and sizes the carousel
 * from the screen, and tapping an item opens DashBoardActivity with its slot index.
 */
package com.lannovik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannovik.coverflow.CoverFlow;
import com.lannovik.coverflow.ReflectingImageAdapter;
import com.lannovik.coverflow.ResourceImageAdapter;
import com.lannovik.db.DatabaseHelper;
import com.lannovik.parser.ReadXml;
import com.lannovik.task.AsyncTaskCompleteListener;
import com.lannovik.task.CustomAsynTaskXMLPOST;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FirstScreen extends Activity implements AsyncTaskCompleteListener {
	/**
	 * Info overlay, hidden when tapped and shown again on every resume.
	 */
	ImageView imageView_info;
	CoverFlow reflectingCoverFlow;
	/**
	 * Uptime in milliseconds of the last accepted carousel tap; it starts at 0, so the first tap
	 * always passes the one-second check.
	 */
	long mLastClickTime;
	TextView textView_text;
	/**
	 * Captions for slots 0–1 and for the other slots; both stay empty until their service reply is
	 * parsed.
	 */
	String text1 = "", text2 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_screen);
		textView_text = (TextView) findViewById(R.id.textView_text);
		ApplicationClass.logEntry(ApplicationClass.uniqueDate, "Product Selector Screen Shown");
		DatabaseHelper dataB = new DatabaseHelper(FirstScreen.this);
		// The result of the database check is only logged; the screen continues either way.
		if (dataB.checkdatabase()) {
			Log.v("FirstScreen", " App Folder Database Created.");
		}
		// SOAP envelope template whose MYACTION and MYBODY placeholders are replaced below with
		// the operation name and its parameters.
		String body11 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ " <SOAP-ENV:Envelope xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
				+ "  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
				+ "xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" "
				+ "SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" "
				+ "xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">" + " <SOAP-ENV:Body> "
				+ " <MYACTION xmlns=\"http://tempuri.org/\"> "
				+ "  MYBODY  " + "  </MYACTION> "
				+ " </SOAP-ENV:Body>" + " </SOAP-ENV:Envelope>";
		body11 = body11.replaceAll("MYACTION", "GetHomeCarouselText");
		body11 = body11.replaceAll("MYBODY", "<languageCode>en</languageCode><productId>1</productId>");
		// Task id 101 routes this reply into text1; both requests run on the thread pool, so their
		// replies may arrive in either order.
		new CustomAsynTaskXMLPOST(this, 101, "", "http://www.shop.example/AppWebService/ShopService.svc?wsdl", body11,
				"GetHomeCarouselText", true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ " <SOAP-ENV:Envelope xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
				+ "  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
				+ "xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" "
				+ "SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" "
				+ "xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">" + " <SOAP-ENV:Body> "
				+ " <MYACTION xmlns=\"http://tempuri.org/\"> "
				+ "  MYBODY  " + "  </MYACTION> "
				+ " </SOAP-ENV:Body>" + " </SOAP-ENV:Envelope>";
		body = body.replaceAll("MYACTION", "GetHomeCarouselText");
		body = body.replaceAll("MYBODY", "<languageCode>en</languageCode><productId>3</productId>");
		// Task id 102 routes this reply into text2.
		new CustomAsynTaskXMLPOST(this, 102, "", "http://www.shop.example/AppWebService/ShopService.svc?wsdl", body,
				"GetHomeCarouselText", true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		ApplicationClass.getZipSOURCE_FOLDER();
		ApplicationClass.deleteAllZipFile();
		ApplicationClass.deleteZipFolder();
		String mail = ConstantFile1.getPreference("MAIL", FirstScreen.this);
		// A stored "null" text is treated as no address, as on the email entry screen.
		if (mail.equalsIgnoreCase("null")) {
			mail = "";
		}
		ApplicationClass.MYEMAILID = mail;
		imageView_info = (ImageView) findViewById(R.id.imageView_info);
		imageView_info.setVisibility(View.VISIBLE);
		imageView_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageView_info.setVisibility(View.GONE);
			}
		});
		LinearLayout layout = (LinearLayout) findViewById(R.id.linCover);
		reflectingCoverFlow = (CoverFlow) findViewById(R.id.coverflow);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		// Screen size is kept in ConstantsUtil's static fields; the spacing below reads it back
		// from there.
		ConstantsUtil.screenWidth = width;
		ConstantsUtil.screenHeight = height;
		// For a 1080 by 1920 screen the image is 810 by 1152 and the spacing is -324.
		reflectingCoverFlow.setImageWidth((float) (width * 0.75));
		reflectingCoverFlow.setImageHeight((float) (height * 0.6));
		reflectingCoverFlow.setSpacing(-(int) (ConstantsUtil.screenWidth * 0.30));
		reflectingCoverFlow.setAnimationDuration(1000);
		reflectingCoverFlow.setWithReflection(false);
		setupCoverFlow(reflectingCoverFlow, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (reflectingCoverFlow != null) {
			// Rebuilding the adapter on resume also resets the selection to the starting slot.
			setupCoverFlow(reflectingCoverFlow, false);
		}
		ApplicationClass.logEntry(ApplicationClass.uniqueDate, "Product Selector Screen Shown");
		imageView_info.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the carousel adapter, wrapping it in ReflectingImageAdapter only when reflect is
	 * true, then selects the start item and attaches listeners. Both callers in this class pass
	 * false.
	 */
	private void setupCoverFlow(CoverFlow mCoverFlow, boolean reflect) {
		BaseAdapter coverImageAdapter;
		if (reflect) {
			coverImageAdapter = new ReflectingImageAdapter(new ResourceImageAdapter(this,
					ConstantsUtil.DEFAULT_RESOURCE_LIST), ConstantsUtil.DEFAULT_RESOURCE_LIST);
		} else {
			coverImageAdapter = new ResourceImageAdapter(this, ConstantsUtil.DEFAULT_RESOURCE_LIST);
		}
		mCoverFlow.setAdapter(coverImageAdapter);
		// Starts three items before the middle of the adapter's count; with a count of 1000 the
		// start position is 497.
		mCoverFlow.setSelection((mCoverFlow.getCount() / 2) - 3, true);
		setupListeners(mCoverFlow);
	}

	private void setupListeners(final CoverFlow mCoverFlow) {
		mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Preventing multiple clicks, using threshold of 1 second
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
					return;
				}
				// Only taps at least 1000 ms apart get here, and the timestamp is updated only for
				// those.
				mLastClickTime = SystemClock.elapsedRealtime();
				mCoverFlow.setClickable(false);
				// Uses the selected item rather than the tapped position and folds it into the
				// resource list's range; with 4 resources, position 497 gives slot 1.
				int pos = mCoverFlow.getSelectedItemPosition() % ConstantsUtil.DEFAULT_RESOURCE_LIST.length;
				final Intent intent = new Intent(FirstScreen.this, DashBoardActivity.class);
				intent.putExtra("POS", pos);
				FirstScreen.this.startActivity(intent);
				// The log numbers product types from 1, so slot 0 is logged as "Product Type1".
				ApplicationClass.logEntry(ApplicationClass.uniqueDate, "Product Type" + (pos + 1) + " selected");
			}
		});
		mCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Same slot folding as the click handler; slots 0 and 1 share text1, and every
				// other slot uses text2.
				int pos1 = position % ConstantsUtil.DEFAULT_RESOURCE_LIST.length;
				if (pos1 == 0 || pos1 == 1) {
					if (!text1.equalsIgnoreCase(textView_text.getText().toString())) {
						textView_text.setText(text1);
					}
				} else {
					if (!text2.equalsIgnoreCase(textView_text.getText().toString())) {
						textView_text.setText(text2);
					}
					textView_text.setText(text2);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private int Resolution() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		return width;
	}

	@Override
	public void onTaskComplete(String result, int taskId) {
		// Parses a service reply into the caption for its task id, then updates the caption for
		// the slot that is selected now, since the user may have moved the carousel while the
		// request ran. Task ids other than 101 and 102 are ignored.
		XmlPullParser parser = Xml.newPullParser();
		InputStream input = null;
		switch (taskId) {
		case 101:
			try {
				// With namespace processing off, element names keep any prefix and are matched as
				// plain text.
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				input = new ByteArrayInputStream(result.getBytes("UTF-8"));
				parser.setInput(input, null);
				// Moves to the root start tag before ReadXml searches for the result element.
				parser.nextTag();
				text1 = new ReadXml().getmsg(parser, "GetHomeCarouselTextResult");
				int pos1 = reflectingCoverFlow.getSelectedItemPosition()
						% ConstantsUtil.DEFAULT_RESOURCE_LIST.length;
				if (pos1 == 0 || pos1 == 1) {
					if (!text1.equalsIgnoreCase(textView_text.getText().toString())) {
						textView_text.setText(text1);
					}
				} else {
					if (!text2.equalsIgnoreCase(textView_text.getText().toString())) {
						textView_text.setText(text2);
					}
					textView_text.setText(text2);
				}
			} catch (final XmlPullParserException e) {
				System.out.println("e msg " + e.getMessage());
				e.printStackTrace();
			} catch (IOException e1) {
				System.out.println("e1 msg " + e1.getMessage());
				e1.printStackTrace();
			}
			break;
		case 102:
			try {
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				input = new ByteArrayInputStream(result.getBytes("UTF-8"));
				parser.setInput(input, null);
				parser.nextTag();
				// This reply fills text2, but the caption shown still depends on the selected
				// slot, so it may stay on text1.
				text2 = new ReadXml().getmsg(parser, "GetHomeCarouselTextResult");
				int pos2 = reflectingCoverFlow.getSelectedItemPosition()
						% ConstantsUtil.DEFAULT_RESOURCE_LIST.length;
				if (pos2 == 0 || pos2 == 1) {
					if (!text1.equalsIgnoreCase(textView_text.getText().toString())) {
						textView_text.setText(text1);
					}
				} else {
					if (!text2.equalsIgnoreCase(textView_text.getText().toString())) {
						textView_text.setText(text2);
					}
					textView_text.setText(text2);
				}
			} catch (final XmlPullParserException e) {
				System.out.println("e msg " + e.getMessage());
				e.printStackTrace();
			} catch (IOException e1) {
				System.out.println("e1 msg " + e1.getMessage());
				e1.printStackTrace();
			}
			break;
		}
	}
}
