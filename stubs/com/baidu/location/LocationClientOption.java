package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's options; the stand-in client reads none of them.
 */
public class LocationClientOption {

    public void setCoorType(String coorType) {
    }

    public void setPriority(int priority) {
    }

    public void setAddrType(String addrType) {
    }

    public void setProdName(String prodName) {
    }
}
