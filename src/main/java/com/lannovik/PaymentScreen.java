/*
 * Order price screen. onCreate builds a SOAP GetOrderPrice request from the intent's order id,
 * book type, page count and country code and posts it. onTaskComplete parses the reply into price,
 * amount and currencyCode. Until that succeeds, amount stays null and the card button only shows a
 * wait message. A successful card result logs the payment, shows a thank-you dialog that cannot be
 * cancelled and goes back to FirstScreen.
 */
package com.lannovik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.TextView;

import com.lannovik.parser.ReadXml;
import com.lannovik.task.AsyncTaskCompleteListener;
import com.lannovik.task.CustomAsynTaskXMLPOST;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Shows the order's price from the shop's web service and leads to the card payment.
 */
public class PaymentScreen extends Activity implements AsyncTaskCompleteListener {
	/**
	 * Request code that onActivityResult matches against the card screen's result.
	 */
	protected static final int REQ_CODE_CARD = 1;
	TextView textViewCOST;
	/**
	 * price is the text shown on screen; amount and currencyCode are its two halves, passed on to
	 * the card screen.
	 */
	String price, amount, currencyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_activity);
		textViewCOST = (TextView) findViewById(R.id.textViewCOST);
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <SOAP-ENV:Envelope xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"   xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"> <SOAP-ENV:Body>  <MYACTION xmlns=\"http://tempuri.org/\">   MYBODY    </MYACTION>  </SOAP-ENV:Body> </SOAP-ENV:Envelope>";
		// MYACTION appears twice in the envelope, as the opening and the closing tag, and replace
		// changes both.
		body = body.replace("MYACTION", "GetOrderPrice");
		// A missing BOOKTYPE is sent as -1, and a missing string extra is sent as the text null.
		body = body.replace("MYBODY", "<orderId>" + getIntent().getStringExtra("filename") + "</orderId>\n"
				+ "<productType>" + getIntent().getIntExtra("BOOKTYPE", -1) + "</productType>\n"
				+ "<pageCount>" + getIntent().getStringExtra("PAGESIZE") + "</pageCount>\n"
				+ "<countryCode>" + getIntent().getStringExtra("COUNTRYCODE") + "</countryCode>\n");
		new CustomAsynTaskXMLPOST(this, 1, "Loading...",
				"http://www.webservice-host.example/AppWebService/Service.svc?wsdl", body, "GetOrderPrice").execute("");

		findViewById(R.id.button_visa).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// amount is set only once a reply has been parsed, so the card screen never opens
				// without a price.
				if (amount == null) {
					ApplicationClass.showDialog(PaymentScreen.this, "Please wait for the price of your order.");
					return;
				}
				startActivityForResult(new Intent(PaymentScreen.this, CreditcardActivity.class)
						.putExtra("AMOUNT", price).putExtra("AMT", amount).putExtra("CURRENCYCODE", currencyCode)
						.putExtra("filename", getIntent().getStringExtra("filename")), REQ_CODE_CARD);
			}
		});
		findViewById(R.id.button_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The price arrives as "amount currency", e.g. "34.50 GBP".
	 */
	@Override
	public void onTaskComplete(String result, int taskID) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(new ByteArrayInputStream(result.getBytes("UTF-8")), null);
			parser.nextTag();
			// The result text is split on single spaces. Example: "12.00 EUR" gives amount "12.00"
			// and currencyCode "EUR"; with two spaces between them there are three parts, and the
			// reply is ignored.
			String[] parts = new ReadXml().getmsg(parser, "GetOrderPriceResult").trim().split(" ");
			if (parts.length == 2) {
				// Rebuilt from the parts, so it equals the trimmed reply text.
				price = parts[0] + " " + parts[1];
				amount = parts[0];
				currencyCode = parts[1];
				textViewCOST.setText(price);
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the card screen counts as paid; cancelling leaves the user here to
		// try again.
		if (requestCode == REQ_CODE_CARD && resultCode == RESULT_OK) {
			ApplicationClass.logEntry(ApplicationClass.uniqueDate, "Order paid");
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getString(R.string.app_name));
			alert.setMessage("Thank you. Your order has been placed.");
			alert.setCancelable(false);
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// CLEAR_TOP brings an existing FirstScreen forward and closes everything above
					// it, this screen included.
					startActivity(new Intent(PaymentScreen.this, FirstScreen.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					finish();
				}
			});
			alert.create().show();
		}
	}
}
