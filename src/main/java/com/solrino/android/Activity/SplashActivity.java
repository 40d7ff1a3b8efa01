/*
 * Shows the splash layout with no title bar, then runs SplashNavigator after delayMillis, 500 ms
 * by default.
 */
package com.solrino.android.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.solrino.android.R;

import app.listeners.SplashNavigator;

public class SplashActivity extends AppCompatActivity {
    public long delayMillis = 500L;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        // The Runnable is posted to the main looper, so SplashNavigator runs on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new SplashNavigator(this), delayMillis);
    }


}
