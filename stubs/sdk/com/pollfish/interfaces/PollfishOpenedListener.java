// Stand-in for the Pollfish SDK's PollfishOpenedListener callback interface.
package com.pollfish.interfaces;

public interface PollfishOpenedListener {
    void onPollfishOpened();
}
