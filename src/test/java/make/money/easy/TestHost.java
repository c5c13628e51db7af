package make.money.easy;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host for tests and the README's start: Robolectric's Application, the backend
 * stand-in's process, and waiting for what the app loads over HTTP.
 */
public class TestHost extends Application {

    static Process backend;

    @Override
    public void onCreate() {
        super.onCreate();
        startBackend();
        // Retrofit picks its platform from java.vm.name: "Dalvik" makes it deliver callbacks on
        // the main looper, as on a phone. OkHttp's own platform is created first, on the JVM's.
        okhttp3.internal.platform.Platform.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Starts stubs/backend in its own JVM unless it already listens on port 80. */
    static synchronized void startBackend() {
        if (backend != null || listening()) {
            return;
        }
        try {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            backend = new ProcessBuilder(java, "-Djdk.net.hosts.file=stubs/backend/hosts", "stubs/backend/BackendStandIn.java")
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(backend.getInputStream()));
            String line;
            while ((line = out.readLine()) != null && !line.contains("backend stand-in ready")) {
                System.out.println(line);
            }
            new Thread(() -> { try { while (out.readLine() != null) { } } catch (Exception e) { } }).start();
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", 80)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper, with the clock, until the condition holds (15 s at most). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Starts the app as a user does, on a device whose Android id is userId. */
    public static ActivityController<MainActivity> launch(Application app, String userId) {
        MainActivity.user_money = "";
        MainActivity.old_offerwall = false;
        MainActivity.index_o = 1;
        MainActivity.new_app_version = 0;
        MainActivity.timer_state = false;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, userId);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !MainActivity.user_money.isEmpty() || userId == null);
        return controller;
    }

    /** Taps the offers-tab row with this title, as a user does. */
    public static void tapOffer(MainActivity activity, String title) {
        android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.listview_offers);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.name_off);
            if (name != null && name.getText().toString().equals(title)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Reads a page of the backend stand-in, as the app's servers answer it. */
    public static String get(String url) {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's points as the backend stand-in keeps them. */
    public static int points(String userId) throws Exception {
        String body = get("http://api.example/easy_money/get_user_money.php?id=" + URLEncoder.encode(userId, "UTF-8"));
        return Integer.parseInt(new org.json.JSONObject(body).getJSONArray("data_user").getJSONObject(0).getString("money"));
    }

    /** Posts a form to the backend stand-in and returns the HTTP status. */
    public static int post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        return connection.getResponseCode();
    }
}
