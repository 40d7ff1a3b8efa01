package com.solrino.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import database.PhotoDatabase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * What several screen tests share: waiting for work that ends on the main thread, and a stored photo.
 */
final class TestScreens {

    /** Idles the main looper until the activity starts a screen or shows a message (5 s at most). */
    static Intent awaitNextScreen(Activity activity) throws InterruptedException {
        // 200 rounds of 25 ms make the 5 s limit; sleeping lets work on other threads finish and
        // post, and idling then runs it.
        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null when a toast or the time limit ended the wait.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** An empty file in the app's files folder with its row in the photo table. */
    static File addPhoto(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        new FileOutputStream(file).close();
        new PhotoDatabase(RuntimeEnvironment.getApplication()).insertUserImage(name, file.getAbsolutePath(), "2024-01-05 14:30:00");
        return file;
    }
}
