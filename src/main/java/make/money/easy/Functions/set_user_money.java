/*
 * Sends a new points value for the current user to the server, then refreshes the local copy.
 * set_user_money stores the amount and the activity and starts execute_post_money. Its
 * onPreExecute builds the form and request on the UI thread, doInBackground posts them, and
 * onPostExecute shows a toast on failure and then always calls get_user_money_data.get.
 * money_state carries the failure result from the background step to the UI step.
 */
package make.money.easy.Functions;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import make.money.easy.MainActivity;
import make.money.easy.R;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class set_user_money {
    List<NameValuePair> nameValue;
    HttpPost httppost_money;
    String money;
    Activity activ;
    /**
     * Starts true, is set to false by any throwable in doInBackground, and is read in
     * onPostExecute.
     */
    boolean money_state = true;
    /**
     * Has a void return, so this is a method named like the class, not a constructor.
     */
    public void set_user_money(Activity act,String money_)
    {
        money=money_;
        activ=act;
        execute_post_money posty=new execute_post_money();
        posty.execute();
    }
    class execute_post_money extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the UI thread before doInBackground reads it. The money value is sent
            // exactly as the caller passed it.
            nameValue = new ArrayList<NameValuePair>(4);
            nameValue.add(new BasicNameValuePair("id", MainActivity.user_id.trim()));
            nameValue.add(new BasicNameValuePair("money", money));
            nameValue.add(new BasicNameValuePair("upd", "update"));
            nameValue.add(new BasicNameValuePair("signature", MainActivity.token_signature));
            httppost_money=new HttpPost("https://backend.example/easy_money/add_new_user.php");
        }

        @Override
        protected String doInBackground(String... args) {
            try {

                HttpClient httpclient = new DefaultHttpClient();
                // Any throwable, including a status of 300 or above raised by
                // BasicResponseHandler, lands in the catches below and clears money_state.
                httppost_money.setEntity(new UrlEncodedFormEntity(nameValue, "UTF-8"));
                httppost_money.addHeader("User-Agent", activ.getResources().getString(R.string.app_name));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                httpclient.execute(httppost_money,
                        responseHandler);
            } catch (Exception e) {
                money_state = false;
            }
            catch (ExceptionInInitializerError e){ money_state = false; }
            catch (Throwable e){ money_state = false; }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (!money_state) {
                Toast.makeText(activ, "Error...Points not updated", Toast.LENGTH_LONG).show();
            }
            // The points refresh runs whether or not the post succeeded.
            get_user_money_data mon=new get_user_money_data();
            mon.get(activ);
        }
    }
}
