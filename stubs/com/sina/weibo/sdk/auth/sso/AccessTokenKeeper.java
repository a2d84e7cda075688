// Plain stand-in for the Weibo SDK 3.x AccessTokenKeeper, written from the app's calls: keeps the
// last written token in memory for this run; before any write it reads an empty (invalid) token.
package com.sina.weibo.sdk.auth.sso;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class AccessTokenKeeper {
    private static Oauth2AccessToken token;

    public static synchronized void writeAccessToken(Context context, Oauth2AccessToken accessToken) {
        token = accessToken;
    }

    public static synchronized Oauth2AccessToken readAccessToken(Context context) {
        return token != null ? token : new Oauth2AccessToken();
    }
}
