// Plain stand-in for the Tencent QQ open SDK UserInfo, written from the app's calls: getUserInfo
// answers on the main thread with the profile of the stand-in user (JSON with "ret" 0, "nickname",
// "gender", "figureurl_qq_2", "city", "province"); no network.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) return;
        final JSONObject reply = new JSONObject();
        try {
            reply.put("ret", 0);
            reply.put("msg", "");
            reply.put("nickname", "QQ用户");
            reply.put("gender", "男");
            reply.put("figureurl_qq_1", "");
            reply.put("figureurl_qq_2", "");
            reply.put("city", "北京");
            reply.put("province", "北京");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(reply);
            }
        });
    }
}
