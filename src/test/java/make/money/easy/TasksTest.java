/*
 * Tests the offers-tab tasks: rewarded videos, rating, the Facebook share and the Google+ share.
 * It uses static helpers imported from BonusTest to create a user, seed history entries at chosen
 * times, launch, and tap a titled row. Limits are tested by seeding history before launch, then
 * checking that the task is refused and that neither points nor history change. watch and rate
 * drive the two tasks that pass through a dialog.
 */
package make.money.easy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static make.money.easy.BonusTest.DAY;
import static make.money.easy.BonusTest.alert;
import static make.money.easy.BonusTest.awaitHistory;
import static make.money.easy.BonusTest.dialog;
import static make.money.easy.BonusTest.history;
import static make.money.easy.BonusTest.launch;
import static make.money.easy.BonusTest.position;
import static make.money.easy.BonusTest.record;
import static make.money.easy.BonusTest.tap;
import static make.money.easy.BonusTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11 (Vungle videos), 12 (Rate), 13 (Facebook) and 14 (Google+), and their limits. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    /**
     * The store link both shares are expected to carry.
     */
    static final String LINK = "https://play.google.com/store/apps/details?id=make.money.easy";

    @Test
    public void watchedVideoCreditsAndRecords() throws Exception {
        String user = user();
        launch(user);
        watch();
        // A watched video is worth 10 points.
        TestHost.waitFor(() -> TestHost.points(user) == 10);
        awaitHistory(user, List.of("Vungle rewarded videos:10"));
    }

    @Test
    public void threeVideosADay() throws Exception {
        String user = user();
        long now = System.currentTimeMillis();
        // Two plays today and two on earlier days; only today's count toward the limit of three,
        // so one more play is allowed.
        record(user, "Vungle rewarded videos", now - 1000);
        record(user, "Vungle rewarded videos", now - 2000);
        record(user, "Vungle rewarded videos", now - DAY);
        record(user, "Vungle rewarded videos", now - 2 * DAY);
        launch(user);
        watch();   // the third today plays
        // Five history entries: the four seeded and this play.
        TestHost.waitFor(() -> TestHost.points(user) == 10 && history(user).size() == 5);
        watch();
        // The fourth play today is refused before any credit or record.
        assertTrue(alert().startsWith("You have reached your daily limit for watching video."));
        assertEquals(10, TestHost.points(user));
        assertEquals(5, history(user).size());
    }

    @Test
    public void highRatingOpensTheMarketAndRemovesTheRow() {
        MainActivity activity = launch(user());
        // Four stars opens the store page; with either rating the row leaves the list.
        rate(4f);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=make.money.easy", market.getDataString());
        assertFalse(MainActivity.isRateAvailable());
        assertEquals(-1, position("Rate Easy Money App"));
    }

    @Test
    public void lowRatingThanksAndRemovesTheRow() {
        MainActivity activity = launch(user());
        rate(3f);
        // Three stars thanks the user instead of opening the store.
        assertEquals("Thank you. We will try our best to improve Easy Money", alert());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(MainActivity.isRateAvailable());
        assertEquals(-1, position("Rate Easy Money App"));
    }

    @Test
    public void facebookShareSharesTheLinkAndCredits() throws Exception {
        String user = user();
        MainActivity activity = launch(user);
        tap("Facebook Task");
        TestHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(LINK, share.getStringExtra(Intent.EXTRA_TEXT));
        // A share credits 5 points.
        TestHost.waitFor(() -> TestHost.points(user) == 5);
        awaitHistory(user, List.of("Facebook Share:5"));
    }

    @Test
    public void googlePlusShareResultCreditsAndRecords() throws Exception {
        String user = user();
        MainActivity activity = launch(user);
        tap("Google+ Task");
        // Google+ is started for a result; its credit follows the RESULT_OK fed back below.
        TestHost.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertTrue(share.intent.getStringExtra(Intent.EXTRA_TEXT).endsWith(LINK));
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, null);
        TestHost.waitFor(() -> TestHost.points(user) == 5);
        awaitHistory(user, List.of("Google plus Share:5"));
    }

    @Test
    public void sharesOncePer168Hours() throws Exception {
        String user = user();
        long now = System.currentTimeMillis();
        // The Facebook share 167 hours ago is still inside the 168-hour window and is refused.
        // Google+ was last shared 169 hours ago, outside the window, so it starts.
        record(user, "Facebook Share", now - 167 * 3600 * 1000L);
        record(user, "Google plus Share", now - 169 * 3600 * 1000L);
        record(user, "Google plus Share", now - 60 * DAY);
        MainActivity activity = launch(user);
        tap("Facebook Task");
        assertEquals("You already have used this option!", alert());
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap("Google+ Task");
        TestHost.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // Still zero: Google+ credits after its result, which this test does not deliver.
        assertEquals(0, TestHost.points(user));
    }

    static void watch() {
        tap("Vungle rewarded videos");
        // Confirms the video dialog with its OK button.
        dialog(R.id.btn_ok).findViewById(R.id.btn_ok).performClick();
    }

    static void rate(float stars) {
        tap("Rate Easy Money App");
        // The stars are set on the dialog's RatingBar before btn_rate submits them.
        Dialog rating = dialog(R.id.ratingBar);
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(stars);
        rating.findViewById(R.id.btn_rate).performClick();
    }
}
