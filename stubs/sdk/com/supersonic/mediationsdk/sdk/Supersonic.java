// Stand-in for the Supersonic SDK's Supersonic agent: only the offer wall calls the app makes.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;

public interface Supersonic {
    void initOfferwall(Activity activity, String appKey, String userId);

    void showOfferwall();
}
