// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.okhttputils.callback;

import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.wman.sheep.common.utils.ToastUtil;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Result of a request sent through {@link com.wman.sheep.okhttputils.OkHttpUtils}: the whole body is
 * parsed with Gson into T. Every method below is called on the main thread.
 */
public abstract class JsonCallback<T> {
    private static final Gson GSON = new Gson();
    private final Class<T> clazz;

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    /** Parses the body into T; runs on the network thread. A failure here goes to onError. */
    public T convertResponse(Response response) throws Exception {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IllegalStateException("empty response body");
        }
        try {
            T t = GSON.fromJson(body.string(), clazz);
            if (t == null) {
                throw new IllegalStateException("empty response body");
            }
            return t;
        } finally {
            body.close();
        }
    }

    public abstract void onSuccess(T t, Call call, Response response);

    public void onCacheSuccess(T t, Call call) {
    }

    /** Default: logs the failure and tells the user with a toast. */
    public void onError(Call call, Response response, Exception e) {
        Log.e("JsonCallback", "request failed: " + (call == null ? "" : call.request().url()), e);
        ToastUtil.showTextToast("网络请求失败，请稍后重试");
    }

    /** Called after onSuccess (e == null) and after onError (t == null). */
    public void onAfter(@Nullable T t, @Nullable Exception e) {
    }
}
