/*
 * Robolectric tests for CameraActivity, driven with native graphics so that captured bitmaps can
 * be decoded and their pixels checked. Each test builds the activity, idles the main looper so
 * posted work runs, and then presses its buttons. Screen changes are read back through
 * TestScreens.awaitNextScreen. The image path in AppPreferences and the PhotoDatabase row count
 * show what a capture left behind. processCapturedImage is called directly on a hand-made JPEG so
 * rotation and mirroring can be checked pixel by pixel.
 */
package com.solrino.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.View;

import androidx.camera.core.CameraSelector;

import com.solrino.android.Activity.CameraActivity;
import com.solrino.android.Activity.ImagePreviewActivity;
import com.solrino.android.Activity.OptionSelectionActivity;

import database.PhotoDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {

    /**
     * Runs the full create-to-resume lifecycle, then idles the main looper so work posted during
     * setup, such as starting the camera, has run before the test touches the activity.
     */
    static CameraActivity openCamera() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void cameraStartsOnceThePreviewIsLaidOut() {
        // Only onCreate runs here, so the preview has not been laid out and the camera has not
        // started yet.
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).create();
        CameraActivity activity = controller.get();
        // A press this early must be refused with the not-ready toast rather than attempting a
        // capture.
        activity.captureButton.performClick();
        assertFalse(activity.isCameraReady);
        assertEquals(activity.getString(R.string.error_camera_not_ready), ShadowToast.getTextOfLatestToast());

        // Making the activity visible and idling lets the preview lay out, which is what marks the
        // camera ready.
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isCameraReady);
        // The back lens is the default until flip is pressed.
        assertEquals(CameraSelector.LENS_FACING_BACK, activity.cameraController.selector.lensFacing);
    }

    @Test
    public void captureIsFittedToTheScreenRecordedAndOpensTheNextScreen() throws Exception {
        CameraActivity activity = openCamera();
        // Sleeps until the next whole second of the wall clock. At 300 ms into a second it sleeps
        // 700 ms, so the capture starts near the beginning of a second.
        Thread.sleep(1000 - Calendar.getInstance().getTimeInMillis() % 1000);

        activity.captureButton.performClick();
        // The flash overlay shows at once on the press, before the capture finishes.
        assertEquals(View.VISIBLE, activity.flashOverlay.getVisibility());
        Intent preview = TestScreens.awaitNextScreen(activity);

        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The saved path is kept in AppPreferences, and its file name is the imageId extra passed
        // to the preview screen.
        String path = new helpers.AppPreferences(activity).getString("bitmap_image_absolute_path");
        assertTrue(path.startsWith(activity.getCacheDir().getAbsolutePath()));
        assertEquals(new File(path).getName(), preview.getStringExtra("imageId"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(activity.screenWidth, saved.getWidth());
        // The saved height is the width divided by 0.75 and truncated to an int. For a
        // 1080-pixel-wide screen that gives 1440, a 3:4 portrait frame.
        assertEquals((int) (activity.screenWidth / 0.75f), saved.getHeight());
        assertEquals(1, new PhotoDatabase(activity).getPhotos().getCount());
        // After 400 ms of looper time the overlay's hide has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, activity.flashOverlay.getVisibility());

        // A second capture skips the preview and opens option selection, and its stored path
        // differs from the first.
        activity.captureButton.performClick();
        assertEquals(OptionSelectionActivity.class.getName(), TestScreens.awaitNextScreen(activity).getComponent().getClassName());
        assertNotEquals(path, new helpers.AppPreferences(activity).getString("bitmap_image_absolute_path"));
    }

    @Test
    public void processingAppliesExifRotationAndMirroring() throws Exception {
        CameraActivity activity = openCamera();
        File photo = new File(activity.getCacheDir(), "PPCUK-test.jpg");
        // A 200 by 100 image with a red left half and a blue right half, so any turn or flip shows
        // in which colour sits where.
        Bitmap leftRedRightBlue = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        leftRedRightBlue.eraseColor(Color.BLUE);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                leftRedRightBlue.setPixel(x, y, Color.RED);
            }
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            leftRedRightBlue.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        // The orientation tag asks for a 90-degree turn, which processCapturedImage must apply to
        // the pixels.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        CameraActivity.processCapturedImage(activity, photo);
        Bitmap rotated = BitmapFactory.decodeFile(photo.getAbsolutePath());
        // After the turn the 200 by 100 image stands taller than wide, and the red left half now
        // lies along the top edge, which the pixel 5 rows down in the middle column checks.
        assertTrue(rotated.getHeight() > rotated.getWidth());
        assertTrue(Color.red(rotated.getPixel(rotated.getWidth() / 2, 5)) > 200);

        // The file is rewritten from the same bitmap without setting the orientation tag again.
        // With isMirrored on, the only change is a left-right flip: blue now at the left edge, red
        // at the right.
        activity.isMirrored = true;
        try (FileOutputStream out = new FileOutputStream(photo)) {
            leftRedRightBlue.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        CameraActivity.processCapturedImage(activity, photo);
        Bitmap mirrored = BitmapFactory.decodeFile(photo.getAbsolutePath());
        assertTrue(Color.blue(mirrored.getPixel(5, mirrored.getHeight() / 2)) > 200);
        assertTrue(Color.red(mirrored.getPixel(mirrored.getWidth() - 5, mirrored.getHeight() / 2)) > 200);
    }

    @Test
    public void flipSwitchesCameraAndMirroringAndDoneLeaves() {
        CameraActivity activity = openCamera();

        // Each press of flip switches lens and mirroring together: front is mirrored, back is not.
        activity.flipButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isMirrored);
        assertEquals(CameraSelector.LENS_FACING_FRONT, activity.cameraController.selector.lensFacing);

        activity.flipButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isMirrored);
        assertEquals(CameraSelector.LENS_FACING_BACK, activity.cameraController.selector.lensFacing);

        activity.doneButton.performClick();
        assertTrue(activity.isFinishing());
        // Done finishes the activity without starting another screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
