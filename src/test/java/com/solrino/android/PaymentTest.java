/*
 * Drives the payment screen and the order status screen against a local BackendServer, which
 * collects payment and order requests in lists the tests inspect. CustomerDetailsCardActivity
 * reads charges and choices from its Intent and photos from PhotoDatabase. It checks customer
 * details, email, card and network in that order, then charges through the backend. After a
 * successful charge it uploads the order with the photos and opens OrderStatusActivity with a
 * status code: 100 when charged and sent, 101 when charged but not sent, 102 when declined. The
 * status screen shows success or failure, and its done action resets the stored order.
 */
package com.solrino.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import backend.BackendServer;

import com.solrino.android.Activity.CountryOptionActivity;
import com.solrino.android.Activity.CustomerDetailsCardActivity;
import com.solrino.android.Activity.OptionSelectionActivity;
import com.solrino.android.Activity.OrderStatusActivity;
import com.stripe.android.googlepaylauncher.GooglePayLauncher;
import com.stripe.android.paymentsheet.PaymentSheet;
import com.stripe.android.paymentsheet.PaymentSheetResult;

import database.PhotoDatabase;

import helpers.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Rebuilt in setUp for each test, so recorded payments and orders never carry over between
     * tests.
     */
    BackendServer backend;
    AppPreferences prefs;
    PhotoDatabase database;

    @Before
    public void setUp() throws Exception {
        // The URL is published through the backend.url system property, and the payment and order
        // requests checked below arrive at this server.
        backend = new BackendServer(0).start();
        System.setProperty("backend.url", backend.url());
        // Camera and storage permissions are granted before any screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        database = new PhotoDatabase(RuntimeEnvironment.getApplication());
        // The country stored here comes back as the order's country field.
        prefs.putString("SELECTION_COUNTRY_NAME", "India");
        // Two small files are written and registered in the database, so the payment screen finds
        // two photos. Later the order reports each as 4 bytes.
        for (String name : new String[]{"PPCUK-1.jpg", "PPCUK-2.jpg"}) {
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2});
            }
            database.insertUserImage(name, file.getAbsolutePath(), "2024-01-05 14:30:00");
        }
    }

    @After
    public void tearDown() {
        // GooglePayLauncher.ready and PaymentSheet.nextResult are static, so they are set back to
        // not ready and canceled; otherwise one test's setting would leak into the next. The
        // property is cleared for the same reason.
        backend.stop();
        System.clearProperty("backend.url");
        GooglePayLauncher.ready = false;
        PaymentSheet.nextResult = new PaymentSheetResult.Canceled();
    }

    CustomerDetailsCardActivity openPayment() {
        // 9.98 is the photo code price for the two stored photos, 2 × 4.99.
        return openPayment(9.98);
    }

    /**
     * Builds the screen with the extras the option screen sends for photo code only. It then idles
     * the main looper so that work posted during start-up has run.
     */
    CustomerDetailsCardActivity openPayment(double processCharge) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerDetailsCardActivity.class)
                .putExtra("selectedOption", "Photo code only").putExtra("strSelectedDeliveryOption", "")
                .putExtra("shippingCharge", 0.0).putExtra("processCharge", processCharge);
        CustomerDetailsCardActivity activity = Robolectric.buildActivity(CustomerDetailsCardActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Only the email varies, so a test can reach the email check. The address parts are later
     * joined with commas in the order.
     */
    static void fillDetails(CustomerDetailsCardActivity activity, String email) {
        activity.firstNameInput.setText("Ann");
        activity.lastNameInput.setText("Lee");
        activity.emailInput.setText(email);
        activity.phoneInput.setText("07700900123");
        activity.addressInput.setText("1 High Street");
        activity.cityInput.setText("Leeds");
        activity.postCodeInput.setText("LS1 1AA");
    }

    /**
     * Card data that lets the pay flow pass the card check and reach the backend.
     */
    static void fillCard(CustomerDetailsCardActivity activity) {
        activity.cardForm.numberField.setText("4242424242424242");
        activity.cardForm.expiryField.setText("12/30");
        activity.cardForm.cvcField.setText("123");
    }

    @Test
    public void openingReadsChargesChoicesAndStoredPhotos() {
        CustomerDetailsCardActivity activity = openPayment();

        // 9.98 becomes 998 cents and 16.99 becomes 1699, so the conversion lands on whole cents.
        assertEquals(9.98, activity.totalCharge, 0.0);
        assertEquals(998, activity.amountInCents);
        assertEquals("Photo code only", activity.preferredPhotoOption);
        assertEquals("", activity.shippingType);
        // photoFile2 points at the second stored photo.
        assertEquals(2, activity.photoList.size());
        assertTrue(activity.photoFile2.getAbsolutePath().endsWith("PPCUK-2.jpg"));

        // With no stored photos, the screen still opens and its photo list is empty.
        database.clearPhotos();
        CustomerDetailsCardActivity noPhotos = openPayment(16.99);
        assertEquals(1699, noPhotos.amountInCents);
        assertTrue(noPhotos.photoList.isEmpty());
    }

    @Test
    public void detailsAreCheckedBeforePaying() {
        CustomerDetailsCardActivity activity = openPayment();
        // Each click stops at the first failed check. The order is blank details, then a malformed
        // email such as ann.example, then missing card data, then no network.
        activity.payButton.performClick();
        assertEquals(activity.getString(R.string.err_customer_details), ShadowToast.getTextOfLatestToast());

        fillDetails(activity, "ann.example");
        activity.payButton.performClick();
        assertEquals(activity.getString(R.string.err_email), ShadowToast.getTextOfLatestToast());

        fillDetails(activity, "ann@example.com");
        activity.payButton.performClick();
        assertEquals(activity.getString(R.string.err_card_details), ShadowToast.getTextOfLatestToast());

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the last check fail, and no payment reaches the
        // backend.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.payButton.performClick();
        assertEquals(activity.getString(R.string.nonetwork), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.payments.isEmpty());
    }

    @Test
    public void unpaidCardPaymentEndsOnFailureScreen() throws Exception {
        CustomerDetailsCardActivity activity = openPayment();
        fillDetails(activity, "ann@example.com");
        // googlePayButton stays invisible until card details are entered.
        assertEquals(View.INVISIBLE, activity.googlePayButton.getVisibility());
        fillCard(activity);
        assertEquals(View.VISIBLE, activity.googlePayButton.getVisibility());

        // Without setPaid, the backend declines the charge.
        activity.payButton.performClick();
        Intent result = TestScreens.awaitNextScreen(activity);

        // The payment carries the amount in cents, GBP, a card token starting with tok_, and a
        // description that begins with the first name.
        Map<String, List<String>> payment = backend.payments.get(0);
        assertEquals("998", BackendServer.first(payment, "amount"));
        assertEquals("GBP", BackendServer.first(payment, "currency"));
        assertTrue(BackendServer.first(payment, "token").startsWith("tok_"));
        assertEquals("Ann - ORDERAPP - Android - Card - 4.4", BackendServer.first(payment, "description"));
        assertEquals(OrderStatusActivity.class.getName(), result.getComponent().getClassName());
        // 102 carries the decline message, and no order is uploaded.
        assertEquals(102, result.getIntExtra("status_code", 0));
        assertEquals("Your card was declined.", result.getStringExtra("strFailMessage"));
        assertTrue(backend.orders.isEmpty());

        // A failure that has a message shows fail_message_one_new and hides whatsappNumberText.
        OrderStatusActivity status = Robolectric.buildActivity(OrderStatusActivity.class, result).setup().get();
        assertEquals(View.GONE, status.successLayout.getVisibility());
        assertEquals(View.VISIBLE, status.failLayout.getVisibility());
        assertEquals(status.getString(R.string.fail_message_one_new), status.failMessageOne.getText().toString());
        assertEquals(View.GONE, status.whatsappNumberText.getVisibility());
    }

    @Test
    public void paidCardPaymentFromPhotoCodeOptionUploadsOrderAndShowsSuccess() throws Exception {
        backend.setPaid(true);
        // Starts from the option screen so that its real extras reach the payment screen. It waits
        // for prices the same way openOptions does, except that it does not check the dialog.
        OptionSelectionActivity options = Robolectric.buildActivity(OptionSelectionActivity.class).setup().get();
        for (int i = 0; i < 200 && prefs.getString("CHARGE_BOTH_PHOTO").isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        options.findViewById(R.id.lvPhotoCodeOnly).performClick();
        options.nextButton.performClick();
        CustomerDetailsCardActivity activity = Robolectric.buildActivity(CustomerDetailsCardActivity.class,
                shadowOf(options).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        fillDetails(activity, "ann@example.com");
        fillCard(activity);

        activity.payButton.performClick();
        Intent result = TestScreens.awaitNextScreen(activity);

        // The charge id pm_card_1 comes back under paypal_transaction_id, both in the result
        // Intent and in the uploaded order.
        assertEquals(100, result.getIntExtra("status_code", 0));
        assertEquals("pm_card_1", result.getStringExtra("paypal_transaction_id"));
        Map<String, List<String>> order = backend.orders.get(0);
        assertEquals("pm_card_1", BackendServer.first(order, "paypal_transaction_id"));
        // The order amount is in pounds, 9.98, while the charge used cents.
        assertEquals("9.98", BackendServer.first(order, "amount"));
        assertEquals("Ann", BackendServer.first(order, "cst_firstname"));
        assertEquals("ann@example.com", BackendServer.first(order, "cst_email"));
        // The address parts are joined with commas, and the empty second part leaves two commas in
        // a row.
        assertEquals("1 High Street,,Leeds,LS1 1AA", BackendServer.first(order, "cst_address"));
        assertEquals(activity.getString(R.string.photo_code_only), BackendServer.first(order, "cst_shipping_method"));
        assertEquals("India", BackendServer.first(order, "country"));
        // Each stored photo is uploaded as a cst_image[] part. The 4-byte size matches the files
        // written in setUp.
        assertEquals(List.of("PPCUK-1.jpg (4 bytes)", "PPCUK-2.jpg (4 bytes)"), order.get("cst_image[]"));

        OrderStatusActivity status = Robolectric.buildActivity(OrderStatusActivity.class, result).setup().get();
        assertEquals(View.VISIBLE, status.successLayout.getVisibility());
        assertEquals(View.GONE, status.failLayout.getVisibility());
    }

    @Test
    public void chargedOrderThatCannotBeSentEndsOnFailureScreen() throws Exception {
        backend.setPaid(true);
        // Removing the order endpoint lets the charge succeed but makes the upload fail. The
        // result is 101, with the progress dialog closed.
        backend.server.removeContext("/orders/sendMail");
        CustomerDetailsCardActivity activity = openPayment();
        fillDetails(activity, "ann@example.com");
        fillCard(activity);
        activity.payButton.performClick();
        Intent result = TestScreens.awaitNextScreen(activity);
        assertEquals(101, result.getIntExtra("status_code", 0));
        assertFalse(activity.progressDialog.isShowing());

        ShadowToast.reset();
        CustomerDetailsCardActivity offline = openPayment();
        fillDetails(offline, "ann@example.com");
        fillCard(offline);
        offline.payButton.performClick();
        // The network is removed after the pay click, so the charge still goes through but the
        // order upload finds no network. The backend therefore holds two payments and no orders.
        ConnectivityManager manager = (ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        result = TestScreens.awaitNextScreen(offline);
        assertEquals(offline.getString(R.string.nonetwork), ShadowToast.getTextOfLatestToast());
        assertEquals(101, result.getIntExtra("status_code", 0));
        assertFalse(offline.progressDialog.isShowing());
        assertEquals(2, backend.payments.size());
        assertTrue(backend.orders.isEmpty());
    }

    @Test
    public void googlePayReadinessAndCanceledSheet() {
        CustomerDetailsCardActivity notReady = openPayment();
        // googlePayButton is enabled only if GooglePayLauncher.ready was set before the screen
        // opened.
        assertFalse(notReady.googlePayButton.isEnabled());

        GooglePayLauncher.ready = true;
        CustomerDetailsCardActivity activity = openPayment();
        assertTrue(activity.googlePayButton.isEnabled());
        fillDetails(activity, "ann@example.com");

        // The default sheet result is canceled, which shows a toast and charges nothing.
        activity.googlePayButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Canceled", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.payments.isEmpty());
    }

    @Test
    public void completedGooglePayChecksStatusThenUploadsOrder() throws Exception {
        backend.setPaid(true);
        // A completed sheet leads to a payment whose token starts with pi_ rather than tok_, then
        // to an order upload and status 100.
        PaymentSheet.nextResult = new PaymentSheetResult.Completed();
        CustomerDetailsCardActivity activity = openPayment();
        fillDetails(activity, "ann@example.com");

        activity.googlePayButton.performClick();
        Intent result = TestScreens.awaitNextScreen(activity);

        assertTrue(BackendServer.first(backend.payments.get(0), "token").startsWith("pi_"));
        assertEquals(100, result.getIntExtra("status_code", 0));
        assertEquals(1, backend.orders.size());
    }

    @Test
    public void orderStatusFailureWithoutMessageOffersWhatsAppAndDoneResetsOrder() throws Exception {
        // A copy is placed in the public pictures folder under the app name, so the test can see
        // that done deletes saved photos.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        folder.mkdirs();
        File saved = new File(folder, "PPCUK-1.jpg");
        saved.createNewFile();
        prefs.putString("SELECTION_TYPE", "SELECTION_UK");
        // Status 101 with an empty message shows fail_message_two and the number. Status 102 with
        // no message extra at all also shows the number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderStatusActivity.class)
                .putExtra("status_code", 101).putExtra("paypal_transaction_id", "").putExtra("strFailMessage", "");
        OrderStatusActivity status = Robolectric.buildActivity(OrderStatusActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, status.failLayout.getVisibility());
        assertEquals(View.VISIBLE, status.whatsappNumberText.getVisibility());
        assertEquals(status.getString(R.string.fail_message_two), status.failMessageTwo.getText().toString());
        Intent withoutMessage = new Intent(RuntimeEnvironment.getApplication(), OrderStatusActivity.class).putExtra("status_code", 102);
        assertEquals(View.VISIBLE, Robolectric.buildActivity(OrderStatusActivity.class, withoutMessage).setup().get().whatsappNumberText.getVisibility());

        // Done deletes the saved file and the stored photos and clears the selection type and
        // country. It stores the string null as the image path, starts the country screen and
        // finishes.
        status.paymentFailDoneText.performClick();

        assertFalse(saved.exists());
        assertEquals(0, database.getPhotos().getCount());
        assertEquals("", prefs.getString("SELECTION_TYPE"));
        assertEquals("", prefs.getString("SELECTION_COUNTRY_NAME"));
        assertEquals("null", prefs.getString("bitmap_image_absolute_path"));
        assertEquals(CountryOptionActivity.class.getName(), shadowOf(status).getNextStartedActivity().getComponent().getClassName());
        assertTrue(status.isFinishing());
    }
}
