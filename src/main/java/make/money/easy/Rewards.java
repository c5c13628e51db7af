/*
 * Lets the user redeem points for the reward currently set in Tab_rewards's static fields, whose
 * instructions, description and image this screen shows. Once an email is entered, the redeem
 * button asks for confirmation. A message with what 1 on the static handler runs execute_pay,
 * which checks the balance and sends the request as a background form POST. The price is deducted,
 * a pending history entry is written and the screen closes only when that POST finishes without an
 * exception.
 */
package make.money.easy;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import make.money.easy.Functions.set_user_history;
import make.money.easy.Functions.set_user_money;
import make.money.easy.Tabs.Tab_rewards;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Rewards extends Activity implements android.view.View.OnClickListener {
	
	String activ_title = "Rewards";
	/**
	 * Cleared by doInBackground on any failure and read in onPostExecute; it is set back to true
	 * after a failure so the next attempt starts from success.
	 */
	boolean email_state = true;
	LinearLayout radem_btn;
	EditText email_ent;
	TextView instr, descr;
	ImageView image_pp;
	List<NameValuePair> nameValue;
	HttpPost httppost_money;
	/**
	 * Static so code outside this activity can post to it; only what 1 has an effect.
	 */
	public static Handler handler;
	public CustomProgressDialog	dialogg;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setLogo(R.drawable.back);
		getActionBar().setTitle(Html.fromHtml("<h2><span style=\"font-family:comic sans ms,cursive;\"><strong><em>"+activ_title+"</em></strong></span></h2>"));
		setContentView(R.layout.gifts_activity);
		
		email_ent = (EditText) findViewById(R.id.email_edit);
		radem_btn = (LinearLayout) findViewById(R.id.radem_btn);
		radem_btn.setOnClickListener(this);		
		descr = (TextView) findViewById(R.id.descrip_txt);
	    instr = (TextView) findViewById(R.id.instr_txt);	    
	    instr.setText(Tab_rewards.instructions_static);
	    descr.setText("    "+Tab_rewards.descriptions_static);
		image_pp = (ImageView) findViewById(R.id.image_ppp);
		ImageLoaderAnimation img  = new ImageLoaderAnimation(this);
		img.DisplayImage(Tab_rewards.image_for_pay,image_pp);
		
		handler = new Handler() {
    	    @Override
    	    public void handleMessage(Message msg) {		    	
    	    	process(msg.what);
    	    }
    	};
	}
	
	void process(int i){
		switch (i) {			
		case 1:
			execute_pay();
			break;			
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
	
	@Override
	public void onDestroy() {
	  super.onDestroy();		
	  this.finish();
	}
	
	@Override
	public void onClick(View v) {
		
		if(v.getId()== R.id.radem_btn){			
			// An empty email shows the reward instructions as a toast instead of asking for
			// confirmation.
			if(email_ent.getText().toString().isEmpty()){				
				Toast.makeText(this, Tab_rewards.instructions_static, Toast.LENGTH_LONG).show();	
			}else{
				Action_dialog dialog = new Action_dialog();
	       		// Only asks for confirmation; the payment starts only when process receives 1.
	       		dialog.message_dialog(this, "Notice", "Are you sure?", "pay");
			}
		}
		
	}

	/**
	 * Requires a non-empty balance of at least paid_sum. Example: user_money "800" with paid_sum
	 * 500 proceeds, while "300" shows the insufficient-points toast. Integer.parseInt throws
	 * NumberFormatException for a value that is not a whole number.
	 */
	private void execute_pay() {
		 //check for user money		     			 
   		 if(!MainActivity.user_money.trim().isEmpty()){   			 
   			 
   			 // check for enough money
   			 if(Integer.parseInt(MainActivity.user_money)>=Tab_rewards.paid_sum){ 				 
         		dialogg = new CustomProgressDialog(this);
         		dialogg.showProgressDialogStyle();
   				 send_email emm_s = new send_email();
   				 emm_s.execute();
   				 
   			 }else{
   				 Toast.makeText(this, "You don't have sufficient Points. Please complete more offers", Toast.LENGTH_LONG).show();	
   			 }
   			 
   		 }else{
   			 Toast.makeText(this, "No user data!!!", Toast.LENGTH_LONG).show();
   		 }		
	}

	class send_email extends AsyncTask<String, String, String> {
		 //Build the request parameters before the background thread starts
		 @Override
		 protected void onPreExecute() {
			  super.onPreExecute();
			  
			  // Runs on the UI thread, so the email field is read here rather than in
			  // doInBackground; six fields carry the user id, balance, email, reward type, cost
			  // and point price.
			  nameValue = new ArrayList<NameValuePair>(6);
			  nameValue.add(new BasicNameValuePair("icashid",MainActivity.user_id));
			  nameValue.add(new BasicNameValuePair("balance",MainActivity.user_money+" Points"));
			  nameValue.add(new BasicNameValuePair("email",email_ent.getText().toString()));
			  nameValue.add(new BasicNameValuePair("card",Tab_rewards.type_request));
			  nameValue.add(new BasicNameValuePair("cost","$"+Tab_rewards.cost_off));
			  nameValue.add(new BasicNameValuePair("price",Integer.toString(Tab_rewards.paid_sum) +" Points"));
			  httppost_money = new HttpPost("http://server.example/easy_money/send_email/send_email.php");
			 
		 }
		 @Override
		 protected String doInBackground(String... args) {
		  
		  try {
			  
			  HttpClient httpclient = new DefaultHttpClient();
		      httppost_money.setEntity(new UrlEncodedFormEntity(nameValue));
		      ResponseHandler<String> responseHandler = new BasicResponseHandler();
		      httppost_money.addHeader("User-Agent",getResources().getString(R.string.app_name));
		      // The response body is discarded, so success means only that no exception was
		      // thrown; BasicResponseHandler throws on a status of 300 or above, so such replies
		      // also count as failure.
		      httpclient.execute(httppost_money, responseHandler); 
		    
		  } catch (Exception | ExceptionInInitializerError e) {
			  email_state = false;
		  } catch (Throwable e) {
			  email_state = false;
		  }
		  return null;		 
		 }
		 

		 @Override
		 protected void onPostExecute(String file_url) {
			 
			if(email_state==true){

				set_user_money us_m = new set_user_money();
				// The price is deducted by passing its negative: paid_sum 500 sends "-500".
				us_m.set_user_money(Rewards.this, Integer.toString(-Tab_rewards.paid_sum));
				Toast.makeText(Rewards.this,"Your request will be processed within 48 hours", Toast.LENGTH_LONG).show();
				set_user_history histor = new set_user_history();
				histor.set_history(Rewards.this,Tab_rewards.type_request,Integer.toString(Tab_rewards.paid_sum),"Pending","rewards",Tab_rewards.image_for_pay);
				// The activity is finished before the progress dialog is dismissed; both happen
				// only on success.
				finish();
				dialogg.dismissDialogStyle();				
			}else{
				dialogg.dismissDialogStyle();	
				Toast.makeText(Rewards.this, "Error...email not send", Toast.LENGTH_LONG).show();
				// Restores the flag so a retry after this failure can succeed.
				email_state = true;				
			}		
		 }
		 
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
  	  
  	/*****
  	 * Any menu option selected item actionbar
  	 * @param item
  	 */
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
