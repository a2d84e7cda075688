// Plain stand-in for the Weibo SDK 3.x WeiboShareSDK, written from the app's calls. No Weibo client
// is installed here, so a share goes the web way: it completes at once through the
// WeiboAuthListener on the main thread, with the token given (or a stand-in token when there is
// none), and sends nothing anywhere. A response intent carrying "_weibo_resp_errcode" (and
// "_weibo_resp_errstr") is handed to the IWeiboHandler.Response.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboShareSDK {
    public static final String EXTRA_RESP_ERRCODE = "_weibo_resp_errcode";
    public static final String EXTRA_RESP_ERRSTR = "_weibo_resp_errstr";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new StandInShareAPI();
    }

    private static class StandInShareAPI implements IWeiboShareAPI {
        @Override
        public boolean isWeiboAppInstalled() {
            return false;
        }

        @Override
        public int getWeiboAppSupportAPI() {
            return -1;
        }

        @Override
        public boolean registerApp() {
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_RESP_ERRCODE)) return false;
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(EXTRA_RESP_ERRCODE, 0);
            response.errMsg = intent.getStringExtra(EXTRA_RESP_ERRSTR);
            handler.onResponse(response);
            return true;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                                   final WeiboAuthListener listener) {
            if (request == null) return false;
            final Bundle values = SsoHandler.standInResult();
            if (!TextUtils.isEmpty(token)) values.putString("access_token", token);
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(values);
                    }
                });
            }
            return true;
        }
    }
}
