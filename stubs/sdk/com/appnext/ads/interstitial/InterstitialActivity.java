// Stand-in for the Appnext SDK's interstitial screen: a plain "App of the Day" text screen.
package com.appnext.ads.interstitial;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class InterstitialActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("App of the Day");
        setContentView(text);
    }
}
