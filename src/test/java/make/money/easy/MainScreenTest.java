package make.money.easy;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2 and 18 to 21: the start, the offers list, the static screens, quitting, gifts. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    Application app = RuntimeEnvironment.getApplication();
    String user = "t-" + UUID.randomUUID();

    @Test
    public void startRegistersTheUserAndShowsThePoints() throws Exception {
        MainActivity activity = TestHost.launch(app, user).get();
        assertEquals(0, TestHost.points(user));
        assertEquals(2, activity.viewPager.getAdapter().getCount());

        TestHost.post("http://backend.example/easy_money/add_new_user.php", "id=" + user + "&money=120&upd=update");
        activity = TestHost.launch(app, user).get();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals("120 Points", menu.findItem(R.id.action_points).getTitle().toString());
    }

    @Test
    public void aNewerServerVersionOffersTheDownloadAndCloses() {
        MainActivity activity = TestHost.launch(app, "new-version-user").get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_close).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(MainActivity.app_url_download), download.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offerRowsHaveIconsAndTheNewBadgeOnTheNewOffersRow() {
        MainActivity activity = TestHost.launch(app, user).get();
        ListView list = (ListView) activity.findViewById(R.id.listview_offers);
        View daily = list.getAdapter().getView(0, null, list);
        assertEquals("Check-in Daily Bonus", ((TextView) daily.findViewById(R.id.name_off)).getText().toString());
        assertEquals(R.drawable.daily_bonus, shadowOf(((ImageView) daily.findViewById(R.id.imageView31)).getDrawable()).getCreatedFromResId());
        assertEquals("New Easy Money Offers", badgedRow(list));
        assertTrue(((android.view.ViewGroup) list.getAdapter().getView(4, null, list).findViewById(R.id.container)).getChildAt(0)
                instanceof com.google.android.gms.ads.NativeExpressAdView);
        make.money.easy.Tabs.Tab_offers.handler.sendEmptyMessage(3); // another screen hides the V.I.P. part
        TestHost.waitFor(() -> true);

        // without the Easy Money Offerwall row the badge moves up with the row
        activity = TestHost.launch(app, "classic-user").get();
        list = (ListView) activity.findViewById(R.id.listview_offers);
        assertEquals("New Easy Money Offers", badgedRow(list));
    }

    static String badgedRow(ListView list) {
        String found = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View badge = row.findViewById(R.id.new_offerts);
            if (badge != null && badge.getVisibility() == View.VISIBLE) {
                assertEquals(null, found);
                found = ((TextView) row.findViewById(R.id.name_off)).getText().toString();
            }
        }
        return found;
    }

    @Test
    public void menuOpensHowItWorksAndTheTourAndTheBackLogoClosesThem() {
        MainActivity activity = TestHost.launch(app, user).get();
        shadowOf(activity).clickMenuItem(R.id.action_how);
        Intent how = shadowOf(activity).getNextStartedActivity();
        How_it_work help = Robolectric.buildActivity(How_it_work.class, how).setup().get();
        assertTrue(((TextView) help.findViewById(R.id.faq_txt)).getText().toString().startsWith("With Easy Money app"));
        shadowOf(help).clickMenuItem(android.R.id.home);
        assertTrue(help.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.action_tour);
        Take_a_tour tour = Robolectric.buildActivity(Take_a_tour.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(3, tour.viewPager.getAdapter().getCount());
        tour.findViewById(R.id.tab_trei).performClick();
        TestHost.waitFor(() -> true);
        assertEquals(2, tour.viewPager.getCurrentItem());
        assertEquals(R.drawable.round_position_style_white, shadowOf(tour.findViewById(R.id.tab_trei).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.rounded_circle_ur, shadowOf(tour.findViewById(R.id.tab_unu).getBackground()).getCreatedFromResId());
        tour.findViewById(R.id.close).performClick();
        assertTrue(tour.isFinishing());
        shadowOf(activity).clickMenuItem(R.id.action_history);
        assertEquals(Hystory_of_Credits.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnATabShowsTheAdThenAsksBeforeQuitting() {
        MainActivity activity = TestHost.launch(app, user).get();
        View tab = activity.findViewById(R.id.listview_offers);
        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to quit?", ((TextView) dialog.findViewById(R.id.mesage_dialog)).getText().toString());
        dialog.findViewById(R.id.btn_no).performClick();
        assertTrue(!activity.isFinishing());

        new Action_dialog().message_dialog(activity, "Notice", "Are you sure you want to quit?", "exit");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGiftIsPostedAndTheUserDataReloadedAndMessagesBroadcast() throws Exception {
        MainActivity activity = TestHost.launch(app, user).get();
        MainActivity.user_money = "";
        new Set_user_gift().Set_user_gift(activity, "Welcome gift", "http://api.example/icons/gift.png", "25");
        TestHost.waitFor(() -> !MainActivity.user_money.isEmpty());
        assertTrue(TestHost.get("http://api.example/stand-in/user?id=" + user).contains("Welcome gift"));

        final String[] received = new String[1];
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0] = intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE);
            }
        }, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
        CommonUtilities.displayMessage(activity, "hello");
        TestHost.waitFor(() -> received[0] != null);
        assertEquals("hello", received[0]);
    }
}
