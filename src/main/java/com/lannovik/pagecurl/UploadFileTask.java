/*
 * Runs one multipart POST of a zip file off the main thread and reports to UploadActivity on it.
 * onPreExecute resets the bar to 0..100. doInBackground writes the part header, the file in 8 KB
 * chunks with a percentage after each, and the closing boundary, then reads the status code.
 * onProgressUpdate and onPostExecute run on the UI thread, ending in uploadDone for HTTP 200 and
 * showFailure for anything else, exceptions included.
 */
package com.lannovik.pagecurl;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.lannovik.UploadActivity;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the order's zip to the upload server as a multipart file upload, shows the progress on the
 * bar and hands back to UploadActivity once the server has taken the file.
 */
public class UploadFileTask extends AsyncTask<String, Integer, Boolean> {
	/**
	 * Must match the boundary named in the Content-Type header and both delimiter lines of the
	 * body.
	 */
	private static final String BOUNDARY = "----68photobookUploadBoundary";
	Activity act;
	File zipFile;
	ProgressBar progressBar;
	String url;
	UploadActivity uploadActivity;

	public UploadFileTask(Activity act, File zipFile, ProgressBar progressBar, String url,
			UploadActivity uploadActivity) {
		this.act = act;
		this.zipFile = zipFile;
		this.progressBar = progressBar;
		this.url = url;
		this.uploadActivity = uploadActivity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressBar.setMax(100);
		progressBar.setProgress(0);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// The header ends with a blank line (\r\n\r\n), after which the raw zip bytes start.
			String head = "--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"uploaded_file\"; filename=\"" + zipFile.getName() + "\"\r\n"
					+ "Content-Type: application/zip\r\n\r\n";
			String tail = "\r\n--" + BOUNDARY + "--\r\n";
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			// Fixed-length mode sends Content-Length up front and streams without buffering the
			// whole zip in memory. The sum must equal exactly the bytes written: header plus file
			// plus tail, with the strings counted in UTF-8 as they are written.
			connection.setFixedLengthStreamingMode(head.getBytes("UTF-8").length + zipFile.length()
					+ tail.getBytes("UTF-8").length);
			// Getting the output stream opens the connection with the headers set above, so every
			// header must be set before this line.
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			out.write(head.getBytes("UTF-8"));
			FileInputStream in = new FileInputStream(zipFile);
			byte[] buffer = new byte[8192];
			long sent = 0;
			int read;
			// An empty file never enters the loop, so the percentage division never sees a zero
			// length.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				sent += read;
				// A 40960-byte zip after its second 8192-byte chunk reports 16384*100/40960 = 40;
				// the long product avoids int overflow on large files.
				publishProgress((int) (sent * 100 / zipFile.length()));
			}
			in.close();
			out.write(tail.getBytes("UTF-8"));
			out.close();
			// Reading the status sends the request and waits for the reply; only 200 counts as
			// taken, so 201 or a redirect is a failure.
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, from a bad URL to an I/O error, comes back as false and leads to
			// showFailure.
			return false;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Runs on the UI thread, so touching the bar here is allowed.
		progressBar.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean uploaded) {
		// Called on the UI thread after doInBackground returns.
		if (uploaded) {
			uploadActivity.uploadDone();
		} else {
			uploadActivity.showFailure("Upload failed. Please check your connection and try again.");
		}
	}
}
