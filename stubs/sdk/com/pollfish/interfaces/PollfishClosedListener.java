// Stand-in for the Pollfish SDK's PollfishClosedListener callback interface.
package com.pollfish.interfaces;

public interface PollfishClosedListener {
    void onPollfishClosed();
}
