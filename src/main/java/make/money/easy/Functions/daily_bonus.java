/*
 * Builds a seven-step bonus dialog from past claim times (epoch milliseconds as strings) and the
 * server's current time. Each past claim fills one "ok" step, up to seven. If no claim falls on
 * the server's calendar day, a "new" step follows, and any remaining slots become "false". The
 * rows go to Adapter_daily_bonus together with seven bonus amounts. The click listener reads the
 * same field lists, so it reflects whatever alert_dialog_show last built.
 */
package make.money.easy.Functions;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import make.money.easy.Adapters.Adapter_daily_bonus;
import make.money.easy.MainActivity;
import make.money.easy.R;

public class daily_bonus {

    /**
     * Set true when any claim matches the server's day, and it stays true for the life of the
     * instance.
     */
    boolean bol_ver = false;

    /**
     * list_steps, list_image and list_claim get the same value at each index ("ok", "new" or
     * "false"); list_bonus holds the amount for each step.
     */
    ArrayList<String> list_steps = new ArrayList<String>();
    ArrayList<String> list_image = new ArrayList<String>();
    ArrayList<String> list_claim = new ArrayList<String>();
    ArrayList<String> list_bonus = new ArrayList<String>();


    public void alert_dialog_show(Activity activ, String name, ArrayList<String> list_data, String miliseconds) {

        final Dialog dial = new Dialog(activ);
        dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dial.setContentView(R.layout.daily_bonus_dialog);
        dial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView name_txt = (TextView) dial.findViewById(R.id.name_txt);
        name_txt.setText(name);

        TextView mesage_dialog_txt = (TextView) dial.findViewById(R.id.mesage_dialog_txt);


        dial.show();


        // Clears the lists so a second call on the same instance starts from empty rather than
        // appending past seven.
        list_steps.clear();
        list_image.clear();
        list_claim.clear();
        list_bonus.clear();
        // Example: claims from two days ago and yesterday, none today, give ok, ok, new, then four
        // false rows.
        if(!list_data.isEmpty()) {
            for (int i = 0; i < list_data.size(); i++) {
                // A claim on the same day as the server time means today's bonus is taken
                if (Integer.parseInt(getDate(Long.parseLong(miliseconds), "yyyy")) == Integer.parseInt(getDate(Long.parseLong(list_data.get(i)), "yyyy"))) {
                    // Compares year, month and day separately, each formatted in the default time
                    // zone by getDate. A miliseconds value or claim that is not numeric throws
                    // NumberFormatException.
                    if (Integer.parseInt(getDate(Long.parseLong(miliseconds), "MM")) == Integer.parseInt(getDate(Long.parseLong(list_data.get(i)), "MM"))) {
                        if (Integer.parseInt(getDate(Long.parseLong(miliseconds), "dd")) == Integer.parseInt(getDate(Long.parseLong(list_data.get(i)), "dd"))) {
                            bol_ver = true;
                        }
                    }
                }


                // Caps the list at seven rows; later claims still take part in the same-day check
                // but add no row.
                if (list_steps.size() < 7) {
                    list_steps.add("ok");
                    list_image.add("ok");
                    list_claim.add("ok");
                }
            }

            // With seven or more claims the list is already full, so no "new" step is added even
            // when today is unclaimed.
            if (!bol_ver) {
                if (list_steps.size() < 7) {
                    list_steps.add("new");
                    list_image.add("new");
                    list_claim.add("new");
                }
            }
        }else{
            // With no past claims, the first step is immediately claimable.
            list_steps.add("new");
            list_image.add("new");
            list_claim.add("new");
        }

        // Pads the list to exactly seven. The inner size check stops adding once seven entries
        // exist.
        if (list_steps.size()<7) {

                for (int i = 0; i < 7; i++) {
                    if (list_steps.size() < 7) {
                        list_steps.add("false");
                        list_image.add("false");
                        list_claim.add("false");
                    }
                }

        }


        // Both branches use the same seven amounts; only the message text differs.
        if(name.trim().equals("Timer Bonus")){
            mesage_dialog_txt.setText("Stay in our app for 2 minutes and get rewarded!");

            list_bonus.add("10");
            list_bonus.add("20");
            list_bonus.add("30");
            list_bonus.add("40");
            list_bonus.add("50");
            list_bonus.add("80");
            list_bonus.add("100");
        } else {
            mesage_dialog_txt.setText("Come back every day for bigger rewards!");

            list_bonus.add("10");
            list_bonus.add("20");
            list_bonus.add("30");
            list_bonus.add("40");
            list_bonus.add("50");
            list_bonus.add("80");
            list_bonus.add("100");
        }



        ListView list = (ListView) dial.findViewById(R.id.list_view_bonus_daily);

        Adapter_daily_bonus my_adapter = new Adapter_daily_bonus(activ, name,list_steps,list_image,list_claim,list_bonus,dial);

        list.setAdapter(my_adapter);

        registerClickCallback(dial);

        LinearLayout ok_btn = (LinearLayout) dial.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dial.dismiss();
            }
        });

    }


    private void registerClickCallback(final Dialog dialog) {
        ListView lis = (ListView) dialog.findViewById(R.id.list_view_bonus_daily);
        lis.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View viewClicked, int position, long id) {


                // An "ok" row at positions 0 to 5 reports a bonus already received, and position 6
                // reports the maximum reached. "new" rows get no handling in this listener.
                if(list_steps.get(position).trim().equals("ok")){
                    if(position < 6) {
                        alert_dialog a = new alert_dialog();
                        // The notice is hosted on MainActivity.activity_main, not on the activity
                        // passed to alert_dialog_show.
                        a.alert_dialog_show(MainActivity.activity_main, "Notice", "You already received this bonus");
                    }
                }

                if(list_steps.get(position).trim().equals("ok") && position == 6){
                    alert_dialog a = new alert_dialog();
                    a.alert_dialog_show(MainActivity.activity_main, "Notice", "You have already received the maximum number of Daily Bonuses. Complete offers to earn more points.");
                }

                if(list_steps.get(position).trim().equals("false")){
                    alert_dialog a = new alert_dialog();
                    a.alert_dialog_show(MainActivity.activity_main, "Notice", "This bonus is locked. Please visit us tomorrow to get a new free bonus.");
                }


            }
        });
    }




    /**
     * Formats the instant with the default locale and time zone. For example, "MM" yields a string
     * such as "03", which parseInt reads as 3.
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
