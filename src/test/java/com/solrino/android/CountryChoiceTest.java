/*
 * Robolectric tests for choosing a service or country, run against a local BackendServer whose url
 * is passed to the app through the backend.url system property. The UK bottom sheet must store the
 * chosen service in AppPreferences, clear the photo table and open the examples screen. The
 * country list loads from the backend, filters by search text, and on a tap stores the country's
 * details before opening the camera screen. openCountryList is used by the list tests to wait for
 * the loading dialog to close.
 */
package com.solrino.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendServer;

import com.solrino.android.Activity.CameraScreenActivity;
import com.solrino.android.Activity.CountryOptionActivity;
import com.solrino.android.Activity.GoodBadExampleActivity;
import com.solrino.android.Activity.SelectCountryActivity;

import database.PhotoDatabase;

import helpers.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CountryChoiceTest {
    /**
     * A fresh server is started before each test and stopped after it, so no state carries across
     * tests.
     */
    BackendServer backend;
    AppPreferences prefs;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer(0).start();
        // The app reads the server address from this property, so it must be set before any
        // activity is built.
        System.setProperty("backend.url", backend.url());
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Clearing the property keeps a stale address from leaking into other test classes.
        System.clearProperty("backend.url");
    }

    @Test
    public void eachUkServiceCardStoresItsServiceAndOpensExamples() {
        CountryOptionActivity activity = Robolectric.buildActivity(CountryOptionActivity.class).setup().get();
        // cards[i] and services[i] go together: tapping a card must store the string of the
        // service at the same index.
        int[] cards = {R.id.card_passport, R.id.card_driving_licence, R.id.card_northern_ireland, R.id.card_oyster_card,
                R.id.card_id_photo, R.id.card_blue_badge, R.id.card_private_license};
        int[] services = {R.string.passport, R.string.driving_licence, R.string.northern_ireland, R.string.oyster_card,
                R.string.id_photo, R.string.blue_badge, R.string.private_license};
        for (int i = 0; i < cards.length; i++) {
            // A row is added before each tap so the empty table afterwards shows that choosing a
            // service clears the saved photos.
            activity.databaseHelper.insertUserImage("p" + i + ".jpg", "/tmp/p" + i + ".jpg", "2024-01-05 14:30:00");
            activity.ukOptionLayout.performClick();
            // Pressing the UK option opens the service sheet as the latest dialog.
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());

            sheet.findViewById(cards[i]).performClick();

            assertFalse(sheet.isShowing());
            assertEquals(activity.getString(services[i]), prefs.getString("SELECT_SERVICES_STATUS"));
            assertEquals(0, new PhotoDatabase(activity).getPhotos().getCount());
            assertEquals(GoodBadExampleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void sheetCloseIconOnlyDismisses() {
        CountryOptionActivity activity = Robolectric.buildActivity(CountryOptionActivity.class).setup().get();
        activity.ukOptionLayout.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();

        sheet.findViewById(R.id.img_close).performClick();

        assertFalse(sheet.isShowing());
        // The close icon stores nothing, so the key reads back as an empty string, and no screen
        // is started.
        assertEquals("", prefs.getString("SELECT_SERVICES_STATUS"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void otherCountryStoresSelectionTypeAndOpensCountryList() {
        CountryOptionActivity activity = Robolectric.buildActivity(CountryOptionActivity.class).setup().get();

        activity.otherCountryLayout.performClick();

        // The progress dialog must be closed again before the country list opens.
        assertFalse(activity.progressDialog.isShowing());
        assertEquals("SELECTION_OTHER_COUNTRY", prefs.getString("SELECTION_TYPE"));
        assertEquals(SelectCountryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goodBadExampleAgreeStoresUkAndOpensCamera() {
        GoodBadExampleActivity activity = Robolectric.buildActivity(GoodBadExampleActivity.class).setup().get();

        activity.termsAgreeText.performClick();

        // Agreeing on the examples screen marks the selection as UK and opens the camera screen.
        assertEquals("SELECTION_UK", prefs.getString("SELECTION_TYPE"));
        assertEquals(CameraScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Waits for the backend response: up to 200 rounds of 25 ms, about 5 seconds. Each round idles
     * the main looper so a result posted from another thread is delivered and the loading dialog
     * can close. Fails if the dialog is still showing after that.
     */
    SelectCountryActivity openCountryList() throws InterruptedException {
        SelectCountryActivity activity = Robolectric.buildActivity(SelectCountryActivity.class).setup().get();
        // The loading dialog must be the one shown while the list loads.
        assertSame(activity.loadingDialog, ShadowDialog.getLatestDialog());
        for (int i = 0; i < 200 && activity.loadingDialog.isShowing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(activity.loadingDialog.isShowing());
        return activity;
    }

    static String rowText(SelectCountryActivity activity, int row) {
        // Each row of the list is a TextView, so the row's text is the country name.
        return ((TextView) activity.countryRecyclerView.getChildAt(row)).getText().toString();
    }

    @Test
    public void countryListLoadsFromBackendAndTapStoresCountry() throws Exception {
        SelectCountryActivity activity = openCountryList();
        // The backend returns four countries, with India first.
        assertEquals(4, activity.countryRecyclerView.getAdapter().getItemCount());
        assertEquals("India", rowText(activity, 0));

        // Tapping the second row stores Ireland's name, size, background colour and photo kind,
        // and the passport service.
        activity.countryRecyclerView.getChildAt(1).performClick();

        assertEquals("Ireland", prefs.getString("SELECTION_COUNTRY_NAME"));
        assertEquals("3.5x4.5 cm", prefs.getString("SELECTION_COUNTRY_DIMENSIONS"));
        assertEquals("Light grey", prefs.getString("SELECTION_COUNTRY_BG_COLOR"));
        assertEquals("Passport", prefs.getString("SELECTION_COUNTRY_PHOTO_KIND"));
        assertEquals(activity.getString(R.string.passport), prefs.getString("SELECT_SERVICES_STATUS"));
        assertEquals(CameraScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchFiltersIgnoringCaseAndTapUsesFilteredRow() throws Exception {
        SelectCountryActivity activity = openCountryList();

        // "IA" is matched without regard to case. India and Nigeria contain "ia" and Ireland does
        // not, so two rows remain, with Nigeria second.
        activity.searchEditText.setText("IA");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, activity.countryRecyclerView.getAdapter().getItemCount());
        assertEquals("Nigeria", rowText(activity, 1));
        // The tap uses the position in the filtered list, so row 1 picks Nigeria and not the
        // second country of the full list.
        activity.countryRecyclerView.getChildAt(1).performClick();
        assertEquals("Nigeria", prefs.getString("SELECTION_COUNTRY_NAME"));
        assertEquals("35x45 mm", prefs.getString("SELECTION_COUNTRY_DIMENSIONS"));
        assertEquals("Visa", prefs.getString("SELECTION_COUNTRY_PHOTO_KIND"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraScreenActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheListStaysEmpty() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the list screen shows the no-network toast, never opens the
        // loading dialog, and leaves the list empty.
        shadowOf(manager).setActiveNetworkInfo(null);

        SelectCountryActivity activity = Robolectric.buildActivity(SelectCountryActivity.class).setup().get();

        assertEquals(activity.getString(R.string.nonetwork), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, activity.countryRecyclerView.getAdapter().getItemCount());
    }
}
