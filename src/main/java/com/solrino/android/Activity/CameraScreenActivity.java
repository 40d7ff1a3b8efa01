/*
 * Camera screen that shows a live preview, takes a picture or lets the user pick one from the
 * gallery, and records the chosen file in PhotoDatabase. The preview starts and gets its listeners
 * in onResume and stops in onPause; the picture listener receives this activity. A gallery result
 * comes back through onActivityResult under request code 200, stores the file path in preferences
 * and calls saveImageRecord, which inserts a row and then opens the preview for the first photo or
 * the option screen when there are more.
 */
package com.solrino.android.Activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.renderscript.RenderScript;

import cameraswitch.TurnCameraFailListener;

import com.google.android.cameraview.CameraView;
import com.solrino.android.R;

import database.PhotoDatabase;

import focus.FocusLockedListener;

import app.listeners.ActivityClickHandler;

import picture.PictureTakenListener;

import helpers.ActivityHelper;
import helpers.AppPreferences;

import util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraScreenActivity extends AppCompatActivity {
    public PhotoDatabase databaseHelper;
    public CameraView cameraView;
    public View shutterEffectView;
    public View captureButton;
    public View galleryButton;
    public View switchCameraButton;
    public RenderScript renderScript;
    public AppPreferences preferences;
    /**
     * Attaches fresh listeners, each given this activity; called after cameraView.start() in
     * onResume. Camera errors are dropped by the empty lambda.
     */
    public final void setCameraListeners(){
        try {
            cameraView.setOnPictureTakenListener(new PictureTakenListener(this));
            cameraView.setOnFocusLockedListener(new FocusLockedListener(this));
            cameraView.setOnTurnCameraFailListener(new TurnCameraFailListener(this));
            cameraView.setOnCameraErrorListener(e -> { });

        }
        catch (Exception e){

            e.printStackTrace();
        }

    }
    public final void saveImageRecord(File file){
        try{

            // Timestamp in the default locale, formatted as year-month-day hours:minutes:seconds.
            String strDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            String name = file.getName();
            String absolutePath = file.getAbsolutePath();
            try {
                SQLiteDatabase sqLiteDatabase=databaseHelper.getWritableDatabase();
                ContentValues contentValues=new ContentValues();
                contentValues.put("ppuk_image_id",name);
                contentValues.put("ppuk_image_absolute_path",absolutePath);
                contentValues.put("ppuk_image_time",strDate);
                sqLiteDatabase.insert("user_selected_photo_table",null,contentValues);
            }
            // An insert failure shows the capture failure and stays on this screen.
            catch (Exception e){e.printStackTrace(); preferences.showMessage(getString(R.string.error_capture_failed)); return;}
            Intent intent;
            Cursor photos = databaseHelper.getPhotos();
            // The count includes the row just inserted, so 1 means this is the first stored photo;
            // 2 or more opens the option screen.
            int photoCount = photos.getCount();
            photos.close();
            if(photoCount==1){
                intent = new Intent(CameraScreenActivity.this, ImagePreviewActivity.class);
                // The preview deletes this row again when the photo is cancelled.
                intent.putExtra("imageId", name);
            }else{
                intent = new Intent(CameraScreenActivity.this, OptionSelectionActivity.class);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
        catch (Exception e){e.printStackTrace();}


    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_backcameranew);
        ActivityHelper.init(this);
        preferences =new AppPreferences(CameraScreenActivity.this);
        cameraView = findViewById(R.id.camera_view);
        shutterEffectView = findViewById(R.id.shutter_effect);
        captureButton = findViewById(R.id.imgCameraImage);
        galleryButton = findViewById(R.id.imgGalleryImage);
        switchCameraButton = findViewById(R.id.imgSwitchCamera);
        this.databaseHelper = new PhotoDatabase(CameraScreenActivity.this);
        // Queries the photos once and closes the cursor at once; the result is not used.
        databaseHelper.getPhotos().close();
        renderScript = RenderScript.create(this);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only UnsatisfiedLinkError is caught here; any other error from takePicture
                    // reaches the caller.
                    cameraView.takePicture();


                } catch (UnsatisfiedLinkError e) {
                    e.printStackTrace();
                }
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                try {

                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 200 must match the check in onActivityResult.
                    CameraScreenActivity.this.startActivityForResult(intent, 200);

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
        switchCameraButton.setOnClickListener(new ActivityClickHandler(this, 0));
    }
    @Override
    public final void onResume() {
        super.onResume();
        try {

            // start and setCameraListeners share one try, so if start throws, the listeners are
            // not set for this resume.
            cameraView.start();
            setCameraListeners();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }
    @Override
    public final void onPause() {
        try {
            // Stops the camera before super.onPause, mirroring onResume; a failure is printed and
            // the pause continues.
            cameraView.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }
    @Override
    public final void onActivityResult( int requestCode ,  int resultCode,Intent intent){
        super.onActivityResult(requestCode,resultCode,intent);
        if(requestCode==200){
            try{
                // Any result code reaches this block; when the intent or its data is missing, the
                // exception is printed and nothing is saved.
                File file= FileUtils.fileFromUri(this,intent.getData());
                // The path is stored before saveImageRecord runs, so it stays set even if the
                // insert fails.
                preferences.putString("bitmap_image_absolute_path",file.getAbsolutePath());
                saveImageRecord(file);
            }
            catch (Exception e){e.printStackTrace();}
        }

    }
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // The slide from the left reverses the forward slide used when this screen starts another.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        // The toolbar home button behaves as back, with the same reverse animation.
        onBackPressed();
        return true;
    }


}
