/*
 * Robolectric tests that walk the app's opening screens in order: the splash hands off to the
 * start screen after its delay, and the start button needs camera and storage permissions before
 * it empties the photo table and opens the terms. Agreeing to the terms opens the guidelines, and
 * accepting those opens country selection. Each test builds its activity fresh, drives it through
 * its public fields and clicks, then reads the next started intent from the activity's shadow.
 * Work queued on the main thread runs only when a test idles the main looper.
 */
package com.solrino.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.solrino.android.Activity.CountryOptionActivity;
import com.solrino.android.Activity.GeneralGuidelineActivity;
import com.solrino.android.Activity.LetsStartActivity;
import com.solrino.android.Activity.SplashActivity;
import com.solrino.android.Activity.TermsActivity;

import database.PhotoDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Test
    public void splashOpensStartScreenAfterItsDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The hand-off waits on main-looper time, so right after setup no screen has been started
        // yet.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Advances the paused main looper's clock by the activity's own delay field, so the test
        // keeps working if that value changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(splash.delayMillis));

        assertEquals(LetsStartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startWithPermissionsGrantedClearsPhotosAndOpensTerms() {
        // Both permissions are granted before setup, so the click skips the permission prompt and
        // goes straight to clearing and navigating.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        LetsStartActivity activity = Robolectric.buildActivity(LetsStartActivity.class).setup().get();
        // Seeds one row, so the later count of 0 shows that the click deleted it and the table was
        // not simply empty.
        activity.photoDatabase.insertUserImage("old.jpg", "/tmp/old.jpg", "2024-01-05 14:30:00");

        activity.startButton.performClick();
        // The clearing and the navigation finish only after the queued main-thread work runs.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, new PhotoDatabase(activity).getPhotos().getCount());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TermsActivity.class.getName(), next.getComponent().getClassName());
        // Masks the flags so only these two are compared, and any other flag the activity adds
        // does not fail the test. With both set, the new screen starts a fresh task and the
        // earlier screens are cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void startAsksForMissingPermissionsAndStaysWhenRefused() {
        // No permissions are granted in this test, so the click must ask for them.
        LetsStartActivity activity = Robolectric.buildActivity(LetsStartActivity.class).setup().get();

        activity.startButton.performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both permissions are asked for in one request; the answer below refuses the first and
        // grants the second.
        assertEquals(2, request.requestedPermissions.length);
        // Feeds the user's answer by hand; a single refusal among the two is enough to keep the
        // user on this screen.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the system permission dialog as a started activity with this action,
        // so it is taken off the queue first. The next call then shows that no screen followed the
        // refusal.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void termsAgreeOpensGuidelinesAndUpGoesBack() {
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();
        // The toolbar title must match the string resource, looked up through the title view's id
        // in the activity's layout.
        assertEquals(terms.getString(R.string.title_terms), ((TextView) terms.findViewById(R.id.txtToolbarTitle)).getText().toString());

        terms.agreeText.performClick();
        assertEquals(GeneralGuidelineActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        // Agreeing does not finish the terms screen; only the Up item below does that.
        assertTrue(!terms.isFinishing());

        // Clicks the toolbar's home (Up) item as a menu item, which the activity handles by
        // finishing itself.
        shadowOf(terms).clickMenuItem(android.R.id.home);
        assertTrue(terms.isFinishing());
    }

    @Test
    public void guidelineAcceptOpensCountryOption() {
        GeneralGuidelineActivity guideline = Robolectric.buildActivity(GeneralGuidelineActivity.class).setup().get();

        guideline.acceptGuidelineText.performClick();

        Intent next = shadowOf(guideline).getNextStartedActivity();
        assertEquals(CountryOptionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // Starts country selection with the same intent the guideline screen produced, so any
        // extras it carries reach the new screen.
        CountryOptionActivity countryOption = Robolectric.buildActivity(CountryOptionActivity.class, next).setup().get();
        // Looks for the title inside the activity's toolbar field rather than in the whole window.
        assertEquals(countryOption.getString(R.string.select_country), ((TextView) countryOption.toolbar.findViewById(R.id.txtToolbarTitle)).getText().toString());
    }
}
