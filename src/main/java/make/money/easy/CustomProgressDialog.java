/*
 * Wraps two dialogs created up front for one context: a stock ProgressDialog with "Loading..."
 * text and a borderless styleDialog built from progress_dialog. Each show method sets up and
 * displays one of them, and the matching dismiss method closes it: dismissDialog for the
 * ProgressDialog, dismissDialogStyle for styleDialog.
 */
package make.money.easy;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public class CustomProgressDialog {

     private ProgressDialog pdia;

     final Dialog styleDialog;
     /**
      * Zero means styleDialog has not yet been shown by showProgressDialogStyleProgress.
      */
     long progressValue=0;


        public CustomProgressDialog(Context context) {

         pdia = new ProgressDialog(context);

            styleDialog=new Dialog(context);
        }



    public void showProgressDialogwichProcent(long progress) {
        // The progress is appended as a percent, so 42 gives "Loading...42%".
        pdia.setMessage("Loading..." + Long.toString(progress) + "%");
        pdia.show();
    }
    public void showProgressDialog() {
        pdia.setMessage("Loading...");
        pdia.show();
    }

    public void showProgressDialogwichMessage(String message) {

        pdia.setMessage("Loading..." + message);
        pdia.show();
    }

        public void  showProgressDialogStyle(){

        styleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        styleDialog.setContentView(R.layout.progress_dialog);
        styleDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        styleDialog.setCancelable(false);
     styleDialog.show();
        }
        public void showProgressDialogStyleProgress(long progress) {
            // Acts only while progressValue is 0. The first call stores progress and shows the
            // dialog, so later calls change nothing unless that stored value was 0.
            if(progressValue == 0) {
                progressValue = progress;
                styleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                styleDialog.setContentView(R.layout.progress_dialog);
                styleDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
               styleDialog.show();
            }
            }


        public void dismissDialogStyle(){
        styleDialog.setCancelable(true);
        styleDialog.dismiss();

        }


    public void dismissDialog() {
        pdia.dismiss();
    }
}
