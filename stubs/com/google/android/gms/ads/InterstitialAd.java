// Stand-in for the mobile ads SDK, which no registry here serves: an interstitial that never loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        // no ad is ever served here, so none is loaded
    }

    /**
     * Always false here, whereas the SDK returns true once an ad has finished loading.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
