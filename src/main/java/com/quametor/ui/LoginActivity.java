/*
 * Shows a phone and password login form, prefilled with the phone saved by the last successful
 * login. The login button checks that both fields are filled and starts LoginSubmit, which swaps
 * the form for a loading view, fetches the login response on a background thread, saves the user's
 * addresses and credentials through PerfHelper, and hands the response text to onPostExecute. If
 * that response holds a "data" object, the profile fields are stored, an analytics event is sent
 * and the screen finishes. Otherwise the form comes back with the server's message. finish()
 * reports result code 120001 when a user id is stored and the caller supplied a "choise" extra.
 */
package com.quametor.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.milaria.veryevent.R;
import com.quametor.loadimage.Utils;
import com.quametor.ui.MyAddressListActivity.Address;
import com.umeng.analytics.MobclickAgent;
import com.utils.MD5Util;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	TextView user_name, user_pwd;

	View login_info_content, loading, login_btn;
	TextView to_regist_no_name;

	 /**
	  * 登陆页面
	  */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds content, or the
		// framework rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		login_info_content = findViewById(R.id.login_info_content);

		loading = findViewById(R.id.loading);

		user_name = (TextView) findViewById(R.id.user_name);
		user_pwd = (TextView) findViewById(R.id.user_pwd);

		loading.setVisibility(View.GONE);

		login_btn = findViewById(R.id.login_btn);

		// onPostExecute writes this key after a successful login, so the phone from the last login
		// reappears here.
		user_name.setText(PerfHelper.getStringData("login_user_phone_key"));

		to_regist_no_name = (TextView)findViewById(R.id.to_regist_no_name);

	}

	@Override
	public void things(View v) {
		switch (v.getId()) {
		// 返回
		case  R.id.back:
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);

			break;
		// 登录
		case R.id.login_btn:
			String phoneString = user_name.getText().toString();
			String pwdString = user_pwd.getText().toString();
			// Only empty fields are rejected here, so input made only of spaces still starts a
			// request.
			if( "".equals(phoneString) || pwdString.equals("") ){
				Utils.showToast("请正确输入手机号或密码");
				break;
			}

			// LoginSubmit's constructor runs here on the UI thread, so the form is hidden and the
			// loading view shown before the background work begins.
			new LoginSubmit().execute(phoneString,pwdString);
			break;
		case R.id.to_regist_no_name:
			Intent intent = new Intent();
			intent.setClass(this, Reg_NoNameActivity.class);
			// Passes on the caller's choise extra, or -2 when none was given, and then finishes so
			// this screen leaves the back stack.
			intent.putExtra("choise", getIntent().getIntExtra("choise", -2));
			startActivity(intent);
			finish();
			overridePendingTransition(com.quametor.controll.R.anim.init_in,com.quametor.controll.R.anim.init_out);
			break;
		case  R.id.find_pwd_btn:
			intent = new Intent();
			intent.setClass(this, FindPwdActivity.class);
			startActivity(intent);
			overridePendingTransition(com.quametor.controll.R.anim.init_in,com.quametor.controll.R.anim.init_out);

			break;
		case R.id.regist_btn:
			intent = new Intent();
			intent.setClass(this, RegistActivity.class);
			startActivity(intent);
			overridePendingTransition(com.quametor.controll.R.anim.init_in,com.quametor.controll.R.anim.init_out);
			break;
		}
	}

	public class LoginSubmit extends AsyncTask<String, String, String> {

		public LoginSubmit() {
			login_info_content.setVisibility(View.INVISIBLE);
			loading.setVisibility(View.VISIBLE);
			login_btn.setVisibility(View.GONE);
			to_regist_no_name.setVisibility(View.GONE);
		}

		@Override
		protected String doInBackground(String... args) {
			String result = null;
			try {
				// The password is sent as its MD5 hash, and that same hash is what gets stored as
				// login_pwd below.
				String login_url = "http://api.eventhub.example/user/login?phone="+URLEncoder.encode(args[0], "UTF-8")+"&password="+MD5Util.MD5(args[1]);
				result = MySSLSocketFactory.getinfo_Get(login_url);
				result = result.replaceAll("'", "‘");
				// Parse errors in this inner block are only logged and the response text is kept,
				// so onPostExecute can still show the server's msg. Only failures in building the
				// URL or fetching reach the outer catch, which nulls the result; parsing null in
				// onPostExecute then throws and lands in its catch branch.
				try {
				JSONObject json = new JSONObject(result);

				JSONObject jobj = json.getJSONObject("data");

				JSONArray  jar = jobj.getJSONArray("address");
				String uid = jobj.getString("id");

				parseJson(jar,uid);

				PerfHelper.setInfo("login_pwd", MD5Util.MD5(args[1]));
				PerfHelper.setInfo("login_name", args[0]);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		/**
		 * Builds one Address per array element. For example, with three addresses and only the
		 * second marked part_choise "1", that address's text goes to select_address_key plus the
		 * uid. If several are marked, the last one wins. The whole array is saved under
		 * all_address_key plus the uid only when it has at least one element, so an empty list
		 * leaves any earlier value unchanged.
		 */
		public ArrayList<Address> parseJson(JSONArray  ja ,String user_id) throws Exception{
			int count = ja.length();
			ArrayList<Address> parts = new ArrayList<MyAddressListActivity.Address>();
			for (int i = 0; i < count; i++) {
				JSONObject obj = ja.getJSONObject(i);
				Address p = Address.createAddress(obj);
				if( "1".equals(p.part_choise) ){
					PerfHelper.setInfo("select_address_key"+user_id, p.all);
				}
				parts.add(p);
			}
			if( count > 0 )
			PerfHelper.setInfo("all_address_key"+user_id, ja.toString());
			return parts;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject json = new JSONObject( result );
				// Whether the response has a "data" object alone decides between success and
				// showing msg.
				if( json.has("data") ){
					json = json.getJSONObject("data");
					PerfHelper.setInfo("login_user_phone_key", json.getString("phone"));
					PerfHelper.setInfo("login_user_name_key", json.getString("name"));
					PerfHelper.setInfo("login_user_id_key", json.getString("id"));
					PerfHelper.setInfo("login_user_email_key", json.getString("email"));
					PerfHelper.setInfo("login_user_email_key", json.getString("headphoto"));


					HashMap<String, String> map = new HashMap<String, String>();
					map.put("city", PerfHelper.getStringData("location"));
					map.put("uid", PerfHelper.getStringData("login_user_id_key"));
					map.put("name", PerfHelper.getStringData("login_user_name_key"));
					MobclickAgent.onEvent(LoginActivity.this, "event_login_user", map);

					overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
					LoginActivity.this.finish();
				}else {
					login_info_content.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
					login_btn.setVisibility(View.VISIBLE);
					login_info_content.setVisibility(View.VISIBLE);
					to_regist_no_name.setVisibility(View.VISIBLE);
					Utils.showToast(json.getString("msg"));
				}

			} catch (Exception e) {
				e.printStackTrace();
				Utils.showToast("登录失败");
				loading.setVisibility(View.GONE);
				login_info_content.setVisibility(View.VISIBLE);
				login_btn.setVisibility(View.VISIBLE);
				to_regist_no_name.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}

	}

	@Override
	public void finish() {
		int choise = getIntent().getIntExtra("choise", -2);
		// The result is set only when a login has stored a user id and the opening intent carried
		// choise. The default of -2 stands for "no choise given", so that case finishes without a
		// result.
		if ( ! ("".equals(PerfHelper.getStringData("login_user_id_key"))) && choise != -2) {
			setResult(120001);
			PerfHelper.setInfo("aritcle_" + 120001, 120001);
		}
		super.finish();
	}

	/**
	 * Hides the soft keyboard so it does not stay open over the next screen.
	 */
	@Override
	protected void onPause() {
	    ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(user_name.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		super.onPause();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
		}
		return super.onKeyDown(keyCode, event);
	}

}
