/*
 * Lazily creates one Picasso instance, backed by an OkHttp3 downloader, used to load offer icons.
 */
package org.welnodex;

import android.annotation.SuppressLint;
import android.content.Context;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

class PicassoHolder {

    /**
     * The lint warning is suppressed because a static field holds an object built from a Context.
     */
    @SuppressLint("StaticFieldLeak")
    private static Picasso instance = null;

    private PicassoHolder(Context context){
        Picasso.Builder builder = new Picasso.Builder(context);
        builder.downloader(new OkHttp3Downloader(context));
        instance = builder.build();
    }
    static Picasso getInstance(Context context){
        // Constructing the holder sets instance as a side effect. Later calls reuse it and ignore
        // their Context.
        if (instance == null) new PicassoHolder(context);
        return instance;
    }
}
