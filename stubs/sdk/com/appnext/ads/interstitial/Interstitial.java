// Stand-in for the Appnext SDK's Interstitial: no real ad; showing opens the plain InterstitialActivity.
package com.appnext.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Interstitial {
    private final Context context;
    private boolean loaded;

    public Interstitial(Context context, String placementId) {
        this.context = context;
    }

    /**
     * Marks the ad ready at once, whereas Appnext's SDK loads it asynchronously over the network
     * and can fail.
     */
    public void loadAd() { loaded = true; }

    public boolean isAdLoaded() { return loaded; }

    public void showAd() {
        if (!loaded) return;
        loaded = false;
        Intent intent = new Intent(context, InterstitialActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
