// Plain stand-in for the Weibo SDK 3.x WeiboParameters: the parameters of an open API request.
package com.sina.weibo.sdk.net;

public class WeiboParameters {
    private final String appKey;

    public WeiboParameters(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
