/*
 * Shows an offer wall. It first downloads the apps already recorded for the current user with
 * state paided, then downloads the offer list and keeps only offers whose link matches none of
 * those apps. On the first pass, edit_list records each remaining offer whose link is an installed
 * package through set_users_apps. The list is then requested again, either at once when nothing is
 * installed, or when process receives a count equal to the installed list size. With set_adapter
 * true, the filtered lists feed the ListView, and tapping a row records the offer as pending and
 * opens its store page.
 */
package make.money.easy;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import make.money.easy.Adapters.Adapter_offerts_app;
import make.money.easy.Functions.set_users_apps;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffertsActivity extends Activity {
	
	String activ_title = "Easy Money Offerwall";
	public static Handler handler;
	/**
	 * Static, so the throttle in get_user_apps sees calls from every OffertsActivity instance:
	 * last marks the start of the current 10000 ms window and lastcount counts calls within it.
	 */
	public static long last=0;
	public static int lastcount=0;
	long  procent=0;
	/**
	 * Scratch flag for one offer in get_offerts: it is set when the offer's link matches a user
	 * app, and reset to false after the offer is skipped so the next offer starts clear.
	 */
	boolean verify = false;
	public CustomProgressDialog	dialogg;		
	DisplayImageOptions options;
	/**
	 * Holds the app_name values from the user-apps response; get_offerts and edit_list compare
	 * offer links against it.
	 */
	ArrayList<String> list_apps_sql = new ArrayList<String>();	
	/**
	 * list_title through list_app_link are parallel lists: entry i of each describes the same
	 * offer, so one row position indexes all of them.
	 */
	ArrayList<String> list_title = new ArrayList<String>();
	ArrayList<String> list_instruc = new ArrayList<String>();
	ArrayList<String> list_price = new ArrayList<String>();	
	ArrayList<String> list_image = new ArrayList<String>();		
	ArrayList<String> list_app_link = new ArrayList<String>();
    LinearLayout no_offers;
    boolean ver_pack = false;
    /**
     * False on the first pass, where a successful offer download goes to edit_list; true once
     * edit_list or process requests the reload, so the next download builds the list instead.
     */
    boolean set_adapter = false;
    /**
     * Trimmed offer links that resolve to an installed package; process compares its message value
     * against this list's size.
     */
    ArrayList<String> list_instaled_apps = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setLogo(R.drawable.back);
		getActionBar().setTitle(Html.fromHtml("<h2><span style=\"font-family:comic sans ms,cursive;\"><strong><em>"+activ_title+"</em></strong></span></h2>"));
		setContentView(R.layout.activity_offerts);
		
		no_offers = (LinearLayout)findViewById(R.id.no_offers);
		no_offers.setVisibility(View.INVISIBLE);
		
		// Static so code outside this activity can post to it; each message's what value goes to
		// process.
		handler = new Handler() {
    	    @Override
    	    public void handleMessage(Message msg) {		    	
    	    	process(msg.what);
    	    }
    	};
    	
    	options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.transparent_img)//
		.resetViewBeforeLoading()//
		.cacheInMemory()//
		.cacheOnDisc()//
		.build();
		
		dialogg = new CustomProgressDialog(this);
		// The dialog stays up across both requests and is dismissed only when the list is bound or
		// a request fails.
		dialogg.showProgressDialogStyle();
		
		get_user_apps();
	}
	
	public void get_offerts() {
		AsyncHttpClient clientt = new AsyncHttpClient();
    	clientt.addHeader("User-Agent", getResources().getString(R.string.app_name));
    	clientt.get("http://server.example/easy_money/apps.json", new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {	
				// Only the offer lists are cleared; list_apps_sql is kept because get_user_apps
				// has just filled it and the filter below needs it.
				list_app_link.clear();
				list_image.clear();
				list_instruc.clear();
				list_price.clear();
				list_title.clear();
	        }	
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				long progressPercentage = 100 * bytesWritten / totalSize;				
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				
				try {
					
					JSONObject jsonResponse = null;
					String jsonText = new String(response);
					jsonResponse = new JSONObject(jsonText);
					
					JSONArray channels = jsonResponse.getJSONArray("apps");
					
					for (int i = 0; i < channels.length(); i++) 	{			    	 
				    	JSONObject data = channels.getJSONObject(i);
				    	// An offer is dropped when its trimmed link equals any trimmed user app
				    	// name, and once verify is true the inner loop never clears it. Example:
				    	// list_apps_sql = ["a", "b"] and link "b " match at h = 1, so the offer is
				    	// skipped.
				    	if(!list_apps_sql.isEmpty()){
				    		for(int h=0; h<list_apps_sql.size(); h++){
				    			if(list_apps_sql.get(h).trim().equals(data.getString("link").trim())){
				    				if(verify==false){
				    					verify=true;
				    				}
				    			}else{
				    				if(verify!=true){
				    					verify=false;
				    				}
				    			}				    			
				    		}
				    	}				    	
				    	if(verify!=true){				    		
					    	list_title.add(data.getString("name"));
							list_instruc.add(data.getString("instructions"));
							list_price.add(data.getString("reward"));
							list_image.add(data.getString("icon"));
							list_app_link.add(data.getString("link"));				    		
				    	}else{				    		
				    		verify=false;
				    	}
				    }
				   
				}	catch(JSONException e){}
				// Second pass: show the empty notice when no offer survived the filter, clear the
				// flag so a later download goes through edit_list again, then bind the same lists
				// the dialog reads.
				if(set_adapter==true){
					if(list_image.size() == 0){
						no_offers.setVisibility(View.VISIBLE);
					}
					set_adapter=false;
					ListView list = (ListView) findViewById(R.id.listView);	
					Adapter_offerts_app my_adapter;				
					my_adapter = new Adapter_offerts_app(OffertsActivity.this, list_image, list_title, list_instruc, list_price);
					list.setAdapter(my_adapter);
					registerClickCallback();
					dialogg.dismissDialogStyle();
				}else{
					// First pass: look for installed offers before building the list.
					edit_list();
				}
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {								
				no_offers.setVisibility(View.VISIBLE);
				dialogg.dismissDialogStyle();
			}
								
	    });
		
	}
	
	private void get_user_apps() {
		
		// Throttle: a call within 10000 ms of last with lastcount above 2 finishes this activity
		// and starts a new OffertsActivity from MainActivity.activity_main with both counters
		// cleared; otherwise lastcount is incremented. A call after the window starts a new window
		// at the current time.
		if(System.currentTimeMillis()-last<10000){			
			if(lastcount>2){
				finish();				
				last=0;
				lastcount=0;
				Intent intent = new Intent(MainActivity.activity_main,OffertsActivity.class);
            	MainActivity.activity_main.startActivity(intent);
				return;
			}else{
				lastcount ++;
			}
			
		}else{
			last=System.currentTimeMillis();
			lastcount=0;
		}
		lastcount=0;
		Log.d("APPS","GETTING APPS FROM OFFERWALL");
		// Cleared before the request so names from an earlier pass cannot filter the new offer
		// list.
		list_apps_sql.clear();
			AsyncHttpClient clientt = new AsyncHttpClient();
	    	clientt.addHeader("User-Agent", getResources().getString(R.string.app_name));
	    	clientt.get("http://server.example/easy_money/get_user_apps.php?id="+MainActivity.user_id+"&state=paided", new AsyncHttpResponseHandler() {
				
				@Override
				public void onStart() {				
		        }	
				@Override
				public void onProgress(long bytesWritten, long totalSize) {
					long progressPercentage = 100 * bytesWritten / totalSize;				
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					
					try {
						
						JSONObject jsonResponse = null;
						String jsonText = new String(response);
						jsonResponse = new JSONObject(jsonText);
						
						JSONArray channels = jsonResponse.getJSONArray("data_user");
						
						for (int i = 0; i < channels.length(); i++) 	{			    	 
					    	JSONObject data = channels.getJSONObject(i);				    	
					    	list_apps_sql.add(data.getString("app_name"));
					    	Log.d("user_data","sql "+data.getString("app_name"));
					    }
					   
					}	catch(JSONException e){
						 Log.d("user_data",""+e);
					}
					// Runs even when the JSON could not be parsed; the offers are then filtered
					// against whatever names were added before the error.
					get_offerts();
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {								
					no_offers.setVisibility(View.VISIBLE);
					dialogg.dismissDialogStyle();
				}
									
		    });

			
		}	
	/**
	 * A NameNotFoundException from PackageManager means no such package is installed; the offer
	 * link is used directly as the package name.
	 */
	private boolean isPackageInstalled(String packagename, Context context) {
	    PackageManager pm = context.getPackageManager();
	    try {
	        pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	        return true;
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	}	

	private void edit_list() {
			list_instaled_apps.clear();
			boolean installed;
			// Keeps the trimmed links of offers whose package is installed on this device.
			for(int i=0; i<list_app_link.size(); i++ ){
				installed = isPackageInstalled(list_app_link.get(i).trim(), this);
				if(installed){
					list_instaled_apps.add(list_app_link.get(i).trim());
					Log.d("test=====",list_app_link.get(i));							
				}
			}
			Log.d("test=====","end");
			
			if(!list_instaled_apps.isEmpty()){
				// set_users_apps.finish is reset to 0 before the recording calls below; process
				// resets it again when it triggers the reload.
				set_users_apps.finish =0;
				for(int i=0; i<list_instaled_apps.size(); i++ ){
					ver_pack=false;
					// ver_pack becomes true when the installed link equals a stored user app name,
					// with only the installed side trimmed; only apps not yet stored are recorded.
					if(!list_apps_sql.isEmpty()){
			    		for(int h=0; h<list_apps_sql.size(); h++){
			    			if(list_instaled_apps.get(i).trim().equals(list_apps_sql.get(h))){
			    				if(ver_pack!=true){
			    					ver_pack=true;
			    				}
			    			}else{
			    				if(ver_pack!=true){
			    					ver_pack=false;
			    				}
			    			}				    			
			    		}
			    	}else{
			    		ver_pack=false;
			    	}				    		
			    					    	
				    if(ver_pack!=true){
				    	     	
				    	int row = 0;
				    	while(!list_app_link.get(row).trim().equals(list_instaled_apps.get(i))) row++;
				    	set_users_apps set_app = new set_users_apps();					    	
						// Records the installed app for this user with reward "0" and state
						// paided, the same state get_user_apps requests.
						set_app.set_apps(this,"set" , "0" , list_instaled_apps.get(i).trim(), "paided" , list_title.get(row), "offers" ,list_image.get(row));
				    	Log.d("test=====",list_instaled_apps.get(i));
				    }
				}
		
			}else{
				// No offer is installed, so nothing needs recording: request the data again with
				// set_adapter set, so the next download binds the list.
				set_adapter=true;
		    	get_user_apps();		    	
			}
	}
    void process(int i){
    	// A value equal to the installed-app count is treated as -1 and triggers the reload; any
    	// other value does nothing. Example: with two installed apps, msg.what = 2 reloads and
    	// msg.what = 1 is ignored.
    	if(list_instaled_apps.size()==i){
    		i=-1;
    		set_users_apps.finish =0;
    	}
    	switch (i) {
		case -1:		
			set_adapter=true;
	    	get_user_apps();
			break;
		default:
			break;
		}
    }
	
    private void registerClickCallback() {
		ListView lis = (ListView) findViewById(R.id.listView);	
		lis.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View viewClicked, final int position, long id) {
				
				final Dialog d = new Dialog(OffertsActivity.this);
		   	    d.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		   	    d.setContentView(R.layout.dialog_offerts);
				d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
				ImageView imag = (ImageView) d.findViewById(R.id.dial_image);			
				TextView title = (TextView) d.findViewById(R.id.dial_title);
				TextView instr = (TextView) d.findViewById(R.id.dial_desc);	
				TextView pric = (TextView) d.findViewById(R.id.dial_price);
				LinearLayout btn_no = (LinearLayout) d.findViewById(R.id.btn_dial);
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.init(ImageLoaderConfiguration.createDefault(OffertsActivity.this));
				// position indexes the same parallel lists the adapter was built from, so the
				// dialog shows the tapped offer.
				imageLoader.displayImage(list_image.get(position).trim(), imag, options);
				title.setText(list_title.get(position));
				instr.setText(list_instruc.get(position));
				pric.setText(list_price.get(position));
				btn_no.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						d.dismiss();
						set_users_apps set_app = new set_users_apps();					    	
						// Records the offer for this user with its listed price and state pending
						// before leaving for the store.
						set_app.set_apps(OffertsActivity.this ,"set" ,list_price.get(position).trim(), list_app_link.get(position).trim(), "pending",list_title.get(position), "offers" ,list_image.get(position));
						Log.d("ddddddddddd", list_app_link.get(position).trim()+" "+list_image.get(position));
						// Opens the link as a package id in a store app; if no activity handles
						// the market scheme, the same id opens in the web store page instead.
						Uri uri = Uri.parse("market://details?id=" + list_app_link.get(position));
				        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				        try {
				            startActivity(goToMarket);
				        } catch (ActivityNotFoundException e) {

				            startActivity(new Intent(Intent.ACTION_VIEW,
				                      Uri.parse("http://play.google.com/store/apps/details?id=" + list_app_link.get(position))));
				        }
					}
				});
				d.show();
				
			}
		});
	}
		    
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {	
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_credit__history, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		switch (item.getItemId()) {
		// The action bar's home button closes the activity.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	} 	
}
