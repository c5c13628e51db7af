/*
 * Shows a static help screen: an action bar with an HTML-styled title and a back logo, and four
 * TextViews filled with fixed HTML that Html.fromHtml turns into styled text. The only interaction
 * is the home button, which onOptionsItemSelected handles by finishing the activity. The options
 * menu comes from menu_credit__history.
 */
package make.money.easy;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Static help screen. Its text is fixed HTML rendered through Html.fromHtml, so entities like
 * &rsquo; and &nbsp; become characters.
 */
public class How_it_work extends Activity  {

    TextView faq;
    TextView earnPointsText;
    TextView redeemRewardText;
    TextView enjoyRewardText;
    /**
     * Spliced into the HTML title markup in onCreate.
     */
    String activ_title="How it works";
    @Override
    protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
        // Enabling home makes the back logo tappable; the tap arrives as android.R.id.home in
        // onOptionsItemSelected.
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setLogo(R.drawable.back);
        getActionBar().setTitle(Html.fromHtml("<h2><span style=\"font-family:comic sans ms,cursive;\"><strong><em>" +activ_title +"</em></strong></span></h2>"));
       // The content view must be set before the findViewById calls below, which look up views in
       // this layout.
       setContentView(R.layout.activity_how_it_work);
        faq=(TextView) findViewById(R.id.faq_txt);
        earnPointsText=(TextView) findViewById(R.id.aaa);
        redeemRewardText=(TextView) findViewById(R.id.bbb);
        enjoyRewardText=(TextView) findViewById(R.id.ccc);

        faq.setText(Html.fromHtml("With Easy Money app you can start earning right away, all you need is your Android device and an active internet connection, and of course it&rsquo;s 100% FREE!<br />\n&nbsp;<br />"));
        earnPointsText.setText(Html.fromHtml("<strong>\u2981&nbsp;&nbsp; &nbsp;Earn Points</strong></p>\n" +
                "\n" +
                "<p style=\"text-align: center;\"><br />\n" +
                "Choose from a variety of offers and complete the ones who like the most. The more offers you complete the more points you&rsquo;ll get and of course it will occur in a bigger reward. Offers are different, from installing apps and games to completing a survey and watching a video. In other words, we pay you for trying new cool stuff and for your time.</p>"));
        redeemRewardText.setText(Html.fromHtml("<p style=\"text-align: center;\">&nbsp;<br />\n" +
                "<strong>\u2981&nbsp;&nbsp; &nbsp;Redeem your reward</strong></p>\n" +
                "\n" +
                "<p style=\"text-align: center;\"><br />\n" +
                "Once you reach enough points for your reward then you can choose to exchange your points for a payment into your PayPal account, an Amazon gift card, Google Play gift card or QiWi payment.</p>"));
       enjoyRewardText.setText(Html.fromHtml("<p style=\"text-align: center;\">&nbsp;<br />\n" +
               "<strong>\u2981&nbsp;&nbsp; &nbsp;Enjoy your reward</strong></p>\n" +
               "\n" +
               "<p style=\"text-align: center;\"><br />\n" +
               "Now all you have to do it to wait 24-48 hours during business days and your gift will hit your account so you could celebrate and enjoy our reward.</p>"));
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Adds nothing and defers entirely to the default behaviour.
        return super.onPrepareOptionsMenu(menu);
    }

    // Create menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Uses the same menu resource as the credit history screen; returning true lets the menu
        // be shown.
        inflater.inflate(R.menu.menu_credit__history, menu);
        return true;
    }

    // Handle which option was tapped
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home closes this screen and returns to whatever activity is below it in the back
            // stack.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
