/*
 * Entry screen whose start button checks runtime permissions and then leads to the terms screen.
 * On Android M and later the button builds a PermissionRequest, and its permission list and
 * callback depend on whether the device is at Q or later. Below M it calls goToTerms straight
 * away. goToTerms runs clearPhotos, removes an app-named folder on older storage, and restarts the
 * task at TermsActivity.
 */
package com.solrino.android.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import database.PhotoDatabase;

import dialogs.DialogCallback;
import dialogs.PermissionRequest;

import com.solrino.android.R;

import locale.LocaleHelper;

import java.io.File;

import app.listeners.LetsStartDialogListener;
import app.listeners.LetsStartDismissListener;

public class LetsStartActivity extends AppCompatActivity {
    public TextView startButton;
    public PhotoDatabase photoDatabase;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letsstart);

        // Draw the system bar background and show a white status bar
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // translucent status cleared, so the two flag calls come first.
        window.setStatusBarColor(getResources().getColor(R.color.white));

        startButton = findViewById(R.id.txtStartApp);
        // Kept in a field because goToTerms, a static method, reaches the database through the
        // activity passed to it.
        photoDatabase = new PhotoDatabase(LetsStartActivity.this);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    /* ASks Run Time Permission*/
                    try {
                        PermissionRequest permissionRequest;
                        DialogCallback permissionHandler;
                        // From Q on, WRITE_EXTERNAL_STORAGE is left out and
                        // LetsStartDialogListener handles the result; from M through P all three
                        // permissions are requested and LetsStartDismissListener handles the
                        // result.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            permissionRequest = new PermissionRequest();
                            permissionRequest.activity = LetsStartActivity.this;
                            permissionRequest.permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
                            permissionRequest.title = "Permission";
                            permissionRequest.showSettingsOnRefusal = true;
                            permissionRequest.message = null;
                            permissionHandler = new LetsStartDialogListener(LetsStartActivity.this);
                        } else {
                            permissionRequest = new PermissionRequest();
                            permissionRequest.activity = LetsStartActivity.this;
                            permissionRequest.permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            permissionRequest.title = "Permission";
                            permissionRequest.showSettingsOnRefusal = true;
                            permissionRequest.message = null;
                            permissionHandler = new LetsStartDismissListener(LetsStartActivity.this);
                        }
                        permissionRequest.callback = permissionHandler;
                        // The request runs with the callback attached above, and what happens
                        // after the user answers is left to that callback.
                        permissionRequest.request();

                    } catch (Resources.NotFoundException e) {
                        // Only a missing resource is caught here; any other exception thrown while
                        // building or sending the request propagates out of the click.
                        e.printStackTrace();
                    }
                } else {
                    // Before M, permissions are granted at install time, so no request is made and
                    // the flow continues directly.
                    goToTerms(LetsStartActivity.this);
                }
            }
        });
    }

    /**
     * Static and takes the activity as a parameter, so it can be called with any LetsStartActivity
     * instance from outside this class.
     */
    public static void goToTerms(LetsStartActivity letsStartActivity) {

        try {
            // The check includes Q itself, so Q devices take this folder step even though the
            // request branch above groups them with newer versions.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q){
                File dir = new File(Environment.getExternalStorageDirectory() + "/" + letsStartActivity.getResources().getString(R.string.app_name));
                if (dir.exists() && dir.isDirectory()) {
                    dir.delete();
                }
            }

            // clearPhotos runs before the terms screen opens, so whatever it removes is gone
            // before the flow starts again.
            letsStartActivity.photoDatabase.clearPhotos();
            Intent intent = new Intent(letsStartActivity, TermsActivity.class);
            // CLEAR_TASK together with NEW_TASK drops every activity in the current task, so
            // pressing back from TermsActivity leaves the app instead of returning here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            letsStartActivity.startActivity(intent);
            letsStartActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

}
