/*
 * Builds the rows of a bonus dialog's list, picking one of three row layouts from each position's
 * step string ("ok", "new" or "false") and showing that position's bonus points and day number.
 * Only "new" rows get a click handler. That shared listener reads the position back from the
 * button tag. For "Timer Bonus" it may start the timer dialog; otherwise it credits the points,
 * records history and shows a notice, and every click dismisses the dialog passed to the
 * constructor. steps and bonus are read at the same index, so bonus needs at least as many entries
 * as steps.
 */
package make.money.easy.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import make.money.easy.Functions.alert_dialog;
import make.money.easy.Functions.set_user_history;
import make.money.easy.Functions.set_user_money;
import make.money.easy.Functions.timer_bonus_dialog;
import make.money.easy.MainActivity;
import make.money.easy.R;

public class Adapter_daily_bonus extends BaseAdapter {
	private Activity activity;

	/**
	 * Each entry is compared after trimming with "ok", "new" or "false" to choose the row layout
	 * for that position.
	 */
	private ArrayList<String> steps;
	private ArrayList<String> image;
	private ArrayList<String> claim;
	private ArrayList<String> bonus;
	/**
	 * Compared after trimming with "Timer Bonus" to choose both the icons and what a claim click
	 * does.
	 */
	private String name;
	private Dialog dialog; 
	/**
	 * Static, so every new adapter instance replaces the inflater seen by all instances.
	 */
	private static LayoutInflater inflater=null;
	View vi;

	public Adapter_daily_bonus(Activity a,String name_,ArrayList<String> steps_,ArrayList<String> image_,ArrayList<String> claim_,ArrayList<String> bonus_,Dialog dialog_) {
		activity = a;
		steps=steps_;
		image=image_;
		claim=claim_;
		bonus=bonus_;
		dialog = dialog_;
		name =name_;

		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The row count comes from steps, so bonus.get(position) fails if bonus is shorter.
	 */
	public int getCount() {
		return steps.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is never reused for a known step value; a fresh layout is inflated on every
	 * call.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {



		vi=convertView;

		// Already claimed day: the number has no "Day" prefix, so position 0 shows "1".
		if(steps.get(position).trim().equals("ok")){

			vi = inflater.inflate(R.layout.item_daily_bonus_type1, null);

			TextView steps_txt=(TextView)vi.findViewById(R.id.steps_txt);

			TextView points_txt=(TextView)vi.findViewById(R.id.points_txt);

			points_txt.setText(bonus.get(position).trim()+" Points");

			steps_txt.setText(Integer.toString((position+1)));

			ImageView icon_txt=(ImageView)vi.findViewById(R.id.image_icon);

			if(name.trim().equals("Timer Bonus"))
			{

				icon_txt.setBackgroundResource(R.drawable.timer_bonus_icon);

			}else{

				icon_txt.setBackgroundResource(R.drawable.daily_bonus_claimed);
			}



		}


		// Claimable day: position 2 shows "Day 3" and gets the claim button.
		if(steps.get(position).trim().equals("new")){


			vi = inflater.inflate(R.layout.item_daily_bonus_type2, null);

			TextView steps_txt=(TextView)vi.findViewById(R.id.steps_txt);

			TextView points_txt=(TextView)vi.findViewById(R.id.points_txt);

			points_txt.setText(bonus.get(position).trim()+" Points");

			steps_txt.setText("Day "+Integer.toString((position+1)));

			LinearLayout claim_btn= (LinearLayout)vi.findViewById(R.id.steps_btn);

			ImageView icon_txt=(ImageView)vi.findViewById(R.id.image_icon);

			if(name.trim().equals("Timer Bonus"))
			{

				icon_txt.setBackgroundResource(R.drawable.timer_bonus_active);

			}else{


				icon_txt.setBackgroundResource(R.drawable.daily_bonus_actual);

			}

			

			// The tag carries the position to the shared listener, so a tap on row 4 pays
			// bonus.get(4).
			claim_btn.setTag(position); 

			claim_btn.setOnClickListener(steps_click);


		}

		// Locked day: the row shows its day and points but has no click handler.
		if(steps.get(position).trim().equals("false")){

			vi = inflater.inflate(R.layout.item_daily_bonus_type3, null);

			TextView steps_txt=(TextView)vi.findViewById(R.id.steps_txt);

			TextView points_txt=(TextView)vi.findViewById(R.id.points_txt);

			points_txt.setText(bonus.get(position).trim()+" Points");

			steps_txt.setText("Day "+Integer.toString((position+1)));


		}


		// For a step value that matches none of the three strings, the passed convertView is
		// returned unchanged.
		return vi;
	}



	public View.OnClickListener steps_click = new View.OnClickListener()
	{

		public void onClick(View v)
		{


			// The Integer tag set in getView; clicks only come from "new" rows, which always carry
			// one.
			int position=(Integer) v.getTag();

			if(name.trim().equals("Timer Bonus"))
			{

				// If the timer is already running, nothing starts, but the dialog is still
				// dismissed below.
				if(!MainActivity.timer_state)
				{

					// The points go into the static MainActivity.timer_points before the timer
					// dialog is started.
					MainActivity.timer_points=bonus.get(position);

					timer_bonus_dialog mm= new timer_bonus_dialog();
					mm.start(activity);

				}



			}else{

				// Non-timer claims credit the money first, then write the history entry, then show
				// the notice.
				set_user_money mon=new set_user_money();
				mon.set_user_money(activity, bonus.get(position));

				set_user_history histor=new set_user_history();
				histor.set_history(activity,"Easy Money Daily Loyalty Bonus", bonus.get(position), "Completed", "offers", "http://app-icons.example/icons/daily_bonus.png");


				alert_dialog mess=new alert_dialog();
				mess.alert_dialog_show(activity,"Notice", "You have received "+bonus.get(position)+" Points! Thanks for using Easy Money. Please visit us tomorrow to get your new bonus!");


			}

			// Runs after either branch, so every claim click closes the bonus dialog.
			dialog.dismiss();


		}

	};


	/**
	 * Formats a millisecond timestamp in the device's default time zone; in UTC, getDate(0,
	 * "dd/MM/yyyy") gives "01/01/1970".
	 */
	public static String getDate(long milliSeconds, String dateFormat)
	{
		// Create a DateFormatter object for displaying date in specified format.
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

		// Create a calendar object that will convert the date and time value in milliseconds to date. 
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}
}
