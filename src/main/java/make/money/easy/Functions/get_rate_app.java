/*
 * Asks the server whether the current user already has a record under the given name. The rating
 * dialog opens only when the returned data_user array is empty; otherwise a warning is shown. A
 * progress dialog covers the request and is dismissed on success or failure. In the rating dialog,
 * a rating below four stars is saved and answered with a thank-you, while four or more opens the
 * store page, falling back to the web page.
 */
package make.money.easy.Functions;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import make.money.easy.CustomProgressDialog;
import make.money.easy.MainActivity;
import make.money.easy.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class get_rate_app {

    Activity activ;

    String title;
    /**
     * Starts true and is changed only by a successful parse, so a first response that fails to
     * parse still opens the rating dialog.
     */
    boolean state_verify = true;
    int veri = 0;

    CustomProgressDialog dialog;


    /**
     * Declared void, so this is an ordinary method, not a constructor. It must run first, because
     * it sets activ and title, which the other methods read.
     */
    public void get_rate_app(Activity activity,String msg) {
        activ = activity;

        dialog = new CustomProgressDialog(activity);
        dialog.showProgressDialogStyle();
        title = msg;

        get_users_data();

    }


    private void get_users_data(){
        veri = 0;
        AsyncHttpClient clientt = new AsyncHttpClient();
        clientt.addHeader("User-Agent", activ.getResources().getString(R.string.app_name));
        // Sends the user id and the trimmed name as query parameters of a GET request.
        clientt.get("http://api.example/easy_money/get_bonus_list.php?id=" + MainActivity.user_id.trim() + "&name="+title.trim(), new AsyncHttpResponseHandler() {

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

                long progressPercentage = 100 * bytesWritten / totalSize;


            }

            @Override
            public void onStart() {


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                String str = "";


                try {
                    str = new String(response);

                    JSONObject json = new JSONObject(str);
                    JSONArray channels = json.getJSONArray("data_user");

                    // An empty array means the user has no record for this name yet, so the option
                    // is still available.
                    if(channels.length() == 0){
                        state_verify = true;
                    }else{
                        state_verify = false;
                    }


                } catch (JSONException e) {
                    Log.d("user_data", "" + e);


                }


                if(state_verify){
                    show_alert_dialog();
                }else{
                    alert_dialog mess = new alert_dialog();
                    mess.alert_dialog_show(activ, "Warning", "You have already used this option.");
                }

                // Runs after the next dialog is created, so the progress dialog closes in both
                // outcomes of a successful response.
                dialog.dismissDialogStyle();


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                // On failure only the progress dialog closes; the user sees no message.
                dialog.dismissDialogStyle();



            }

        });

    }


    public void show_alert_dialog() {

        final Dialog dial = new Dialog(activ);
        dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dial.setContentView(R.layout.rate_app_dialog);
        dial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout close = (LinearLayout) dial.findViewById(R.id.btn_close);
        LinearLayout rate = (LinearLayout) dial.findViewById(R.id.btn_rate);
        final RatingBar rating =(RatingBar) dial.findViewById(R.id.ratingBar);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dial.setCancelable(true);
                dial.dismiss();
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores cancelability and closes the dialog before acting on the rating, so the
                // rating dialog never stays under the store page or the thank-you alert.
                dial.setCancelable(true);
                dial.dismiss();

                final String appPackageName = activ.getPackageName();

                // Example: 3.5 stars is below 4F, so the rating is saved and a thank-you appears;
                // 4.0 stars opens the store.
                if(rating.getRating() < 4F){
                    MainActivity.saveRate();
                    alert_dialog mess = new alert_dialog();
                    mess.alert_dialog_show(activ, "Review Accepted", "Thank you. We will try our best to improve Easy Money");
                    }else{
                    try {
                        // saveRate runs before startActivity, so the rating is already saved by
                        // the time the fallback below runs.
                        MainActivity.saveRate();
                        activ.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                        // Used when no installed app handles market: URIs; it opens the same
                        // package's page over https.
                        activ.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                     }
                }

            }
        });


        // Leaves only the close and rate buttons as ways out of the dialog.
        dial.setCancelable(false);
        dial.show();

    }


}
