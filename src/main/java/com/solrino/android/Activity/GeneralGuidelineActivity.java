/*
 * Guideline screen whose accept text opens the country selection screen in a new task that
 * replaces the existing one; back and the toolbar home button close it with a reverse slide.
 */
package com.solrino.android.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solrino.android.R;

import locale.LocaleHelper;

import helpers.ActivityHelper;

public class GeneralGuidelineActivity extends AppCompatActivity {
    public TextView acceptGuidelineText;
    public Toolbar toolbar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generalguideline);
        ActivityHelper.init(this);

        acceptGuidelineText = findViewById(R.id.txtAcceptGuideline);
        toolbar = findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).setText(getResources().getString(R.string.title_generalguideline));
        setSupportActionBar(toolbar);
        // Needs setSupportActionBar first, or getSupportActionBar would have no toolbar to return;
        // the up arrow it shows is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        acceptGuidelineText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(GeneralGuidelineActivity.this, CountryOptionActivity.class);
                // NEW_TASK with CLEAR_TASK starts a fresh task, so back cannot return to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // Called right after startActivity so that the slide replaces the default
                // transition for this launch.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

    }
    @Override
    public final void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the title and guideline strings are resolved through the
        // LocaleHelper context.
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
