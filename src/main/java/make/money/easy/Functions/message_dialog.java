/*
 * Shows a modal two-button confirmation dialog with a caller-supplied heading and message. The yes
 * button closes it and, when type is "exit", also finishes the calling activity; the no button
 * only closes it.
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

import make.money.easy.R;

public class message_dialog {

    /**
     * Declared with a void return, so this is an ordinary method called on an instance, not a
     * constructor.
     */
    public void message_dialog(final Activity activ,String notice,String message,final String type)
    {
        final Dialog d = new Dialog(activ);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_design);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView notice_tx=(TextView)d.findViewById(R.id.notice_txt);
        TextView mess_dial=(TextView)d.findViewById(R.id.mesage_dialog);
        mess_dial.setText(message);
        notice_tx.setText(notice);

        LinearLayout btn_yes=(LinearLayout)d.findViewById(R.id.btn_yes);
        LinearLayout btn_no=(LinearLayout)d.findViewById(R.id.btn_no);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.setCancelable(true);
                d.dismiss();
                // Any other type value only closes the dialog. type must be non-null, because
                // equals is called on it.
                if(type.equals("exit"))
                {
                    activ.finish();
                }
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.setCancelable(false);
                d.dismiss();
            }
        });
        // Not cancelable, so the back key and outside touches do nothing; only the two buttons
        // close the dialog.
        d.setCancelable(false);
        d.show();
    }
}
