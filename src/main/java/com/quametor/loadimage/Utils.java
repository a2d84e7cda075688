package com.quametor.loadimage;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.quametor.app.ShareApplication;

/**
 * Toasts, the progress dialog and a main-thread handler for the older screens. The toast and
 * dialog calls may come from worker threads; they are run on the main thread.
 */
public class Utils {
	public static Handler h = new Handler(Looper.getMainLooper());
	private static ProgressDialog dialog;

	public static void showToast(final String text) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ShareApplication.share, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Shows one modal progress dialog with the message; a dialog already shown is replaced. */
	public static void showProcessDialog(final Context context, final String message) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				dismiss();
				try {
					dialog = ProgressDialog.show(context, null, message, true, false);
				} catch (Exception e) {
					// the window is gone (activity finished): nothing to show on
					e.printStackTrace();
					dialog = null;
				}
			}
		});
	}

	/** Closes the progress dialog if one is shown. */
	public static void dismissProcessDialog() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		});
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static void dismiss() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog = null;
		}
	}

	private static void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			h.post(r);
		}
	}
}
