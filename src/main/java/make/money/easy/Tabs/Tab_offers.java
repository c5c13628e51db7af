/*
 * Builds a tab that lists ways to earn, where tapping a row opens a reward, offerwall, survey or
 * ad flow from one of several ad libraries. onCreateView sets up a message handler, starts the
 * offerwall agent for the current user id, preloads two interstitials and then calls get_data.
 * get_data refills the shared static lists, binds a new adapter and attaches the row click
 * listener. Clicks are dispatched by matching each row's title string, so titles written in the
 * lists and in the listener must stay identical. A back press, caught in onResume, goes through
 * the AdMob interstitial, and its close callback leads to the quit confirmation.
 */
package make.money.easy.Tabs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.adscendmedia.sdk.ui.OffersActivity;
import com.appnext.ads.interstitial.Interstitial;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pollfish.constants.Position;
import com.pollfish.interfaces.PollfishClosedListener;
import com.pollfish.interfaces.PollfishOpenedListener;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;
import com.pollfish.interfaces.PollfishSurveyNotAvailableListener;
import com.pollfish.interfaces.PollfishSurveyReceivedListener;
import com.pollfish.interfaces.PollfishUserNotEligibleListener;
import com.pollfish.main.PollFish;
import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

import make.money.easy.Adapters.Adapter_offerts;
import make.money.easy.CustomProgressDialog;
import make.money.easy.Functions.alert_dialog;
import make.money.easy.Functions.get_rate_app;
import make.money.easy.Functions.get_user_bonus_list;
import make.money.easy.Functions.message_dialog;
import make.money.easy.Functions.set_user_history;
import make.money.easy.Functions.set_user_money;
import make.money.easy.Functions.social_share;
import make.money.easy.Functions.watch_dialog;
import make.money.easy.MainActivity;
import make.money.easy.OffertsActivity;
import make.money.easy.R;
import make.money.easy.holders.OfferHolder;

import org.welnodex.WelnoDex;

/**
 * Implements all six Pollfish listener interfaces so the fragment itself can be handed to
 * PollFish.customInit for every callback slot.
 */
public class Tab_offers extends Fragment implements PollfishOpenedListener, PollfishUserNotEligibleListener, PollfishSurveyNotAvailableListener, PollfishSurveyReceivedListener, PollfishSurveyCompletedListener, PollfishClosedListener {

    View view;

    /**
     * These lists are static, so they are shared by every instance of the fragment and can be
     * rebuilt from the static hideRate; items is the list handed to the adapter.
     */
    static ArrayList<Drawable> list_image = new ArrayList<Drawable>();
    static ArrayList<String> list_name = new ArrayList<String>();
    static ArrayList<String> list_descrip = new ArrayList<String>();
    static ArrayList<OfferHolder> items = new ArrayList<OfferHolder>();
    /**
     * Stays null until get_data first runs; hideRate calls notifyDataSetChanged on it.
     */
    static Adapter_offerts my_adapter;

    alert_dialog alert;
    CustomProgressDialog dialog;

    /**
     * Public and static so code outside the fragment can post to it; each onCreateView replaces it
     * with a handler bound to the newest instance.
     */
    public static Handler handler;

    /**
     * Filled by onPollfishSurveyReceived and read by onPollfishSurveyCompleted when crediting the
     * user; it starts at 0.
     */
    public static int surveyPrice = 0;

    Activity activity;

    private Supersonic mMediationAgent;
    private String mUserId;
    private String mAppKey;
    Interstitial interstitial_Ad;
    /**
     * process checks this for null before hiding it.
     */
    LinearLayout linear_vip;

    InterstitialAd mInterstitialAd;
    /**
     * True only when the interstitial was triggered by the back key, so that closing the ad, or
     * having no ad ready, leads to the quit dialog rather than staying on the tab.
     */
    boolean admob_exit = false;

    /**
     * Passed to PollFish.customInit each time the survey row is tapped.
     */
    String pollfishAppKey = "YOUR_POLLFISH_API_KEY";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        view = inflater.inflate(R.layout.tab_offerts, container, false);
        // Cached before get_data, which reads resources through it and builds the adapter with it.
        activity = this.getActivity();


        // Created on the UI thread during view creation, so handleMessage runs there and process
        // may touch views safely.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                process(msg.what);
            }
        };

        // The offerwall is registered under this trimmed user id, so it must be read after
        // MainActivity has set user_id.
        mUserId = MainActivity.user_id.trim();
        mAppKey = "YOUR_SUPERSONIC_APP_KEY";
        mMediationAgent = SupersonicFactory.getInstance();
        // Client-side callbacks are switched on before initOfferwall so the setting is in place
        // when the offerwall starts.
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        mMediationAgent.initOfferwall(activity, mAppKey, mUserId);

        mInterstitialAd = new InterstitialAd(activity);
        // Set the adUnitId (defined in values/strings.xml)
        mInterstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_inters));

        // An interstitial is shown once, so closing it immediately requests the next one; only a
        // close that followed a back press goes on to ask whether to quit.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                requestNewInterstitial();


                if (admob_exit) {
                    message_dialog dialog = new message_dialog();
                    dialog.message_dialog(activity, "Notice", "Are you sure you want to quit?", "exit");
                } else {
                    admob_exit = false;
                }
            }
        });

        // First load, so an ad may be ready by the time the user taps a row or presses back.
        requestNewInterstitial();

        alert = new alert_dialog();
        // Preloaded here because the App of the Day row only shows it if isAdLoaded is already
        // true.
        interstitial_Ad = new Interstitial(activity, "YOUR_APPNEXT_PLACEMENT_ID");
        interstitial_Ad.loadAd();

        // Must run after view and activity are set, since it looks up the list view and inflates
        // resources.
        get_data();

        return view;
    }


    //HANDLES MESSAGES POSTED TO THE HANDLER
    void process(int what) {
        // Only message code 3 is handled; any other value is ignored.
        switch (what) {
            case 3:
                if (linear_vip != null) {
                    linear_vip.setVisibility(View.GONE);
                }
                break;
        }
    }


    /**
     * Rebuilds the same rows as get_data through MainActivity.activity_main and only notifies the
     * existing adapter. If get_data has not run yet, my_adapter is null and the final call throws
     * NullPointerException.
     */
    public static void hideRate() {
        Activity activity = MainActivity.activity_main;


        list_descrip.clear();
        list_name.clear();
        list_image.clear();
        items.clear();
        // One flag controls both the extra image and the rate row. For example, with rate and
        // old_offerwall both true there are 13 rows, and with both false there are 11.
        boolean rate = MainActivity.isRateAvailable();
        if (rate) {
            list_image.add(activity.getResources().getDrawable(R.drawable.rate_app));
        }

        list_image.add(activity.getResources().getDrawable(R.drawable.facebook_share));
        list_image.add(activity.getResources().getDrawable(R.drawable.google_share));

        items.add(new OfferHolder("Check-in Daily Bonus", "Free money for visiting us daily", R.drawable.daily_bonus));
        items.add(new OfferHolder("V.I.P. Offerwall", "Get $$$ for installing top apps", R.drawable.adscendmedia));

        if (MainActivity.old_offerwall) {
            items.add(new OfferHolder("Easy Money Offerwall", "Complete custom tasks and earn money from us!", R.drawable.supersonic));
        }

        items.add(new OfferHolder("New Easy Money Offers", "Install games and apps and get extra points!", R.drawable.appnext_gift));
        items.add(new OfferHolder("Admob Banner", "Admob", R.drawable.appnext_gift));
        items.add(new OfferHolder("Premium Offerwall", "Try out new apps in exchange for points", R.drawable.pollfish));
        items.add(new OfferHolder("Quick Surveys", "Answer a quick survey for a LOT of points", R.drawable.appnext_gift));
        items.add(new OfferHolder("App of the Day", "Non-incentive offer from Appnext", R.drawable.fyber));
        items.add(new OfferHolder("Timer Bonus", "Get rewarded for your time", R.drawable.timer_bonus));
        items.add(new OfferHolder("Vungle rewarded videos", "Watch videos and get rewarded", R.drawable.heyzap));

        if (rate) {
            items.add(new OfferHolder("Rate Easy Money App", "Rate and review to make Easy Money better", R.drawable.rate_app));
        }

        items.add(new OfferHolder("Facebook Task", "Facebook Share = Points for You", R.drawable.facebook_share));
        items.add(new OfferHolder("Google+ Task", "Share on Google+ for more points", R.drawable.google_share));

        Log.d("ADMOB", "NOTIFY DATA SET CHANGED!");
        // Only asks the adapter built in get_data to redraw; no new adapter is set here.
        my_adapter.notifyDataSetChanged();
    }


    /**
     * Clears and refills the static lists, then creates a fresh adapter over items on every call,
     * so calling it again replaces the rows that are shown.
     */
    public void get_data() {
        //here add name and description with photo
        list_descrip.clear();
        list_name.clear();
        list_image.clear();
        items.clear();

        boolean rate = MainActivity.isRateAvailable();
        if (rate) {
            list_image.add(activity.getResources().getDrawable(R.drawable.rate_app));
        }
        list_image.add(activity.getResources().getDrawable(R.drawable.facebook_share));
        list_image.add(activity.getResources().getDrawable(R.drawable.google_share));


        items.add(new OfferHolder("Check-in Daily Bonus", "Free money for visiting us daily", R.drawable.daily_bonus));
        items.add(new OfferHolder("V.I.P. Offerwall", "Get $$$ for installing top apps", R.drawable.adscendmedia));


        if (MainActivity.old_offerwall) {
            items.add(new OfferHolder("Easy Money Offerwall", "Complete custom tasks and earn money from us!", R.drawable.supersonic));
        }

        items.add(new OfferHolder("New Easy Money Offers", "Install games and apps and get extra points!", R.drawable.appnext_gift));
        items.add(new OfferHolder("Admob Banner", "Admob", R.drawable.appnext_gift));
        items.add(new OfferHolder("Premium Offerwall", "Try out new apps in exchange for points", R.drawable.pollfish));
        items.add(new OfferHolder("Quick Surveys", "Answer a quick survey for a LOT of points", R.drawable.appnext_gift));
        items.add(new OfferHolder("App of the Day", "Non-incentive offer from Appnext", R.drawable.fyber));
        items.add(new OfferHolder("Timer Bonus", "Get rewarded for your time", R.drawable.timer_bonus));
        items.add(new OfferHolder("Vungle rewarded videos", "Watch videos and get rewarded", R.drawable.heyzap));

        if (rate) {
            items.add(new OfferHolder("Rate Easy Money App", "Rate and review to make Easy Money better", R.drawable.rate_app));
        }

        items.add(new OfferHolder("Facebook Task", "Facebook Share = Points for You", R.drawable.facebook_share));
        items.add(new OfferHolder("Google+ Task", "Share on Google+ for more points", R.drawable.google_share));


        // A new adapter is built on each call, and hideRate later reuses this one through
        // my_adapter.
        ListView list = (ListView) view.findViewById(R.id.listview_offers);
        my_adapter = new Adapter_offerts(activity, items);
        Log.d("ADMOB", "ADAPTER SET!");
        list.setAdapter(my_adapter);

        // The listener reads items by position, so it is attached after the list and adapter are
        // filled.
        registerClickCallback();
    }


    //CLICK HANDLERS
    private void registerClickCallback() {
        ListView lis = (ListView) view.findViewById(R.id.listview_offers);
        // The title of the tapped row picks the branch, which keeps dispatch correct when optional
        // rows shift positions. For example, with old_offerwall true, Facebook Task sits at index
        // 11 when the rate row is present and at index 10 when it is absent.
        lis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {

                //OFFER DAILY BONUS
                if (items.get(position).title.equals("Check-in Daily Bonus")) {

                    // Unlike most rows, this one does not check the user id. It clears admob_exit
                    // so that closing the ad that follows does not prompt to quit.
                    get_user_bonus_list bon = new get_user_bonus_list();
                    bon.get_users_data(activity, "Easy Money Daily Loyalty Bonus");
                    admob_exit = false;
                    showInterstitial();
                }

                //OFFER ADSCENDMEDIA
                if (items.get(position).title.equals("V.I.P. Offerwall")) {
                    // An empty or whitespace-only user id blocks every user-bound offer; the user
                    // then gets both a toast and a dialog.
                    if (!MainActivity.user_id.trim().isEmpty()) {
                        String publisherId = "YOUR_PUBLISHER_ID"; //publisher ID
                        String adwallId = "YOUR_ADWALL_ID"; //app's ID
                        String subId1 = MainActivity.user_id.trim(); //passes the user's id
                        Hashtable<String, String> options = new Hashtable<String, String>(); //other various options
                        // The app name goes in as the second sub id, while the trimmed user id
                        // above is the first.
                        options.put(OffersActivity.SUB_ID2, "EasyMoney");

                        Intent intent = OffersActivity.getIntentForOfferWall(activity, publisherId, adwallId, subId1, options);
                        startActivity(intent);
                    } else {
                        Toast.makeText(activity, "No user data!!!", Toast.LENGTH_LONG).show();
                        alert.alert_dialog_show(activity, "Notice", "No user data!!!");
                    }

                }

                //OFFER EASY MONEY OFFERWALL
                if (items.get(position).title.equals("Easy Money Offerwall")) {
                    if (!MainActivity.user_id.trim().isEmpty()) {
                        // Started from MainActivity's activity rather than from this fragment.
                        Intent myIntent = new Intent(MainActivity.activity_main, OffertsActivity.class);
                        MainActivity.activity_main.startActivity(myIntent);
                    } else {
                        Toast.makeText(activity, "No user data!!!", Toast.LENGTH_LONG).show();
                        alert.alert_dialog_show(activity, "Notice", "No user data!!!");
                    }
                }


                //NEW OFFERS WELNODEX
                if (items.get(position).title.equals("New Easy Money Offers")) {
                    // The user id is passed untrimmed here, and this branch does not check for an
                    // empty id.
                    WelnoDex.Params welnoDexParams = new WelnoDex.Params.Builder(MainActivity.user_id).setOfferWallTitle("New Easy Money Offerwall").build();
                    Intent welnoDexOffersIntent = WelnoDex.getOffersIntent(MainActivity.activity_main, welnoDexParams);

                    MainActivity.activity_main.startActivity(welnoDexOffersIntent);
                }

                //OFFER SUPERSONIC
                if (items.get(position).title.equals("Premium Offerwall")) {
                    if (!MainActivity.user_id.trim().isEmpty()) {
                        // Uses the agent that onCreateView initialized with the same user id.
                        mMediationAgent.showOfferwall();
                    } else {
                        Toast.makeText(activity, "No user data!!!", Toast.LENGTH_LONG).show();
                        alert.alert_dialog_show(activity, "Notice", "No user data!!!");
                    }

                }

                //OFFER POLLFISH
                if (items.get(position).title.equals("Quick Surveys")) {
                    if (!MainActivity.user_id.trim().isEmpty()) {
                        Log.d("POLLTEST", "POLLFISH CLICKED!");
                        // Pollfish is initialized on every tap, with this fragment as each of the
                        // six listeners, and then shown at once; results arrive through the
                        // overrides below.
                        PollFish.customInit(activity, pollfishAppKey, Position.MIDDLE_LEFT, 5, Tab_offers.this, Tab_offers.this, Tab_offers.this, Tab_offers.this, Tab_offers.this, Tab_offers.this);
                        PollFish.show();
                    } else {
                        Toast.makeText(activity, "No user data!!!", Toast.LENGTH_LONG).show();
                        alert.alert_dialog_show(activity, "Notice", "No user data!!!");
                    }

                }

                //OFFER APPNEXT
                if (items.get(position).title.equals("App of the Day")) {

                    if (!MainActivity.user_id.trim().isEmpty()) {
                        // Shows the Appnext interstitial only if its preload from onCreateView has
                        // finished; otherwise a notice dialog appears.
                        if (interstitial_Ad.isAdLoaded()) {
                            interstitial_Ad.showAd();
                        } else {
                            alert.alert_dialog_show(activity, "Notice", "uuuuuuuuu!!");
                        }
                    } else {
                        alert.alert_dialog_show(activity, "Notice", "No user data!!!");
                    }

                }

                //OFFER REWARDED VIDEOS
                if (items.get(position).title.equals("Vungle rewarded videos")) {
                    // Opens the video dialog on MainActivity's activity without checking the user
                    // id.
                    watch_dialog watch = new watch_dialog();
                    watch.watch_dialog_show(MainActivity.activity_main);


                }

                //OFFER TIMER BONUS
                if (items.get(position).title.equals("Timer Bonus")) {

                    if (!MainActivity.user_id.trim().isEmpty()) {
                        // Uses the same bonus helper as the daily check-in, with a different bonus
                        // name.
                        get_user_bonus_list bon = new get_user_bonus_list();
                        bon.get_users_data(activity, "Timer Bonus");
                    } else {
                        Toast.makeText(activity, "No user data!!!", Toast.LENGTH_LONG).show();
                        alert.alert_dialog_show(activity, "Notice", "No user data!!!");
                    }

                }

                //RATE APP
                if (items.get(position).title.equals("Rate Easy Money App")) {

                    if (!MainActivity.user_id.trim().isEmpty()) {
                        get_rate_app rate = new get_rate_app();
                        rate.get_rate_app(activity, "Rate Easy Money App");
                    } else {
                        Toast.makeText(activity, "No user data!!!", Toast.LENGTH_LONG).show();
                        alert.alert_dialog_show(activity, "Notice", "No user data!!!");
                    }
                }

                //TASK FACEBOOK
                if (items.get(position).title.equals("Facebook Task")) {
                    if (!MainActivity.user_id.trim().isEmpty()) {

                        // Both social tasks go through social_share; only the share name passed in
                        // tells them apart.
                        social_share soc = new social_share();
                        soc.get_users_data(activity, "Facebook Share");

                    } else {
                        alert.alert_dialog_show(activity, "Notice", "No user data!!!");
                    }
                }

                //TASK GOOGLE+
                if (items.get(position).title.equals("Google+ Task")) {
                    if (!MainActivity.user_id.trim().isEmpty()) {

                        social_share soc = new social_share();
                        soc.get_users_data(activity, "Google plus Share");

                    } else {
                        Toast.makeText(activity, "No user data!!!", Toast.LENGTH_LONG).show();
                        alert.alert_dialog_show(activity, "Notice", "No user data!!!");
                    }

                }

            }
        });


    }


    //OVERRIDE POLLFISH LISTENER
    @Override
    public void onPollfishClosed() {

    }

    /**
     * Credits the amount stored in the static surveyPrice when the survey was received, turned
     * into a string, and then records a history entry for the completed survey.
     */
    @Override
    public void onPollfishSurveyCompleted(boolean playfulSurveys, int price) {


        set_user_money mon = new set_user_money();
        mon.set_user_money(activity, Integer.toString(surveyPrice));

        set_user_history histor = new set_user_history();
        histor.set_history(activity, "Pollfish offerwall", Integer.toString(surveyPrice), "Completed", "offers", "http://assets.example/icons/pollfish.png");

    }

    @Override
    public void onPollfishSurveyReceived(boolean playfulSurveys, int surveyPrice) {
        // The parameter shadows the static field, so the class name is needed to store the price
        // for onPollfishSurveyCompleted.
        Tab_offers.surveyPrice = surveyPrice;

        Log.d("POLLTEST", "SURVEY RECEIVED!");
    }


    @Override
    public void onPollfishOpened() {
        Log.d("POLLTEST", "POLLFISH OPENED!");
    }

    @Override
    public void onUserNotEligible() {
        Log.d("POLLTEST", "NOT ELIGIBLE!");
        // Reports through the same alert helper used elsewhere in the tab.
        alert.alert_dialog_show(activity, "Pollfish", "User Not Eligible!");
    }

    @Override
    public void onPollfishSurveyNotAvailable() {
        Log.d("POLLTEST", "NOT AVAILABLE");
        alert.alert_dialog_show(activity, "Pollfish", "Survey not available!");
    }


    //GET STRING FROM DATE
    public static String getDate(long milliSeconds, String dateFormat) {
        // Formats in the default locale and time zone. For example, getDate(0, "yyyy") gives
        // "1970" in any zone at or east of UTC.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());

    }


    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused, or it never receives the back key events
        // handled below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {


            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acting only on ACTION_UP makes one press trigger once, and returning true
                // consumes the back key so the default back handling does not run.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        admob_exit = true;
                        showInterstitial();

                        return true;
                    }
                }
                return false;
            }
        });
    }


    public void showInterstitial() {
        // If no ad is ready, a new one is requested, and for a back press the quit dialog is shown
        // at once so that exiting never waits on an ad.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            requestNewInterstitial();
            if (admob_exit) {
                message_dialog dialog = new message_dialog();
                dialog.message_dialog(getActivity(), "Notice", "Are you sure you want to quit?", "exit");
            }
        }

    }

    /**
     * Needs mInterstitialAd created first; onCreateView calls this only after constructing it.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }

}
