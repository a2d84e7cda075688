package com.milaria.veryevent.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.entity.MyInfo;

import java.util.List;

/**
 * The signed-in user kept on the device: the login flag, the user (JSON of MyInfo.DataBean) and
 * the invoice details (JSON list of MyInfo.UserInvoiceBean). getUserInfo hands out one shared
 * object, so a change made on it is seen by every later caller; setUserinfo stores it for good.
 */
public class SharePrefrenUtil {

    private static final String PREF_NAME = "user_info";
    private static final String KEY_IS_LOGIN = "is_login";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_INVOICE = "invoice";

    private static MyInfo.DataBean userInfo;

    private static SharedPreferences getPreferences() {
        return HdjApplication.context().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isLogin() {
        return getPreferences().getBoolean(KEY_IS_LOGIN, false);
    }

    public static void setIsLogin(boolean isLogin) {
        getPreferences().edit().putBoolean(KEY_IS_LOGIN, isLogin).apply();
    }

    /**
     * The stored user, or null when nobody is stored.
     */
    public static synchronized MyInfo.DataBean getUserInfo() {
        if (userInfo == null) {
            String json = getPreferences().getString(KEY_USER_INFO, null);
            if (json != null) {
                userInfo = new Gson().fromJson(json, MyInfo.DataBean.class);
            }
        }
        return userInfo;
    }

    public static synchronized void setUserinfo(String json) {
        getPreferences().edit().putString(KEY_USER_INFO, json).apply();
        userInfo = json == null ? null : new Gson().fromJson(json, MyInfo.DataBean.class);
    }

    /**
     * The first of the stored invoice details, or null when none are stored.
     */
    public static MyInfo.UserInvoiceBean getInvoiceInfo() {
        String json = getPreferences().getString(KEY_INVOICE, null);
        if (json == null) {
            return null;
        }
        List<MyInfo.UserInvoiceBean> invoices = new Gson().fromJson(json,
                new TypeToken<List<MyInfo.UserInvoiceBean>>() {
                }.getType());
        return invoices == null || invoices.isEmpty() ? null : invoices.get(0);
    }

    public static void setInvoice(String json) {
        getPreferences().edit().putString(KEY_INVOICE, json).apply();
    }

    /**
     * Forgets the signed-in user: the login flag, the user and the invoice details.
     */
    public static synchronized void clearData() {
        getPreferences().edit().clear().apply();
        userInfo = null;
    }
}
