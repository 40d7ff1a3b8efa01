/*
 * Shows an example screen with a toolbar and a back arrow. Tapping the agree text records a UK
 * selection type in preferences and moves on to the camera screen. Going back, from either the
 * system button or the toolbar arrow, plays the reverse slide animation.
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
import helpers.AppPreferences;

import com.solrino.android.R;

import locale.LocaleHelper;

public class GoodBadExampleActivity extends AppCompatActivity {

    public AppPreferences preferences;
    public TextView termsAgreeText;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodbadexample);
        ActivityHelper.init(this);
        preferences = new AppPreferences(this);
        termsAgreeText = findViewById(R.id.txtTermsAgree);

        toolbar = findViewById(R.id.toolbar);
        final TextView title = toolbar.findViewById(R.id.txtToolbarTitle);
        title.setText(getResources().getString(R.string.title_goodbadexample));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /* Go next activity */
        termsAgreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With SELECTION_UK rather than SELECTION_OTHER_COUNTRY stored,
                // OptionSelectionActivity shows its UK labels when the service status is passport.
                preferences.putString("SELECTION_TYPE", "SELECTION_UK");
                Intent intent = new Intent(GoodBadExampleActivity.this, CameraScreenActivity.class);
                startActivity(intent);
                // Forward navigation slides in from the right, and onBackPressed uses the mirrored
                // pair.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context here applies the helper's locale before onCreate looks up any
        // resources.
        super.attachBaseContext(LocaleHelper.wrap(newBase));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routes the toolbar up arrow through onBackPressed so it gets the same exit
            // animation.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
