package make.money.easy;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 to 10: the offer walls of the offers tab. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    Application app = RuntimeEnvironment.getApplication();
    String user = "t-" + UUID.randomUUID();

    String opened(MainActivity activity, String row) {
        TestHost.tapOffer(activity, row);
        TestHost.waitFor(() -> true);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void vipOfferwallOpensForTheUser() {
        MainActivity activity = TestHost.launch(app, user).get();
        TestHost.tapOffer(activity, "V.I.P. Offerwall");
        Intent wall = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.adscendmedia.sdk.ui.OffersActivity.class.getName(), wall.getComponent().getClassName());
        assertTrue(wall.getExtras().toString().contains(user));
    }

    @Test
    public void premiumOfferwallOpens() {
        assertEquals(com.supersonic.mediationsdk.sdk.OfferwallActivity.class.getName(), opened(TestHost.launch(app, user).get(), "Premium Offerwall"));
    }

    @Test
    public void appOfTheDayOpens() {
        assertEquals(com.appnext.ads.interstitial.InterstitialActivity.class.getName(), opened(TestHost.launch(app, user).get(), "App of the Day"));
    }

    @Test
    public void aCompletedSurveyCreditsItsPriceAndIsRecorded() throws Exception {
        MainActivity activity = TestHost.launch(app, user).get();
        TestHost.tapOffer(activity, "Quick Surveys");
        TestHost.waitFor(() -> TestHost.get("http://api.example/easy_money/get_user_history.php?id=" + user + "&type=offers").contains("Pollfish offerwall"));
        TestHost.waitFor(() -> TestHost.points(user) == com.pollfish.main.PollFish.SURVEY_PRICE);
    }

    @Test
    public void withoutAUserIdEachSdkWallSaysSo() {
        MainActivity activity = TestHost.launch(app, null).get();
        for (String row : new String[]{"V.I.P. Offerwall", "Premium Offerwall", "Quick Surveys", "App of the Day"}) {
            ShadowDialog.reset();
            TestHost.tapOffer(activity, row);
            TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            assertEquals(row, "No user data!!!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mesage_alert_txt)).getText().toString());
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void newEasyMoneyOffersOpenTheWelnoDexWall() {
        MainActivity activity = TestHost.launch(app, user).get();
        TestHost.tapOffer(activity, "New Easy Money Offers");
        Intent wall = shadowOf(activity).getNextStartedActivity();
        org.welnodex.OffersActivity offers = Robolectric.buildActivity(org.welnodex.OffersActivity.class, wall).setup().get();
        assertEquals("New Easy Money Offerwall", offers.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void easyMoneyOfferwallListsUnpaidAppsAndRecordsATapAsPending() throws Exception {
        TestHost.post("http://backend.example/easy_money/set_user_apps_status.php", "id=" + user + "&app_name=com.example.alpha&status=paided");
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.bravo";
        shadowOf(app.getPackageManager()).installPackage(installed);
        MainActivity activity = TestHost.launch(app, user).get();
        assertEquals(OffertsActivity.class.getName(), opened(activity, "Easy Money Offerwall"));

        OffertsActivity wall = Robolectric.buildActivity(OffertsActivity.class).setup().get();
        ListView list = (ListView) wall.findViewById(R.id.listView);
        TestHost.waitFor(() -> list.getAdapter() != null);
        TestHost.waitFor(() -> TestHost.get("http://server.example/easy_money/get_user_apps.php?id=" + user + "&state=paided").contains("com.example.bravo"));
        String rows = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title_txt)).getText() + ";";
        }
        assertFalse(rows, rows.contains("Alpha Notes"));
        int charlie = rows.startsWith("Charlie") ? 0 : rows.split(";").length - 1;

        list.performItemClick(list.getAdapter().getView(charlie, null, list), charlie, charlie);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dial).performClick();
        assertEquals("market://details?id=com.example.charlie", shadowOf(wall).getNextStartedActivity().getDataString());
        TestHost.waitFor(() -> TestHost.get("http://server.example/easy_money/get_user_apps.php?id=" + user + "&state=pending").contains("com.example.charlie"));
    }
}
