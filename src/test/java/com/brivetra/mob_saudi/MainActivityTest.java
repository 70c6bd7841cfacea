/*
 * Drives MainActivity against an in-process HTTP server. The server answers /prices.json with the
 * mutable pricesBody, answers any other path with the matching file under stubs/server, and
 * replies with the mutable status. serve() points both preference URLs at that server before each
 * test, and tests that need a download held back swap the executor for a list they run by hand
 * later. Helpers read the drawer menu, the content fragment, list rows and the latest dialog or
 * toast, and each test then checks what the screen and the saved preferences hold.
 */
package com.brivetra.mob_saudi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetra.mob_saudi.fragments.ModelListFragment;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * What MainActivity does, started as Android starts it, with both downloads served by a local
 * server from stubs/server. Downloads run at once on the calling thread.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Read once at class load from a path relative to the working directory. A missing file
     * becomes an AssertionError in read and fails class setup.
     */
    private static final String SERVED = read("stubs/server/prices.json");
    /** fetchPrices joins the lines without separators. */
    private static final String SAVED = SERVED.replace("\n", "");
    /**
     * Drawer titles expected for the served file, in menu order.
     */
    private static final List<String> SERVED_BRANDS = Arrays.asList("Sony", "HTC", "SAMSUNG", "Apple", "Huawei");

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Paths the server was asked for. It is a concurrent list because the server's threads add to
     * it while the test thread reads and clears it.
     */
    private final List<String> requested = new CopyOnWriteArrayList<>();
    /**
     * Volatile, because tests change the body and the status on the test thread and the server
     * threads read them on the next request.
     */
    private volatile String pricesBody = SERVED;
    private volatile int status = 200;
    private HttpServer server;
    private MainActivity activity;

    @Before
    public void serve() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build the URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requested.add(path);
            // Any path other than /prices.json maps onto the folder, so /img/a.png reads
            // stubs/server/img/a.png.
            byte[] body = path.equals("/prices.json") ? pricesBody.getBytes(StandardCharsets.UTF_8)
                    : Files.readAllBytes(Paths.get("stubs/server" + path));
            // A length of -1 sends no body, so any status other than 200 answers with headers
            // only.
            exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
            if (status == 200) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // commit rather than apply, so both URLs are stored before any test builds the activity.
        // Image names are appended to img_url, as the request for /img/… in the image tests shows.
        preferences.edit().putString("price_url", base + "prices.json").putString("img_url", base + "img/").commit();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stop() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private static String read(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * One array element with a fixed price, links and specs; only brand, name and additional vary.
     * An additional of "null" is passed as quoted text, not as a JSON null.
     */
    private static String entry(String brand, String name, String additional) {
        return "{\"model\": \"" + brand + "\", \"name\": \"" + name + "\", \"price\": \"100 SAR\", \"url_gsmarena\": \"x.php\", "
                + "\"url_img\": \"sony-xperia-1-vi.png\", \"info_size\": \"6 inch\", \"info_camera\": \"12 MP\", "
                + "\"info_ram\": \"4 GB\", \"info_battery\": \"4000 mAh\", \"additional\": \"" + additional + "\"}";
    }

    /**
     * Builds the top-level document: the date, which the screen shows as the last update, and the
     * entries under "array".
     */
    private static String prices(String date, String... entries) {
        return "{\"date\": \"" + date + "\", \"array\": [" + String.join(", ", entries) + "]}";
    }

    private void start() {
        // setup() takes the activity through create, start, resume and visible, so with the inline
        // executor the start-up download has already finished when this returns.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void save(String json) {
        // price2 is the key under which the tests find the downloaded body, so saving here makes
        // the activity start as if an earlier download had happened.
        preferences.edit().putString("price2", json).commit();
    }

    private void goOffline() {
        // With no networks left, the tests expect a no-network note and see no request reach the
        // server.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
    }

    private void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs every task due by then; 0 runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    private List<String> drawerBrands() {
        Menu menu = activity.navigationView.getMenu();
        List<String> brands = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            brands.add(menu.getItem(i).getTitle().toString());
        }
        return brands;
    }

    private boolean showsBrandList() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ModelListFragment;
    }

    /** The drawer slides as it is drawn, and Robolectric draws nothing: one frame at the end. */
    private void settle(DrawerLayout drawer) {
        idle(1000);
        drawer.computeScroll();
        idle(0);
    }

    private void tapLogo(int id) {
        activity.findViewById(id).performClick();
        // One second of looper time lets the delayed work posted by the tap run. After it, the
        // tests expect the logo turned and the brand list shown.
        idle(1000);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recyclerView);
    }

    private View row(int position) {
        // Gives null, and so a NullPointerException, for a position that is not laid out.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String lastUpdate() {
        return ((TextView) activity.findViewById(R.id.tv_lastupdate)).getText().toString();
    }

    private CharSequence latestMessage() {
        // Throws if no alert dialog has been shown yet.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }

    private void pressOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) runs whatever the click posted, such as a retry.
        idle(0);
    }

    @Test
    public void startWithNothingSavedShowsProgressAndDownloads() {
        start();
        assertEquals(app.getString(R.string.app_name), title());
        // With nothing saved, the progress dialog is expected, and the download has already stored
        // the body with its newlines removed.
        assertTrue(ShadowDialog.getShownDialogs().contains(activity.progressDialog));
        assertEquals(SAVED, preferences.getString("price2", null));
    }

    @Test
    public void startWithSavedPricesShowsBrandScreenAndRefreshesQuietly() {
        save(prices("2026-01-01", entry("Sony", "Old", "null"), entry("HTC", "Old2", "null")));
        start();
        // With prices saved, no dialog and no toast appear, yet the start-up download still
        // replaces both the saved body and the shown date.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(SAVED, preferences.getString("price2", null));
        assertEquals("2026-12-01", lastUpdate());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updatePricesFromMenuSavesParsesAndRebuildsDrawer() {
        save(prices("2026-01-01", entry("Nokia", "3310", "null"), entry("Nokia", "1100", "Classic")));
        start();
        // Two entries of one brand give a single drawer title.
        assertEquals(Arrays.asList("Nokia"), drawerBrands());
        shadowOf(activity).clickMenuItem(R.id.action_update_prices);
        idle(0);
        assertEquals(SAVED, preferences.getString("price2", null));
        assertEquals("2026-12-01", preferences.getString("date_update", null));
        // After the menu update, the drawer is rebuilt from the served file and the old title is
        // gone.
        assertEquals(SERVED_BRANDS, drawerBrands());
        assertEquals(app.getString(R.string.done_updated), ShadowToast.getTextOfLatestToast());
        assertEquals("2026-12-01", lastUpdate());
    }

    @Test
    public void failedDownloadKeepsSavedPrices() {
        String saved = prices("2026-01-01", entry("Nokia", "3310", "null"), entry("Nokia", "1100", "Classic"));
        save(saved);
        // A 500 with no body makes the download fail.
        status = 500;
        start();
        shadowOf(activity).clickMenuItem(R.id.action_update_prices);
        idle(0);
        assertEquals(app.getString(R.string.check_net), ShadowToast.getTextOfLatestToast());
        assertEquals(saved, preferences.getString("price2", null));
        // The two saved entries stay parsed in activity.prices after the failure.
        assertEquals(2, activity.prices.size());
    }

    @Test
    public void offlineWithNothingSavedNoteRetries() {
        goOffline();
        start();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_net), latestMessage());
        pressOk();
        // With nothing saved, pressing OK shows a new note rather than the same one, and still no
        // request reached the server.
        assertFalse(first == ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.no_net), latestMessage());
        assertTrue(requested.isEmpty());
    }

    @Test
    public void offlineWithSavedPricesNoteOnlyCloses() {
        save(SERVED);
        goOffline();
        start();
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_net), latestMessage());
        pressOk();
        // With prices saved, OK only closes the note: the same dialog stays the latest, and the
        // drawer comes from the saved body.
        assertFalse(note.isShowing());
        assertSame(note, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(SERVED_BRANDS, drawerBrands());
    }

    @Test
    public void timeoutWithNothingSavedOffersRetryAndLateResultIsQuiet() {
        List<Runnable> downloads = new ArrayList<>();
        // Downloads are queued rather than run, so the one started at launch stays pending.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        start();
        assertTrue(activity.progressDialog.isShowing());
        // 7000 ms of looper time is taken as past the activity's download timeout.
        idle(7000);
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(app.getString(R.string.check_net), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.check_net), latestMessage());
        // Cleared so that the assertion below sees only toasts from the late result.
        ShadowToast.reset();
        // Running the queued download late still saves the body but shows no toast.
        downloads.get(0).run();
        idle(0);
        assertEquals(SAVED, preferences.getString("price2", null));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timeoutWithSavedPricesOnlyToasts() {
        save(SERVED);
        start();
        // Set after start, so the start-up download has already run inline and only the menu
        // update is swallowed and never completes.
        ShadowPausedAsyncTask.overrideExecutor(runnable -> { });
        shadowOf(activity).clickMenuItem(R.id.action_update_prices);
        idle(7000);
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(app.getString(R.string.check_net), ShadowToast.getTextOfLatestToast());
        // A progress dialog is an AlertDialog, so its still being the latest one means this
        // timeout shows only the toast and no message dialog.
        assertSame(activity.progressDialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void brandScreenShowsDateAndLogoOpensBrandList() {
        start();
        assertEquals("2026-12-01", lastUpdate());
        // All six logos are shown, even though the served file gives five drawer titles.
        for (int id : new int[]{R.id.img_sony, R.id.img_htc, R.id.img_sansung, R.id.img_lenovo, R.id.img_apple, R.id.img_huawei}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        View logo = activity.findViewById(R.id.img_apple);
        tapLogo(R.id.img_apple);
        // After the one second that tapLogo waits, the logo's rotation is 1000.
        assertEquals(1000f, logo.getRotation(), 0f);
        assertTrue(showsBrandList());
        assertEquals("Apple", title());
        assertEquals(2, list().getAdapter().getItemCount());
    }

    @Test
    public void drawerListsBrandsAndOpensOne() {
        start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The button toggles the drawer: the first tap opens it and the second closes it.
        activity.findViewById(R.id.fab).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        activity.findViewById(R.id.fab).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(SERVED_BRANDS, drawerBrands());
        MenuBuilder menu = (MenuBuilder) ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Item 1 is the second drawer title, and performing it opens that brand's list.
        menu.performItemAction(menu.getItem(1), 0);
        idle(0);
        assertEquals("HTC", title());
        assertTrue(showsBrandList());
        assertEquals("U23 Pro", text(row(0), R.id.row_name));
    }

    @Test
    public void drawerBrandRuleAndCaseSensitiveListAndAdditionalLine() {
        // Five entries that show which brands reach the drawer and the list. The drawer is
        // expected to show three titles, keeping their case, with one title appearing twice and
        // two entries giving none.
        pricesBody = prices("2026-12-02", entry("SyrianOne", "S1", "Top"), entry("Sony", "A", "Dual SIM"),
                entry("Sony Ericsson", "B", "NEW"), entry("SONY", "C", "Top"), entry("Sony", "D", "x"));
        start();
        assertEquals(Arrays.asList("Sony", "SONY", "Sony"), drawerBrands());
        tapLogo(R.id.img_sony);
        // Tapping the logo lists A, B and D: the upper-case entry is left out, while the entry
        // whose brand only begins with the logo's text is kept.
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals(Arrays.asList("A", "B", "D"), Arrays.asList(text(row(0), R.id.row_name),
                text(row(1), R.id.row_name), text(row(2), R.id.row_name)));
        // All three rows have an additional text, so whether the line shows depends on the text
        // itself, not on its presence.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.row_additional).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.row_additional).getVisibility());
        assertEquals(View.GONE, row(2).findViewById(R.id.row_additional).getVisibility());
    }

    @Test
    public void parsePricesDropsBadEntriesAloneAndSavesDateWithoutArray() {
        // The middle entry lacks most keys. Only that entry is dropped, so B moves to index 1.
        pricesBody = prices("2026-12-03", entry("Sony", "A", "null"),
                "{\"model\": \"Sony\", \"name\": \"no price\"}", entry("HTC", "B", "null"));
        start();
        assertEquals(2, activity.prices.size());
        assertEquals("B", activity.prices.get(1).getName());
        // A date without an array still saves the date and empties the list, replacing the old
        // entries.
        pricesBody = "{\"date\": \"2026-12-04\"}";
        shadowOf(activity).clickMenuItem(R.id.action_update_prices);
        idle(0);
        assertEquals("2026-12-04", preferences.getString("date_update", null));
        assertTrue(activity.prices.isEmpty());
        // Unparsable text leaves no entries, yet the raw body is still saved under price2 as
        // received.
        pricesBody = "not json";
        shadowOf(activity).clickMenuItem(R.id.action_update_prices);
        idle(0);
        assertTrue(activity.prices.isEmpty());
        assertEquals("not json", preferences.getString("price2", null));
    }

    @Test
    public void modelListShowsNamePriceAndAdditional() {
        start();
        tapLogo(R.id.img_sony);
        assertEquals("Sony", title());
        View first = row(0);
        assertEquals("Xperia 10 VI", text(first, R.id.row_name));
        assertEquals("1,399 SAR", text(first, R.id.row_price));
        assertEquals("Dual SIM", text(first, R.id.row_additional));
        View second = row(1);
        assertEquals(View.GONE, second.findViewById(R.id.row_additional).getVisibility());
        // Rebinding the second row's view to position 0 must make the line visible again, so
        // binding has to set visibility both ways for reused views.
        list().getAdapter().bindViewHolder(list().getChildViewHolder(second), 0);
        assertEquals(View.VISIBLE, second.findViewById(R.id.row_additional).getVisibility());
    }

    @Test
    public void rowImageIsDownloadedSavedAndShown() {
        start();
        tapLogo(R.id.img_htc);
        ImageView image = row(0).findViewById(R.id.row_imageview);
        // The image name is appended to img_url, and the copy is saved in app files with an
        // upper-case extension.
        assertTrue(requested.contains("/img/htc-u23-pro.png"));
        assertTrue(app.getFileStreamPath("htc-u23-pro.PNG").length() > 10);
        assertNotNull(image.getDrawable());
    }

    @Test
    public void reboundRowShowsOnlyItsOwnImage() {
        start();
        List<Runnable> downloads = new ArrayList<>();
        // Set after start, so the first downloads queued here are the row images.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        tapLogo(R.id.img_sony);
        View first = row(0);
        ImageView image = first.findViewById(R.id.row_imageview);
        // Reuses the first row's view for position 1 before its image arrives.
        list().getAdapter().bindViewHolder(list().getChildViewHolder(first), 1);
        // The first row's download finishes late, but the view now belongs to position 1, so it
        // must not show that image.
        downloads.get(0).run();
        idle(0);
        assertNull(image.getDrawable());
        // Index 2 is taken as the download started by the rebinding, after one download each for
        // the two rows bound first.
        downloads.get(2).run();
        idle(0);
        assertNotNull(image.getDrawable());
        // Download 0 still saved its file. Deleting it makes rebinding to position 0 queue a new
        // download, and the image from position 1 must be cleared in the meantime.
        assertTrue(app.getFileStreamPath("sony-xperia-10-vi.PNG").delete());
        list().getAdapter().bindViewHolder(list().getChildViewHolder(first), 0);
        assertNull(image.getDrawable());
    }

    @Test
    public void rowImageFromCacheOrLeftAsIsOffline() {
        start();
        tapLogo(R.id.img_htc);
        requested.clear();
        // Back leaves the list, so the next tap builds it again.
        activity.onBackPressed();
        idle(0);
        tapLogo(R.id.img_htc);
        assertNotNull(((ImageView) row(0).findViewById(R.id.row_imageview)).getDrawable());
        // On the second opening, the image comes from the saved file without any request.
        assertTrue(requested.isEmpty());
        File cached = app.getFileStreamPath("htc-u23-pro.PNG");
        assertTrue(cached.delete());
        goOffline();
        activity.onBackPressed();
        idle(0);
        tapLogo(R.id.img_htc);
        // Offline and with no saved file, the row shows no image, makes no request and does not
        // recreate the file.
        assertNull(((ImageView) row(0).findViewById(R.id.row_imageview)).getDrawable());
        assertTrue(requested.isEmpty());
        assertFalse(cached.exists());
    }

    @Test
    public void rowTapShowsDetailsAndOpensSpecsPage() {
        start();
        tapLogo(R.id.img_sansung);
        row(1).performClick();
        View details = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("Galaxy A55", text(details, R.id.tvinfo_name));
        assertEquals("6.6 inch", text(details, R.id.textView_info_size));
        assertEquals("50 MP", text(details, R.id.textView_info_camera));
        assertEquals("8 GB", text(details, R.id.textView_info_ram));
        assertEquals("5000 mAh", text(details, R.id.textView_info_battery));
        details.findViewById(R.id.btninfo_size).performClick();
        // The button opens the entry's specs link as a view intent.
        assertEquals(Uri.parse("https://www.gsmarena.com/samsung_galaxy_a55.php"),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void menuLinksOpenStorePrivacyAndAbout() {
        start();
        shadowOf(activity).clickMenuItem(R.id.action_google);
        assertEquals(Uri.parse("market://details?id=com.brivetra.mob_saudi"), shadowOf(activity).getNextStartedActivity().getData());
        shadowOf(activity).clickMenuItem(R.id.action_privacy);
        assertEquals("https", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        shadowOf(activity).clickMenuItem(R.id.action_about);
        assertEquals(app.getString(R.string.about_msg), latestMessage());
    }

    @Test
    public void rateFallsBackToWebStoreWhenNothingHandlesStoreLink() {
        start();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.brivetra.mob_saudi"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // checkActivities(true) makes starting an intent that nothing resolves throw. Only the web
        // link resolves, so the store link fails and the activity is expected to fall back to the
        // web link.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_google);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void backClosesDrawerThenLeavesListThenClosesApp() {
        start();
        tapLogo(R.id.img_huawei);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        settle(drawer);
        // Back first closes the open drawer, then leaves the brand list, and only the third press
        // finishes the activity.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertTrue(showsBrandList());
        activity.onBackPressed();
        idle(0);
        assertFalse(showsBrandList());
        assertEquals(app.getString(R.string.app_name), title());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerAndInterstitialArePrepared() {
        start();
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        // The interstitial object exists even though nothing here ever loads an ad into it.
        assertNotNull(activity.interstitialAd);
    }
}
