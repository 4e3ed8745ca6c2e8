/*
 * Gathers and checks a delivery address, saves it to preferences, submits it as a SOAP request
 * and, when the server replies true, opens PaymentScreen. onCreate fills the country spinner from
 * the shared country list, with a placeholder at position 0. It prefills the fields from the saved
 * user details and requests the page heading with task id 1. nextButtonClick is reached from the
 * menu and from two on-screen buttons. It validates the form, stores the details and posts them
 * with task id 2. onTaskComplete parses each XML reply by task id: id 1 sets the heading, and id 2
 * decides whether to advance. A static field exposes the live instance between onCreate and
 * onDestroy.
 */
package com.lannovik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannovik.db.CountriesHelper;
import com.lannovik.db.CountryClass;
import com.lannovik.db.DatabaseHelper;
import com.lannovik.parser.ReadXml;
import com.lannovik.pojo.UserDetailsPOJO;
import com.lannovik.task.AsyncTaskCompleteListener;
import com.lannovik.task.CustomAsynTaskXMLPOST;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeliveryAddressActivity extends Activity implements AsyncTaskCompleteListener {

    EditText editText_firstname, editText_lastname, editText_Company, editText_street, editText_Phone;
    EditText editText_address, editText_city, editText_zipcode, editText_State, editText_longtext;
    TextView textView_heading;
    Spinner Spinner_country;
    /**
     * Book type from the "BOOKTYPE" extra, or -1 when absent; it is passed unchanged to
     * PaymentScreen.
     */
    int typePos;
    ArrayList<CountryClass> mCountryList;
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive.
     */
    public static DeliveryAddressActivity deliveryAddressActivity;

    protected void onResume() {
        super.onResume();
        ApplicationClass.logEntry(ApplicationClass.uniqueDate, "Delivery Screen Shown ");
    }

    @Override
    protected void onDestroy() {
        deliveryAddressActivity = null;
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_next:
                // The menu's next action runs the same validation and submission as the on-screen
                // next buttons.
                nextButtonClick();
                return true;
            case R.id.action_help:
                startActivity(new Intent(DeliveryAddressActivity.this, HelpActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_address_activity);
        deliveryAddressActivity = this;
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        if (dbHelper.checkdatabase()) {
            Log.v("FirstScreen", " App Folder Database Created.");
        }
        // Read without building a CountriesHelper here. If the list is null or empty, the spinner
        // holds only the placeholder.
        mCountryList = CountriesHelper.getCountryList();
        //Spinner Code
        ArrayList<String> countryNames = new ArrayList<String>();
        // The placeholder takes position 0, so each country sits one position above its index in
        // mCountryList.
        countryNames.add("Please Select Country");
        if (mCountryList != null && mCountryList.size() > 0) {
            Log.v("DEL", " mCountryList " + mCountryList.size());
            int count = mCountryList.size();
            for (int i = 0; i < count; i++) {
                countryNames.add(mCountryList.get(i).getCountryName());
            }
        }

        Spinner_country = (Spinner) findViewById(R.id.Spinner_country);

        ArrayAdapter<String> countriesAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, countryNames);

        Spinner_country.setAdapter(countriesAdapter);

        // The heading arrives asynchronously through onTaskComplete with task id 1.
        getTopHeading();
        typePos = getIntent().getIntExtra("BOOKTYPE", -1);
        textView_heading = (TextView) findViewById(R.id.textView_heading);

        editText_firstname = (EditText) findViewById(R.id.editText_firstname);
        editText_lastname = (EditText) findViewById(R.id.editText_lastname);
        editText_Company = (EditText) findViewById(R.id.editText_Company);
        editText_street = (EditText) findViewById(R.id.editText_street);
        editText_zipcode = (EditText) findViewById(R.id.editText_zipcode);
        editText_address = (EditText) findViewById(R.id.editText_address);

        editText_city = (EditText) findViewById(R.id.editText_city);
        editText_State = (EditText) findViewById(R.id.editText_State);
        editText_Phone = (EditText) findViewById(R.id.editText_Phone);
        editText_longtext = (EditText) findViewById(R.id.editText_longtext);

        // Fields are prefilled from details saved by an earlier submission, so the user edits
        // rather than retypes them.
        UserDetailsPOJO userDetailsPOJO = ApplicationClass.getUserPOJOFromPreferenc(DeliveryAddressActivity.this);
        if (userDetailsPOJO != null) {

            editText_firstname.setText(userDetailsPOJO.getFirstName());
            editText_lastname.setText(userDetailsPOJO.getLastName());
            editText_Company.setText(userDetailsPOJO.getCompany());
            editText_street.setText(userDetailsPOJO.getStreet());
            editText_zipcode.setText(userDetailsPOJO.getZipCode());

            editText_address.setText(userDetailsPOJO.getAddress());
            editText_city.setText(userDetailsPOJO.getCityTown());
            editText_State.setText(userDetailsPOJO.getState());
            editText_Phone.setText(userDetailsPOJO.getPhoneNO());
            editText_longtext.setText(userDetailsPOJO.getHowDidYouheard());

            // Spinner position 0 is the "Please Select Country" entry
            if (Spinner_country.getCount() > userDetailsPOJO.getCountry()) {
                // The stored index is shifted past the placeholder. For example, a stored 0
                // selects position 1, the first real country.
                Spinner_country.setSelection(userDetailsPOJO.getCountry() + 1, true);
            }
        }

        TextView button_next = (TextView) findViewById(R.id.button_next);
        // The text button, the image button and the menu item all lead to nextButtonClick.
        button_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nextButtonClick();
            }
        });

        findViewById(R.id.im_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.imageButton_next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nextButtonClick();
            }
        });
        findViewById(R.id.imageButton_mail).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(DeliveryAddressActivity.this, HelpActivity.class));

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.delivery_address, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void getTopHeading() {

        // MYACTION appears in both the opening and the closing tag, so replaceAll renames both.
        // MYBODY is emptied because this request carries no parameters.
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <SOAP-ENV:Envelope xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"   xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"> <SOAP-ENV:Body>  <MYACTION xmlns=\"http://tempuri.org/\">   MYBODY    </MYACTION>  </SOAP-ENV:Body> </SOAP-ENV:Envelope>";
        body = body.replaceAll("MYACTION", "DeliveryPageHeaderText");
        body = body.replaceAll("MYBODY", "");

        // Task id 1 routes the reply to the heading branch of onTaskComplete.
        new CustomAsynTaskXMLPOST(DeliveryAddressActivity.this, 1, "",
                "http://www.webservice-host.example/AppWebService/Service.svc?wsdl", body, "DeliveryPageHeaderText").execute("");
    }

    /**
     * Clears the error on the four required fields so only the newest validation error stays
     * visible.
     */
    private void removeErrorMsg() {
        editText_firstname.setError(null);
        editText_zipcode.setError(null);
        editText_address.setError(null);
        editText_longtext.setError(null);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure. Only when everything
     * passes does it save the details and submit them.
     */
    private void nextButtonClick() {

        // Trimming means whitespace-only input counts as empty. Last name, company, street, city,
        // state and phone are not checked.
        if (editText_firstname.getText().toString().trim().length() == 0) {
            removeErrorMsg();
            editText_firstname.setError(getString(R.string.edittext_error));
            editText_firstname.requestFocus();
        } else if (editText_zipcode.getText().toString().trim().length() == 0) {
            removeErrorMsg();
            editText_zipcode.setError(getString(R.string.edittext_error));
            editText_zipcode.requestFocus();
        } else if (editText_address.getText().toString().trim().length() == 0) {
            removeErrorMsg();
            editText_address.setError(getString(R.string.edittext_error));
            editText_address.requestFocus();
        } else if (editText_longtext.getText().toString().trim().length() == 0) {
            removeErrorMsg();
            editText_longtext.setError(getString(R.string.edittext_error));
            editText_longtext.requestFocus();
        } else if (Spinner_country.getSelectedItemPosition() <= 0) {
            ApplicationClass.showDialog(DeliveryAddressActivity.this, "Country required");
        } else {
            UserDetailsPOJO userDetailsPOJO = new UserDetailsPOJO();
            userDetailsPOJO.setFirstName(editText_firstname.getText().toString());
            userDetailsPOJO.setLastName(editText_lastname.getText().toString());
            userDetailsPOJO.setCompany(editText_Company.getText().toString());

            userDetailsPOJO.setStreet(editText_street.getText().toString());
            userDetailsPOJO.setZipCode(editText_zipcode.getText().toString());
            userDetailsPOJO.setPhoneNO(editText_Phone.getText().toString());

            userDetailsPOJO.setHowDidYouheard(editText_longtext.getText().toString());
            userDetailsPOJO.setAddress(editText_address.getText().toString());
            userDetailsPOJO.setCityTown(editText_city.getText().toString());
            userDetailsPOJO.setState(editText_State.getText().toString());
            // The spinner position is stored minus one, so it matches the mCountryList index;
            // position 3 is saved as 2.
            userDetailsPOJO.setCountry(Spinner_country.getSelectedItemPosition() - 1);

            // The details are saved before the server call. They therefore persist even if
            // submission fails, and CreditcardActivity later reads them from there.
            ApplicationClass.saveUserPOJOtoPreferenc(userDetailsPOJO,
                    DeliveryAddressActivity.this);

            String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <SOAP-ENV:Envelope xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"   xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"> <SOAP-ENV:Body>  <MYACTION xmlns=\"http://tempuri.org/\">   MYBODY    </MYACTION>  </SOAP-ENV:Body> </SOAP-ENV:Envelope>";
            body = body.replaceAll("MYACTION", "DeliveryAddrSubmit");

            // Uses the same placeholder-adjusted index as the stored country number.
            String countryName = mCountryList.get(Spinner_country.getSelectedItemPosition() - 1)
                    .getCountryName();

            // User input is XML-escaped before being placed into the SOAP body
            String insertBody = "<orderId>" + getIntent().getStringExtra("filename") + "</orderId>\n"

                    + "<emailId>" + ApplicationClass.MYEMAILID + "</emailId>\n"
                    + "<firstName>" + TextUtils.htmlEncode(editText_firstname.getText().toString()) + "</firstName>\n"
                    + "<lastName>" + TextUtils.htmlEncode(editText_lastname.getText().toString()) + "</lastName>\n"
                    + "<company>" + TextUtils.htmlEncode(editText_Company.getText().toString()) + "</company>\n"

                    + "<streetNo>" + TextUtils.htmlEncode(editText_street.getText().toString()) + "</streetNo>\n"
                    + "<zipCode>" + TextUtils.htmlEncode(editText_zipcode.getText().toString()) + "</zipCode>\n"
                    + "<addr1>" + TextUtils.htmlEncode(editText_address.getText().toString()) + "</addr1>\n"

                    + "<city>" + TextUtils.htmlEncode(editText_city.getText().toString()) + "</city>\n"
                    + "<state>" + TextUtils.htmlEncode(editText_State.getText().toString()) + "</state>\n"
                    + "<country>" + countryName + "</country>\n"
                    + "<phoneNo>" + TextUtils.htmlEncode(editText_Phone.getText().toString()) + "</phoneNo>\n"
                    + "<marketingSource>" + TextUtils.htmlEncode(editText_longtext.getText().toString()) + "</marketingSource>\n";

            // replace inserts insertBody literally. With replaceAll, any "$" or backslash in the
            // typed text would be read as a replacement-group reference.
            body = body.replace("MYBODY", insertBody);
            // The address and contact details go over TLS.
            new CustomAsynTaskXMLPOST(DeliveryAddressActivity.this, 2, "Address submit...",
                    "https://www.webservice-host.example/AppWebService/Service.svc?wsdl", body,
                    "DeliveryAddrSubmit").execute("");

        }
    }

    /**
     * Dispatches on the task id given when each request was started: 1 is the heading request and
     * 2 is the address submission.
     */
    @Override
    public void onTaskComplete(String result, int taskId) {

        XmlPullParser parser = Xml.newPullParser();
        String st = "";
        switch (taskId) {
            case 1:
                try {
                    // With namespace processing off, element names keep their prefixes as written.
                    // nextTag moves to the first start tag before ReadXml searches for the result
                    // element.
                    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    InputStream in = new ByteArrayInputStream(result.getBytes("UTF-8"));
                    parser.setInput(in, null);
                    parser.nextTag();
                    st = new ReadXml().getmsg(parser, "DeliveryPageHeaderTextResult");

                    // The heading is replaced only when parsing throws no exception; otherwise it
                    // keeps its layout text.
                    textView_heading.setText(st);
                } catch (XmlPullParserException e) {
                    System.out.println("e msg " + e.getMessage());
                    e.printStackTrace();
                } catch (IOException e1) {
                    System.out.println("e1 msg " + e1.getMessage());
                    e1.printStackTrace();
                }
                break;
            case 2:
                try {
                    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    InputStream in = new ByteArrayInputStream(result.getBytes("UTF-8"));
                    parser.setInput(in, null);
                    parser.nextTag();
                    // Parsed the same way as case 1, but the result element is
                    // DeliveryAddrSubmitResult.
                    st = new ReadXml().getmsg(parser, "DeliveryAddrSubmitResult");
                } catch (XmlPullParserException e) {
                    System.out.println("e msg " + e.getMessage());
                    e.printStackTrace();
                } catch (IOException e1) {
                    System.out.println("e1 msg " + e1.getMessage());
                    e1.printStackTrace();
                }

                // st stays empty when parsing fails, which leads to the retry dialog. Only a
                // case-insensitive "true" moves on to payment.
                if (st.equalsIgnoreCase("true")) {
                    Intent intent = new Intent(DeliveryAddressActivity.this, PaymentScreen.class);
                    intent.putExtra("BOOKTYPE", typePos);
                    intent.putExtra("filename", getIntent().getStringExtra("filename"));
                    intent.putExtra("PAGESIZE", getIntent().getStringExtra("PAGESIZE"));
                    intent.putExtra("TPOS", getIntent().getStringExtra("TPOS"));
                    // The country code comes from the current spinner selection, the same entry
                    // whose name was just submitted.
                    intent.putExtra("COUNTRYCODE", mCountryList.get(Spinner_country.getSelectedItemPosition() - 1).getCountryCode());
                    startActivity(intent);
                } else {
                    ApplicationClass.showDialog(DeliveryAddressActivity.this, "Your address could not be sent. Please try again.");
                }

                break;
        }
    }
}
