/*
 * Runs a three-page tour in a ViewPager filled by Adapter_Tour, with three indicator views.
 * Selecting a page, by swipe or by tapping an indicator, moves the white highlight to that page's
 * indicator. The close view and the action bar home button both finish the activity.
 */
package make.money.easy;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import make.money.easy.Adapters.Adapter_Tour;

public class Take_a_tour extends FragmentActivity implements View.OnClickListener{

	/**
	 * Wrapped in an HTML heading with bold italics for the action bar title.
	 */
	String activ_title = "Take a tour";
	LinearLayout close;

	public ViewPager viewPager;
	private Adapter_Tour mAdapter;
	private ActionBar actionBar;

	/**
	 * One indicator per page, for pages 0, 1 and 2, also usable as tap targets.
	 */
	LinearLayout pag_unu,pag_doi,pag_trei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setLogo(R.drawable.back);
		getActionBar().setTitle(Html.fromHtml("<h2><span style=\"font-family:comic sans ms,cursive;\"><strong><em>"+activ_title+"</em></strong></span></h2>"));
		
		
		setContentView(R.layout.activity_tour);

		close = (LinearLayout)findViewById(R.id.close);

		close.setOnClickListener(this);

		pag_unu = (LinearLayout)findViewById(R.id.tab_unu);
		pag_doi = (LinearLayout)findViewById(R.id.tab_doi);
		pag_trei = (LinearLayout)findViewById(R.id.tab_trei);

		// Highlights page 0 up front, because the page listener only fires when the selection
		// changes.
		pag_unu.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_position_style_white));
		pag_doi.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_circle_ur));        		
		pag_trei.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_circle_ur));        		


		pag_unu.setOnClickListener(this);
		pag_doi.setOnClickListener(this);
		pag_trei.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.pager_tour);
		actionBar = getActionBar();
		mAdapter = new Adapter_Tour(getSupportFragmentManager());

		viewPager.setAdapter(mAdapter);

		actionBar.setHomeButtonEnabled(true);		
		// Standard navigation for the ActionBar
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		/**
		 * on swiping the viewpager highlight the respective page indicator
		 * */
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {


				// Each branch sets all three backgrounds, so the old highlight is cleared; a
				// position above 2 would leave them unchanged.
				if(position==0)
				{

					pag_unu.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_position_style_white));
					pag_doi.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_circle_ur));        		
					pag_trei.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_circle_ur));        		

				}

				if(position==1){


					pag_unu.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_circle_ur));
					pag_doi.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_position_style_white));        		
					pag_trei.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_circle_ur));        		


				}

				if(position==2)
				{

					pag_unu.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_circle_ur));        		
					pag_doi.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_circle_ur));        		
					pag_trei.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_position_style_white));        		

				}

			}
		});	
	}


	@Override
	public void onClick(View v) {

		if(v.getId()==R.id.tab_unu)
		{
			viewPager.setCurrentItem(0);

		}

		if(v.getId()==R.id.tab_doi)
		{

			viewPager.setCurrentItem(1);


		}
		if(v.getId()==R.id.tab_trei)
		{

			viewPager.setCurrentItem(2);


		}
		if(v.getId()==R.id.close)
		{
			finish();

		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		return super.onPrepareOptionsMenu(menu);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Returning true shows the menu inflated from menu_credit__history.
		getMenuInflater().inflate(R.menu.menu_credit__history, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home button, shown with the back logo, finishes the activity like the close view
		// does.
		case android.R.id.home:
			
			finish();
			return true;
			
		default:
			
			return super.onOptionsItemSelected(item);
		}
	}

}
