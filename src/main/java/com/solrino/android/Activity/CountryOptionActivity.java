/*
 * Country choice screen: the UK row opens a bottom sheet of service cards, and the other-country
 * row hands the click to MultiActionClickListener built with 0 and this activity. Each tap on the
 * UK row inflates and shows a new sheet, and each card gets a listener built with the sheet's
 * dialog and the ServiceOptionsSheet itself. proceedToGoodBadExamples clears the stored photos and
 * moves on to the good and bad examples screen. attachBaseContext wraps the base context through
 * LocaleHelper before any resources are read.
 */
package com.solrino.android.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solrino.android.R;

import database.PhotoDatabase;

import dialog.LoadingDialog;

import app.listeners.DrivingLicenceServiceClickListener;
import app.listeners.BlueBadgeServiceClickListener;
import app.listeners.DispatchClickListener;
import app.listeners.PassportOrPrivateLicenceClickListener;
import app.listeners.MultiActionClickListener;
import app.listeners.OysterCardServiceClickListener;
import app.listeners.IdPhotoServiceClickListener;
import app.listeners.NorthernIrelandServiceClickListener;

import locale.LocaleHelper;

import helpers.ActivityHelper;
import helpers.AppPreferences;

public class CountryOptionActivity extends AppCompatActivity {
    //country options
    public LinearLayout ukOptionLayout, otherCountryLayout;

    /**
     * Created in onCreate; proceedToGoodBadExamples relies on it being set.
     */
    public PhotoDatabase databaseHelper;
    public Toolbar toolbar;
    public AppPreferences preferences;
    public LoadingDialog progressDialog;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countryselection);
        ActivityHelper.init(this);
        preferences = new AppPreferences(CountryOptionActivity.this);
        progressDialog = new LoadingDialog(CountryOptionActivity.this);
        toolbar = findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).setText(getResources().getString(R.string.select_country));
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so this
        // order is needed; the up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        databaseHelper = new PhotoDatabase(CountryOptionActivity.this);


        ukOptionLayout = findViewById(R.id.lvSelectUk);
        otherCountryLayout = findViewById(R.id.lvSelectOtherCountry);



        ukOptionLayout.setOnClickListener(new ServiceOptionsSheet());


        otherCountryLayout.setOnClickListener(new MultiActionClickListener(0, CountryOptionActivity.this));
    }
    /**
     * Click listener of the UK option: shows the bottom sheet of service cards, whose listeners
     * reach this screen through this$0.
     */
    public class ServiceOptionsSheet implements View.OnClickListener {
        /**
         * The card listeners receive this sheet listener, not the activity, so they can reach the
         * activity only through this field.
         */
        public final CountryOptionActivity this$0 = CountryOptionActivity.this;

            @Override
            public void onClick(View view) {
                // Inflating with a null parent means the root's layout_ attributes are not
                // applied; a fresh view and dialog are made on every tap.
                View serviceDetailsBottomSheet = getLayoutInflater().inflate(R.layout.layout_service_option, null);

                BottomSheetDialog serviceSelectionDialog = new BottomSheetDialog(CountryOptionActivity.this);
                serviceSelectionDialog.setContentView(serviceDetailsBottomSheet);
                // Shown before the listeners are set; all of this runs on the UI thread, so no tap
                // can arrive in between.
                serviceSelectionDialog.show();
                ImageView closeButton = serviceDetailsBottomSheet.findViewById(R.id.img_close);
                CardView passportCard = serviceDetailsBottomSheet.findViewById(R.id.card_passport);
                CardView drivingLicenceCard = serviceDetailsBottomSheet.findViewById(R.id.card_driving_licence);
                CardView northernIrelandCard = serviceDetailsBottomSheet.findViewById(R.id.card_northern_ireland);
                CardView oysterCard = serviceDetailsBottomSheet.findViewById(R.id.card_oyster_card);
                CardView idPhotoCard = serviceDetailsBottomSheet.findViewById(R.id.card_id_photo);
                CardView blueBadgeCard = serviceDetailsBottomSheet.findViewById(R.id.card_blue_badge);
                CardView privateLicenceCard = serviceDetailsBottomSheet.findViewById(R.id.card_private_license);

                // Set click listeners for each view to handle user interactions
                closeButton.setOnClickListener(new DispatchClickListener(0, serviceSelectionDialog));
                // Passport and private licence share one listener class, told apart by the last
                // argument: 0 here, 1 for the private licence card.
                passportCard.setOnClickListener(new PassportOrPrivateLicenceClickListener(this, serviceSelectionDialog, 0));
                drivingLicenceCard.setOnClickListener(new DrivingLicenceServiceClickListener(0, this, serviceSelectionDialog));
                northernIrelandCard.setOnClickListener(new NorthernIrelandServiceClickListener(0, this, serviceSelectionDialog));
                oysterCard.setOnClickListener(new OysterCardServiceClickListener(this, serviceSelectionDialog));
                idPhotoCard.setOnClickListener(new IdPhotoServiceClickListener(0, this, serviceSelectionDialog));
                blueBadgeCard.setOnClickListener(new BlueBadgeServiceClickListener(this, serviceSelectionDialog));
                privateLicenceCard.setOnClickListener(new PassportOrPrivateLicenceClickListener(this, serviceSelectionDialog, 1));
            }
    }

    public static void proceedToGoodBadExamples(CountryOptionActivity activity){
        // Static so that listeners holding only the activity can call it; clears photos through
        // the activity's helper before starting the next screen.
        activity.databaseHelper.clearPhotos();
        Intent intent = new Intent(activity, GoodBadExampleActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    @Override
    public final void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every resource lookup in this screen goes through the context
        // LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // The reverse slide for back matches the forward slide_in_right used when leaving.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        // The toolbar up arrow acts as back, with the same reverse slide.
        onBackPressed();
        return true;
    }

}
