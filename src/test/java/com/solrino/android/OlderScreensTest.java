/*
 * Robolectric tests for BackCameraNewActivity, OtherCountryOptionSelectionActivity and
 * SuccessActivity. Before each test MediaStoreProvider is registered under the media store
 * authority, so images the app inserts become real files. AppPreferences and PhotoDatabase are
 * opened fresh so the tests can read what the screens stored. Photos are added with
 * TestScreens.addPhoto. Screen changes are read from the started intents, and prices, messages and
 * dialogs from the views.
 */
package com.solrino.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solrino.android.Activity.BackCameraNewActivity;
import com.solrino.android.Activity.CustomerDetailsCardActivity;
import com.solrino.android.Activity.DeliveryOptionActivity;
import com.solrino.android.Activity.ImagePreviewActivity;
import com.solrino.android.Activity.OptionSelectionActivity;
import com.solrino.android.Activity.OtherCountryOptionSelectionActivity;
import com.solrino.android.Activity.SuccessActivity;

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
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    /**
     * The order of these permissions matches the denied results passed to
     * onRequestPermissionsResult.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    AppPreferences prefs;
    PhotoDatabase database;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        database = new PhotoDatabase(RuntimeEnvironment.getApplication());
    }

    /**
     * Class name of the screen an intent starts.
     */
    static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void backCameraCaptureIsSavedRecordedAndOpensTheNextScreen() throws Exception {
        BackCameraNewActivity activity = Robolectric.buildActivity(BackCameraNewActivity.class).setup().get();
        assertTrue(activity.cameraView.started);

        activity.captureButton.performClick();
        assertEquals(View.VISIBLE, activity.shutterEffect.getVisibility());
        Intent preview = TestScreens.awaitNextScreen(activity);

        assertEquals(ImagePreviewActivity.class.getName(), screen(preview));
        String path = prefs.getString("bitmap_image_absolute_path");
        assertEquals(new File(path).getName(), preview.getStringExtra("imageId"));
        assertNotNull(BitmapFactory.decodeFile(path));
        // The first broadcast the application sent carries the saved file's Uri.
        assertEquals(Uri.fromFile(new File(path)), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getData());
        assertEquals(1, database.getPhotos().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, activity.shutterEffect.getVisibility());

        // A full second passes before each further capture; after three captures the table holds
        // three rows, one for each.
        Thread.sleep(1000);
        activity.captureButton.performClick();
        // With no selection type stored, a later capture opens the other-country options. Once
        // SELECTION_UK is stored it opens the UK options instead.
        assertEquals(OtherCountryOptionSelectionActivity.class.getName(), screen(TestScreens.awaitNextScreen(activity)));

        prefs.putString("SELECTION_TYPE", "SELECTION_UK");
        Thread.sleep(1000);
        activity.captureButton.performClick();
        assertEquals(OptionSelectionActivity.class.getName(), screen(TestScreens.awaitNextScreen(activity)));
        assertEquals(3, database.getPhotos().getCount());
    }

    @Test
    public void backCameraGalleryPickAndSwitch() throws Exception {
        // One photo is added beforehand, so the gallery pick makes the count two.
        TestScreens.addPhoto("a.jpg");
        BackCameraNewActivity activity = Robolectric.buildActivity(BackCameraNewActivity.class).setup().get();
        activity.switchCameraButton.performClick();
        assertEquals(1, activity.cameraView.getFacing());
        activity.switchCameraButton.performClick();
        assertEquals(0, activity.cameraView.getFacing());

        activity.galleryButton.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg");
        new FileOutputStream(picked).close();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertEquals(picked.getAbsolutePath(), prefs.getString("bitmap_image_absolute_path"));
        assertEquals(2, database.getPhotos().getCount());
        // The pick is stored as the file itself and then opens the other-country options, not the
        // preview.
        assertEquals(OtherCountryOptionSelectionActivity.class.getName(), screen(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void backCameraRefusedPermissionsExplainOrSendToSettings() {
        BackCameraNewActivity activity = Robolectric.buildActivity(BackCameraNewActivity.class).setup().get();
        activity.launchSource = "camera";
        // Without granted permissions the method returns false and requests them with request code
        // 1.
        assertFalse(activity.requestPermissionsOrStart());
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Takes any screen already started off the queue, so the next read sees only the settings
        // intent.
        shadowOf(activity).getNextStartedActivity();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // With a rationale to show for every permission, denial brings up the explanation dialog.
        for (String permission : PERMISSIONS) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }

        activity.onRequestPermissionsResult(1, PERMISSIONS, denied);
        AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Service Permissions are required for this app", ((TextView) explanation.findViewById(android.R.id.message)).getText().toString());
        explanation.dismiss();

        // Once the camera rationale may no longer be shown, denial offers the app settings
        // instead. The positive button opens this app's details page.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        activity.onRequestPermissionsResult(1, PERMISSIONS, denied);
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.solrino.android", intent.getDataString());

        // The negative button of the same dialog finishes the activity.
        activity.onRequestPermissionsResult(1, PERMISSIONS, denied);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherCountryGridDeletesAndLimitsAdding() throws Exception {
        File first = TestScreens.addPhoto("a.jpg");
        TestScreens.addPhoto("b.jpg");
        OtherCountryOptionSelectionActivity activity = Robolectric.buildActivity(OtherCountryOptionSelectionActivity.class).setup().get();
        // Two photos give three items, one more than the photo count; the first item is the one
        // that opens the camera.
        assertEquals(3, activity.photoAdapter.getItemCount());
        activity.bothOptionsLayout.performClick();
        // Both options for two photos come to 19.96 pounds in this format.
        assertEquals("£ 19.96", activity.totalChargeText.getText().toString());

        // Deleting the second item removes the first photo's file and row, and the total drops to
        // 9.98.
        activity.recyclerViewPhotosList.getChildAt(1).findViewById(R.id.imgDeletePhoto).performClick();
        assertFalse(first.exists());
        assertEquals(1, database.getPhotos().getCount());
        assertEquals("£9.98", activity.totalChargeText.getText().toString());

        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the first item with room for more photos opens the camera.
        activity.recyclerViewPhotosList.getChildAt(0).findViewById(R.id.imgSelectedPhoto).performClick();
        assertEquals(BackCameraNewActivity.class.getName(), screen(shadowOf(activity).getNextStartedActivity()));
        // Three more photos make four, and another tap is refused with the limit toast.
        TestScreens.addPhoto("c.jpg");
        TestScreens.addPhoto("d.jpg");
        TestScreens.addPhoto("e.jpg");
        activity.recyclerViewPhotosList.getChildAt(0).findViewById(R.id.imgSelectedPhoto).performClick();
        assertEquals("Maximum 4 photos are allowed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherCountryOptionsInfoAndNext() throws Exception {
        OtherCountryOptionSelectionActivity activity = Robolectric.buildActivity(OtherCountryOptionSelectionActivity.class).setup().get();
        // With no photos, next is refused before any option is checked.
        activity.nextButtonLayout.performClick();
        assertEquals("Please select atleast one photo", ShadowToast.getTextOfLatestToast());
        activity.photoCodeInfoIcon.performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        // Proceed closes the info dialog.
        info.findViewById(R.id.tvProceed).performClick();
        assertFalse(info.isShowing());

        TestScreens.addPhoto("a.jpg");
        TestScreens.addPhoto("b.jpg");
        activity.nextButtonLayout.performClick();
        assertEquals("Please select options", ShadowToast.getTextOfLatestToast());

        // The photo code option for the two photos shows 9.98, and next passes that amount to the
        // card details screen as processCharge.
        activity.photoCodeOnlyOption.performClick();
        assertEquals("£ 9.98", activity.totalChargeText.getText().toString());
        activity.nextButtonLayout.performClick();
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerDetailsCardActivity.class.getName(), screen(payment));
        assertEquals(9.98, payment.getDoubleExtra("processCharge", 0), 0.0);

        // Choosing printed photos sends next to delivery, with the chosen option's view name as
        // the selectedOption extra.
        activity.printedPhotoOnlyOption.performClick();
        activity.nextButtonLayout.performClick();
        Intent delivery = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeliveryOptionActivity.class.getName(), screen(delivery));
        assertEquals("imgSelectPrintedPhoto", delivery.getStringExtra("selectedOption"));
    }

    @Test
    public void successScreenShowsOutcomeClearsPhotosAndDoneReturnsToCamera() throws Exception {
        // An empty file in the app-named folder under Pictures shows whether a success clears
        // saved pictures.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        folder.mkdirs();
        File saved = new File(folder, "PPCUK-1.jpg");
        saved.createNewFile();
        TestScreens.addPhoto("a.jpg");
        // Status 100 is the success case, with the success text, the fourth message line and the
        // confirm icon shown.
        Intent success = new Intent(RuntimeEnvironment.getApplication(), SuccessActivity.class).putExtra("status_code", 100).putExtra("paypal_transaction_id", "pm_1");
        SuccessActivity activity = Robolectric.buildActivity(SuccessActivity.class, success).setup().get();
        assertEquals(activity.getString(R.string.success_message_one), activity.alertMessage.getText().toString());
        assertEquals(View.VISIBLE, activity.alertMessageFour.getVisibility());
        assertEquals(R.drawable.ic_confirm, shadowOf(activity.statusImage.getDrawable()).getCreatedFromResId());
        // Opening the success screen deletes saved pictures and clears the photo table.
        assertFalse(saved.exists());
        assertEquals(0, database.getPhotos().getCount());

        prefs.putString("bitmap_image_absolute_path", "/tmp/x.jpg");
        activity.paymentDoneButton.performClick();
        // Done stores the literal text "null" for both image keys and restarts the camera screen
        // with the task cleared.
        assertEquals("null", prefs.getString("bitmap_image_absolute_path"));
        assertEquals("null", prefs.getString("bitmap_image"));
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackCameraNewActivity.class.getName(), screen(camera));
        assertTrue((camera.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // Status 102 is a failure: the message ends with the transaction id, the WhatsApp text is
        // shown and the fail icon is set.
        Intent failure = new Intent(RuntimeEnvironment.getApplication(), SuccessActivity.class).putExtra("status_code", 102).putExtra("paypal_transaction_id", "pm_2");
        SuccessActivity failed = Robolectric.buildActivity(SuccessActivity.class, failure).setup().get();
        assertEquals(failed.getString(R.string.fail_message_two) + "pm_2", failed.alertMessageTwo.getText().toString());
        assertEquals(View.VISIBLE, failed.whatsAppText.getVisibility());
        assertEquals(R.drawable.ic_order_fail, shadowOf(failed.statusImage.getDrawable()).getCreatedFromResId());
    }
}
