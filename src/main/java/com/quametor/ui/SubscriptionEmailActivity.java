/*
 * Subscribes an email address to the categories picked in SubscriptionActivity, or cancels that
 * subscription. The email last subscribed is kept under SUBSCRIPTION_EMAIL_KEY; when it is
 * present, onCreate fills it in and relabels the button. That label decides in things whether
 * OutSubmit (cancel) or LoginSubmit (subscribe) runs. Each task hides the button behind the
 * loading view when constructed and sends one GET in the background. On a reply whose code is 1 it
 * updates the stored email and closes the screen; any other outcome restores the button.
 */
package com.quametor.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.milaria.veryevent.R;
import com.quametor.loadimage.Utils;
import com.umeng.analytics.MobclickAgent;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;
import com.utils.RegularUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 定制
 * 
 */
public class SubscriptionEmailActivity extends BaseActivity {
	View loading;
	TextView user_name;
	TextView login_btn;

	/**
	 * An empty value means no active subscription; it is set on a successful subscribe and cleared
	 * on a successful cancel.
	 */
	public static final String SUBSCRIPTION_EMAIL_KEY = "subscriptoin_email_key";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscriptionemail);
		loading = findViewById(R.id.loading);
		user_name = (TextView) findViewById(R.id.user_name);
		loading.setVisibility(View.GONE);
		login_btn = (TextView) findViewById(R.id.login_btn);
		String string = PerfHelper.getStringData(SUBSCRIPTION_EMAIL_KEY);
		if(!"".equals(string)){
			login_btn.setText("取消订阅");
			user_name.setText(string);
		}
	}

	@Override
	public void things(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
			break;
		case R.id.login_btn:
			String email = user_name.getText().toString();
			// The address must pass the RegularUtils check, otherwise this returns without
			// starting either task.
			if (!RegularUtils.getEmail(email)) {
				Utils.showToast("请正确输入邮箱");
				return;
			}
			// The button text is the mode flag: it reads "取消订阅" only when onCreate found a stored
			// email.
			if("取消订阅".equals(login_btn.getText().toString())){
				new OutSubmit().execute(email);
			}else{
				new LoginSubmit().execute(email);
			}
			break;
		default:
			break;
		}
	}
	
	public class OutSubmit extends AsyncTask<String, String, String> {
		/**
		 * Runs on the UI thread where the task is created, so the loading view shows before
		 * execute starts the request.
		 */
		public OutSubmit() {
			loading.setVisibility(View.VISIBLE);
			login_btn.setVisibility(View.GONE);
		};

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			String email = params[0];
			try {
				// Apostrophes are swapped for a full-width quote before the JSON is parsed; any
				// exception leaves result null.
				result = MySSLSocketFactory.getinfo_Get("http://api.service.example/api/cancelsubscribe/?email=" + email).replaceAll("'", "‘");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				// A null result makes this throw, which lands in the catch below with the generic
				// failure toast.
				JSONObject jo = new JSONObject(result);
				// Only code 1 counts as success. A missing code or any other value shows the
				// server's msg, and a missing msg throws into the catch.
				if (!jo.has("code") || jo.getInt("code") != 1) {
					loading.setVisibility(View.GONE);
					login_btn.setVisibility(View.VISIBLE);
					Utils.showToast(jo.getString("msg"));
				} else {

					finish();
					overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
					Utils.showToast("订阅已取消");
					// Clearing the key makes the next visit start in subscribe mode.
					PerfHelper.setInfo(SUBSCRIPTION_EMAIL_KEY, "");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utils.showToast("操作失败");
				loading.setVisibility(View.GONE);
				login_btn.setVisibility(View.VISIBLE);
			}

			super.onPostExecute(result);
		};
	}

	public class LoginSubmit extends AsyncTask<String, String, String> {
		public LoginSubmit() {
			loading.setVisibility(View.VISIBLE);
			login_btn.setVisibility(View.GONE);
			String subscription_items = PerfHelper.getStringData( SubscriptionActivity.CACHE_SUBSCRIPTION_KEY);
			if ("".equals(subscription_items)) {
				Utils.showToast("请选择订阅栏目");
				loading.setVisibility(View.GONE);
				login_btn.setVisibility(View.VISIBLE);
				// The caller still calls execute. The task then stops at the isCancelled check,
				// and AsyncTask calls onCancelled instead of onPostExecute, so the restored button
				// is left as is.
				cancel(false);
				return;
			}
			String[] content = subscription_items.split("##");
			int length = content.length;
			// Logs one analytics event per selected id before the request is sent, whether or not
			// the request later succeeds.
			for (int k = 0; k < length; k++) {
				String string = content[k];
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("login_name", PerfHelper.getStringData("login_user_name_key"));
				map.put("uid", PerfHelper.getStringData("login_user_id_key"));
				map.put("part_name", string.replaceAll("#", ""));
				map.put("phone", PerfHelper.getStringData("login_user_phone_key"));
				MobclickAgent.onEvent(SubscriptionEmailActivity.this, "new_business_email", map);
			}
		};

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			String email = params[0];
			if (isCancelled()) return null;
			try {
				String keywords = PerfHelper.getStringData(SubscriptionActivity.CACHE_SUBSCRIPTION_KEY);
				// "#7##13#" becomes "#7;13#", then ";7;13;", and the trims below leave "7;13".
				keywords = keywords.replace("##", ";").replace("#", ";");
				if (keywords.startsWith(";")) {
					keywords = keywords.substring(1);
				}
				if (keywords.endsWith(";")) {
					keywords = keywords.substring(0, keywords.length() - 1);
				}
				result = MySSLSocketFactory.getinfo_Get("http://api.service.example/api/subscribe/?email=" + email + "&keywords="+keywords).replaceAll("'", "‘");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				JSONObject jo = new JSONObject(result);
				if (!jo.has("code") || jo.getInt("code") != 1) {
					loading.setVisibility(View.GONE);
					login_btn.setVisibility(View.VISIBLE);
					Utils.showToast(jo.getString("msg"));
				} else {

					finish();
					overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
					Utils.showToast("订阅成功");
					// Stores the subscribed address, so the next onCreate opens in cancel mode.
					PerfHelper.setInfo(SUBSCRIPTION_EMAIL_KEY, user_name.getText().toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utils.showToast("订阅失败");
				loading.setVisibility(View.GONE);
				login_btn.setVisibility(View.VISIBLE);
			}

			super.onPostExecute(result);
		};
	}

	@Override
	protected void onPause() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the soft keyboard opened for the email field when the screen leaves the
		// foreground.
		imm.hideSoftInputFromWindow(user_name.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
