/*
 * Lets the user pick one of three order options for the photos stored in the photo database and
 * shows a running price, then moves on to the next screen. onCreate inflates the layout and loads
 * the database rows into a three-column grid. It also installs an adapter listener that either
 * deletes a photo or opens the camera. Clicking an option row sets selectedOption, and
 * highlightOption turns that into a per-photo price. updateTotal multiplies that price by the
 * current row count. The Next button checks the row count and selectedOption, then routes either
 * to customer details with a computed charge or to delivery options.
 */
package com.solrino.android.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrino.android.R;

import adapters.SelectedPhotosAdapter;

import com.solrino.android.Model.SelectedPhotosModel;

import database.PhotoDatabase;

import helpers.ActivityHelper;
import helpers.AppPreferences;

import locale.LocaleHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class OtherCountryOptionSelectionActivity extends AppCompatActivity implements View.OnClickListener {
    public LinearLayout photoCodeOnlyOption, printedPhotoOnlyOption, bothOptionsLayout;
    public ImageView photoCodeOnlyIcon, printedPhotoIcon, bothOptionIcon, photoCodeInfoIcon;
    public RelativeLayout nextButtonLayout;
    public TextView photoCodeOnlyText, printedPhotosText, bothOptionText, totalChargeText,
            photoCodeOnlyPrice, printedPhotosPrice, bothPrice;

    public Toolbar toolbar;
    public AppPreferences appHelper;
    public PhotoDatabase photoDatabase;
    /**
     * Backing list for the grid adapter; it starts with one seed entry, and the database rows
     * follow it.
     */
    public ArrayList<SelectedPhotosModel> arrSelectedPhotos = new ArrayList<SelectedPhotosModel>();
    public SelectedPhotosAdapter photoAdapter;
    public RecyclerView recyclerViewPhotosList;
    /**
     * summaryValue is the last total written by updateTotal; singlePhotoPrice is set only by
     * highlightOption (4.99 or 9.98) and stays 0 until an option is chosen.
     */
    public double summaryValue = 0, singlePhotoPrice = 0;
    /**
     * Empty until an option row is clicked, then one of the three keys that highlightOption and
     * the Next handler compare against.
     */
    public String selectedOption = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_othercountryoptionselection);
        ActivityHelper.init(this);

        appHelper = new AppPreferences(this);
        // The seed entry is added before the rows are loaded, so it sits at position 0 and the
        // first stored photo lands at position 1.
        arrSelectedPhotos.add(new SelectedPhotosModel("1", "", ""));
        setupToolbar();
        photoDatabase = new PhotoDatabase(this);

        totalChargeText = (TextView) findViewById(R.id.txtTotalCharge);

        photoCodeOnlyIcon = (ImageView) findViewById(R.id.imgSelectPhotoCodeOnly);
        printedPhotoIcon = (ImageView) findViewById(R.id.imgSelectPrintedPhoto);
        bothOptionIcon = (ImageView) findViewById(R.id.imgSelectBothOption);
        nextButtonLayout = (RelativeLayout) findViewById(R.id.relOptionNext);
        photoCodeInfoIcon = (ImageView) findViewById(R.id.imgPhotoCodeInfo);
        // The info icon opens the explanation dialog handled in onClick.
        photoCodeInfoIcon.setOnClickListener(this);


        recyclerViewPhotosList = (RecyclerView) findViewById(R.id.rvSelectedPhotosList);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recyclerViewPhotosList.setLayoutManager(mLayoutManager);

        photoCodeOnlyOption = (LinearLayout) findViewById(R.id.lvPhotoCodeOnly);
        printedPhotoOnlyOption = (LinearLayout) findViewById(R.id.lvPrintedPhotoOnly);
        bothOptionsLayout = (LinearLayout) findViewById(R.id.lvBothOptions);
        photoCodeOnlyText = (TextView) findViewById(R.id.txtPhotoCodeOnlyText);
        printedPhotosText = (TextView) findViewById(R.id.txtPrintedPhotosText);
        bothOptionText = (TextView) findViewById(R.id.txtBothOptionText);
        photoCodeOnlyPrice = (TextView) findViewById(R.id.txtPhotoCodeOnlyPrice);
        printedPhotosPrice = (TextView) findViewById(R.id.txtPrintedPhotosPrice);
        bothPrice = (TextView) findViewById(R.id.txtBothPrice);


        photoCodeOnlyOption.setOnClickListener(this);
        printedPhotoOnlyOption.setOnClickListener(this);
        bothOptionsLayout.setOnClickListener(this);
        // The three icons share this listener, but onClick has no case for their ids, so a tap on
        // an icon alone leaves the selection unchanged.
        photoCodeOnlyIcon.setOnClickListener(this);
        printedPhotoIcon.setOnClickListener(this);
        bothOptionIcon.setOnClickListener(this);
        nextButtonLayout.setOnClickListener(this);

        // Rows are appended to the list after the adapter is attached, which is why
        // notifyDataSetChanged is called once the loop ends.
        photoAdapter = new SelectedPhotosAdapter(OtherCountryOptionSelectionActivity.this, arrSelectedPhotos);
        recyclerViewPhotosList.setAdapter(photoAdapter);

        // The cursor columns are read at indices 1, 2 and 3 and passed to SelectedPhotosModel in that
        // order. If the table layout changes, these indices must change with it.
        Cursor cursorUserImages = photoDatabase.getPhotos();
        // With no stored photos the loop is skipped and the list holds only the seed entry.
        if (cursorUserImages.getCount() > 0) {
            cursorUserImages.moveToFirst();

            while (!cursorUserImages.isAfterLast()) {
                SelectedPhotosModel s = new SelectedPhotosModel(cursorUserImages.getString(1),
                        cursorUserImages.getString(2),
                        cursorUserImages.getString(3));
                arrSelectedPhotos.add(s);
                cursorUserImages.moveToNext();
            }

            photoAdapter.notifyDataSetChanged();
            Log.e("Now Size", arrSelectedPhotos.size() + "_");
        }
        cursorUserImages.close();

        photoAdapter.listener = new SelectedPhotosAdapter.ItemActionListener() {
            @Override
            public void onItemAction(int pos, View v, int code) {
                // Every exception in either branch is printed and swallowed, so a failed delete or
                // launch leaves the screen as it was.
                try {
                    // action 1 removes the photo, any other action opens the camera to add one
                    if (code == 1) {
                        // pos is used here as an index into arrSelectedPhotos, but the removal
                        // below goes through the adapter's photoList, so both must line up by
                        // position.
                        SelectedPhotosModel s = arrSelectedPhotos.get(pos);
                        File outFile = new File(s.getPhoto_absolute_path());

                        // The file is deleted through its canonical path first; if it still
                        // exists, Context.deleteFile is tried by bare name, which only reaches the
                        // app's private files directory.
                        if (outFile.exists()) {
                            try {
                                outFile.getCanonicalFile().delete();

                                if (outFile.exists()) {
                                    getApplicationContext().deleteFile(outFile.getName());
                                }
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                        // The database row and grid item are removed even when the file delete
                        // failed or threw.
                        photoDatabase.deletePhoto(s.getPhoto_id());
                        photoAdapter.photoList.remove(pos);
                        photoAdapter.notifyItemRemoved(pos);
                        photoAdapter.notifyDataSetChanged();

                        // Recomputes with the remaining row count; before any option is chosen
                        // singlePhotoPrice is 0, so this shows 0.0.
                        updateTotal(singlePhotoPrice);

                        // Once an option is chosen, the total is rewritten from hard-coded prices,
                        // e.g. two remaining photos with the both option give 2 * 9.98 = 19.96,
                        // and zero rows give 0.0.
                        if (!selectedOption.isEmpty()) {
                            Cursor cursorUserImages = photoDatabase.getPhotos();
                            Log.e("cursorUserImages", cursorUserImages.getCount() + "_");
                            if (cursorUserImages.getCount() > 0) {
                                if (selectedOption.equalsIgnoreCase("imgSelectBothOption"))
                                    totalChargeText.setText(getResources().getString(R.string.pound_symbol) + "" + cursorUserImages.getCount() * 9.98);
                                else
                                    totalChargeText.setText(getResources().getString(R.string.pound_symbol) + "" + cursorUserImages.getCount() * 4.99);
                            } else {
                                totalChargeText.setText(getResources().getString(R.string.pound_symbol) + "" + "0.0");
                            }
                            cursorUserImages.close();
                        }
                    } else {
                        // The four-photo limit is counted from database rows, not from the list
                        // size, so the seed entry does not count toward it.
                        Cursor cursorUserImages = photoDatabase.getPhotos();


                        // Fewer than four rows opens the camera; at four or more a toast is shown
                        // instead.
                        if (cursorUserImages.getCount() < 4) {

                            Intent intent = new Intent(OtherCountryOptionSelectionActivity.this, BackCameraNewActivity.class);
                            startActivity(intent);
                            OtherCountryOptionSelectionActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        } else {
                            Toast.makeText(appHelper.context, "Maximum 4 photos are allowed", Toast.LENGTH_SHORT).show();
                        }
                        cursorUserImages.close();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    }


    /**
     * Opens its own cursor to count rows and multiplies by caseTotal, e.g. two photos at 4.99 give
     * 9.98, written after the pound symbol and a space.
     */
    public final void updateTotal(double caseTotal) {
        Cursor cursorUserImages = photoDatabase.getPhotos();
        Log.e("cursorUserImages", cursorUserImages.getCount() + "_");
        summaryValue = caseTotal * cursorUserImages.getCount();
        Log.e("summaryValue", summaryValue + "_");
        totalChargeText.setText(getString(R.string.pound_symbol) + " " + summaryValue);
        cursorUserImages.close();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both dialog buttons only dismiss the dialog; nothing else changes.
            case R.id.imgPhotoCodeInfo:
                final Dialog dialog = new Dialog(OtherCountryOptionSelectionActivity.this);
                dialog.setContentView(R.layout.dialog_confirmation);
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                TextView cancelButton = (TextView) dialog.findViewById(R.id.tvCancelDialog);
                TextView proceedButton = (TextView) dialog.findViewById(R.id.tvProceed);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                proceedButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            // Each option row stores its key and immediately redraws the highlight and total.
            case R.id.lvPhotoCodeOnly:
                selectedOption = "imgCodeDelivery";
                highlightOption(selectedOption);
                break;
            case R.id.lvPrintedPhotoOnly:
                selectedOption = "imgSelectPrintedPhoto";
                highlightOption(selectedOption);
                break;
            case R.id.lvBothOptions:
                selectedOption = "imgSelectBothOption";
                highlightOption(selectedOption);
                break;
            // The checks run in order: no stored photos first, then no chosen option; only when
            // both pass does navigation happen.
            case R.id.relOptionNext:
                Cursor cursorUserImages = photoDatabase.getPhotos();

                if (cursorUserImages.getCount() == 0) {
                    Toast.makeText(appHelper.context, "Please select atleast one photo", Toast.LENGTH_SHORT).show();
                } else if (selectedOption.isEmpty()) {
                    Toast.makeText(appHelper.context, "Please select options", Toast.LENGTH_SHORT).show();
                } else {
                    // The code-only path skips delivery, sends a zero shipping charge and a
                    // process charge of 4.99 per row, e.g. two rows give 9.98.
                    if (selectedOption.equalsIgnoreCase("imgCodeDelivery")) {
                        Intent intent = new Intent(OtherCountryOptionSelectionActivity.this, CustomerDetailsCardActivity.class);
                        intent.putExtra("selectedOption", selectedOption);
                        intent.putExtra("strSelectedDeliveryOption", "");
                        intent.putExtra("shippingCharge", 0.0);
                        intent.putExtra("processCharge", (cursorUserImages.getCount() * 4.99));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(OtherCountryOptionSelectionActivity.this, DeliveryOptionActivity.class);
                        intent.putExtra("selectedOption", selectedOption);
                        startActivity(intent);
                    }
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                }
                // The cursor is closed on every branch after the count has been read.
                cursorUserImages.close();
                break;
        }
    }

    /**
     * Resets all three rows to the unselected look, then highlights one and sets its per-photo
     * price, ending with updateTotal so the total follows the choice.
     */
    public final void highlightOption(String selectedPackage) {

        photoCodeOnlyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_unselect_gray));
        printedPhotoIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_unselect_gray));
        bothOptionIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_unselect_gray));
        photoCodeOnlyOption.setBackgroundColor(getResources().getColor(R.color.white));
        printedPhotoOnlyOption.setBackgroundColor(getResources().getColor(R.color.white));
        bothOptionsLayout.setBackgroundColor(getResources().getColor(R.color.white));
        photoCodeOnlyText.setTextColor(getResources().getColor(R.color.black));
        printedPhotosText.setTextColor(getResources().getColor(R.color.black));
        bothOptionText.setTextColor(getResources().getColor(R.color.black));
        photoCodeOnlyPrice.setTextColor(getResources().getColor(R.color.black));
        printedPhotosPrice.setTextColor(getResources().getColor(R.color.black));
        bothPrice.setTextColor(getResources().getColor(R.color.black));
        if (selectedPackage.equalsIgnoreCase("imgCodeDelivery")) {
            photoCodeOnlyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tick_white));
            photoCodeOnlyOption.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            photoCodeOnlyText.setTextColor(getResources().getColor(R.color.white));
            photoCodeOnlyPrice.setTextColor(getResources().getColor(R.color.white));
            singlePhotoPrice = 4.99;
        } else if (selectedPackage.equalsIgnoreCase("imgSelectPrintedPhoto")) {
            printedPhotoIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tick_white));
            printedPhotoOnlyOption.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            printedPhotosText.setTextColor(getResources().getColor(R.color.white));
            printedPhotosPrice.setTextColor(getResources().getColor(R.color.white));
            singlePhotoPrice = 4.99;
        } else {
            bothOptionIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tick_white));
            bothOptionsLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            bothOptionText.setTextColor(getResources().getColor(R.color.white));
            bothPrice.setTextColor(getResources().getColor(R.color.white));
            singlePhotoPrice = 9.98;
        }
        updateTotal(singlePhotoPrice);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper before the activity uses it.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    /**
     * Must run after setContentView because it looks up the toolbar in the inflated layout; the up
     * arrow it enables is handled in onOptionsItemSelected.
     */
    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        toolbarTitle.setText(getResources().getString(R.string.title_select_option));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the reverse slide animation so leaving mirrors the forward transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {

        int id = item.getItemId();
        // The toolbar's up arrow is handled like a back press.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
