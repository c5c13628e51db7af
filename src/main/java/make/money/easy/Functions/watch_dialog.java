/*
 * Shows a prompt to watch a rewarded video. The watch button starts get_user_video.get_history on
 * MainActivity.activity_main when a user id is present; otherwise it shows both a toast and a
 * notice dialog. The close button only dismisses. The dialog itself is shown 50 ms later through a
 * Handler.
 */
package make.money.easy.Functions;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import make.money.easy.MainActivity;
import make.money.easy.R;

public class watch_dialog {
    /**
     * The activ argument is used only to build the dialog. The video flow and the notices all run
     * against MainActivity.activity_main.
     */
    public void watch_dialog_show(Activity activ)
    {
        final Dialog dial = new Dialog(activ);
        dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dial.setContentView(R.layout.watch_message);
        dial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout close=(LinearLayout)dial.findViewById(R.id.btn_close);
        LinearLayout watch=(LinearLayout)dial.findViewById(R.id.btn_ok);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dial.setCancelable(true);
                dial.dismiss();
            }
        });
        watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dial.setCancelable(true);
                dial.dismiss();
                // The id is trimmed first, so an id made only of spaces counts as missing.
                if(!MainActivity.user_id.trim().isEmpty()) {
                    get_user_video video = new get_user_video();
                    video.get_history(MainActivity.activity_main);
                }
                else
                {
                    Toast.makeText(MainActivity.activity_main,"No user data!!!",Toast.LENGTH_LONG).show();
                    alert_dialog alert=new alert_dialog();
                    alert.alert_dialog_show(MainActivity.activity_main,"Notice","No user data!!!");

                }
            }
        });
        // Not cancelable, so only the two buttons close the dialog.
        dial.setCancelable(false);
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one. show then runs on that looper 50 ms after this method returns.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dial.show();
            }
        }, 50);

    }
}
