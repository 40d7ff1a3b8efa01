/*
 * Lets the user choose one of three output options for the photos in PhotoDatabase and shows the
 * per-photo price multiplied by the photo count as a total. Prices come from Firebase Remote
 * Config: onCreate starts fetchAndActivate, then ChargeLoadTask reads the values into the charge
 * fields on a background thread. The task retries while the fetch is still running and saves
 * delivery prices to preferences. Tapping a row calls highlightOption, which sets selectedCharge
 * and the total. The next button routes to customer details or delivery options. configFetch must
 * be assigned before the task starts, because doInBackground reads it.
 */
package com.solrino.android.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.SelectedPhotosAdapter;

import callbacks.CallbackDispatcher;

import database.PhotoDatabase;

import helpers.ActivityHelper;
import helpers.AppPreferences;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.solrino.android.R;

import arc.ArcLoaderConfig;

import dialog.LoadingDialog;

import locale.LocaleHelper;

import com.solrino.android.Model.SelectedPhotosModel;

import java.util.ArrayList;

import app.listeners.OptionSelectionResultHandler;

public class OptionSelectionActivity extends AppCompatActivity implements View.OnClickListener {
    public TextView totalChargeText;

    public ImageView photoCodeOnlyIcon;
    public ImageView printedPhotoIcon;
    public ImageView bothOptionsIcon;
    public RelativeLayout nextButton;

    public LinearLayout photoCodeOnlyLayout;
    public LinearLayout printedPhotoLayout;
    public LinearLayout bothOptionsLayout;

    public TextView photoCodeOnlyText;
    public TextView printedPhotosText;
    public TextView bothOptionText;

    public TextView photoCodeOnlyPrice;
    public TextView printedPhotosPrice;
    public TextView bothPrice;

    /**
     * Holds the generic resource text of the chosen option even when UK labels are shown; it stays
     * empty until a row is tapped, and the next button checks for that.
     */
    public String selectedOption = "";

    public ArrayList<SelectedPhotosModel> photoItems = new ArrayList<>();

    public FirebaseRemoteConfig remoteConfig;
    /**
     * Kept so ChargeLoadTask can check whether the fetch has finished.
     */
    public Task<Boolean> configFetch;

    /**
     * totalCharge is selectedCharge multiplied by the current photo count; both stay 0.0 until an
     * option is picked.
     */
    public double totalCharge = 0.0;
    public double selectedCharge = 0.0;

    /* Charges */
    public double bothOptionsCharge = 0.0;
    /**
     * Per-photo prices stay 0.0 until ChargeLoadTask fills them, and a zero both-options charge is
     * how the task detects that the values are missing.
     */
    public double printedPhotoCharge = 0.0;
    public double photoCodeOnlyCharge = 0.0;

    /* Delivery */
    public double freeDeliveryCharge = 0.0;
    /**
     * The delivery prices are not used on this screen; they are only copied into preferences once
     * loaded.
     */
    public double nextDayDeliveryCharge = 0.0;
    public double recordedDeliveryCharge = 0.0;
    public double standardDeliveryCharge = 0.0;


    public SelectedPhotosAdapter selectedPhotosAdapter;
    public RecyclerView selectedPhotosList;
    public AppPreferences prefs;
    public PhotoDatabase photoDatabase;


    /**
     * Made non-cancelable in onCreate, so only ChargeLoadTask's dismiss calls close it.
     */
    public LoadingDialog loadingDialog;



    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_selection);
        ActivityHelper.init(this);

        prefs = new AppPreferences(this);

        // A fixed entry with id "1" and an empty photo goes first, so the adapter list is one
        // longer than the database rows; two stored photos give three items.
        photoItems.add(new SelectedPhotosModel("1", "", ""));

        toolbar = findViewById(R.id.toolbar);
        final TextView title = toolbar.findViewById(R.id.txtToolbarTitle);
        title.setText(getResources().getString(R.string.title_select_option));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingDialog = new LoadingDialog(OptionSelectionActivity.this);

        ArcLoaderConfig config = new ArcLoaderConfig(this);
        config.colors = new int[]{getResources().getColor(R.color.colorPrimary)};
        config.message = getString(R.string.loading);
        loadingDialog.config = config;
        loadingDialog.setCancelable(false);

        photoDatabase = new PhotoDatabase(OptionSelectionActivity.this);

        totalChargeText = findViewById(R.id.txtTotalCharge);


        photoCodeOnlyIcon = findViewById(R.id.imgSelectPhotoCodeOnly);
        printedPhotoIcon = findViewById(R.id.imgSelectPrintedPhoto);
        bothOptionsIcon = findViewById(R.id.imgSelectBothOption);

        nextButton = findViewById(R.id.relOptionNext);

        ImageView photoCodeInfo = findViewById(R.id.imgPhotoCodeInfo);
        photoCodeInfo.setOnClickListener(this);

        /* Selected Images*/
        selectedPhotosList = findViewById(R.id.rvSelectedPhotosList);
        // Shows three columns per grid row.
        GridLayoutManager gridLayoutManagerVertical = new GridLayoutManager(this, 3);
        selectedPhotosList.setLayoutManager(gridLayoutManagerVertical);

        photoCodeOnlyLayout = findViewById(R.id.lvPhotoCodeOnly);
        printedPhotoLayout = findViewById(R.id.lvPrintedPhotoOnly);
        bothOptionsLayout = findViewById(R.id.lvBothOptions);

        photoCodeOnlyText = findViewById(R.id.txtPhotoCodeOnlyText);
        photoCodeOnlyPrice = findViewById(R.id.txtPhotoCodeOnlyPrice);

        printedPhotosText = findViewById(R.id.txtPrintedPhotosText);
        printedPhotosPrice = findViewById(R.id.txtPrintedPhotosPrice);

        bothOptionText = findViewById(R.id.txtBothOptionText);
        bothPrice = findViewById(R.id.txtBothPrice);

        //Selection type
        if (prefs.getString("SELECTION_TYPE").equals("SELECTION_OTHER_COUNTRY") || !prefs.getString("SELECT_SERVICES_STATUS").equals(getString(R.string.passport))) {
            photoCodeOnlyText.setText(getString(R.string.photo_code_only));
            printedPhotosText.setText(getString(R.string.four_printed));
            bothOptionText.setText(getString(R.string.both_options));
        } else {
            photoCodeOnlyText.setText(getString(R.string.photo_code_only_uk));
            printedPhotosText.setText(getString(R.string.four_printed));
            bothOptionText.setText(getString(R.string.both_options_uk));
        }


        //Individual OnClickListener
        photoCodeOnlyLayout.setOnClickListener(this);
        printedPhotoLayout.setOnClickListener(this);
        bothOptionsLayout.setOnClickListener(this);
        photoCodeOnlyIcon.setOnClickListener(this);
        printedPhotoIcon.setOnClickListener(this);
        bothOptionsIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);


        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings(new FirebaseRemoteConfigSettings.Builder());
        // Applies default fetch settings before the fetch below is queued.
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings);

        //Remote config fetch data
        // Fetches and activates Remote Config; the result goes to OptionSelectionResultHandler,
        // tied to this activity's lifecycle.
        configFetch = remoteConfig.fetchAndActivate();
        configFetch.addOnCompleteListener(OptionSelectionActivity.this, new OptionSelectionResultHandler(OptionSelectionActivity.this));

        /* Load Adapter of photos */
        selectedPhotosAdapter = new SelectedPhotosAdapter(OptionSelectionActivity.this, photoItems);
        // The adapter is attached before the rows are added, so the notifyDataSetChanged call
        // below is needed to show them.
        selectedPhotosList.setAdapter(selectedPhotosAdapter);
        Cursor photoData = photoDatabase.getPhotos();

        if (photoData.getCount() > 0) {
            // Looping through all rows and adding to list
            if (photoData.moveToFirst()) {
                do {
                    // Columns 1 and 2 supply the model's id and photo values; the model's third
                    // value is left empty.
                    String id = photoData.getString(1);
                    String photo = photoData.getString(2);
                    photoData.getString(3);

                    SelectedPhotosModel item = new SelectedPhotosModel(id, photo, "");

                    photoItems.add(item);
                } while (photoData.moveToNext());
            }

            //Data refresh
            selectedPhotosAdapter.notifyDataSetChanged();
        }
        // Closed here because onClick and updateTotal open fresh cursors for the counts they need.
        photoData.close();

        /* Load Charges */
        if (prefs.isNetworkAvailable()) {
            // Without a network no task runs and every charge stays 0.0, so any selection shows a
            // total of 0.0.
            new ChargeLoadTask().execute();
        } else {
            prefs.showMessage(getString(R.string.nonetwork));
        }

        // Adapter events go through a CallbackDispatcher built with this activity, and it is set
        // last, after the list is filled.
        selectedPhotosAdapter.listener = new CallbackDispatcher(5, this);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));

    }

    @Override
    public void onClick(View view) {
        // Row taps set selectedOption and redraw the rows; the next button validates and
        // navigates; the info icon opens a dialog.
        switch (view.getId()) {
            case R.id.lvPhotoCodeOnly:
                // The three row cases store the generic string texts, which highlightOption and
                // the next button compare against.
                selectedOption = getString(R.string.photo_code_only);
                highlightOption(selectedOption);
                break;
            case R.id.lvPrintedPhotoOnly:
                selectedOption = getString(R.string.four_printed);
                highlightOption(selectedOption);
                break;
            case R.id.lvBothOptions:
                selectedOption = getString(R.string.both_options);
                highlightOption(selectedOption);
                break;
            case R.id.relOptionNext:

                // The photo count is read again at tap time, so photos added or removed since
                // onCreate are counted.
                Cursor photoData = photoDatabase.getPhotos();

                if (photoData.getCount() == 0) {
                    prefs.showMessage(getString(R.string.err_select_photo));
                } else {

                    // When no option is chosen, the user sees the same error message as when there
                    // are no photos.
                    if (selectedOption.isEmpty()) {
                        prefs.showMessage(getString(R.string.err_select_photo));
                    } else {
                        // Photo code only skips delivery: shipping is 0.0 and processCharge is the
                        // count times the per-photo charge, so 3 photos at 2.5 give 7.5.
                        if (selectedOption.equalsIgnoreCase(getString(R.string.photo_code_only))) {
                            Intent intent = new Intent(OptionSelectionActivity.this, CustomerDetailsCardActivity.class);
                            intent.putExtra("selectedOption", selectedOption);
                            intent.putExtra("strSelectedDeliveryOption", "");
                            intent.putExtra("shippingCharge", 0.0);
                            intent.putExtra("processCharge", photoData.getCount() * selectedCharge);
                            startActivity(intent);
                        } else {
                            // The other options pass the unmultiplied per-photo charge as
                            // optionValue to the delivery screen.
                            Intent intent = new Intent(OptionSelectionActivity.this, DeliveryOptionActivity.class);
                            intent.putExtra("selectedOption", selectedOption);
                            intent.putExtra("optionValue", selectedCharge);
                            startActivity(intent);
                        }
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    }
                }
                // Closed after every branch, including the error messages.
                photoData.close();
                break;

            case R.id.imgPhotoCodeInfo:
                // A new dialog is built on each tap of the info icon.
                final Dialog dialog_photoCode = new Dialog(OptionSelectionActivity.this);

                dialog_photoCode.setContentView(R.layout.dialog_confirmation);
                // Full width, with the height taken from the content.
                dialog_photoCode.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog_photoCode.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                TextView cancelDialog = dialog_photoCode.findViewById(R.id.tvCancelDialog);
                TextView proceedDialog = dialog_photoCode.findViewById(R.id.tvProceed);

                // Both dialog buttons only dismiss the dialog.
                cancelDialog.setOnClickListener(new DialogCancelListener(dialog_photoCode));
                proceedDialog.setOnClickListener(new DialogProceedListener(dialog_photoCode));

                dialog_photoCode.show();
                break;
        }
    }

    /**
     * Resets all three rows to the unselected look, then highlights the row matching
     * selectedOption and copies its price into selectedCharge. Text that matches neither of the
     * first two options falls to the both-options branch.
     */
    public void highlightOption(String selectedOption) {

        photoCodeOnlyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_unselect_gray));
        printedPhotoIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_unselect_gray));
        bothOptionsIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_unselect_gray));

        photoCodeOnlyLayout.setBackgroundColor(getResources().getColor(R.color.white));
        printedPhotoLayout.setBackgroundColor(getResources().getColor(R.color.white));
        bothOptionsLayout.setBackgroundColor(getResources().getColor(R.color.white));

        photoCodeOnlyText.setTextColor(getResources().getColor(R.color.black));
        printedPhotosText.setTextColor(getResources().getColor(R.color.black));
        bothOptionText.setTextColor(getResources().getColor(R.color.black));

        photoCodeOnlyPrice.setTextColor(getResources().getColor(R.color.black));
        printedPhotosPrice.setTextColor(getResources().getColor(R.color.black));
        bothPrice.setTextColor(getResources().getColor(R.color.black));

        if (selectedOption.equalsIgnoreCase(getString(R.string.photo_code_only))) {
            photoCodeOnlyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tick_white));
            photoCodeOnlyLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            photoCodeOnlyText.setTextColor(getResources().getColor(R.color.white));
            photoCodeOnlyPrice.setTextColor(getResources().getColor(R.color.white));
            selectedCharge = photoCodeOnlyCharge;
            updateTotal(selectedCharge);
        } else if (selectedOption.equalsIgnoreCase(getString(R.string.four_printed))) {
            printedPhotoIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tick_white));
            printedPhotoLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            printedPhotosText.setTextColor(getResources().getColor(R.color.white));
            printedPhotosPrice.setTextColor(getResources().getColor(R.color.white));
            selectedCharge = printedPhotoCharge;
            updateTotal(printedPhotoCharge);

        } else {
            bothOptionsIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tick_white));
            bothOptionsLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            bothOptionText.setTextColor(getResources().getColor(R.color.white));
            bothPrice.setTextColor(getResources().getColor(R.color.white));
            selectedCharge = bothOptionsCharge;
            updateTotal(bothOptionsCharge);
        }
    }

    /**
     * Multiplies the per-photo charge by the current row count; 1.5 with 4 photos gives 6.0. It is
     * shown after the pound_symbol string as "6.0" because the double is concatenated directly.
     */
    public void updateTotal(double selectedCharge) {
        Cursor photoData = photoDatabase.getPhotos();
        totalCharge = selectedCharge * photoData.getCount();
        photoData.close();
        totalChargeText.setText(getString(R.string.pound_symbol) + " " + totalCharge);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse slide pairs with the slide-in used when this screen opened.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // app icon in action bar clicked; go back
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the Remote Config prices off the main thread by writing the activity's charge fields
     * directly, then checks them in onPostExecute, which runs on the main thread.
     */
    public final class ChargeLoadTask extends AsyncTask<String, Void, String> {
        public String stripeStatus = "";
        /**
         * True when the fetch task had completed, whether it succeeded or failed; once it is true,
         * onPostExecute stops retrying.
         */
        public boolean fetchDone;


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Each retry calls show again on the same dialog.
            loadingDialog.show();
        }

        @Override
        public String doInBackground(String... strings) {

            // Taken before the values, so a finished fetch means they are the activated ones.
            fetchDone = configFetch.isComplete();
            // getDouble returns the activated value, or 0.0 when a key has neither an activated
            // value nor a default.
            bothOptionsCharge = remoteConfig.getDouble("charge_both_option");
            printedPhotoCharge = remoteConfig.getDouble("charge_four_printed_photo");
            photoCodeOnlyCharge = remoteConfig.getDouble("charge_photo_code_only");

            freeDeliveryCharge = remoteConfig.getDouble("charge_delivery_free");
            nextDayDeliveryCharge = remoteConfig.getDouble("charge_next_day_delivery");
            recordedDeliveryCharge = remoteConfig.getDouble("charge_recorded_delivery");
            standardDeliveryCharge = remoteConfig.getDouble("charge_standard_delivery");

            remoteConfig.getString("google_pay_status");

            // Kept on the task and saved to preferences only when the charges arrived.
            stripeStatus = remoteConfig.getString("stripe_final_status");



            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A both-options charge of 0.0 means the config values have not arrived yet, so
                // the task starts again while the fetch is still running. When the fetch has ended
                // without them, or the network is gone, the dialog closes with the no-network
                // message.
                if (bothOptionsCharge == 0.0) {
                    if (prefs.isNetworkAvailable() && !fetchDone) {
                        new ChargeLoadTask().execute();
                    } else {
                        loadingDialog.dismiss();
                        prefs.showMessage(getString(R.string.nonetwork));
                    }
                } else {
                    loadingDialog.dismiss();

                    // Only the stripe status and the delivery and both-options charges are saved;
                    // the printed and photo-code charges live only in this activity's fields.
                    prefs.putString("STRIPE_FINAL_PAYMENT_STATUS", stripeStatus);

                    // Stored as strings, so 3.99 becomes "3.99".
                    prefs.putString("CHARGE_DELIVERY_FREE", String.valueOf(freeDeliveryCharge));
                    prefs.putString("CHARGE_DELIVERY_NEXT_DAY", String.valueOf(nextDayDeliveryCharge));
                    prefs.putString("CHARGE_DELIVERY_RECORDED", String.valueOf(recordedDeliveryCharge));
                    prefs.putString("CHARGE_STANDARD_DELIVERY", String.valueOf(standardDeliveryCharge));
                    prefs.putString("CHARGE_BOTH_PHOTO", String.valueOf(bothOptionsCharge));
                }
            } catch (Exception e) {
                // Any failure while dismissing or saving is only logged.
                e.printStackTrace();
            }
        }
    }

}
