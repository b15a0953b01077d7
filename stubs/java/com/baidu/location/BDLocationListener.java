package com.baidu.location;

/**
 * Stand-in (stubs/) for the Baidu location SDK: receives location results.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
