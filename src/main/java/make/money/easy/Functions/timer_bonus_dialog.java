/*
 * Offers the timer bonus in a modal dialog showing MainActivity.timer_points. Accepting clears
 * timer_dialog, sets MainActivity.timer_state and schedules MainActivity.updateTimeTask on
 * MainActivity.handler one second later. Declining only closes the dialog.
 */
package make.money.easy.Functions;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import make.money.easy.MainActivity;
import make.money.easy.R;

public class timer_bonus_dialog {
    /**
     * Static flag that only the yes button clears here; declining leaves it at whatever value
     * other code set.
     */
    public static boolean timer_dialog=false;

    public void start(final Activity activ)
    {
        final Dialog d = new Dialog(activ);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.timer_bonus);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView bonus_txt=(TextView)d.findViewById(R.id.bonus_txt);
        // For example, timer_points of 10 shows "10 Points".
        bonus_txt.setText(MainActivity.timer_points+" Points");

        LinearLayout btn_yes=(LinearLayout)d.findViewById(R.id.btn_yes);
        LinearLayout btn_no=(LinearLayout)d.findViewById(R.id.btn_no);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.setCancelable(true);
                d.dismiss();
                timer_bonus_dialog.timer_dialog = false;
                MainActivity.timer_state = true;
                // Posted once with a one-second delay. MainActivity.handler and updateTimeTask
                // must be non-null when the button is pressed.
                MainActivity.handler.postDelayed(MainActivity.updateTimeTask, 1000);

            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.setCancelable(false);
                d.dismiss();
            }
        });
        // Not cancelable, so only the two buttons close the dialog.
        d.setCancelable(false);
        d.show();
    }
}
