package com.milaria.veryevent.receiver;

import android.content.Context;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives XG push messages and hands each one on to PushReceiver, which posts the notification
 * that opens the message's meeting, list or page.
 */
public class TPushReceiver extends XGPushBaseReceiver {

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		if (message == null || message.getCustomContent() == null) {
			return;
		}
		try {
			PushReceiver.toGoalActivity(context, new JSONObject(message.getCustomContent()),
					message.getContent());
		} catch (JSONException e) {
			Log.e("TPushReceiver", "custom content is no JSON: " + message.getCustomContent(), e);
		}
	}
}
