// Plain stand-in for the Baidu location SDK's BDLocation, written from the app's calls: one
// location result with its type, address text and city (null when unknown).
package com.baidu.location;

public class BDLocation {
    public static final int TypeServerError = 167;

    private int locType;
    private String addrStr;
    private String city;

    public BDLocation() {
    }

    public BDLocation(int locType, String addrStr, String city) {
        this.locType = locType;
        this.addrStr = addrStr;
        this.city = city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }
}
