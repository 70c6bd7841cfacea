/*
 * Starts the real activity once against an already running file server and prints the action bar
 * title, the last-update text and the drawer titles, so the whole download path can be checked by
 * eye; it asserts nothing.
 */
package com.brivetra.mob_saudi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs MainActivity under Robolectric, its host here, with both downloads pointed at
 * the server given by -Dserver (python3 -m http.server on stubs/server), and prints what the
 * screen shows once the download is done. Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws InterruptedException {
        String server = System.getProperty("server", "http://127.0.0.1:8000/");
        // commit writes synchronously, so both URLs are in place before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("price_url", server + "prices.json")
                .putString("img_url", server + "img/")
                .commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls for at most 1000 rounds of 10 ms, about ten seconds, idling the main looper each
        // round so posted download results run. The progress dialog closing marks the end.
        for (int i = 0; i < 1000 && activity.progressDialog.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("title: " + activity.getSupportActionBar().getTitle());
        System.out.println("last update: " + ((TextView) activity.findViewById(R.id.tv_lastupdate)).getText());
        Menu menu = activity.navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("brand: " + menu.getItem(i).getTitle());
        }
    }
}
