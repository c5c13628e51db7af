/*
 * Shows a modal dialog with no title bar, a notice heading and a message, which closes only
 * through its close button.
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
import android.widget.TextView;

import make.money.easy.R;

public class alert_dialog {

    public void alert_dialog_show(Activity activ,String notice,String message){

        final Dialog dial = new Dialog(activ);
        dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dial.setContentView(R.layout.alert_message);
        // A transparent window background lets the shape of the alert_message layout show instead
        // of the default dialog frame.
        dial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView notice_tx = (TextView) dial.findViewById(R.id.notice_alert_txt);
        TextView mess_dial = (TextView) dial.findViewById(R.id.mesage_alert_txt);
        TextView btn_text = (TextView) dial.findViewById(R.id.btn_text);
        mess_dial.setText(message);
        notice_tx.setText(notice);

        LinearLayout close = (LinearLayout) dial.findViewById(R.id.btn_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the dialog cancelable again just before dismissing it.
                dial.setCancelable(true);
                dial.dismiss();
            }
        });

        // Back presses and touches outside the dialog do nothing; only btn_close closes it.
        dial.setCancelable(false);


        // Shows the dialog 50 ms later through a Handler bound to the calling thread's Looper, so
        // this method returns before the dialog is visible.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                dial.show();
            }

        }, 50);

    }
}
