/*
 * Runs a checkout screen that collects customer details, charges a card or a payment-sheet payment
 * through a backend endpoint, and then uploads the order with up to four photos. onCreate reads
 * the charges and details from intent extras, derives amountInCents and wires the form, buttons
 * and permission request. validateAndSubmit checks the form and either tokenizes the card and
 * starts StripePaymentTask, or calls the payment sheet and stores its result in token.
 * StripePaymentTask writes the payment outcome into activity fields, and its onPostExecute uses
 * them to start SendOrderMailTask or to open OrderStatusActivity directly. The background tasks
 * and the UI thread share state only through the public fields of this activity. The photo list
 * and files read by the mail task are filled only by loadPhotoFiles, which onCreate calls itself
 * only below API 23.
 */
package com.solrino.android.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solrino.android.R;
import com.stripe.android.Stripe;
import com.stripe.android.googlepaylauncher.GooglePayLauncher;
import com.stripe.android.paymentsheet.PaymentSheet;

import app.listeners.ActivityClickHandler;
import app.listeners.CardDetailsDialogListener;
import app.listeners.CardDetailsDismissListener;
import app.listeners.CardVisibilityListener;
import app.listeners.GooglePayClickListener;
import app.listeners.GooglePayReadyHandler;
import app.listeners.PaymentSheetResultHandler;
import app.photo.core.listener.UploadProgressListener;

import arc.ArcLoaderConfig;

import com.solrino.android.Model.SelectedPhotosModel;

import database.PhotoDatabase;

import dialog.LoadingDialog;

import dialogs.PermissionRequest;

import helpers.ActivityHelper;
import helpers.AppPreferences;

import app.photo.core.util.ProgressMultipartEntity;

import locale.LocaleHelper;

import util.CardForm;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Payment screen. It takes the customer details in its form, receives the option, shipping and
 * charge details through intent extras, charges the card through the backend Stripe endpoint, and
 * then posts the order with its photos to the order mail endpoint.
 */
public class CustomerDetailsCardActivity extends AppCompatActivity {

    // Intent getter & setter values
    public String token = "", customerFirstname = "", customerLastname = "", customerEmail = "", customerPhone = "";
    /**
     * Filled from intent extras in onCreate, then overwritten with the trimmed form values in
     * validateAndSubmit before any payment starts.
     */
    public String customerAddress = "", customerAddressTwo = "", customerCity = "", customerPostCode = "";
    public String preferredPhotoOption = "", shippingType = "";
    /**
     * Despite its name, this holds the payment_method id, or else the source id, from a successful
     * backend charge response; it is sent with the order mail and passed to the result screen.
     */
    public String paypalTransactionId = "";
    /**
     * Set only when the payment endpoint answers with status 2, from that response's "Message"
     * key; it is passed to the result screen.
     */
    public String failMessage = "";

    /**
     * Both charges are read from extras in pounds; totalCharge is their sum and feeds
     * amountInCents.
     */
    public double shippingCharge, processCharge, totalCharge;
    /**
     * Read from the "status" key of a 200 response: 1 continues toward the order mail, 2 carries a
     * failure message, and any other value, including the int default 0, leads to result code 102.
     */
    public int paymentStatus; // status code of payment webservice

    public AppPreferences preferences;
    public TextView payButton;
    public View googlePayButton;

    public LoadingDialog progressDialog;

    public Stripe stripe;
    public PaymentSheet paymentSheet;
    public CardForm cardForm;
    public EditText firstNameInput, lastNameInput, emailInput, phoneInput;
    public EditText addressInput, addressTwoInput, cityInput, postCodeInput;

    // Photo selector parts
    public PhotoDatabase dbHelper;
    /**
     * Opened once in onCreate; loadPhotoFiles reads columns 1 to 3 of each row.
     */
    public Cursor photoCursor;
    public ArrayList<SelectedPhotosModel> photoList = new ArrayList<>();
    /**
     * Filled in order from the first entries of photoList, and only when it holds one to four
     * photos; unused slots stay null.
     */
    public File photoFile1, photoFile2, photoFile3, photoFile4;
    /**
     * The total in pence, sent as the amount to the payment endpoint and to the payment sheet.
     */
    public int amountInCents;

    public Toolbar toolbar;

    /**
     * Set from the response's data.status when that key is present; only "succeeded", compared
     * case-insensitively, leads on to the order mail.
     */
    public String stripeStatus = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entercarddetail);

        ActivityHelper.init(this);

        preferences = new AppPreferences(this);

        // Get text field values from intent extras
        Bundle extras = getIntent().getExtras();
        // Without extras, the string fields keep "" and both charges stay 0.0, so amountInCents
        // works out as 0.
        if (extras != null) {
            customerFirstname = extras.getString("strCustomerFirstname");
            customerLastname = extras.getString("strCustomerLastname");
            customerEmail = extras.getString("strCustomerEmail");
            customerPhone = extras.getString("strCustomerPhonenumber");
            customerAddress = extras.getString("strCustomerAddress");
            customerAddressTwo = extras.getString("strCustomerAddressTwo");
            customerCity = extras.getString("strCustomerCity");
            customerPostCode = extras.getString("strCustomerPostCode");
            extras.getString("strCustomerCounty");
            preferredPhotoOption = extras.getString("selectedOption");
            shippingType = extras.getString("strSelectedDeliveryOption");

            // Bundle.getDouble returns 0.0 for a missing key, so an absent charge adds nothing to
            // the total.
            shippingCharge = extras.getDouble("shippingCharge");
            processCharge = extras.getDouble("processCharge");
        }

        // set values as required for strip payment
        totalCharge = shippingCharge + processCharge;
        // Rounded to the nearest penny, so a product like 1698.9999 becomes 1699 pence. Both
        // charges are in pounds, e.g. 3.50 + 12.00 = 15.50 becomes 1550.
        amountInCents = (int) Math.round(totalCharge * 100);

        // set toolbar
        toolbar = findViewById(R.id.toolbar);
        // The title is set on the toolbar's own TextView rather than through the action bar title.
        TextView textView= toolbar.findViewById(R.id.txtToolbarTitle);
        textView.setText(getResources().getString(R.string.title_payment_process));

        setSupportActionBar(toolbar);
        // Enables the home-up arrow, which onOptionsItemSelected routes to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new LoadingDialog(this);

        // The loader shows in the primary colour with the verify_payment text while the network
        // calls run.
        final ArcLoaderConfig stripeLoader = new ArcLoaderConfig(this);

        stripeLoader.colors = new int[]{getResources().getColor(R.color.colorPrimary)};
        stripeLoader.message = getString(R.string.verify_payment);

        progressDialog.config = stripeLoader;
        // The dialog can't be cancelled by the user; each path out of the payment and mail tasks
        // dismisses it.
        progressDialog.setCancelable(false);

        // init photo selector database here
        dbHelper = new PhotoDatabase(this);
        // The cursor is fetched here once; loadPhotoFiles walks it later.
        photoCursor = dbHelper.getPhotos();

        payButton = findViewById(R.id.txtMakePayment);

        payButton.setOnClickListener(new ActivityClickHandler(this, 1));

        // The customer details form and the payment SDK's card form, Google Pay and payment sheet
        firstNameInput = findViewById(R.id.edtFirstName);
        lastNameInput = findViewById(R.id.edtLastName);
        emailInput = findViewById(R.id.edtEmail);
        phoneInput = findViewById(R.id.edtPhone);
        addressInput = findViewById(R.id.edtAddress);
        addressTwoInput = findViewById(R.id.edtAddressTwo);
        cityInput = findViewById(R.id.edtCity);
        postCodeInput = findViewById(R.id.edtPostCode);
        cardForm = findViewById(R.id.cardForm);
        cardForm.setListener(new CardVisibilityListener(this));
        googlePayButton = findViewById(R.id.txtGooglePay);
        // The Google Pay button starts disabled here.
        googlePayButton.setEnabled(false);
        googlePayButton.setOnClickListener(new GooglePayClickListener(0, this));
        stripe = new Stripe(this);
        new GooglePayLauncher(new GooglePayReadyHandler(this));
        paymentSheet = new PaymentSheet(new PaymentSheetResultHandler(this));

        // From API 23 permissions are requested at runtime; on these versions loadPhotoFiles is
        // not called from onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            try {
                PermissionRequest permissionsWrapper;

                // From API 29 the request leaves out WRITE_EXTERNAL_STORAGE and uses a different
                // callback than the older branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // New Permission flow in android new version Android Q
                    permissionsWrapper = new PermissionRequest();
                    permissionsWrapper.activity = CustomerDetailsCardActivity.this;
                    permissionsWrapper.permissions = new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE};
                    permissionsWrapper.title = "Permission";
                    permissionsWrapper.showSettingsOnRefusal = true;
                    permissionsWrapper.message = null;

                    permissionsWrapper.callback = new CardDetailsDialogListener(CustomerDetailsCardActivity.this);
                } else {
                    // old permission cycle

                    permissionsWrapper = new PermissionRequest();
                    permissionsWrapper.activity = CustomerDetailsCardActivity.this;
                    permissionsWrapper.permissions = new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    permissionsWrapper.title = "Permission";
                    permissionsWrapper.showSettingsOnRefusal = true;
                    permissionsWrapper.message = null;

                    permissionsWrapper.callback = new CardDetailsDismissListener(CustomerDetailsCardActivity.this);
                }
                permissionsWrapper.request();

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Permissions are granted at install time below API 23

            // do photo selector things here
            loadPhotoFiles();
        }
    }

    // method to get all photo added by user
    public final void loadPhotoFiles() {
        // load all photo from DB
        if (photoCursor.getCount() > 0) {
            // Each row becomes one model built from columns 1, 2 and 3, with column 0 skipped;
            // photoList is never cleared, so a second call appends the same rows again.
            photoCursor.moveToFirst();
            while (!photoCursor.isAfterLast()) {
                SelectedPhotosModel photo = new SelectedPhotosModel(photoCursor.getString(1), photoCursor.getString(2), photoCursor.getString(3));
                photoList.add(photo);
                photoCursor.moveToNext();
            }
        }

        // Only list sizes 1 to 4 fill any files; with 2 photos, for example, entries 0 and 1
        // become photoFile1 and photoFile2 and the other two stay null.
        if (photoList.size() == 1) {
            photoFile1 = new File(photoList.get(0).getPhoto_absolute_path());
        } else if (photoList.size() == 2) {
            photoFile1 = new File(photoList.get(0).getPhoto_absolute_path());
            photoFile2 = new File(photoList.get(1).getPhoto_absolute_path());
        } else if (photoList.size() == 3) {
            photoFile1 = new File(photoList.get(0).getPhoto_absolute_path());
            photoFile2 = new File(photoList.get(1).getPhoto_absolute_path());
            photoFile3 = new File(photoList.get(2).getPhoto_absolute_path());
        } else if (photoList.size() == 4) {
            photoFile1 = new File(photoList.get(0).getPhoto_absolute_path());
            photoFile2 = new File(photoList.get(1).getPhoto_absolute_path());
            photoFile3 = new File(photoList.get(2).getPhoto_absolute_path());
            photoFile4 = new File(photoList.get(3).getPhoto_absolute_path());
        }

        // With an empty list, or more than four photos, photoFile1 is null and logs as "null".
        Log.e("aaaa_file", photoFile1 + "_");

    }

    /**
     * Posts the charge request off the UI thread and stores the outcome in the activity's fields;
     * the endpoint is a field so that PaymentStatusTask can reuse the same flow against another
     * path.
     */
    public class StripePaymentTask extends AsyncTask<String, Void, String> {
        public String responseBody = "";
        /**
         * A relative path appended to the backend base URL in doInBackground.
         */
        public String endpoint = "Stripepay/Pay";

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request starts; the dialog stays up until
            // onPostExecute or the mail task dismisses it.
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... strings) {

            try {
                HttpClient httpclient = new DefaultHttpClient();

                //Basic http Auth credential
                String loginpassword = "USERNAME:PASSWORD";
                // The header value is "Basic " followed by the Base64 of the user:password string;
                // NO_WRAP keeps the encoding free of line breaks, which would otherwise break the
                // header.
                String auth = "Basic "
                        + Base64.encodeToString(loginpassword.getBytes(),
                        Base64.NO_WRAP);

                // The base URL comes from the "backend.url" system property, with a default that
                // ends in a slash so the endpoint path joins directly.
                String urlStr =System.getProperty("backend.url", "https://api-host.example/backend/api/") + endpoint;

                HttpPost httpPost = new HttpPost(urlStr);

                //adding header for basic http authorize credentials
                httpPost.setHeader("Authorization", auth);

                try {
                    List<NameValuePair> nameValuePairs = new ArrayList<>();

                    // The amount goes as whole pence, e.g. 15.50 pounds is sent as "1550", in GBP
                    // with the token set by validateAndSubmit or the payment sheet.
                    nameValuePairs.add(new BasicNameValuePair("amount", String.valueOf(amountInCents)));
                    nameValuePairs.add(new BasicNameValuePair("currency", "GBP"));
                    nameValuePairs.add(new BasicNameValuePair("token", token));

                    // The description is the customer's first name followed by a fixed tag.
                    nameValuePairs.add(new BasicNameValuePair("description", customerFirstname + " - ORDERAPP - Android - Card - 4.4"));


                    // The pairs are sent as a URL-encoded form body.
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    HttpResponse httpResponse = httpclient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();

                    //receiving status code from response object.
                    int statusCode = httpResponse.getStatusLine().getStatusCode();

                    // setting response object as string
                    responseBody = EntityUtils.toString(httpEntity);

                    // success response code is 200
                    if (statusCode == 200) {
                        JSONObject jsonObj = new JSONObject(responseBody);
                        // A missing "status" key throws a JSONException, which the inner catch
                        // below only prints.
                        paymentStatus = jsonObj.getInt("status");

                        if (paymentStatus == 1) {
                            JSONObject stripObj = jsonObj.getJSONObject("data");
                            // The transaction id comes from data.payment_method when present,
                            // otherwise from data.source.id.
                            if (stripObj.has("payment_method")) {
                                paypalTransactionId = stripObj.getString("payment_method");
                            } else {
                                JSONObject sourceObj = stripObj.getJSONObject("source");
                                paypalTransactionId = sourceObj.getString("id");
                            }
                            // Without a "status" key stripeStatus stays "", which leads to result
                            // code 101 in onPostExecute.
                            if (stripObj.has("status")) {
                                stripeStatus = stripObj.getString("status");
                            }

                        } else if (paymentStatus == 2) {
                            failMessage = jsonObj.getString("Message");
                        }
                    }


                } catch (ClientProtocolException e) {
                    responseBody = e.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.getMessage();
            }

            // The body is returned only as the task result, which onPostExecute doesn't read.
            return responseBody;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                // Status 1 with "succeeded" goes on to send the order mail, or opens the screen
                // with code 101 when the network is gone. Status 1 with any other Stripe status
                // opens it with code 101. Anything else opens it with code 102. On the mail path
                // the dialog is dismissed when the mail task finishes.
                if (paymentStatus == 1) {

                    if (stripeStatus.equalsIgnoreCase("succeeded")) {
                        if (preferences.isNetworkAvailable()) {
                            new SendOrderMailTask().execute();
                        } else {
                            progressDialog.dismiss();
                            preferences.showMessage(getString(R.string.nonetwork));
                            openSuccessScreen(101);
                        }
                    } else {
                        progressDialog.dismiss();
                        openSuccessScreen(101);
                    }
                } else {
                    progressDialog.dismiss();
                    openSuccessScreen(102);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Uploads the order details and photos as one multipart request, then dismisses the loader,
     * shows the server message and opens the result screen with the returned status code.
     */
    public class SendOrderMailTask extends AsyncTask<String, Void, String> {

        /**
         * Stays null until a 200 response with a "status_code" key has been parsed; onPostExecute
         * maps null to 101.
         */
        public Integer statusCode;
        public String message = "", transactionDate = "", responseBody = "";

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // The date is taken on the UI thread just before the upload, in the device's default
            // time zone.
            String pattern = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            transactionDate = simpleDateFormat.format(new Date());
        }

        @Override
        public String doInBackground(String... strings) {

            // Same base URL as the payment task; spaces in the URL are replaced with %20 before
            // the request is built.
            String strOrderUrl = System.getProperty("backend.url", "https://api-host.example/backend/api/") + "orders/sendMail";

            try {
                strOrderUrl = strOrderUrl.replaceAll(" ", "%20");

                // Create a new HttpClient and Post Header
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(strOrderUrl);

                //Basic http Auth credential
                String loginpassword = "USERNAME:PASSWORD";
                String auth = "Basic "
                        + Base64.encodeToString(loginpassword.getBytes(),
                        Base64.NO_WRAP);
                //adding header for basic http authorize credentials
                httpPost.setHeader("Authorization", auth);

                try {
                    // Add your data to a multipart entity
                    MultipartEntity multipartEntity = new ProgressMultipartEntity(new UploadProgressListener(this));

                    // api name: /api/orders/sendMail
                    multipartEntity.addPart("paypal_transaction_id", new StringBody(paypalTransactionId, ContentType.TEXT_PLAIN));
                    multipartEntity.addPart("transaction_date", new StringBody(transactionDate, ContentType.TEXT_PLAIN));

                    // "amount" carries only the processing charge and the shipping charge goes in
                    // cst_shipping_amount; String.valueOf on the doubles gives, e.g., "12.0" and
                    // "3.5".
                    multipartEntity.addPart("amount", new StringBody(String.valueOf(processCharge), ContentType.TEXT_PLAIN));

                    multipartEntity.addPart("cst_firstname", new StringBody(customerFirstname, ContentType.TEXT_PLAIN));
                    multipartEntity.addPart("cst_lastname", new StringBody(customerLastname, ContentType.TEXT_PLAIN));

                    multipartEntity.addPart("cst_mobilenumber", new StringBody(customerPhone, ContentType.TEXT_PLAIN));
                    multipartEntity.addPart("cst_email", new StringBody(customerEmail, ContentType.TEXT_PLAIN));

                    // The platform and app version are sent as fixed values.
                    multipartEntity.addPart("plateform", new StringBody("1", ContentType.TEXT_PLAIN));
                    multipartEntity.addPart("app_version", new StringBody("2.0", ContentType.TEXT_PLAIN));
                    multipartEntity.addPart("cst_shipping_type", new StringBody(shippingType, ContentType.TEXT_PLAIN));
                    // These four values come from the default shared preferences and fall back to
                    // "" when not stored.
                    multipartEntity.addPart("country", new StringBody(PreferenceManager.getDefaultSharedPreferences(preferences.context).getString("SELECTION_COUNTRY_NAME", ""), ContentType.TEXT_PLAIN));
                    multipartEntity.addPart("background_color", new StringBody(PreferenceManager.getDefaultSharedPreferences(preferences.context).getString("SELECTION_COUNTRY_BG_COLOR", ""), ContentType.TEXT_PLAIN));
                    multipartEntity.addPart("dimensions", new StringBody(PreferenceManager.getDefaultSharedPreferences(preferences.context).getString("SELECTION_COUNTRY_DIMENSIONS", ""), ContentType.TEXT_PLAIN));
                    multipartEntity.addPart("photo_kind", new StringBody(PreferenceManager.getDefaultSharedPreferences(preferences.context).getString("SELECTION_COUNTRY_PHOTO_KIND", ""), ContentType.TEXT_PLAIN));

                    // Each photo is added as its own part under the repeated key "cst_image[]";
                    // the branches match the sizes used in loadPhotoFiles, so an empty list or one
                    // of more than four photos sends no images.
                    if (photoList.size() == 1) {
                        multipartEntity.addPart("cst_image[]", new FileBody(photoFile1));
                    } else if (photoList.size() == 2) {
                        multipartEntity.addPart("cst_image[]", new FileBody(photoFile1));
                        multipartEntity.addPart("cst_image[]", new FileBody(photoFile2));
                    } else if (photoList.size() == 3) {
                        multipartEntity.addPart("cst_image[]", new FileBody(photoFile1));
                        multipartEntity.addPart("cst_image[]", new FileBody(photoFile2));
                        multipartEntity.addPart("cst_image[]", new FileBody(photoFile3));
                    } else if (photoList.size() == 4) {
                        multipartEntity.addPart("cst_image[]", new FileBody(photoFile1));
                        multipartEntity.addPart("cst_image[]", new FileBody(photoFile2));
                        multipartEntity.addPart("cst_image[]", new FileBody(photoFile3));
                        multipartEntity.addPart("cst_image[]", new FileBody(photoFile4));
                    }

                    // Concatenate the address parts
                    String address = customerAddress + "," + customerAddressTwo + "," + customerCity + "," + customerPostCode;
                    multipartEntity.addPart("cst_address", new StringBody(address, ContentType.TEXT_PLAIN));
                    // The shipping method field carries the selected option from the extras, while
                    // cst_shipping_type above carries the delivery option.
                    multipartEntity.addPart("cst_shipping_method", new StringBody(preferredPhotoOption, ContentType.TEXT_PLAIN));
                    multipartEntity.addPart("cst_shipping_amount", new StringBody(String.valueOf(shippingCharge), ContentType.TEXT_PLAIN));

                    // Add entity and execute api
                    httpPost.setEntity(multipartEntity);
                    HttpResponse response = httpclient.execute(httpPost);
                    HttpEntity resEntity = response.getEntity();

                    // success response code is 200
                    if (response.getStatusLine().getStatusCode() == 200) {

                        responseBody = EntityUtils.toString(resEntity);

                        // convert string to json object
                        JSONObject jsonObj = new JSONObject(responseBody);
                        jsonObj.getString("status");

                        // statusCode and message are set before the data check below, so they
                        // survive if that check throws.
                        statusCode = jsonObj.getInt("status_code");
                        message = jsonObj.getString("message");

                        // With status_code 100 the data object must hold paypal_transaction_id; a
                        // missing key throws and ends in the inner catch.
                        if (statusCode == 100) {
                            JSONObject stripObj = jsonObj.getJSONObject("data");
                            stripObj.getString("paypal_transaction_id");
                        }
                    }

                } catch (ClientProtocolException e) {
                    responseBody = e.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // On an outer failure the exception message becomes the text shown to the user.
                message = e.getMessage();
            }
            return responseBody;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // Dismisses the loader that StripePaymentTask showed; this task never shows it
                // itself.
                progressDialog.dismiss();
                // The message can be "" when no response was parsed.
                preferences.showMessage(message);
                // statusCode is null when no 200 response was parsed; the order was not taken, so
                // the result screen opens with code 101.
                openSuccessScreen(statusCode == null ? 101 : statusCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the backend for the status of the payment made through the payment sheet (token holds
     * its id), then goes on as the card payment does.
     */
    public class PaymentStatusTask extends StripePaymentTask {
        /**
         * The subclass constructor runs after the superclass field initialisers, so this path
         * replaces "Stripepay/Pay" before execute is called.
         */
        public PaymentStatusTask() {
            endpoint = "Stripepay/PaymentStatus";
        }
    }

    /**
     * Reads and checks the customer details, then pays by card ("CARD") or through the payment
     * sheet with Google Pay ("GOOGLEPAY"). Only the second address line may stay empty.
     */
    public void validateAndSubmit(String paymentMode) {
        // The form values replace whatever came from the intent extras, so the order mail sends
        // what the user typed.
        customerFirstname = firstNameInput.getText().toString().trim();
        customerLastname = lastNameInput.getText().toString().trim();
        customerEmail = emailInput.getText().toString().trim();
        customerPhone = phoneInput.getText().toString().trim();
        customerAddress = addressInput.getText().toString().trim();
        customerAddressTwo = addressTwoInput.getText().toString().trim();
        customerCity = cityInput.getText().toString().trim();
        customerPostCode = postCodeInput.getText().toString().trim();
        // The checks run in order, and each shows its message and stops: required fields, email
        // format, network, then payment mode.
        if (customerFirstname.isEmpty() || customerLastname.isEmpty() || customerEmail.isEmpty() || customerPhone.isEmpty()
                || customerAddress.isEmpty() || customerCity.isEmpty() || customerPostCode.isEmpty()) {
            preferences.showMessage(getString(R.string.err_customer_details));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(customerEmail).matches()) {
            preferences.showMessage(getString(R.string.err_email));
        } else if (!preferences.isNetworkAvailable()) {
            preferences.showMessage(getString(R.string.nonetwork));
        } else if (paymentMode.equals("CARD")) {
            // The token is created and the payment task started only when the card input is
            // complete.
            if (cardForm.getCardInput().isComplete()) {
                token = stripe.createCardToken(cardForm.getCardInput());
                new StripePaymentTask().execute();
            } else {
                preferences.showMessage(getString(R.string.err_card_details));
            }
        } else {
            // The payment sheet's return value is stored as the token; this branch starts no task
            // itself.
            token = paymentSheet.presentWithGooglePay(amountInCents, "GBP");
        }
    }

    /**
     * Opens the result screen with a status code (101, 102 or the mail response's status_code),
     * the transaction id and the failure message.
     */
    public final void openSuccessScreen(int statusCode) {

        Intent orderSuccessIntent = new Intent(this, OrderStatusActivity.class);

        orderSuccessIntent.putExtra("status_code", statusCode);
        orderSuccessIntent.putExtra("paypal_transaction_id", paypalTransactionId);
        orderSuccessIntent.putExtra("strFailMessage", failMessage);
        startActivity(orderSuccessIntent);

        // Slides the result screen in from the right.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper before the activity uses it for resources.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Uses the reverse slide of openSuccessScreen when leaving.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home-up item is handled here; other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
