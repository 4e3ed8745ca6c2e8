/*
 * Turns a photo book or calendar order into a zip and hands it to UploadFileTask. UploadAsyTask
 * runs in the background and copies the order's photos, backgrounds and stock drawables into an
 * images folder under the ZIP folder, and it writes or copies a books.xml there. Its onPostExecute
 * starts AppZipTask, which packs the ZIP folder into a zip file next to it. That task's
 * onPostExecute calls UplpadZipTask, which starts the upload. Any IOException in copying or
 * zipping sets the shared prepareFailed flag, and each later stage checks it before going on.
 */
package com.lannovik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lannovik.pagecurl.UploadFileTask;
import com.lannovik.pojo.BookPOJO;
import com.lannovik.pojo.PagePojo;
import com.lannovik.pojo.PagePojoCal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Screen for one order, taken from the BOOKTYPE, filename, BOOKPOJO and CALPOJO intent extras; it
 * also holds the upload's success and failure handlers, uploadDone and showFailure.
 */
public class UploadActivity extends Activity {
	/**
	 * Wraps textView_progressText so the log can be scrolled to its newest line after each append.
	 */
	ScrollView sc;
	/**
	 * Running log of "Photos successfully processed" lines sent through UploadAsyTask.progress.
	 */
	TextView textView_progressText;
	/**
	 * progressBar_ziping counts zip entries, and AppZipTask sets its max to the file count;
	 * progressBar1 is only passed on to UploadFileTask.
	 */
	ProgressBar progressBar1,progressBar_ziping;
	/**
	 * Parsed from the BOOKPOJO extra and read only when typePos is 1 or 2. Gson returns null when
	 * the extra is absent.
	 */
	BookPOJO bookpojo;
	/**
	 * Chooses the text colour. The portrait path stores backPOS and the landscape path backPOS+1,
	 * so in both paths backPOS 2 gives white text (bgpos 2 or 3) and any other value gives black.
	 */
	int bgpos;
	/**
	 * Selects the preparation method in UploadAsyTask.doInBackground. Values 1 to 4 each pick one
	 * method; any other value, including the default -1, copies nothing and goes straight on to
	 * zipping.
	 */
	int typePos;
	/**
	 * Base name of the zip. AppZipTask and UplpadZipTask both build
	 * "<root>/.68photobook/<name>.zip" from it, so the file that is zipped is the same file that
	 * is uploaded.
	 */
	String zipfileName ="";
	/**
	 * Parsed from the CALPOJO extra; only the calendar methods (typePos 3 and 4) read it, and they
	 * index its pages 0 to 12.
	 */
	CalendarPojo calObj;
	/**
	 * Shared photo counter. Each preparation method resets it to zero and increments it once per
	 * copied file, so each log line carries the running total.
	 */
	int prociedCount=0;
	/**
	 * Set when a file of the order could not be copied or zipped; the order is then not uploaded.
	 */
	boolean prepareFailed;
	/**
	 * Shown by both onPostExecute methods when prepareFailed is set, instead of going on to the
	 * next stage.
	 */
	private static final String PREPARE_FAILED = "Your photos could not be prepared for upload. Please check that they are still on the phone and try again.";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploadactivity);
		sc =(ScrollView)findViewById(R.id.sc);
		// These ApplicationClass calls run before UploadAsyTask is started at the end of onCreate,
		// so none of their work overlaps with writing the new order's files.
		ApplicationClass.getZipSOURCE_FOLDER();
		ApplicationClass.deleteAllZipFile();
		ApplicationClass.deleteZipFolder();
				
		// -1 when the extra is missing, which UploadAsyTask treats as "no preparation method".
		typePos = getIntent().getIntExtra("BOOKTYPE", -1);
		zipfileName = getIntent().getStringExtra("filename");
		// Both objects are parsed whatever the type; only the one that matches typePos is used
		// later, apart from uploadDone, which also chooses by typePos.
		bookpojo = new Gson().fromJson(getIntent().getStringExtra("BOOKPOJO"), BookPOJO.class);
		calObj   = new Gson().fromJson(getIntent().getStringExtra("CALPOJO"), CalendarPojo.class);
					
		ImageButton imageButton_close = (ImageButton) findViewById(R.id.imageButton_close);
		// The close button does not close the screen, it only shows a notice. With Back ignored,
		// the screen ends only through showFailure's OK or through uploadDone.
		imageButton_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(UploadActivity.this);
				alert.setIcon(R.drawable.ic_launcher);
				alert.setTitle(getString(R.string.app_name));
				alert.setMessage("Upload task is running \nPlease wait");
				alert.setPositiveButton("Ok", null);
				alert.setCancelable(false);
				alert.create().show();
			}
		});

		textView_progressText =(TextView)findViewById(R.id.textView_progressText);
		progressBar1 =(ProgressBar)findViewById(R.id.progressBar1);
		progressBar_ziping =(ProgressBar)findViewById(R.id.progressBar_ziping);
		ApplicationClass.logEntry(ApplicationClass.uniqueDate,"Pics Upload begins ");
		// The string argument is not read by doInBackground; the task works entirely from the
		// activity's fields.
		new UploadAsyTask().execute("");
	}

	/**
	 * Empty and without a call to super, so Back does nothing while an order is being prepared or
	 * uploaded.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Runs on UploadAsyTask's background thread. It first builds books.xml as one string: a cover
	 * page, then one page element per book page, with one img entry per photo and a background
	 * reference. It then copies the files those entries name into ZIP/images. The XML names match
	 * the copied files without ".jpg": for page index 0, photo index 1, the XML says img1_2 and
	 * img1_2.jpg is copied.
	 */
	private synchronized void moveFileAndCreateZipPORTRAITBOOK(UploadAsyTask asy1) {
		prociedCount =0;
		File root = Environment.getExternalStorageDirectory();
		// The images subfolder of ZIP; AppZipTask later zips the whole ZIP folder, so these files
		// are stored under "images/".
		File dir = new File(root.getAbsolutePath() + "/.68photobook/ZIP/images");
		dir.mkdirs();
		// Cover-page template with two placeholders, COVERTEXTCOLOR and "Enter Text", which the
		// next lines replace.
		String xmltext = ApplicationClass.xmlHeadingPotrate+" <page isCover=\"TRUE\">    <img>   < file>coverImage< /file>    </img>    <textfield color=\"COVERTEXTCOLOR\">      <text>Enter Text</text>    <fontsize>10</fontsize>     <fontfamily>Hiragino Kaku Gothic ProN W3</fontfamily>     </textfield>	 <background>        < file>coverBackgroundImage0< /file>    </background>  </page>";
		bgpos = bookpojo.getBackPOS();
		// backPOS 2 gives white cover text ("#ffffff"); every other value gives black.
		xmltext =xmltext.replace("COVERTEXTCOLOR", bgpos == 2 ? "#ffffff" :"#000000");
		// "Enter Text" in any letter case counts as the untouched default and is written as empty
		// text. getCoverText must not be null here.
		xmltext = xmltext.replace("Enter Text", bookpojo.getCoverText().equalsIgnoreCase("Enter Text") ? "" : bookpojo.getCoverText());

		// Page i in the list becomes a page element whose textfield comes from the xmltextField
		// template, after its TEXTCOLOR, MYTEXT and TEXTFONT placeholders are filled in.
		for (int i = 0; i < bookpojo.getPageList().size(); i++) {
			String page = "<page> ";
			String textFont = ApplicationClass.xmltextField;
			textFont = textFont.replace("TEXTCOLOR", bgpos == 2 ? "#ffffff" :"#000000");
			textFont = textFont.replace("MYTEXT", bookpojo.getPageList().get(i).getTextheading().equalsIgnoreCase("Enter Text") ? "" : bookpojo.getPageList().get(i).getTextheading());
			// getTypefacePOS must be a valid index into TEXTFONTSTYLE, or this throws; it is not
			// caught, because only IOException is.
			textFont = textFont.replace("TEXTFONT",ApplicationClass.TEXTFONTSTYLE[bookpojo.getPageList().get(i).getTypefacePOS()]);
			xmltext = xmltext + page + textFont;
			for (int j = 0; j < bookpojo.getPageList().get(i).getPageImagesPath().size(); j++) {
				String imageText = ApplicationClass.xmlImage;
				// The "xyz.jpg" placeholder is replaced by a name with no extension, 1-based for
				// both page and photo: i=2, j=0 gives img3_1.
				imageText = imageText.replace("xyz.jpg", "img" + (i + 1) + "_" + (j + 1));
				xmltext += imageText;
			}
			String backgroundText = ApplicationClass.xmlBacground;
			// A page without its own background refers to coverBackgroundImage, the drawable copy
			// written below. A page with one refers to "<i>BG": index 3 gives 3BG, matching the
			// 3BG.jpg copied later.
			if(bookpojo.getPageList().get(i).getBg_path()==null){
				backgroundText = backgroundText.replace("BGIMAGE", "coverBackgroundImage");
			}else{
				backgroundText = backgroundText.replace("BGIMAGE", i+"BG");
			}
			xmltext += backgroundText;
			xmltext += "</page>";
		}

		// Appends the closing book and iPhone tags to whatever the heading template opened.
		xmltext += "</book> </iPhone>";
		File dirForXml = new File(root.getAbsolutePath() + "/.68photobook/ZIP");
		// The XML is written before any image is copied, so it lists every file even if a copy
		// fails later; prepareFailed then stops the zip and upload.
		ApplicationClass.generateXMLfromString(xmltext, new File(dirForXml, "books.xml"));

		if (bookpojo.getCoverImage() != null) {
			try {
				// The cover photo is always stored as coverImage.jpg, the name the cover page's
				// img entry uses.
				ApplicationClass.copyFileUsingFileStreams(new File(bookpojo.getCoverImage()), new File(dir, "coverImage.jpg"));
			} catch (IOException e) {
				e.printStackTrace();
				prepareFailed = true;
			}
		}
		
		// Maps backPOS to a stock portrait background: for example 0 gives flipview_potrate_4 and
		// 2 gives flipview_potrate_2. Values with no case, such as 1, leave rId at 0, and then no
		// drawable background is copied.
		int bgPos_temp = bookpojo.getBackPOS();  int rId = 0;
		switch (bgPos_temp) {
		case 0:rId=R.drawable.flipview_potrate_4; break;
		case 2:rId=R.drawable.flipview_potrate_2; break;
		case 3:rId=R.drawable.flipview_potrate_3; break;
		case 4:rId=R.drawable.flipview_potrate_5; break;
		case 5:rId=R.drawable.flipview_potrate_6; break;
		case 6:rId=R.drawable.flipview_potrate_7; break;
		case 7:rId=R.drawable.flipview_potrate_8; break;
		case 8:rId=R.drawable.flipview_potrate_9; break;
		case 9:rId=R.drawable.flipview_potrate_10; break;
		case 10:rId=R.drawable.flipview_potrate_11; break;
		}
		// The same drawable is written under two names: coverBackgroundImage for pages without
		// their own background, and coverBackgroundImage0 for the cover page.
		if (rId != 0) {ApplicationClass.copyDrawableTosdcard(getApplicationContext(), rId, new File(dir, "coverBackgroundImage.jpg"));}
		if (rId != 0) {ApplicationClass.copyDrawableTosdcard(getApplicationContext(), rId, new File(dir, "coverBackgroundImage0.jpg"));}
		// A user-chosen cover background longer than two characters is copied after the drawable,
		// so it replaces only coverBackgroundImage0.jpg. Pages without a background keep the stock
		// drawable.
		if (bookpojo.getBackgroundCoverSDcardImage() !=null && bookpojo.getBackgroundCoverSDcardImage().length() > 2 ) {
			try {	ApplicationClass.copyFileUsingFileStreams(new File(bookpojo.getBackgroundCoverSDcardImage()), new File(dir, "coverBackgroundImage0.jpg")); } catch (IOException e) {e.printStackTrace(); prepareFailed = true;}
		}

		// Second pass over the pages, copying the files the XML loop referred to, using the same i
		// and j naming.
		for (int i = 0; i < bookpojo.getPageList().size(); i++) {
			PagePojo page = bookpojo.getPageList().get(i);
			if (page.getBg_path() != null) {
				try {	ApplicationClass.copyFileUsingFileStreams(new File(page.getBg_path()), new File(dir,i+"BG.jpg")); } catch (IOException e) {e.printStackTrace(); prepareFailed = true;}
			}
			
			// Here the counter and log line advance after each photo attempt, whether or not its
			// copy succeeded; page backgrounds are not counted.
			for (int j = 0; j < bookpojo.getPageList().get(i).getPageImagesPath().size(); j++) {
				try {
					ApplicationClass.copyFileUsingFileStreams(new File(bookpojo.getPageList().get(i).getPageImagesPath().get(j)), new File(dir, "img"+ (i + 1) + "_" + (j + 1) + ".jpg"));
				} catch (IOException e) {
					e.printStackTrace();
					prepareFailed = true;
				}

				prociedCount++;
				// Each call sends one line, which onProgressUpdate adds to the log shown on screen.
				asy1.progress("\n"+prociedCount+" Photos successfully processed");
			}
		}
	}

	/**
	 * Same XML layout and file naming as the portrait method. It differs in the heading template,
	 * the landscape drawables and the colour rule based on backPOS+1, and it clears the ZIP folder
	 * before writing.
	 */
	private synchronized void moveFileAndCreateZipLandscape(UploadAsyTask asy) {
		prociedCount =0;
		File root = Environment.getExternalStorageDirectory();
		File zipFolder = new File(root.getAbsolutePath() + "/.68photobook/ZIP");
		// Removes everything under ZIP, including books.xml, before the images folder is recreated
		// on the next lines.
		if(zipFolder.exists()){ApplicationClass.DeleteRecursive(zipFolder);}
		File dir = new File(root.getAbsolutePath() + "/.68photobook/ZIP/images");
		dir.mkdirs();
		String xmltext = ApplicationClass.xmlHeadingLandscape+" <page isCover=\"TRUE\">    <img>   < file>coverImage< /file>    </img>    <textfield color=\"COVERTEXTCOLOR\">      <text>Enter Text</text>    <fontsize>10</fontsize>     <fontfamily>Hiragino Kaku Gothic ProN W3</fontfamily>     </textfield>	 <background>        < file>coverBackgroundImage0< /file>    </background>  </page>";
		xmltext = xmltext.replace("Enter Text", bookpojo.getCoverText().equalsIgnoreCase("Enter Text") ? "" : bookpojo.getCoverText());
		bgpos = bookpojo.getBackPOS();
		// The shift by one makes backPOS 2 appear here as 3, which is the value the colour tests
		// and the switch below check.
		bgpos++;
		xmltext = xmltext.replace("COVERTEXTCOLOR", bgpos == 3 ? "#ffffff" :"#000000");
		
		for (int i = 0; i < bookpojo.getPageList().size(); i++) {
			String page = "<page> ";
			String textFont = ApplicationClass.xmltextField;
			textFont = textFont.replace("TEXTCOLOR", bgpos == 3 ? "#ffffff" :"#000000");
			textFont = textFont.replace("MYTEXT", bookpojo.getPageList().get(i).getTextheading().equalsIgnoreCase("Enter Text") ? "" : bookpojo.getPageList().get(i).getTextheading());
			textFont = textFont.replace("TEXTFONT",ApplicationClass.TEXTFONTSTYLE[bookpojo.getPageList().get(i).getTypefacePOS()]);
			xmltext = xmltext + page + textFont;
			for (int j = 0; j < bookpojo.getPageList().get(i).getPageImagesPath().size(); j++) {
				String imageText = ApplicationClass.xmlImage;
				imageText = imageText.replace("xyz.jpg", "img" + (i + 1) + "_" + (j + 1));
				xmltext += imageText;
			}
			String backgroundText = ApplicationClass.xmlBacground;
			if(bookpojo.getPageList().get(i).getBg_path()==null){
				backgroundText = backgroundText.replace("BGIMAGE", "coverBackgroundImage");
			}else{
				backgroundText = backgroundText.replace("BGIMAGE",i+"BG");
			}
			xmltext += backgroundText;
			xmltext += "</page>";
		}

		xmltext += "</book> </iPhone>";
		
		File dirForXml = new File(root.getAbsolutePath() + "/.68photobook/ZIP");
		
		ApplicationClass.generateXMLfromString(xmltext, new File(dirForXml, "books.xml"));

		if (bookpojo.getCoverImage() != null) {
			try {
				ApplicationClass.copyFileUsingFileStreams(new File(bookpojo.getCoverImage()), new File(dir, "coverImage.jpg"));
			} catch (IOException e) {
				e.printStackTrace();
				prepareFailed = true;
			}
		}

		// The switch reads bgpos, which holds the same backPOS+1 as bgPos_temp. So backPOS 0 gives
		// 1 and flipview_landscape_4, and backPOS 2 gives 3 and flipview_landscape_2; unlisted
		// values copy no drawable.
		int bgPos_temp = bookpojo.getBackPOS(); int rId = 0;
		bgPos_temp++;
		switch (bgpos) {
		case 1:rId=R.drawable.flipview_landscape_4; break;
		case 3:rId=R.drawable.flipview_landscape_2; break;
		case 4:rId=R.drawable.flipview_landscape_3; break;
		case 5:rId=R.drawable.flipview_landscape_5; break;
		case 6:rId=R.drawable.flipview_landscape_6; break;
		case 7:rId=R.drawable.flipview_landscape_7; break;
		case 8:rId=R.drawable.flipview_landscape_8; break;
		case 9:rId=R.drawable.flipview_landscape_9; break;
		case 10:rId=R.drawable.flipview_landscape_10; break;
		case 11:rId=R.drawable.flipview_landscape_11; break;
		}
		if (rId != 0) {ApplicationClass.copyDrawableTosdcard(getApplicationContext(), rId, new File(dir, "coverBackgroundImage.jpg"));}
		if (rId != 0) {ApplicationClass.copyDrawableTosdcard(getApplicationContext(), rId, new File(dir, "coverBackgroundImage0.jpg"));}
		// Any non-null path is copied here, where the portrait path also needs more than two
		// characters. The copy replaces coverBackgroundImage0.jpg only.
		if (bookpojo.getBackgroundCoverSDcardImage() !=null) {
			try {	ApplicationClass.copyFileUsingFileStreams(new File(bookpojo.getBackgroundCoverSDcardImage()), new File(dir, "coverBackgroundImage0.jpg")); } catch (IOException e) {e.printStackTrace(); prepareFailed = true;}
		}

		for (int i = 0; i < bookpojo.getPageList().size(); i++) {
			PagePojo page = bookpojo.getPageList().get(i);
			if (page.getBg_path() != null) {
				try {	ApplicationClass.copyFileUsingFileStreams(new File(page.getBg_path()), new File(dir,i+"BG.jpg")); } catch (IOException e) {e.printStackTrace(); prepareFailed = true;}
			}
			for (int j = 0; j < bookpojo.getPageList().get(i).getPageImagesPath().size(); j++) {
				try {
					ApplicationClass.copyFileUsingFileStreams(new File(bookpojo.getPageList().get(i).getPageImagesPath().get(j)), new File(dir, "img"+ (i + 1) + "_" + (j + 1) + ".jpg"));
					// Unlike the portrait loop, the count and log line advance only after a
					// successful copy.
					prociedCount++;
					asy.progress("\n"+prociedCount+" Photos successfully processed");
				} catch (IOException e) {
					e.printStackTrace();
					prepareFailed = true;
				}
				
			}
		}
	}
	/**
	 * Calendar layout with fixed slots. Page 0 is the cover (cover.jpg, coverBG.jpg), and pages 1
	 * to 12 each get nA.jpg from the top image, nB.jpg from that month's stock drawable, and
	 * nBG.jpg from the background. The page list needs at least 13 entries, or an uncaught
	 * IndexOutOfBoundsException ends the task.
	 */
	private synchronized void moveFileAndCreateZipCAL_P_(UploadAsyTask asy) {
		prociedCount =0;
		File root = Environment.getExternalStorageDirectory();
		File dir = new File(root.getAbsolutePath() + "/.68photobook/ZIP/images");
		dir.mkdirs();

		// A single IOException stops the rest of the copies and the books.xml copy, and marks the
		// order failed, so that nothing is zipped or uploaded.
		try {
			// Each user image is optional: a null path skips both the copy and its progress line.
			if (calObj.getPageList().get(0).getTop_image_path() != null) {// cover
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(0).getTop_image_path()), new File(dir,"cover.jpg"));
				setprogress(asy);
			}
			if (calObj.getPageList().get(0).getBg_path() != null) {// cover
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(0).getBg_path()), new File(dir,"coverBG.jpg"));
				setprogress(asy);
			}
						
			// / 111111111111111111111111111111111111111111111111111111111
			if (calObj.getPageList().get(1).getTop_image_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(1).getTop_image_path()), new File(dir,"1A.jpg"));
				setprogress(asy);
			}
			
			// The month drawable is copied every time and counted here, so a full order logs 2 +
			// 12 × 3 = 38 lines.
			ApplicationClass.copyDrawableTosdcardCalender(getApplicationContext(), R.drawable.calender_portrait1x, new File(dir, "1B.jpg"));
			setprogress(asy);
			
			if (calObj.getPageList().get(1).getBg_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(1).getBg_path()), new File(dir,"1BG.jpg"));
				setprogress(asy);
			}
						
			// / 222222222222222222222222222222222222222222222222222222222
			if (calObj.getPageList().get(2).getTop_image_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(2).getTop_image_path()), new File(dir,"2A.jpg"));
				setprogress(asy);
			}
			
			ApplicationClass.copyDrawableTosdcardCalender(getApplicationContext(), R.drawable.calender_portrait2, new File(dir, "2B.jpg"));
			setprogress(asy);
			
			if (calObj.getPageList().get(2).getBg_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(2).getBg_path()), new File(dir,"2BG.jpg"));
				setprogress(asy);
			}
						
			// / 333333333333333333333333333333333333333333333333333333333
			if (calObj.getPageList().get(3).getTop_image_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(3).getTop_image_path()), new File(dir,"3A.jpg"));
				setprogress(asy);
			}
			
			ApplicationClass.copyDrawableTosdcardCalender(getApplicationContext(), R.drawable.calender_portrait3, new File(dir, "3B.jpg"));
			setprogress(asy);
			
			if (calObj.getPageList().get(3).getBg_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(3).getBg_path()), new File(dir,"3BG.jpg"));
				setprogress(asy);
			}
						
			// / 4444444444444444444444444444444444444444444444444
			if (calObj.getPageList().get(4).getTop_image_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(4).getTop_image_path()), new File(dir,"4A.jpg"));
				setprogress(asy);
			}
			
			ApplicationClass.copyDrawableTosdcardCalender(getApplicationContext(), R.drawable.calender_portrait4, new File(dir, "4B.jpg"));
			setprogress(asy);
			
			if (calObj.getPageList().get(4).getBg_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(4).getBg_path()), new File(dir,"4BG.jpg"));
				setprogress(asy);
			}
						
			// / 55555555555555555555555555555555555555555555
			if (calObj.getPageList().get(5).getTop_image_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(5).getTop_image_path()), new File(dir,"5A.jpg"));
				setprogress(asy);
			}
			
			ApplicationClass.copyDrawableTosdcardCalender(getApplicationContext(), R.drawable.calender_portrait5, new File(dir, "5B.jpg"));
			setprogress(asy);
			
			if (calObj.getPageList().get(5).getBg_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(5).getBg_path()), new File(dir,"5BG.jpg"));
				setprogress(asy);
			}
						
			// / 6666666666666666666666666666666666666666666666666666
			if (calObj.getPageList().get(6).getTop_image_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(6).getTop_image_path()), new File(dir,"6A.jpg"));
				setprogress(asy);
			}
			
			ApplicationClass.copyDrawableTosdcardCalender(getApplicationContext(), R.drawable.calender_portrait6, new File(dir, "6B.jpg"));
			setprogress(asy);
			
			if (calObj.getPageList().get(6).getBg_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(6).getBg_path()), new File(dir,"6BG.jpg"));
				setprogress(asy);
			}
						
			// / 777777777777777777777777777777777777777777777777777777777777777777
			if (calObj.getPageList().get(7).getTop_image_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(7).getTop_image_path()), new File(dir,"7A.jpg"));
				setprogress(asy);
			}
			
			ApplicationClass.copyDrawableTosdcardCalender(getApplicationContext(), R.drawable.calender_portrait7, new File(dir, "7B.jpg"));
			setprogress(asy);
			
			if (calObj.getPageList().get(7).getBg_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(7).getBg_path()), new File(dir,"7BG.jpg"));
				setprogress(asy);
			}
						
			// / 8888888888888888888888888888888888888888888888888888888888888888888
			if (calObj.getPageList().get(8).getTop_image_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(8).getTop_image_path()), new File(dir,"8A.jpg"));
				setprogress(asy);
			}
			
			ApplicationClass.copyDrawableTosdcardCalender(getApplicationContext(), R.drawable.calender_portrait8, new File(dir, "8B.jpg"));
			setprogress(asy);
			
			if (calObj.getPageList().get(8).getBg_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(8).getBg_path()), new File(dir,"8BG.jpg"));
				setprogress(asy);
			}
						
			// / 99999999999999999999999999999999999999999999999999999999999999999999999
			if (calObj.getPageList().get(9).getTop_image_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(9).getTop_image_path()), new File(dir,"9A.jpg"));
				setprogress(asy);
			}
			
			ApplicationClass.copyDrawableTosdcardCalender(getApplicationContext(), R.drawable.calender_portrait9, new File(dir, "9B.jpg"));
			setprogress(asy);
			
			if (calObj.getPageList().get(9).getBg_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(9).getBg_path()), new File(dir,"9BG.jpg"));
				setprogress(asy);
			}
						
			// / 10
			if (calObj.getPageList().get(10).getTop_image_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(10).getTop_image_path()), new File(dir,"10A.jpg"));
				setprogress(asy);
			}
			
			ApplicationClass.copyDrawableTosdcardCalender(getApplicationContext(), R.drawable.calender_portrait10, new File(dir, "10B.jpg"));
			setprogress(asy);
			
			if (calObj.getPageList().get(10).getBg_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(10).getBg_path()), new File(dir,"10BG.jpg"));
				setprogress(asy);
			}
						
			// / 11
			if (calObj.getPageList().get(11).getTop_image_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(11).getTop_image_path()), new File(dir,"11A.jpg"));
				setprogress(asy);
			}
			
			ApplicationClass.copyDrawableTosdcardCalender(getApplicationContext(), R.drawable.calender_portrait11, new File(dir, "11B.jpg"));
			setprogress(asy);
			
			if (calObj.getPageList().get(11).getBg_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(11).getBg_path()), new File(dir,"11BG.jpg"));
				setprogress(asy);
			}
						
			// / 12
			if (calObj.getPageList().get(12).getTop_image_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(12).getTop_image_path()), new File(dir,"12A.jpg"));
				setprogress(asy);
			}
			
			ApplicationClass.copyDrawableTosdcardCalender(getApplicationContext(), R.drawable.calender_portrait12, new File(dir, "12B.jpg"));
			setprogress(asy);
			
			if (calObj.getPageList().get(12).getBg_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(12).getBg_path()), new File(dir,"12BG.jpg"));
				setprogress(asy);
			}
						
			File dirForXml = new File(root.getAbsolutePath() + "/.68photobook/ZIP");
			// books.xml is copied from an app asset, not built from the pages, and only after
			// every copy in the try block has succeeded.
			ApplicationClass.copyAssetsFileToSdcardPotrateCal(this,null, new File(dirForXml,"books.xml"));

		} catch (IOException e) {
			e.printStackTrace();
			prepareFailed = true;
		}
	}
	
	/**
	 * Same slots and file names as the portrait calendar, but it ends with the landscape asset for
	 * books.xml. The month drawables are not counted here, so a full order logs 2 + 12 × 2 = 26
	 * lines.
	 */
	private synchronized void moveFileAndCreateCAL_L(UploadAsyTask asy) {
		prociedCount =0;
		File root = Environment.getExternalStorageDirectory();
		File dir = new File(root.getAbsolutePath() + "/.68photobook/ZIP/images");
		dir.mkdirs();
		
		try {
			if (calObj.getPageList().get(0).getTop_image_path() != null) {// cover
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(0).getTop_image_path()), new File(dir,"cover.jpg"));
				setprogress(asy);
			}
			if (calObj.getPageList().get(0).getBg_path() != null) {// cover
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(0).getBg_path()), new File(dir,"coverBG.jpg"));
				setprogress(asy);
			}
						
			// / 111111111111111111111111111111111111111111111111111111111
			if (calObj.getPageList().get(1).getTop_image_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(1).getTop_image_path()), new File(dir,"1A.jpg"));
				setprogress(asy);
			}
			
			// Copied without a setprogress call, unlike the portrait calendar.
			ApplicationClass.copyDrawableTosdcardCalender(getApplicationContext(), R.drawable.calender_portrait1x, new File(dir, "1B.jpg"));
			
			if (calObj.getPageList().get(1).getBg_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(1).getBg_path()), new File(dir,"1BG.jpg"));
				setprogress(asy);
			}
						
			// / 222222222222222222222222222222222222222222222222222222222
			if (calObj.getPageList().get(2).getTop_image_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(2).getTop_image_path()), new File(dir,"2A.jpg"));
				setprogress(asy);
			}
			
			ApplicationClass.copyDrawableTosdcardCalender(getApplicationContext(), R.drawable.calender_portrait2, new File(dir, "2B.jpg"));
			
			if (calObj.getPageList().get(2).getBg_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(2).getBg_path()), new File(dir,"2BG.jpg"));
				setprogress(asy);
			}
						
			// / 333333333333333333333333333333333333333333333333333333333
			if (calObj.getPageList().get(3).getTop_image_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(3).getTop_image_path()), new File(dir,"3A.jpg"));
				setprogress(asy);
			}
			
			ApplicationClass.copyDrawableTosdcardCalender(getApplicationContext(), R.drawable.calender_portrait3, new File(dir, "3B.jpg"));
			
			if (calObj.getPageList().get(3).getBg_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(3).getBg_path()), new File(dir,"3BG.jpg"));
				setprogress(asy);
			}
						
			// / 4444444444444444444444444444444444444444444444444
			if (calObj.getPageList().get(4).getTop_image_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(4).getTop_image_path()), new File(dir,"4A.jpg"));
				setprogress(asy);
			}
			
			ApplicationClass.copyDrawableTosdcardCalender(getApplicationContext(), R.drawable.calender_portrait4, new File(dir, "4B.jpg"));
			
			if (calObj.getPageList().get(4).getBg_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(4).getBg_path()), new File(dir,"4BG.jpg"));
				setprogress(asy);
			}
						
			// / 55555555555555555555555555555555555555555555
			if (calObj.getPageList().get(5).getTop_image_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(5).getTop_image_path()), new File(dir,"5A.jpg"));
				setprogress(asy);
			}
			
			ApplicationClass.copyDrawableTosdcardCalender(getApplicationContext(), R.drawable.calender_portrait5, new File(dir, "5B.jpg"));
			
			if (calObj.getPageList().get(5).getBg_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(5).getBg_path()), new File(dir,"5BG.jpg"));
				setprogress(asy);
			}
						
			// / 6666666666666666666666666666666666666666666666666666
			if (calObj.getPageList().get(6).getTop_image_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(6).getTop_image_path()), new File(dir,"6A.jpg"));
				setprogress(asy);
			}
			
			ApplicationClass.copyDrawableTosdcardCalender(getApplicationContext(), R.drawable.calender_portrait6, new File(dir, "6B.jpg"));
			
			if (calObj.getPageList().get(6).getBg_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(6).getBg_path()), new File(dir,"6BG.jpg"));
				setprogress(asy);
			}
						
			// / 777777777777777777777777777777777777777777777777777777777777777777
			if (calObj.getPageList().get(7).getTop_image_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(7).getTop_image_path()), new File(dir,"7A.jpg"));
				setprogress(asy);
			}
			
			ApplicationClass.copyDrawableTosdcardCalender(getApplicationContext(), R.drawable.calender_portrait7, new File(dir, "7B.jpg"));
			
			if (calObj.getPageList().get(7).getBg_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(7).getBg_path()), new File(dir,"7BG.jpg"));
				setprogress(asy);
			}
						
			// / 8888888888888888888888888888888888888888888888888888888888888888888
			if (calObj.getPageList().get(8).getTop_image_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(8).getTop_image_path()), new File(dir,"8A.jpg"));
				setprogress(asy);
			}
			
			ApplicationClass.copyDrawableTosdcardCalender(getApplicationContext(), R.drawable.calender_portrait8, new File(dir, "8B.jpg"));
			
			if (calObj.getPageList().get(8).getBg_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(8).getBg_path()), new File(dir,"8BG.jpg"));
				setprogress(asy);
			}
						
			// / 99999999999999999999999999999999999999999999999999999999999999999999999
			if (calObj.getPageList().get(9).getTop_image_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(9).getTop_image_path()), new File(dir,"9A.jpg"));
				setprogress(asy);
			}
			
			ApplicationClass.copyDrawableTosdcardCalender(getApplicationContext(), R.drawable.calender_portrait9, new File(dir, "9B.jpg"));
			
			if (calObj.getPageList().get(9).getBg_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(9).getBg_path()), new File(dir,"9BG.jpg"));
				setprogress(asy);
			}
						
			// / 10
			if (calObj.getPageList().get(10).getTop_image_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(10).getTop_image_path()), new File(dir,"10A.jpg"));
				setprogress(asy);
			}
			
			ApplicationClass.copyDrawableTosdcardCalender(getApplicationContext(), R.drawable.calender_portrait10, new File(dir, "10B.jpg"));
			
			if (calObj.getPageList().get(10).getBg_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(10).getBg_path()), new File(dir,"10BG.jpg"));
				setprogress(asy);
			}
						
			// / 11
			if (calObj.getPageList().get(11).getTop_image_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(11).getTop_image_path()), new File(dir,"11A.jpg"));
				setprogress(asy);
			}
			
			ApplicationClass.copyDrawableTosdcardCalender(getApplicationContext(), R.drawable.calender_portrait11, new File(dir, "11B.jpg"));
			
			if (calObj.getPageList().get(11).getBg_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(11).getBg_path()), new File(dir,"11BG.jpg"));
				setprogress(asy);
			}
						
			// / 12
			if (calObj.getPageList().get(12).getTop_image_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(12).getTop_image_path()), new File(dir,"12A.jpg"));
				setprogress(asy);
			}
			
			ApplicationClass.copyDrawableTosdcardCalender(getApplicationContext(), R.drawable.calender_portrait12, new File(dir, "12B.jpg"));
			
			if (calObj.getPageList().get(12).getBg_path() != null) {
				ApplicationClass.copyFileUsingFileStreams(new File(calObj.getPageList().get(12).getBg_path()), new File(dir,"12BG.jpg"));
				setprogress(asy);
			}
						
			File dirForXml = new File(root.getAbsolutePath() + "/.68photobook/ZIP");
			// Reached only when no earlier copy has thrown; otherwise the catch below marks the
			// order failed, and no books.xml is written.
			ApplicationClass.copyAssetsFileToSdcardLandscapeCal(this,null, new File(dirForXml,"books.xml"));

		} catch (IOException e) {
			e.printStackTrace();
			prepareFailed = true;
		}
		
	}
	/**
	 * Shared by both calendar methods so the total runs on across cover, month images and
	 * backgrounds in copy order.
	 */
	private void setprogress(UploadAsyTask asy){
		prociedCount++;
		asy.progress("\n"+prociedCount+" Photos successfully processed");
	}
	/**
	 * Zips the prepared ZIP folder into the output file, then starts the upload
	 */
	public class AppZipTask extends AsyncTask<String, Integer, String> {

		/**
		 * Placeholder only; the constructor replaces it with the zip path under .68photobook
		 * before doInBackground can run.
		 */
		private String OUTPUT_ZIP_FILE1 = "C:\\MyFile.zip";
		/**
		 * Likewise replaced by the ZIP folder's absolute path. generateZipEntry relies on that
		 * value to cut the folder prefix from each entry name.
		 */
		private String SOURCE_FOLDER1 = "C:\\testzip"; // SourceFolder path
		/**
		 * Starts at 1 and is published before each entry, so with 5 files the bar shows 1 to 5,
		 * reaching the max set in the constructor.
		 */
		int count = 1; // files count, published as progress from zipIt()
		/**
		 * Entry names relative to SOURCE_FOLDER1, such as "books.xml" or "images/1A.jpg", filled
		 * in once by the constructor.
		 */
		List<String> fileList;
		String message;

		/**
		 * Runs on the thread that creates the task, which is UploadAsyTask.onPostExecute on the UI
		 * thread. The file list is therefore fixed after preparation has ended and before zipping
		 * starts.
		 */
		public AppZipTask(String filename) {
			fileList = new ArrayList<String>();
			File root = Environment.getExternalStorageDirectory();
			File dir = new File(root.getAbsolutePath() + "/.68photobook/ZIP");
			dir.mkdirs();
			SOURCE_FOLDER1 = dir.getAbsolutePath();
			// The zip is written to the parent .68photobook folder, outside the ZIP folder being
			// walked, so it never becomes one of its own entries: filename "order1" gives
			// <root>/.68photobook/order1.zip.
			OUTPUT_ZIP_FILE1 = new File(root.getAbsolutePath() + "/.68photobook/"+filename+".zip").getAbsolutePath();
			// Must come after SOURCE_FOLDER1 is set, because generateZipEntry strips that prefix
			// from each path.
			generateFileList(dir);
			// Safe to touch the view here because the constructor runs on the UI thread.
			progressBar_ziping.setMax(fileList.size());
		}

		/***
		 * This method zip the files
		 * 
		 * @param zipFile
		 *            output ZIP file location
		 */

		public void zipIt(String zipFile) {
			// Copies each listed file into the zip in 1024-byte chunks, in the order
			// generateFileList found them.
			byte[] buffer = new byte[1024];
			try {
				FileOutputStream fos = new FileOutputStream(zipFile);
				ZipOutputStream zos = new ZipOutputStream(fos);
				System.out.println("Output to Zip : " + zipFile);
				for (String file : this.fileList) {
					// Marshalled to onProgressUpdate on the UI thread; count ends at
					// fileList.size() + 1 after the last file.
					publishProgress(count++);
					System.out.println("File Added : " + file);
					// The entry name is the relative path, so the zip rebuilds ZIP's layout with
					// books.xml at the top and the photos under images/.
					ZipEntry ze = new ZipEntry(file);
					zos.putNextEntry(ze);
					FileInputStream in = new FileInputStream(SOURCE_FOLDER1 + File.separator + file);
					int len;
					while ((len = in.read(buffer)) > 0) {
						zos.write(buffer, 0, len);
					}
					in.close();
				}
				// An IOException marks the order failed, and onPostExecute then doesn't upload the
				// partial zip.
				zos.closeEntry();
				// remember close it
				zos.close();
				System.out.println("Done");
			} catch (IOException ex) {
				ex.printStackTrace();
				prepareFailed = true;
			}
		}

		/**
		 * Traverse a directory and get all files, and add the file into
		 * fileList
		 * 
		 * @param node
		 *            file or directory
		 */
		public void generateFileList(File node) {
			// file only
			if (node.isFile()) {
				// Only regular files become entries; directories are walked but not added, so an
				// empty folder leaves no trace in the zip.
				fileList.add(generateZipEntry(node.getAbsoluteFile().toString()));
			}
			// Recurses into every child, so nested folders such as images/ are included at any
			// depth.
			if (node.isDirectory()) {
				String[] subNote = node.list();
				for (String filename : subNote) {
					generateFileList(new File(node, filename));
				}
			}
		}

		/**
		 * Format the file path for zip
		 * 
		 * @param file
		 *            file path
		 * @return Formatted file path
		 */
		private String generateZipEntry(String file) {
			// Drops the folder path and the separator after it: with SOURCE_FOLDER1
			// "<root>/.68photobook/ZIP", "<root>/.68photobook/ZIP/images/1A.jpg" becomes
			// "images/1A.jpg". The path must start with that folder.
			return file.substring(SOURCE_FOLDER1.length() + 1, file.length());
		}

		@Override
		protected String doInBackground(String... arg) {
			// The result is unused; success or failure is reported only through prepareFailed.
			zipIt(OUTPUT_ZIP_FILE1);
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Toast.makeText(getApplicationContext(), "Zipping files ", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// UploadAsyTask already stops when preparation failed, so the flag being set here
			// means zipIt itself hit an IOException.
			if (prepareFailed) {
				showFailure(PREPARE_FAILED);
				return;
			}
			Toast.makeText(getApplicationContext(), "Photos being finalized", Toast.LENGTH_LONG).show();
			// Runs only after the zip file has been fully written and closed.
			UplpadZipTask();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// values[0] is the 1-based count from zipIt.
			progressBar_ziping.setProgress(values[0]);
		}
	}
	/**************************************************************************
		 ***********Uplpad Zip Taskk*******************************************
	 **************************************************************************/
	private void UplpadZipTask(){
		// Rebuilds the zip path from zipfileName, the same name AppZipTask was given, so the
		// uploaded file is the one just written.
		final File root = Environment.getExternalStorageDirectory();
		final File uploadfile = new File(root.getAbsolutePath() + "/.68photobook/"+zipfileName+".zip");
	    // Called from onPostExecute on the UI thread, so this Handler posts back to that thread;
	    // the upload starts after a 100 ms delay.
	    new Handler().postDelayed(new Runnable() { 
		    @Override public void run() { 
		    	new UploadFileTask(UploadActivity.this,uploadfile,progressBar1,"https://upload.example/photostorezips/pdfcreate2.php", UploadActivity.this).execute("");
		    }
	    }, 100L); 		
	}
	
	/**
	 * Tells the user the order went no further: its photos could not all be copied and zipped, or
	 * the upload failed. The screen ignores Back, so OK closes it.
	 */
	public void showFailure(String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.app_name));
		alert.setMessage(message);
		// Not cancelable, so the only way out is the OK button.
		alert.setCancelable(false);
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Ends the screen; the order is not retried from here.
				finish();
			}
		});
		alert.create().show();
	}

	/**
	 * Logs completion, closes this screen and opens DeliveryAddressActivity, passing the book
	 * type, the zip name, a page count and the background position, all the numbers as strings.
	 */
	public void uploadDone(){
		ApplicationClass.logEntry(ApplicationClass.uniqueDate,"Pics Upload complete");
		finish();
		Intent intent = new Intent(UploadActivity.this, DeliveryAddressActivity.class);
		intent.putExtra("BOOKTYPE", typePos);
		intent.putExtra("filename", zipfileName);
		int tPOS =0;
		if(typePos==1 || typePos ==2){
			// Books count the cover as a page: 20 pages in the list gives "21".
			intent.putExtra("PAGESIZE", ""+(bookpojo.getPageList().size()+1));
			tPOS = bookpojo.getBackPOS();
		}else{
			// Calendars pass the page list size as it stands, so a cover plus twelve months gives
			// "13".
			intent.putExtra("PAGESIZE", ""+(calObj.getPageList().size()));
		}
		// Books send their backPOS; calendars send "0".
		intent.putExtra("TPOS",tPOS+"");
		startActivity(intent);
	}
	

	/**
	 * Background step of the pipeline: it runs one preparation method, streams its log lines to
	 * the screen, and then starts AppZipTask.
	 */
	public class UploadAsyTask extends AsyncTask<String, String, String> {
		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public String doInBackground(String... message) {
			// The preparation methods run here on the background thread; they synchronize on the
			// activity and share prociedCount and prepareFailed with it.
			if (typePos == 1){
				moveFileAndCreateZipPORTRAITBOOK(this);
			}else if(typePos == 2){
				moveFileAndCreateZipLandscape(this);
			}else if(typePos == 3){
				 moveFileAndCreateZipCAL_P_(this);
			}else if(typePos == 4){
				 moveFileAndCreateCAL_L(this);
			}
			return null;
		}

		@Override
		public void onPostExecute(String message) {
			super.onPostExecute(message);
			// Any copy failure stops the order here, before the zip task is created.
			if (prepareFailed) {
				showFailure(PREPARE_FAILED);
				return;
			}
			// Resets the counter once preparation is over; zipping uses its own count field.
			prociedCount =0;
			String str = textView_progressText.getText().toString();
			// Adds four lines of dots between the copy log and the zip stage.
			str =str+"\n...\n...\n...\n...\n\n";
			textView_progressText.setText(str);
			// The task must be created only now, because its constructor lists the ZIP folder's
			// files at that moment.
			new AppZipTask(zipfileName).execute("");
		}

		@Override
		public void onProgressUpdate(String... str) {
			super.onProgressUpdate(str);
			// Appends rather than replaces, so the log keeps every "processed" line.
			textView_progressText.append(str[0]);
			// Posted so the scroll runs after the TextView has laid out its new height, keeping
			// the newest line in view.
			sc.post(new Runnable() {
				@Override
				public void run() {
					sc.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
		}

		/**
		 * Public wrapper around AsyncTask's protected publishProgress, so the activity's
		 * preparation methods can send log lines to onProgressUpdate.
		 */
		public void progress(String str) {
			publishProgress(str);
		}
	}

}
