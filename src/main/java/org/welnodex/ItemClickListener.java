package org.welnodex;

import android.view.View;

interface ItemClickListener {
    void onItemClick(View v, int pos);

    void onItemLongClick(View v, int pos);
}
