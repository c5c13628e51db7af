// Stand-in for the Supersonic SDK's SupersonicFactory: one agent; its offer wall is OfferwallActivity.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class SupersonicFactory {
    private static final Supersonic INSTANCE = new Agent();

    public static Supersonic getInstance() { return INSTANCE; }

    private static class Agent implements Supersonic {
        private WeakReference<Activity> activity;
        private String userId;

        public void initOfferwall(Activity activity, String appKey, String userId) {
            this.activity = new WeakReference<Activity>(activity);
            this.userId = userId;
        }

        public void showOfferwall() {
            Activity a = activity == null ? null : activity.get();
            if (a == null) return;
            // Opens a local text screen; the real SDK loads the offer wall from its servers.
            a.startActivity(new Intent(a, OfferwallActivity.class).putExtra("user_id", userId));
        }
    }
}
