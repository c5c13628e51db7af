package org.welnodex;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the SDK's secondary screens, which show the support action bar.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
