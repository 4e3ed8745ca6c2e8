/*
 * Shows a portrait photo book as a two-page curl view and lets the user edit, add and delete its
 * pages. The book arrives as JSON in the BOOKPOJO intent extra and is parsed into bookpojo;
 * myCreate strips theme filler pages, re-adds them when the theme index is 0, and createAllpage
 * renders one 330x500 bitmap per slot in a background task, with slot 0 the cover and slot p+1
 * page p. PageProvider hands those slots to CurlView two per sheet. Edit dialogs record the
 * touched page in currentPagePos and the touched preview in currenImageView, then open the picker;
 * onActivityResult writes the pick into bookpojo, and closing the dialog re-renders that one slot
 * through updateSinglePage. After each change the book is saved with writeFileOfPotrateBook and
 * written back into the launching intent, which is where myCreate rebuilds from.
 */
package com.lannovik.pagecurl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

public class CurlActivity extends Activity implements OnClickListener, AsyncTaskCompleteListener{

	/**
	 * Page-curl view showing bitmapList; its current index survives configuration changes through
	 * onRetainNonConfigurationInstance and myCreate.
	 */
	private CurlView mCurlView;
	protected static final long DOUBLE_PRESS_INTERVAL = 250L;
	/**
	 * Picker request codes. Codes 1 to 4 choose which entry of the page's image list a pick
	 * replaces, 100 sets the page background, 200 the cover background, 5 the cover image, and 10
	 * appends new pages from several picked images.
	 */
	protected static final int REQ_CODE_BG_IMAGE = 100;
	protected static final int REQ_CODE_BG_IMAGE_COVER = 200;
	protected final static int REQ_CODE_IMAGE_1 = 1;
	protected final static int REQ_CODE_IMAGE_2 = 2;
	protected final static int REQ_CODE_IMAGE_3 = 3;
	protected final static int REQ_CODE_IMAGE_4 = 4;
	protected final static int REQ_CODE_ADD_IMAGE=10;
	private static final int REQ_CODE_COVER = 5;
	ImageButton imageButton_carosel,imageButton_home,imageButton_add,imageButton_delete,imageButton_delete_page,imageButton_edit;
	PageProvider pageProvider;
	/**
	 * Theme background scaled to 330x500. It is drawn behind every rendered page and stands in
	 * wherever a page or the cover has no background of its own.
	 */
	Bitmap bgBitmap;
	long mLastClickTime = 0;
	long lastPressTime = 0L;
	long duration;
	long startTime;
	BookPOJO bookpojo;
	/**
	 * Rendered slots: index 0 is the cover and index p+1 is page p of bookpojo's page list, so its
	 * size is the page count plus one. PageProvider derives the sheet count from its size.
	 */
	ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
	LinearLayout lin_bot;
	String zipfileName = "";
	LinearLayout line_first_page1;
	int clickCount = 0;
	/**
	 * Hands a re-rendered slot from updateSinglePage's background step to bitmapList. It is reset
	 * to null before each run, so a failed decode leaves the old slot in place.
	 */
	Bitmap updatedPageBitmap=null;
	/**
	 * Page list used by the delete and add paths; it is filled from bookpojo.getPageList() before
	 * they change it and stored back with setPageList afterwards.
	 */
	ArrayList<PagePojo> pageList=new ArrayList<PagePojo>();
	/**
	 * Preview inside the open edit dialog that shows the next picker result; set by each tappable
	 * image before the picker starts.
	 */
	ImageView currenImageView;
	/**
	 * Index into the page list that the next picker result changes; the cover dialog sets it to
	 * -1. It is saved in onSaveInstanceState and restored in onCreate.
	 */
	int currentPagePos;
	/**
	 * Theme index read from the book. It selects the background resource, a value of 0 also makes
	 * myCreate add theme filler pages, and a value of 2 switches heading text to white.
	 */
	int bgpos;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.potrate_pagecurlmain);
		// A pick that comes back to a recreated activity goes to the page it was made for.
		if(savedInstanceState!=null){
			currentPagePos=savedInstanceState.getInt("currentPagePos");
		}
		// Fetches the upload message at start so the bottom bar can open the email screen without
		// waiting; the reply comes back to onTaskComplete with task id 1.
		getUploadMsg(1);
		imageButton_carosel=(ImageButton) findViewById(R.id.imageButton_carosel);
		imageButton_home=(ImageButton) findViewById(R.id.imageButton_home);
		
		 imageButton_add=(ImageButton) findViewById(R.id.imageButton_add);
		 imageButton_delete=(ImageButton) findViewById(R.id.imageButton_delete);
		 imageButton_delete_page=(ImageButton) findViewById(R.id.imageButton_delete_page);
		 imageButton_edit=(ImageButton) findViewById(R.id.imageButton_edit);
		
		imageButton_carosel.setOnClickListener(this);
		imageButton_home.setOnClickListener(this);
		imageButton_add.setOnClickListener(this);
		imageButton_delete.setOnClickListener(this);
		imageButton_delete_page.setOnClickListener(this);
		imageButton_edit.setOnClickListener(this);
		
		// Builds the book and the curl view from the BOOKPOJO extra; the buttons above are wired
		// first, so they exist before any rendering task finishes.
		myCreate();
		
			lin_bot=(LinearLayout)findViewById(R.id.lin_bot);
			lin_bot.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ApplicationClass.logEntry(ApplicationClass.uniqueDate, "User in Email Address screen ");
					// An empty message means the first fetch has not returned or failed. Task id 2
					// fetches it again, and its completion shows a toast asking the user to tap
					// again.
					if(ApplicationClass.Upload_message_for_dialog.length()>0){
						Intent i=new Intent(CurlActivity.this, EnterEmailActivity.class);
						i.putExtra("Upload_message_for_dialog", ApplicationClass.Upload_message_for_dialog);
						i.putExtra("BOOKTYPE", 1);
						// The whole current book goes to the email screen as JSON, including edits
						// that were not yet written back into this activity's intent.
						i.putExtra("BOOKPOJO", new Gson().toJson(bookpojo));
						startActivity(i);
					}else{
						getUploadMsg(2);
					}
					
				}
			});
			
			ImageButton imageButton_help=(ImageButton) findViewById(R.id.imageButton_help);
			imageButton_help.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					startActivity(new Intent(CurlActivity.this, HelpActivity.class));
				}
			});
		}
	
	/**
	 * To get Upload Message
	 */
	private void getUploadMsg(int taskId) {

		// SOAP envelope template; MYACTION and MYBODY are placeholders filled in below. replaceAll
		// treats them as regular expressions, which works only because neither holds a special
		// character.
		String myBody = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <SOAP-ENV:Envelope xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"   xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"> <SOAP-ENV:Body>  <MYACTION xmlns=\"http://tempuri.org/\">   MYBODY    </MYACTION>  </SOAP-ENV:Body> </SOAP-ENV:Envelope>";
		// The action placeholder appears in both the opening and the closing tag, and replaceAll
		// changes both, so the element stays well formed.
		myBody = myBody.replaceAll("MYACTION", "UploadMessageGet");
		String message1 = "<country></country>\n";
		// The request body is a single empty country element.
		myBody = myBody.replaceAll("MYBODY", message1);
		// The activity is passed as the AsyncTaskCompleteListener, and the task id lets
		// onTaskComplete tell the first fetch from a retry.
		new CustomAsynTaskXMLPOST(CurlActivity.this, taskId, "",
				"http://www.photobook-service.example/AppWebService/Service.svc?wsdl", myBody, "UploadMessageGet",
				true).execute("");
	
	
	}
	/**
	 * Rebuilds the whole screen from the BOOKPOJO extra. It runs from onCreate and again after
	 * pages are added, so it must read the extra and not the current bookpojo.
	 */
	private void myCreate() {
		
		bitmapList.clear();
		bitmapList =new ArrayList<Bitmap>();
		
	      int index = 0;
	      // Holds the curl index returned by onRetainNonConfigurationInstance, so after a rotation
	      // the same sheet is shown again instead of sheet 0.
	      if (getLastNonConfigurationInstance() != null) {
	         index = (Integer)getLastNonConfigurationInstance();
	      }
	    String BOOKPOJOStr=getIntent().getStringExtra("BOOKPOJO");
		bookpojo=new Gson().fromJson(BOOKPOJOStr, BookPOJO.class);
		// Saves the incoming book at once; later saves overwrite the same file named by
		// bookpojo.getFileName().
		new ConstantFile1().writeFileOfPotrateBook(BOOKPOJOStr, this, true, bookpojo.getFileName());
		bgpos=bookpojo.getBackPOS();
		
		// The order matters: theme fillers are stripped first and only then added again for theme
		// 0. Without the strip, each myCreate run, such as the one after adding photos, would
		// double the fillers.
		removePageIfThemeALreadyAdded();
		if(bgpos==0){
			
			createBookObjWithTheme();
		}
		
		// bgpos indexes the background array directly, so a value outside the array throws
		// ArrayIndexOutOfBoundsException.
		int bacgroundResourceID=ConstantsUtil.PHOTOBOOK_POTRATE_CURL_BG_LIST[bgpos];
		bookpojo.setBackgroundResourceID(bacgroundResourceID);

		// A resource id of 0 means no theme image; a plain white 330x500 bitmap is used instead.
		if(bookpojo.getBackgroundResourceID()!=0){
		Bitmap temp=BitmapFactory.decodeResource(getResources(), bacgroundResourceID);
		 Bitmap bgBitmapCopy = temp
	                .copy(Bitmap.Config.ARGB_4444, true);
		 bgBitmap=Bitmap.createScaledBitmap(bgBitmapCopy, 330, 500, true);
		
	
		}else{
			 Bitmap bitmap = Bitmap.createBitmap(330, 500, Bitmap.Config.ARGB_4444);
		      Canvas canvas = new Canvas(bitmap);
		      
		      canvas.drawColor(Color.WHITE);
			bgBitmap=bitmap;
		}
		
	      mCurlView = (CurlView) findViewById(R.id.curl);
	      // Two pages per spread; the size observer sets this mode again on every resize.
	      mCurlView.setViewMode(CurlView.SHOW_TWO_PAGES);
	      mCurlView.setSizeChangedObserver(new SizeChangedObserver());
	      mCurlView.setCurrentIndex(index);
	      mCurlView.setBackgroundColor(Color.WHITE);
	      // Rendering runs in the background; the page provider is installed only once every slot
	      // exists.
	      createAllpage();
	}
	
	/**
	 * Undoes createBookObjWithTheme. Theme backgrounds are cleared, and every page with no images
	 * is dropped, which removes the theme fillers. Pages whose image list is null are dropped too.
	 * Running this before the theme is added again stops fillers from piling up each time myCreate
	 * runs.
	 */
	private void removePageIfThemeALreadyAdded(){
		
		// The list is rebuilt rather than edited in place, so pages can be left out without
		// shifting indices during the loop.
		ArrayList<PagePojo> pagelistTemp=bookpojo.getPageList();
		ArrayList<PagePojo> pagelistMOdified=new ArrayList<PagePojo>();
		for(int i=0;i<pagelistTemp.size();i++){
			// Any background path under the theme image directory counts as a theme background and
			// is cleared, on user pages as well as fillers.
			if(pagelistTemp.get(i).getBg_path()!=null&&pagelistTemp.get(i).getBg_path().contains("/.68photobook/pimages")){
				System.out.println("AJDPos "+i+"BG has THEME_ BG "+pagelistTemp.get(i).getBg_path());
				pagelistTemp.get(i).setBg_path(null);
				
			}
			
			
			// Only pages that have at least one image are kept; fillers always have an empty image
			// list, so they fall out here.
			if(pagelistTemp.get(i).getPageImagesPath()!=null&&pagelistTemp.get(i).getPageImagesPath().size()>0){
				System.out.println("AJDPos "+i+"BG has THEME_ IMAGE "+pagelistTemp.get(i).getBg_path());
				pagelistMOdified.add(pagelistTemp.get(i));
			}
		}
		bookpojo.setPageList(pagelistMOdified);
		
		System.out.println("AJDPOS modify size"+pagelistMOdified.size());

		System.out.println("AJDPOS modify size"+bookpojo.getPageList().size());
		for(int i=0;i<bookpojo.getPageList().size();i++){
			System.out.println("AJDPOS BG PATH"+bookpojo.getPageList().get(i).getBg_path());
		}
		// Saved and written back to the intent so the next myCreate starts from the stripped list.
		String BOOKPOJOStr= new Gson().toJson(bookpojo);
		new ConstantFile1().writeFileOfPotrateBook(BOOKPOJOStr, CurlActivity.this, true, bookpojo.getFileName());
		getIntent().putExtra("BOOKPOJO", BOOKPOJOStr);
		
	}
	/**
	 * Renders every slot of bitmapList off the UI thread and then installs a fresh PageProvider.
	 * The delete paths call it again to rebuild the book after pages are removed.
	 */
	private void createAllpage() {
		
		// Cleared up front so the new slots start at index 0 and line up with the page list.
		bitmapList.clear();
		new AsyncTask<String, Void, String>() {

			 ProgressDialog pd;

			    @Override
			    protected void onPreExecute() {
			     super.onPreExecute();
			      // The modal progress dialog keeps the user away from the book while slots are
			      // rebuilt.
			      pd = ProgressDialog.show(CurlActivity.this, "", "Loading...");
			    }
		@Override
		protected String doInBackground(String... params) {
			
			

			 // The page count is read once; the loop adds exactly one slot per page, so with 3
			 // pages bitmapList ends at size 4.
			 int pagesize=bookpojo.getPageList().size();
		Bitmap bcover=ApplicationClass.decodeFile(new File(bookpojo.getCoverImage()),600);
		Bitmap coverBackground = null;
		if(bookpojo.getBackgroundCoverSDcardImage()!=null){
			coverBackground =  ApplicationClass.decodeFile(new File(bookpojo.getBackgroundCoverSDcardImage()),600);
		}	
	// A cover image that doesn't decode leaves a transparent cover entry, so that entry p+1 stays
	// page p. A custom cover background takes priority over the default one.
	if(bcover!=null){
		
		if(coverBackground!=null){
			bitmapList.add(ApplicationClass.createBitmapCOVER(330, 500, coverBackground,  bcover,false,0,bookpojo.getCoverText(),CurlActivity.this, Color.BLACK));	
			System.out.println("CurlActivity.createAllpage()");
			System.out.println("))))))))))))))))))))))))))))))");
		}else{
			bitmapList.add(ApplicationClass.createBitmapCOVER(330, 500, bgBitmap,  bcover,false,0,bookpojo.getCoverText(),CurlActivity.this, Color.BLACK));	

		}
	
	
	}else{
		bitmapList.add(ApplicationClass.crateTransperntBitmap(330, 500));
	}
	
			// Each page becomes one slot through the layout that matches its image count; the
			// counter sizeBefore detects a page that added nothing.
			for(int i=0;i<pagesize;i++){
				int sizeBefore=bitmapList.size();
				Bitmap b1;
				Bitmap b2;
				Bitmap b3;
				Bitmap b4;
			PagePojo page=bookpojo.getPageList().get(i);
			ArrayList<String> pageimageAry=bookpojo.getPageList().get(i).getPageImagesPath();
			
		// Single Page Creation Code  
			if(pageimageAry!=null){
			int sizeofImagesPerpage=pageimageAry.size();
			int color;
			System.out.println("sizeofImagesPerpage "+sizeofImagesPerpage);
			// Each layout passes its own size to decodeFile: 150 for each of four images, 200, 200
			// and 400 for three, 300 for two and 600 for one. Page backgrounds are not drawn in
			// here; loadBitmap adds each page's own background when the page is shown.
			if(sizeofImagesPerpage==4){
				
				 b1=ApplicationClass.decodeFile(new File(pageimageAry.get(0)),150);
				 b2=ApplicationClass.decodeFile(new File(pageimageAry.get(1)),150);
				 b3=ApplicationClass.decodeFile(new File(pageimageAry.get(2)),150);
				 b4=ApplicationClass.decodeFile(new File(pageimageAry.get(3)),150);
				// If any image fails to decode, this page gets a transparent entry at the end of
				// the loop.
				if(b1!=null&&b2!=null&&b3!=null&&b4!=null){
					System.out.println("bitmapList size befoer "+bitmapList.size());
					System.out.println("b1 b2 b3 b4 going to add"); 
					// Heading text is white only for theme 2 and black for every other theme; the
					// edit dialogs use the same rule for their text fields.
					if(bgpos==2)
						color=Color.WHITE;
					else
						color=Color.BLACK;
					bitmapList.add(ApplicationClass.createBitmap4PImagelayout(330, 500, bgBitmap, b1, b2, b3, b4,false,page.getTypefacePOS(),page.getTextheading(),CurlActivity.this,color));
					System.out.println("bitmapList size after "+bitmapList.size());
					}
				
			}else 
				if(sizeofImagesPerpage==3){
				 b1=ApplicationClass.decodeFile(new File(pageimageAry.get(0)),200);
				 b2=ApplicationClass.decodeFile(new File(pageimageAry.get(1)),200);
				 b3=ApplicationClass.decodeFile(new File(pageimageAry.get(2)),400);
				 if(bgpos==2)
						color=Color.WHITE;
					else
						color=Color.BLACK;
				if(b1!=null&&b2!=null&&b3!=null){
					bitmapList.add(ApplicationClass.createBitmap3PImagelayout(330, 500, bgBitmap, b1, b2, b3,false,page.getTypefacePOS(),page.getTextheading(),CurlActivity.this,color));
					System.out.println("bitmapList size after "+bitmapList.size());
					}
				
				
			}else if(sizeofImagesPerpage==2){
				
				 b1=ApplicationClass.decodeFile(new File(pageimageAry.get(0)), 300);
				 b2=ApplicationClass.decodeFile(new File(pageimageAry.get(1)),300);
				 
				 if(bgpos==2)
						color=Color.WHITE;
					else
						color=Color.BLACK;
				if(b1!=null&&b2!=null){
					
					bitmapList.add(ApplicationClass.createBitmapfromTwoImagePotrateBook(330, 500, bgBitmap, b1, b2,false,page.getTypefacePOS(),page.getTextheading(),CurlActivity.this,color));
					
					}
				
				
			}
			else
				if(sizeofImagesPerpage==1){
					
					 b1=ApplicationClass.decodeFile(new File(pageimageAry.get(0)),600);
					 
					 if(bgpos==2)
							color=Color.WHITE;
						else
							color=Color.BLACK;
					if(b1!=null){
						
						bitmapList.add(ApplicationClass.createBitmapSingleImage(330, 500, bgBitmap, b1,false,page.getTypefacePOS(),page.getTextheading(),CurlActivity.this,color));
						}
								
				}else{
					// Zero images, as on theme fillers, or more than four gives a transparent
					// page, so the filler's theme background shows through when loadBitmap draws
					// it.
					bitmapList.add(ApplicationClass.crateTransperntBitmap(330, 500));
				}
			}
			// A page whose images don't all decode still takes its slot, as a transparent page.
			if(bitmapList.size()==sizeBefore){
				bitmapList.add(ApplicationClass.crateTransperntBitmap(330, 500));
			}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// The dialog is dismissed on the UI thread after doInBackground has filled every slot.
			pd.dismiss();
			// A new provider is set even when one exists, so CurlView asks again for every texture
			// from the rebuilt list.
			mCurlView.setPageProvider(pageProvider = new PageProvider());
			// Runs only after a full render, so it follows opening the book, deletions and adds,
			// but not single-page updates.
			ApplicationClass.showDialogForEditInfo(CurlActivity.this);
		}
		}.execute("");
	}
	@Override
	public void onPause() {
		super.onPause();

	
		// CurlView gets the activity's pause and resume calls, so it pauses and resumes together
		// with the activity.
		mCurlView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		mCurlView.onResume();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Returned object is read back as an Integer in myCreate and used to reopen the same
		// sheet.
		return mCurlView.getCurrentIndex();
	}
	
	
	/**
	 * Handles every toolbar button. A click counts only if at least 1000 ms have passed since the
	 * last accepted one; the dialog image taps share the same mLastClickTime, so one tap blocks
	 * both for a second.
	 */
	@Override
	public void onClick(View v) {

		if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 1000) {
			mLastClickTime = SystemClock.elapsedRealtime();
			// The button is made unclickable while its case runs and made clickable again at the
			// end of the accepted branch.
			v.setClickable(false);
		switch (v.getId()) {
		case R.id.imageButton_carosel:

			// The carousel button closes this screen and also the dashboard, if one is still
			// alive.
			finish();
			if(DashBoardActivity.dashboardActivity!=null)
		    DashBoardActivity.dashboardActivity.finish();
			break;
		case R.id.imageButton_home:
			
			finish();
			break;
		case R.id.imageButton_add:
			// Picker asks for at least one image; the result goes to
			// myactivityforResultForAddImage through REQ_CODE_ADD_IMAGE.
			startActivityForResult(new Intent(this,MultiPhotoSelectActivity.class).putExtra("MINSIZE", 1), REQ_CODE_ADD_IMAGE);
			break;
		case R.id.imageButton_edit:
			ApplicationClass.logEntry(ApplicationClass.uniqueDate, "User Editing Book");
			boolean isCover=false;
			// One is subtracted from the current page; a negative result means the cover is
			// showing. For example, 0 gives -1, and the cover edit menu opens.
			int clickpage=mCurlView.getCurrentPage();
			clickpage=clickpage-1;
			currentPagePos=clickpage;
			if(clickpage<0){
				isCover=true;
			}
			if(isCover){
				final CharSequence[] items = {"Edit Cover"};

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setItems(items, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				        

				    	createCoverEditDialog(-1);
				    }
				});
				builder.create().show();
			}else{
				// Fillers sit at even indices of the page list, which puts them on the left of
				// each spread. If the left page carries a theme background, only the right page
				// can be edited.
				int clickPageForTheme=mCurlView.getCurrentLeftpage();
				boolean bothPageEditable=true;
				// bitmapList holds the cover plus one slot per page, so its size minus one equals
				// the page count and the check keeps the index inside the page list.
				if(clickPageForTheme>=0&&clickPageForTheme<bitmapList.size()-1){
				String bgpath=bookpojo.getPageList().get(clickPageForTheme).getBg_path();
				if(bgpath!=null&&bgpath.contains("/.68photobook/pimages"))
					bothPageEditable=false;
			}
				
			if(bothPageEditable){
				final CharSequence[] items = {"Edit Left Page", "Edit Right Page"};

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setItems(items, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				        
				    	int clickPage;
				    	if(item==0){
				    		clickPage=mCurlView.getCurrentLeftpage();
				    	}else{
				    		clickPage=mCurlView.getCurrentRightpage();	
				    	}
				    	// The page's image count picks the dialog; a filler, with no images, opens
				    	// nothing.
				    	if(clickPage>=0&&clickPage<bitmapList.size()-1){
			    			int pageType=bookpojo.getPageList().get(clickPage).getPageImagesPath().size();
			    			currentPagePos=clickPage;
			    			switch (pageType) {
							case 4:
								createFourImageDialog(clickPage);
								break;
							case 3:
								createThreeImageDialog(clickPage);
								break;
							case 2:
								createTwoImageDialog(clickPage);
								break;
							case 1:
								createSingleImageDialog(clickPage);
								break;
				    	}
				    	}
				    }
				    
				});
				builder.create().show();
			}else{
				final CharSequence[] items = {"Edit Right Page"};

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setItems(items, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				        
				    	// The only item offered is 0, so the choice is always the right page.
				    	int clickPage=-1;
				    	if(item==0){
				    		clickPage=mCurlView.getCurrentRightpage();	
				    	}
				    	if(clickPage>=0&&clickPage<bitmapList.size()-1){
			    			int pageType=bookpojo.getPageList().get(clickPage).getPageImagesPath().size();
			    			currentPagePos=clickPage;
			    			switch (pageType) {
							case 4:
								createFourImageDialog(clickPage);
								break;
							case 3:
								createThreeImageDialog(clickPage);
								break;
							case 2:
								createTwoImageDialog(clickPage);
								break;
							case 1:
								createSingleImageDialog(clickPage);
								break;
				    	}
				    	}
				    }
				    
				});
				builder.create().show();
			}
			}
			break;
		case R.id.imageButton_delete:
			ApplicationClass.logEntry(ApplicationClass.uniqueDate, "User Editing Book");
			// This button only shows an information message and changes nothing.
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle(R.string.app_name);
			alert.setMessage(R.string.editdialogmsg);

			alert.setPositiveButton("Ok", null);
			
			alert.create().show();
			break;
		case R.id.imageButton_delete_page:
			ApplicationClass.logEntry(ApplicationClass.uniqueDate, "User Editing Book");
			// Deletion is offered only when the book has more than two pages; otherwise the button
			// does nothing.
			if(bookpojo.getPageList().size()>2){
			boolean bothPageDeletable=true;
			// The curl index minus one is the spread number s, whose pages are 2s and 2s+1. For
			// example, index 3 gives s = 2 and pages 4 and 5; index 0 gives -1 and no check.
			int curentPage = mCurlView.getCurrentIndex() - 1;
			if(curentPage!=-1){
			System.out.println("getCurrentPage111 "+mCurlView.getCurrentPage());
			int leftPageIndex = (curentPage * 2);

			if(leftPageIndex>=0&&leftPageIndex<bitmapList.size()-1){
			String bgpath=bookpojo.getPageList().get(leftPageIndex).getBg_path();
			System.out.println("-----------------------------");
			System.out.println("bgpath"+bgpath);
			if(bgpath!=null&&bgpath.contains("/.68photobook/pimages"))
				bothPageDeletable=false;
		}
			}
			if(bothPageDeletable){
				final boolean itemsChecked[] ={false,false};
				final CharSequence[] items = {"Delete Left Page","Delete Right Page"};
				boolean selected[]={false,false};
				AlertDialog.Builder alertForDelete = new AlertDialog.Builder(this);
				alertForDelete.setMultiChoiceItems(items,selected,new OnMultiChoiceClickListener() {
					
					@Override
					public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
						itemsChecked[which]=isChecked;
					}
				});
				alertForDelete.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						  pageList=bookpojo.getPageList();
						  System.out.println(" 1 pageList size"+pageList.size());	
						
						 
						System.out.println("getCurrentIndex "+mCurlView.getCurrentIndex());
						int curentPage = mCurlView.getCurrentIndex() - 1;
						
						if(curentPage!=-1){
							System.out.println("getCurrentPage "+mCurlView.getCurrentPage());
							int leftPageIndex = (curentPage * 2);
							int rightpageIndex=(curentPage*2)+1;
							System.out.println("rightpageIndex "+rightpageIndex);
							System.out.println("leftPageIndex "+leftPageIndex);
							// The right page is removed before the left, so removing the higher
							// index first leaves the lower index pointing at the same page.
							if(itemsChecked[1]){
								if(rightpageIndex>=0&&rightpageIndex<pageList.size()){
									System.out.println("True rightpageIndex "+rightpageIndex);
								System.out.println("right remove "+String.valueOf(pageList.remove(rightpageIndex)));
							}
							}
							if(itemsChecked[0]){
									if(leftPageIndex>=0&&leftPageIndex<pageList.size()){
										System.out.println("True leftPageIndex "+leftPageIndex);							
									System.out.println("left remove "+String.valueOf(pageList.remove(leftPageIndex)));
								}
									
							}
							System.out.println("pageList size"+pageList.size());								
							// The shortened list is saved, written into the intent and rendered
							// from scratch, since every slot after the removed pages shifts.
							bookpojo.setPageList(pageList);
							
							String BOOKPOJOStr= new Gson().toJson(bookpojo);
							new ConstantFile1().writeFileOfPotrateBook(BOOKPOJOStr, CurlActivity.this, true, bookpojo.getFileName());
							getIntent().putExtra("BOOKPOJO", BOOKPOJOStr);
							createAllpage();
						} 
						
					}
				});
				
				
				alertForDelete.setNegativeButton("Cancel", null);
				alertForDelete.create().show();
			}else{
				
				// With a filler on the left, the single entry deletes the whole spread, so the
				// filler and page pairing of later spreads is kept.
				final boolean itemsChecked[] ={false};
				final CharSequence[] items = {"Delete  Page"};
				boolean selected[]={false};
				AlertDialog.Builder alertForDelete = new AlertDialog.Builder(this);
				alertForDelete.setMultiChoiceItems(items,selected,new OnMultiChoiceClickListener() {
					
					@Override
					public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
						itemsChecked[which]=isChecked;
					}
				});
				alertForDelete.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						  pageList=bookpojo.getPageList();
						  System.out.println(" 1 pageList size"+pageList.size());	
						
						 
						System.out.println("getCurrentIndex "+mCurlView.getCurrentIndex());
						int curentPage = mCurlView.getCurrentIndex() - 1;
						
						if(curentPage!=-1){
							System.out.println("getCurrentPage "+mCurlView.getCurrentPage());
							int leftPageIndex = (curentPage * 2);
							int rightpageIndex=(curentPage*2)+1;
							System.out.println("rightpageIndex "+rightpageIndex);
							System.out.println("leftPageIndex "+leftPageIndex);
							if(itemsChecked[0]){
								if(rightpageIndex>=0&&rightpageIndex<pageList.size()){
									System.out.println("True rightpageIndex "+rightpageIndex);
								System.out.println("right remove "+String.valueOf(pageList.remove(rightpageIndex)));
								// Removal goes from right to left: index 2s+1 first, then 2s,
								// which still names the filler after the first removal.
								System.out.println("left remove "+String.valueOf(pageList.remove(leftPageIndex)));
							}
							}
						
							System.out.println("pageList size"+pageList.size());								
							bookpojo.setPageList(pageList);
							
							String BOOKPOJOStr= new Gson().toJson(bookpojo);
							new ConstantFile1().writeFileOfPotrateBook(BOOKPOJOStr, CurlActivity.this, true, bookpojo.getFileName());
							getIntent().putExtra("BOOKPOJO", BOOKPOJOStr);
							createAllpage();
						} 
						
					}
				});
				
				
				alertForDelete.setNegativeButton("Cancel", null);
				alertForDelete.create().show();
						
			}
			}
			break;
		default:
			break;
		}
			// Clickability comes back only for accepted clicks; debounced clicks never changed it.
			v.setClickable(true);
		}
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		
		// Each finger lift stores its position in ApplicationClass for code outside this class;
		// the event is still passed on.
		if(event.getAction()==MotionEvent.ACTION_UP)
		{
			ApplicationClass.TOUCH_X=(int) event.getX();
			System.out.println("screenTouchX  "+ApplicationClass.TOUCH_X);
			ApplicationClass.TOUCH_Y=(int) event.getY();
		}
		return super.onTouchEvent(event);
	}
	
	
	
/**
 * for cover Page
 *
 */
	private void createCoverEditDialog(final int clickpage){
		
		// -1 marks the cover, so an activity recreated while the picker is open doesn't apply the
		// pick to a page.
		currentPagePos=-1;
		final Dialog dialog = new Dialog(this,R.style.PauseDialog);
		dialog.setContentView(R.layout.dialog_cover_page);
		
		
		// Preview shows the custom cover background if it decodes, otherwise the theme background.
		final ImageView rel1=(ImageView) dialog.findViewById(R.id.relativeMain);
				Bitmap coverBackground = null;
				if(bookpojo.getBackgroundCoverSDcardImage()!=null){
					 coverBackground =  ApplicationClass.decodeFile(new File(bookpojo.getBackgroundCoverSDcardImage()),600);
				
				}	
				if(coverBackground!=null){
					rel1.setImageBitmap(coverBackground);
				}else{
					
					rel1.setImageBitmap(bgBitmap);
				}
		final ImageView iv_1_1=(ImageView) dialog.findViewById(R.id.iv_1_1);
		
		dialog.findViewById(R.id.button_bg_change).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 1000) {
					mLastClickTime = SystemClock.elapsedRealtime();
					// The picker result is shown in the background preview and stored as the cover
					// background under REQ_CODE_BG_IMAGE_COVER.
					currenImageView=rel1;
					startActivityForResult(new Intent(CurlActivity.this,MultiPhotoSelectActivity.class).putExtra("ISFORSIGLEIMAGE", true), REQ_CODE_BG_IMAGE_COVER);
						
					}
			}
		});
		
		iv_1_1.findViewById(R.id.iv_1_1).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 1000) {
					mLastClickTime = SystemClock.elapsedRealtime();
					currenImageView=(ImageView) v;
				
					startActivityForResult(new Intent(CurlActivity.this,MultiPhotoSelectActivity.class).putExtra("ISFORSIGLEIMAGE", true), REQ_CODE_COVER);
						
					}
			}
		});
		// Preview decoded at 330; getBitmapFromPath returns null for a missing file, which leaves
		// the view empty.
		iv_1_1.setImageBitmap(getBitmapFromPath(bookpojo.getCoverImage(),330));
	
		final EditText edittext=(EditText) dialog.findViewById(R.id.edittext_4);
		edittext.setText(bookpojo.getCoverText());
		edittext.setTextColor(Color.BLACK);
		edittext.setSelection(edittext.getText().length());
		

		
		dialog.findViewById(R.id.button_done).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});
		dialog.show();
		// The listener is set after show but fires on any close, Done or back. It keeps the cover
		// text and re-renders slot 0, since clickpage is -1.
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				bookpojo.setCoverText(edittext.getText().toString());
				 updateSinglePage(clickpage);
			}
		});
		
	}
	
	/**
	 * For Single Image Page
	 *
	 */
	private void  createSingleImageDialog(final int pagePos)
	{
		final Dialog dialog = new Dialog(this,R.style.PauseDialog);
		// The page object is edited in place; image picks made while the dialog is open are
		// already written into it by onActivityResult.
		final PagePojo page=bookpojo.getPageList().get(pagePos);
		dialog.setTitle("Dialog Title");
		
		dialog.setContentView(R.layout.dialog_singleimage_page);
		
		
		final ImageView rel1_singleImageBg=(ImageView) dialog.findViewById(R.id.relativeMain);
		// Tapping the background opens the picker for REQ_CODE_BG_IMAGE; the change-background
		// button below just performs this same click.
		rel1_singleImageBg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 1000) {
					mLastClickTime = SystemClock.elapsedRealtime();
					currenImageView=(ImageView) v;
					startActivityForResult(new Intent(CurlActivity.this,MultiPhotoSelectActivity.class).putExtra("ISFORSIGLEIMAGE", true), REQ_CODE_BG_IMAGE);
						
					}
			}
		});
		
		dialog.findViewById(R.id.button_bg_change).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				rel1_singleImageBg.performClick();
			}
		});
		
		// A page's own background is previewed if set; the file may be missing, in which case the
		// preview stays empty.
		if(page.getBg_path()!=null){
			
			rel1_singleImageBg.setImageBitmap(getBitmapFromPath(page.getBg_path(),330));
			
			}else{
				
				rel1_singleImageBg.setImageBitmap(bgBitmap);
			}
		
		final ImageView iv_1_1=(ImageView) dialog.findViewById(R.id.iv_1_1);
		
		
		iv_1_1.findViewById(R.id.iv_1_1).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 1000) {
					mLastClickTime = SystemClock.elapsedRealtime();
					currenImageView=(ImageView) v;
					startActivityForResult(new Intent(CurlActivity.this,MultiPhotoSelectActivity.class).putExtra("ISFORSIGLEIMAGE", true), REQ_CODE_IMAGE_1);
						
					}
			}
		});
		// Caller opens this dialog only for pages with exactly one image, so entry 0 exists.
		iv_1_1.setImageBitmap(getBitmapFromPath(page.getPageImagesPath().get(0),330));
	
		final EditText edittext=(EditText) dialog.findViewById(R.id.edittext_4);
		edittext.setText(page.getTextheading());
		// Same colour rule as rendering: white only for theme 2.
		edittext.setTextColor((bgpos==2)?Color.WHITE:Color.BLACK);
		edittext.setSelection(edittext.getText().length());
		
		final Spinner spinner=(Spinner)dialog.findViewById(R.id.spinner1);
		spinner.setSelection(page.getTypefacePOS());
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				((TextView) view).setText(null);
				// Just before this the chosen item's own label is blanked; the font at that index
				// is applied to the heading field so the user sees it while typing.
				ApplicationClass.setFontToEdittext(CurlActivity.this, edittext, position);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}});
		
		
		dialog.findViewById(R.id.button_done).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});
		dialog.show();
		// On close the heading and typeface are stored, the page is put back at pagePos and only
		// its slot is rendered again.
		dialog.setOnDismissListener(new OnDismissListener() {
			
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
	 * For FourImage Page
	 *
	 */
	private void createFourImageDialog(final int pagePos) {
		
		// Same flow as the single-image dialog, with four image previews whose request codes 1 to
		// 4 map to image list entries 0 to 3.
		final Dialog dialog = new Dialog(this,R.style.PauseDialog);
		dialog.setTitle("Dialog Title");
		final PagePojo page=bookpojo.getPageList().get(pagePos);
		dialog.setContentView(R.layout.dialog_four_image_page);
		
		final ImageView rel_4_bg=(ImageView) dialog.findViewById(R.id.rel_4_bg);
		rel_4_bg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 1000) {
					mLastClickTime = SystemClock.elapsedRealtime();
					currenImageView=(ImageView) v;
					startActivityForResult(new Intent(CurlActivity.this,MultiPhotoSelectActivity.class).putExtra("ISFORSIGLEIMAGE", true), REQ_CODE_BG_IMAGE);
						
					}
			}
		});
		
		dialog.findViewById(R.id.button_bg_change).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				rel_4_bg.performClick();
			}
		});
		
		
		if(page.getBg_path()!=null){
			
			rel_4_bg.setImageBitmap(getBitmapFromPath(page.getBg_path(),330));
			
			}else{
				
				rel_4_bg.setImageBitmap(bgBitmap);
			}
		final ImageView iv_4_1=(ImageView) dialog.findViewById(R.id.iv_4_1);
		// Each tile records itself as the preview target before starting the picker, so the result
		// appears in the tile the user touched.
		iv_4_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 1000) {
					mLastClickTime = SystemClock.elapsedRealtime();
					currenImageView=(ImageView) v;
					startActivityForResult(new Intent(CurlActivity.this,MultiPhotoSelectActivity.class).putExtra("ISFORSIGLEIMAGE", true), REQ_CODE_IMAGE_1);
						
					}
				
			}
		});
		
		// Tiles preview at 165, half the 330 used for the background preview.
		iv_4_1.setImageBitmap(getBitmapFromPath(page.getPageImagesPath().get(0),165));
		
		final ImageView iv_4_2=(ImageView) dialog.findViewById(R.id.iv_4_2);
		iv_4_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 1000) {
					mLastClickTime = SystemClock.elapsedRealtime();
					currenImageView=(ImageView) v;
					startActivityForResult(new Intent(CurlActivity.this,MultiPhotoSelectActivity.class).putExtra("ISFORSIGLEIMAGE", true), REQ_CODE_IMAGE_2);
						
					}
				
			}
		});
		iv_4_2.setImageBitmap(getBitmapFromPath(page.getPageImagesPath().get(1),165));
		
		final ImageView iv_4_3=(ImageView) dialog.findViewById(R.id.iv_4_3);
		iv_4_3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 1000) {
					mLastClickTime = SystemClock.elapsedRealtime();
					currenImageView=(ImageView) v;
					startActivityForResult(new Intent(CurlActivity.this,MultiPhotoSelectActivity.class).putExtra("ISFORSIGLEIMAGE", true), REQ_CODE_IMAGE_3);
						
					}
				
			}
		});
		iv_4_3.setImageBitmap(getBitmapFromPath(page.getPageImagesPath().get(2),165));
		
		final ImageView iv_4_4=(ImageView) dialog.findViewById(R.id.iv_4_4);
		iv_4_4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 1000) {
					mLastClickTime = SystemClock.elapsedRealtime();
					currenImageView=(ImageView) v;
					startActivityForResult(new Intent(CurlActivity.this,MultiPhotoSelectActivity.class).putExtra("ISFORSIGLEIMAGE", true), REQ_CODE_IMAGE_4);
						
					}
				
			}
		});
		iv_4_4.setImageBitmap(getBitmapFromPath(page.getPageImagesPath().get(3),165));
		
		final EditText edittext=(EditText) dialog.findViewById(R.id.edittext_4);
		edittext.setText(page.getTextheading());
		edittext.setSelection(edittext.getText().length());
		edittext.setTextColor((bgpos==2)?Color.WHITE:Color.BLACK);
		
		final Spinner spinner=(Spinner)dialog.findViewById(R.id.spinner1);
		spinner.setSelection(page.getTypefacePOS());
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				((TextView) view).setText(null);
				ApplicationClass.setFontToEdittext(CurlActivity.this, edittext, position);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}});
		dialog.findViewById(R.id.button_done).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});
		dialog.show();
		// Closing stores the heading and typeface and re-renders this page's slot; the new image
		// paths are already in the page list.
		dialog.setOnDismissListener(new OnDismissListener() {
			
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
	 * Decodes a file through ApplicationClass.decodeFile at the given size, or returns null when
	 * the file is absent; new File(null) would throw, so path must be set.
	 */
	private Bitmap getBitmapFromPath(String path, int size) {
	
		 File imgFile = new  File(path);
		     
		 if(imgFile.exists()){
			 return ApplicationClass.decodeFile(imgFile,size);
		}
		 return null;
	}
	/**
	 * For ThreeImage Page
	 *
	 */
	private void createThreeImageDialog(final int pagePos) {

		// Three-image version of the page editor; the third image is the large one, as in
		// rendering, where it is decoded at 400 and the others at 200.
		final Dialog dialog = new Dialog(this,R.style.PauseDialog);
		final PagePojo page=bookpojo.getPageList().get(pagePos);
		dialog.setTitle("Dialog Title");
		
		dialog.setContentView(R.layout.dialog_three_image_page);
		
		final ImageView rel_threeImage=(ImageView) dialog.findViewById(R.id.rel_threeImage);
		rel_threeImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 1000) {
					mLastClickTime = SystemClock.elapsedRealtime();
					
					currenImageView=(ImageView) v;
					startActivityForResult(new Intent(CurlActivity.this,MultiPhotoSelectActivity.class).putExtra("ISFORSIGLEIMAGE", true), REQ_CODE_BG_IMAGE);
						
					}
			}
		});
		
		dialog.findViewById(R.id.button_bg_change).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				rel_threeImage.performClick();
			}
		});

		if(page.getBg_path()!=null){
			
			rel_threeImage.setImageBitmap(getBitmapFromPath(page.getBg_path(),330));
			
			}else{
				
				rel_threeImage.setImageBitmap(bgBitmap);
			}
		final ImageView iv_3_1=(ImageView) dialog.findViewById(R.id.iv_3_1);
		iv_3_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 1000) {
					mLastClickTime = SystemClock.elapsedRealtime();
					currenImageView=(ImageView) v;
					startActivityForResult(new Intent(CurlActivity.this,MultiPhotoSelectActivity.class).putExtra("ISFORSIGLEIMAGE", true), REQ_CODE_IMAGE_1);
						
					}
				
			}
		});
		iv_3_1.setImageBitmap(getBitmapFromPath(page.getPageImagesPath().get(0),165));
		
		final ImageView iv_3_2=(ImageView) dialog.findViewById(R.id.iv_3_2);
		iv_3_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This tile records itself as the preview target before the debounce check, so
				// even a debounced tap moves the target.
				currenImageView=(ImageView) v;
				if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 1000) {
					mLastClickTime = SystemClock.elapsedRealtime();
					startActivityForResult(new Intent(CurlActivity.this,MultiPhotoSelectActivity.class).putExtra("ISFORSIGLEIMAGE", true), REQ_CODE_IMAGE_2);
						
					}
				
			}
		});
		iv_3_2.setImageBitmap(getBitmapFromPath(page.getPageImagesPath().get(1),165));
		
		final ImageView iv_3_3=(ImageView) dialog.findViewById(R.id.iv_3_3);
		iv_3_3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 1000) {
					mLastClickTime = SystemClock.elapsedRealtime();
					currenImageView=(ImageView) v;
					startActivityForResult(new Intent(CurlActivity.this,MultiPhotoSelectActivity.class).putExtra("ISFORSIGLEIMAGE", true), REQ_CODE_IMAGE_3);
						
					}
				
			}
		});
		// The large third image previews at 330, the other two at 165.
		iv_3_3.setImageBitmap(getBitmapFromPath(page.getPageImagesPath().get(2),330));
		
	
		
		final EditText edittext=(EditText) dialog.findViewById(R.id.edittext_4);
		edittext.setText(page.getTextheading());
		edittext.setSelection(edittext.getText().length());
		edittext.setTextColor((bgpos==2)?Color.WHITE:Color.BLACK);
		
        final Spinner spinner=(Spinner)dialog.findViewById(R.id.spinner1);
		
		spinner.setSelection(page.getTypefacePOS());
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				((TextView) view).setText(null);
				ApplicationClass.setFontToEdittext(CurlActivity.this, edittext, position);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}});
		
		dialog.findViewById(R.id.button_done).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});
		dialog.show();
		dialog.setOnDismissListener(new OnDismissListener() {
			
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
	 * For TwoImage Page
	 *
	 */
	private void createTwoImageDialog(final int pagePos) {
		// Two-image version of the page editor; the listener is set before show here, and closing
		// re-renders the page the same way.
		final Dialog dialog = new Dialog(this,R.style.PauseDialog);
		final PagePojo page=bookpojo.getPageList().get(pagePos);
		dialog.setTitle("Dialog Title");
		
		// The layout resource used is the landscape two-image dialog.
		dialog.setContentView(R.layout.dialog_two_image_page_for_landscape_book);
		
	    final ImageView rel_twoImage=(ImageView) dialog.findViewById(R.id.rel_twoImage);
	    rel_twoImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 1000) {
					mLastClickTime = SystemClock.elapsedRealtime();
					currenImageView=(ImageView) v;
					startActivityForResult(new Intent(CurlActivity.this,MultiPhotoSelectActivity.class).putExtra("ISFORSIGLEIMAGE", true), REQ_CODE_BG_IMAGE);
						
					}
			}
		});
	 dialog.findViewById(R.id.button_bg_change).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				rel_twoImage.performClick();
			}
		});
		if(page.getBg_path()!=null){
			
			rel_twoImage.setImageBitmap(getBitmapFromPath(page.getBg_path(),330));
			
			}else{
				
				rel_twoImage.setImageBitmap(bgBitmap);
			}
		
		final ImageView iv_2_1=(ImageView) dialog.findViewById(R.id.iv_2_1);
		iv_2_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 1000) {
					mLastClickTime = SystemClock.elapsedRealtime();
					currenImageView=(ImageView) v;
					startActivityForResult(new Intent(CurlActivity.this,MultiPhotoSelectActivity.class).putExtra("ISFORSIGLEIMAGE", true), REQ_CODE_IMAGE_1);
						
					}
				
			}
		});
		iv_2_1.setImageBitmap(getBitmapFromPath(page.getPageImagesPath().get(0),165));
	
		final ImageView iv_2_2=(ImageView) dialog.findViewById(R.id.iv_2_2);
		iv_2_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 1000) {
					mLastClickTime = SystemClock.elapsedRealtime();
					currenImageView=(ImageView) v;
					startActivityForResult(new Intent(CurlActivity.this,MultiPhotoSelectActivity.class).putExtra("ISFORSIGLEIMAGE", true), REQ_CODE_IMAGE_2);
						
					}
				
			}
		});
		iv_2_2.setImageBitmap(getBitmapFromPath(page.getPageImagesPath().get(1),165));
		
	
		
		final EditText edittext=(EditText) dialog.findViewById(R.id.edittext_4);
		edittext.setText(page.getTextheading());
		edittext.setSelection(edittext.getText().length());
		edittext.setTextColor((bgpos==2)?Color.WHITE:Color.BLACK);
		
		 final Spinner spinner=(Spinner)dialog.findViewById(R.id.spinner1);
			
		spinner.setSelection(page.getTypefacePOS());
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			
				
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
			      int position, long id) {
				((TextView) view).setText(null);
				ApplicationClass.setFontToEdittext(CurlActivity.this, edittext, position);
						
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
						
				}});
		dialog.findViewById(R.id.button_done).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});
		
		
		dialog.setOnDismissListener(new OnDismissListener() {
			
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
	 * Puts CurlView back into two-page mode on every size change, for example after rotation.
	 */
	private class SizeChangedObserver implements CurlView.SizeChangedObserver {
	      public void onSizeChanged(int w, int h) {
	    	  System.out.println("mCurlView.getCurrentIndex()  "+mCurlView.getCurrentIndex());
				  mCurlView.setViewMode(CurlView.SHOW_TWO_PAGES);
	      }
	   }
	
	/** Bitmap provider. */
	   private class PageProvider implements CurlView.PageProvider {

		/**
		 * Converts the slot count into sheets: ((n - 1) / 2) + 1. With 5 slots, the cover and 4
		 * pages, that is 3; with 4 slots it is 2, and the last back is blank.
		 */
		@Override
	      public int getPageCount() {
	         return ((bitmapList.size()-1)/2) + 1;
	      }

	      /**
	       * Composes the texture for one slot. The cover is drawn again over its background with
	       * the cover text, and page p (slot p+1) over its own background or the theme one. A slot
	       * past the end gives a blank page, and an IndexOutOfBoundsException gives null.
	       */
	      private Bitmap loadBitmap(int width, int height, int index,boolean isBack) {
	       Bitmap b = null;
	       try{
	         if(index<bitmapList.size()){
	        if(index==0){
	        	 Bitmap b1=bitmapList.get(index);
	        	 
	        	 Bitmap coverBackground = null;
	     		if(bookpojo.getBackgroundCoverSDcardImage()!=null){
	     			coverBackground =  ApplicationClass.decodeFile(new File(bookpojo.getBackgroundCoverSDcardImage()),600);
	     		}	
	     		if(coverBackground!=null){
	     			b=ApplicationClass.createBitmapCOVERUpdateOnly(width,height, coverBackground, b1,  bookpojo.getCoverText());
	     		}else{
	        	b=ApplicationClass.createBitmapCOVERUpdateOnly(width,height, bgBitmap, b1,  bookpojo.getCoverText());
	     		}
	        	System.out.println("__________COVER_________________");
	        }else{
	        	 Bitmap b1=bitmapList.get(index);
		        	 Bitmap bg=null;
	        	// Slot index minus one is the page index, since slot 0 is the cover; a background
	        	// file that is missing falls back to the theme background.
	        	if(bookpojo.getPageList().get(index-1).getBg_path()!=null)
	        		bg=getBitmapFromPath(bookpojo.getPageList().get(index-1).getBg_path(),330);
		        	if(bg==null){
		        	bg=bgBitmap;}
		        b=ApplicationClass.createBitmapSingleImageForUpdateOnly(width,height, bg, b1, isBack);
		        System.out.println("___________________________");
	        }
	        ApplicationClass.logEntry(ApplicationClass.uniqueDate, "User Turned pages");
	         }
	         else {
	        	 // Past the last slot, for example the back of the final sheet when the slot count
	        	 // is even, a blank page with the theme background is drawn.
	        	 b=ApplicationClass.createBitmapSingleImageForUpdateOnly(width,height, bgBitmap, null, isBack);
	         }
	       }
	       catch(IndexOutOfBoundsException e){
	    	   e.printStackTrace();
	       }
	           return b;
	      }

	     

		/**
		 * Sheet i uses slot 2i for its front and slot 2i+1 for its back; for sheet 1 that is slot
		 * 2 (page 1) in front and slot 3 (page 2) behind.
		 */
		@Override
	      public void updatePage(CurlPage page, int width, int height, int index) {

	    	  Bitmap front = loadBitmap(width, height, index*2,false);
	         page.setTexture(front, CurlPage.SIDE_FRONT,index*2);
	         Bitmap back = loadBitmap(width, height, index*2+1,true);
	         
	         page.setTexture(back, CurlPage.SIDE_BACK,index*2+1);

	      }
	   }

		/**
		 * Only RESULT_OK is handled. Adding pages goes its own way; every other code takes the
		 * first picked path and writes it into bookpojo.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode,Intent data) {
			super.onActivityResult(requestCode, resultCode, data);	
			
			if(resultCode==RESULT_OK){
				if(requestCode==REQ_CODE_ADD_IMAGE){
					
					myactivityforResultForAddImage(requestCode, resultCode, data);
					
				}else{
				// The picker's result intent is read without a null check on OK results.
				ArrayList<String>	selectedItems=data.getStringArrayListExtra("SELECTEDLIST");
				// An activity recreated while the picker was open has no dialog to preview in.
				if(selectedItems.size()>0&&currenImageView!=null){
				System.out.println("selectedItems.get(0) "+selectedItems.get(0));
				currenImageView.setImageBitmap(getBitmapFromPath(selectedItems.get(0),165));
				}
				// Codes 1 to 4 replace entries 0 to 3 of the page at currentPagePos; the dialog
				// that sent them was opened only for pages that have that many images.
				if(requestCode==REQ_CODE_IMAGE_1){
				
				bookpojo.getPageList().get(currentPagePos).getPageImagesPath().set(0,selectedItems.get(0));
					}
				else if(requestCode==REQ_CODE_IMAGE_2){
					
					bookpojo.getPageList().get(currentPagePos).getPageImagesPath().set(1,selectedItems.get(0));
						}
				else if(requestCode==REQ_CODE_IMAGE_3){
					
					bookpojo.getPageList().get(currentPagePos).getPageImagesPath().set(2,selectedItems.get(0));
						}
				
				else if(requestCode==REQ_CODE_IMAGE_4){
					
					bookpojo.getPageList().get(currentPagePos).getPageImagesPath().set(3,selectedItems.get(0));
						}
				else if(requestCode==REQ_CODE_BG_IMAGE){
					 bookpojo.getPageList().get(currentPagePos).setBg_path(selectedItems.get(0));
					System.out.println("back image path "+bookpojo.getPageList().get(currentPagePos).getBg_path());
				}
				else if(requestCode==REQ_CODE_BG_IMAGE_COVER){
					
					 bookpojo.setBackgroundCoverSDcardImage(selectedItems.get(0));
				}  else if(requestCode==REQ_CODE_COVER){
					
					 bookpojo.setCoverImage(selectedItems.get(0));
				}  
				// Every pick, whatever its code, is saved to file and written back into the
				// intent.
				String bookstr=new Gson().toJson(bookpojo);
				new ConstantFile1().writeFileOfPotrateBook(bookstr, CurlActivity.this, true, bookpojo.getFileName());
				getIntent().putExtra("BOOKPOJO", bookstr);
				}
			}
		}
		
		/**
		 * Re-renders a single slot in the background: pos -1 rebuilds the cover at slot 0, and any
		 * other pos rebuilds page pos at slot pos+1. If decoding fails the slot keeps its old
		 * bitmap.
		 */
		private void updateSinglePage(final int pos){
			updatedPageBitmap=null;
			new AsyncTask<String, Void, String>() {

				 ProgressDialog pd;

				    @Override
				    protected void onPreExecute() {
				     super.onPreExecute();
				     
				      pd = ProgressDialog.show(CurlActivity.this, "",
				        "Loading...");
				    }
			@Override
			protected String doInBackground(String... params) {
				
				

				// The cover is rebuilt only if its image decodes, over the custom cover background
				// when one decodes, otherwise over the theme background.
				if(pos==-1){
					Bitmap bcover=ApplicationClass.decodeFile(new File(bookpojo.getCoverImage()),600);
					if(bcover!=null){
						Bitmap coverBackground = null;
						if(bookpojo.getBackgroundCoverSDcardImage()!=null){
							coverBackground =  ApplicationClass.decodeFile(new File(bookpojo.getBackgroundCoverSDcardImage()),600);
						}	
						if(coverBackground!=null){
							
						updatedPageBitmap=ApplicationClass.createBitmapCOVER(330, 500, coverBackground,  bcover,false,0,bookpojo.getCoverText(),CurlActivity.this, Color.BLACK);
						}else{
							updatedPageBitmap=ApplicationClass.createBitmapCOVER(330, 500, bgBitmap,  bcover,false,0,bookpojo.getCoverText(),CurlActivity.this, Color.BLACK);
						}
					
					}
					if(updatedPageBitmap!=null){
						
						bitmapList.set((pos+1), updatedPageBitmap);
					}
				}
				
					// Layouts and decode sizes match createAllpage. A page with zero or more than
					// four images leaves updatedPageBitmap null, so its slot stays unchanged.
					if(pos!=-1){
					PagePojo pagepojo=bookpojo.getPageList().get(pos);
					ArrayList<String> pageimageAry=pagepojo.getPageImagesPath();
					
				// Single Page Creation Code  
				
				int sizeofImagesPerpage=pageimageAry.size();
				System.out.println("sizeofImagesPerpage "+sizeofImagesPerpage);
				if(sizeofImagesPerpage==4){
					
					Bitmap b1=ApplicationClass.decodeFile(new File(pageimageAry.get(0)),150);
					Bitmap b2=ApplicationClass.decodeFile(new File(pageimageAry.get(1)),150);
					Bitmap b3=ApplicationClass.decodeFile(new File(pageimageAry.get(2)),150);
					Bitmap b4=ApplicationClass.decodeFile(new File(pageimageAry.get(3)),150);
					
					if(b1!=null&&b2!=null&&b3!=null&&b4!=null){
						
						System.out.println("bitmapList size befoer "+bitmapList.size());
						System.out.println("b1 b2 b3 b4 going to add"); 
						updatedPageBitmap = ApplicationClass.createBitmap4PImagelayout(330, 500, bgBitmap, b1, b2, b3, b4,false,pagepojo.getTypefacePOS(),pagepojo.getTextheading(),CurlActivity.this,(bgpos==2)?Color.WHITE:Color.BLACK);
						
						System.out.println("bitmapList size after "+bitmapList.size());
						}
					
				}else 
					if(sizeofImagesPerpage==3){
					Bitmap b1=ApplicationClass.decodeFile(new File(pageimageAry.get(0)),200);
					Bitmap b2=ApplicationClass.decodeFile(new File(pageimageAry.get(1)),200);
					Bitmap b3=ApplicationClass.decodeFile(new File(pageimageAry.get(2)),400);
					
					if(b1!=null&&b2!=null&&b3!=null){
						
						updatedPageBitmap = ApplicationClass.createBitmap3PImagelayout(330, 500, bgBitmap, b1, b2, b3,false,pagepojo.getTypefacePOS(),pagepojo.getTextheading(),CurlActivity.this,(bgpos==2)?Color.WHITE:Color.BLACK);
						
						System.out.println("bitmapList size after "+bitmapList.size());
						}
					
					
				}else if(sizeofImagesPerpage==2){
					
					Bitmap b1=ApplicationClass.decodeFile(new File(pageimageAry.get(0)), 300);
					Bitmap b2=ApplicationClass.decodeFile(new File(pageimageAry.get(1)),300);
							
					if(b1!=null&&b2!=null){
						updatedPageBitmap=ApplicationClass.createBitmapfromTwoImagePotrateBook(330, 500, bgBitmap, b1, b2,false,pagepojo.getTypefacePOS(),pagepojo.getTextheading(),CurlActivity.this,(bgpos==2)?Color.WHITE:Color.BLACK);
						
						}
					
					
				}
				else
					if(sizeofImagesPerpage==1){
						
						Bitmap b1=ApplicationClass.decodeFile(new File(pageimageAry.get(0)),600);
						
							if(b1!=null){
							updatedPageBitmap=ApplicationClass.createBitmapSingleImage(330, 500, bgBitmap, b1,false,pagepojo.getTypefacePOS(),pagepojo.getTextheading(),CurlActivity.this,(bgpos==2)?Color.WHITE:Color.BLACK);
							
						}
						
						
					}
					
					// set, not add, keeps every other slot at its index.
					if(updatedPageBitmap!=null){
						bitmapList.set((pos)+1, updatedPageBitmap);
					}
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {

				super.onPostExecute(result);
				pd.dismiss();
				
				// The index is read before the provider is set again and restored after it, so the
				// same sheet stays open while textures refresh.
				int mypos=mCurlView.getCurrentIndex();
				mCurlView.setPageProvider(mCurlView.getPageProvider());
				mCurlView.setCurrentIndex(mypos);
				
			}
			}.execute("");
		}


		@Override
		protected void onDestroy() {
			// The book is saved whenever the activity is destroyed, rotation included.
			String BOOKPOJOStr= new Gson().toJson(bookpojo);
			new ConstantFile1().writeFileOfPotrateBook(BOOKPOJOStr, CurlActivity.this, true, bookpojo.getFileName());
			getIntent().putExtra("BOOKPOJO", BOOKPOJOStr);
			System.out.println("CurlActivityLandscapeBook.onDestroy()");
			super.onDestroy();
		}

		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			// Pairs with the restore in onCreate so a picker result after recreation goes to the
			// right page.
			outState.putInt("currentPagePos", currentPagePos);
		}
		
		
		/**
		 * Adds pages for the images the user picked and rebuilds the book view.
		 * @param requestCode
		 * @param resultCode
		 * @param data
		 */
		protected void myactivityforResultForAddImage(int requestCode, int resultCode,Intent data) {
			if(resultCode==RESULT_OK){
			// Paths are grouped into pages off the UI thread; the rebuild then happens on the UI
			// thread in onPostExecute.
			final ArrayList<String>	selectedItems=data.getStringArrayListExtra("SELECTEDLIST");
			
			new AsyncTask<String, Void, String>() {
				
				
				 ProgressDialog pd;

				    @Override
				    protected void onPreExecute() {
				     super.onPreExecute();
				    }
	
				@Override
				protected String doInBackground(String... param) {
					
					
					System.out.println("pageList size "+pageList.size());
					
						
						createAllpagesWithAdd(selectedItems);
						
					
					System.out.println("1  pageList size "+pageList.size());
					
					
					
					return null;
				}
				
				@Override
				protected void onPostExecute(String result) {
	
					super.onPostExecute(result);
					int pos=0;
						switch(pos){
							case 0:
								
								// The grown list is written into the intent with POS 0, and
								// myCreate rebuilds from it, which also strips and re-adds theme
								// fillers so the new pages get their own.
								bookpojo.setPageList(pageList);
								bookpojo.setPageList(pageList);
								String BOOKPOJOStr=new Gson().toJson(bookpojo);
						
								getIntent().putExtra("POS", pos).putExtra("BOOKPOJO", BOOKPOJOStr);
								myCreate();
									break;
							default:
									break;
								
						}
					
				}
				}.execute("");
			}
			
		}
		/**
		 * Add New Page page List of book Object
		 * @param selectedNewList
		 * @return
		 */
		private  ArrayList<PagePojo> createAllpagesWithAdd(ArrayList<String> selectedNewList ) {
			// The new pages are appended after the current last page.
			pageList=bookpojo.getPageList();
		
				createSinglePageDynamic(selectedNewList);
				
			bookpojo.setPageList(pageList);
			
			
			return pageList;
		}
		
		
		/**
		 * Create Single Page Of book Object
		 */
		
		private void createSinglePageDynamic(ArrayList<String> remainimagepath1) {
			
			System.out.println("DashBoardActivity.createSinglePageDynamic()");
			System.out.println("remainimagepath1.size "+remainimagepath1.size());
			// Works on a copy so the caller's list isn't shortened, and each check below gets its
			// own copy too.
			ArrayList<String> remainimagepath=new ArrayList<String>(remainimagepath1);
			
			// Greedy grouping: four paths of one orientation make a page, else three, else two,
			// else one, and the rest is handled recursively. For portrait, portrait, portrait,
			// landscape, landscape: the first four are mixed, so three portraits form a page, then
			// the two landscapes form another.
			PagePojo pagepojo4=checkAndCreate4imagePage(new ArrayList<String>(remainimagepath));
			PagePojo pagepojo3=null;
			PagePojo pagepojo2=null;
			if(pagepojo4==null){
				pagepojo3=checkAndCreate3imagePage(new ArrayList<String>(remainimagepath));	
				if(pagepojo3==null){
				pagepojo2=checkAndCreate2imagePage(new ArrayList<String>(remainimagepath));	
				}
			}
			if(pagepojo4!=null){
				System.out.println("4 image create ");
				pageList.add(pagepojo4);
				// Indices are removed from highest to lowest so each remaining index still names
				// the intended path.
				remainimagepath.remove(3);
				remainimagepath.remove(2);
				remainimagepath.remove(1);
				remainimagepath.remove(0);
			}else if(pagepojo3!=null){
				pageList.add(pagepojo3);
				remainimagepath.remove(2);
				remainimagepath.remove(1);
				remainimagepath.remove(0);
			}else if(pagepojo2!=null){
				pageList.add(pagepojo2);
				remainimagepath.remove(1);
				remainimagepath.remove(0);
			}else
			if(remainimagepath.size()>0){
				
				pageList.add(checkAndCreate1imagePage(remainimagepath));
				remainimagepath.remove(0);
			}
			
			// Recursion depth grows with the number of pages made, one level per page.
			if(remainimagepath.size()>0){
				createSinglePageDynamic(remainimagepath);
			}
		}
		
		/**
		 * Returns a page of the first four paths when all four agree on isPotrate, all portrait or
		 * all not; null when there are fewer than four or they differ.
		 */
		private PagePojo checkAndCreate4imagePage(
				ArrayList<String> remainImagePath) {
			PagePojo pojo;
			int sizeofImages=remainImagePath.size();
			
			System.out.println("4image create remainImagePath "+remainImagePath);
			System.out.println("4image create size "+remainImagePath.size());
			
			if(sizeofImages>=4&&((ApplicationClass.isPotrate(remainImagePath.get(0))&&ApplicationClass.isPotrate(remainImagePath.get(1))&&
					ApplicationClass.isPotrate(remainImagePath.get(2))&&ApplicationClass.isPotrate(remainImagePath.get(3)))||
					(!ApplicationClass.isPotrate(remainImagePath.get(0))&&!ApplicationClass.isPotrate(remainImagePath.get(1))&&
						!ApplicationClass.isPotrate(remainImagePath.get(2))&&!ApplicationClass.isPotrate(remainImagePath.get(3))))) {
				 pojo=new PagePojo();
				ArrayList<String> listString=new ArrayList<String>();
				listString.add(remainImagePath.get(0));
				listString.add(remainImagePath.get(1));
				listString.add(remainImagePath.get(2));
				listString.add(remainImagePath.get(3));
				pojo.setPageImagesPath(listString);
			}else{
				pojo=null;
			}
			return pojo;
		}

	
		/**
		 * Three-path version: the first three must share one orientation.
		 */
		private PagePojo checkAndCreate3imagePage(
				ArrayList<String> remainImagePath) {
			PagePojo pojo;
			if(remainImagePath.size()>=3&&((ApplicationClass.isPotrate(remainImagePath.get(0))&&ApplicationClass.isPotrate(remainImagePath.get(1))&&
					ApplicationClass.isPotrate(remainImagePath.get(2)))||
					(!ApplicationClass.isPotrate(remainImagePath.get(0))&&!ApplicationClass.isPotrate(remainImagePath.get(1))&&
						!ApplicationClass.isPotrate(remainImagePath.get(2))))) {
				 pojo=new PagePojo();
				ArrayList<String> listString=new ArrayList<String>();
				listString.add(remainImagePath.get(0));
				listString.add(remainImagePath.get(1));
				listString.add(remainImagePath.get(2));
				pojo.setPageImagesPath(listString);
			}else{
				pojo=null;
			}
			return pojo;
		}
		/**
		 * Two-path version: the first two must share one orientation.
		 */
		private PagePojo checkAndCreate2imagePage(
				ArrayList<String> remainImagePath) {
			PagePojo pojo;
			if(remainImagePath.size()>=2&&((ApplicationClass.isPotrate(remainImagePath.get(0))&&ApplicationClass.isPotrate(remainImagePath.get(1)))||
					(!ApplicationClass.isPotrate(remainImagePath.get(0))&&!ApplicationClass.isPotrate(remainImagePath.get(1))))) {
				 pojo=new  PagePojo();
				ArrayList<String> listString=new ArrayList<String>();
				listString.add(remainImagePath.get(0));
				listString.add(remainImagePath.get(1));
				pojo.setPageImagesPath(listString);
			}else{
				pojo=null;
			}
			return pojo;
		}
		/**
		 * Builds a one-image page from the first remaining path; createSinglePageDynamic uses it
		 * when no larger group matched.
		 */
		private PagePojo checkAndCreate1imagePage(
				ArrayList<String> remainImagePath) {
			PagePojo pojo;
			if(remainImagePath.size()>=1&&((ApplicationClass.isPotrate(remainImagePath.get(0)))||
					(!ApplicationClass.isPotrate(remainImagePath.get(0))))) {
				 pojo=new PagePojo();
				ArrayList<String> listString=new ArrayList<String>();
				listString.add(remainImagePath.get(0));
				pojo.setPageImagesPath(listString);
			}else{
				pojo=null;
			}
			return pojo;
		}

		/**
		 * Parses the upload message reply. Task 1 is the fetch at start, which stores the message
		 * silently; task 2 is the retry from the bottom bar, which also shows a toast so the user
		 * taps again.
		 */
		@Override
		public void onTaskComplete(String result, int taskId) {
			XmlPullParser parser = Xml.newPullParser();
			
			if(taskId==1&&result!="Exception"){
				
				try {
					// Namespaces are turned off so the result element can be found by its plain
					// name; nextTag moves to the root element before ReadXml searches.
					parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
					InputStream in = new ByteArrayInputStream(result.getBytes("UTF-8"));
					parser.setInput(in, null);
					parser.nextTag();
					ApplicationClass.Upload_message_for_dialog=new ReadXml().getmsg(parser,"UploadMessageGetResult");
				} catch (XmlPullParserException e) {
					System.out.println("e msg "+e.getMessage());
					e.printStackTrace();
				} catch (IOException e1) {
					System.out.println("e1 msg "+e1.getMessage());
					e1.printStackTrace();
				}
				
			}
			
			if(taskId==2&&result!="Exception"){
				
				try {
					parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
					InputStream in = new ByteArrayInputStream(result.getBytes("UTF-8"));
					parser.setInput(in, null);
					parser.nextTag();
					ApplicationClass.Upload_message_for_dialog=new ReadXml().getmsg(parser,"UploadMessageGetResult");
					// The toast shows even if the message came back empty; a parse error skips it.
					Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_LONG).show();
				
				} catch (XmlPullParserException e) {
					System.out.println("e msg "+e.getMessage());
					e.printStackTrace();
				} catch (IOException e1) {
					System.out.println("e1 msg "+e1.getMessage());
					e1.printStackTrace();
				}
				
			}
			
		}
		/**
		 * Interleaves theme fillers with the user's pages. For each page it adds a filler with an
		 * empty image list and the next theme image as background, then the page itself with the
		 * following theme image, wrapping to the first theme image at the end of the list.
		 */
		private void createBookObjWithTheme(){
			
			// The theme directories are read from external storage; listFiles returns null when a
			// directory is missing, and then nothing changes.
			File root = Environment.getExternalStorageDirectory();
			File dirThemeBg=new File(root.getAbsolutePath()+ "/.68photobook/pBG");
			File dirThemeImage=new File(root.getAbsolutePath()+ "/.68photobook/pimages");
			
			File fListofBg[]=dirThemeBg.listFiles();
			File fListofThemeImages[]=dirThemeImage.listFiles();
			
			ArrayList<PagePojo>temp=bookpojo.getPageList();
			System.out.println("temp"+temp.size());
			ArrayList<PagePojo>tempNew=new ArrayList<PagePojo>();
			int imageLastpos=0;
			// Both directories must be non-empty, though only the theme image directory supplies
			// paths.
			if(fListofBg!=null&&fListofBg.length>0&&fListofThemeImages!=null&&fListofThemeImages.length>0){
				// Skipped when the first page already has a theme background, so fillers aren't
				// added twice.
				if(temp.size()>0&&(temp.get(0).getBg_path()==null||!temp.get(0).getBg_path().contains("/.68photobook/pimages"))){
					if(fListofBg.length>0&&fListofThemeImages.length>0)
					for(int i=0;i<temp.size();i++){
						PagePojo pagePojo=new PagePojo();
						pagePojo.setBg_path("");
						pagePojo.setCover(false);
						pagePojo.setTextheading("");
						pagePojo.setTypefacePOS(0);
						// With 3 theme images and 2 pages: filler gets image 0, page 0 image 1,
						// filler image 2, then the index wraps and page 1 gets image 0.
						if(imageLastpos<fListofThemeImages.length){
							ArrayList<String> imageAry=new ArrayList<String>();
							pagePojo.setBg_path(fListofThemeImages[imageLastpos].getAbsolutePath());
							pagePojo.setPageImagesPath(imageAry);
							imageLastpos=imageLastpos+1;
							tempNew.add(pagePojo);
							
						}else{
							imageLastpos=0;
							ArrayList<String> imageAry=new ArrayList<String>();
							pagePojo.setBg_path(fListofThemeImages[imageLastpos].getAbsolutePath());
							pagePojo.setPageImagesPath(imageAry);
							imageLastpos=imageLastpos+1;
							tempNew.add(pagePojo);
							
						}

						if(imageLastpos<fListofThemeImages.length){
							temp.get(i).setBg_path(fListofThemeImages[imageLastpos].getAbsolutePath());
							imageLastpos=imageLastpos+1;
							tempNew.add(temp.get(i));
							
						}else{
							imageLastpos=0;
							temp.get(i).setBg_path(fListofThemeImages[imageLastpos].getAbsolutePath());
							imageLastpos=imageLastpos+1;
							tempNew.add(temp.get(i));
							
						}
							
						
						
					}
				}
			
			}
			// The page list is replaced only if fillers were made; otherwise it stays as it was.
			if(tempNew.size()>0){
			bookpojo.setPageList(tempNew);
			}
			
		}

		
}
