package com.milaria.veryevent;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.milaria.veryevent.api.Api;
import com.milaria.veryevent.api.ApiImpl;
import com.milaria.veryevent.entity.HdjInfo;
import com.quametor.app.ShareApplication;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.wman.sheep.common.application.AbstrsctApp;
import com.wman.sheep.common.utils.TDevice;
import com.wman.sheep.okhttputils.callback.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The application: hands out the server Api, keeps the list of open activities, and at start-up
 * sets up downloads (OkGo), analytics (Umeng), push (XG) and loads the company details shown on
 * the about screen. context() is the one of AbstrsctApp.
 */
public class HdjApplication extends AbstrsctApp {

    private static final String TAG = "HdjApplication";

    private static Api api;
    private static HdjInfo hdjInfo;
    private static final AppManager appManager = new AppManager();

    @Override
    public void onCreate() {
        super.onCreate();
        ShareApplication.share = this;
        registerActivityLifecycleCallbacks(appManager);
        OkGo.getInstance().init(this);
        MobclickAgent.startWithConfigure(
                new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", BuildConfig.FLAVOR));
        XGPushManager.registerPush(this);
        loadHdjInfo();
    }

    public static synchronized Api getApi() {
        if (api == null) {
            api = new ApiImpl();
        }
        return api;
    }

    /**
     * The company's service phone, WeChat account and website; null until the start-up request
     * has answered.
     */
    public static HdjInfo getHdj() {
        return hdjInfo;
    }

    public static AppManager getActivityManager() {
        return appManager;
    }

    public static int getVersionCode() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 0 when there is no network.
     */
    public static int getNetworkType() {
        return TDevice.getNetworkType();
    }

    private void loadHdjInfo() {
        getApi().getHdjInfo(new JsonCallback<HdjInfo>(HdjInfo.class) {
            @Override
            public void onSuccess(HdjInfo info, Call call, Response response) {
                if (info != null && info.getCode() == 1) {
                    hdjInfo = info;
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Only the about screen uses it, and it keeps its own text when it is missing.
                Log.w(TAG, "company details not loaded", e);
            }
        });
    }

    /**
     * Keeps the activities that are open, in the order they were created, so the app can close
     * them all on exit.
     */
    public static class AppManager implements Application.ActivityLifecycleCallbacks {

        private final List<Activity> activities = new ArrayList<>();

        /**
         * Finishes every open activity of the app, the given one included.
         */
        public void exitApp(Activity activity) {
            List<Activity> open = new ArrayList<>(activities);
            activities.clear();
            for (int i = open.size() - 1; i >= 0; i--) {
                if (!open.get(i).isFinishing()) {
                    open.get(i).finish();
                }
            }
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
