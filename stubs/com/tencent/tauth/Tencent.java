// Plain stand-in for the Tencent QQ open SDK Tencent class, written from the app's calls. There is
// no QQ client and no network: login() answers on the main thread as a user who completed sign-in
// (JSON with "ret" 0, a stand-in "openid", "access_token" and "expires_in"); shareToQQ and
// shareToQzone answer "done" (JSON with "ret" 0) to the listener when one is given; SSO counts as
// supported so the app's share paths run.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String STANDIN_OPENID = "QQSTANDINOPENID00000000000000001";
    public static final String STANDIN_TOKEN = "qq-standin-token";
    public static final String STANDIN_EXPIRES_IN = "7776000";

    private final QQToken qqToken;

    private Tencent(String appId) {
        qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSupportSSOLogin(Activity activity) {
        return true;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("ret", 0);
            reply.put("openid", STANDIN_OPENID);
            reply.put("access_token", STANDIN_TOKEN);
            reply.put("expires_in", STANDIN_EXPIRES_IN);
            reply.put("pay_token", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        complete(listener, reply);
        return 0;
    }

    /** Login already answered through its listener; there is no activity result to deliver. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        complete(listener, ok());
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        complete(listener, ok());
    }

    private static JSONObject ok() {
        JSONObject reply = new JSONObject();
        try {
            reply.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    static void complete(final IUiListener listener, final Object reply) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(reply);
            }
        });
    }
}
