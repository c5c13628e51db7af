// Stand-in for the Mobile Ads SDK's NativeExpressAdView: an empty View; loading just succeeds.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class NativeExpressAdView extends View {
    private AdSize adSize;
    private AdListener listener;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }
    public AdSize getAdSize() { return adSize; }
    public void setAdUnitId(String adUnitId) {}
    public void setAdListener(AdListener listener) { this.listener = listener; }

    /**
     * Reports success at once, on the caller's thread; the real view loads asynchronously and may
     * fail.
     */
    public void loadAd(AdRequest request) {
        if (listener != null) listener.onAdLoaded();
    }
}
