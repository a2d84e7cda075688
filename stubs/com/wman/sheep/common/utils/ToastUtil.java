// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.wman.sheep.common.application.AbstrsctApp;

/** Short toasts; a new text replaces the one on screen instead of queueing behind it. */
public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast toast;

    public static void showTextToast(String msg) {
        showTextToast(AbstrsctApp.context(), msg);
    }

    public static void showTextToast(Context context, final String msg) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    showTextToast(app, msg);
                }
            });
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(app, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
