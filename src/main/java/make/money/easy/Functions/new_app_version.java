/*
 * Shows a blocking update prompt whose single button opens MainActivity.app_url_download in a
 * viewing app and then finishes the calling activity. The user cannot stay on this screen without
 * leaving it.
 */
package make.money.easy.Functions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import make.money.easy.MainActivity;
import make.money.easy.R;

public class new_app_version {
    public void show(final Activity activ)
    {
        final Dialog d = new Dialog(activ);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.app_version_dialog);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside touches cannot dismiss the dialog; the close button is the only way
        // out.
        d.setCancelable(false);
        LinearLayout btn_yes=(LinearLayout)d.findViewById(R.id.btn_close);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.setCancelable(true);
                d.dismiss();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.app_url_download));
                activ.startActivity(browserIntent);
                // The activity is finished right after the viewer intent starts, so it is gone
                // when the user comes back.
                activ.finish();
            }
        });
        d.show();
    }
}
