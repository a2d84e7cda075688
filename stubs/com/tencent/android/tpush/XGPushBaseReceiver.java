// Plain stand-in for Tencent XG push's XGPushBaseReceiver, for the app's push receiver: a
// BroadcastReceiver that hands a broadcast of ACTION_PUSH_MESSAGE (extras "title", "content",
// "custom_content") to onTextMessage. Every callback is a no-op until overridden.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final int SUCCESS = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("content"), intent.getStringExtra("custom_content")));
        }
    }

    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result) {
    }

    public void onUnregisterResult(Context context, int errorCode) {
    }

    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }

    public void onTextMessage(Context context, XGPushTextMessage message) {
    }

    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
    }

    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
    }
}
