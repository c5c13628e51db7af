package make.money.easy;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 (Check-in Daily Bonus) and 4 (Timer Bonus), and the daily-bonus steps. */
@RunWith(RobolectricTestRunner.class)
public class BonusTest {

    static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void dailyBonusClaimCreditsAndRecords() throws Exception {
        String user = user();
        launch(user);
        tap("Check-in Daily Bonus");
        ListView steps = bonusList("Come back every day for bigger rewards!");
        assertEquals("new locked locked locked locked locked locked", rows(steps));
        claim(steps, 0);
        assertTrue(alert().startsWith("You have received 10 Points!"));
        TestHost.waitFor(() -> TestHost.points(user) == 10);
        awaitHistory(user, List.of("Easy Money Daily Loyalty Bonus:10"));
    }

    /** Rules of jobs 3 and 4: a credit whose post fails says that the points were not updated. */
    @Test
    public void failedCreditPostSaysSo() throws Exception {
        String user = user();
        launch(user);
        tap("Check-in Daily Bonus");
        ListView steps = bonusList("Come back every day for bigger rewards!");
        TestHost.get("http://backend.example/stand-in/fail?path=/easy_money/add_new_user.php");
        claim(steps, 0);
        TestHost.waitFor(() -> "Error...Points not updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, TestHost.points(user));
    }

    @Test
    public void timerBonusCreditsAfterTwoMinutes() throws Exception {
        String user = user();
        launch(user);
        tap("Timer Bonus");
        ListView steps = bonusList("Stay in our app for 2 minutes and get rewarded!");
        claim(steps, 0);
        Dialog timer = dialog(R.id.btn_yes);
        assertEquals("10 Points", ((TextView) timer.findViewById(R.id.bonus_txt)).getText().toString());
        timer.findViewById(R.id.btn_yes).performClick();
        assertTrue(MainActivity.timer_state);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertTrue("not before 2 minutes", MainActivity.timer_state);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(alert().startsWith("You have received 10 Points!"));
        TestHost.waitFor(() -> TestHost.points(user) == 10);
        awaitHistory(user, List.of("Timer Bonus:10"));
    }

    @Test
    public void claimEarlierTodayLeavesNoNewStepAndSaysWhy() throws Exception {
        String user = user();
        record(user, "Easy Money Daily Loyalty Bonus", System.currentTimeMillis() - 1000);
        launch(user);
        tap("Check-in Daily Bonus");
        ListView steps = bonusList("Come back every day for bigger rewards!");
        assertEquals("claimed locked locked locked locked locked locked", rows(steps));
        tapRow(steps, 0);
        assertEquals("You already received this bonus", alert());
        tapRow(steps, 1);
        assertEquals("This bonus is locked. Please visit us tomorrow to get a new free bonus.", alert());
    }

    @Test
    public void pastClaimsLeadToTodaysStepAndClaimItsPoints() throws Exception {
        String user = user();
        long now = System.currentTimeMillis();
        record(user, "Easy Money Daily Loyalty Bonus", now - DAY);
        record(user, "Easy Money Daily Loyalty Bonus", now - 2 * DAY);
        launch(user);
        tap("Check-in Daily Bonus");
        ListView steps = bonusList("Come back every day for bigger rewards!");
        assertEquals("claimed claimed new locked locked locked locked", rows(steps));
        claim(steps, 2);
        assertTrue(alert().startsWith("You have received 30 Points!"));
        TestHost.waitFor(() -> TestHost.points(user) == 30);
    }

    @Test
    public void seventhDay() throws Exception {
        String user = user();
        long now = System.currentTimeMillis();
        for (int day = 1; day <= 6; day++) {
            record(user, "Easy Money Daily Loyalty Bonus", now - day * DAY);
        }
        launch(user);
        tap("Check-in Daily Bonus");
        ListView steps = bonusList("Come back every day for bigger rewards!");
        assertEquals("claimed claimed claimed claimed claimed claimed new", rows(steps));
        assertEquals("100 Points", text(steps.getAdapter().getView(6, null, steps), R.id.points_txt));
        steps.getRootView().findViewById(R.id.ok_btn).performClick();

        record(user, "Easy Money Daily Loyalty Bonus", now - 7 * DAY);
        tap("Check-in Daily Bonus");
        steps = bonusList("Come back every day for bigger rewards!");
        assertEquals("claimed claimed claimed claimed claimed claimed claimed", rows(steps));
        tapRow(steps, 6);
        assertTrue(alert().startsWith("You have already received the maximum number of Daily Bonuses."));
    }

    // ---- what the user does and sees

    static String user() {
        return "t-" + UUID.randomUUID();
    }

    static MainActivity launch(String user) {
        return TestHost.launch(RuntimeEnvironment.getApplication(), user).get();
    }

    static ListView offers() {
        return (ListView) MainActivity.activity_main.findViewById(R.id.listview_offers);
    }

    /** The offers row with that title, or -1. */
    static int position(String title) {
        ListView list = offers();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(text(list.getAdapter().getView(i, null, list), R.id.name_off))) {
                return i;
            }
        }
        return -1;
    }

    static void tap(String title) {
        TestHost.tapOffer(MainActivity.activity_main, title);
    }

    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static String text(View view, int id) {
        TextView text = (TextView) view.findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    /** Waits for the newest dialog to show the view with that id. */
    static Dialog dialog(int id) {
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for an alert_dialog, closes it and returns its message. */
    static String alert() {
        Dialog alert = dialog(R.id.mesage_alert_txt);
        alert.findViewById(R.id.btn_close).performClick();
        return text(alert.getWindow().getDecorView(), R.id.mesage_alert_txt);
    }

    static ListView bonusList(String message) {
        Dialog bonus = dialog(R.id.list_view_bonus_daily);
        assertEquals(message, text(bonus.getWindow().getDecorView(), R.id.mesage_dialog_txt));
        return (ListView) bonus.findViewById(R.id.list_view_bonus_daily);
    }

    /** The steps as the dialog shows them: claimed, new (with its claim button) or locked. */
    static String rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(row.findViewById(R.id.steps_btn) != null ? "new"
                    : text(row, R.id.steps_txt).startsWith("Day") ? "locked" : "claimed");
        }
        return String.join(" ", rows);
    }

    static void claim(ListView list, int position) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.steps_btn).performClick();
    }

    /** Stores a past history entry through the backend's own endpoint. */
    static void record(String user, String name, long time) throws Exception {
        assertEquals(200, TestHost.post("http://backend.example/easy_money/set_user_history.php", "id=" + user
                + "&name=" + name.replace(' ', '+') + "&data=" + time + "&credit=10&status=Completed&type=offers&url=x"));
    }

    static void awaitHistory(String user, List<String> expected) throws Exception {
        TestHost.waitFor(() -> history(user).size() >= expected.size());
        assertEquals(expected, history(user));
    }

    /** The user's offers history, newest first, as name:credit. */
    static List<String> history(String user) throws Exception {
        JSONArray data = new org.json.JSONObject(TestHost.get("http://api.example/easy_money/get_user_history.php?id="
                + user + "&type=offers")).getJSONArray("data_user");
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            entries.add(data.getJSONObject(i).getString("name") + ":" + data.getJSONObject(i).getString("credit"));
        }
        return entries;
    }
}
