/*
 * Robolectric tests for CameraScreenActivity and ImagePreviewActivity, built on the CameraView
 * test double whose started flag, facing and static cameraCount the tests read and set. A capture
 * must save a JPEG, record a PhotoDatabase row, broadcast the file's Uri and open the preview. A
 * second capture opens the options screen instead. Gallery picks and content Uris go through
 * FileUtils.fileFromUri. A failing save must record nothing.
 */
package com.solrino.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.google.android.cameraview.CameraView;
import com.solrino.android.Activity.CameraScreenActivity;
import com.solrino.android.Activity.ImagePreviewActivity;
import com.solrino.android.Activity.OptionSelectionActivity;

import database.PhotoDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import util.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {

    @After
    public void resetDevice() {
        // One test sets cameraCount to 1 to simulate a device without a front camera; restoring 2
        // keeps later tests from inheriting that.
        CameraView.cameraCount = 2;
    }

    @Test
    public void captureSavesJpegRecordsRowAndOpensPreviewThenOptions() throws Exception {
        CameraScreenActivity activity = Robolectric.buildActivity(CameraScreenActivity.class).setup().get();
        // setup resumes the activity, which must have started the camera view.
        assertTrue(activity.cameraView.started);

        activity.captureButton.performClick();
        assertEquals(View.VISIBLE, activity.shutterEffectView.getVisibility());
        Intent preview = TestScreens.awaitNextScreen(activity);

        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The stored path must decode as an image, and its file name travels to the preview as the
        // imageId extra.
        String path = activity.preferences.getString("bitmap_image_absolute_path");
        assertNotNull(BitmapFactory.decodeFile(path));
        assertEquals(new File(path).getName(), preview.getStringExtra("imageId"));
        assertEquals(1, activity.databaseHelper.getPhotos().getCount());
        // The first broadcast the application sent carries the saved file's Uri.
        assertEquals(Uri.fromFile(new File(path)), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getData());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, activity.shutterEffectView.getVisibility());
        // Once the shutter effect has run for 400 ms it is hidden and its alpha is back at 0.8,
        // ready for the next capture.
        assertEquals(0.8f, activity.shutterEffectView.getAlpha(), 0.001f);

        activity.captureButton.performClick();
        assertEquals(OptionSelectionActivity.class.getName(), TestScreens.awaitNextScreen(activity).getComponent().getClassName());
        // The second capture adds its own row, so both captures are recorded.
        assertEquals(2, activity.databaseHelper.getPhotos().getCount());
    }

    @Test
    public void failedSaveShowsMessageAndRecordsNothing() throws Exception {
        // A plain file is created where the app-named folder under Pictures would go, so that
        // folder cannot be made and saving the capture has to fail.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        new File(pictures, RuntimeEnvironment.getApplication().getString(R.string.app_name)).createNewFile();
        CameraScreenActivity activity = Robolectric.buildActivity(CameraScreenActivity.class).setup().get();

        activity.captureButton.performClick();

        // A null from awaitNextScreen means no screen was started.
        assertEquals(null, TestScreens.awaitNextScreen(activity));
        assertEquals("Save image file failed :(", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.databaseHelper.getPhotos().getCount());
    }

    @Test
    public void galleryPickIsStoredAndRecorded() throws Exception {
        CameraScreenActivity activity = Robolectric.buildActivity(CameraScreenActivity.class).setup().get();
        activity.galleryButton.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg");
        // An empty file is enough, since only its path and the database row are checked.
        new FileOutputStream(picked).close();

        // Delivers the pick result as a file Uri, which fileFromUri returns as the file itself,
        // without copying.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertEquals(picked.getAbsolutePath(), activity.preferences.getString("bitmap_image_absolute_path"));
        assertEquals(1, activity.databaseHelper.getPhotos().getCount());
        assertEquals(ImagePreviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contentUriWithoutPathIsCopiedToAFile() throws Exception {
        // No media row answers for this Uri here, so fileFromUri falls back to copying the
        // registered three-byte stream into a cache file, and the copy has the same length.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}));

        File file = FileUtils.fileFromUri(RuntimeEnvironment.getApplication(), uri);

        assertEquals(3, file.length());
    }

    @Test
    public void switchTogglesFacingFailsWithoutFrontCameraAndPauseStops() {
        ActivityController<CameraScreenActivity> controller = Robolectric.buildActivity(CameraScreenActivity.class).setup();
        CameraScreenActivity activity = controller.get();

        activity.switchCameraButton.performClick();
        // Facing is 0 for back and 1 for front; each press toggles between them.
        assertEquals(1, activity.cameraView.getFacing());
        activity.switchCameraButton.performClick();
        assertEquals(0, activity.cameraView.getFacing());

        // With a single camera the switch is refused, facing stays at 0, and the toast explains
        // why.
        CameraView.cameraCount = 1;
        activity.switchCameraButton.performClick();
        assertEquals(0, activity.cameraView.getFacing());
        assertEquals("Switch Camera Failed. Does you device has a front camera?", ShadowToast.getTextOfLatestToast());

        // Pausing the activity must stop the camera view.
        controller.pause();
        assertFalse(activity.cameraView.started);
    }

    @Test
    public void previewCancelDeletesItsRowAndAcceptOpensOptions() throws Exception {
        PhotoDatabase database = new PhotoDatabase(RuntimeEnvironment.getApplication());
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "PPCUK-1.jpg");
        new FileOutputStream(photo).close();
        // The row and the stored path are set up by hand so the preview can load the image and
        // cancel has a row to delete.
        database.insertUserImage("PPCUK-1.jpg", photo.getAbsolutePath(), "2024-01-05 14:30:00");
        new helpers.AppPreferences(RuntimeEnvironment.getApplication()).putString("bitmap_image_absolute_path", photo.getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class).putExtra("imageId", "PPCUK-1.jpg");
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        // Idling lets the image load into the preview before its drawable is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(preview.previewImage.getDrawable());

        preview.acceptButton.performClick();
        assertEquals(OptionSelectionActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());

        // Cancel deletes the row named by imageId and closes the preview.
        preview.cancelButton.performClick();
        assertEquals(0, database.getPhotos().getCount());
        assertTrue(preview.isFinishing());
    }
}
