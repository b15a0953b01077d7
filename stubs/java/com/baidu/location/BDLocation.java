package com.baidu.location;

/**
 * Stand-in (stubs/) for the Baidu location SDK, a device service that can't be had here:
 * one location result with its address.
 */
public class BDLocation {
    private String addrStr;

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }
}
