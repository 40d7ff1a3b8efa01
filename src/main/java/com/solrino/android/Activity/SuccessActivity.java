/*
 * Shows the order result after payment. It also deletes the saved photo files and database rows
 * and resets stored image preferences when the user leaves. onCreate reads a transaction id and
 * status code from the intent extras. It builds the toolbar and views, and clears the saved
 * images. Status 100 then selects the success texts, and any other value selects the failure
 * texts. The done button, the up arrow and back all go through onBackPressed. That method writes
 * placeholder preference values and restarts the camera screen with task-clearing flags.
 */
package com.solrino.android.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solrino.android.R;

import database.PhotoDatabase;

import helpers.ActivityHelper;
import helpers.AppPreferences;

import locale.LocaleHelper;

import java.io.File;

public class SuccessActivity extends AppCompatActivity {
    public Toolbar toolBar;
    public AppPreferences appHelper;
    /**
     * Stays empty only when the intent carries no extras.
     */
    public String transactionId = "";
    public PhotoDatabase photoDatabase;
    public ImageView statusImage;
    public TextView alertMessageOne, alertMessage, paymentDoneButton, alertMessageTwo, alertMessageThree, whatsAppText;
    /**
     * 100 selects the success layout; any other value, including the default 0, shows the failure
     * layout.
     */
    public int statusCode;
    public TextView alertMessageFour;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        ActivityHelper.init(this);
        appHelper = new AppPreferences(this);
        try {
            Bundle extras = getIntent().getExtras();
            // Without extras both fields keep their defaults, so the failure texts are shown with
            // an empty id.
            if (extras != null) {
                transactionId = extras.getString("paypal_transaction_id");
                statusCode = extras.getInt("status_code");
            }
            // initViews must run before clearSavedImages, because it creates the photoDatabase
            // that clearSavedImages uses.
            setupToolbar();
            initViews();
            // Runs on every open, so stored photos are removed whether the payment succeeded or
            // failed.
            clearSavedImages();

            if (statusCode == 100) {
                alertMessageOne.setVisibility(View.GONE);
                whatsAppText.setVisibility(View.GONE);
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_confirm));
                alertMessage.setText(getResources().getString(R.string.success_message_one));
                alertMessageTwo.setText(getResources().getString(R.string.success_message_two));
                alertMessageThree.setText(getResources().getString(R.string.success_message_four));
                alertMessageFour.setVisibility(View.VISIBLE);
                alertMessageFour.setTypeface(alertMessageFour.getTypeface(), Typeface.BOLD);
                alertMessageFour.setText(getResources().getString(R.string.success_message_three));
            } else {
                whatsAppText.setVisibility(View.VISIBLE);
                alertMessageOne.setVisibility(View.VISIBLE);
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_order_fail));
                alertMessage.setText(getResources().getString(R.string.fail_message_one));
                // If extras exist but lack the id key, getString returns null and the
                // concatenation shows the word null.
                alertMessageTwo.setText(getResources().getString(R.string.fail_message_two) + transactionId);
                alertMessageThree.setText(getResources().getString(R.string.fail_message_three));
                alertMessageFour.setVisibility(View.GONE);
            }
            // The done button reuses the back handling, so all exits reset the same preferences.
            paymentDoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(appHelper.context);
            SharedPreferences.Editor edit = pref.edit();
            // A literal "null" string is stored rather than removing the key.
            edit.putString("bitmap_image", "null");
            edit.apply();

            SharedPreferences prefAbsolutePath = PreferenceManager.getDefaultSharedPreferences(appHelper.context);
            edit = prefAbsolutePath.edit();
            edit.putString("bitmap_image_absolute_path", "null");
            edit.apply();

            Intent backIntent = new Intent(this, BackCameraNewActivity.class);
            // Clears the activity stack above the camera screen so back navigation does not return
            // to this result.
            backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(backIntent);
            finish();
            SuccessActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    /**
     * Deletes each entry directly inside Pictures/<app name>, without descending into subfolders,
     * then clears every photo row from the database.
     */
    public final void clearSavedImages() {
        try {
            File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + getResources().getString(R.string.app_name));
            if (directory.exists() && directory.isDirectory()) {
                File[] files = directory.listFiles();
                String[] children = directory.list();
                // listFiles returns null if the directory cannot be read; nothing is deleted then.
                if (files != null && files.length > 0) {
                    // Names come from a second listing via list(), while the guard above checks
                    // the listFiles result.
                    for (int i = 0; i < children.length; i++) {
                        new File(directory, children[i]).delete();
                    }
                }
            }

            photoDatabase.clearPhotos();

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public final void initViews() {
        photoDatabase = new PhotoDatabase(this);
        photoDatabase.getPhotos();
        statusImage = (ImageView) findViewById(R.id.imgOrderStatus);
        alertMessage = (TextView) findViewById(R.id.txtAlertMessage);
        alertMessageTwo = (TextView) findViewById(R.id.txtAlertMessageTwo);
        alertMessageThree = (TextView) findViewById(R.id.txtAlertMessageThree);
        alertMessageFour = (TextView) findViewById(R.id.txtAlertMessageFour);
        paymentDoneButton = (TextView) findViewById(R.id.txtPaymentDone);
        alertMessageOne = (TextView) findViewById(R.id.txtAlertMessageOne);
        whatsAppText = (TextView) findViewById(R.id.txtWhatsAppOne);
    }

    public void setupToolbar() {
        toolBar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolBar.findViewById(R.id.txtToolbarTitle);
        toolbarTitle.setText(getResources().getString(R.string.title_payment));
        setSupportActionBar(toolBar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
