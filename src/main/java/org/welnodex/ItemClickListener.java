/*
 * Callback for short and long clicks on a list item, given its view and adapter position.
 */
package org.welnodex;

import android.view.View;

interface ItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
