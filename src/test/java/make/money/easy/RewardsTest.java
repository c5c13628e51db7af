/*
 * Drives the rewards tab, the Rewards redeem screen and the credit-history activity under
 * Robolectric. Each test launches MainActivity through TestHost for its own random user, and seeds
 * or reads that user's points and history over HTTP. texts joins a list's row texts into one
 * string, so a whole list is checked in one assertion. chooseGift turns a tap on a gift card into
 * the Intent that starts Rewards, and tab finds a history page's view by its fragment class.
 * Adapters fill only after the main looper runs, so every step that loads data is followed by
 * TestHost.waitFor.
 */
package make.money.easy;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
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

import make.money.easy.Tabs.Tab_rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15 to 17: the rewards tab, redeeming a reward, the credit history. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    /**
     * The Robolectric application; TestHost.launch writes the test's Android id into its content
     * resolver.
     */
    Application app = RuntimeEnvironment.getApplication();
    /**
     * A random id per test instance, so no test sees points or history that another test wrote.
     */
    String user = "t-" + UUID.randomUUID();

    /**
     * Joins the text of view id from every adapter row, each followed by ';', with '-' for a row
     * lacking that view. For example, a header row plus two titles gives '-;Gift Cards;Cash Out;'.
     * Rows are built fresh with getView(i, null, list), so the string follows the adapter's data
     * rather than what is drawn on screen.
     */
    static String texts(ListView list, int id) {
        String rows = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(id);
            rows += (text == null ? "-" : text.getText()) + ";";
        }
        return rows;
    }

    /** Opens the rewards tab's "Gift Cards" category and taps its item at position. */
    Intent chooseGift(MainActivity activity, int position) {
        // Position 0 is the header row, so position 1 is the Gift Cards category.
        ListView list = (ListView) activity.findViewById(R.id.paypal_listview);
        TestHost.waitFor(() -> list.getAdapter() != null);
        list.performItemClick(null, 1, 1);
        // A price of 500, the $5 card's, shows the category's items have replaced the categories
        // before position is tapped.
        TestHost.waitFor(() -> texts(list, R.id.price_rew).contains("500"));
        list.performItemClick(null, position, position);
        // Null when the tap started nothing, as on the header row.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void categoriesListTheirItemsAndBackReturns() {
        MainActivity activity = TestHost.launch(app, user).get();
        ListView list = (ListView) activity.findViewById(R.id.paypal_listview);
        TestHost.waitFor(() -> list.getAdapter() != null);
        // The leading '-' is the header row, which has no title_rew view.
        assertEquals("-;Gift Cards;Cash Out;", texts(list, R.id.title_rew));

        list.performItemClick(null, 1, 1);
        // Four rows: the header plus three cards.
        TestHost.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("-;$5 Gift Card;$10 Gift Card;$25 Gift Card;", texts(list, R.id.title_rew));
        assertEquals("-;500;1000;2500;", texts(list, R.id.price_rew));
        list.performItemClick(null, 0, 0); // the group's header row is no reward
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The key event reaches the list only while it holds focus.
        list.requestFocus(); // as a tap on the list does
        // Kept so the check after Back can show that no new dialog was opened.
        Object shown = ShadowDialog.getLatestDialog();
        // Back inside a category returns to the category list instead of leaving the screen.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("-;Gift Cards;Cash Out;", texts(list, R.id.title_rew));
        assertEquals(shown, ShadowDialog.getLatestDialog());

        list.performItemClick(null, 1, 1);
        TestHost.waitFor(() -> list.getAdapter().getCount() == 4);
        list.performItemClick(null, 2, 2);
        assertEquals(Rewards.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Position 2 is the $10 card, so its price 1000 is what lands in the static paid_sum.
        assertEquals(1000, Tab_rewards.paid_sum);

        // a category that fails to load leaves the categories listed, and the next tap opens its category
        TestHost.get("http://rewards.example/stand-in/fail?path=/easy_money/gifts/gift-cards.json");
        list.performItemClick(null, 1, 1);
        // Gives the failed load a full second of looper time, so its callback has run before the
        // next tap; waitFor idles the looper in 50 ms steps.
        long failed = System.currentTimeMillis() + 1000;
        TestHost.waitFor(() -> System.currentTimeMillis() > failed);
        // Position 2 here is Cash Out, and its two items prove the categories were still listed
        // after the failure.
        list.performItemClick(null, 2, 2);
        TestHost.waitFor(() -> texts(list, R.id.title_rew).equals("-;$1 Cash;$10 Cash;"));
    }

    @Test
    public void redeemPostsTheRequestDeductsThePriceAndRecordsItPending() throws Exception {
        // Sets the balance to 700 before launch, so redeeming the 500-point card should leave 200.
        TestHost.post("http://backend.example/easy_money/add_new_user.php", "id=" + user + "&money=700&upd=update");
        Rewards rewards = Robolectric.buildActivity(Rewards.class, chooseGift(TestHost.launch(app, user).get(), 1)).setup().get();
        ((EditText) rewards.findViewById(R.id.email_edit)).setText("me@mail.example");
        rewards.findViewById(R.id.radem_btn).performClick();
        // Redeem asks for confirmation first; the request goes out only after btn_yes.
        assertEquals("Are you sure?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mesage_dialog)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Rewards finishes itself after a successful send.
        TestHost.waitFor(rewards::isFinishing);
        TestHost.waitFor(() -> TestHost.points(user) == 200);
        // (?s) lets the match span lines: the card's name must be followed by a Pending status.
        TestHost.waitFor(() -> TestHost.get("http://history-server.example/easy_money/get_user_history.php?id=" + user + "&type=rewards")
                .matches("(?s).*\\$5 Gift Card.*Pending.*"));
        // The email typed on the redeem screen must reach the user's record on the backend.
        assertTrue(TestHost.get("http://api.example/stand-in/user?id=" + user).contains("me@mail.example"));
    }

    @Test
    public void redeemRefusesAnEmptyEmailTooFewPointsAndAFailedSend() throws Exception {
        // 600 points covers the $5 card (500) but not the $10 card (1000).
        TestHost.post("http://backend.example/easy_money/add_new_user.php", "id=" + user + "&money=600&upd=update");
        MainActivity activity = TestHost.launch(app, user).get();
        Rewards rewards = Robolectric.buildActivity(Rewards.class, chooseGift(activity, 1)).setup().get();
        // With the email empty, the button only toasts the instructions; an unchanged latest
        // dialog proves no confirmation opened.
        Object shown = ShadowDialog.getLatestDialog();
        rewards.findViewById(R.id.radem_btn).performClick();
        assertEquals(Tab_rewards.instructions_static, ShadowToast.getTextOfLatestToast());
        assertEquals(shown, ShadowDialog.getLatestDialog());

        EditText email = (EditText) rewards.findViewById(R.id.email_edit);
        // An address without '@' gets past the empty check and the dialog, but the send is refused
        // with a toast and the screen stays open.
        email.setText("no-at-sign");
        rewards.findViewById(R.id.radem_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        TestHost.waitFor(() -> "Error...email not send".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rewards.isFinishing());

        // Position 2 is the $10 card at 1000 points, above the 600 balance.
        Rewards dear = Robolectric.buildActivity(Rewards.class, chooseGift(activity, 2)).setup().get();
        ((EditText) dear.findViewById(R.id.email_edit)).setText("me@mail.example");
        dear.findViewById(R.id.radem_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // The condition holds at once, so this only idles the looper for 100 ms, long enough for
        // the points check to toast.
        TestHost.waitFor(() -> true);
        assertEquals("You don't have sufficient Points. Please complete more offers", ShadowToast.getTextOfLatestToast());
        // The refused redeem leaves the balance untouched.
        assertEquals(600, TestHost.points(user));
    }

    @Test
    public void creditHistoryShowsTotalsStatesAndMovesTheHighlight() throws Exception {
        // One entry per status. Totals expected below: rewards 500, where the Pending 1000 is not
        // counted, and offers 15, where the Rejected 5 is counted.
        String[][] entries = {{"$5 Gift Card", "500", "Paid", "rewards"}, {"$10 Gift Card", "1000", "Pending", "rewards"},
                {"Timer Bonus", "10", "Completed", "offers"}, {"Survey", "5", "Rejected", "offers"}};
        for (String[] e : entries) {
            // The name is form-encoded by hand: '$' becomes %24 and spaces become '+'.
            TestHost.post("http://backend.example/easy_money/set_user_history.php", "id=" + user + "&name=" + e[0].replace("$", "%24").replace(" ", "+")
                    + "&data=" + System.currentTimeMillis() + "&credit=" + e[1] + "&status=" + e[2] + "&type=" + e[3] + "&url=x");
        }
        MainActivity activity = TestHost.launch(app, user).get();
        // The history menu item starts Hystory_of_Credits, and the started Intent is then built
        // into a live activity.
        shadowOf(activity).clickMenuItem(R.id.action_history);
        Hystory_of_Credits history = Robolectric.buildActivity(Hystory_of_Credits.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // After the offers tab is opened, the wait expects three fragments, one per page.
        history.findViewById(R.id.offers_tab).performClick();
        TestHost.waitFor(() -> history.getSupportFragmentManager().getFragments().size() == 3);
        View all = tab(history, 0), rewards = tab(history, 1), offers = tab(history, 2);
        ListView allList = (ListView) all.findViewById(R.id.list_view_tab_all);
        TestHost.waitFor(() -> allList.getAdapter() != null && ((ListView) offers.findViewById(R.id.list_view_tab_offers)).getAdapter() != null
                && ((ListView) rewards.findViewById(R.id.list_view_tab_rewards)).getAdapter() != null);

        assertEquals("Rewards History (500 iPoints)", ((TextView) rewards.findViewById(R.id.tab_name)).getText().toString());
        assertEquals("Offers History (15 iPoints)", ((TextView) offers.findViewById(R.id.tab_name)).getText().toString());
        // The all tab lists entries in the reverse of the order they were posted, and state labels
        // are padded with spaces.
        assertEquals("Rejected;Completed;  Pending  ;   Paid   ;", texts(allList, R.id.state_txt));
        // Expected badge background per row in the same order: rejected, completed
        // (history_item_style), pending, paid.
        int[] badges = {R.drawable.rejected_style, R.drawable.history_item_style, R.drawable.pending_style, R.drawable.paid_style};
        for (int i = 0; i < badges.length; i++) {
            View badge = allList.getAdapter().getView(i, null, allList).findViewById(R.id.state_lin);
            assertEquals(badges[i], shadowOf(badge.getBackground()).getCreatedFromResId());
        }

        // The offers tab tap left the pager on page 2; only the current tab's button carries the
        // highlight, and the others have no background.
        assertEquals(2, history.viewPager.getCurrentItem());
        assertEquals(R.drawable.hystory_buttons_style, shadowOf(history.findViewById(R.id.offers_tab).getBackground()).getCreatedFromResId());
        assertNull(history.findViewById(R.id.all_tab).getBackground());
        // Moving the pager to page 1 moves the highlight to the rewards button.
        history.viewPager.setCurrentItem(1);
        assertEquals(R.drawable.hystory_buttons_style, shadowOf(history.findViewById(R.id.rewards_tab).getBackground()).getCreatedFromResId());
        assertNull(history.findViewById(R.id.offers_tab).getBackground());
    }

    /**
     * Returns the view of page position (0 all, 1 rewards, 2 offers) by matching the fragment's
     * class, not its index in the fragment manager's list.
     */
    static View tab(Hystory_of_Credits history, int position) {
        for (Fragment fragment : history.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == new Class<?>[]{make.money.easy.Tabs_history.Tab_all.class,
                    make.money.easy.Tabs_history.Tab_rewards.class, make.money.easy.Tabs_history.Tab_offers.class}[position]) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }
}
