/*
 * Lets the user pick a country for a passport photo order. onCreate builds an adapter over
 * arrCountries and, when a network is available, starts CountryFetchTask. That task downloads the
 * country list in the background, adds it to arrCountries, and refreshes the adapter on the main
 * thread. Typing in the search box rebuilds a filtered list and swaps in a new adapter for it.
 * Choosing a country writes its settings to AppPreferences and opens CameraScreenActivity.
 */
package com.solrino.android.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helpers.ActivityHelper;
import helpers.AppPreferences;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.solrino.android.R;

import arc.ArcLoaderConfig;

import dialog.LoadingDialog;

import locale.LocaleHelper;

import com.solrino.android.Model.SelectedCountryModel;

import adapters.CountryAdapter;

import callbacks.FilteredCountryClickListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCountryActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public RecyclerView countryRecyclerView;
    public AppPreferences prefs;
    public EditText searchEditText;
    public CountryAdapter countryAdapter;
    public LoadingDialog loadingDialog;
    /**
     * Filled from the background thread by CountryFetchTask; the first adapter is built over it
     * and refreshed in onPostExecute.
     */
    public ArrayList<SelectedCountryModel> arrCountries = new ArrayList<>();
    /**
     * Rebuilt on every text change with the countries whose name contains the typed text, ignoring
     * case.
     */
    public ArrayList<SelectedCountryModel> filteredCountryLst = new ArrayList<>();



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectcountry);
        ActivityHelper.init(this);
        toolbar = findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).setText(getResources().getString(R.string.select_country));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs=new AppPreferences(this);
        loadingDialog=new LoadingDialog(this);
        // The loader uses the primary color and the loading text. Setting the dialog not
        // cancelable keeps it up until onPostExecute dismisses it.
        ArcLoaderConfig config=new ArcLoaderConfig(this);
        config.colors = new int[]{getResources().getColor(R.color.colorPrimary)};
        config.message = getString(R.string.loading);
        loadingDialog.config=config;
        loadingDialog.setCancelable(false);
        searchEditText=findViewById(R.id.edtSearchCountry);
        countryRecyclerView=findViewById(R.id.rvSelectCountry);
        countryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        countryAdapter=new CountryAdapter(this,arrCountries);
        countryRecyclerView.setAdapter(countryAdapter);

      // Without a network the fetch never starts, so the list stays empty and only the message
      // appears.
      if (prefs.isNetworkAvailable()){
          new CountryFetchTask().execute();
      }else {
          prefs.showMessage(getString(R.string.nonetwork));
      }


        // This listener reads positions from arrCountries, which is the list behind the first
        // adapter. Filtered adapters get FilteredCountryClickListener instead.
        countryAdapter.listener=new CountryAdapter.OnCountryClickListener() {
            @Override
            public final void onCountryClick(int position, int code) {
                SelectedCountryModel country=arrCountries.get(position);
                selectCountry(SelectCountryActivity.this,country);

            }
        };

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // A new list is assigned on each keystroke, so the adapter built on the last
                // keystroke keeps its own list. Empty text matches every country, because every
                // string contains "". For example, typing "IN" becomes "in" and keeps "India" and
                // "Finland".
                filteredCountryLst.clear();
                filteredCountryLst =new ArrayList<>();
                try {
                    for (SelectedCountryModel country : arrCountries) {
                        if (country.getCountry_name().toLowerCase().contains(s.toString().toLowerCase()))
                            filteredCountryLst.add(country);
                    }
                    // A new adapter replaces the previous one on every change, so the click
                    // listener is attached again to each new adapter.
                    countryAdapter = new CountryAdapter(SelectCountryActivity.this, filteredCountryLst);
                    countryRecyclerView.setAdapter(countryAdapter);
                    countryAdapter.listener = new FilteredCountryClickListener(SelectCountryActivity.this);
                }catch (Exception e){
                    e.getMessage();
                }

            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public final void afterTextChanged(Editable s) {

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
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the chosen country, then opens the camera screen without finishing this one, so back
     * returns here. The service status is always the passport string. Dimensions prefer the
     * millimetre value and fall back to the centimetre value only when the mm string is empty. For
     * example, mm "" with cm "3.5x4.5" stores "3.5x4.5". OrderStatusActivity empties these keys
     * again on back.
     */
    public static void selectCountry(SelectCountryActivity countryActivity, SelectedCountryModel country) {
        countryActivity.prefs.putString("SELECT_SERVICES_STATUS",countryActivity.getString(R.string.passport));
        countryActivity.prefs.putString("SELECTION_COUNTRY_NAME",country.getCountry_name());
        if (country.getCountry_dimension_mm().isEmpty()) {
            countryActivity.prefs.putString("SELECTION_COUNTRY_DIMENSIONS", country.getCountry_dimension_cm());
        }else {
            countryActivity.prefs.putString("SELECTION_COUNTRY_DIMENSIONS", country.getCountry_dimension_mm());
        }
        countryActivity.prefs.putString("SELECTION_COUNTRY_BG_COLOR", country.getCountry_bg_color());
        countryActivity.prefs.putString("SELECTION_COUNTRY_PHOTO_KIND", country.getCountry_service_name());
        Intent intent = new Intent(countryActivity, CameraScreenActivity.class);
        countryActivity.startActivity(intent);
        countryActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * The String result is always "", so onPostExecute only closes the loading dialog and
     * refreshes the adapter with whatever was added to arrCountries.
     */
    public final class CountryFetchTask extends AsyncTask<String, String, String> {
        public String result="";

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
         loadingDialog.show();
        }

        @Override
        public final String doInBackground(String... strings) {
            try {
                // Basic credentials are registered for any host, port and realm that asks for
                // them.
                DefaultHttpClient client = new DefaultHttpClient();
                Credentials creds = new UsernamePasswordCredentials("API_USERNAME", "API_PASSWORD");
                client.getCredentialsProvider().setCredentials(AuthScope.ANY, creds);

                // The base address can be set through the backend.url system property, and
                // "orders/getCountries" is appended to it.
                HttpGet httpGet = new HttpGet(System.getProperty("backend.url", "https://shop.example/backend/api/") + "orders/getCountries");
                // The request goes through Firebase Performance's wrapper, so the call is traced.
                HttpResponse response = FirebasePerfHttpClient.execute(client,httpGet);
                BufferedReader br = new BufferedReader(new InputStreamReader((response.getEntity().getContent())));

                String originalInput = "";
                StringBuilder builder = new StringBuilder();
                // Lines are joined without separators, which JSON allows because line breaks
                // between tokens are only whitespace.
                while ((originalInput = br.readLine()) != null) {
                    builder.append(originalInput);
                }
                br.close();
                String responseOutput = builder.toString();
                try {
                    // The expected shape is data.country_list, an array of objects. Every key read
                    // below, including country_id, must be present. A missing key throws
                    // JSONException, which stops parsing and keeps the countries already added.
                    JSONObject jsonObj = new JSONObject(responseOutput);
                    JSONObject objData = jsonObj.getJSONObject("data");
                    JSONArray countryArray = objData.getJSONArray("country_list");
                    for (int i = 0; i < countryArray.length(); i++) {
                        JSONObject countryObj = countryArray.getJSONObject(i);
                        SelectedCountryModel  country = new SelectedCountryModel();
                        countryObj.getString("country_id");
                        country.setCountry_name(countryObj.getString("country_name"));
                        country.setCountry_service_name(countryObj.getString("country_service_name"));
                        country.setCountry_dimension_mm(countryObj.getString("country_dimension_mm"));
                        country.setCountry_dimension_cm(countryObj.getString("country_dimension_cm"));
                        country.setCountry_bg_color(countryObj.getString("country_bg_color"));
                        country.setCountry_flag(countryObj.getString("country_flag"));
                        arrCountries.add(country);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            countryAdapter.notifyDataSetChanged();
        }
    }
}
