/*
 * Shows the terms screen with a titled toolbar. Tapping the agree text opens
 * GeneralGuidelineActivity with a slide from the right. Back and the toolbar up arrow both close
 * the screen with the reverse slide. The base context is wrapped by LocaleHelper before creation,
 * so the screen's resources come from the wrapped context.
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

import helpers.ActivityHelper;

import com.solrino.android.R;

import locale.LocaleHelper;

public class TermsActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public TextView agreeText;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        ActivityHelper.init(this);
        agreeText = findViewById(R.id.txtTermsAgree);
        toolbar = findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).setText(getResources().getString(R.string.title_terms));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This screen is not finished here, so back from the guideline screen returns to the
        // terms.
        agreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(TermsActivity.this, GeneralGuidelineActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrap(base));
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so the exit uses the reverse of the enter animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();

        // The up arrow is routed through onBackPressed so it gets the same exit animation.
        if (i == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
