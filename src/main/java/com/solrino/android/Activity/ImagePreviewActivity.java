/*
 * Previews the photo whose file path is stored in preferences and lets the user discard it or keep
 * it. The photo's database id arrives as the imageId extra. Discarding deletes that row and goes
 * back. Accepting opens the option selection screen on top and leaves this preview in the back
 * stack. Glide loads the image and shows the app icon while loading and on failure.
 */
package com.solrino.android.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import database.PhotoDatabase;

import helpers.ActivityHelper;
import helpers.AppPreferences;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solrino.android.R;

import locale.LocaleHelper;

import java.io.File;

public class ImagePreviewActivity extends AppCompatActivity {


    public ImageView previewImage;
    public TextView cancelButton;
    public TextView acceptButton;
    public AppPreferences prefs;
    public PhotoDatabase photoDatabase;

    /**
     * Stays empty when the intent has no extras; if extras exist without the key, Bundle.getString
     * sets it to null.
     */
    public String imageId = "";


    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagepreview);
        ActivityHelper.init(this);

        prefs = new AppPreferences(this);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            imageId = b.getString("imageId");
        }

        toolbar = findViewById(R.id.toolbar);
        final TextView title = toolbar.findViewById(R.id.txtToolbarTitle);
        title.setText(getResources().getString(R.string.title_preview));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        photoDatabase = new PhotoDatabase(ImagePreviewActivity.this);
        photoDatabase.getPhotos();

        previewImage = findViewById(R.id.imgPreview);
        cancelButton = findViewById(R.id.txtImageCancel);
        acceptButton = findViewById(R.id.txtImageAccept);


        try {
            RequestManager requestManager = Glide.with(ImagePreviewActivity.this);
            // The path comes from the bitmap_image_absolute_path preference, not from the intent,
            // so whichever screen last saved that preference decides which image appears.
            Uri imageUri = Uri.fromFile(new File(prefs.getString("bitmap_image_absolute_path")));

            RequestBuilder<Drawable> requestBuilder = requestManager.load(imageUri);

            // The app icon is both the placeholder and the error image, and DATA caching keeps the
            // unmodified source data on disk rather than resized results.
            RequestOptions placeholder = new RequestOptions().placeholder(R.drawable.ic_app_icon).error(R.drawable.ic_app_icon);
            requestBuilder
                    .apply(placeholder.diskCacheStrategy(DiskCacheStrategy.DATA))
                    .into(previewImage);
        } catch (Exception e) {
            // Any failure while building the request is only logged, and the image view is left as
            // it was.
            e.printStackTrace();
        }

        /* Cancel Preview Image*/
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the row by the id taken from the intent, then returns to the previous
                // screen with the back animation.
                photoDatabase.deletePhoto(imageId);
                onBackPressed();
            }
        });

        /* Accept Preview Image*/
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ImagePreviewActivity.this, OptionSelectionActivity.class);
                // This activity is not finished, so backing out of option selection returns to
                // this preview.
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Applies the helper's locale before onCreate resolves the layout and strings.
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
            // app icon in action bar clicked; go back
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
