// Stand-in for the AdscendMedia SDK's offer wall activity: shows a plain text screen, no real offers.
package com.adscendmedia.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Hashtable;
import java.util.Map;

public class OffersActivity extends Activity {
    public static final String SUB_ID2 = "sub_id2";

    public static Intent getIntentForOfferWall(Context context, String publisherId, String adwallId,
                                               String subId1, Hashtable<String, String> options) {
        Intent intent = new Intent(context, OffersActivity.class);
        if (options != null) {
            for (Map.Entry<String, String> e : options.entrySet()) intent.putExtra(e.getKey(), e.getValue());
        }
        intent.putExtra("publisher_id", publisherId);
        intent.putExtra("adwall_id", adwallId);
        intent.putExtra("sub_id1", subId1);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // Only sub_id1 is read back here; the publisher and adwall ids load nothing, whereas the
        // AdscendMedia SDK loads offers for them.
        String subId1 = getIntent().getStringExtra("sub_id1");
        text.setText("V.I.P. Offerwall" + (subId1 == null ? "" : " " + subId1));
        setContentView(text);
    }
}
