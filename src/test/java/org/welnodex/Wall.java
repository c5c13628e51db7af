package org.welnodex;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import make.money.easy.TestHost;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up for the WelnoDex tests: fresh SDK statics and device, the stand-in's view of a user. */
final class Wall {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clears the SDK's singletons, gives the device a new Android id (and Play services); returns a new user id. */
    static String reset(boolean playServices) throws Exception {
        set(ApiClient.class, null, "instance", null);
        set(PicassoHolder.class, null, "instance", null);
        set(PreferencesHolder.class, PreferencesHolder.getInstance(), "preferences", null);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a-" + UUID.randomUUID());
        if (playServices) {
            install("com.google.android.gms", 0);
        } else {
            shadowOf(app().getPackageManager()).removePackage("com.google.android.gms");
        }
        return "t-" + UUID.randomUUID();
    }

    static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Installs the package on the device, hoursAgo. */
    static void install(String pkg, long hoursAgo) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = seconds(hoursAgo) * 1000;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** What WelnoDex.loadOffers reported to its listener. */
    static class Loaded implements OnOffersLoadListener {
        List<PromoteApp> offers;
        DeviceValidationResult result;
        String message;

        @Override
        public void onOffersLoaded(List<PromoteApp> appList) {
            offers = appList;
        }

        @Override
        public void onOffersFailedToLoad(DeviceValidationResult r, String text) {
            result = r;
            message = text;
        }
    }

    /** WelnoDex.loadOffers as the host app calls it; waits for the listener. */
    static Loaded load(String user) {
        Loaded loaded = new Loaded();
        WelnoDex.loadOffers(app(), new WelnoDex.Params.Builder(user).build(), loaded);
        TestHost.waitFor(() -> loaded.offers != null || loaded.message != null);
        return loaded;
    }

    /** The offer wall opened as the host app opens it, with its first answer shown. */
    static OffersActivity wall(String user) {
        Intent intent = WelnoDex.getOffersIntent(app(), new WelnoDex.Params.Builder(user).setOfferWallTitle("Earn points").build());
        OffersActivity activity = Robolectric.buildActivity(OffersActivity.class, intent).setup().get();
        TestHost.waitFor(() -> activity.adapter.getItemCount() > 0 || activity.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        return activity;
    }

    static List<String> titles(PromoteAppAdapter adapter) {
        return IntStream.range(0, adapter.getItemCount()).mapToObj(i -> adapter.getApp(i).getTitle()).collect(Collectors.toList());
    }

    /** The status the offer-wall stand-in holds for the user's offer, or -1. */
    static int status(String user, String offerId) throws Exception {
        try {
            JSONArray all = new JSONObject(TestHost.get("http://api.example/stand-in/user?id=" + user)).getJSONArray("offers_status");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("id").equals(offerId)) {
                    return all.getJSONObject(i).getInt("status");
                }
            }
        } catch (IllegalStateException unknownUser) {
            // not at the stand-in yet
        }
        return -1;
    }

    /** Posts to the offer-wall stand-in as the user. */
    static void post(String user, String call, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://offers.example/api/live/" + call).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("User-Id", user);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        c.getInputStream().readAllBytes();
    }

    /** Reports the offer installed at the stand-in, hoursAgo. */
    static void track(String user, String offerId, long hoursAgo) throws Exception {
        post(user, "v1/offers/submit/installed", "{\"order_id\":\"" + offerId + "\",\"install_timestamp\":" + seconds(hoursAgo) + "}");
    }

    /** Points the SDK's API client at another server (a closed port makes its calls fail). */
    static void pointApiAt(String baseUrl) throws Exception {
        ApiClient client = ApiClient.getInstance(app());
        set(ApiClient.class, client, "retrofit", client.getRetrofit().newBuilder().baseUrl(baseUrl).build());
    }

    static void breakNetwork() throws Exception {
        pointApiAt("http://127.0.0.1:1/");
    }

    /** The tags of the GCM tasks that started since the last call. */
    static Set<String> ranTasks() {
        Set<String> tags = new TreeSet<>();
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            if (i.hasExtra("tag")) {
                tags.add(i.getStringExtra("tag"));
            }
        }
        return tags;
    }

    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Stores the offer history as the SDK keeps it, from the server's JSON form of each offer. */
    static void storeHistory(String... offers) {
        OffersHistory.saveAll(app(), tracked(offers));
    }

    /** Offers read by the SDK's Gson from the server's JSON form of each. */
    static List<TrackedOffer> tracked(String... offers) {
        String json = "[" + String.join(",", offers) + "]";
        return ApiClient.getInstance(app()).getGson().fromJson(json, new TypeToken<List<TrackedOffer>>() { }.getType());
    }

    static String offer(String id, String pkg, int status, int hoursToKeep, long hoursAgo) {
        return "{\"id\":\"" + id + "\",\"packagename\":\"" + pkg + "\",\"status\":" + status
                + ",\"hours_to_keep\":" + hoursToKeep + ",\"install_timestamp\":" + seconds(hoursAgo) + "}";
    }

    static long seconds(long hoursAgo) {
        return System.currentTimeMillis() / 1000 - hoursAgo * 3600;
    }

    /**
     * Robolectric's Activity.createPendingResult returns null; this one gives a PendingIntent whose
     * send() reaches the activity's onActivityResult with the request code and result code, as on a device.
     */
    @Implements(Activity.class)
    public static class PendingResults extends ShadowActivity {
        @Implementation
        protected PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
            Activity activity = realActivity;
            String action = "test.result." + System.identityHashCode(activity) + "." + requestCode;
            app().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent result) {
                    ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onActivityResult", ClassParameter.from(int.class, requestCode),
                            ClassParameter.from(int.class, getResultCode()), ClassParameter.from(Intent.class, result));
                }
            }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
            return PendingIntent.getBroadcast(activity, requestCode, new Intent(action).setPackage(app().getPackageName()),
                    flags | PendingIntent.FLAG_MUTABLE);
        }
    }
}
