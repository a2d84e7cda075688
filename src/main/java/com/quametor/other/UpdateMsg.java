package com.quametor.other;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the server for the signed-in user's messages newer than the last check and, when there
 * are any, shows the new-message dot (flag) and marks them for the personal center: their number
 * goes to "flag_new_msg_key", both "flag_new_msg_*_state" keys become "true".
 */
public class UpdateMsg extends AsyncTask<String, String, Integer> {
	private static final String LAST_CHECK_KEY = "flag_new_msg_time";
	private final ImageView flag;

	public UpdateMsg(ImageView flag) {
		this.flag = flag;
	}

	@Override
	protected Integer doInBackground(String... params) {
		try {
			long since = PerfHelper.getLongData(LAST_CHECK_KEY);
			long now = System.currentTimeMillis() / 1000;
			String json = MySSLSocketFactory.getinfo_Get("http://api.events.example/api/getusermessage/?userid="
					+ PerfHelper.getStringData("login_user_id_key") + "&time=" + since);
			JSONObject obj = new JSONObject(json);
			if (obj.has("code") && obj.getInt("code") != 1) {
				return 0;
			}
			PerfHelper.setInfo(LAST_CHECK_KEY, now);
			int count = 0;
			JSONArray list = obj.optJSONArray("list");
			if (list != null) {
				for (int i = 0; i < list.length(); i++) {
					JSONArray data = list.getJSONObject(i).optJSONArray("data");
					count += data != null ? data.length() : 1;
				}
			}
			return count;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	protected void onPostExecute(Integer count) {
		if (count == null || count <= 0) {
			if (flag != null && "true".equals(PerfHelper.getStringData("flag_new_msg_main_state"))) {
				flag.setVisibility(View.VISIBLE);
			}
			return;
		}
		PerfHelper.setInfo("flag_new_msg_key", String.valueOf(count));
		PerfHelper.setInfo("flag_new_msg_main_state", "true");
		PerfHelper.setInfo("flag_new_msg_center_state", "true");
		if (flag != null) {
			flag.setVisibility(View.VISIBLE);
		}
	}
}
