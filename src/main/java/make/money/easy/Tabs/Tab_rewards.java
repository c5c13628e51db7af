/*
 * Shows a reward catalogue as a two-level list built from JSON fetched over HTTP. category_set
 * starts a chain in which set_adapters and get_offerts fetch each source URL in turn into parallel
 * row lists, then bind those rows to the ListView. A click on a top-level row fetches that row's
 * link through get_selected_category and switches type to "single"; a click on a priced item
 * copies its fields into static fields and opens Rewards. The type field decides what clicks and
 * the back key do, and back at the top level goes through an interstitial ad before a quit dialog.
 */
package make.money.easy.Tabs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import make.money.easy.Adapters.Adapter_view_paypal;
import make.money.easy.CustomProgressDialog;
import make.money.easy.Functions.message_dialog;
import make.money.easy.MainActivity;
import make.money.easy.R;
import make.money.easy.Rewards;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab_rewards extends Fragment {
	View view;
	Activity activity;
	ListView list;
	RelativeLayout paypal_1;
	/**
	 * Replaced on each onCreateView; every message it receives goes to process, whose body is
	 * empty.
	 */
	public static Handler handler;
	/**
	 * Index into list_data_link of the source being fetched; set_adapters fetches while it is
	 * below the list size and builds the list once it reaches it.
	 */
	int index = 0;
	/**
	 * "category" while the top list is shown, "single" after a category row is clicked; clicks and
	 * the back key branch on it.
	 */
	String type = "";
	/**
	 * These static fields are filled from the clicked item just before Rewards is started.
	 */
	public static int paid_sum;
	public static String type_request;
	public static String cost_off;
	public static String image_for_pay;
	public static String descriptions_static;
	public static String instructions_static;
	InterstitialAd mInterstitialAd;	
	/**
	 * list_data_link, list_company_name and list_items_name hold one entry per source at the same
	 * index: the URL, the JSON key of its array, and the header title.
	 */
	ArrayList<String> list_data_link = new ArrayList<String>();
	ArrayList<String> list_link = new ArrayList<String>();
	ArrayList<String> list_company_name = new ArrayList<String>();
	ArrayList<String> list_items_name = new ArrayList<String>();

	/**
	 * Top-list rows, one element per shown row in every list including list_link, so all must stay
	 * the same length; a header row holds "null" everywhere but list_group_name, and an item row
	 * holds "null" there.
	 */
	ArrayList<String> list_name = new ArrayList<String>();
	ArrayList<String> list_image = new ArrayList<String>();
	ArrayList<String> list_group_name = new ArrayList<String>();
	ArrayList<String> list_descriptions = new ArrayList<String>();

	ArrayList<String> list_data_link_selected = new ArrayList<String>();
	ArrayList<String> list_company_name_selected = new ArrayList<String>();
	ArrayList<String> list_items_name_selected = new ArrayList<String>();
	/**
	 * Rows of the opened category, aligned by index with the name, image, group and description
	 * lists below; the first row is a header with "null" fields, so its price never passes the
	 * digit check.
	 */
	ArrayList<String> list_instructions_selected = new ArrayList<String>();
	ArrayList<String> list_price_selected = new ArrayList<String>();

	ArrayList<String> list_name_selected = new ArrayList<String>();
	ArrayList<String> list_image_selected = new ArrayList<String>();
	ArrayList<String> list_group_name_selected = new ArrayList<String>();
	ArrayList<String> list_descriptions_selected = new ArrayList<String>();
	String link_two = "", comp_name = "";
	CustomProgressDialog dialog;
	/**
	 * Set when back is pressed on the top list, so closing the ad leads to the quit dialog.
	 */
	boolean admob_exit=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.rewards_test, container, false);
		activity = getActivity();
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				process(msg.what);
			}
		};

		mInterstitialAd = new InterstitialAd(activity);
		mInterstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_inters));

		// After the ad closes a new one is loaded for the next back press; the quit dialog appears
		// only when the closing followed that back press.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
				if(admob_exit)
				{
					message_dialog dialog=new message_dialog();
					dialog.message_dialog(activity, "Notice", "Are you sure you want to quit?", "exit");																
				}
				else
				{
					admob_exit=false;
				}
			}
		});

		// First load, so an ad can be ready by the time back is pressed.
		requestNewInterstitial();

		category_set();
		return view;
	}

	void process(int i) {
	}
	
	


	/**
	 * Resets the index and row lists, registers the single source, then shows the progress dialog
	 * before starting the fetch chain; set_adapters dismisses it at the end, or get_offerts does
	 * on failure.
	 */
	public void category_set(){
		index = 0;
		list_link.clear();
		list_data_link.clear();
		list_company_name.clear();
		list_items_name.clear();

		// The key "gifts" must name the array inside this JSON, and "ONLINE SHOPPING" becomes its
		// header row.
		list_data_link.add("http://rewards.example/easy_money/gifts.json");
		
		list_company_name.add("gifts");
		list_items_name.add("ONLINE SHOPPING");
		

		list_image.clear();
		list_name.clear();
		list_group_name.clear();
		list_descriptions.clear();

		dialog = new CustomProgressDialog(activity);
		dialog.showProgressDialogStyle();
		type = "category";
		set_adapters();
	}

	/**
	 * Loops through network callbacks rather than a loop: with one source, the first call fetches
	 * index 0, onSuccess raises index to 1 and calls again, and 1 equals the size, so the list is
	 * built. Later calls from the back key or after choosing an item find index already at the
	 * size and rebuild from the kept rows without fetching.
	 */
	private void set_adapters(){
		{
			if(index<list_data_link.size()) {
				get_offerts(list_data_link.get(index).trim(),list_company_name.get(index).trim());
			}
			else {
					
					list = (ListView) view.findViewById(R.id.paypal_listview);
			        Adapter_view_paypal my_adapter = new Adapter_view_paypal(activity, list_image, list_name, list_group_name, list_descriptions,list_price_selected,type);
					list.setAdapter(my_adapter);	
				
			        // Set on every build; the new listener replaces the one set before.
			        registerClickCallback();
			        
			        dialog.dismissDialogStyle();	
						}
				}
	}

	/**
	 * Parses the body as a JSON object and appends one header row plus one row per element of the
	 * array under company, so an array of 3 entries adds 4 rows. After a JSONException the rows
	 * already added stay and the chain still moves on; after an HTTP failure only the dialog is
	 * dismissed and index is not advanced, so the list is not built.
	 */
	public void get_offerts(String link,final  String company) {
		AsyncHttpClient clientt = new AsyncHttpClient();
		clientt.get(link, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {

				try {
					JSONObject json = new JSONObject(new String(response));
					JSONArray channels = json.getJSONArray(company);

					// group header row, its other columns hold "null"
					list_group_name.add(list_items_name.get(index).trim());	
					list_name.add("null");
					list_image.add("null");
					list_descriptions.add("null");
					list_link.add("null");
					for (int i = 0; i < channels.length(); i++) {
						JSONObject data = channels.getJSONObject(i);
					
						list_group_name.add("null");				
						list_name.add(data.getString("name"));
						list_image.add(data.getString("icon"));
						list_descriptions.add(data.getString("description"));
						list_link.add(data.getString("link"));
					}

				} catch (JSONException e) {
				
				}
				// Advanced after either a parse or a parse error, so the next source is fetched.
				index++;
				set_adapters();			
			}

			@Override
			public void onStart() {
				// called before request is started			
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				long progress = (100 * bytesWritten) / totalSize;		
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				dialog.dismissDialogStyle();
			}		
		});

	}

	/**
	 * Works like get_offerts but also reads instructions and price, titles the header with
	 * group_name, and binds the list as soon as one response arrives, using the type the caller
	 * set before the request.
	 */
	public void get_selected_category(String link,final  String company,final String group_name) {
		AsyncHttpClient clientt = new AsyncHttpClient();
		clientt.get(link, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {

				try {
					JSONObject json = new JSONObject(new String(response));
					JSONArray channels = json.getJSONArray(company);

                    list_group_name_selected.add(group_name);
					list_name_selected.add("null");
					list_image_selected.add("null");
                    list_descriptions_selected.add("null");
                    list_instructions_selected.add("null");
                    list_price_selected.add("null");

					for (int i = 0; i < channels.length(); i++) {
					JSONObject data = channels.getJSONObject(i);
						
						list_group_name_selected.add("null");					
						list_name_selected.add(data.getString("name"));
						list_image_selected.add(data.getString("icon"));
						list_descriptions_selected.add(data.getString("description"));
						list_instructions_selected.add(data.getString("instructions"));
						list_price_selected.add(data.getString("price"));
					}

				} catch (JSONException e) {
				
				}
				
				Log.d("lo", link_two+" "+comp_name);
				list = (ListView) view.findViewById(R.id.paypal_listview);
		        Adapter_view_paypal my_adapter = new Adapter_view_paypal(activity, list_image_selected, list_name_selected, list_group_name_selected, list_descriptions_selected,list_price_selected,type);
				list.setAdapter(my_adapter);

			}

			@Override
			public void onStart() {
				// called before request is started			
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				long progress = (100 * bytesWritten) / totalSize;		
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				// The shown adapter still holds the top list, so type goes back to match it for
				// clicks and the back key.
				type = "category";
				dialog.dismissDialogStyle();
			}		
		});

	}


	/**
	 * A clicked position indexes the same row lists the current adapter was built from.
	 */
	private void registerClickCallback() {
		list = (ListView) view.findViewById(R.id.paypal_listview);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
				
				if(type.trim().equals("single")){
					// Unregistered users get only a toast and nothing else changes.
					if(MainActivity.user_id.isEmpty()&&MainActivity.user_id.equals("")){
						Toast.makeText(activity,"You need to register",Toast.LENGTH_LONG).show();
					}else if(list_price_selected.get(position).matches("[0-9]+")){
						
					// Only rows whose price is all digits go on; header rows hold "null" and do
					// nothing.
					cost_off=list_name_selected.get(position);
						
					// Keeps the first run of digits in the item name, e.g. "Gift card 25 USD"
					// gives "25"; with no digits the whole name stays.
					Pattern pattern = Pattern.compile("[0-9]+");
				    Matcher matcher = pattern.matcher(cost_off);
				    if(matcher.find()){
				    	cost_off=matcher.group(0);
				    }
					
					// Safe to parse here because the price matched digits only.
					paid_sum=Integer.parseInt(list_price_selected.get(position));
					
					type_request=list_name_selected.get(position);
					
					image_for_pay=list_image_selected.get(position).trim();
					
					instructions_static=list_instructions_selected.get(position);
					
					descriptions_static=list_descriptions_selected.get(position);


			        // Returns to the top list before opening Rewards, so coming back shows the
			        // categories.
			        type = "category";
		    		set_adapters();
	        		Intent myIntent = new Intent(activity, Rewards.class);
	        		activity.startActivity(myIntent);
		    		}
				}else{
					// Cleared first because get_selected_category only appends rows.
					list_group_name_selected.clear();
					list_name_selected.clear();
					list_image_selected.clear();
					list_descriptions_selected.clear();
					list_instructions_selected.clear();
					list_price_selected.clear();
					// The row's name serves both as the JSON key of the array and as the header
					// title.
					link_two = list_link.get(position);
		    		// Set before the request so the adapter built in onSuccess gets "single" and
		    		// clicks treat rows as items.
		    		type = "single";
		    		
		    		Log.d("lo", link_two+" "+comp_name);
					get_selected_category(link_two, list_name.get(position), list_name.get(position));
			
		    		
		    		
				}
	    		Log.d("lo","registercallback");
			}
		});
	}
	
	 @Override
	 public void onResume()
	 {
	     super.onResume();
	     // The view must be focusable and focused to receive key events; the listener is attached
	     // again on each resume.
	     getView().setFocusableInTouchMode(true);
	     getView().requestFocus();
	     getView().setOnKeyListener(new View.OnKeyListener() {
	         @Override
	         public boolean onKey( View v, int keyCode, KeyEvent event )
	         {
	             // Only ACTION_UP is handled, so one press acts once, and returning true keeps the
	             // back key from finishing the activity directly.
	             if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
	             {
	            	// In an opened category, back shows the kept top list again without
	            	// refetching.
	            	if(type.trim().equals("single")){
	            		type = "category";
	            		set_adapters();            		
	            	}else{  
	            		admob_exit=true;
	            		showInterstitial();
	            	}
	                 return true;
	             }
	             return false;
	         }
	     });
	 }	
	 /**
	  * A loaded ad is shown and the dialog then comes from onAdClosed; otherwise a load is started
	  * and the quit dialog shows right away.
	  */
	 public void showInterstitial() {
			if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			}else{
				requestNewInterstitial();	
				message_dialog dialog=new message_dialog();
				dialog.message_dialog(getActivity(), "Notice", "Are you sure you want to quit?", "exit");																		
			}		
		}
	 /**
	  * Loads a new ad into the same instance; called at creation, after each close, and when
	  * showInterstitial finds none ready.
	  */
	 private void requestNewInterstitial() {
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
		}
	}
