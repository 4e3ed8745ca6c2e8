/*
 * Collects and checks an email address before an upload, then passes the book and calendar data on
 * to UploadActivity. The book and calendar objects arrive as JSON extras, are parsed with Gson and
 * serialised again for the next screen. The field is prefilled from the "MAIL" preference, and
 * ApplicationClass.MYEMAILID mirrors whatever is shown or typed.
 */
package com.lannovik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lannovik.pojo.BookPOJO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class EnterEmailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enter_email);
		final String Upload_message_for_dialog = getIntent().getStringExtra("Upload_message_for_dialog");
		// If the caller sent no BOOKTYPE extra, 2 is used.
		final int booktype = getIntent().getIntExtra("BOOKTYPE", 2);
		final BookPOJO bookPojo = new Gson().fromJson(getIntent().getStringExtra("BOOKPOJO"), BookPOJO.class);
		final CalendarPojo calObj = new Gson().fromJson(getIntent().getStringExtra("CALPOJO"), CalendarPojo.class);
		TextView tv_uploadMsg = (TextView) findViewById(R.id.tv_uploadMsg);
		tv_uploadMsg.setText(Upload_message_for_dialog);
		final EditText emailaddress = (EditText) findViewById(R.id.emailaddress);
		emailaddress.setSingleLine();
		emailaddress.setHint(getString(R.string.email));
		emailaddress.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		String mail = ConstantFile1.getPreference("MAIL", EnterEmailActivity.this);
		// A stored value of the text "null", in any case, is treated as no address, so the field
		// starts empty.
		if (mail.equalsIgnoreCase("null")) {
			mail = "";
		}
		ApplicationClass.MYEMAILID = mail;
		emailaddress.setText(ApplicationClass.MYEMAILID);
		// Puts the cursor after the prefilled address so typing continues at its end.
		emailaddress.setSelection(emailaddress.getText().length());
		findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ApplicationClass.MYEMAILID = emailaddress.getText().toString();
				// The address is saved before it is checked, so an invalid entry still replaces
				// the stored one.
				ConstantFile1.savePreference("MAIL", ApplicationClass.MYEMAILID, EnterEmailActivity.this);
				if (ApplicationClass.isEmailValid(emailaddress.getText())) {
					Calendar cal = new GregorianCalendar();
					// The month part "MMM" follows the device's default locale.
					SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMMyyyy_HHmmss");
					System.out.println(dateFormat.format(cal.getTime()));
					// The zip name is the timestamp, two underscores, then the raw address, such
					// as a name of the form ddMMMyyyy_HHmmss__user@host.
					String zipfileName = dateFormat.format(cal.getTime()) + "__" + emailaddress.getText().toString();
					Intent intent = new Intent(EnterEmailActivity.this, UploadActivity.class);
					intent.putExtra("BOOKTYPE", booktype);
					intent.putExtra("filename", zipfileName);
					intent.putExtra("BOOKPOJO", new Gson().toJson(bookPojo));
					intent.putExtra("CALPOJO", new Gson().toJson(calObj));
					EnterEmailActivity.this.startActivity(intent);
					// Finishing removes this screen, so Back from the upload screen skips it.
					EnterEmailActivity.this.finish();
				} else {
					// On an invalid address only a dialog is shown, and the user stays on this
					// screen.
					AlertDialog.Builder al = new AlertDialog.Builder(EnterEmailActivity.this);
					al.setMessage("Please enter valid email address");
					al.setPositiveButton("Ok", null);
					al.create().show();
				}
			}
		});
	}
}
