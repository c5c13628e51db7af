/*
 * Shows a credit history screen with three custom tab layouts above a ViewPager fed by
 * Adapter_view_tabs_history. The tabs and pager are kept in step both ways. A tap on a tab moves
 * the pager to position 0, 1 or 2, and the page-change listener moves the highlight drawable to
 * the matching tab while clearing the other two. The action bar's home button finishes the
 * activity.
 */
package make.money.easy;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import make.money.easy.Adapters.Adapter_view_tabs_history;

public class Hystory_of_Credits extends FragmentActivity implements View.OnClickListener {

	private ActionBar actionBar;

	public ViewPager viewPager;

	private Adapter_view_tabs_history mAdapter;
	LinearLayout tab_all;
	LinearLayout tab_rewards;
	LinearLayout tab_offerts;
    String activ_title="Credit History";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setLogo(R.drawable.back);
        getActionBar().setTitle(Html.fromHtml("<h2><span style=\"font-family:comic sans ms,cursive;\"><strong><em>" + activ_title +"</em></strong></span></h2>"));

		setContentView(R.layout.activity_credit__history);
		tab_all = (LinearLayout) findViewById(R.id.all_tab);
		tab_rewards = (LinearLayout) findViewById(R.id.rewards_tab);
		tab_offerts = (LinearLayout) findViewById(R.id.offers_tab);
		// Starts with All highlighted to match the pager's initial page 0;
		// setBackgroundResource(0) removes the backgrounds of the other two tabs.
		tab_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.hystory_buttons_style));
		tab_rewards.setBackgroundResource(0);
		tab_offerts.setBackgroundResource(0);
		// This activity is the click listener for all three tabs; onClick tells them apart by view
		// id.
		tab_all.setOnClickListener(this);
		tab_rewards.setOnClickListener(this);
		tab_offerts.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.pager_history);

		actionBar = getActionBar();
		// Uses the support FragmentManager because this is a support FragmentActivity.
		mAdapter = new Adapter_view_tabs_history(getSupportFragmentManager());

		viewPager.setAdapter(mAdapter);
		actionBar.setHomeButtonEnabled(true);
		// In standard mode the action bar shows no tabs of its own; the tabs are these custom
		// layouts.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		/**
		 * on swiping the viewpager make respective tab selected
		 * */
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Runs for swipes and also when onClick changes the page through setCurrentItem, so
			// the highlight is updated in one place. Any position other than 0, 1 or 2 leaves it
			// unchanged.
			@Override
			public void onPageSelected(int position) {

				// on changing the page

				// make respected tab selected
				if (position == 0) {

					tab_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.hystory_buttons_style));
					tab_rewards.setBackgroundResource(0);
					tab_offerts.setBackgroundResource(0);
				}
				if (position == 1) {

					tab_all.setBackgroundResource(0);
					tab_rewards.setBackgroundDrawable(getResources().getDrawable(R.drawable.hystory_buttons_style));
					tab_offerts.setBackgroundResource(0);
				}
				if (position == 2) {

					tab_all.setBackgroundResource(0);
					tab_rewards.setBackgroundResource(0);
					tab_offerts.setBackgroundDrawable(getResources().getDrawable(R.drawable.hystory_buttons_style));
				}

			}

			// Left empty because the listener interface requires it; nothing here depends on
			// scroll offsets.
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		// For example, tapping rewards_tab sets item 1, which triggers onPageSelected(1) and
		// highlights that tab.
		if (v.getId() == R.id.all_tab) {

			viewPager.setCurrentItem(0);
		}
		if (v.getId() == R.id.rewards_tab) {

			viewPager.setCurrentItem(1);
		}
		if (v.getId() == R.id.offers_tab) {

			viewPager.setCurrentItem(2);
		}

	}


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    // Create menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_credit__history, menu);
        return true;
    }

    // Handle which option was tapped
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
