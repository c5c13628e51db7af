/*
 * Checks how many rewarded videos the current user has already watched today and plays one when
 * the user is under the limit. get_history shows a progress dialog, sets the title that selects
 * the server list, and calls get_users_data. That method requests the user's list asynchronously.
 * Its success callback counts the entries whose timestamp falls on the same calendar day as the
 * server's current time, then either shows a limit notice or plays the ad held by
 * MainActivity.activity_main. Both callbacks dismiss the progress dialog. A second get_history on
 * the same instance overwrites the fields that the callback reads.
 */
package make.money.easy.Functions;

import android.app.Activity;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import make.money.easy.CustomProgressDialog;
import make.money.easy.MainActivity;
import make.money.easy.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class get_user_video {
    /**
     * temp holds the last data_time read. title is sent as the name query parameter and is checked
     * again in the callback. data is the two-digit day of month of cur_time.
     */
    String temp="null",title,data;
    /**
     * Counts the list entries dated on the server's current day.
     */
    int veri=0;;
    Activity activ;
    CustomProgressDialog dialog;
    long cur_time;

    public void get_history(Activity activity)
    {
        activ=activity;
        // The dialog must exist before get_users_data runs, because both the success and failure
        // callbacks dismiss it.
        dialog = new CustomProgressDialog(activity);
        dialog.showProgressDialogStyle();
        // Must equal the literal compared in onSuccess; otherwise the callback counts entries but
        // never shows a notice or plays an ad.
        title="Vungle rewarded videos";
        cur_time=System.currentTimeMillis();
        data=getDate(cur_time, "dd");
        get_users_data();
    }

    private void get_users_data()
    {
        // Reset so that a count from an earlier response on this instance does not carry over.
        veri=0;
        AsyncHttpClient clientt=new AsyncHttpClient();
        clientt.addHeader("User-Agent", activ.getResources().getString(R.string.app_name));
        // The response is parsed as JSON: success holds the server's current time in milliseconds,
        // and data_user is an array of objects, each with a data_time millisecond timestamp.
        clientt.get("http://backend.example/easy_money/get_share_list.php?id="+MainActivity.user_id.trim()+"&name="+title.trim(), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response)
            {
                try {
                    long cur_date=System.currentTimeMillis();
                    JSONObject json = new JSONObject(new String(response));
                    String miliseconds = json.getString("success");
                    JSONArray channels = json.getJSONArray("data_user");

                    // count the videos already watched on the server's current day
                    for (int i = 0; i < channels.length(); i++)
                    {
                        JSONObject data;
                        data = channels.getJSONObject(i);
                        temp = data.getString("data_time");

                        // Year, month and day are compared separately in the device's default time
                        // zone. For example, an entry at 23:59 on the same day as the server time
                        // counts, while one at 00:01 the next day does not.
                        if(Integer.parseInt(get_user_video.getDate(Long.parseLong(miliseconds), "yyyy")) ==
                                Integer.parseInt(get_user_video.getDate(Long.parseLong(temp), "yyyy"))
                                && Integer.parseInt(get_user_video.getDate(Long.parseLong(miliseconds), "MM")) ==
                                Integer.parseInt(get_user_video.getDate(Long.parseLong(temp), "MM"))
                                && Integer.parseInt(get_user_video.getDate(Long.parseLong(miliseconds), "dd")) ==
                                Integer.parseInt(get_user_video.getDate(Long.parseLong(temp), "dd")))
                        {
                            veri++;
                        }
                    }
                } catch (JSONException e) {
                    // After a JSON error, veri keeps whatever was counted before the error, and
                    // the limit check below still runs.
                    Log.d("user_data", "" + e);
                }
                if(title.trim().equals("Vungle rewarded videos"))
                {
                    // Three or more entries today block playback. With 0, 1 or 2 entries the ad is
                    // offered.
                    if(veri>2)
                    {
                        alert_dialog mess=new alert_dialog();
                        mess.alert_dialog_show(activ,"Notice","You have reached your daily limit for watching video. Please visit Easy Money tomorrow for new videos");
                    }
                    else
                    {
                        veri=0;
                        // Playback needs the ad object owned by MainActivity.activity_main to
                        // report a playable ad; otherwise a notice is shown instead.
                        if (MainActivity.activity_main.vunglePub.isAdPlayable())
                        {
                            MainActivity.activity_main.vunglePub.playAd();
                        }
                        else
                        {
                            alert_dialog mess=new alert_dialog();
                            mess.alert_dialog_show(activ,"Notice","Vungle not available!!!!");
                        }
                    }
                }
                // Runs on every success path, after any notice dialog has been requested.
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
     * Formats a millisecond timestamp with the given SimpleDateFormat pattern in the default
     * locale and time zone. For example, the pattern "dd" yields the two-digit day of month. A new
     * formatter is created on each call, so no SimpleDateFormat instance is shared between calls.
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
