/*
 * Lists credit history entries from five parallel string lists. Each row shows the name, a
 * formatted date, the credit, the state text underlined, and an image loaded through
 * ImageLoaderAnimation. The state also picks the badge background. Rows are recycled, so every
 * view a row sets is rewritten on each call.
 */
package make.money.easy.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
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

import make.money.easy.ImageLoaderAnimation;
import make.money.easy.R;

public class Adapter_view_history extends BaseAdapter {
	private Activity activity;

	private ArrayList<String> image;
	private ArrayList<String> name;
	private ArrayList<String> date;
	private ArrayList<String> credit;
	/**
	 * Changed in place for "Pending" and "Paid", so the caller's list ends up holding the padded
	 * text.
	 */
	private ArrayList<String> state;

	private static LayoutInflater inflater=null;
	View vi;

	public Adapter_view_history(Activity a,ArrayList<String> image_, ArrayList<String> name_,ArrayList<String> date_,ArrayList<String> credit_,ArrayList<String> state_) {
		activity = a;

		image=image_;
		name=name_;
		date=date_;
		credit=credit_;
		state=state_;
		
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// The count comes from name; the other four lists are indexed with the same position.
		return name.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {


		vi=convertView;
		if(convertView==null)
			vi = inflater.inflate(R.layout.item_history, null);

		TextView name_te=(TextView)vi.findViewById(R.id.name_txt);

		TextView date_te=(TextView)vi.findViewById(R.id.date_txt);

		TextView credit_te=(TextView)vi.findViewById(R.id.credit_txt);

		TextView state_te=(TextView)vi.findViewById(R.id.state_txt);

		LinearLayout lin_state=(LinearLayout)vi.findViewById(R.id.state_lin);

		name_te.setText(name.get(position));
		
		// An unknown state sets no background, so the row keeps the one from its recycled view or
		// the layout default.
		if(state.get(position).trim().equals("Rejected"))
		{
			lin_state.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.rejected_style));
		}
		
		if(state.get(position).trim().equals("Pending"))
		{
			// "Pending" becomes "  Pending  "; it still matches after trimming, so later calls pad
			// it the same way again.
			state.set(position, "  Pending  ");
			lin_state.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.pending_style));
		}
		
		if(state.get(position).trim().equals("Completed"))
		{
			
			lin_state.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.history_item_style));
		}
		
		if(state.get(position).trim().equals("Paid"))
		{
			state.set(position, "   Paid   ");
			lin_state.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.paid_style));
			
		}
		
		// The flag is OR-ed in, so repeated calls on a recycled row leave it set.
		state_te.setPaintFlags(state_te.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		// Date entries must be epoch milliseconds as decimal text, or Long.parseLong throws; in
		// UTC, "0" shows "01/01/1970, 00:00".
		date_te.setText(getDate(Long.parseLong(date.get(position)),
				"dd/MM/yyyy, HH:mm"));
		credit_te.setText(credit.get(position));

		state_te.setText(state.get(position));

		ImageView image_img=(ImageView)vi.findViewById(R.id.image_url);

		// A new ImageLoaderAnimation is created for every row that is bound.
		ImageLoaderAnimation img =new ImageLoaderAnimation(activity);

		img.DisplayImage(image.get(position), image_img);


		return vi;
	}


	/**
	 * Formats milliseconds in the default time zone with the given pattern.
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
