// Stand-in for the mobile ads SDK, which no registry here serves: a banner that never gets an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the request, whereas the ads SDK would fetch a banner and show it in this view.
     */
    public void loadAd(AdRequest adRequest) {
        // no ad is ever served here
    }
}
