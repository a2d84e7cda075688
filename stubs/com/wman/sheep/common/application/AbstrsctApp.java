// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.common.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

/** Application base: gives static access to the application context and its resources. */
public abstract class AbstrsctApp extends Application {
    private static AbstrsctApp instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    public static Context context() {
        return instance;
    }

    public static Resources resources() {
        return instance.getResources();
    }
}
