// Plain stand-in for Tencent XG push's XGPushRegisterResult: the device token and bound account of
// a registration.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String token;

    public XGPushRegisterResult(String token, String account) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
