/*
 * Posts a gift record for the current user as a UTF-8 form in a background task: id, gift, gift
 * url, price and the stored token signature. Afterwards it reloads the user's money data through
 * get_user_money_data, whether or not the post succeeded.
 */
package make.money.easy;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import make.money.easy.Functions.get_user_money_data;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Set_user_gift {
	
HttpPost httppost_money;
List<NameValuePair> nameValue;
/**
 * Created with the object, and AsyncTask allows execute only once, so each Set_user_gift instance
 * can send one gift.
 */
execute_post_money posty = new execute_post_money();
String id = "";
String gift;
String g_url;
String price;
Activity activ;
CustomProgressDialog	ddd;
	
/**
 * A void method, not a constructor: it copies the arguments and the trimmed user id into fields
 * before starting the task, because onPreExecute reads them from there.
 */
public void Set_user_gift(Activity act,String gift_, String g_url_, String price_) {
		
		id = MainActivity.user_id.trim();
		gift = gift_;
		g_url = g_url_;		
		price = price_;
		activ = act;
		posty.execute();
	}
	 //Background Async task to save user data
	 class execute_post_money extends AsyncTask<String, String, String> {
	 
	 /**
	  * Build the request parameters before the background thread starts
	  * */
	 @Override
	 protected void onPreExecute() {
	  super.onPreExecute();		  
	  
	  nameValue = new ArrayList<NameValuePair>(5);
	  nameValue.add(new BasicNameValuePair("id",id));
	  nameValue.add(new BasicNameValuePair("gift",gift));
	  nameValue.add(new BasicNameValuePair("g_url",g_url));
	  nameValue.add(new BasicNameValuePair("price",price));
	  nameValue.add(new BasicNameValuePair("signature",MainActivity.token_signature));
	  
	  httppost_money = new HttpPost("https://server.example/riki/set_user_gift.php");
	  
	 }
	 
	 @Override
	 protected String doInBackground(String... args) {
	  
	   
	  // Every failure is caught and ignored, so the caller gets no signal and onPostExecute still
	  // runs.
	  try {
		  
		  HttpClient httpclient = new DefaultHttpClient();
		  
		  httppost_money.setEntity(new UrlEncodedFormEntity(nameValue, "UTF-8"));
		  httppost_money.addHeader("User-Agent",activ.getResources().getString(R.string.app_name));		    		  
		  ResponseHandler<String> responseHandler = new BasicResponseHandler();
		  httpclient.execute(httppost_money, responseHandler);
		  
		  
	  } catch (Exception | ExceptionInInitializerError e) {
		  
	  } catch (Throwable e) {
		  
	  }
	  
	  return null;
	 }	 
	 
	 /**
	  * After the post completes, reload the user's money data
	  * **/
	 @Override
	 protected void onPostExecute(String file_url) {  		 		  	
		 
		 // Runs after every attempt, so the balance is refreshed from the server even when the
		 // post failed.
		 get_user_money_data mon = new get_user_money_data();
		 mon.get(activ);
	 }
	 
	}
}
