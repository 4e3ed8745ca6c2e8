package com.lannovik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests share: waiting for the app's background work, photos on the phone, the phone's
 * media store, and answering the app's picker requests.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Runs the main looper, moving the clock on, until the condition holds: the app's AsyncTasks
	 * work on background threads and post their results there. Fails after 30 s.
	 */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.nanoTime() + 30_000_000_000L;
		while (!condition.call()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/**
	 * Lets pending background work and posted messages finish, and moves the clock past the
	 * screens' one-second double-click guards.
	 */
	public static void settle() throws Exception {
		for (int i = 0; i < 15; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/**
	 * A JPEG of that size in the phone's DCIM/Test folder, in a colour of its own.
	 */
	public static String writePhoto(String name, int width, int height) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Test");
		dir.mkdirs();
		File file = new File(dir, name + ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(Color.rgb(name.hashCode() & 0xff, 120, 200));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getAbsolutePath();
	}

	/**
	 * Photos alternating portrait (300x450) and landscape (450x300), as the order says: P then L.
	 */
	public static ArrayList<String> photos(String prefix, String order) throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < order.length(); i++) {
			boolean portrait = order.charAt(i) == 'P';
			paths.add(writePhoto(prefix + i, portrait ? 300 : 450, portrait ? 450 : 300));
		}
		return paths;
	}

	/**
	 * Takes the activity the screen started for a result, checks its class and answers it with
	 * RESULT_OK and the photos as SELECTEDLIST, as the photo picker does.
	 */
	public static Intent answerPicker(Activity screen, List<String> photos) {
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		if (request == null || !request.intent.getComponent().getClassName().endsWith("MultiPhotoSelectActivity")) {
			throw new AssertionError("the photo picker was not started");
		}
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("SELECTEDLIST", new ArrayList<String>(photos)));
		return request.intent;
	}

	/**
	 * The dialog shown last (an AlertDialog or a Dialog with its own layout).
	 */
	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	public static AlertDialog latestAlert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * The app's connections, seen through the default ProxySelector while open: each address asked
	 * for is kept, and those containing the given text, if any, fail as on a dropped network (their
	 * proxy is a closed port). Closing restores the selector.
	 */
	public static final class Requests extends ProxySelector implements AutoCloseable {
		public final List<URI> asked = new CopyOnWriteArrayList<URI>();
		private final ProxySelector previous = ProxySelector.getDefault();
		private final String failing;
		private final InetSocketAddress closed;

		public Requests(String failing) throws IOException {
			this.failing = failing;
			try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				closed = new InetSocketAddress(InetAddress.getLoopbackAddress(), free.getLocalPort());
			}
			ProxySelector.setDefault(this);
		}

		@Override
		public List<Proxy> select(URI uri) {
			asked.add(uri);
			return List.of(failing != null && uri.toString().contains(failing) ? new Proxy(Proxy.Type.HTTP, closed) : Proxy.NO_PROXY);
		}

		@Override
		public void connectFailed(URI uri, SocketAddress address, IOException e) {
		}

		@Override
		public void close() {
			ProxySelector.setDefault(previous);
		}
	}

	/**
	 * Registers the phone's media store, serving the given photos as one album each folder.
	 */
	public static void mediaStore(String... paths) {
		FakeMediaStore.paths = Arrays.asList(paths);
		Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
	}

	/**
	 * The phone's media store: the images table, queried by the photo picker. The bucket of a
	 * photo is its folder, newest first being the order given.
	 */
	public static class FakeMediaStore extends ContentProvider {
		static List<String> paths;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = 0; i < paths.size(); i++) {
				File photo = new File(paths.get(i));
				String bucket = String.valueOf(photo.getParent().hashCode());
				if (selectionArgs != null && !selectionArgs[0].equals(bucket)) {
					continue;
				}
				Object[] row = new Object[projection.length];
				for (int c = 0; c < projection.length; c++) {
					switch (projection[c]) {
					case MediaStore.Images.Media._ID:
						row[c] = i + 1;
						break;
					case MediaStore.Images.Media.BUCKET_ID:
						row[c] = bucket;
						break;
					case MediaStore.Images.Media.BUCKET_DISPLAY_NAME:
						row[c] = photo.getParentFile().getName();
						break;
					case MediaStore.Images.Media.DATA:
						row[c] = photo.getAbsolutePath();
						break;
					default:
						break;
					}
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
