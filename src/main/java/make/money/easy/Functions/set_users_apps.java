/*
 * Reports the status of an app offer for the current user to the server, then notifies the offers
 * screen. set_apps copies its arguments, reduces bonus to its first run of digits, and starts
 * set_user_apps. That task posts nine form fields to the app-status endpoint in the background and
 * ignores any failure. On completion it increments the static finish counter and sends it as the
 * message code to OffertsActivity.handler when that handler is set.
 */
package make.money.easy.Functions;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import make.money.easy.MainActivity;
import make.money.easy.OffertsActivity;
import make.money.easy.R;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class set_users_apps {
    Activity activ;
    String type, app_name, status, bonus, title,credit_type,url;
    /**
     * Shared by all instances and never reset in this class, so each completed post raises it by
     * one for the life of the process.
     */
    public static int finish=0;
    public void set_apps(Activity activity,String type_,String bonus_,String app_name_,String status_,String title_,String credit_type_,String url_)
    {
        activ=activity;
        type=type_;
        app_name=app_name_;
        status=status_;
        bonus=bonus_;
        title=title_;
        credit_type=credit_type_;
        url=url_;
        // keep only the first run of digits of the bonus text
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher matcher = pattern.matcher(bonus);
        if (matcher.find())
        {
            bonus=matcher.group(0);
        }

        // Fields are set before execute, because doInBackground reads them on a worker thread.
        set_user_apps set=new set_user_apps();
        set.execute();
    }

    class set_user_apps extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> nameValuePairss = new ArrayList<NameValuePair>(9);
            nameValuePairss.add(new BasicNameValuePair("id", MainActivity.user_id));
            nameValuePairss.add(new BasicNameValuePair("type", type));
            nameValuePairss.add(new BasicNameValuePair("bonus", bonus));
            nameValuePairss.add(new BasicNameValuePair("app_name", app_name));
            nameValuePairss.add(new BasicNameValuePair("status", status));
            nameValuePairss.add(new BasicNameValuePair("title",title));
            nameValuePairss.add(new BasicNameValuePair("credit_type", credit_type));
            nameValuePairss.add(new BasicNameValuePair("url", url));
            nameValuePairss.add(new BasicNameValuePair("signature", MainActivity.token_signature));

            try {
                HttpClient httpclients = new DefaultHttpClient();
                HttpPost httpposts = new HttpPost("https://backend.example/easy_money/set_user_apps_status.php");
                httpposts.setEntity(new UrlEncodedFormEntity(nameValuePairss, "UTF-8"));
                httpposts.addHeader("User-Agent", activ.getResources().getString(R.string.app_name));
                ResponseHandler<String> responseHandlers = new BasicResponseHandler();
                // BasicResponseHandler throws for status codes of 300 and above; that is caught
                // and ignored like a network error.
                httpclients.execute(httpposts,responseHandlers);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Runs even when the post failed, because doInBackground swallows errors, so the
            // counter counts completed attempts rather than successes.
            finish++;
            // When the offers screen has no handler, the message is skipped but the counter has
            // still grown.
            if (OffertsActivity.handler != null) OffertsActivity.handler.sendEmptyMessage(finish);
        }
    }
}
