// Stand-in for the Google+ SDK's PlusShare: builds a plain ACTION_SEND share intent.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

    public static class Builder {
        private final Activity activity;
        private String type;
        private CharSequence text;
        private Uri contentUrl;

        public Builder(Activity activity) { this.activity = activity; }

        public Builder setType(String type) { this.type = type; return this; }
        public Builder setText(CharSequence text) { this.text = text; return this; }
        public Builder setContentUrl(Uri contentUrl) { this.contentUrl = contentUrl; return this; }

        public Intent getIntent() {
            String body = text == null ? "" : text.toString();
            // Appends the URL to the text, e.g. "Hi" and a link give "Hi <link>"; the real builder
            // targets the Google+ app.
            if (contentUrl != null) body = body.length() == 0 ? contentUrl.toString() : body + " " + contentUrl;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(type);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            return intent;
        }
    }
}
