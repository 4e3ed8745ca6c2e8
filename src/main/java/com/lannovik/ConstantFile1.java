/*
 * Saves and loads the app's book and calendar data as text, and tracks when a download is due.
 * Each write method picks a folder under external storage and either reuses the given name or
 * finds a free one by counting up an underscore suffix. It records the chosen file in the shared
 * mainFile field before writing. The count field belongs to the instance and is never reset, so
 * later unique names from the same object continue the numbering. Download timing is stored as a
 * formatted timestamp in the default SharedPreferences, with one key for portrait and one for
 * landscape.
 */
package com.lannovik;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ConstantFile1 {
	/**
	 * The file chosen by the latest write or naming call; createFileName reads and replaces it, so
	 * calls on one instance must not overlap.
	 */
	File mainFile;
	private static final char DIRECTORY_SEPARATOR = '/';
	private static final char EXTENSION_SEPARATOR = '.';
	/**
	 * Next suffix number for unique names; starts at 1, only grows, and is shared by every folder
	 * this instance writes to.
	 */
	int count = 1;
	private static final char FILENAME_SEPERATOR = '_';

	/*
	 * READ TXT FILE INTO STRING
	 */
	public static String readFileAsString(File filePath) {
		// Lines are appended with their line breaks dropped, so a two-line file "a" and "b" reads
		// as "ab"; a missing or unreadable file gives the text read so far, or the empty string.
		String results = "";
		BufferedReader reader;
		String line;
		try {
			reader = new BufferedReader(new FileReader(filePath));
			while ((line = reader.readLine()) != null) {
				results += line;
			}
			reader.close();

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return results;

	}

	/*
	 * WRITE STRING INTO TXT FILE IN SD
	 */

	public String writeFileOfPotrateBook(String data, Activity act,boolean isReplace,String fileName) {
		File root = Environment.getExternalStorageDirectory();

		File dir = new File(root.getAbsolutePath() + "/.68photobook/pBook");
		dir.mkdirs();
		// With isReplace the caller's name is used as is and overwritten; otherwise bookp.txt is
		// tried first and, if taken, createFileName moves mainFile to the first free bookp_N.txt.
		if (isReplace) {
			mainFile = new File(dir, fileName);
		}else{
		mainFile = new File(dir, "bookp.txt");
		
		if (mainFile.exists()) {
			createFileName(dir, "bookp.txt");
		}
		}
		// A failure here is only logged; opening the stream below creates the file anyway, and a
		// failure there is what returns null.
		try {
			mainFile.createNewFile();

		} catch (IOException e) {
			e.printStackTrace();
			System.err.println("MainActivity.writeToSDFile() exception");
		}

		try {
			// Opening with append set to false truncates earlier content, so afterwards the file
			// holds only data.
			FileOutputStream f1 = new FileOutputStream(mainFile, false);
			PrintStream p = new PrintStream(f1);

			p.print(data);
			p.close();
			f1.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// Returns the name actually written, which may carry a numeric suffix; pass this back with
		// isReplace to overwrite the same file. Returns null when the file could not be written.
		return mainFile.getName();

	}
	
	/*
	 * CHECK FOR KOWING REQUIRE TO DOWNLOAD OR NOT
	 */
	
	public static boolean checkDownloadRequire(Activity act,boolean isPotrate) {
		boolean isNeedTodownload = false;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		System.out.println("Current time => " + c.getTime());
		// The current time is formatted and parsed again so that both sides have whole-second
		// precision and the same pattern as the stored value.
		String formattedCuurentDate = simpleDateFormat.format(c.getTime());
		String lastsavedTime="null";
		if(isPotrate){
			 lastsavedTime = getPreference("TimeTimePOT",
			            act);
		}else{
			 lastsavedTime = getPreference("TimeTimeLAND",
			            act);
		}
		
		System.out.println("formattedCuurentDate" + formattedCuurentDate);
		System.out.println("lastsavedTime" + lastsavedTime);
		// getPreference returns the text null for a missing key, so the first check for an
		// orientation always asks for a download.
		if(lastsavedTime.equalsIgnoreCase("null")){
			isNeedTodownload=true;
		}else{
		try {
			Date d1 = simpleDateFormat.parse(formattedCuurentDate);
			Date d2 = simpleDateFormat.parse(lastsavedTime);

			// in milliseconds
			long diff = d2.getTime() - d1.getTime();

			// Integer division truncates toward zero, and only hours is made positive, so the
			// check works whichever time is later. For a time saved 25 hours ago, diff is
			// -90000000 ms, hours goes from -25 to 25 and the result is true, while days stays -1
			// and is only logged. At 23 hours 59 minutes, hours is 23 and no download is needed.
			int days = (int) (diff / (1000 * 60 * 60 * 24));
			int hours = (int) (diff / (1000 * 60 * 60));
			if (hours < 0) { 
			      hours = -hours;
			} 

			Log.i("======= Hours", " :: " + hours);
			Log.i("======= days", " :: " + days);
			if (hours >= 24) {
				isNeedTodownload = true;
			}

		} catch (ParseException e) {
			// A stored value that cannot be parsed leaves the result at its starting value of
			// false.
			e.printStackTrace();
		}
		}
		return isNeedTodownload;
	}
	
	/**
	 * Writes the current time under the same key that checkDownloadRequire reads for that
	 * orientation, which restarts its 24-hour count.
	 */
	public static void saveTimePrefrence(Activity act,boolean isPotrate){
		Calendar c = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String formattedCuurentDate = simpleDateFormat.format(c.getTime());
		System.out.println("formattedCuurentDate" + formattedCuurentDate);
		if(isPotrate){
			savePreference("TimeTimePOT", formattedCuurentDate, act);
		}else{
			savePreference("TimeTimeLAND", formattedCuurentDate, act);
		}
	}

	
	/*
	 * PREFRENCE
	 */

    public static void savePreference(String name, String value,
            Context context) {
        SharedPreferences app_preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(name, value);
        // commit writes synchronously; the success flag it returns is not checked.
        editor.commit();
        System.out.println("savePreference() name " + name + "& value :" + value);
    }

    public static String getPreference(String name, Context context) {
        // The default is the text null, not a Java null, so callers compare strings and never get
        // a null back for a missing key.
        String pref = "null";
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        pref = prefs.getString(name, "null");
        System.out.println("get Pref name :" + name + "Value is " + pref);
        return pref;
    }
	
	
	/*
	 * WRITE STRING INTO TXT FILE IN SD FOR LANDSCAPE
	 */
	public String writeFileOfLandscapeBook(String data, Activity act,boolean isReplace,String fileName) {
		File root = Environment.getExternalStorageDirectory();

		File dir = new File(root.getAbsolutePath() + "/.68photobook/LBook");
		dir.mkdirs();
		// Same steps as the portrait writer, but in the LBook folder with bookl.txt as the base
		// name; the suffix counter is still shared with the other writers on this instance.
		if (isReplace) {
			mainFile = new File(dir, fileName);
		}else{
		mainFile = new File(dir, "bookl.txt");
		if (mainFile.exists()) {
			createFileName(dir, "bookl.txt");
		}
		}
		try {
			mainFile.createNewFile();

		} catch (IOException e) {
			e.printStackTrace();
			System.err.println("MainActivity.writeToSDFile() exception");
		}

		try {
			FileOutputStream f1 = new FileOutputStream(mainFile, false);
			PrintStream p = new PrintStream(f1);

			p.print(data);
			p.close();
			f1.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return mainFile.getName();

	}

	/*
	 * WRITE STRING INTO TXT FILE IN SD FOR CALENDAR
	 */
	public String writeFileOfCalendar(String data, Activity act,boolean isReplace,String fileName) {
		File root = Environment.getExternalStorageDirectory();

		File dir = new File(root.getAbsolutePath() + "/.68photobook/PCalendar");
		dir.mkdirs();
		// Same flow in the PCalendar folder with calp.txt as the base name; the name returned at
		// the end is what a later replace call must pass back.
		if (isReplace) {
			mainFile = new File(dir, fileName);
		}else{
		mainFile = new File(dir, "calp.txt");
		if (mainFile.exists()) {
			createFileName(dir, "calp.txt");
		}
		}
		try {
			mainFile.createNewFile();

		} catch (IOException e) {
			e.printStackTrace();
			System.err.println("MainActivity.writeToSDFile() exception");
		}

		try {
			FileOutputStream f1 = new FileOutputStream(mainFile, false);
			PrintStream p = new PrintStream(f1);

			p.print(data);
			p.close();
			f1.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return mainFile.getName();

	}
	
	/*
	 * WRITE STRING INTO TXT FILE IN SD
	 */
	public String writeFileOfCalendarLandscape(String data, Activity act,boolean isReplace,String fileName) {
		File root = Environment.getExternalStorageDirectory();

		File dir = new File(root.getAbsolutePath() + "/.68photobook/LCalendar");
		dir.mkdirs();
		// Same flow in the LCalendar folder, also starting from calp.txt; as a separate folder,
		// its names do not clash with those in PCalendar.
		if (isReplace) {
			mainFile = new File(dir, fileName);
		}else{
		mainFile = new File(dir, "calp.txt");
		if (mainFile.exists()) {
			createFileName(dir, "calp.txt");
		}
		}
		try {
			mainFile.createNewFile();

		} catch (IOException e) {
			e.printStackTrace();
			System.err.println("MainActivity.writeToSDFile() exception");
		}

		try {
			FileOutputStream f1 = new FileOutputStream(mainFile, false);
			PrintStream p = new PrintStream(f1);

			p.print(data);
			p.close();
			f1.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return mainFile.getName();

	}

	
	
	/*
	 * READ FROM FILE
	 */
	public String readFromFile(String fileName,Activity act) {

		String ret = "";

		try {

			// openFileInput reads from the app's private internal storage, not from the external
			// folders the write methods use, so a name they return points to a different location
			// here.
			InputStream inputStream = act.openFileInput(fileName);

			if (inputStream != null) {

				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);

				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);

				String receiveString = "";

				StringBuilder stringBuilder = new StringBuilder();

				// Line breaks are dropped while joining, as in readFileAsString.
				while ((receiveString = bufferedReader.readLine()) != null) {

					stringBuilder.append(receiveString);

				}

				inputStream.close();

				ret = stringBuilder.toString();

			}

		}

		catch (FileNotFoundException e) {

			// A missing file is logged and the empty string is returned rather than an exception.
			Log.e("login activity", "File not found: " + e.toString());

		} catch (IOException e) {

			Log.e("login activity", "Can not read file: " + e.toString());

		}

		return ret;

	}

	/* Checks if external storage is available for read and write */

	private void checkExternalMedia() {

		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {

		}
		else {

		}

		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {

		}

		else {

		}

	}

	/* Initiate the write process */

	private void writeToSDFile() {

		// Find the root of the external storage.
		File root = Environment.getExternalStorageDirectory();

		File dir = new File(root.getAbsolutePath() + "/.68photobook");

		dir.mkdirs();

		// Uses the same unique-name step as the writers, for myData.txt in the top folder; it only
		// creates the empty file.
		mainFile = new File(dir, "myData.txt");
		if (mainFile.exists()) {
			createFileName(dir, "myData.txt");
		}
		try {
			mainFile.createNewFile();

		} catch (IOException e) {
			e.printStackTrace();
			System.err.println("MainActivity.writeToSDFile() exception");
		}

	}

	/*
	 * for creating unique name of the filr
	 */

	private void createFileName(final File path, final String fileName) {
		System.out.println("mainfile name " + mainFile.getName()
				+ " mainFile.exists()  " + mainFile.exists());
		// A .part ending is removed from the name before the suffix is built.
		String fileName2 = fileName.replace(".part", "");
		// The recursion stops at the first candidate that does not exist; each level tries the
		// next count value, so mainFile ends on a free name.
		if (mainFile.exists()) {

			// Example with count 1: bookp.txt exists, so the base bookp and extension .txt give
			// bookp_1.txt; if that exists too, the recursive call strips _1 in removeExtension and
			// tries bookp_2.txt.
			String fileNameWithOutExt = removeExtension(fileName2);
			String fileExt = getExtension(fileName2);
			// creates filename_n
			final String newFileName = fileNameWithOutExt + FILENAME_SEPERATOR
					+ count + fileExt;
			System.out.println(newFileName);
			final File f = new File(path, newFileName);
			mainFile = f;
			String name = mainFile.getName();

			System.out.println("f " + f);
			System.out.println("mainFile  " + mainFile);
			count++;
			createFileName(path, name);

			System.out.println("f out  " + f);

		}

	}
	

	/*
	 * remove extension
	 */

	public static String removeExtension(final String filename) {
		if (filename == null) {
			return null;
		}

		// Besides cutting at the last dot, this also cuts at the last underscore when it is past
		// index 0. So my_book_3.txt gives my_book, a leading underscore is kept, and a name with
		// no dot comes back whole.
		final int extensionPos = indexOfExtension(filename);
		String namewithUndetscope = null;
		if (extensionPos != -1) {
			namewithUndetscope = filename.substring(0, extensionPos);
			System.out.println("extensionPos "
					+ indexOfUNDERSCOPE(namewithUndetscope));
			if (indexOfUNDERSCOPE(namewithUndetscope) > 0) {
				namewithUndetscope = namewithUndetscope.substring(0,
						indexOfUNDERSCOPE(namewithUndetscope));
			}

		} else {
			namewithUndetscope = filename;
		}
		return namewithUndetscope;

	}

	/*
	 * Gets the index of where the extension starts
	 */

	public static int indexOfExtension(final String filename) {

		if (filename == null) {
			return -1;
		}

		final int extensionPos = filename.lastIndexOf(EXTENSION_SEPARATOR);
		final int lastDirSeparator = filename
				.lastIndexOf(DIRECTORY_SEPARATOR);

		// A dot before the last slash belongs to a folder, so dir.v/file gives -1; when neither
		// character is present both indexes are -1 and -1 is returned.
		return lastDirSeparator > extensionPos ? -1 : extensionPos;

	}

	/*
	 * Gets the index of underscope
	 */

	public static int indexOfUNDERSCOPE(final String filename) {

		if (filename == null) {
			return -1;
		}

		final int underscorePos = filename.lastIndexOf(FILENAME_SEPERATOR);
		final int lastDirSeparator = filename
				.lastIndexOf(DIRECTORY_SEPARATOR);
		// The same rule applies to the underscore: one inside a folder part of the path does not
		// count.
		return lastDirSeparator > underscorePos ? -1 : underscorePos;

	}

	/*
	 * Get file extension
	 */

	public static String getExtension(final String filename) {
		if (filename == null) {
			return null;
		}

		final int index = indexOfExtension(filename);

		// Without a dot the whole name is returned, not an empty string; with a dot, the result
		// includes it, as in .txt.
		if (index == -1) {
			return filename;
		} else {
			return filename.substring(index);
		}
	}

	public void copyAssets(Context con, String filename) {
		AssetManager assets = con.getAssets();


		try {
			InputStream in = assets.open(filename);
			// The copy goes to the app-specific external files folder under the asset's own name,
			// replacing any earlier copy.
			File outFile = new File(con.getExternalFilesDir(null), filename);
			OutputStream out = new FileOutputStream(outFile);
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();
		} catch (IOException e) {
			Log.e("tag", "Failed to copy asset file: " + filename, e);
		}
	}

	private void copyFile(InputStream in, OutputStream out) throws IOException {
		// Copies in 1024-byte chunks until read returns -1; the streams stay open for the caller
		// to close.
		byte[] buffer = new byte[1024];
		int read;
		while((read = in.read(buffer)) != -1){
			out.write(buffer, 0, read);
		}
	}
}
