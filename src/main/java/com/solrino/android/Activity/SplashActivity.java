package com.solrino.android.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.solrino.android.R;

import app.listeners.SplashNavigator;

/**
 * Shows the splash layout, then hands off to SplashNavigator after delayMillis.
 */
public class SplashActivity extends AppCompatActivity {
    public long delayMillis = 500L;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.activity_splash);
        // Posted to the main looper so that navigation runs on the UI thread after 500 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new SplashNavigator(this), delayMillis);
    }


}
