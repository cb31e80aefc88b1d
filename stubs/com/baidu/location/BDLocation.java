package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's result, a device service that cannot be had here: only
 * the address.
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
