// Plain stand-in for the Weibo SDK 3.x SsoHandler, written from the app's calls: authorize() answers
// on the main thread as a user who completed sign-in, with a stand-in uid and token (no Weibo app,
// no network); authorizeCallBack has nothing to deliver.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    public static final String STANDIN_UID = "1000000001";
    public static final String STANDIN_TOKEN = "weibo-standin-token";
    public static final String STANDIN_EXPIRES_IN = "157679999";

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(standInResult());
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    /** The Bundle a completed sign-in gives. */
    public static Bundle standInResult() {
        Bundle values = new Bundle();
        values.putString("uid", STANDIN_UID);
        values.putString("access_token", STANDIN_TOKEN);
        values.putString("expires_in", STANDIN_EXPIRES_IN);
        return values;
    }
}
