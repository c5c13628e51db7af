package make.money.easy.Functions;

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

/**
 * Registers the user with the backend, then loads the user's data.
 */
public class set_data_db extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... args) {
        List<NameValuePair> nameValue = new ArrayList<NameValuePair>(2);
        nameValue.add(new BasicNameValuePair("id", MainActivity.user_id.trim()));
        nameValue.add(new BasicNameValuePair("signature", MainActivity.token_signature));
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("https://backend.example/easy_money/add_new_user.php");
            httppost.setEntity(new UrlEncodedFormEntity(nameValue, "UTF-8"));
            httppost.addHeader("User-Agent", set_data_on_start.acivity.getResources().getString(R.string.app_name));
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            httpclient.execute(httppost, responseHandler);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(String file_url) {
        get_user_money_data mon = new get_user_money_data();
        mon.get(set_data_on_start.acivity);
    }
}
