/*
 * Launches the app for the user named by the user system property, or demo-user, and waits for the
 * rewards list to load. It then prints the options menu's points title and every row of the offers
 * and rewards lists. print rebuilds each row from its adapter. texts walks the row's view tree
 * depth first, collecting the text of each visible TextView followed by ' | ', and appends '[new]
 * ' after a visible new_offerts view.
 */
package make.money.easy;

import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/**
 * The README's start: launches MainActivity under Robolectric, against the backend stand-in,
 * and prints what the main screen shows once the data has arrived.
 * mvn test -Dtest=StartExample [-Duser=ANDROID_ID]
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        MainActivity activity = TestHost.launch(RuntimeEnvironment.getApplication(), System.getProperty("user", "demo-user")).get();
        ListView rewards = (ListView) activity.findViewById(R.id.paypal_listview);
        TestHost.waitFor(() -> rewards.getAdapter() != null);

        // onCreateOptionsMenu fills this RoboMenu so the points item's title can be read.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        System.out.println("== Easy Money == user " + MainActivity.user_id + ", menu: " + menu.findItem(R.id.action_points).getTitle());
        System.out.println("-- Offers tab --");
        print((ListView) activity.findViewById(R.id.listview_offers));
        System.out.println("-- Rewards tab --");
        print(rewards);
    }

    static void print(ListView list) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            StringBuilder row = new StringBuilder("  ");
            texts(adapter.getView(i, null, list), row);
            System.out.println(row);
        }
    }

    /**
     * Recurses into ViewGroups only; a TextView that is hidden adds nothing.
     */
    static void texts(View view, StringBuilder row) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            row.append(((TextView) view).getText()).append(" | ");
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), row);
            }
        }
        // Checked after the children, so the marker follows the row's own texts.
        if (view.getId() == R.id.new_offerts && view.getVisibility() == View.VISIBLE) {
            row.append("[new] ");
        }
    }
}
