// Stand-in for the Tapjoy ad offer wall SDK's connect listener (the SDK is not rebuilt here).
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
