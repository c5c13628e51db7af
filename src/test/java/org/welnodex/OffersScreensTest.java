package org.welnodex;

import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import make.money.easy.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 25-26: the offers status screen and the FAQ / Privacy pages, from the offer wall's menu. */
@RunWith(RobolectricTestRunner.class)
public class OffersScreensTest {

    private String user;
    /**
     * Opened lazily by menu and reused by later menu calls in the same test; JUnit makes a new
     * test instance per test, so each test starts with it null.
     */
    private OffersActivity wall;

    @Before
    public void setUp() throws Exception {
        user = Wall.reset(true);
    }

    /** Opens the offer wall's menu item and returns the screen it starts. */
    private Intent menu(int item) {
        if (wall == null) {
            wall = Wall.wall(user);
        }
        RoboMenu menu = new RoboMenu(wall);
        wall.onCreateOptionsMenu(menu);
        // The selection must report itself handled, and the activity it starts is read back from
        // the shadow rather than launched.
        assertTrue(wall.onOptionsItemSelected(menu.findItem(item)));
        return shadowOf(wall).getNextStartedActivity();
    }

    private WebViewActivity page(int item) {
        // setup runs the activity through create and resume, so the page's first load has already
        // been requested when this returns.
        return Robolectric.buildActivity(WebViewActivity.class, menu(item)).setup().get();
    }

    private static ShadowWebView web(WebViewActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    /** A WebView request for the page itself or for one of its parts. */
    private static WebResourceRequest request(boolean mainFrame) {
        // Only isForMainFrame gets a real answer; every other method of the proxy returns null.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("isForMainFrame") ? mainFrame : null);
    }

    /** Job 25. */
    @Test
    public void offersStatusShowsTheEmptyStateAtOnceElseTheStandInsStatuses() throws Exception {
        Intent status = menu(R.id.action_offers_status);
        // Port 0 picks a free loopback port; nothing accepts on it, so the SDK's request gets no
        // reply while the socket is open, and the empty state must appear without waiting for one.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Wall.pointApiAt("http://127.0.0.1:" + silent.getLocalPort() + "/");
            OffersStatusActivity empty = Robolectric.buildActivity(OffersStatusActivity.class, status).setup().get();
            assertEquals(View.VISIBLE, empty.findViewById(R.id.message).getVisibility());
            assertEquals(View.GONE, empty.findViewById(R.id.progressBar).getVisibility());
        }
        // Dropping the singleton makes the next ApiClient.getInstance build a fresh client instead
        // of reusing the one aimed at the closed port.
        Wall.set(ApiClient.class, null, "instance", null);

        Wall.track(user, "o-101", 0);
        Wall.track(user, "o-103", 0);
        Wall.track(user, "o-102", 0);
        Wall.post(user, "v1/offers/submit/completed", "{\"pending_apps\":[{\"id\":\"o-103\",\"status\":1},{\"id\":\"o-102\",\"status\":2}]}");
        Wall.load(user);
        OffersStatusActivity activity = Robolectric.buildActivity(OffersStatusActivity.class, status).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The status list fills asynchronously, so the main looper is run until the adapter has
        // rows.
        TestHost.waitFor(() -> list.getAdapter().getItemCount() > 0);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is bound to a new holder and read directly, so the check does not
            // depend on the RecyclerView laying out children.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(((TextView) holder.itemView.findViewById(R.id.txt_title)).getText() + " "
                    + ((TextView) holder.itemView.findViewById(R.id.txt_status)).getText());
        }
        assertEquals(Arrays.asList("Delta Reader Pending", "Foxtrot Tasks Completed", "Echo Music Canceled"), rows);

        // A row shown again for an offer without a description drops the previous offer's text.
        RecyclerView.ViewHolder reused = list.getAdapter().createViewHolder(list, 0);
        // The holder shows another offer first, so the rebind below has earlier text to clear.
        list.getAdapter().bindViewHolder(reused, 0);
        ((StartedOffersAdapter) list.getAdapter()).replaceItems(Wall.tracked(Wall.offer("o-105", "com.example.india", 0, 1, 0)));
        // o-105's JSON has no description field, so this rebind must empty txt_actions rather than
        // keep the earlier row's text.
        list.getAdapter().bindViewHolder(reused, 0);
        assertEquals("", ((TextView) reused.itemView.findViewById(R.id.txt_actions)).getText().toString());
    }

    /** Job 26. */
    @Test
    public void faqAndPrivacyLoadWithTheDeviceHeadersAndMailLinksOpenAChooser() {
        // page opens the wall first when no earlier menu call did.
        WebViewActivity faq = page(R.id.action_faq);
        assertEquals("http://offerwall.example/faq.php", web(faq).getLastLoadedUrl());
        Map<String, String> headers = web(faq).getLastAdditionalHttpHeaders();
        // Both headers travel with the FAQ load: the user id the wall was opened with and the
        // Android id Wall.reset put on the device.
        assertEquals(user, headers.get("User-Id"));
        assertEquals(Settings.Secure.getString(Wall.app().getContentResolver(), Settings.Secure.ANDROID_ID), headers.get("Android-Id"));

        RoboMenu faqMenu = new RoboMenu(faq);
        faq.onCreateOptionsMenu(faqMenu);
        assertTrue(faq.onOptionsItemSelected(faqMenu.findItem(R.id.action_feedback)));
        Intent chooser = shadowOf(faq).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent in EXTRA_INTENT, so the address is read from the inner
        // intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals("support@offerwall.example", mail.getData().getSchemeSpecificPart());

        WebView view = faq.findViewById(R.id.webview);
        // true means the activity handles the mailto link itself, here by starting another
        // chooser, instead of letting the WebView navigate.
        assertTrue(web(faq).getWebViewClient().shouldOverrideUrlLoading(view, "mailto:help@offerwall.example"));
        mail = shadowOf(faq).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getData().getSchemeSpecificPart().endsWith("help@offerwall.example"));
        // An http link returns false, so the WebView loads it in place.
        assertFalse(web(faq).getWebViewClient().shouldOverrideUrlLoading(view, "http://offerwall.example/privacy.php"));

        WebViewActivity privacy = page(R.id.action_privacy);
        assertEquals("http://offerwall.example/privacy.php", web(privacy).getLastLoadedUrl());
        RoboMenu privacyMenu = new RoboMenu(privacy);
        privacy.onCreateOptionsMenu(privacyMenu);
        // The mail action exists only on the FAQ page; Privacy's menu has no feedback item.
        assertNull(privacyMenu.findItem(R.id.action_feedback));
    }

    /** Rules of job 26: back walks the history until a load error; an error or a 404 title shows the error page. */
    @Test
    public void loadErrorOr404TitleShowsTheErrorPageAndBackThenLeaves() {
        String errorMessage = Wall.app().getString(R.string.error_webview_message);
        WebViewActivity failing = page(R.id.action_faq);
        WebView view = failing.findViewById(R.id.webview);
        // Gives the page history so that back has somewhere to go.
        web(failing).setCanGoBack(true);
        // An ordinary title loads no error page.
        web(failing).getWebChromeClient().onReceivedTitle(view, "FAQ");
        assertNull(web(failing).getLastLoadData());
        // With history and no failure, back goes back one page instead of closing.
        failing.onBackPressed();
        assertEquals(1, web(failing).getGoBackInvocations());
        assertFalse(failing.isFinishing());

        WebResourceError lookup = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return android.webkit.WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        // An error for a subresource is ignored: nothing is loaded and loadFailed stays false.
        web(failing).getWebViewClient().onReceivedError(view, request(false), lookup);
        assertNull(web(failing).getLastLoadData());
        assertFalse(failing.loadFailed);
        // The same error on the main frame replaces the page with HTML containing the error
        // message.
        web(failing).getWebViewClient().onReceivedError(view, request(true), lookup);
        assertTrue(web(failing).getLastLoadData().data.contains(errorMessage));
        // After a failure back no longer walks history even though setCanGoBack is still true:
        // goBack stays at one call and the activity finishes.
        failing.onBackPressed();
        assertEquals(1, web(failing).getGoBackInvocations());
        assertTrue(failing.isFinishing());

        WebViewActivity missing = page(R.id.action_privacy);
        // A "404 Not Found" title counts as a failed load without any onReceivedError call.
        web(missing).getWebChromeClient().onReceivedTitle(missing.findViewById(R.id.webview), "404 Not Found");
        assertNotNull(web(missing).getLastLoadData());
        assertTrue(web(missing).getLastLoadData().data.contains(errorMessage));
        assertTrue(missing.loadFailed);
    }
}
