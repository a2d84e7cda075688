/*
 * Compares the installed version code with a server-supplied one and, if the server's is higher,
 * offers an update dialog whose confirm button downloads the package through DownloadService.
 * checkUpdate first stops with a toast when the network type is 0; otherwise onFinshCheck shows
 * the dialog, or shows an up-to-date toast only when isShow is set. The download path binds to the
 * service with the application context and, once connected, registers a callback and starts the
 * download through its binder.
 */
package com.milaria.veryevent.util;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.Html;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.interf.ICallbackResult;
import com.milaria.veryevent.service.DownloadService;
import com.wman.sheep.common.utils.ToastUtil;

public class UpdateManeger {
	private Context mContext;

	/**
	 * Controls only whether the up-to-date toast appears; the update dialog is shown regardless.
	 */
	private boolean isShow = false;

	private String url;
	private int android_version;
	private String content;

	public UpdateManeger(Context context, boolean isShow,
			String url, int android_version, String content) {
		this.mContext = context;
		this.isShow = isShow;
		this.url = url;
		this.content = content;
		this.android_version = android_version;
	}

	private void onFinshCheck() {
		if (haveNew()) {
			showUpdateInfo();
		} else {
			if (isShow) {
				ToastUtil.showTextToast("已经是最新版本了哦");
			}
		}
	}

	public boolean haveNew() {
		boolean haveNew = false;
		int curVersionCode = HdjApplication.getVersionCode();
		// Strictly lower means newer: installed 12 against server 12 gives false, while installed
		// 11 against 12 gives true.
		if (curVersionCode < this.android_version) {
			haveNew = true;
		}
		return haveNew;
	}

	public void checkUpdate() {
		// A network type of 0 gets the connection-error toast and skips the version check.
		if (HdjApplication.getNetworkType() == 0) {
			ToastUtil.showTextToast("无法连接到服务器，请检查网络联结情况!");
		} else {
			onFinshCheck();
		}
	}

	private void showUpdateInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(R.drawable.ic_launcher1);
		builder.setTitle("有新版本发布，是否马上体验?");

		// The server text is parsed as HTML, so its tags format the dialog message.
		builder.setMessage(Html.fromHtml(this.content));
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// A null or empty url shows an error toast and starts no download.
				if (url == null || url.isEmpty()) {
					ToastUtil.showTextToast("下载出错了!");
				} else {
					MobTool.onEvent(mContext,"update_app","更新版本:"+UpdateManeger.this.android_version);
					openDownLoadService(mContext,url, "活动家.APK");
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	public static void openDownLoadService(Context context,String downurl,
			String title){
		// The callback ignores every result the service reports.
		ICallbackResult callback = new ICallbackResult() {
			@Override
			public void OnBackResult(Object s) {

			}
		};
		
		ServiceConnection conn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {

			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The service's binder must be a DownloadBinder; the callback is added before
				// start so it is registered before the download begins.
				DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
				binder.addCallback(callback);
				binder.start();
			}
		};
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra("download_url", downurl);
		intent.putExtra("title", title);
		// Binding through the application context keeps the connection independent of the calling
		// activity. BIND_AUTO_CREATE creates the service if needed, and the url and title reach it
		// as extras on the bind intent.
		context.getApplicationContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}
}
