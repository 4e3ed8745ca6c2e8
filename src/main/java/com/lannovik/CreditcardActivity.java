/*
 * Collects card details for a payment, posts them with the saved delivery details as one JSON
 * object, and closes with RESULT_OK when the server acknowledges success. Tapping one of three
 * card-type chips highlights it and records its index in cardType. The buy button checks the card
 * number and security code and then calls buyTask. buyTask shows a progress dialog, builds the
 * JSON off the UI thread and reads the reply. The country code is found by using the country index
 * saved by DeliveryAddressActivity as a position in the shared country list.
 */
package com.lannovik;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannovik.db.CountriesHelper;
import com.lannovik.db.CountryClass;
import com.lannovik.db.DatabaseHelper;
import com.lannovik.pojo.UserDetailsPOJO;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditcardActivity extends Activity implements View.OnClickListener {

    /**
     * Index of the chosen card-type chip: 0, 1 and 2 map to ck_1, ck_2 and ck_3. It starts at 0,
     * so the first chip's label is sent if the user never taps one.
     */
    int cardType = 0;
    CheckedTextView ck_1, ck_2, ck_3;
    EditText editText_cardNum, editText_sec_code;
    Spinner spin_month, spin_year;
    TextView tv_bt_buy;
    /**
     * Country list indexed by the country number stored in the saved user details; buyTask uses it
     * to look up the country code.
     */
    ArrayList<CountryClass> mCountryList;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the activity resumes, not only on first creation, so every return to this
        // screen is logged.
        ApplicationClass.logEntry(ApplicationClass.uniqueDate, "Credit Card Screen Shown");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creaditcard_activity);

        DatabaseHelper dbHelper = new DatabaseHelper(this);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("Payment");

        // The result is only logged; the screen carries on the same way whether it is true or
        // false.
        if (dbHelper.checkdatabase()) {
            Log.v("FirstScreen", " App Folder Database Created.");
        }

        new CountriesHelper(this);
        // The static list is read only after a CountriesHelper has been built with this context.
        mCountryList = CountriesHelper.getCountryList();

        editText_cardNum = (EditText) findViewById(R.id.editText_cardNum);
        editText_sec_code = (EditText) findViewById(R.id.editText_sec_code);
        ck_1 = (CheckedTextView) findViewById(R.id.ck_1);
        ck_2 = (CheckedTextView) findViewById(R.id.ck_2);
        ck_3 = (CheckedTextView) findViewById(R.id.ck_3);

        ck_1.setOnClickListener(this);
        ck_2.setOnClickListener(this);
        ck_3.setOnClickListener(this);

        // The expiry-year choices start at the current year and run 15 years ahead. If the year is
        // Y, the list is Y through Y+14, so a past year cannot be picked.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        ArrayList<String> yearList = new ArrayList<String>();

        for (int ye = year; ye < year + 15; ye++) {
            yearList.add("" + ye);
        }

        spin_month = (Spinner) findViewById(R.id.spin_month);
        spin_year = (Spinner) findViewById(R.id.spin_year);

        spin_year.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, yearList));

        tv_bt_buy = (TextView) findViewById(R.id.tv_bt_buy);
        tv_bt_buy.setOnClickListener(this);

        TextView Text_Amount = (TextView) findViewById(R.id.Text_Amount);
        // The displayed amount comes from the "AMOUNT" extra, and a missing extra shows as the
        // text "null". The amount actually posted comes from the separate "AMT" extra.
        Text_Amount.setText("" + getIntent().getStringExtra("AMOUNT"));

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // Finishing without setResult gives a waiting caller RESULT_CANCELED.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ck_1:
                // All three chips are greyed first and only then is the tapped one turned green,
                // so exactly one is highlighted at a time.
                setUnChecked();
                ck_1.setBackgroundColor(getResources().getColor(R.color.green));
                cardType = 0;
                break;
            case R.id.ck_2:
                setUnChecked();
                ck_2.setBackgroundColor(getResources().getColor(R.color.green));
                cardType = 1;
                break;
            case R.id.ck_3:
                setUnChecked();
                ck_3.setBackgroundColor(getResources().getColor(R.color.green));
                cardType = 2;
                break;
            case R.id.tv_bt_buy:

                // Only emptiness is checked, not format. The card number is checked first, and the
                // other field's error is cleared so only one error shows.
                if (editText_cardNum.getText().toString().length() == 0) {
                    editText_cardNum.setError(getString(R.string.edittext_error));
                    editText_cardNum.requestFocus();
                    editText_sec_code.setError(null);
                } else if (editText_sec_code.getText().toString().length() == 0) {
                    editText_sec_code.setError(getString(R.string.edittext_error));
                    editText_sec_code.requestFocus();
                    editText_cardNum.setError(null);

                } else {
                    buyTask();
                }
                break;
        }
    }

    private void buyTask() {
        new AsyncTask<String, Integer, String>() {

            ProgressDialog pd;

            // Runs on the UI thread before doInBackground, so the dialog is up before the network
            // call starts.
            protected void onPreExecute() {
                pd = ProgressDialog.show(CreditcardActivity.this, "", "Loading...");
            }

            protected String doInBackground(String... params) {
                String url = "https://www.payments-host.example/paypal/paypal-api.php";
                UserDetailsPOJO userPojo = ApplicationClass.getUserPOJOFromPreferenc(CreditcardActivity.this);
                JSONObject jsonMain = new JSONObject();
                // With no saved user details the object stays empty but is still posted.
                if (userPojo != null) {

                    try {
                        jsonMain.put("STATE", userPojo.getState());

                        String cardTypeStr = "";

                        // The chip's visible label, not its index, is sent as the card type.
                        switch (cardType) {
                            case 0:
                                cardTypeStr = ck_1.getText().toString();
                                break;
                            case 1:
                                cardTypeStr = ck_2.getText().toString();
                                break;
                            case 2:
                                cardTypeStr = ck_3.getText().toString();
                                break;
                        }
                        jsonMain.put("CREDITCARDTYPE", cardTypeStr);
                        jsonMain.put("ACCT", editText_cardNum.getText().toString());
                        // The selected month item is followed directly by the selected year, with
                        // no separator between them.
                        jsonMain.put("EXPDATE", spin_month.getSelectedItem() + "" + spin_year.getSelectedItem());
                        // getCountry holds the spinner position minus one that
                        // DeliveryAddressActivity saved, so it indexes mCountryList directly.
                        jsonMain.put("COUNTRYCODE", mCountryList.get(userPojo.getCountry()).getCountryCode());
                        jsonMain.put("ZIP", userPojo.getZipCode() + "");
                        jsonMain.put("DESC", getIntent().getStringExtra("filename"));
                        jsonMain.put("CVV2", editText_sec_code.getText().toString());
                        jsonMain.put("FIRSTNAME", userPojo.getFirstName());
                        jsonMain.put("STREET", userPojo.getStreet());
                        jsonMain.put("AMT", getIntent().getStringExtra("AMT"));
                        jsonMain.put("CITY", userPojo.getCityTown());
                        jsonMain.put("CURRENCYCODE", getIntent().getStringExtra("CURRENCYCODE"));
                        jsonMain.put("LASTNAME", userPojo.getLastName());

                    } catch (JSONException e) {
                        // A JSONException ends the filling early. Keys after the one that failed
                        // are missing, but the partly filled object is still posted.
                        e.printStackTrace();
                    }
                }
                return WebAPIRequest.performPostwithjson(url, jsonMain);
            }

            protected void onPostExecute(String result) {
                // The dialog is dismissed before any parsing, so it never outlives the request.
                pd.dismiss();

                // The reply is parsed only when it is not the "Exception" marker string.
                if (result != "Exception") {

                    AlertDialog.Builder alert = new AlertDialog.Builder(CreditcardActivity.this);

                    try {
                        JSONObject json = new JSONObject(result);

                        final String ack = json.getString("ACK");
                        // On success the caller receives RESULT_OK, and this screen closes.
                        if (ack.equalsIgnoreCase("Success")) {
                            setResult(RESULT_OK);
                            finish();

                        } else if (ack.equalsIgnoreCase("Failure")) {

                            // On failure, the first error's long message becomes the dialog body
                            // and the short message its title. An ACK that is neither Success nor
                            // Failure gives no feedback.
                            alert.setMessage(json.getString("L_LONGMESSAGE0"));
                            alert.setTitle(json.getString("L_SHORTMESSAGE0"));
                            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {

                                    if (ack.equalsIgnoreCase("Success")) {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }
                            });



                            alert.create().show();

                        }

                    } catch (JSONException e) {

                        // A reply that is not valid JSON is only printed, and the user stays on
                        // the form.
                        e.printStackTrace();
                    }

                }
            }
        }.execute("");
    }

    /**
     * Resets all three chips to grey so that onClick can highlight just the chosen one.
     */
    private void setUnChecked() {

        ck_1.setBackgroundColor(getResources().getColor(R.color.gray));
        ck_2.setBackgroundColor(getResources().getColor(R.color.gray));
        ck_3.setBackgroundColor(getResources().getColor(R.color.gray));
    }

}
