/*
 * Fetches the signed-in user's complete history (type=all) when the view is created and shows it
 * in a ListView. The JSON rows are split into five parallel string lists and handed to
 * Adapter_view_history. A progress dialog covers the request and is closed on both success and
 * failure. A static Handler forwards message codes to process.
 */
package make.money.easy.Tabs_history;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import make.money.easy.Adapters.Adapter_view_history;
import make.money.easy.CustomProgressDialog;
import make.money.easy.MainActivity;
import make.money.easy.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab_all extends Fragment{


    View view;

    /**
     * Static, so other classes can post to it without holding this fragment; each onCreateView
     * replaces it, so it targets the most recently created view.
     */
    public static Handler handler;
    Activity activity;

    TextView name_tab;

    public Tab_all() {

    }


    /**
     * Parallel lists: index i in each of the five holds one row (url, name, date/time, credit,
     * state) in server order, and all five go to the adapter together.
     */
    ArrayList<String> list_url=new ArrayList<String>();
    ArrayList<String> list_name=new ArrayList<String>();
    ArrayList<String> list_data=new ArrayList<String>();
    ArrayList<String> list_credit=new ArrayList<String>();
    ArrayList<String> list_state=new ArrayList<String>();




    CustomProgressDialog progr_dial;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tab_history_all, container, false);
        activity=getActivity();



        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                process(msg.what);
            };
        };


        name_tab=(TextView)view.findViewById(R.id.tab_name);
        name_tab.setText("All History");


        // The request starts before the view is returned; the list is filled later from the
        // callback.
        get_users_data();

        return view;
    }



    void process(int what){

    }




    private void get_users_data() {
        progr_dial=new CustomProgressDialog(activity);
        progr_dial.showProgressDialogStyle();

        AsyncHttpClient clientt = new AsyncHttpClient();
        clientt.addHeader("User-Agent", activity.getResources().getString(R.string.app_name));

        // The user id from MainActivity is trimmed before going into the query string.
        clientt.get("http://history-server.example/easy_money/get_user_history.php?id="+MainActivity.user_id.trim()+"&type=all", new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {}

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                long progressPercentage = 100 * bytesWritten / totalSize;

                // The lists are emptied when progress is reported, so rows from an earlier fetch
                // on this instance are not kept when onSuccess refills them.
                list_url.clear();
                list_name.clear();
                list_data.clear();
                list_credit.clear();
                list_state.clear();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"


                try {
                    JSONObject obj = new JSONObject(new String(response));

                    JSONArray channels = obj.getJSONArray("data_user");

                    // looping through All
                    for (int i = 0; i < channels.length(); i++) {
                        JSONObject data = channels.getJSONObject(i);


                        // getString throws JSONException when url, name, data_time or credit is
                        // missing, which ends the loop at that row while earlier rows stay; state
                        // uses optString and becomes an empty string when absent.
                        list_url.add(data.getString("url"));
                        list_name.add(data.getString("name"));
                        list_data.add(data.getString("data_time"));
                        list_credit.add(data.getString("credit"));
                        list_state.add(data.optString("state"));
                    }
                } catch (JSONException e) {
                    Log.d("user_data",""+e);
                }




                // The adapter is set even after a parse error, so the list shows whatever rows
                // were collected, possibly none.
                ListView list=(ListView)view.findViewById(R.id.list_view_tab_all);
                Adapter_view_history my_adapter=new Adapter_view_history(activity,list_url,list_name,list_data,list_credit,list_state);
                list.setAdapter(my_adapter);





                progr_dial.dismissDialogStyle();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // On failure only the dialog is closed, and the list keeps whatever it showed
                // before.
                progr_dial.dismissDialogStyle();

            }
        });
    }
}
