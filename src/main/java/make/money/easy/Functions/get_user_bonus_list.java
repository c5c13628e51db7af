/*
 * Fetches the user's claim history for a named bonus, collects each record's data_time into
 * list_data_bonus, and reads the server time from the "success" field. For the two known bonus
 * names it then opens daily_bonus with both values. A progress dialog covers the request, and a
 * failure only dismisses it. Each call also creates an interstitial ad and starts loading it;
 * showInterstitial displays that ad if it is loaded, or else requests a new one.
 */
package make.money.easy.Functions;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import make.money.easy.CustomProgressDialog;
import make.money.easy.MainActivity;
import make.money.easy.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class get_user_bonus_list {


    String miliseconds;

    int veri = 0;
    CustomProgressDialog dialog;
    InterstitialAd mInterstitialAd;

    String temp = "null";
    ArrayList<String> list_data_bonus = new ArrayList<String>();
    boolean bol_ver = false;


    public void get_users_data(final Activity activity, final String name) {

        // The ad must exist before requestNewInterstitial, which calls loadAd on this field.
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(activity.getResources().getString(R.string.banner_ad_unit_id_inters));
        requestNewInterstitial();
        dialog = new CustomProgressDialog(activity);
        dialog.showProgressDialogStyle();
        veri = 0;
        AsyncHttpClient clientt = new AsyncHttpClient();
        clientt.addHeader("User-Agent", activity.getResources().getString(R.string.app_name));
        // The name is appended to the query exactly as passed, without trimming.
        clientt.get("http://api.example/easy_money/get_bonus_list.php?id=" + MainActivity.user_id.trim() + "&name=" + name, new AsyncHttpResponseHandler() {

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

                long progressPercentage = 100 * bytesWritten / totalSize;


            }

            @Override
            public void onStart() {

                // Clears results from any earlier call on the same instance before the response
                // arrives.
                list_data_bonus.clear();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                String str = "";


                try {
                    str = new String(response);


                    bol_ver = true;


                    long dv = System.currentTimeMillis();


                    JSONObject json = new JSONObject(str);
                    JSONArray channels = json.getJSONArray("data_user");

                    // Server time as a millisecond string. If parsing fails before this line, the
                    // field keeps its old value, which is null on a fresh instance. daily_bonus
                    // reads it only when the claim list is non-empty, and the list is filled only
                    // after this assignment.
                    miliseconds = json.getString("success");



                    // Both known names collect claims the same way; any other name collects
                    // nothing and opens no dialog below.
                    if (name.trim().equals("Easy Money Daily Loyalty Bonus")) {
                        if(channels.length() > 0) {
                            for (int i = 0; i < channels.length(); i++) {
                                JSONObject data = channels.getJSONObject(i);
                                temp = data.getString("data_time");
                                list_data_bonus.add(temp);

                            }
                        }
                    }

                    if (name.trim().equals("Timer Bonus")) {
                        if(channels.length() > 0) {
                            for (int i = 0; i < channels.length(); i++) {
                                JSONObject data = channels.getJSONObject(i);
                                temp = data.getString("data_time");
                                list_data_bonus.add(temp);

                            }
                        }
                    }


                } catch (JSONException e) {
                    Log.d("user_data", "" + e);


                }


                // Runs even after a JSONException, so the dialog opens with whatever was collected
                // before the failure.
                if (name.trim().equals("Easy Money Daily Loyalty Bonus")) {
                    daily_bonus bon = new daily_bonus();
                    bon.alert_dialog_show(activity, name, list_data_bonus, miliseconds);
                }

                if (name.trim().equals("Timer Bonus")) {
                    daily_bonus bon = new daily_bonus();
                    bon.alert_dialog_show(activity, name, list_data_bonus, miliseconds);
                }


                // Dismissed after the bonus dialog has been created and shown.
                dialog.dismissDialogStyle();


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                dialog.dismissDialogStyle();


            }

        });


    }


    /**
     * Formats an instant with the default locale and time zone, in the same way as
     * daily_bonus.getDate.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }


    /**
     * Shows the ad only if one has finished loading; otherwise it starts a new load, so a later
     * call can show it.
     */
    public void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            requestNewInterstitial();
        }
    }

    private void requestNewInterstitial() {
        // loadAd runs asynchronously, so isLoaded stays false until the load completes.
        AdRequest adRequest = new AdRequest.Builder().build();
         mInterstitialAd.loadAd(adRequest);
    }


}
