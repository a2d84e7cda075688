// Plain stand-in for Umeng's discontinued UmengUpdateAgent (not in the served analytics 6.1.4),
// written from the app's call: the update check finds nothing (no update server here).
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
    public static void update(Context context) {
        Log.i("UmengUpdateAgent", "update check: no update server (stand-in)");
    }
}
