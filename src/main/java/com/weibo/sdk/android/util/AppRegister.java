/*
 * On any broadcast, creates an IWXAPI for the context and registers the app id with it, without
 * reading the intent.
 */
package com.weibo.sdk.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		/**
		 * 将该app注册到微信
		 */
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp("YOUR_WX_APP_ID");

	}
}
