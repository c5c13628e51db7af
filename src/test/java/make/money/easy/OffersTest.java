package make.money.easy;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import make.money.easy.Functions.set_users_apps;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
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

    /** Rules of job 9: when the user's apps or the app list can't be had, the wall stops its progress and says there are no offers. */
    @Test
    public void easyMoneyOfferwallSaysNoOffersWhenARequestFails() {
        TestHost.launch(app, user);
        for (String path : new String[]{"/easy_money/get_user_apps.php", "/easy_money/apps.json"}) {
            TestHost.get("http://server.example/stand-in/fail?path=" + path);
            OffertsActivity wall = Robolectric.buildActivity(OffertsActivity.class).setup().get();
            TestHost.waitFor(() -> !wall.dialogg.styleDialog.isShowing());
            assertEquals(path, View.VISIBLE, wall.findViewById(R.id.no_offers).getVisibility());
        }
    }

    String rows(ListView list) {
        String rows = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title_txt)).getText() + ";";
        }
        return rows;
    }

    @Test
    public void easyMoneyOfferwallListsUnpaidAppsRecordsATapAsPendingAndMarksInstalledAppsPaid() throws Exception {
        TestHost.post("http://backend.example/easy_money/set_user_apps_status.php", "id=" + user + "&app_name=com.example.alpha&status=paided");
        MainActivity activity = TestHost.launch(app, user).get();
        assertEquals(OffertsActivity.class.getName(), opened(activity, "Easy Money Offerwall"));

        OffertsActivity wall = Robolectric.buildActivity(OffertsActivity.class).setup().get();
        ListView list = (ListView) wall.findViewById(R.id.listView);
        TestHost.waitFor(() -> list.getAdapter() != null);
        assertEquals("Bravo Weather;Charlie Puzzles;", rows(list));
        int posted = set_users_apps.finish;
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dial).performClick();
        assertEquals("market://details?id=com.example.charlie", shadowOf(wall).getNextStartedActivity().getDataString());
        TestHost.waitFor(() -> set_users_apps.finish > posted);
        assertTrue(TestHost.get("http://server.example/easy_money/get_user_apps.php?id=" + user + "&state=pending").contains("com.example.charlie"));

        // Charlie is installed now; its "paided" post is held a second, so a wall that reloads before it lands lists Charlie.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.charlie";
        shadowOf(app.getPackageManager()).installPackage(installed);
        List<Runnable> held = new CopyOnWriteArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        OffertsActivity again = Robolectric.buildActivity(OffertsActivity.class).setup().get();
        ListView list2 = (ListView) again.findViewById(R.id.listView);
        long release = System.currentTimeMillis() + 1000;
        TestHost.waitFor(() -> !held.isEmpty() && System.currentTimeMillis() > release);
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        TestHost.waitFor(() -> list2.getAdapter() != null && !again.dialogg.styleDialog.isShowing());
        assertEquals("Bravo Weather;", rows(list2));
        JSONArray apps = new JSONObject(TestHost.get("http://server.example/stand-in/user?id=" + user)).getJSONArray("apps");
        JSONObject charlie = apps.getJSONObject(apps.length() - 1);
        assertEquals("com.example.charlie paided Charlie Puzzles http://api.example/icons/charlie.png",
                charlie.get("app_name") + " " + charlie.get("status") + " " + charlie.get("title") + " " + charlie.get("url"));
    }
}
