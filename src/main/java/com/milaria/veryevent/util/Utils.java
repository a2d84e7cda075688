package com.milaria.veryevent.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.milaria.veryevent.HdjApplication;
import com.wman.sheep.common.utils.ToastUtil;

/**
 * Toasts, the one progress dialog of the app, and the network check.
 */
public class Utils {

    private static ProgressDialog progressDialog;

    public static void showToast(String msg) {
        ToastUtil.showTextToast(msg);
    }

    public static void showToast(int resId) {
        ToastUtil.showTextToast(HdjApplication.context().getString(resId));
    }

    /**
     * Shows a spinning dialog with the message over the activity, replacing one still shown. Back
     * closes it.
     */
    public static void showProcessDialog(Activity activity, String msg) {
        dismissProcessDialog();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Closes the progress dialog; does nothing when none is shown.
     */
    public static void dismissProcessDialog() {
        ProgressDialog dialog = progressDialog;
        progressDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its activity has already gone away, and the window with it
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
