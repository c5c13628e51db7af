// Stand-in for AdvertisingIdClient: a random id kept in SharedPreferences "gms_stand_in".
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    private static final String KEY = "advertising_id";

    public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            throw new IOException("Google Play services are missing");
        }
        SharedPreferences prefs = context.getSharedPreferences("gms_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            // A random id per app install, unlike the real one, which Play services provide and
            // share across apps.
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, id).commit();
        }
        return new Info(id);
    }

    public static class Info {
        private final String id;

        Info(String id) { this.id = id; }

        public String getId() { return id; }
    }
}
