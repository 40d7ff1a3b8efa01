/*
 * Shows the result of a payment and resets the order when the user leaves. onCreate reads a status
 * code and a failure message from the launching intent. Code 100 shows the success layout. Any
 * other code shows the failure layout, and its text depends on whether the failure message is
 * empty. Back and the toolbar up arrow both delete the app's pictures folder contents, clear the
 * photo database, reset the stored image and selection preferences, and restart at
 * CountryOptionActivity.
 */
package com.solrino.android.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import database.PhotoDatabase;

import app.listeners.ActivityClickHandler;
import app.listeners.MultiActionClickListener;

import helpers.ActivityHelper;
import helpers.AppPreferences;

import com.solrino.android.R;

import locale.LocaleHelper;

import java.io.File;

public class OrderStatusActivity extends AppCompatActivity {


    public Toolbar toolbar;
    public LinearLayout successLayout,failLayout;
    public ImageView whatsappIcon;
    public AppPreferences prefs;
    /**
     * Stays 0 when the intent carries no extras, and 0 selects the failure layout.
     */
    public int statusCode;
    /**
     * Only whether this is empty is checked; its text is not put into any view here.
     */
    public String failMessage = "";
    public TextView paymentDoneText,alertMessageThree,whatsappNumberText,failMessageOne,failMessageTwo,failMessageThree,paymentFailDoneText;
    public PhotoDatabase photoDatabase;

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Only a missing app-name string resource is caught; other exceptions from deleting files
        // or clearing photos propagate out of onBackPressed.
        try {
            // Remove the photos saved in the app's pictures folder
            File file = new File((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)).toString() + "/" + getResources().getString(R.string.app_name));
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                String[] children = file.list();
                // An unreadable or empty folder gives null or zero entries, so nothing is deleted.
                // Each entry is deleted by name and a false return is ignored. File.delete removes
                // a subfolder only when it is empty.
                if (files != null && files.length > 0) {
                    for (int i = 0; i < children.length; i++) {
                        new File(file, children[i]).delete();
                    }
                }
            }
            photoDatabase.clearPhotos();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // Both image keys are overwritten with the literal text "null" rather than removed. Both
        // edits write to the default shared preferences of prefs.context.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(prefs.context).edit();
        editor.putString("bitmap_image", "null");
        editor.apply();
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.prefs.context).edit();
        edit.putString("bitmap_image_absolute_path", "null");
        edit.apply();
        // These are the keys SelectCountryActivity.selectCountry fills, plus SELECTION_TYPE,
        // emptied so the next order starts with no country or service chosen.
        prefs.putString("SELECTION_COUNTRY_NAME","");
        prefs.putString("SELECTION_COUNTRY_BG_COLOR","");
        prefs.putString("SELECTION_COUNTRY_DIMENSIONS","");
        prefs.putString("SELECTION_COUNTRY_PHOTO_KIND","");
        prefs.putString("SELECT_SERVICES_STATUS","");
        prefs.putString("SELECTION_TYPE","");
        Intent intent = new Intent(OrderStatusActivity.this, CountryOptionActivity.class);
        // CLEAR_TOP removes any activities above an existing CountryOptionActivity in the task,
        // and finish() below also removes this result screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        ActivityHelper.init(this);
        prefs = new AppPreferences(this);
        Bundle extras = getIntent().getExtras();
        // Without extras, statusCode stays 0 and failMessage stays empty, so the generic failure
        // view is shown.
        if (extras != null) {
             extras.getString("paypal_transaction_id");
             statusCode = extras.getInt("status_code");
            // A missing key reads as an empty message.
            failMessage = extras.getString("strFailMessage", "");
        }
        toolbar = findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).setText(getResources().getString(R.string.title_payment));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        photoDatabase = new PhotoDatabase(this);
        successLayout = findViewById(R.id.lvSuccessLayout);
        final ImageView imgOrderStatus = findViewById(R.id.imgOrderStatus);
        final TextView txtOrderSuccess = findViewById(R.id.txtAlertMessage);
        final TextView txtOrderDownload = findViewById(R.id.txtAlertMessageTwo);
        alertMessageThree = findViewById(R.id.txtAlertMessageThree);
        paymentDoneText = findViewById(R.id.txtPaymentDone);
        final TextView txtAlertContact = findViewById(R.id.txtAlertMessageFour);
        whatsappIcon = findViewById(R.id.imgWhatsappIcon);
        failLayout = findViewById(R.id.lvFailLayout);
        failMessageOne = findViewById(R.id.txtAlertMessageFail);
        failMessageTwo = findViewById(R.id.txtAlertMessageFailTwo);
        failMessageThree = findViewById(R.id.txtAlertMessageFailThree);
        whatsappNumberText = findViewById(R.id.txtWhatsappNumber);
        paymentFailDoneText = findViewById(R.id.txtPaymentFailDone);
        // Only 100 counts as success. For example, 0 (no extras) or 200 both hide the success
        // layout and show the failure layout.
        if (statusCode == 100) {
            successLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
        }
        else {
            successLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);
            // With an empty message, the default first failure text stays, and the third alert
            // line and the contact icon and number are shown.
            if (failMessage.isEmpty())
            {
                alertMessageThree.setVisibility(View.VISIBLE);
                whatsappIcon.setVisibility(View.VISIBLE);
                whatsappNumberText.setVisibility(View.VISIBLE);
                failMessageTwo.setText(getResources().getString(R.string.fail_message_two));
            } else {
                // With a non-empty message, alternate first and second failure texts are used, and
                // the third line and the contact row are hidden.
                failMessageOne.setText(getResources().getString(R.string.fail_message_one_new));
                failMessageTwo.setText(getString(R.string.fail_message_five));
                failMessageThree.setVisibility(View.GONE);
                whatsappIcon.setVisibility(View.GONE);
                whatsappNumberText.setVisibility(View.GONE);
            }
        }
        // The success and failure "done" texts get different listener classes, built with the
        // codes 2 and 1.
        paymentDoneText.setOnClickListener(new ActivityClickHandler(this,2));
        paymentFailDoneText.setOnClickListener(new MultiActionClickListener(1,this));
    }


    @Override
    public final void attachBaseContext(Context base) {
        // The base context is replaced by LocaleHelper's wrapped context before onCreate runs, so
        // every resource lookup below goes through it.
        super.attachBaseContext(LocaleHelper.wrap(base));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();

        // The up arrow runs the same clean-up and restart as the back button.
        if (i == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
