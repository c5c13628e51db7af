/*
 * Loads the user's account data from the server into MainActivity's static fields: balance, invite
 * code, latest app version, offerwall mode, download link and the fyber flag. After parsing it
 * refreshes the options menu, sends message 2 to handler_init when the fyber flag changes from
 * "true" to "false", and shows new_app_version when the reported version exceeds 5. A failed
 * request shows a generic notice through alert_dialog.
 */
package make.money.easy.Functions;

import android.app.Activity;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import make.money.easy.MainActivity;
import make.money.easy.R;
import make.money.easy.Tabs.Tab_offers;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class get_user_money_data {

    /**
     * Defaults to "true", so a parse failure before the fyber field leaves the stored state at
     * "true".
     */
    String state_f = "true";

    public void get(final Activity acivity) {

        AsyncHttpClient clientt = new AsyncHttpClient();
        clientt.addHeader("User-Agent", acivity.getResources().getString(R.string.app_name));
        clientt.get("http://api.example/easy_money/get_user_money.php?id=" + MainActivity.user_id, new AsyncHttpResponseHandler() {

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
                    // Only the first record is read; an empty array throws JSONException, which is
                    // caught, and fields not yet assigned keep their previous values.
                    JSONObject data = channels.getJSONObject(0);
                    MainActivity.user_money = data.getString("money");
                    MainActivity.inv_code = data.getString("inv_code");
                    MainActivity.new_app_version = Integer.parseInt(data.getString("app_version"));
                    MainActivity.old_offerwall = data.getBoolean("old_offerwall");
                    // index_o is 0 with the old offerwall and 1 otherwise.
                    MainActivity.index_o = MainActivity.old_offerwall ? 0 : 1;

                    Log.d("OFFERWALL", "OLD " + MainActivity.old_offerwall);


                    if(MainActivity.old_offerwall){
                        Tab_offers.hideRate();
                    }

                    MainActivity.app_url_download = data.getString("app_download");
                    state_f = data.getString("fyber");


                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Rebuilds the options menu so it shows the newly loaded values.
                acivity.invalidateOptionsMenu();

                // Example: a stored "true" with a server "false" updates the state and sends
                // message 2. A stored value of "false" sends nothing.
                if (MainActivity.fyber_State.trim().equals("true")) {
                    if(state_f.trim().equals("false")) {
                        MainActivity.fyber_State = state_f;
                        MainActivity.handler_init.sendEmptyMessage(2);
                    }
                }
                // Overwrites the flag in every case, so the next call compares against this
                // response.
                MainActivity.fyber_State = state_f;


                // Uses the version parsed above, or MainActivity's previous value if parsing
                // failed before it. Any version above 5 shows the update prompt.
                if(MainActivity.new_app_version > 5 ) {
                    new_app_version app = new new_app_version();
                    app.show(acivity);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                alert_dialog alert = new alert_dialog();
                alert.alert_dialog_show(acivity,"Notice","Erorr!!!");
            }

        });


    }

}
