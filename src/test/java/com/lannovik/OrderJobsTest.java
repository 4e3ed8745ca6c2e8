/*
 * Drives the app's order screens under Robolectric and checks what each one starts, shows and
 * leaves with the shared stub server. The screens covered run from the e-mail screen through
 * upload, delivery address and payment to card entry, plus the help form. Each test builds a
 * screen with the intent extras its predecessor would send, clicks its buttons, then reads the
 * started intents, alerts, preferences and files the stub kept. The helpers chain: emailScreen and
 * submitEmail produce the intent that upload() builds UploadActivity from, and delivery() checks
 * the intent that screen starts next. ApplicationClass statics are reset before every test, and
 * SuccessGateway replaces the JVM-wide ProxySelector until it is closed.
 */
package com.lannovik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lannovik.pojo.BookPOJO;
import com.lannovik.pojo.PagePojo;
import com.lannovik.pojo.PagePojoCal;
import com.lannovik.pojo.UserDetailsPOJO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The order jobs from the editors on: e-mail, upload, delivery address, payment, help. The shared
 * stub server (stubs/run) answers the app's requests and keeps what it is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
	/**
	 * Directory the stub server writes into: orders/ holds submitted addresses, uploads/ holds
	 * received zips, and server.p12 is the key store SuccessGateway serves TLS with.
	 */
	private static final File STUBS = new File("target/stubs");
	/**
	 * Put into ApplicationClass before each test; the e-mail screen must show it in tv_uploadMsg.
	 */
	private static final String MESSAGE = "Enter your e-mail address.";
	/** The order's name: ddMMMyyyy_HHmmss, two underscores, then the address. */
	private static final String ORDER_NAME = "\\d{2}\\S+\\d{4}_\\d{6}__";
	/**
	 * Prices, currencies and headings the stub serves, loaded once so the expected texts follow
	 * whatever data the stub uses.
	 */
	private static final Properties SHOP = new Properties();

	@BeforeClass
	public static void loadShopData() throws IOException {
		// Resolved against the working directory, like STUBS.
		try (Reader in = Files.newBufferedReader(new File("stubs/shop-data.properties").toPath())) {
			SHOP.load(in);
		}
	}

	@Before
	public void resetStatics() {
		// These statics outlive a single test in the same JVM, so each test starts from this
		// message and an empty MYEMAILID.
		ApplicationClass.Upload_message_for_dialog = MESSAGE;
		ApplicationClass.MYEMAILID = "";
	}

	@Test
	public void emailIsCheckedSavedAndNamesTheOrder() throws Exception {
		// Three photos give pages [photo0, photo1] and [photo2], with photo0 also as the cover.
		BookPOJO book = book(TestSupport.photos("e", "PPP"));
		EnterEmailActivity screen = emailScreen(1, "BOOKPOJO", book);
		assertEquals(MESSAGE, ((TextView) screen.findViewById(R.id.tv_uploadMsg)).getText().toString());

		// An address with nothing after the @ is refused: no activity starts, an alert explains,
		// and the screen stays open.
		assertNull(submitEmail(screen, "anna@"));
		assertEquals("Please enter valid email address", shadowOf(TestSupport.latestAlert()).getMessage().toString());
		assertFalse(screen.isFinishing());

		// A valid address is saved under MAIL, and the order name is the date stamp, two
		// underscores, then the address.
		Intent next = submitEmail(screen, "anna@example.com");
		assertEquals("anna@example.com", ConstantFile1.getPreference("MAIL", screen));
		assertEquals(UploadActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("filename"), next.getStringExtra("filename").matches(ORDER_NAME + "anna@example\\.com"));
		assertEquals(1, next.getIntExtra("BOOKTYPE", 0));
		// The book is handed on unchanged, as the same JSON the editor sent.
		assertEquals(new Gson().toJson(book), next.getStringExtra("BOOKPOJO"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void uploadZipsSendsAndOpensDeliveryOrReportsFailure() throws Exception {
		// The three-photo book zips as the cover plus img1_1, img1_2 (page 1) and img2_1 (page 2);
		// the page size handed on is 3 here and 13 for the calendar.
		UploadActivity up = upload(1, "BOOKPOJO", book(TestSupport.photos("b", "PPP")), "t3-book@example.com");
		Intent next = delivery(up, 1, "3");
		// books.xml must also mention the last page's image.
		Set<String> entries = zipEntries(next.getStringExtra("filename"), "img2_1");
		assertTrue(entries.toString(), entries.containsAll(List.of("books.xml", "images/coverImage.jpg", "images/img1_1.jpg",
				"images/img1_2.jpg", "images/img2_1.jpg")));

		// Thirteen photos give thirteen calendar pages, only the first built with true, and the
		// zip is expected to hold cover.jpg and the 1A to 12B images.
		ArrayList<String> photos = TestSupport.photos("c", "PPPPPPPPPPPPP");
		ArrayList<PagePojoCal> months = new ArrayList<PagePojoCal>();
		for (int i = 0; i < 13; i++) {
			months.add(new PagePojoCal(i == 0, null, photos.get(i)));
		}
		CalendarPojo calendar = new CalendarPojo();
		calendar.setPageList(months);
		calendar.setPotrate(true);
		next = delivery(upload(3, "CALPOJO", calendar, "t3-calendar@example.com"), 3, "13");
		entries = zipEntries(next.getStringExtra("filename"), "calendar");
		assertTrue(entries.toString(), entries.containsAll(List.of("books.xml", "images/cover.jpg", "images/1A.jpg", "images/1B.jpg",
				"images/12A.jpg", "images/12B.jpg")));

		// A calendar photo gone from the phone: nothing is uploaded, and the user is told.
		new File(photos.get(5)).delete();
		// With photo 5 deleted from storage, the upload must stop before sending and show the
		// preparation error.
		up = upload(3, "CALPOJO", calendar, "t3-missing@example.com");
		assertNull(shadowOf(up).getNextStartedActivity());
		AlertDialog notPrepared = TestSupport.latestAlert();
		assertTrue(shadowOf(notPrepared).getMessage().toString().startsWith("Your photos could not be prepared"));
		// Dismissed so the next latestAlert() finds the new failure dialog, not this one.
		notPrepared.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// No book type copies nothing: the empty zip is refused (400) and OK closes the screen.
		up = upload(-1, "BOOKPOJO", book(TestSupport.photos("f", "P")), "t3-fail@example.com");
		// Book type -1 copies no pages, so the stub refuses the empty zip and the screen shows
		// Upload failed.
		AlertDialog failed = TestSupport.latestAlert();
		assertTrue(shadowOf(failed).getMessage().toString().startsWith("Upload failed"));
		failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the dismissal run on the main looper before checking that the screen finishes.
		TestSupport.settle();
		assertTrue(up.isFinishing());
		assertNull(shadowOf(up).getNextStartedActivity());
	}

	@Test
	public void deliveryAddressIsRequiredSavedAndSubmitted() throws Exception {
		// Built in the app's format, so the stub stores the address under this name.
		String order = orderName("t3-delivery@example.com");
		// The stored properties are expected to carry this address as emailId.
		ApplicationClass.MYEMAILID = "t3-delivery@example.com";
		DeliveryAddressActivity screen = Robolectric.buildActivity(DeliveryAddressActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DeliveryAddressActivity.class).putExtra("BOOKTYPE", 1)
						.putExtra("filename", order).putExtra("PAGESIZE", "31").putExtra("TPOS", "0")).setup().get();
		TextView heading = screen.findViewById(R.id.textView_heading);
		// The heading is filled from the stub in the background, so the test waits before
		// comparing.
		TestSupport.waitUntil(() -> heading.getText().length() > 0);
		assertEquals(SHOP.getProperty("delivery.heading"), heading.getText().toString());

		// Each click flags the next empty required field and clears the error on the one just
		// filled, proving the fields are checked in this order; for example at i = 1 the zip code
		// is flagged and the first name no longer is.
		int[] required = { R.id.editText_firstname, R.id.editText_zipcode, R.id.editText_address, R.id.editText_longtext };
		String[] values = { "Anna", "SW1A 1AA", "1 High Street", "A friend" };
		for (int i = 0; i < required.length; i++) {
			screen.findViewById(R.id.button_next).performClick();
			assertNotNull(((EditText) screen.findViewById(required[i])).getError());
			if (i > 0) {
				assertNull(((EditText) screen.findViewById(required[i - 1])).getError());
			}
			((EditText) screen.findViewById(required[i])).setText(values[i]);
		}
		screen.findViewById(R.id.button_next).performClick();
		// All text fields filled but no country chosen: an alert appears and no screen starts.
		assertEquals("Country required", shadowOf(TestSupport.latestAlert()).getMessage().toString());
		assertNull(shadowOf(screen).getNextStartedActivity());

		((Spinner) screen.findViewById(R.id.Spinner_country)).setSelection(2); // United Kingdom
		// Records every URI the app asks for while open, so the first request can be checked.
		try (TestSupport.Requests requests = new TestSupport.Requests(null)) {
			screen.findViewById(R.id.button_next).performClick();
			TestSupport.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
			// The address and contact details go over TLS.
			assertEquals("https://www.webservice-host.example/AppWebService/Service.svc?wsdl", requests.asked.get(0).toString());
		}
		// The details also go to preferences, where the payment and card screens are built against
		// them.
		UserDetailsPOJO user = ApplicationClass.getUserPOJOFromPreferenc(screen);
		assertEquals("Anna", user.getFirstName());
		assertEquals("A friend", user.getHowDidYouheard());
		assertEquals(1, user.getCountry());
		Properties stored = new Properties();
		// The stub names the file after the order with every character outside letters, digits,
		// dot, underscore and hyphen replaced by an underscore, so the @ becomes _.
		try (Reader in = Files.newBufferedReader(new File(STUBS, "orders/" + order.replaceAll("[^A-Za-z0-9._-]", "_")
				+ ".properties").toPath())) {
			stored.load(in);
		}
		assertEquals("Anna", stored.getProperty("firstName"));
		assertEquals("1 High Street", stored.getProperty("addr1"));
		assertEquals("United Kingdom", stored.getProperty("country"));
		assertEquals("t3-delivery@example.com", stored.getProperty("emailId"));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(PaymentScreen.class.getName(), next.getComponent().getClassName());
		assertEquals("GB", next.getStringExtra("COUNTRYCODE"));
		assertEquals(1, next.getIntExtra("BOOKTYPE", 0));
		assertEquals(order, next.getStringExtra("filename"));
		// Page size and TPOS pass straight through to the payment screen.
		assertEquals("31", next.getStringExtra("PAGESIZE"));
		assertEquals("0", next.getStringExtra("TPOS"));
	}

	@Test
	public void paymentShowsPriceTakesCardAndConfirmsOrder() throws Exception {
		String order = orderName("t3-pay@example.com");
		// The price request is held back until the early click has been refused.
		CountDownLatch priceHeld = new CountDownLatch(1);
		// Every AsyncTask now runs on its own thread only after the latch opens, so the price is
		// certainly missing when Visa is first clicked.
		ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
			try {
				priceHeld.await();
			} catch (InterruptedException e) {
				// An interrupted waiter drops its task rather than running it.
				return;
			}
			task.run();
		}).start());
		PaymentScreen pay;
		try {
			pay = Robolectric.buildActivity(PaymentScreen.class, new Intent(RuntimeEnvironment.getApplication(), PaymentScreen.class)
					.putExtra("BOOKTYPE", 1).putExtra("filename", order).putExtra("PAGESIZE", "31").putExtra("TPOS", "0")
					.putExtra("COUNTRYCODE", "GB")).setup().get();
			pay.findViewById(R.id.button_visa).performClick();
			assertEquals("Please wait for the price of your order.", shadowOf(TestSupport.latestAlert()).getMessage().toString());
			assertNull(shadowOf(pay).getNextStartedActivity());
		} finally {
			// Done in finally so the held task is released and later tests get the normal executor
			// even if an assertion fails.
			priceHeld.countDown();
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		// Portrait book (type 1), 31 pages, to the United Kingdom: the stub's GBP base price plus the extra pages.
		String[] tariff = SHOP.getProperty("price.GBP.1").split(" ");
		// setScale(2) without a rounding mode throws if the sum needs more than two decimals.
		String amount = new BigDecimal(tariff[0]).add(new BigDecimal(tariff[2]).multiply(BigDecimal.valueOf(31 - Integer.parseInt(tariff[1]))))
				.setScale(2).toPlainString();
		String price = amount + " " + SHOP.getProperty("currency.GB");
		TextView cost = pay.findViewById(R.id.textViewCOST);
		// Waits until the background price request has filled the cost line.
		TestSupport.waitUntil(() -> cost.getText().toString().equals(price));
		pay.findViewById(R.id.button_visa).performClick();
		// Once the price is known, Visa opens the card screen with the shown price, the bare
		// amount and GBP.
		Intent card = shadowOf(pay).getNextStartedActivity();
		assertEquals(CreditcardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(price, card.getStringExtra("AMOUNT"));
		assertEquals(amount, card.getStringExtra("AMT"));
		assertEquals("GBP", card.getStringExtra("CURRENCYCODE"));
		assertEquals(order, card.getStringExtra("filename"));

		UserDetailsPOJO user = new UserDetailsPOJO();
		user.setFirstName("Anna");
		user.setZipCode("SW1A 1AA");
		user.setCountry(1);
		// User details are saved to preferences before either card screen is built.
		ApplicationClass.saveUserPOJOtoPreferenc(user, pay);
		CreditcardActivity declined = Robolectric.buildActivity(CreditcardActivity.class, card).setup().get();
		EditText number = declined.findViewById(R.id.editText_cardNum);
		EditText code = declined.findViewById(R.id.editText_sec_code);
		// An empty card number is flagged first; once it is filled the security code is flagged
		// and the number's error clears.
		declined.findViewById(R.id.tv_bt_buy).performClick();
		assertNotNull(number.getError());
		number.setText("4111111111111111");
		declined.findViewById(R.id.tv_bt_buy).performClick();
		assertNotNull(code.getError());
		assertNull(number.getError());
		code.setText("123");
		declined.findViewById(R.id.tv_bt_buy).performClick();
		// Waits past the progress dialog for the result alert; with no SuccessGateway the screen
		// reports Payment not taken and stays open.
		TestSupport.waitUntil(() -> !(TestSupport.latestDialog() instanceof ProgressDialog) && TestSupport.latestDialog().isShowing());
		assertEquals("Payment not taken", shadowOf(TestSupport.latestAlert()).getTitle().toString());
		assertFalse(declined.isFinishing());

		CreditcardActivity paid = Robolectric.buildActivity(CreditcardActivity.class, card).setup().get();
		((EditText) paid.findViewById(R.id.editText_cardNum)).setText("4111111111111111");
		((EditText) paid.findViewById(R.id.editText_sec_code)).setText("123");
		// Routes the payment host to the loopback gateway, which always answers Success.
		try (SuccessGateway gateway = new SuccessGateway()) {
			paid.findViewById(R.id.tv_bt_buy).performClick();
			TestSupport.waitUntil(paid::isFinishing);
			// The gateway saw the JSON body with the order name as DESC and the exact amount as
			// AMT.
			assertTrue(gateway.request, gateway.request.contains("\"DESC\":\"" + order + "\""));
			assertTrue(gateway.request, gateway.request.contains("\"AMT\":\"" + amount + "\""));
		}
		assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());

		// The two screens were built separately, so the card screen's result is delivered by hand.
		shadowOf(pay).receiveResult(card, Activity.RESULT_OK, null);
		TestSupport.latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		Intent home = shadowOf(pay).getNextStartedActivity();
		assertEquals(FirstScreen.class.getName(), home.getComponent().getClassName());
		// Going home clears the order screens above FirstScreen.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void helpFormIsCheckedAndHandedToAMailApp() throws Exception {
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		EditText mail = help.findViewById(R.id.editText1);
		EditText message = help.findViewById(R.id.editText2);
		mail.setText("anna@example.com");
		// A valid address with an empty message flags the message first.
		help.findViewById(R.id.textView_sendBut).performClick();
		assertNotNull(message.getError());
		// An address without @ is flagged even when the message is filled, and nothing is sent.
		mail.setText("anna.example.com");
		message.setText("My book has not arrived.");
		help.findViewById(R.id.textView_sendBut).performClick();
		assertNotNull(mail.getError());
		assertNull(message.getError());
		assertNull(shadowOf(help).getNextStartedActivity());

		mail.setText("anna@example.com");
		help.findViewById(R.id.textView_sendBut).performClick();
		// A valid form opens a chooser around an ACTION_SEND to the fixed support address, with
		// the message in the text.
		Intent chooser = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] { "support@shop.example" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("My book has not arrived."));
	}

	/**
	 * Pairs photos into pages of at most two, so an odd count leaves one photo on the last page,
	 * e.g. 3 photos give [0,1] and [2]; photos.get(0) also becomes the cover, so an empty list
	 * throws.
	 */
	private static BookPOJO book(ArrayList<String> photos) {
		ArrayList<PagePojo> pages = new ArrayList<PagePojo>();
		for (int i = 0; i < photos.size(); i += 2) {
			PagePojo page = new PagePojo();
			page.setPageImagesPath(new ArrayList<String>(photos.subList(i, Math.min(i + 2, photos.size()))));
			pages.add(page);
		}
		BookPOJO book = new BookPOJO(false, pages);
		book.setCoverImage(photos.get(0));
		return book;
	}

	private static String orderName(String address) {
		// Same form as ORDER_NAME matches: a ddMMMyyyy_HHmmss stamp, two underscores, then the
		// address.
		return new SimpleDateFormat("ddMMMyyyy_HHmmss").format(new Date()) + "__" + address;
	}

	/** The e-mail screen as the editors start it. */
	private static EnterEmailActivity emailScreen(int bookType, String key, Object order) {
		// The order travels as Gson JSON under the key the screen reads for that type, BOOKPOJO or
		// CALPOJO.
		return Robolectric.buildActivity(EnterEmailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				EnterEmailActivity.class).putExtra("Upload_message_for_dialog", ApplicationClass.Upload_message_for_dialog)
				.putExtra("BOOKTYPE", bookType).putExtra(key, new Gson().toJson(order))).setup().get();
	}

	/** Types the address and presses Next; the intent the screen started, or null. */
	private static Intent submitEmail(EnterEmailActivity screen, String address) throws Exception {
		((EditText) screen.findViewById(R.id.emailaddress)).setText(address);
		// Runs pending main-looper work from setText before the click.
		TestSupport.settle();
		screen.findViewById(R.id.button_next).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The upload screen started by the e-mail screen, once its chain has ended (next screen or failure dialog). */
	private static UploadActivity upload(int bookType, String key, Object order, String address) throws Exception {
		// Builds the upload screen from the intent the e-mail screen started, so a refused address
		// would leave no intent to build from.
		UploadActivity screen = Robolectric.buildActivity(UploadActivity.class,
				submitEmail(emailScreen(bookType, key, order), address)).setup().get();
		// Uploading runs in the background; it has ended once either a next screen is queued or a
		// dialog is showing.
		TestSupport.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null
				|| TestSupport.latestDialog() != null && TestSupport.latestDialog().isShowing());
		return screen;
	}

	/** The delivery screen's intent the upload started, checked. */
	private static Intent delivery(UploadActivity up, int bookType, String pageSize) {
		// Taking the intent removes it, so each upload can be checked only once.
		Intent next = shadowOf(up).getNextStartedActivity();
		assertNotNull("upload failed", next);
		assertEquals(DeliveryAddressActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(bookType, next.getIntExtra("BOOKTYPE", 0));
		assertEquals(up.getIntent().getStringExtra("filename"), next.getStringExtra("filename"));
		assertEquals(pageSize, next.getStringExtra("PAGESIZE"));
		assertEquals("0", next.getStringExtra("TPOS"));
		// A successful upload also closes the upload screen.
		assertTrue(up.isFinishing());
		return next;
	}

	/** The entries of the zip the app wrote, after checking that the stub kept the same bytes and books.xml mentions the word. */
	private static Set<String> zipEntries(String name, String word) throws IOException {
		// The app writes the zip under the order name in .68photobook on external storage.
		File zip = new File(Environment.getExternalStorageDirectory(), ".68photobook/" + name + ".zip");
		// The stub's copy uses the same character replacement as its order files.
		File kept = new File(STUBS, "uploads/" + (name + ".zip").replaceAll("[^A-Za-z0-9._-]", "_"));
		// The bytes the app wrote must reach the stub unchanged.
		assertArrayEquals(Files.readAllBytes(zip.toPath()), Files.readAllBytes(kept.toPath()));
		Set<String> names = new HashSet<String>();
		try (ZipFile file = new ZipFile(zip)) {
			file.stream().forEach(e -> names.add(e.getName()));
			// getEntry returns null without books.xml, so a zip lacking it fails here.
			assertTrue(new String(file.getInputStream(file.getEntry("books.xml")).readAllBytes(), StandardCharsets.UTF_8).contains(word));
		}
		return names;
	}

	/**
	 * Stands in for a payment gateway that takes the payment: the default ProxySelector sends the
	 * app's gateway host to this loopback proxy, which accepts the CONNECT, serves TLS with the
	 * stubs' certificate itself and answers {"ACK":"Success"}. Closing restores the selector.
	 */
	private static final class SuccessGateway implements AutoCloseable {
		/**
		 * Port 0 takes any free port; binding to loopback keeps the proxy local to this machine.
		 */
		final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		/**
		 * Captured before the constructor replaces the selector, so close() can put it back.
		 */
		final ProxySelector previous = ProxySelector.getDefault();
		/**
		 * Written by the serving thread and read by the test thread after the card screen
		 * finishes, hence volatile.
		 */
		volatile String request = "";

		SuccessGateway() throws Exception {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(new File(STUBS, "server.p12"))) {
				keys.load(in, "changeit".toCharArray());
			}
			// Only key managers are set: the gateway proves its own identity and asks nothing of
			// the client.
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, "changeit".toCharArray());
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			Thread serve = new Thread(() -> {
				// Accepts a single connection, so one payment request per gateway.
				try (Socket plain = server.accept()) {
					// The CONNECT head is read and ignored; any CONNECT gets the tunnel.
					head(plain.getInputStream());
					plain.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					// The TLS layer wraps the already open tunnel socket, and
					// setUseClientMode(false) makes this side the server in the handshake.
					SSLSocket s = (SSLSocket) tls.getSocketFactory().createSocket(plain, null, plain.getPort(), true);
					s.setUseClientMode(false);
					// Content-Length is found case-insensitively; without it, zero bytes are read
					// and request stays empty.
					Matcher length = Pattern.compile("(?i)content-length:\\s*(\\d+)").matcher(head(s.getInputStream()));
					request = new String(s.getInputStream().readNBytes(length.find() ? Integer.parseInt(length.group(1)) : 0),
							StandardCharsets.UTF_8);
					byte[] reply = "{\"ACK\":\"Success\"}".getBytes(StandardCharsets.UTF_8);
					s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + reply.length
							+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
					s.getOutputStream().write(reply);
					s.close();
				} catch (IOException e) {
					// A failed exchange is only printed; request keeps its empty value and the
					// test's checks on it fail.
					e.printStackTrace();
				}
			});
			// Daemon, so a thread still blocked in accept never keeps the JVM alive.
			serve.setDaemon(true);
			serve.start();
			ProxySelector.setDefault(new ProxySelector() {
				@Override
				public List<Proxy> select(URI uri) {
					// Only the payment host goes through the proxy; every other URI, the stub
					// server included, is reached directly.
					return List.of("www.payments-host.example".equals(uri.getHost())
							? new Proxy(Proxy.Type.HTTP, server.getLocalSocketAddress()) : Proxy.NO_PROXY);
				}

				@Override
				public void connectFailed(URI uri, SocketAddress address, IOException e) {
				}
			});
		}

		/** Reads a request head up to its blank line. */
		private static String head(InputStream in) throws IOException {
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			// Reads one byte at a time so nothing past the head's blank line is consumed; the body
			// stays in the stream for readNBytes.
			while (!head.toString(StandardCharsets.US_ASCII).endsWith("\r\n\r\n")) {
				int b = in.read();
				if (b < 0) {
					// The peer closed before the blank line, so no complete head exists.
					throw new IOException("connection closed in the request head");
				}
				head.write(b);
			}
			return head.toString(StandardCharsets.US_ASCII);
		}

		@Override
		public void close() throws IOException {
			// The selector is restored first, so later connections stop going to the closed port.
			ProxySelector.setDefault(previous);
			server.close();
		}
	}
}
