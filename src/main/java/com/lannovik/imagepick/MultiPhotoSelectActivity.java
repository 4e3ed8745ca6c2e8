/*
 * Lets the user pick photos from the device's MediaStore in two stages on one grid: first a list
 * of albums grouped by bucket, then the images of the chosen bucket with checkboxes. The grid's
 * tag records the stage, "0" for albums and "1" for images, and both item clicks and the back
 * button read it to decide whether to open a folder, return to the albums or cancel. Each stage
 * loads its rows in an AsyncTask behind a progress dialog, then installs a new ImageAdapter.
 * Checked paths build up in selectedList, which persists across adapter swaps, and are returned as
 * the "SELECTEDLIST" extra with RESULT_OK, either on the first check in single-pick mode or when
 * the choose button finds enough picks.
 */
package com.lannovik.imagepick;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lannovik.ApplicationClass;
import com.lannovik.R;

import java.util.ArrayList;

public class MultiPhotoSelectActivity extends BaseActivity {

	public static final int IMAGE_SIZE_LAW_QULITY = 300;

	GridView gridView;
	
	/**
	 * Bottom bar, hidden for single-image picks and made visible again when a folder is opened in
	 * multi-pick mode.
	 */
	LinearLayout lin_bottom;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageAdapter imageAdapter;
	private DisplayImageOptions options;

	/**
	 * Paths of the opened bucket, newest first; filled by the folder task and read directly by the
	 * adapter's getCount and getView.
	 */
	private ArrayList<ImagePojo> imageUrls;
	TextView textView_selected;
	/**
	 * One Album per distinct bucket, in the order in which each bucket's newest image appears.
	 */
	ArrayList<Album> mAlbumsList = new ArrayList<Album>();
	/**
	 * Checked paths; the adapter hands out this same list from getCheckedItems, so every adapter
	 * instance shares it.
	 */
	ArrayList<String> selectedList = new ArrayList<String>();
	
	/**
	 * Time of the last accepted album click, in elapsedRealtime milliseconds.
	 */
	long mLastClickTime = 0;
	
	/**
	 * Read from the "MINSIZE" extra. 13 and 8 act as both minimum and cap, 1 and values above 13
	 * only as minimums; any other value matches no branch in btnChoosePhotosClick, so the choose
	 * button then does nothing.
	 */
	int minSize = 13;
	boolean isForSingleImagePick =  false;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
				return true;
	}

	/**
	 * Handles the action bar home button by going back.
	 */
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only the home button is consumed; returning false leaves other items to the framework.
		boolean flag = false;
		switch (item.getItemId()) {
			case android.R.id.home:
			
			// Goes through onBackPressed, so from a folder it returns to the album list instead of
			// leaving.
			onBackPressed();
			flag = true;
			break;

		default:
			break;
		}

		return flag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_image_grid);
		ApplicationClass.logEntry(ApplicationClass.uniqueDate, "User Selecting photos on Phone");
		lin_bottom = (LinearLayout)findViewById(R.id.lin_bottom);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(MultiPhotoSelectActivity.this));
		textView_selected = (TextView)findViewById(R.id.textView_selected);
		
		// In single-pick mode the first check ends the activity, so the bottom bar with its choose
		// button is not needed.
		isForSingleImagePick = getIntent().getBooleanExtra("ISFORSIGLEIMAGE",false);
		if(isForSingleImagePick)
		{
			lin_bottom.setVisibility(View.GONE);
		}
		
		minSize = getIntent().getIntExtra("MINSIZE", 13);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setTitle("Select an Album");

		// Gallery stub while loading and for empty URIs, power-of-two downsampling and RGB_565 to
		// cut memory, EXIF orientation honoured, results cached in memory and on disc.
		options = new DisplayImageOptions.Builder().showStubImage(android.R.drawable.ic_menu_gallery)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).showImageForEmptyUri(android.R.drawable.ic_menu_gallery)
				.cacheInMemory().cacheOnDisc().build();

		gridView = (GridView) findViewById(R.id.gridview);
		// Stays disabled until the album task has posted its adapter and waited 550 ms.
		gridView.setEnabled(false);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			
			// Debounce: a click at 5000 ms followed by one at 5600 ms drops the second, since 600
			// < 1000.
			if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();
			
			// Only in the album stage does position index mAlbumsList; image cells handle their
			// own clicks.
			if(gridView.getTag().toString().equalsIgnoreCase("0"))
			{
				createPicturelistofSpecificFolder(mAlbumsList.get(position).name,mAlbumsList.get(position).id);
			}
			
		}
			
			});

		CreateAllImageFolder();
		
	}
/**
 * Loads the image list of a specific folder.
 * @param 	: BucketID
 *
 */
	
	private synchronized void createPicturelistofSpecificFolder(final String folderName,final String bucketID) {

		
		// The tag switches to "1" before loading starts, so back already returns to the albums
		// while the folder loads.
		setTitle(folderName);
		
		if(!isForSingleImagePick)
		{
		lin_bottom.setVisibility(View.VISIBLE);
		}
		// Shows 0 at first; the new adapter's constructor later writes the real size, which may
		// include picks from other folders.
		textView_selected.setText("0 "+getString(R.string.Selected));
		gridView.setTag("1");
		new AsyncTask<String, Integer, String>() {

			ProgressDialog pd;

			@Override
			protected synchronized void onPreExecute() {
				pd = ProgressDialog.show(MultiPhotoSelectActivity.this, "", "Loading...");

			}

			@Override
			protected synchronized String doInBackground(String... params) {
				
				
				final String[] columns =  { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
				final String[] projection = { MediaStore.Images.Media.DATA };
				final String[] selectionArgs = { bucketID};
				// Selects only the DATA column for rows whose BUCKET_ID equals the given id,
				// newest DATE_TAKEN first; each row becomes one ImagePojo in that order.
				Cursor imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,MediaStore.Images.Media.BUCKET_ID +" = ?", selectionArgs, MediaStore.Images.Media.DATE_TAKEN +" DESC"); 
				imageUrls = new ArrayList<ImagePojo>();

				for (int i = 0; i < imagecursor.getCount(); i++) {
					imagecursor.moveToPosition(i);
					
					int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
					String path =  imagecursor.getString(dataColumnIndex);
					
					//Create ImagePojo and check if it a lower quality image, if it is, set the flag so that we can show a visual effect
					imageUrls.add(new ImagePojo(path, ApplicationClass.isLowerSizeImage(path)));
					System.out.println("=====> Array path => "+imageUrls.get(i));
				}
				imagecursor.close();
				return null;
			}

			@Override
			protected synchronized void onPostExecute(String result) {

				pd.dismiss();
				// imageUrls has been fully built on the worker thread before this runs.
				imageAdapter = new ImageAdapter(MultiPhotoSelectActivity.this, imageUrls);
				gridView.setAdapter(imageAdapter);

			}

		}.execute("");

	}


	@Override
	protected void onStop() {
		// Stops the loader's pending work when the screen is no longer visible.
		imageLoader.stop();
		super.onStop();
	}

	/**
	 * Checks the shared selection against minSize and either shows an alert or returns the paths.
	 * With minSize 20, 15 picks alert and 20 or more return; for 13 and 8 the check-time cap keeps
	 * the count at most minSize, so only the exact count passes.
	 */
	public void btnChoosePhotosClick(final View v) {
		
		// imageAdapter exists in either stage, and in both cases this is selectedList itself.
		final ArrayList<String> selectedItems = imageAdapter.getCheckedItems();
		
		if(minSize == 1)
		{
			if (selectedItems.size()<minSize) {

				AlertDialog.Builder alert = new AlertDialog.Builder(MultiPhotoSelectActivity.this);
				alert.setTitle(getString(R.string.app_name));
				alert.setMessage("Please select atleast " +minSize+" photos to create a Photo Book or Photo Album");
				alert.setPositiveButton("OK",null);
				alert.create().show();

			} else {

				Intent i = new Intent();
				i.putStringArrayListExtra("SELECTEDLIST", selectedItems);
				setResult(RESULT_OK, i);
				finish();

				Log.d(MultiPhotoSelectActivity.class.getSimpleName(), "Selected Items: " + selectedItems.toString());

			}
		}
		else if(minSize>13)
		{
			if (selectedItems.size()<minSize) {

				AlertDialog.Builder alert = new AlertDialog.Builder(MultiPhotoSelectActivity.this);
				alert.setTitle(getString(R.string.app_name));
				alert.setMessage("Please select atleast " +minSize+" photos to create a Photo Book or Photo Album");
				alert.setPositiveButton("OK",null);
				alert.create().show();

			} else {

				Intent i = new Intent();
				i.putStringArrayListExtra("SELECTEDLIST", selectedItems);
				setResult(RESULT_OK, i);
				finish();

				Log.d(MultiPhotoSelectActivity.class.getSimpleName(), "Selected Items: " + selectedItems.toString());

			}
		}
		else if(minSize == 13){
			if (selectedItems.size()<minSize) {

				AlertDialog.Builder alert = new AlertDialog.Builder(MultiPhotoSelectActivity.this);
				alert.setTitle(getString(R.string.app_name));
				alert.setMessage("Please select  " +minSize+" photos to create a calendar Album");
				alert.setPositiveButton("OK",null);
				alert.create().show();

			} else {

				Intent i = new Intent();
				i.putStringArrayListExtra("SELECTEDLIST", selectedItems);
				setResult(RESULT_OK, i);
				finish();

				Log.d(MultiPhotoSelectActivity.class.getSimpleName(), "Selected Items: " + selectedItems.toString());

			}
		}
		
		else if(minSize == 8){
			if (selectedItems.size()<minSize) {

				AlertDialog.Builder alert = new AlertDialog.Builder(MultiPhotoSelectActivity.this);
				alert.setTitle(getString(R.string.app_name));
				alert.setMessage("Please select  " +minSize+" photos to create a Album");
				alert.setPositiveButton("OK",null);
				alert.create().show();

			} else {

				Intent i = new Intent();
				i.putStringArrayListExtra("SELECTEDLIST", selectedItems);
				setResult(RESULT_OK, i);
				finish();

				Log.d(MultiPhotoSelectActivity.class.getSimpleName(), "Selected Items: " + selectedItems.toString());

			}
		}	
		
	}

	@Override
	public void onBackPressed() {

		// In the image stage back reloads the album list; in the album stage it cancels and
		// leaves.
		if(gridView.getTag().toString().equalsIgnoreCase("1"))
		{
			CreateAllImageFolder();
		}
		else
		{
		setResult(RESULT_CANCELED);	
		super.onBackPressed();
		}

	}

	
	/**
	 * Reads every external image newest first and groups the rows by bucket id into mAlbumsList.
	 */
	private synchronized void CreateAllImageFolder() {

		setTitle("Select photo");
	
		new AsyncTask<String, Integer, String>() {

			ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				pd = ProgressDialog.show(MultiPhotoSelectActivity.this, "", "Loading...");

			}

			@Override
			protected String doInBackground(String... params) {
				
				// Marks the album stage so grid clicks index mAlbumsList.
				gridView.setTag("0");
				
				Uri allImagesuri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				String[] projection = {
					    MediaStore.Images.ImageColumns._ID,
					    MediaStore.Images.ImageColumns.BUCKET_ID,
					    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
					    MediaStore.Images.ImageColumns.DATA
					};
				Cursor cursor = getContentResolver().query(allImagesuri, projection, null, null, MediaStore.Images.Media.DATE_TAKEN +" DESC");
				
				ArrayList<String> ids = new ArrayList<String>();
				// Cleared so reloading after back does not duplicate albums.
				mAlbumsList.clear();
				Album album;
				int column_index;
				if (cursor != null) {
				    while (cursor.moveToNext()) {
				    	album = new Album();
				        column_index = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
				        album.id = cursor.getString(column_index);   
				        // The first row of a bucket is its newest image, so its path becomes the
				        // cover; later rows only raise count. A bucket of 3 images gets count 2,
				        // shown as 3.
				        if (!ids.contains(album.id)) {                  
				            column_index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
				            album.name = cursor.getString(column_index);
					        column_index = cursor.getColumnIndex(MediaStore.Images.Media._ID);
					        album.coverID = cursor.getLong(column_index);
					        int columnIndexData = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				            album.url = cursor.getString(columnIndexData);
				            mAlbumsList.add(album);
				            ids.add(album.id);
				            
				        }
				        else
				        {
				        	// ids and mAlbumsList grow together, so an index in ids is the
				        	// matching album's index.
				        	mAlbumsList.get(ids.indexOf(album.id)).count++;
				        }
				    }
				    cursor.close();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				imageAdapter = new ImageAdapter(MultiPhotoSelectActivity.this, mAlbumsList, true);
				gridView.setAdapter(imageAdapter);
				// Keeps the dialog up 550 ms after the adapter is set, then allows clicks.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						gridView.setEnabled(true);
					}
				}, 550);
			}

		}.execute("");
	}
	
	/**
	 * count holds the images beyond the first one of the bucket.
	 */
	class Album {
	    String name;
	    long coverID;
	    public int count;
	    String id,url;
	}
	
	/**
	 * @Class ImageAdapter for displaying the gallery folder list or the images of a folder
	 */

	public class ImageAdapter extends BaseAdapter {

		/**
		 * In image mode mList is the same object as imageUrls; in folder mode it is an empty list.
		 */
		ArrayList<ImagePojo> mList;
		ArrayList<Album> mAlbumsList ;
		boolean isFolderList =  false;
		LayoutInflater mInflater;
		Context mContext;
		SparseBooleanArray mSparseBooleanArray11;

		public ImageAdapter(Context context, ArrayList<ImagePojo> imageList) {

			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mList = new ArrayList<ImagePojo>();
			mList = imageList;
			// The label counts picks carried over from earlier folders too.
			textView_selected.setText(selectedList.size()+" "+getString(R.string.Selected));

		}

		public ImageAdapter(Context context, ArrayList<Album> mAlbumsList,boolean isFolder) {
			isFolderList = true;
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mList = new ArrayList<ImagePojo>();
			this.mAlbumsList = mAlbumsList;
			textView_selected.setText(selectedList.size()+" "+getString(R.string.Selected));
		}
		/**
		 * Returns the activity's list itself, so changes made through it change selectedList.
		 */
		public ArrayList<String> getCheckedItems() {
			return selectedList;
		}

		@Override

		public int getCount() {
			// Folder mode counts albums, image mode counts imageUrls.
			return isFolderList?mAlbumsList.size():imageUrls.size();
	
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Cells are recycled, so every listener and visual state below is reassigned on each
			// call rather than only on inflation.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.row_multiphoto_item, null);
				

			}
			final CheckBox mCheckBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			final ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			TextView textView = (TextView) convertView.findViewById(R.id.textView1);
			final View lowImageBladge = convertView.findViewById(R.id.lowImageBladge);
			
			if(!isFolderList){
			imageLoader.displayImage("file://" + imageUrls.get(position).getImageURL(), imageView, options, null);
			textView.setVisibility(View.INVISIBLE);
			
			// Low-quality images get the badge and half alpha.
			lowImageBladge.setVisibility(imageUrls.get(position).isLowImage() ? View.VISIBLE : View.GONE);
			imageView.setAlpha(imageUrls.get(position).isLowImage() ? 0.5f : 1f);

			// The whole cell toggles the box, because the box itself is made non-clickable further
			// down.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mCheckBox.setChecked(!mCheckBox.isChecked());
				}
			});	
			
			
			
			mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					
					//If it is the lower quality photo, show message (once: unchecking it calls this again) and do not add an effect
					if (mList.get(position).isLowImage()) {
						if (isChecked) ApplicationClass.showDialog(mContext, "The Photo you have selected does not meet our quality requirements. This photo is highlighted with red border colour around it. Please choose another Photo and try again.");
						buttonView.setChecked(false);
						return;
					}
					
					// Same object as selectedList, so later adds show up in it.
					ArrayList<String> selectedItems1 = imageAdapter.getCheckedItems();
					if(isForSingleImagePick)
					{
						// The path is added before the result is built, so the returned list
						// contains it.
						selectedList.add(mList.get(position).getImageURL());
						Intent i = new Intent();
						i.putStringArrayListExtra("SELECTEDLIST", selectedItems1);
						setResult(RESULT_OK, i);
						finish();
					}else
					{
						
					
					
					// The size is taken before this photo is added, so with minSize 13 the 14th
					// check is refused and at most 13 stay selected. Limit 8 works the same way.
					// Larger minSize values have no upper cap. A photo already selected, whose box getView
					// checks again when it draws the cell, is not refused.
					if(minSize == 13 && isChecked && selectedItems1.size() >= 13 && !selectedItems1.contains(mList.get(position).getImageURL()))
					{
						// Clearing isChecked sends the rest of this call down the unchecked
						// branch, so the refused path is not added and the image keeps full alpha.
						isChecked = false;
						buttonView.setChecked(false);
						alertForCalendarLimit();
					}
					if(minSize == 8 && isChecked && selectedItems1.size() >= 8 && !selectedItems1.contains(mList.get(position).getImageURL()))
					{
						isChecked = false;
						buttonView.setChecked(false);
						alertForFullharmLimit();
					}
					// The contains checks keep selectedList free of duplicates, as setChecked from
					// getView on redraw can fire this listener again.
					if (isChecked) {
						
						if(!selectedList.contains(mList.get(position).getImageURL()))
						selectedList.add(mList.get(position).getImageURL());
					}else {
						
						if(selectedList.contains(mList.get(position).getImageURL()))
							selectedList.remove(mList.get(position).getImageURL());
					}

					
					ArrayList<String> selectedItems = imageAdapter.getCheckedItems();
					textView_selected.setText(selectedItems.size()+" "+getString(R.string.Selected));
	
					
					if (isChecked) {
						
						// Selected images are dimmed to half alpha.
						imageView.setAlpha(0.5F);
					}else {
						imageView.setAlpha(1.0F);
					}
					}

				}
			});

			}else
			{
				// count excludes the first image, hence the +1.
				textView.setText(" "+mAlbumsList.get(position).name+" ("+(mAlbumsList.get(position).count+1)+")");
				textView.setVisibility(View.VISIBLE);
				mCheckBox.setVisibility(View.GONE);
				imageLoader.displayImage("file://" + mAlbumsList.get(position).url, imageView, options, null);
				
			}

			mCheckBox.setTag(position);
			mCheckBox.setClickable(false);
			// In folder mode mList is empty, so the lookup throws IndexOutOfBoundsException, which
			// is caught and printed.
			if(selectedList.size() > 0){
				try {
					mCheckBox.setChecked(selectedList.contains(mList.get(position).getImageURL()));
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}

	}
	

	/**
	 * Shown when the 13-photo cap refuses a check; the message uses minSize.
	 */
	private void alertForCalendarLimit() {
		
	
		AlertDialog.Builder alert = new AlertDialog.Builder(MultiPhotoSelectActivity.this);
		alert.setTitle(getString(R.string.app_name));
		alert.setMessage("You can only select " +minSize+" photos for a calendar");
		alert.setPositiveButton("OK",null);
		alert.create().show();
				
	}
	/**
	 * Shown when the 8-photo cap refuses a check; the message uses minSize.
	 */
	private void alertForFullharmLimit() {
		
		
		AlertDialog.Builder alert = new AlertDialog.Builder(MultiPhotoSelectActivity.this);
		alert.setTitle(getString(R.string.app_name));
		alert.setMessage("You can only select " +minSize+" photos for a album");
		alert.setPositiveButton("OK",null);
		alert.create().show();
				
	}
	

}
