/*
 * Turns a push payload JSON into a system notification whose tap opens a screen chosen by the
 * payload's "type". toGoalActivity builds a target Intent for each known type, wraps it in a
 * PendingIntent keyed by the shared static counter notice_id, and posts the notification under
 * that same id. Payloads whose type is outside 0 to 3 produce no notification.
 */
package com.milaria.veryevent.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.milaria.veryevent.MainActivity;
import com.milaria.veryevent.R;
import com.milaria.veryevent.activity.ListActivity;
import com.milaria.veryevent.activity.MeetingDetailActivity;
import com.wman.sheep.common.utils.TextUtil;

import org.json.JSONObject;

public class PushReceiver {
	/**
	 * Static counter shared across calls. It is raised before each notification, so the first one
	 * gets id 1 and each later one gets a new id and PendingIntent request code.
	 */
	public static int notice_id = 0;
	private static final int TYPE_MEETING_DETAIL = 0;
	private static final int TYPE_HOME = 1;
	private static final int TYPE_TAG_LIST = 2;
	private static final int TYPE_CAT_LIST = 3;

	public static void toGoalActivity(Context context, JSONObject json,
			String msg) {

		if (json == null || context == null) {
			return;
		}
		Log.e("TPushReceiver", json.toString());
		// optInt returns 0 when "type" is missing or not numeric, so such payloads fall into the
		// meeting-detail case.
		int type = json.optInt("type");
		Intent resultIntent = null;
		switch (type) {

		case TYPE_MEETING_DETAIL:
			 String title = json.optString("title");
			 int id = json.optInt("id");
			 resultIntent = new Intent(context, MeetingDetailActivity.class);

			 resultIntent.putExtra("MEETING_NAME_EXTRA",
			 title);
			 resultIntent.putExtra("MEETING_ID_EXTRA", id);
			break;

		// The category case reads "id" as a string, while the tag case reads it as an int, so
		// ListActivity must read the extra type that matches the action.
		case TYPE_CAT_LIST:
			String title2 = json.optString("title");
			String id2 = json.optString("id");
			resultIntent = new Intent(context, ListActivity.class);
			resultIntent.putExtra("action","ACTION_PUSH_CAT");
			resultIntent.putExtra("title",title2);
			resultIntent.putExtra("id",id2);
			break;
		case TYPE_TAG_LIST:
			String title3 = json.optString("title");
			int id3 = json.optInt("id");
			resultIntent = new Intent(context, ListActivity.class);
			resultIntent.putExtra("action","ACTION_PUSH_TAG");
			resultIntent.putExtra("title",title3);
			resultIntent.putExtra("id",id3);
			break;
		case TYPE_HOME:
			resultIntent = new Intent(context, MainActivity.class);
			break;

		}
		// Unknown type values leave resultIntent null, so nothing is posted and notice_id is not
		// advanced.
		if (resultIntent == null)
			return;
		notice_id++;
		String push_title = json.has("push_title") ? json
				.optString("push_title") : "";
		if (TextUtil.isEmpty(push_title)) {
			push_title = "活动家";
		}
		// Using notice_id as the request code keeps each notification's PendingIntent distinct.
		// With FLAG_UPDATE_CURRENT, a reused code for the same activity would replace the extras
		// of the earlier notification.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
				notice_id, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.ic_launcher1)
				.setContentText(msg).setContentTitle(push_title)
				.setTicker(push_title);
		mBuilder.setContentIntent(resultPendingIntent);
		// Auto-cancel removes the notification once the user taps it.
		mBuilder.setAutoCancel(true);
		NotificationManager mNotifyMgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifyMgr.notify(notice_id, mBuilder.build());

	}
}
