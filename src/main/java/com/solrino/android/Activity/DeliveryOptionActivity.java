/*
 * Delivery choice screen that turns a per-photo charge from the launching intent into a shipping
 * price and a total. Each of the three delivery rows marks its icon, records the option name and
 * sets shippingCharge, taken from preferences for free and special delivery or fixed at 4.99 for
 * recorded; updateTotalPrice then multiplies the per-photo charge by the number of stored photos
 * and adds shipping. The next button refuses to move on while no option is chosen; otherwise it
 * passes the choice and both charges to CustomerDetailsCardActivity.
 */
package com.solrino.android.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solrino.android.R;

import database.PhotoDatabase;

import locale.LocaleHelper;

import helpers.ActivityHelper;
import helpers.AppPreferences;

import java.text.DecimalFormat;

public class DeliveryOptionActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView freeDeliveryIcon, recordedDeliveryIcon, specialDeliveryIcon;
    public PhotoDatabase databaseHelper;
    public Toolbar toolbar;
    public TextView shippingChargeText, totalChargeText;
    public LinearLayout freeDeliveryLayout, recordedDeliveryLayout, specialDeliveryLayout;
    public RelativeLayout nextButton;
    /**
     * Empty means no option is chosen; the next button checks this, and a failed charge parse
     * resets it to empty.
     */
    public String selectedDeliveryOption = "";
    /**
     * optionCharge is the per-photo price from the intent; processCharge is that price times the
     * photo count, set only by updateTotalPrice; shippingCharge holds the last row's charge.
     */
    public double shippingCharge = 0.0, optionCharge = 0.0, processCharge = 0.0;
    public String selectedOption = "";
    public AppPreferences preferences;
    public TextView standardDeliveryChargeText, specialDeliveryChargeText;
    @Override
    public final void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliveryoption);
        ActivityHelper.init(this);
        preferences = new AppPreferences(DeliveryOptionActivity.this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectedOption = bundle.getString("selectedOption");
            // getDouble gives 0.0 when the extra is missing, so the total then covers shipping
            // only.
            optionCharge = bundle.getDouble("optionValue");
        }
        toolbar = findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).setText(getResources().getString(R.string.title_deliveryoption));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        databaseHelper = new PhotoDatabase(DeliveryOptionActivity.this);
        databaseHelper.getPhotos();
        freeDeliveryLayout = findViewById(R.id.lvFreeDelivery);
        recordedDeliveryLayout = findViewById(R.id.lvRecordedDelivery);
        specialDeliveryLayout = findViewById(R.id.lvSpecialDelivery);
        freeDeliveryIcon = findViewById(R.id.imgFreeDelivery);
        recordedDeliveryIcon = findViewById(R.id.imgRecordedDelivery);
        specialDeliveryIcon = findViewById(R.id.imgSpecialDelivery);
        shippingChargeText = findViewById(R.id.txtShippingCharge);
        totalChargeText = findViewById(R.id.txtTotalCharge);
        nextButton = findViewById(R.id.relOptionNext);

        freeDeliveryLayout.setOnClickListener(this);
        recordedDeliveryLayout.setOnClickListener(this);
        specialDeliveryLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        standardDeliveryChargeText= findViewById(R.id.txt_standard_delivery_charge);
        specialDeliveryChargeText= findViewById(R.id.txt_special_delivery_charge);
        try{
            // These labels only show prices; the rows read the same preference keys again when
            // tapped. If the first value fails to parse, the second label is skipped too.
            standardDeliveryChargeText.setText(getString(R.string.pound_symbol)+formatPrice(Double.parseDouble(preferences.getString("CHARGE_STANDARD_DELIVERY"))));
            specialDeliveryChargeText.setText(getString(R.string.pound_symbol)+formatPrice(Double.parseDouble(preferences.getString("CHARGE_DELIVERY_NEXT_DAY"))));
        }
        catch (NumberFormatException e){
            e.printStackTrace();
        }

    }
    //Formats a double value to a string with two decimal places
    public static String formatPrice(Double shippingCharge) {

        // String.format without a locale uses the default one, so 3.5 gives "3.50", or "3,50"
        // where a comma is the decimal sign.
        return String.format("%.02f", shippingCharge);
    }

    public final void updateTotalPrice(double shippingCharge, double photoCharge){
        // Each call counts the stored photos again and updates the processCharge field that the
        // next button sends on.
        processCharge = photoCharge * databaseHelper.getPhotos().getCount();
        double totalPrice = processCharge + shippingCharge;
        // DecimalFormat("##.##") drops trailing zeros and rounds half-even: 7.5 per photo for 2
        // photos plus 4.99 shipping is 19.99, while 20.50 shows as "20.5" and 20.00 as "20",
        // unlike the fixed two places of formatPrice.
        totalChargeText.setText("Total Price: " + getResources().getString(R.string.pound_symbol) + new DecimalFormat("##.##").format(totalPrice));
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Each row marks its own icon green and the other two grey, so only one looks selected
            // at a time.
            case R.id.lvFreeDelivery:
                freeDeliveryIcon.setImageResource(R.drawable.ic_select_green);
                recordedDeliveryIcon.setImageResource(R.drawable.ic_unselect_gray);
                specialDeliveryIcon.setImageResource(R.drawable.ic_unselect_gray);
                selectedDeliveryOption = "FreeDelivery";
                // A missing or non-numeric stored charge leaves this option unchosen, as onCreate
                // leaves its label unset.
                try {
                    shippingCharge = Double.parseDouble(preferences.getString("CHARGE_STANDARD_DELIVERY"));
                } catch (NumberFormatException e) {
                    selectedDeliveryOption = "";
                    break;
                }
                shippingChargeText.setText("Shipping: " + getResources().getString(R.string.pound_symbol) + formatPrice(shippingCharge));
                // updateTotalPrice is reached only after a successful parse, so the total matches
                // the option that stays chosen.
                updateTotalPrice(shippingCharge, optionCharge);
                break;

            case R.id.lvRecordedDelivery:
                freeDeliveryIcon.setImageResource(R.drawable.ic_unselect_gray);
                recordedDeliveryIcon.setImageResource(R.drawable.ic_select_green);
                specialDeliveryIcon.setImageResource(R.drawable.ic_unselect_gray);
                selectedDeliveryOption = "RecordedDelivery";


                // Recorded delivery uses this fixed charge instead of a preference, so choosing
                // this row cannot fail.
                shippingCharge = 4.99;
                updateTotalPrice(shippingCharge, optionCharge);
                shippingChargeText.setText("Shipping: " + getResources().getString(R.string.pound_symbol) + formatPrice(shippingCharge));


                break;

            case R.id.lvSpecialDelivery:
                freeDeliveryIcon.setImageResource(R.drawable.ic_unselect_gray);
                recordedDeliveryIcon.setImageResource(R.drawable.ic_unselect_gray);
                specialDeliveryIcon.setImageResource(R.drawable.ic_select_green);
                selectedDeliveryOption = "SpecialDelivery";

                try {
                    shippingCharge = Double.parseDouble(preferences.getString("CHARGE_DELIVERY_NEXT_DAY"));
                } catch (NumberFormatException e) {
                    selectedDeliveryOption = "";
                    break;
                }
                shippingChargeText.setText("Shipping: " + getResources().getString(R.string.pound_symbol) + formatPrice(shippingCharge));
                updateTotalPrice(shippingCharge, optionCharge);
                break;

            case R.id.relOptionNext:
                // Proceeding needs a chosen option; since a failed parse clears it, the
                // shippingCharge and processCharge sent on come from the last successful row tap.
                if (selectedDeliveryOption.isEmpty()) {

                    preferences.showMessage(getString(R.string.err_choose_delivery_option));

                } else {
                    Intent intent = new Intent(DeliveryOptionActivity.this, CustomerDetailsCardActivity.class);
                    // Passes on the selectedOption from the launching intent, which is null if
                    // that extra was missing.
                    intent.putExtra("selectedOption", selectedOption);
                    intent.putExtra("strSelectedDeliveryOption", selectedDeliveryOption);
                    intent.putExtra("shippingCharge", shippingCharge);
                    intent.putExtra("processCharge", processCharge);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                }
                break;
        }
    }
    @Override
    public final void attachBaseContext(Context newBase) {
        // Runs before onCreate, so strings read in onCreate come from the LocaleHelper context.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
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
