/*
 * Shows a live camera preview and lets the user take a photo, switch cameras or pick an image from
 * the gallery, and sends either kind of image to the same follow-up step. A captured bitmap is
 * rotated and written to shared storage on a background thread in saveRotatedBitmap. On the main
 * thread, registerSavedImage then asks the media scanner to index it and passes it to
 * recordAndOpenNext, as onActivityResult does for a picked image. recordAndOpenNext inserts a
 * database row and uses the refreshed imageCursor count to choose the next screen. Permission
 * handling is split between requestPermissionsOrStart, which asks only for missing permissions
 * under request code 1, and onRequestPermissionsResult, which resumes the same camera-or-picker
 * choice once all three are granted.
 */
package com.solrino.android.Activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.renderscript.RenderScript;

import com.google.android.cameraview.CameraView;
import com.solrino.android.R;

import app.photo.core.listener.SettingsDialogCancelListener;
import app.photo.core.listener.SettingsDialogConfirmListener;
import app.photo.core.listener.ShutterAnimationListener;

import database.PhotoDatabase;

import helpers.ActivityHelper;
import helpers.AppPreferences;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * The camera is started in both onResume and the permission paths, and camera listeners are
 * attached each time it starts.
 */
public class BackCameraNewActivity extends AppCompatActivity {
    public CameraView cameraView;
    public View captureButton;
    public View switchCameraButton;
    public View galleryButton;
    public View shutterEffect;
    public PhotoDatabase imageDatabase;
    /**
     * Opened in onCreate and replaced after every insert; its row count after an insert decides
     * which screen opens next.
     */
    public Cursor imageCursor;
    public AppPreferences prefStore;
    /**
     * Compared case-insensitively with "camera"; any other value, including this empty default,
     * sends the permission paths to the gallery picker.
     */
    public String launchSource="";

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        if (permsRequestCode == 1) {
            // Starts every permission as granted, because requestPermissionsOrStart asks only for
            // missing ones and the rest must not count as refused here.
            Map<String, Integer> perms = new HashMap<String, Integer>();
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            // An empty result array, as when the request is interrupted, leaves the map unread and
            // the activity does nothing.
            if (grantResults.length > 0) {
                // The platform returns permissions and grantResults as parallel arrays of the same
                // length, so index i pairs a name with its result.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    if(launchSource.equalsIgnoreCase("camera")){
                        cameraView.start();
                        setCameraListeners();
                    }
                    else{
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(photoPickerIntent, 200);
                    }
                } else {
                    // The explanation dialog appears only when every refused permission can still
                    // show a rationale; otherwise the user is sent toward app settings.
                    boolean shouldShowRequest = ((perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) && (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) && (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)));
                    if (shouldShowRequest) {
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {

                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Re-checks all three permissions, so only those still
                                        // refused are requested again under code 1.
                                        requestPermissionsOrStart();
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        finish();
                                        break;
                                }
                            }
                        };
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                        alertDialogBuilder
                                .setMessage("Service Permissions are required for this app")
                                .setPositiveButton("OK", listener)
                                .setNegativeButton("Cancel", listener).create().show();
                    } else {
                        // Reached when at least one refused permission cannot show a rationale, so
                        // asking again would not show the system prompt.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("You need to give some mandatory permissions to continue. Do you want to go to app settings?")
                                .setPositiveButton("Yes", new SettingsDialogConfirmListener(this))
                                .setNegativeButton("Cancel", new SettingsDialogCancelListener(this)).show();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Any failure in the insert, the cursor reload or the navigation is only printed, and the user
     * stays on this screen.
     */
    public final void recordAndOpenNext(File file){
        try{
            // The caption is the current time to the second in the device's default locale.
            String strUserImageCaption = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            imageDatabase.insertUserImage(file.getName(),file.getAbsolutePath(),strUserImageCaption);
            // The old cursor is closed before being replaced, so its count does not miss the row
            // just inserted.
            imageCursor.close();
            imageCursor = imageDatabase.getPhotos();
            // A count of 1 means the new row is the only stored photo, so the first image goes to
            // the preview; later ones go to a selection screen.
            if(imageCursor.getCount() == 1) {
                // The preview deletes this row again when the photo is cancelled.
                startActivity(new Intent(BackCameraNewActivity.this, ImagePreviewActivity.class).putExtra("imageId", file.getName()));
            }
            else{
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(prefStore.context);
                // A missing preference yields "", which does not match SELECTION_UK and so opens
                // the other-country screen.
                String strImageType= sharedPreferences.getString("SELECTION_TYPE","");
                Intent intent;
                if( strImageType.equalsIgnoreCase("SELECTION_UK") ) {
                    intent=new Intent(BackCameraNewActivity.this, OptionSelectionActivity.class);
                }
                else{
                    intent=new Intent(BackCameraNewActivity.this, OtherCountryOptionSelectionActivity.class);
                }
                startActivity(intent);
            }
            // The slide animation is applied after startActivity so it affects the transition just
            // started.
            BackCameraNewActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        catch(Exception iee){
            iee.printStackTrace();
        }
    }

    /**
     * Rotates by the negative of intRotation, so a camera value of 90 becomes a -90 degree
     * rotation; the rotation and the file write run together on the io scheduler.
     */
    public final void saveRotatedBitmap(final Bitmap bitmap, int intRotation) {
        Callable<Bitmap> rotateTask = () -> {
            Matrix matrix = new Matrix();
            matrix.postRotate(-intRotation);
            // With a 90 or 270 degree rotation the new bitmap's width and height are swapped
            // relative to the source.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        };
        Single<String> source = Single.fromCallable(rotateTask).map(rotated -> {
            // An empty path is the failure signal; the subscriber shows a toast instead of
            // registering the image.
            String strFileAbsolutePath="";
            File fileB;
            try {
                Date c = Calendar.getInstance().getTime();
                // Names have one-second resolution, giving PPCUK- plus 14 digits plus .jpg.
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                String strUniqueNumber = df.format(c);
                String filename = "PPCUK-" + strUniqueNumber + ".jpg";
                // From Android Q the image goes through MediaStore into the Pictures collection;
                // earlier versions write a file directly into the public Pictures directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME,        filename);
                    values.put(MediaStore.MediaColumns.MIME_TYPE,           "image/jpg");
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH,       Environment.DIRECTORY_PICTURES);
                    Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    // If the insert returned null, requireNonNull throws into the outer catch and
                    // the path stays empty.
                    OutputStream fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));
                    File fileConverted= FileUtils.fileFromUri(BackCameraNewActivity.this,imageUri);
                    // The path is set before the image is written, so an exception from compress
                    // or close after this still returns it.
                    strFileAbsolutePath = fileConverted.getAbsolutePath();
                    Log.e("strFileAbsolutePath_Q",strFileAbsolutePath+"_");
                    // This branch compresses at quality 50 straight into the MediaStore stream;
                    // the older branch uses quality 100.
                    rotated.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                    Objects.requireNonNull(fos).close();
                } else {
                    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    fileB = new File(path.toString(), filename);
                    Log.e("fileName_ud",fileB.getAbsolutePath()+"_");
                    try {
                        // createNewFile returns false for an existing file instead of throwing;
                        // only an I/O failure reaches the catch and returns the empty path.
                        fileB.createNewFile();
                    } catch (Exception e) {
                        return strFileAbsolutePath;
                    }
                    try {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // The JPEG is built fully in memory first, so the file is written with a
                        // single call.
                        rotated.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] image = stream.toByteArray();
                        FileOutputStream fileOutputStream = null;
                        try {
                            fileOutputStream = new FileOutputStream(fileB);
                            fileOutputStream.write(image);
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        } catch (Exception e) {
                            return strFileAbsolutePath;
                        } finally {
                            try {
                                // Closing an already closed stream does nothing; if the
                                // constructor threw, the stream is null and the resulting
                                // exception is caught and printed.
                                fileOutputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Only reached after a successful write, so this branch returns a
                        // non-empty path only for a complete file.
                        strFileAbsolutePath = fileB.getAbsolutePath();
                        Log.e("strFileAPath_less_Q",strFileAbsolutePath+"_");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return strFileAbsolutePath;
        });
        // Run the work on a background scheduler and deliver the result on the main thread
        source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String strFileAbsolutePath) throws Exception {
                // Empty means saving failed in either branch.
                if (strFileAbsolutePath.isEmpty()) {
                    Toast.makeText(prefStore.context,"Save image file failed :(", Toast.LENGTH_SHORT).show();
                } else {
                    registerSavedImage(strFileAbsolutePath);
                }
            }
        });
    }

    /**
     * The media-scan broadcast lets gallery apps see the file; the path is also stored under the
     * same preference key that onActivityResult uses for picked images.
     */
    public final void registerSavedImage(String strFileAbsolutePath){
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(strFileAbsolutePath);
        Uri contentUri = Uri.fromFile(f);
        intent.setData(contentUri);
        sendBroadcast(intent);
        prefStore.putString("bitmap_image_absolute_path",strFileAbsolutePath);
        recordAndOpenNext(f);
    }

    /**
     * Returns false when a request was sent, in which case onRequestPermissionsResult continues
     * with code 1; returns true when all three were already granted and the camera or picker was
     * started.
     */
    public final boolean requestPermissionsOrStart(){
        int storagePermissionCheck = ContextCompat.checkSelfPermission(BackCameraNewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermissionCheck = ContextCompat.checkSelfPermission(BackCameraNewActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermissionCheck = ContextCompat.checkSelfPermission(BackCameraNewActivity.this, Manifest.permission.CAMERA);
        List<String> someList = new ArrayList<>();
        // Each permission is added only if it is missing, so an empty list means nothing needs
        // asking.
        if (storagePermissionCheck != PackageManager.PERMISSION_GRANTED) someList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readPermissionCheck != PackageManager.PERMISSION_GRANTED) someList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED) someList.add(Manifest.permission.CAMERA);
        if (!someList.isEmpty()) {
            ActivityCompat.requestPermissions(
                    BackCameraNewActivity.this,
                    someList.toArray(new String[someList.size()]),
                    1);
            return false;
        }
        // Same camera-or-picker choice as after a successful permission result, so both paths
        // behave alike.
        if(launchSource.equalsIgnoreCase("camera")){
            cameraView.start();
            setCameraListeners();
        }
        else{
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(photoPickerIntent, 200);
        }
        return true;
    }

    public final void setCameraListeners(){
        try{
            cameraView.setOnPictureTakenListener(new CameraView.OnPictureTakenListener() {
                @Override
                public void onPictureTaken(Bitmap bitmap, int intRotation) {
                    Log.e("bitmap",bitmap.getWidth()+"_");
                    // The callback hands the bitmap and its rotation to the background save, which
                    // ends in registerSavedImage.
                    saveRotatedBitmap(bitmap,intRotation);
                }
            });
            cameraView.setOnFocusLockedListener(new CameraView.OnFocusLockedListener() {
                @Override
                public void onFocusLocked() {
                    // The overlay is made visible and faded to alpha 0 over 300 ms to simulate a
                    // shutter flash.
                    shutterEffect.setVisibility(View.VISIBLE);
                    shutterEffect.animate().alpha(0f).setDuration(300L).setListener(new ShutterAnimationListener(BackCameraNewActivity.this));
                }
            });
            cameraView.setOnTurnCameraFailListener(new CameraView.OnTurnCameraFailListener() {
                @Override
                public void onTurnCameraFail(Exception e) {
                    // Failure to switch facing is reported with a toast and the current camera
                    // stays in use.
                    Toast.makeText(prefStore.context,"Switch Camera Failed. Does you device has a front camera?", Toast.LENGTH_SHORT).show();
                }
            });
            // Camera errors are received but ignored.
            cameraView.setOnCameraErrorListener(new CameraView.OnCameraErrorListener() {
                @Override
                public void onCameraError(Exception e) {
                }
            });
        }
        catch(Exception iee){
            iee.printStackTrace();
        }
    }

    @Override
    public void onActivityResult( final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 200 comes from the gallery button and from both picker launches in the permission
        // paths.
        if (requestCode == 200) {
            try {
                // If data is null, this call throws and the catch logs it, so nothing is stored or
                // recorded.
                File fileAbsolute = FileUtils.fileFromUri(this, data.getData());
                Log.e("filePath22",fileAbsolute.getAbsolutePath()+"_");
                prefStore.putString("bitmap_image_absolute_path",fileAbsolute.getAbsolutePath());
                recordAndOpenNext(fileAbsolute);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides in the opposite direction from the forward transition used in recordAndOpenNext.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backcameranew);
        ActivityHelper.init(this);
        prefStore = new AppPreferences(this);
        cameraView = findViewById(R.id.camera_view);
        shutterEffect = findViewById(R.id.shutter_effect);
        captureButton = findViewById(R.id.imgCameraImage);
        galleryButton = findViewById(R.id.imgGalleryImage);
        switchCameraButton = findViewById(R.id.imgSwitchCamera);
        imageDatabase = new PhotoDatabase(this);
        // Initial cursor whose count is logged; recordAndOpenNext closes and reopens it after each
        // insert.
        imageCursor = imageDatabase.getPhotos();
        Log.e("cursorUserImages",imageCursor.getCount()+"_");
        RenderScript.create(this);
        // Handle taking photos
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own
                    // catch to keep a native-library failure from crashing the tap.
                    cameraView.takePicture();
                }
                catch (UnsatisfiedLinkError ue) {
                    ue.printStackTrace();
                }
            }
        });
        // Handle choosing photos
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, 200);
            }
        });
        // Handle switching between front and back cameras
        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Toggles between facing values 0 and 1; any value other than 0 switches to 0.
                    if (cameraView.getFacing() == 0) {
                        cameraView.setFacing(1);
                    } else {
                        cameraView.setFacing(0);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        // The toolbar up button behaves exactly like the back button, including its transition.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        try{
            // Stopping here releases the camera while the activity is not in the foreground;
            // onResume starts it again.
            cameraView.stop();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Starts the camera on every resume regardless of launchSource, and re-attaches the
            // listeners; a failure is only printed.
            cameraView.start();
            setCameraListeners();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
