/*
 * Checks the small rules and failure paths that the order flow depends on. The Enclosed runner
 * splits it into a plain JUnit group that needs no Android and a Robolectric group that does. The
 * plain group covers the file-name helpers and the web request's failure answer. The Android group
 * writes book files to external storage, drives DashBoardActivity through TestSupport to lay out
 * pages, checks the preference-stored theme download timer, and parses replies with ReadXml. It
 * also matches every R reference in the main sources against the packaged resources. Storage
 * starts empty in each test, so the first book file is always bookp.txt.
 */
package com.lannovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.util.Xml;

import com.google.gson.Gson;
import com.lannovik.parser.ReadXml;
import com.lannovik.pojo.BookPOJO;
import com.lannovik.pojo.PagePojo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/**
 * The rules and error paths the order jobs rest on: plain JUnit where no Android is needed,
 * Robolectric otherwise.
 */
@RunWith(Enclosed.class)
public class RulesTest {

	public static class Plain {

		@Test
		public void nameHelpersCutTheLastUnderscorePartAndKeepTheDot() {
			// removeExtension cuts at the last underscore that follows a name character in the
			// file part. So "bookp_12.txt" and "my_photo_book.txt" lose their whole tail, while a
			// leading underscore ("_a.txt") is not a cut point and the name is cut at the dot
			// instead.
			assertEquals("bookp", ConstantFile1.removeExtension("bookp_12.txt"));
			assertEquals("my_photo", ConstantFile1.removeExtension("my_photo_book.txt"));
			assertEquals("_a", ConstantFile1.removeExtension("_a.txt"));
			// With no dot nothing is cut, even though an underscore is present. An underscore
			// inside a folder name ("dir_x/") never counts, so only the ".txt" goes.
			assertEquals("no_dot", ConstantFile1.removeExtension("no_dot"));
			assertEquals("dir_x/file", ConstantFile1.removeExtension("dir_x/file.txt"));
			// getExtension returns the part from the last dot. It returns the whole string when
			// there is no dot, or when the only dot lies in a folder name before the last slash.
			assertEquals(".txt", ConstantFile1.getExtension("my_photo_book.txt"));
			assertEquals("no_dot", ConstantFile1.getExtension("no_dot"));
			assertEquals("dir.x/file", ConstantFile1.getExtension("dir.x/file"));
		}

		@Test
		public void requestsThatReachNoServiceGiveException() throws Exception {
			WebAPIRequest api = new WebAPIRequest();
			// Binding port 0 on loopback and closing the socket at once yields a port that nothing
			// listens on, so the second request below is refused rather than answered.
			int closed;
			try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				closed = free.getLocalPort();
			}
			// Three ways to fail, each of which must come back as the string "Exception" and not
			// as a thrown error: an unresolvable host, a refused connection, and an HTTP 404
			// answer.
			assertEquals("Exception", api.performPostwithXML("http://no-such-host.example/Service.svc", "<a/>", "A"));
			assertEquals("Exception", api.performPostwithXML("http://127.0.0.1:" + closed + "/Service.svc", "<a/>", "A"));
			// The shop service answers 404 outside its .svc endpoints.
			assertEquals("Exception", api.performPostwithXML("http://www.webservice-host.example/none", "<a/>", "A"));
		}
	}

	@RunWith(RobolectricTestRunner.class)
	public static class OnAndroid {

		@Test
		public void bookFilesGetUniqueNames() {
			File dir = new File(Environment.getExternalStorageDirectory(), ".68photobook/pBook");
			// New writes (overwrite flag false) take the first free name: bookp.txt, then
			// bookp_1.txt, then bookp_2.txt.
			assertEquals("bookp.txt", new ConstantFile1().writeFileOfPotrateBook("first", null, false, ""));
			assertEquals("bookp_1.txt", new ConstantFile1().writeFileOfPotrateBook("second", null, false, ""));
			assertEquals("bookp_2.txt", new ConstantFile1().writeFileOfPotrateBook("third", null, false, ""));
			// With the overwrite flag true, the given name is reused and its content replaced, so
			// no bookp_3.txt appears.
			assertEquals("bookp_1.txt", new ConstantFile1().writeFileOfPotrateBook("again", null, true, "bookp_1.txt"));
			assertEquals("first", ConstantFile1.readFileAsString(new File(dir, "bookp.txt")));
			assertEquals("again", ConstantFile1.readFileAsString(new File(dir, "bookp_1.txt")));
		}

		/**
		 * Storage that can't be written (here a file stands where a folder should be): the writers
		 * give no name, and the dashboard says so instead of opening the new calendar.
		 */
		@Test
		public void filesThatCannotBeWrittenGetNoName() throws Exception {
			File app = new File(Environment.getExternalStorageDirectory(), ".68photobook");
			// A plain file placed at each book and calendar folder path makes the writers unable
			// to create their folder. All four must then return null, in both new and overwrite
			// mode.
			app.mkdirs();
			for (String folder : new String[] { "pBook", "LBook", "PCalendar", "LCalendar" }) {
				assertTrue(new File(app, folder).createNewFile());
			}
			assertNull(new ConstantFile1().writeFileOfPotrateBook("{}", null, false, ""));
			assertNull(new ConstantFile1().writeFileOfLandscapeBook("{}", null, true, "bookl.txt"));
			assertNull(new ConstantFile1().writeFileOfCalendar("{}", null, false, ""));
			assertNull(new ConstantFile1().writeFileOfCalendarLandscape("{}", null, true, "calp.txt"));

			// POS 2 opens the dashboard for the calendar product, which with nothing saved asks
			// the picker for photos at once.
			DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), DashBoardActivity.class).putExtra("POS", 2)).setup().get();
			TestSupport.waitUntil(() -> shadowOf(dash).peekNextStartedActivityForResult() != null);
			// The 13 portrait photos are a full calendar selection, so the dashboard would
			// normally go on to the next screen.
			TestSupport.answerPicker(dash, TestSupport.photos("w", "PPPPPPPPPPPPP"));
			// Because the save returned no name, no further activity is started and an alert is
			// shown instead.
			assertNull(shadowOf(dash).peekNextStartedActivityForResult());
			assertTrue(shadowOf(TestSupport.latestAlert()).getMessage().toString().contains("could not be saved"));
		}

		@Test
		public void themesAreDownloadedAgainAfter24Hours() {
			Activity act = Robolectric.setupActivity(Activity.class);
			// With no stored time, a download is always required.
			assertTrue(ConstantFile1.checkDownloadRequire(act, true));
			ConstantFile1.saveTimePrefrence(act, true);
			assertFalse(ConstantFile1.checkDownloadRequire(act, true));
			// Portrait and landscape keep separate timestamps, so saving the portrait one leaves
			// landscape still due.
			assertTrue("landscape keeps its own time", ConstantFile1.checkDownloadRequire(act, false));
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Times are stored in the yyyy-MM-dd HH:mm:ss form under TimeTimePOT. A time 23 hours
			// old is still fresh; one 25 hours old is due again.
			ConstantFile1.savePreference("TimeTimePOT", format.format(new Date(System.currentTimeMillis() - 23 * 3600_000L)), act);
			assertFalse(ConstantFile1.checkDownloadRequire(act, true));
			ConstantFile1.savePreference("TimeTimePOT", format.format(new Date(System.currentTimeMillis() - 25 * 3600_000L)), act);
			assertTrue(ConstantFile1.checkDownloadRequire(act, true));
			// A stored value that cannot be parsed counts as not due.
			ConstantFile1.savePreference("TimeTimePOT", "yesterday", act);
			assertFalse(ConstantFile1.checkDownloadRequire(act, true));
		}

		@Test
		public void pagesTakeFourThreeTwoOrOnePhotosOfOneOrientationInOrder() throws Exception {
			// Thirteen photos, one per letter, with P for portrait and L for landscape.
			ArrayList<String> photos = TestSupport.photos("lay", "LPPPPLLLPPLPL");
			DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), DashBoardActivity.class).putExtra("POS", 0)).setup().get();
			// The first wait is for the picker request; the second is for the screen started after
			// the selection, by which time the book file has been written.
			TestSupport.waitUntil(() -> shadowOf(dash).peekNextStartedActivityForResult() != null);
			TestSupport.answerPicker(dash, photos);
			TestSupport.waitUntil(() -> shadowOf(dash).peekNextStartedActivityForResult() != null);
			BookPOJO book = new Gson().fromJson(ConstantFile1.readFileAsString(new File(Environment.getExternalStorageDirectory(),
					".68photobook/pBook/bookp.txt")), BookPOJO.class);
			List<Integer> sizes = new ArrayList<Integer>();
			List<String> order = new ArrayList<String>();
			for (PagePojo page : book.getPageList()) {
				sizes.add(page.getPageImagesPath().size());
				order.addAll(page.getPageImagesPath());
			}
			// Pages hold runs of one orientation, in the picked order, with at most four photos
			// each. L, then PPPP, LLL, PP, and the final L, P, L give pages of 1, 4, 3, 2, 1, 1
			// and 1.
			assertEquals(List.of(1, 4, 3, 2, 1, 1, 1), sizes);
			assertEquals(photos, order);
			// photos.get(1) is the first P in the order, so the portrait book's cover is its first
			// portrait photo, not the first photo.
			assertEquals("the first portrait photo is the cover", photos.get(1), book.getCoverImage());
		}

		@Test
		public void readXmlFindsTheAnswerOrNothing() throws Exception {
			String reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<s:Body><GetOrderPriceResponse xmlns=\"http://tempuri.org/\"><GetOrderPriceResult>30.00 GBP</GetOrderPriceResult>"
					+ "</GetOrderPriceResponse></s:Body></s:Envelope>";
			// getmsg returns the text of the first element with the given name, and an empty
			// string when there is none.
			assertEquals("30.00 GBP", new ReadXml().getmsg(parser(reply), "GetOrderPriceResult"));
			assertEquals("", new ReadXml().getmsg(parser(reply), "DeliveryAddrSubmitResult"));
			// Only the string children inside the named element are collected; c.jpg lies outside
			// it and must not appear.
			String list = "<r><GetThemeImagesResult><string>a.jpg</string><string>b.jpg</string></GetThemeImagesResult>"
					+ "<string>c.jpg</string></r>";
			assertEquals(List.of("a.jpg", "b.jpg"), new ReadXml().getImages(parser(list), "GetThemeImagesResult"));
			assertEquals(List.of(), new ReadXml().getImages(parser(list), "Missing"));
		}

		/** The parser as the screens set it up. */
		private static XmlPullParser parser(String xml) throws Exception {
			XmlPullParser parser = Xml.newPullParser();
			// With namespaces off, names keep their prefixes, such as s:Envelope, and unprefixed
			// result elements match by their bare name.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), null);
			// The parser is handed over already positioned on the root start tag.
			parser.nextTag();
			return parser;
		}

		@Test
		public void resourceIdsResolveToResourcesOfTheirName() throws Exception {
			Resources res = RuntimeEnvironment.getApplication().getResources();
			Set<String> resolved = new HashSet<String>();
			int fields = 0;
			// Each R class field must resolve to a resource whose entry name is the field name and
			// whose type name is the R inner class name.
			for (Class<?> type : new Class<?>[] { R.drawable.class, R.layout.class, R.string.class, R.color.class, R.style.class,
					R.array.class, R.menu.class, R.anim.class, R.id.class }) {
				for (Field field : type.getFields()) {
					fields++;
					String ref = "R." + type.getSimpleName() + "." + field.getName();
					try {
						assertEquals(ref, field.getName(), res.getResourceEntryName(field.getInt(null)));
						assertEquals(ref, type.getSimpleName(), res.getResourceTypeName(field.getInt(null)));
						resolved.add(ref);
					} catch (Resources.NotFoundException notShipped) {
						// allowed only for names the code does not use (checked below)
					}
				}
			}
			StringBuilder code = new StringBuilder();
			// The path is relative, so the test must run with the project root as the working
			// directory.
			try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
				for (Path file : (Iterable<Path>) files::iterator) {
					if (file.toString().endsWith(".java") && !file.endsWith("R.java")) {
						code.append(Files.readString(file)).append('\n');
					}
				}
			}
			Set<String> used = new HashSet<String>();
			// The lookbehind skips references preceded by a word character or dot, such as
			// android.R.id.x, so only the app's own R is collected.
			Matcher ref = Pattern.compile("(?<![\\w.])R\\.(drawable|layout|string|color|style|array|menu|anim|id)\\.\\w+").matcher(code);
			while (ref.find()) {
				used.add(ref.group());
			}
			used.removeAll(resolved);
			assertTrue("used but not shipped: " + used, used.isEmpty());
			// More than 200 resolved names shows the check ran over the real resource set and did
			// not pass because nothing was found.
			assertTrue(resolved.size() + " of " + fields, resolved.size() > 200);
		}
	}
}
