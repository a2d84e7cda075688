/*
 * Runs the phone-and-password login screen. things() handles taps on the login, recover and
 * register controls. LoginSubmit hides the form and sends a GET request with the phone number
 * URL-encoded and the password MD5-hashed. In the background, the user's address list and login
 * credentials are saved to PerfHelper. On success, onPostExecute saves the profile and closes the
 * screen; otherwise it restores the form and shows the server's message. The finish override
 * returns result 120001 to callers that passed a "choise" extra once a user id is stored.
 */
package com.milaria.veryevent;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quametor.loadimage.Utils;
import com.quametor.veryevent.Address;
import com.utils.MD5Util;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	View login_info_content;
	View loading;
	View login_btn;
	TextView user_name,user_pwd;
	TextView find,regist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		login_info_content = findViewById(R.id.login_info_content);
		loading = findViewById(R.id.loading);
		user_name = (TextView) findViewById(R.id.user_name);
		user_pwd = (TextView) findViewById(R.id.user_pwd);
		loading.setVisibility(View.GONE);
		login_btn = findViewById(R.id.login_btn);
		find = (TextView) findViewById(R.id.find_pwd_btn);
		regist = (TextView) findViewById(R.id.regist_btn);
		View view = findViewById(R.id.logintitle);
		TextView mTitle = (TextView) view.findViewById(R.id.title);
		mTitle.setText("登录");
		ImageView iv = (ImageView) view.findViewById(R.id.back);
		
		// The header's right text becomes the forgot-password entry and opens FindPwdActivity,
		// while find_pwd_btn opens RegistActivity with regist set to "1".
		TextView iv1 = (TextView) view.findViewById(R.id.right);
		iv1.setVisibility(View.VISIBLE);
		iv1.setText("忘记密码");
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.init_back_in,
						R.anim.init_back_out);
			}
		});
		iv1.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, FindPwdActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.init_in, R.anim.init_out);
			}
		});
	}

	@Override
	public void things(View view) {
		switch (view.getId()) {
		case R.id.login_btn:
			String name = user_name.getText().toString();
			String pwd = user_pwd.getText().toString();
			// Only completely empty fields are rejected; the text is not trimmed, so a single
			// space passes and is sent.
			if("".equals(name)||pwd.equals("")){
				Utils.showToast("请正确输入手机号或密码");
				break;
			}
			// Creating LoginSubmit hides the form in its constructor, on this thread, before the
			// background request starts.
			new LoginSubmit().execute(name,pwd);
			break;
		case R.id.find_pwd_btn:
			Intent intent1 = new Intent();
			intent1.putExtra("regist", "1");
			intent1.setClass(LoginActivity.this, RegistActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.init_in, R.anim.init_out);
			// Unlike the register path, this path closes the login screen behind the new one.
			finish();
			break;
		case R.id.regist_btn:
			Intent intent = new Intent();
			intent.putExtra("regist", "0");
			intent.setClass(LoginActivity.this, RegistActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.init_in, R.anim.init_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		// -2 means the caller passed no "choise". The result is set only when such a caller exists
		// and a non-empty user id is already stored, i.e. after a successful login.
		int choise = getIntent().getIntExtra("choise", -2);
		if (!"".equals(PerfHelper
				.getStringData(InitActivity.LOGIN_USER_ID_KEY))&&choise!=-2) {
			setResult(120001);
			PerfHelper.setInfo("aritcle_"+120001, 120001);
		}
		super.finish();
	}


	@Override
	protected void onPause() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		// Hides the soft keyboard so it does not stay open over the next screen.
		imm.hideSoftInputFromWindow(user_name.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.init_back_in,
					R.anim.init_back_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	public class LoginSubmit extends AsyncTask<String, String, String> {

		public LoginSubmit() {
			login_info_content.setVisibility(View.INVISIBLE);
			loading.setVisibility(View.VISIBLE);
			login_btn.setVisibility(View.GONE);
			find.setVisibility(View.GONE);
			regist.setVisibility(View.GONE);
		}

		@Override
		protected String doInBackground(String... params) {
			String json = null;
			try {
				json = MySSLSocketFactory
						.getinfo_Get(
								"http://api.events.example/app/user/login/?phone="+URLEncoder.encode(params[0], "UTF-8")+"&password="+MD5Util.MD5(params[1]))
						.replaceAll("'", "‘");
				// If the "data" object or its address array is missing, parseJson throws first, so
				// the credentials below are not cached. The raw json is still returned, and
				// onPostExecute decides the outcome.
				try {
					JSONObject obj_1 = new JSONObject(json).getJSONObject("data");
					
					parseJson(obj_1.getJSONArray("address"), obj_1.getString("id"));
					PerfHelper.setInfo("login_pwd",MD5Util.MD5(params[1]));
					PerfHelper.setInfo("login_name",params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// This is null when the request itself failed; new JSONObject(null) in onPostExecute
			// then throws and ends in the generic failure branch.
			return json;
		}
		/**
		 * Builds an Address from each entry. An entry whose part_choise is "1" is stored as the
		 * selected address under SELECT_ADDRESS_KEY plus the uid, so if several are marked, the
		 * last one wins. For uid "42" the full list goes under "all_address_key42", and only when
		 * the array is non-empty, so an empty list leaves the earlier cache in place.
		 */
		public ArrayList<Address> parseJson( JSONArray array,String uid)
				throws Exception {
			int count = array.length();
			ArrayList<Address> parts = new ArrayList<Address>();
			for (int i = 0; i < count; i++) {
				JSONObject obj = array.getJSONObject(i);
				Address p = Address.createAddress(obj);
				if ("1".equals(p.part_choise)) {
					PerfHelper.setInfo(InitActivity.SELECT_ADDRESS_KEY+uid, p.all);
				}
				parts.add(p);
			}
			if(count>0){
			PerfHelper.setInfo(InitActivity.ALL_ADDRESS_KEY+uid, array.toString());
			}
			return parts;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject json = new JSONObject(result);
				// A "data" object means success. If any profile field is missing, the exception
				// lands in the catch, and the fields already saved before it stay stored.
				if(json.has("data")){
					json = json.getJSONObject("data");
					PerfHelper.setInfo(InitActivity.LOGIN_USER_PHONE_KEY,
							json.getString("phone"));
					PerfHelper.setInfo(InitActivity.LOGIN_USER_NAME_KEY,
							json.getString("name"));
					PerfHelper.setInfo(InitActivity.LOGIN_USER_ID_KEY,
							json.getString("id"));
					PerfHelper.setInfo(InitActivity.LOGIN_USER_EMAIL_KEY,
							json.getString("email"));
					PerfHelper.setInfo(InitActivity.LOGIN_USER_PHOTO_KEY,
							json.getString("headphoto"));
					// Sets the back transition for the finish call that follows.
					overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
					finish();
				}else{
					// Failure reported by the server: the form is restored and the server's "msg"
					// is shown.
					login_info_content.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
					login_btn.setVisibility(View.VISIBLE);

					login_info_content.setVisibility(View.VISIBLE);
					find.setVisibility(View.VISIBLE);
					regist.setVisibility(View.VISIBLE);
					Utils.showToast(json.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utils.showToast("登录失败");
				loading.setVisibility(View.GONE);
				login_info_content.setVisibility(View.VISIBLE);
				login_btn.setVisibility(View.VISIBLE);
				find.setVisibility(View.VISIBLE);
				regist.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);

		}
	}
}
