/*
 * Runs the in-app camera screen. onCreate wires the preview, the buttons and the screen size,
 * startCamera gets the CameraX provider and passes it to callback objects, and takePhoto writes a
 * shot into the cache directory. processCapturedImage takes a captured file and rotates it by its
 * EXIF tag, mirrors it when isMirrored is set, scales it to fit the screen and rewrites it in
 * place. It then calls saveImageRecord, which adds a table row for the file and moves on to the
 * next screen. The public fields are the state shared with the listener and callback objects, each
 * of which is given this activity.
 */
package com.solrino.android.Activity;

import helpers.ActivityHelper;
import helpers.AppPreferences;
import helpers.CameraBindCallback;

import database.PhotoDatabase;

import results.ActivityResultHandler;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.Camera;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import com.solrino.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import listeners.GlobalLayoutListener;

import callbacks.ImageCaptureCallback;

import util.CameraStartCallback;


public class CameraActivity extends AppCompatActivity {

    public ImageCapture imageCapture;
    public ExecutorService executor;
    public AppPreferences preferences;
    public Camera cameraController;
    /**
     * Read by processCapturedImage: when true, the saved image is flipped horizontally after
     * rotation.
     */
    public boolean isMirrored = false;
    public View flashOverlay;

    /**
     * Gate for takePhoto. startCamera sets it to false, so taps during binding show the not-ready
     * message until it is set to true again.
     */
    public boolean isCameraReady = false;
    /**
     * Set once in onCreate from the display metrics. processCapturedImage uses these two values as
     * the box the saved photo is scaled to fit, so it depends on onCreate having run.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    public PhotoDatabase databaseHelper;
    public PreviewView previewView;
    public ImageView captureButton;
    public ImageView flipButton;
    public ImageView doneButton;
    public Preview preview;

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // The incoming screen slides in from the left and this one leaves to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    // Activity Result Launcher
    public final ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultHandler(this, 7)
    );


    /*
     * onCreate Method
     * */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_view);
        ActivityHelper.init(CameraActivity.this);
        preferences = new AppPreferences(CameraActivity.this);
        databaseHelper = new PhotoDatabase(this);
        // Runs the photo query once and closes the cursor straight away, so none of its rows are
        // used here.
        databaseHelper.getPhotos().close();
        previewView = findViewById(R.id.previewView);
        flashOverlay = findViewById(R.id.flash_overlay);
        flipButton = findViewById(R.id.flip_cam_btn);
        doneButton = findViewById(R.id.done_btn);
        captureButton = findViewById(R.id.capture_btn);
        // A single-thread executor, so any tasks sent to it run one at a time in the order they
        // were sent.
        executor = Executors.newSingleThreadExecutor();
        // Get screen dimensions
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Pixel size of the default display, which is later the bounding box for scaling captured
        // photos.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        previewView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this, 4));

        previewView.setOnTouchListener(new handlers.PreviewTouchListener(this));
        // One listener class serves all three buttons, and each button gets its own number. The
        // flip button also has a separate touch listener.
        captureButton.setOnClickListener(new handlers.ControlClickListener(this, 0));
        flipButton.setOnTouchListener(new handlers.ButtonTouchListener());
        flipButton.setOnClickListener(new handlers.ControlClickListener(this, 1));
        doneButton.setOnClickListener(new handlers.ControlClickListener(this, 2));

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops the executor from taking new tasks. Tasks already queued can still finish.
        executor.shutdown();
    }

    public final void takePhoto() {
        try {
            // The camera is ready only after startCamera's callbacks have supplied an
            // imageCapture, so capturing before then would have nothing to call.
            if (!isCameraReady || imageCapture == null) {
                preferences.showMessage(getString(R.string.error_camera_not_ready));
                return;
            }

            Date date = Calendar.getInstance().getTime();
            // Millisecond resolution, so two shots in the same second get their own names, e.g.
            // "PPCUK-20240101123005123.jpg".
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());

            String currentDateandTime = formatter.format(date);

            String filename = "PPCUK-" + currentDateandTime + ".jpg";
            // The cache directory is private to the app, and files there are not kept in the
            // public gallery.
            File outputDir = getCacheDir();

            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }

            File photoFile = new File(outputDir, filename);

            ImageCapture.OutputFileOptions outputOptions = new ImageCapture.OutputFileOptions(photoFile);

            // The flash effect has its own try, so a failure in the animation is logged and the
            // capture below still runs.
            try {
                flashOverlay.setVisibility(View.VISIBLE);
                // The overlay is shown and then faded to fully transparent over 300 ms. The
                // listener gets control when the fade ends.
                flashOverlay.animate()
                        .alpha(0f)
                        .setDuration(300)
                        .setListener(new animation.FlashAnimatorListener(this, 10));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The result is delivered on the main thread to a callback that holds photoFile. The
            // write to the file happens asynchronously after this method returns.
            imageCapture.takePicture(
                    outputOptions,
                    ContextCompat.getMainExecutor(CameraActivity.this),
                    new ImageCaptureCallback(this, photoFile, 18)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void saveImageRecord(File photoFile) {
        try {
            // Format current date/time
            String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault()).format(new Date());

            // Insert record with proper file details
            try {
                SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("ppuk_image_id", photoFile.getName());
                values.put("ppuk_image_absolute_path", photoFile.getAbsolutePath());
                values.put("ppuk_image_time", currentDateandTime);
                // Writes the file name, the absolute path and the capture time into the photo
                // table.
                writableDatabase.insert("user_selected_photo_table", null, values);
            } catch (Exception e) {
                // A failed insert shows the capture failure and stays on this screen.
                e.printStackTrace();
                preferences.showMessage(getString(R.string.error_capture_failed));
                return;
            }

            // The row count is read after the insert. A count of exactly 1 means this photo is the
            // only one stored.
            Cursor queryData = databaseHelper.getPhotos();
            // Counts every row in the table, not only those from this session.
            if (queryData.getCount() == 1) {
                Intent intent = new Intent(CameraActivity.this, ImagePreviewActivity.class);
                // The preview deletes this row again when the photo is cancelled.
                intent.putExtra("imageId", photoFile.getName());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            } else {
                Intent intent = new Intent(CameraActivity.this, OptionSelectionActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
            // Closed in both branches, after the next screen has been started.
            queryData.close();

        } catch (Exception e) {
            // Any other failure is only logged. The user stays on the camera screen without a
            // message.
            e.printStackTrace();
        }
    }


    public static void processCapturedImage(CameraActivity activity, File photoFile) {
        try {
            // If the file cannot be decoded, decodeFile returns null and the whole block is
            // skipped. No record is saved and no screen change happens.
            Bitmap originalBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
            if (originalBitmap != null) {
                Matrix matrix = new Matrix();

                // Handle rotation
                ExifInterface exif = new ExifInterface(photoFile.getAbsolutePath());
                // A file with no orientation tag reads as normal. Any value other than the three
                // rotations below, normal included, leaves the image unrotated.
                int orientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL
                );

                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.postRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.postRotate(270);
                        break;
                }

                // Handle mirroring
                if (activity.isMirrored) {
                    // The scale is added after the rotation, so the flip is horizontal in the
                    // rotated image. It pivots on the centre of the original bitmap.
                    matrix.postScale(-1, 1,
                            originalBitmap.getWidth() / 2f,
                            originalBitmap.getHeight() / 2f);
                }

                // Create rotated (and possibly mirrored) bitmap
                Bitmap rotatedBitmap = Bitmap.createBitmap(
                        originalBitmap, 0, 0,
                        originalBitmap.getWidth(),
                        originalBitmap.getHeight(),
                        matrix, true
                );

                // Calculate target dimensions while maintaining aspect ratio
                float aspectRatio = (float) rotatedBitmap.getWidth() / rotatedBitmap.getHeight();
                int targetWidth, targetHeight;

                // Fits the image inside the screen box. For example, on a 1080×2340 screen (ratio
                // 0.46) with a 3000×4000 image (ratio 0.75), the screen ratio is not larger, so
                // the width becomes 1080 and the height 1080/0.75 = 1440.
                if (((float) activity.screenWidth / activity.screenHeight) > aspectRatio) {
                    targetHeight = activity.screenHeight;
                    targetWidth = (int) (targetHeight * aspectRatio);
                } else {
                    targetWidth = activity.screenWidth;
                    targetHeight = (int) (targetWidth / aspectRatio);
                }

                // Scale the bitmap
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                        rotatedBitmap,
                        targetWidth,
                        targetHeight,
                        true
                );

                // Save the processed image
                try (FileOutputStream out = new FileOutputStream(photoFile)) {
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    out.flush();
                }

                // Update media scanner and save data ----
                String imagePath = photoFile.getAbsolutePath();
                try {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File file = new File(imagePath);
                    Uri photoURI = Uri.fromFile(file);
                    mediaScanIntent.setData(photoURI);
                    // Asks the media scanner to index the rewritten file.
                    activity.sendBroadcast(mediaScanIntent);

                    // The path is stored in preferences and the record is saved only after the
                    // file has been rewritten, so the next screen gets the processed image.
                    activity.preferences.putString("bitmap_image_absolute_path", imagePath);
                    activity.saveImageRecord(file);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startCamera(boolean isReInitialize) {
        // Cleared first, so takePhoto refuses to capture while the provider is fetched and bound
        // again.
        isCameraReady = false;

        // The provider future is shared across the process, so only the first call creates the
        // provider and later calls reuse it.
        ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.getInstance(this);

        CameraBindCallback callback = new CameraBindCallback(this, 11);
        // With the direct executor, the bind callback runs on the thread that completes the
        // provider future, or at once if the future is already done. Its output future carries the
        // provider on.
        ListenableFuture<ProcessCameraProvider> futureMainThread = Futures.transform(
                providerFuture,
                callback,
                MoreExecutors.directExecutor()
        );

        // The start callback runs on the main thread once the transformed future is done. It
        // receives that future and the isReInitialize flag.
        futureMainThread.addListener(
                new CameraStartCallback(this, futureMainThread, isReInitialize),
                ContextCompat.getMainExecutor(this)
        );
    }
}
