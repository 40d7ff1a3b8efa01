/*
 * Exercises, under Robolectric, the option screen and the delivery screen that sit between photo
 * capture and payment. The option screen loads prices into AppPreferences. It lists photos from
 * PhotoDatabase in a grid, prices the chosen option per photo and passes the choice on through
 * Intent extras. Photo code only goes straight to CustomerDetailsCardActivity. Other options go to
 * DeliveryOptionActivity, which adds a shipping charge before opening the same payment screen.
 * Tests seed preferences or add photos with TestScreens.addPhoto before building a screen, because
 * the grid size and totals are set when the screen is created.
 */
package com.solrino.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.solrino.android.Activity.CameraScreenActivity;
import com.solrino.android.Activity.CustomerDetailsCardActivity;
import com.solrino.android.Activity.DeliveryOptionActivity;
import com.solrino.android.Activity.OptionSelectionActivity;

import database.PhotoDatabase;

import helpers.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OptionsDeliveryTest {
    /**
     * Both are rebuilt in setUp for each test. They are used to seed what the screens read and to
     * check what the screens stored.
     */
    AppPreferences prefs;
    PhotoDatabase database;

    @Before
    public void setUp() {
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        database = new PhotoDatabase(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds the option screen and waits up to 200 rounds of 25 ms, about 5 seconds, until the
     * loading dialog is hidden and the both-photo price is stored. Each round sleeps so background
     * work can post its result, then idles the main looper so that result is run. If the wait runs
     * out, the activity is still returned and the caller's asserts report the failure.
     */
    OptionSelectionActivity openOptions() throws InterruptedException {
        OptionSelectionActivity activity = Robolectric.buildActivity(OptionSelectionActivity.class).setup().get();
        for (int i = 0; i < 200 && (activity.loadingDialog.isShowing() || prefs.getString("CHARGE_BOTH_PHOTO").isEmpty()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void pricesLoadFromRemoteConfigIntoPreferences() throws Exception {
        OptionSelectionActivity activity = openOptions();

        // These are the values of the default remote configuration. The photo code charge of 4.99
        // is also copied into a field of the activity, not only into preferences.
        assertFalse(activity.loadingDialog.isShowing());
        assertEquals("9.98", prefs.getString("CHARGE_BOTH_PHOTO"));
        assertEquals("2.5", prefs.getString("CHARGE_STANDARD_DELIVERY"));
        assertEquals("7.5", prefs.getString("CHARGE_DELIVERY_NEXT_DAY"));
        assertEquals("4.99", prefs.getString("CHARGE_DELIVERY_RECORDED"));
        assertEquals("0.0", prefs.getString("CHARGE_DELIVERY_FREE"));
        assertEquals("1", prefs.getString("STRIPE_FINAL_PAYMENT_STATUS"));
        assertEquals(4.99, activity.photoCodeOnlyCharge, 0.0);
    }

    @Test
    public void failedPriceFetchClosesTheLoadingDialog() throws Exception {
        // Dropping the cached singleton makes the next instance read the remote.config property.
        // Here that property names a source the fetch fails on.
        FirebaseRemoteConfig.instance = null;
        System.setProperty("remote.config", "missing.properties");
        try {
            OptionSelectionActivity activity = Robolectric.buildActivity(OptionSelectionActivity.class).setup().get();
            // Waits for the first toast rather than for prices, because on failure the price
            // preference stays empty and would never end the loop.
            for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(activity.getString(R.string.nonetwork), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.loadingDialog.isShowing());
            // An empty string shows that nothing was stored from the failed fetch.
            assertEquals("", prefs.getString("CHARGE_BOTH_PHOTO"));
        } finally {
            System.clearProperty("remote.config");
            FirebaseRemoteConfig.instance = null;
        }
    }

    @Test
    public void optionTextsFollowSelectionTypeAndService() throws Exception {
        // SELECTION_UK combined with the passport service selects the UK wording for both options.
        prefs.putString("SELECTION_TYPE", "SELECTION_UK");
        prefs.putString("SELECT_SERVICES_STATUS", RuntimeEnvironment.getApplication().getString(R.string.passport));
        OptionSelectionActivity ukPassport = openOptions();
        assertEquals(ukPassport.getString(R.string.photo_code_only_uk), text(ukPassport.photoCodeOnlyText));
        assertEquals(ukPassport.getString(R.string.both_options_uk), text(ukPassport.bothOptionText));

        // A different service, here blue badge, gives the general photo code wording. This screen
        // is built without waiting because only texts are checked.
        prefs.putString("SELECT_SERVICES_STATUS", RuntimeEnvironment.getApplication().getString(R.string.blue_badge));
        OptionSelectionActivity other = Robolectric.buildActivity(OptionSelectionActivity.class).setup().get();
        assertEquals(other.getString(R.string.photo_code_only), text(other.photoCodeOnlyText));
    }

    @Test
    public void gridShowsPhotosAfterAddCellDeletesAndLimitsAdding() throws Exception {
        // Two stored photos give three grid items because position 0 is the add cell, so each
        // photo sits one position after its order.
        File first = TestScreens.addPhoto("a.jpg");
        TestScreens.addPhoto("b.jpg");
        OptionSelectionActivity activity = openOptions();
        assertEquals(3, ((GridLayoutManager) activity.selectedPhotosList.getLayoutManager()).getSpanCount());
        assertEquals(3, activity.selectedPhotosAdapter.getItemCount());
        // Both options cost 9.98 per photo: 2 × 9.98 = 19.96.
        activity.findViewById(R.id.lvBothOptions).performClick();
        assertEquals("£ 19.96", text(activity.totalChargeText));

        // Child 1 is the first photo, a.jpg. Deleting it removes the file and its database row,
        // leaves two grid items and reprices to 1 × 9.98.
        activity.selectedPhotosList.getChildAt(1).findViewById(R.id.imgDeletePhoto).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(first.exists());
        assertEquals(1, database.getPhotos().getCount());
        assertEquals(2, activity.selectedPhotosAdapter.getItemCount());
        assertEquals("£ 9.98", text(activity.totalChargeText));

        // Child 0, the add cell, opens the camera while fewer than four photos are stored.
        activity.selectedPhotosList.getChildAt(0).findViewById(R.id.imgSelectedPhoto).performClick();
        assertEquals(CameraScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // One remaining photo plus three more makes four, the limit. The same add cell then shows
        // a toast and starts nothing.
        TestScreens.addPhoto("c.jpg");
        TestScreens.addPhoto("d.jpg");
        TestScreens.addPhoto("e.jpg");
        activity.selectedPhotosList.getChildAt(0).findViewById(R.id.imgSelectedPhoto).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Maximum 4 photos are allowed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoDialogButtonsCloseIt() throws Exception {
        OptionSelectionActivity activity = openOptions();
        // Each round reopens the info dialog, because either button closes it.
        for (int button : new int[]{R.id.tvCancelDialog, R.id.tvProceed}) {
            activity.findViewById(R.id.imgPhotoCodeInfo).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void nextNeedsPhotosAndAnOption() throws Exception {
        OptionSelectionActivity activity = openOptions();
        // Choosing an option while no photo is stored is refused with err_select_photo.
        activity.findViewById(R.id.lvPhotoCodeOnly).performClick();
        activity.nextButton.performClick();
        assertEquals(activity.getString(R.string.err_select_photo), ShadowToast.getTextOfLatestToast());

        // With a photo but no option chosen, the same message appears. Resetting toasts first
        // proves it is a new toast and not the earlier one.
        TestScreens.addPhoto("a.jpg");
        OptionSelectionActivity withPhoto = openOptions();
        ShadowToast.reset();
        withPhoto.nextButton.performClick();
        assertEquals(activity.getString(R.string.err_select_photo), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(withPhoto).getNextStartedActivity());
    }

    @Test
    public void photoCodeOnlyGoesToPaymentOtherOptionsToDelivery() throws Exception {
        TestScreens.addPhoto("a.jpg");
        TestScreens.addPhoto("b.jpg");
        TestScreens.addPhoto("c.jpg");
        OptionSelectionActivity activity = openOptions();

        // Photo code only costs 4.99 per photo: 3 × 4.99 = 14.97.
        activity.findViewById(R.id.lvPhotoCodeOnly).performClick();
        assertEquals("£ 14.97", text(activity.totalChargeText));
        activity.nextButton.performClick();
        // Photo code only skips the delivery screen. The delivery option is sent empty and
        // shipping as 0; the default of -1 proves the extra was actually set.
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerDetailsCardActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(activity.getString(R.string.photo_code_only), payment.getStringExtra("selectedOption"));
        assertEquals("", payment.getStringExtra("strSelectedDeliveryOption"));
        assertEquals(0.0, payment.getDoubleExtra("shippingCharge", -1), 0.0);
        // The tolerance absorbs floating point error in the summed charge.
        assertEquals(14.97, payment.getDoubleExtra("processCharge", 0), 0.001);

        // The printed option passes its per-photo price, 6.99, not a total. The delivery screen
        // multiplies it by the photo count, as openDelivery's 2 × 6.99 = 13.98 shows.
        activity.findViewById(R.id.lvPrintedPhotoOnly).performClick();
        activity.nextButton.performClick();
        Intent delivery = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeliveryOptionActivity.class.getName(), delivery.getComponent().getClassName());
        assertEquals(activity.getString(R.string.four_printed), delivery.getStringExtra("selectedOption"));
        assertEquals(6.99, delivery.getDoubleExtra("optionValue", 0), 0.0);
    }

    /**
     * Seeds the standard and next-day prices and two photos, then opens the delivery screen with
     * the extras the option screen sends for the printed option. The base charge is therefore 2 ×
     * 6.99 = 13.98.
     */
    DeliveryOptionActivity openDelivery() throws Exception {
        prefs.putString("CHARGE_STANDARD_DELIVERY", "2.5");
        prefs.putString("CHARGE_DELIVERY_NEXT_DAY", "7.5");
        TestScreens.addPhoto("a.jpg");
        TestScreens.addPhoto("b.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliveryOptionActivity.class)
                .putExtra("selectedOption", "4 printed photos").putExtra("optionValue", 6.99);
        return Robolectric.buildActivity(DeliveryOptionActivity.class, intent).setup().get();
    }

    @Test
    public void deliveryRowsSetShippingAndTotal() throws Exception {
        DeliveryOptionActivity activity = openDelivery();
        // Row prices come from the stored strings and are formatted to two decimals: 2.5 is shown
        // as £2.50.
        assertEquals("£2.50", text(activity.standardDeliveryChargeText));
        assertEquals("£7.50", text(activity.specialDeliveryChargeText));

        // The free row charges the standard delivery price: 13.98 + 2.50 = 16.48.
        activity.freeDeliveryLayout.performClick();
        assertEquals("Shipping: £2.50", text(activity.shippingChargeText));
        assertEquals("Total Price: £16.48", text(activity.totalChargeText));

        // The recorded row charges 4.99, a value openDelivery does not seed: 13.98 + 4.99 = 18.97.
        activity.recordedDeliveryLayout.performClick();
        assertEquals("Shipping: £4.99", text(activity.shippingChargeText));
        assertEquals("Total Price: £18.97", text(activity.totalChargeText));

        // 13.98 + 7.50 = 21.48. Selecting a row turns its icon green and the earlier choice's icon
        // gray.
        activity.specialDeliveryLayout.performClick();
        assertEquals("Shipping: £7.50", text(activity.shippingChargeText));
        assertEquals("Total Price: £21.48", text(activity.totalChargeText));
        assertEquals(R.drawable.ic_select_green, shadowOf(activity.specialDeliveryIcon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_unselect_gray, shadowOf(activity.freeDeliveryIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void deliveryNextNeedsAChoiceThenOpensPayment() throws Exception {
        DeliveryOptionActivity activity = openDelivery();
        // Next with no row chosen shows a toast and starts nothing.
        activity.nextButton.performClick();
        assertEquals(activity.getString(R.string.err_choose_delivery_option), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With both prices blank, choosing a row still leaves next starting nothing. Free is
        // clicked again after the standard price is restored, so the new choice picks up 2.5.
        prefs.putString("CHARGE_STANDARD_DELIVERY", "");
        prefs.putString("CHARGE_DELIVERY_NEXT_DAY", "");
        activity.freeDeliveryLayout.performClick();
        activity.specialDeliveryLayout.performClick();
        activity.nextButton.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        prefs.putString("CHARGE_STANDARD_DELIVERY", "2.5");

        activity.freeDeliveryLayout.performClick();
        activity.nextButton.performClick();

        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerDetailsCardActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("4 printed photos", payment.getStringExtra("selectedOption"));
        assertEquals("FreeDelivery", payment.getStringExtra("strSelectedDeliveryOption"));
        // Payment receives shipping 2.5 and, as process charge, the option total of 13.98 without
        // shipping.
        assertEquals(2.5, payment.getDoubleExtra("shippingCharge", 0), 0.0);
        assertEquals(13.98, payment.getDoubleExtra("processCharge", 0), 0.001);
    }
}
