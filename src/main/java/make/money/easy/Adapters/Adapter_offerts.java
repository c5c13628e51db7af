/*
 * Builds offer list rows from OfferHolder items. An item titled exactly "Admob Banner" is shown as
 * a native ad view. That view is created, sized to the screen width and loaded the first time it
 * is needed, then returned for every later banner row. Every other item gets a freshly inflated
 * offer row with its title, subtitle and icon. The row also gets a "Sponsored Ad" label for "App
 * of the Day" and a "new" marker at the position 3 minus MainActivity.index_o. Building the ad
 * depends on the static MainActivity.activity_main being set.
 */
package make.money.easy.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import make.money.easy.MainActivity;
import make.money.easy.R;
import make.money.easy.holders.OfferHolder;

public class Adapter_offerts extends BaseAdapter {
	private Activity activity;
	private ArrayList<OfferHolder> items;
	/**
	 * Static and replaced by each constructor call, so all instances share the latest inflater.
	 */
	private static LayoutInflater inflater = null;
	View vi;
	
	/**
	 * The cached banner row, created once per adapter and shared by every banner position.
	 */
	private View admob;
	
	public Adapter_offerts(Activity a, ArrayList<OfferHolder> data) {
		activity = a;
		this.items = data;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		return items.size();
	}
	public Object getItem(int position) {
		return position;
	}
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
	   
		vi=convertView;
		
		// Exact, untrimmed comparison, unlike the trimmed "App of the Day" check below.
		if(items.get(position).title.equals("Admob Banner")){
			
			// the ad view is built once and reused for every banner row
			if(admob == null){
				
				Log.d("ADMOB", "INFLATING...");
				
				admob = inflater.inflate(R.layout.admob_offers, null);
				// The ad view and the display size both come from MainActivity.activity_main, not
				// from the activity passed to the constructor.
				NativeExpressAdView mAdView = new NativeExpressAdView(MainActivity.activity_main);
				
				Display display = MainActivity.activity_main.getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				
				if(size.x<=1200){
					
					
					
					
				}else{
					
					
					
				}
				
				DisplayMetrics displayMetrics = new DisplayMetrics();
				display.getMetrics(displayMetrics);
				
				// screen width in dp
				int screenWidthDp = (int) (MainActivity.activity_main.getResources().getDisplayMetrics().widthPixels / MainActivity.activity_main.getResources().getDisplayMetrics().density);
				
				// The ad is 40 dp narrower than the screen and 80 dp high; a 1080 px screen at
				// density 3.0 is 360 dp, giving a 320 x 80 ad.
				mAdView.setAdSize(new AdSize(screenWidthDp-40, 80));
				mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

				Log.d("NATIVEADMB", "tried = "+screenWidthDp+" width = "+mAdView.getAdSize().getWidth()+" height = "+mAdView.getAdSize().getHeight());
				
				RelativeLayout mLayout = (RelativeLayout) admob.findViewById(R.id.container);
				mLayout.addView(mAdView);
				
				// The request is built here, but loading waits until the listener below is
				// attached, so both load outcomes are logged.
				AdRequest adRequest = new AdRequest.Builder().build();
				
				// Only load success and failure add behaviour (logging); the other callbacks just
				// call super.
				mAdView.setAdListener(new AdListener() {
					  @Override
					  public void onAdClosed() {
						  
						  super.onAdClosed();
						  
					  }
					  @Override
					  public void onAdFailedToLoad(int errorCode) {

						  super.onAdFailedToLoad(errorCode);
						  
						  Log.d("ADMOBLOADER", "FAILED TO LOAD ADMOB! "+errorCode);
						  
					  }
					  
					  @Override
					  public void onAdLeftApplication() {
						  
						  super.onAdLeftApplication();
						  
					  }

					  @Override
					  public void onAdOpened() {
						  
						  super.onAdOpened();
						  
					  }

					  @Override
					  public void onAdLoaded() {
						  
						  super.onAdLoaded();
						  
						  Log.d("ADMOBLOADER", "LOADED ADMOB!");
						  
					  }
				});
				
				// Loading happens only once, when the cached view is first built; later banner
				// rows show the same loaded view.
				mAdView.loadAd(adRequest);	
				
			}
			
			Log.d("ADMOB", "VIEW UPDATED! "+position);
			
			vi = admob;
			
		}else{
			
			// Offer rows ignore convertView and are inflated fresh on every call.
			vi = inflater.inflate(R.layout.item_offerts, null);
			
			TextView name_te=(TextView)vi.findViewById(R.id.name_off);
			TextView sponsor=(TextView)vi.findViewById(R.id.sponsor);
			TextView descrip=(TextView)vi.findViewById(R.id.descr_off);
			ImageView image_img=(ImageView)vi.findViewById(R.id.imageView31);
			ImageView new_off=(ImageView)vi.findViewById(R.id.new_offerts);
			
			name_te.setText(items.get(position).title);
			descrip.setText(items.get(position).subtitle);
			image_img.setImageResource(items.get(position).icon);
			if(items.get(position).title.trim().equals("App of the Day")){
				
				// The sponsor text is set only for this title; other rows keep the layout's own
				// text.
				sponsor.setText("Sponsored Ad");
				
			}
			
			// The marker row shifts with MainActivity.index_o: with index_o 1 it is position 2; an
			// index_o above 3 makes the target negative, so no row gets it.
			if(position==(3-MainActivity.index_o))
			{
				
				new_off.setVisibility(View.VISIBLE);
				
			}else
			{
				
				new_off.setVisibility(View.INVISIBLE);
				
			}
			
		}
		
		return vi;
	}
	
	/**
	 * Renders milliseconds in the default time zone with the given SimpleDateFormat pattern.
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
