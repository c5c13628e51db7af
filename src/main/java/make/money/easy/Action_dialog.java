/*
 * Builds and shows a custom confirmation dialog from dialog_design, with notice and message text
 * and yes/no buttons. The yes button closes it and then acts on type: "pay" sends empty message 1
 * to Rewards.handler, "exit" finishes the calling activity, and any other value only closes it.
 */
package make.money.easy;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Action_dialog {

    public void message_dialog(final Activity activity, String notice, String message, final String type){
      final   Dialog dialog =new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_design);
        // The transparent window background leaves only the layout's own drawn content visible
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView notice_txt = (TextView) dialog.findViewById(R.id.notice_txt);
        TextView message_txt=(TextView) dialog.findViewById(R.id.mesage_dialog);
        message_txt.setText(message);
        notice_txt.setText(notice);


        LinearLayout btn_yes = (LinearLayout) dialog.findViewById(R.id.btn_yes);
        LinearLayout btn_no = (LinearLayout) dialog.findViewById(R.id.btn_no);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setCancelable(true);
                dialog.dismiss();
              // type must be non-null because equals is called on it; both checks run, but one
              // string can match at most one.
              if(type.equals("pay")){
                  Rewards.handler.sendEmptyMessage(1);

              }
                if(type.equals("exit")){
                    activity.finish();
                }

            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.setCancelable(false);
                dialog.dismiss();
            }
        });

        // The dialog is not cancelable, so back or an outside touch won't close it; only the two
        // buttons do.
        dialog.setCancelable(false);
        dialog.show();

    }
}
