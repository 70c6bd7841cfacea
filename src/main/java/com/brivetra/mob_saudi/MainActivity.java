/*
 * Runs the single screen of a phone price list: it loads a JSON price feed, keeps the raw text in
 * default shared preferences under "price2", parses it into the public prices list, and fills the
 * navigation drawer with one entry per run of the same brand. onCreate parses any saved feed
 * first, then starts a refresh through updatePrices, whose PriceDownloadTask fetches on a
 * background thread and hands the text back to the UI thread to save, parse and redraw. The
 * progressDialog is shared between that refresh and a 7-second timeout, and whichever finds it
 * still showing first dismisses it. Choosing a drawer entry stores its title in selectedTitle and
 * swaps in ModelListFragment, while back returns to BrandFragment.
 */
package com.brivetra.mob_saudi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import com.brivetra.mob_saudi.fragments.BrandFragment;
import com.brivetra.mob_saudi.fragments.ModelListFragment;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Parsed feed entries in feed order; null until parsePrices first runs, and replaced by a new
     * list on each parse.
     */
    public ArrayList<PhoneModel> prices;
    /**
     * Loaded once in onCreate and shown from onBackPressed only when isLoaded reports true.
     */
    public InterstitialAd interstitialAd;
    /**
     * Title of the last drawer entry chosen, assigned before ModelListFragment is committed.
     */
    public String selectedTitle = "";
    NavigationView navigationView;
    ProgressDialog progressDialog;
    private SharedPreferences preferences;

    /**
     * Shows a non-cancelable note with a single button; when update_again is true, pressing it
     * starts another refresh with the progress dialog, so a first run without saved prices keeps
     * offering retries.
     */
    private void showMessageDialog(final Context context, String message, final Boolean update_again) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(getString(R.string.note));
        adb.setMessage(message);
        adb.setCancelable(false);
        adb.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (update_again) {
                    updatePrices(true, context);
                }
            }
        });
        AlertDialog ad = adb.create();
        ad.show();
    }

    /**
     * Starts a refresh, or explains why it cannot. With a network the download always starts, and
     * showDialog additionally shows the progress dialog and arms a timeout. Without a network the
     * result depends on saved data: if "price2" is stored the note only informs, and if not, its
     * button retries.
     */
    private void updatePrices(Boolean showDialog, final Context context) {
        if (isNetworkAvailable(context)) {
            if (showDialog) {
                progressDialog.setTitle("Wait ");
                progressDialog.setMessage("updating prices.. ");
                progressDialog.setCancelable(false);
                progressDialog.show();
                // After 7000 ms, a dialog still showing means the download has not delivered; the
                // timeout then dismisses it, and offers a retry only when no feed has ever been
                // saved.
                final Runnable r = new Runnable() {
                    public void run() {
                        if (progressDialog.isShowing()) {
                            Toast.makeText(getApplicationContext(), getString(R.string.check_net), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            // try again if error while opening the app and network was not available
                            if (preferences.getString("price2", null) == null) {
                                showMessageDialog(context, getString(R.string.check_net), true);
                            }
                        }
                    }
                };
                Handler handler = new Handler();
                handler.postDelayed(r, 7000);
            }
            // Runs whether or not the dialog was shown; its execute arguments are not read.
            new PriceDownloadTask().execute();
        } else if (!isNetworkAvailable(context) && preferences.getString("price2", null) != null) {
            showMessageDialog(context, getString(R.string.no_net), false);
        } else if (!isNetworkAvailable(context) && preferences.getString("price2", null) == null) {
            showMessageDialog(context, getString(R.string.no_net), true);
        }
    }

    /**
     * Rebuilds prices from the feed text. The top-level object must hold "date", saved as
     * "date_update", and "array"; if reading either fails, arraySize stays 0 and prices ends
     * empty, though a date read before a failing "array" is still saved. Each entry needs all ten
     * string keys, and an entry missing one is skipped alone, so a feed of 50 entries with one bad
     * entry yields 49 models.
     */
    private void parsePrices(String jsonString) {
        prices = new ArrayList<>();
        JSONArray jsonArray = null;
        int arraySize = 0;
        try {
            JSONObject json = new JSONObject(jsonString);
            // get last update date and save it
            String dateLU = json.getString("date");
            preferences.edit().putString("date_update", dateLU).apply();
            // convert json to a list of PhoneModel objects
            jsonArray = json.getJSONArray("array");
            arraySize = jsonArray.length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < arraySize; i++) {
            try {
                JSONObject model = jsonArray.getJSONObject(i);
                String brand = model.getString("model");
                String model_name = model.getString("name");
                String price = model.getString("price");
                String url = model.getString("url_gsmarena");
                String img_url = model.getString("url_img");
                String infoSize = model.getString("info_size");
                String infoCamera = model.getString("info_camera");
                String infoRam = model.getString("info_ram");
                String infoBattery = model.getString("info_battery");
                String additional = model.getString("additional");
                // The feed's "model" key supplies the brand and "name" the model name.
                PhoneModel priceModel = new PhoneModel(brand, model_name, price, url, img_url, infoSize, infoCamera, infoRam, infoBattery, additional);
                prices.add(priceModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true as soon as one network qualifies. From API 21 any network reported CONNECTED
     * counts; on older versions only connected networks whose type name is WIFI or MOBILE,
     * compared case-insensitively.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = connectivityManager.getAllNetworks();
            NetworkInfo networkInfo;
            for (Network mNetwork : networks) {
                networkInfo = connectivityManager.getNetworkInfo(mNetwork);
                if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {

                    return true;
                }
            }
        } else {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            for (NetworkInfo anInfo : info) {
                if (anInfo.getTypeName().equalsIgnoreCase("WIFI"))
                    if (anInfo.isConnected()) {
                        return true;
                    }
                if (anInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (anInfo.isConnected()) {
                        return true;
                    }
            }
        }
        return false;
    }

    /**
     * Replaces whatever fragment is in content_frame with a new BrandFragment and closes the
     * drawer; used at start, after a refresh and by back.
     */
    private void showDefaultFragment() {
        BrandFragment brandFragment = new BrandFragment();
        FragmentTransaction ft;
        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, brandFragment);
        ft.commit();
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }

    }

    /**
     * Returns early without the view; the listener is attached before the prices check, so the
     * existing entries stay selectable even when prices is empty and the menu is left unchanged.
     */
    private void populateNavigationMenu() {
        if (navigationView == null) {
            return;
        }
        navigationView.setNavigationItemSelectedListener(this);
        //add brands to menu dynamically
        if (prices == null || prices.size() <= 0) {
            return;
        }
        Menu menu = navigationView.getMenu();
        // Clearing first keeps a repeated call, such as after a refresh, from stacking duplicate
        // entries.
        menu.clear();
        String lastBrand = "SyrianO";
        // Adds a brand only when it differs from the previous entry's, so each brand becomes one
        // item only when the feed lists it consecutively: brands A, A, B, A give the items A, B,
        // A.
        for (PhoneModel model : prices) {
            if (!model.getBrand().contains(lastBrand)) {
                menu.add(model.getBrand());
                lastBrand = model.getBrand();
            }
        }
        // add dividers between the menu items
        ((NavigationMenuView) navigationView.getChildAt(0)).addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    /**
     * Item titles are the brand names added by populateNavigationMenu, so selectedTitle holds the
     * chosen brand when the new ModelListFragment is committed. Returning true marks the item as
     * selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        ModelListFragment modelListFragment = new ModelListFragment();
        selectedTitle = item.getTitle().toString();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, modelListFragment);
        ft.commit();
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        return true;
    }

    /**
     * An open drawer is closed first. Otherwise the activity title decides: longer than 8
     * characters, a loaded interstitial is shown in place of leaving, or the normal back runs if
     * none is loaded; 8 characters or fewer, the brand list is shown again. Nothing happens when
     * the layout has no drawer.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                if (getTitle().length() > 8) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        super.onBackPressed();
                    }
                } else {
                    showDefaultFragment();
                }
            }

        }
    }

    /**
     * Order matters here: preferences and progressDialog must exist before parsePrices and
     * updatePrices use them, and prices is parsed before populateNavigationMenu reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        progressDialog = new ProgressDialog(MainActivity.this);
        FloatingActionButton fab = findViewById(R.id.fab);
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View view) {
                                           DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
                                           if (drawerLayout != null) {
                                               if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                                                   drawerLayout.closeDrawer(GravityCompat.START);
                                               } else {
                                                   drawerLayout.openDrawer(GravityCompat.START);
                                               }
                                           }
                                       }
                                   }
            );
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer, and syncState draws that icon
        // for the current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        if (drawer != null) {
            drawer.addDrawerListener(toggle);
        }
        toggle.syncState();
        // show the default fragment
        String savedPrices = preferences.getString("price2", null);
        // A saved feed lets the brand list appear at once, before any network answer.
        if (savedPrices != null) {
            parsePrices(savedPrices);
            showDefaultFragment();

        }

        // refresh prices, showing progress only when no prices have been saved
        if (preferences.getString("price2", "").length() > 100) {
            // Reached when the saved feed exceeds 100 characters, so the refresh runs silently; a
            // shorter or missing feed takes the next branch with the progress dialog and timeout,
            // and a feed of exactly 100 characters matches neither, so no refresh starts.
            updatePrices(false, getApplicationContext());
        } else if (preferences.getString("price2", "").length() < 100) {
            updatePrices(true, getApplicationContext());
        }
        // NavigationDrawer
        navigationView = findViewById(R.id.nav_view);
        populateNavigationMenu();
        // Mobile Ads is initialized before the banner and interstitial requests are built.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/1111111111");
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        if (adView != null) {
            adView.loadAd(adRequest);
        }
        // prepare interstitial Ads
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
        AdRequest interstitialAdRequest = new AdRequest.Builder()
                .build();
        // Loading here lets onBackPressed find the interstitial ready later.
        interstitialAd.loadAd(interstitialAdRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * The store item returns true directly; the other handled items break and still return the
     * superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_update_prices:
                updatePrices(true, getApplicationContext());
                break;
            case R.id.action_google:
                String app_link = getPackageName();
                try {
                    // The market: scheme needs a store app to handle it; without one,
                    // ActivityNotFoundException falls back to the web listing for the same package
                    // name.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_link)));
                }
                return true;
            case R.id.action_privacy:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/mobile_prices_sy_privacy-policy.htm")));
                break;
            case R.id.action_about:
                // The about note never starts a refresh.
                showMessageDialog(this, getString(R.string.about_msg), false);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The execute arguments are ignored; fetchPrices reads the source address from the "price_url"
     * setting.
     */
    class PriceDownloadTask extends AsyncTask<String, Void, String> {
        /**
         * Runs off the UI thread, so only the network read happens here; the result is delivered
         * to onPostExecute on the UI thread.
         */
        @Override
        protected String doInBackground(String... Urls) {
            return fetchPrices(Urls);
        }

        @Override
        protected void onPostExecute(String s) {
            onPricesDownloaded(s);
        }

        /**
         * Returns the body only for HTTP 200, with its lines joined without separators; any other
         * status or any exception gives null, and the connection is disconnected in every case.
         * The address comes from the "price_url" setting, with a built-in default.
         */
        protected String fetchPrices(String... urls) {
            HttpURLConnection priceConnection = null;
            try {
                URL priceUrl = new URL(preferences.getString("price_url", "https://api.mlab.com/api/1/databases/mob_prices/collections/mobs/5c050603fb6fc038cbb1a4a9?apiKey=YOUR_API_KEY"));
                priceConnection = (HttpURLConnection) priceUrl.openConnection();
                if (priceConnection.getResponseCode() == 200) {
                    InputStream priceStream = new BufferedInputStream(priceConnection.getInputStream());
                    BufferedReader priceReader = new BufferedReader(new InputStreamReader(priceStream));
                    StringBuilder priceBuilder = new StringBuilder();
                    // save it as string
                    String line2;
                    while ((line2 = priceReader.readLine()) != null) {
                        // append each line of the response
                        priceBuilder.append(line2);
                    }
                    priceReader.close();
                    return priceBuilder.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (priceConnection != null) {
                    priceConnection.disconnect();
                }
            }
            return null;
        }

        /**
         * A null result only shows a toast, leaving the saved feed and prices unchanged. A
         * non-null result is saved and parsed before any redraw. A showing dialog means a refresh
         * with progress, so the menu and brand list are rebuilt; if the timeout already dismissed
         * it, the quiet branch runs and redraws the brand list only when the current title is
         * contained in app_name.
         */
        protected void onPricesDownloaded(String jsonString) {
            super.onPostExecute(jsonString);
            if (jsonString != null) {
                preferences.edit().putString("price2", jsonString).apply();
                parsePrices(jsonString);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    populateNavigationMenu();
                    showDefaultFragment();
                    Toast.makeText(getApplicationContext(), getString(R.string.done_updated), Toast.LENGTH_SHORT).show();
                } else {
                    if (getString(R.string.app_name).contains(getTitle())) {
                        showDefaultFragment();
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.check_net), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
