/*
 * Shows a page in a WebView with device headers on the first request and JavaScript enabled,
 * titled from the launch intent. Two client objects hold a reference to the activity. They set
 * loadFailed and replace the page with a local error page when the main frame fails to load or the
 * page title is the standard 404 title. loadFailed then makes Back close the activity instead of
 * stepping back through history. An optional menu item, and any link whose URL contains "@", open
 * an email chooser.
 */
package org.welnodex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

/**
 * Displays web content in a web view.
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;
    /**
     * Package-private so the nested clients can set it; once true it stays true for the activity's
     * life.
     */
    boolean loadFailed;

    /**
     * feedback decides whether the options menu shows the feedback item.
     */
    public static void launch(Context context, String title, String url, boolean feedback) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_feedback", feedback);
        context.startActivity(intent);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welnodex_web_view);

        String title = getIntent().getStringExtra("extra_title");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }

        webView = (WebView) findViewById(R.id.webview);
        webView.setWebChromeClient(new TitleWebChromeClient(this));
        webView.setWebViewClient(new UrlWebViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);

        // Only this initial request gets the device headers; pages reached by links are loaded by
        // the WebView without them.
        Map<String, String> headers = HeadersInterceptor.deviceHeaders(getApplicationContext());
        webView.loadUrl(getIntent().getStringExtra("extra_url"), headers);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getIntent().getBooleanExtra("extra_feedback", false)) {
            getMenuInflater().inflate(R.menu.web_view, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        int id = item.getItemId();

        if (id == R.id.action_feedback) {
            AppLauncher.sendFeedbackEmail(this, "support@offerwall.example");
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        // A failed load makes Back leave the activity even if the WebView still reports history.
        if (webView.canGoBack() && !loadFailed) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Stops the failing load, replaces it with an inline HTML page built from the
     * error_webview_message string, then clears the back history.
     */
    private static void showErrorPage(WebView webView) {
        webView.stopLoading();

        String errorMessage = webView.getResources().getString(R.string.error_webview_message);
        String errorPage = buildErrorHtml(errorMessage);
        webView.loadData(errorPage, "text/html; charset=utf-8", "UTF-8");
        webView.clearHistory();
    }

    /**
     * The message is inserted as HTML without escaping, so markup in the string resource is
     * rendered.
     */
    private static String buildErrorHtml(String errorMessage) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
                "<html>" +
                "<head>" +
                "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />" +
                "</head>" +
                "<body>" +
                errorMessage +
                "</body>" +
                "</html>";
    }

    private static class UrlWebViewClient extends WebViewClient {

        private WebViewActivity activity;

        UrlWebViewClient(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.logMessage("WebViewActivity", "shouldOverrideUrlLoading: " + url);
            boolean handled;
            // A URL containing "@" anywhere is handed as an address to the email chooser instead
            // of being loaded. Other URLs keep the default result, which lets the WebView load
            // them itself.
            if (url.contains("@") && activity != null) {
                AppLauncher.sendFeedbackEmail(activity, url);
                handled = true;
            } else {
                handled = super.shouldOverrideUrlLoading(view, url);
            }
            return handled;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Logger.logMessage("WebViewActivity", "onReceivedError: " + error.toString());
            // A failed image or script leaves the page as it is; only the page itself is replaced.
            if (!request.isForMainFrame()) {
                return;
            }
            if (activity != null) {
                activity.loadFailed = true;
            }
            showErrorPage(view);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.logMessage("WebViewActivity", "onReceivedError(Deprecated): " + failingUrl);
            if (activity != null) {
                activity.loadFailed = true;
            }
            showErrorPage(view);
        }
    }

    private static class TitleWebChromeClient extends WebChromeClient {

        private WebViewActivity activity;

        TitleWebChromeClient(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A server 404 page is not a load error to the WebView, so the title text is the only
            // signal here; any other title goes to the default handler.
            if (activity != null && title.equals("404 Not Found")) {
                activity.loadFailed = true;
                showErrorPage(view);
            } else {
                super.onReceivedTitle(view, title);
            }
        }
    }

}
