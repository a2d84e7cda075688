// Plain stand-in for Tencent XG push's XGPushManager, written from the app's calls: registering the
// device (optionally bound to an account, "*" unbinds) only logs here; there is no push server.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushManager {
    private static final String TAG = "XGPush";

    public static void registerPush(Context context) {
        Log.i(TAG, "registerPush (stand-in, no push server)");
    }

    public static void registerPush(Context context, String account) {
        Log.i(TAG, "registerPush account=" + account + " (stand-in, no push server)");
    }
}
