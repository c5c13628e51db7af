/*
 * Lets the user share the app on Facebook or Google Plus, with each option allowed once per
 * 168-unit window. get_users_data shows a progress dialog and requests the user's bonus list for
 * the given option name. The success callback blocks the option if any entry's elapsed time is
 * under 168 in its leading field, and blocks it on a parse error. When the option is allowed, the
 * Facebook branch opens a share dialog and at once credits 5 points and records history; the
 * Google Plus branch only launches a share intent for result. facebook_share uses activity_n,
 * which get_users_data sets first.
 */
package make.money.easy.Functions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import make.money.easy.CustomProgressDialog;
import make.money.easy.MainActivity;
import make.money.easy.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class social_share {

    String temp="null";
    Activity activity_n;
    CustomProgressDialog dialog;
    /**
     * true means the option may be used. Any recent entry or a JSON error clears it.
     */
    boolean veri=true;

    public void get_users_data(final Activity activity, final String name)
    {
        activity_n=activity;
        dialog = new CustomProgressDialog(activity);
        dialog.showProgressDialogStyle();
        AsyncHttpClient clientt=new AsyncHttpClient();
        clientt.addHeader("User-Agent", activity.getResources().getString(R.string.app_name));
        // Unlike the user id, name is sent without trimming.
        clientt.get("http://backend.example/easy_money/get_bonus_list.php?id="+MainActivity.user_id.trim()+"&name="+name, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                //called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response)
            {
                try {
                    veri=true;
                    long cur_date=System.currentTimeMillis();
                    JSONObject json = new JSONObject(new String(response));
                    JSONArray channels = json.getJSONArray("data_user");
                    String miliseconds = json.getString("success");


                    for (int i = 0; i < channels.length(); i++)
                    {
                        JSONObject data;
                        data = channels.getJSONObject(i);
                        temp = data.getString("data_time");
                        // Elapsed time since the entry, in milliseconds, measured against the
                        // device clock.
                        long millisecondd=new Date().getTime()-Long.parseLong(temp);
                        // formatElapsedTime gives "MM:SS" under an hour and "H:MM:SS" from one
                        // hour on, so the leading field is minutes for short spans and hours
                        // otherwise. For example, 200 hours gives "200:00:00" (200, allowed),
                        // 2h59m gives "2:59:00" (2, blocked), and 30 minutes gives "30:00" (30,
                        // blocked).
                        String remaining1=DateUtils.formatElapsedTime(millisecondd/1000);
                        // take the leading field of the elapsed time, up to the first ':'
                        String hour="";
                        // Copies characters up to the first ':'; setting s to the length ends the
                        // loop.
                        for(int s=0;s<remaining1.length();s++)
                        {
                            String character=Character.toString(remaining1.charAt(s));
                            if(!character.trim().equals(":"))
                            {
                                hour=hour+character;
                            }
                            else
                            {
                                s=remaining1.length();
                            }
                        }
                        if(Integer.parseInt(hour)<168)
                        {
                            veri=false;
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response blocks sharing and leads to the "already used" notice
                    // below.
                    veri=false;
                    Log.d("user_data", "" + e);                 }
                if(veri)
                {
                    String appPackageName = activity.getPackageName();
                    // A name matching neither option passes the check but shares nothing; the
                    // progress dialog is still dismissed.
                    if(name.equals("Facebook Share") && veri)
                    {
                        veri=false;
                        facebook_share("https://play.google.com/store/apps/details?id=" + appPackageName);
                        Log.d("google", "Share true");
                        // The 5 points and the history entry are sent as soon as the dialog opens,
                        // not after a completed share.
                        set_user_money mon=new set_user_money();
                        mon.set_user_money(activity, Integer.toString(5));
                        set_user_history histor=new set_user_history();
                        histor.set_history(activity,"Facebook Share","5","Completed","offers","http://backend.example/icons/facebook_icon.png");
                    }
                    if(name.equals("Google plus Share")  && veri)
                    {
                        veri=false;
                        Intent shareIntent = new PlusShare.Builder(activity)
                                .setType("text/plain")
                                .setText("Easy Money - Earn Money, PayPal Cash and Free Gift Cards! Download the app from Play Market now!")
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName))
                                .getIntent();
                        // Uses request code 0. The result goes to the activity's onActivityResult,
                        // and no points are credited here.
                        activity.startActivityForResult(shareIntent, 0);

                    }
                }
                else
                {
                    // Also shown after a parse failure, not only after a recent use.
                    alert_dialog mess=new alert_dialog();
                    mess.alert_dialog_show(activity,"Notice","You already have used this option!");
                }
                dialog.dismissDialogStyle();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                dialog.dismissDialogStyle();
            }
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                long progressPercentage = (100 * bytesWritten)/totalSize;
            }

        });
    }
    /**
     * activity_n must already be set by get_users_data; on a fresh instance the dialog would
     * receive null.
     */
    public void facebook_share(String link)
    {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(link))
                .build();
        ShareDialog.show(activity_n,content);
    }

    /**
     * Formats a millisecond timestamp with the given pattern in the default locale and time zone,
     * using a new formatter on each call.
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
