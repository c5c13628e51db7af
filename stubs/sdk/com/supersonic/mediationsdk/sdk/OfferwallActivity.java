// Stand-in for the Supersonic SDK's offer wall screen: a plain "Premium Offerwall" text screen.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OfferwallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        String userId = getIntent().getStringExtra("user_id");
        text.setText("Premium Offerwall" + (userId == null ? "" : " " + userId));
        setContentView(text);
    }
}
