/*
 * Records one history entry for the user on the server. set_history copies its arguments into
 * fields, stamps the current time in milliseconds, reads the app's version, and starts
 * set_history_data. That task's background step posts all the values as a UTF-8 form to the
 * history endpoint. The response body is discarded and any exception is swallowed, so the caller
 * gets no success or failure signal.
 */
package make.money.easy.Functions;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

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

public class set_user_history {
    String credit,status,type,title,image,data;
    Activity activ;
    long cur_time;
    public static int finish=0;
    /**
     * These stay "" and 0 when the package lookup fails, and are sent that way.
     */
    String versionName = "";
    int versionNumber = 0;

    public void set_history(Activity activity,String title_,String credit_,String status_,String type_,String image_)
    {
        activ=activity;
        credit=credit_;
        status=status_;
        type=type_;
        title=title_;
        image=image_;
        cur_time=System.currentTimeMillis();
        // The timestamp is sent as decimal text of milliseconds since the epoch.
        data=Long.toString(cur_time);
        try {
            PackageInfo pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionNumber = pinfo.versionCode;
            versionName = pinfo.versionName;
        }
        catch (Exception e)
        {

        }
        // The fields are filled before execute, because doInBackground reads them on a worker
        // thread.
        set_history_data set=new set_history_data();
        set.execute();
    }

    class set_history_data extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> nameValuePairss = new ArrayList<NameValuePair>(9);
            // MainActivity.user_id and token_signature are read when the post is built, not when
            // set_history is called.
            nameValuePairss.add(new BasicNameValuePair("id", MainActivity.user_id));
            nameValuePairss.add(new BasicNameValuePair("name", title));
            nameValuePairss.add(new BasicNameValuePair("signature", MainActivity.token_signature));
            nameValuePairss.add(new BasicNameValuePair("data", data));
            nameValuePairss.add(new BasicNameValuePair("credit",credit));
            nameValuePairss.add(new BasicNameValuePair("status", status));
            nameValuePairss.add(new BasicNameValuePair("type", type));
            // Sent as "(code) (name)". For example, versionCode 12 and versionName 1.4 give "(12)
            // (1.4)".
            nameValuePairss.add(new BasicNameValuePair("app_version", "("+Integer.toString(versionNumber)+") ("+versionName+")"));
            nameValuePairss.add(new BasicNameValuePair("url", image));
            try {
                HttpClient httpclients = new DefaultHttpClient();
                HttpPost httpposts = new HttpPost("https://backend.example/easy_money/set_user_history.php");
                httpposts.setEntity(new UrlEncodedFormEntity(nameValuePairss, "UTF-8"));
                httpposts.addHeader("User-Agent", activ.getResources().getString(R.string.app_name));
                ResponseHandler<String> responseHandlers = new BasicResponseHandler();
                // BasicResponseHandler throws for status codes of 300 and above; the catch below
                // ignores that like any other failure.
                httpclients.execute(httpposts,responseHandlers);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
        }
    }
}
