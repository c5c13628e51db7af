// Stand-in for the Supersonic SDK's SupersonicConfig: just holds the client-side-callbacks flag.
package com.supersonic.adapters.supersonicads;

public class SupersonicConfig {
    private static final SupersonicConfig INSTANCE = new SupersonicConfig();

    public static SupersonicConfig getConfigObj() { return INSTANCE; }

    public void setClientSideCallbacks(boolean value) {}
}
