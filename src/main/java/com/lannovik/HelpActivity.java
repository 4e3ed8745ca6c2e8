/*
 * Contact form that checks the user's e-mail and message, then hands them to a mail app through a
 * chooser; the app sends nothing itself. The e-mail field is prefilled from the stored MAIL
 * preference.
 */
package com.lannovik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Help and contact form: the user's e-mail and a message, handed to the phone's mail app
 * addressed to the shop's support.
 */
public class HelpActivity extends Activity {
	static final String SUPPORT_EMAIL = "support@shop.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpactivity);
		final EditText editText1 = (EditText) findViewById(R.id.editText1);
		final EditText editText2 = (EditText) findViewById(R.id.editText2);
		String mail = ConstantFile1.getPreference("MAIL", this);
		// A stored text "null" is treated as no address.
		if (mail.equalsIgnoreCase("null")) {
			mail = "";
		}
		editText1.setText(mail);
		findViewById(R.id.textView_sendBut).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Old errors are cleared first, so only the first failing field is marked, the
				// e-mail before the message.
				editText1.setError(null);
				editText2.setError(null);
				if (!ApplicationClass.isEmailValid(editText1.getText().toString().trim())) {
					editText1.setError(getString(R.string.edittext_error));
					editText1.requestFocus();
				} else if (editText2.getText().toString().trim().length() == 0) {
					editText2.setError(getString(R.string.edittext_error));
					editText2.requestFocus();
				} else {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("message/rfc822");
					intent.putExtra(Intent.EXTRA_EMAIL, new String[] { SUPPORT_EMAIL });
					intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
					// The user's address is appended to the body, so support sees it in the
					// message text.
					intent.putExtra(Intent.EXTRA_TEXT, editText2.getText().toString() + "\n\n"
							+ editText1.getText().toString().trim());
					startActivity(Intent.createChooser(intent, "Send mail"));
				}
			}
		});
	}
}
