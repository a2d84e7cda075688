/*
 * Recovers a password on the registration layout, using regist_btn's text as the step state. "提交"
 * checks the phone and requests a code. "确定" verifies the code typed into the same field, and on
 * success opens UserPwdUpdateActivity with phone, code and find=1. After a code is sent, a Handler
 * counts down from 60 seconds and then turns regist_phone_time into a clickable resend link. Each
 * network step is an AsyncTask: its constructor shows the loading overlay on the UI thread, and
 * its onPostExecute parses the JSON reply.
 */
package com.quametor.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.milaria.veryevent.R;
import com.milaria.veryevent.UserPwdUpdateActivity;
import com.quametor.loadimage.Utils;
import com.utils.MD5Util;
import com.utils.MySSLSocketFactory;
import com.utils.RegularUtils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册，手机验证，信息验证
 */
public class FindPwdActivity extends BaseActivity {
	EditText regist_phone;
	TextView regist_phone_info;
	TextView regist_phone_time;
	EditText regist_name;
	EditText regist_pwd;
	TextView regist_btn;

	TextView loading_text;
	View loading;

	TextView setting_title;
	/**
	 * Captured once the number passes RegularUtils.checkPhone. Later steps rely on this copy
	 * because regist_phone is cleared and reused as the code input.
	 */
	String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		regist_phone = (EditText) findViewById(R.id.regist_phone);
		regist_phone_info = (TextView) findViewById(R.id.regist_phone_info);
		regist_phone_time = (TextView) findViewById(R.id.regist_phone_time);
		regist_name = (EditText) findViewById(R.id.regist_name);
		regist_pwd = (EditText) findViewById(R.id.regist_pwd);
		regist_btn = (TextView) findViewById(R.id.regist_btn);
		loading_text = (TextView) findViewById(com.quametor.controll.R.id.loading_text);
		loading = findViewById(R.id.loading);
		loading.setVisibility(View.GONE);

		regist_phone_info.setVisibility(View.GONE);
		regist_phone_time.setVisibility(View.GONE);
		// At first only the phone field and the button are visible; the name and password fields
		// stay hidden.
		regist_name.setVisibility(View.GONE);
		regist_pwd.setVisibility(View.GONE);

		setting_title=(TextView)findViewById(R.id.title_text);
		setting_title.setText("找回密码");
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 验证码点击事件
	 */
	public View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//重新发送验证码
			regist_phone_time.setOnClickListener(null);
			regist_phone_time.setTextColor(Color.parseColor("#575757"));
			new RegistSubmit().execute();
		}
	};
	@Override
	public void things(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
			break;
		case R.id.regist_btn:
			String btn_text = regist_btn.getText().toString();
			// The button text is the only step state. RegistSubmit changes it to "确定" after a code
			// has been sent.
			if ("提交".equals(btn_text)) {
				if(RegularUtils.checkPhone(regist_phone.getText().toString())){
					phone = regist_phone.getText().toString();
					new RegistSubmit().execute();
				}else{
					Utils.showToast("请正确输入您的联系电话");
				}
			}else if ("确定".equals(regist_btn.getText())) {
				// At this step regist_phone holds the verification code, not the phone number.
				if (regist_phone.getText().toString().equals("")) {
					Utils.showToast("请正确输入您的验证码");
				}else{
					new Regist_Phone_Submit().execute();
				}
			}else if ("注册".equals(regist_btn.getText())) {
				if(regist_name.getText().toString().equals("")){
					Utils.showToast("请正确输入您的昵称");
				}else if (regist_pwd.getText().toString().equals("")) {
					Utils.showToast("请正确设置您的密码");
				}else{
					new Regist_Info_Submit().execute();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(regist_name.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown messages so the handler does not update views after the activity
		// is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * msg.what encodes the state: -1 stops the countdown, 0 shows the resend link, and a positive
	 * value is the seconds left. For example, 60 shows "60秒" and posts 59 a second later, and so
	 * on until 0 arrives after 60 seconds.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == -1) {
				// Clearing the queue removes the pending next tick, which freezes the countdown at
				// its current text.
				handler.removeCallbacksAndMessages(null);
			}else if(msg.what==0){
				regist_phone_time.setText("收不到验证码?");
				regist_phone_time.setTextColor(getResources().getColor(R.color.color_price_tag_text));
				regist_phone_time.setOnClickListener(click);
			}else{
				regist_phone_time.setText("接收信息大约还需" + msg.what + "秒");
				// The pre-decrement changes msg.what before it is reposted, so each tick shows one
				// second less.
				handler.sendEmptyMessageDelayed(--msg.what, 1000);
			}
		};
	};

	/**
	 * 发送手机验证码，获取验证码，显示验证码
	 *
	 */
	public class RegistSubmit extends AsyncTask<String, String, String> {
		/**
		 * The constructor runs on the thread that calls new, which here is the UI thread inside
		 * click handlers, so views can be changed here but not in doInBackground.
		 */
		public RegistSubmit() {
			super();
			regist_phone_info.setVisibility(View.GONE);
			regist_phone_time.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			loading_text.setText("正在申请验证码...");
		}

		@Override
		protected String doInBackground(String... params) {
			String backinfo = "";
			try {
				String url="http://api.eventsite.example/user/sendcheckcode?phone="+ phone;
				// If the request throws, backinfo stays "", so new JSONObject fails in
				// onPostExecute and the failure toast is shown.
				backinfo =MySSLSocketFactory.getinfo_Get(url).replaceAll("'","‘");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return backinfo;
		}

		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			super.onPostExecute(result);
			try {
				JSONObject json = new JSONObject(result);
				if(json.getInt("code")==1){
					String start = "<font color='#FF0000'>";
					String end = "</font>";
					String info = "我们已发送"+start+"验证短信到"+end+"这个号码\n"+phone;
					regist_phone_info.setVisibility(View.VISIBLE);
					regist_phone_time.setVisibility(View.VISIBLE);
					regist_btn.setText("确定");
					// Clearing the field and changing its hint turns the phone input into the code
					// input for the "确定" step.
					regist_phone.setText("");
					regist_phone.setHint("验证码");
					regist_phone_info.setText(Html.fromHtml(info));
					// Starts the 60-second countdown before resend is offered.
					handler.sendEmptyMessage(60);
				}else{
					Utils.showToast("验证码申请失败");
				}
			}catch (Exception e) {
				e.printStackTrace();
				Utils.showToast("验证码申请失败");
			}
		}
	}

	/***
	 * 手机号验证验证码
	 * 
	 */
	public class Regist_Phone_Submit extends AsyncTask<String, String, String> {
		public Regist_Phone_Submit() {
			super();
			loading.setVisibility(View.VISIBLE);
			loading_text.setText("正在验证...");
			// Sending -1 halts the countdown while the code is being checked.
			handler.sendEmptyMessage(-1);
		}

		@Override
		protected String doInBackground(String... params) {
			String backinfo = "";
			try {
				// p appends the checkcode parameter after the phone, so both travel in one query
				// string.
				String p = phone+"&checkcode="+regist_phone.getText().toString();
				String url="http://api.eventsite.example/user/verifycheckcode?phone="+ p;
				backinfo = MySSLSocketFactory.getinfo_Get(url).replaceAll("'","‘");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return backinfo;
		}

		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			super.onPostExecute(result);
			try {
				JSONObject json = new JSONObject(result);
				if(json.getInt("code")==1){
					Intent intent = new Intent();
					intent.setClass(FindPwdActivity.this, UserPwdUpdateActivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("checkcode", regist_phone.getText().toString());
					intent.putExtra("find", "1");
					startActivity(intent);
					// Finishing after startActivity keeps back navigation from returning to this
					// screen.
					finish();
				}else{
					Utils.showToast("验证码输入错误");
					// Sending 0 turns the countdown line into the resend link at once, so a new
					// code can be requested.
					handler.sendEmptyMessage(0);
					regist_btn.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				Utils.showToast("验证码输入错误");
				handler.sendEmptyMessage(0);
				regist_btn.setVisibility(View.VISIBLE);
				e.printStackTrace();
			}
		}
	}

	/***
	 * 信息验证
	 * 
	 */
	public class Regist_Info_Submit extends AsyncTask<String, String, String> {
		/**
		 * Registers with the stored phone, an MD5 hash of the password and the UTF-8 URL-encoded
		 * name.
		 */
		public Regist_Info_Submit() {
			super();
			loading.setVisibility(View.VISIBLE);
			loading_text.setText("正在注册...");
		}

		@Override
		protected String doInBackground(String... params) {
			String backinfo = "";
			try {
				String url="http://api.eventsite.example/user/register?phone="+phone
						+"&password="+MD5Util.MD5(regist_pwd.getText().toString())
						+"&name="+URLEncoder.encode(regist_name.getText().toString(),"utf-8");
				backinfo =MySSLSocketFactory.getinfo_Get(url).replaceAll("'","‘");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return backinfo;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loading.setVisibility(View.GONE);
			try {
				JSONObject json = new JSONObject(result);
				// && short-circuits, so getInt("msg") is read only when status is 200. A 402 reply
				// with a text msg therefore reaches the next branch, while a non-numeric msg with
				// status 200 throws and lands in the catch.
				if (json.getInt("status")==200&&json.getInt("msg")==24) {
					Utils.showToast("注册成功");
					finish();
					overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
				}else if(json.getInt("status")==402){
					Utils.showToast(json.getString("msg"));
				}else {
					Utils.showToast("注册失败");
					loading.setVisibility(View.GONE);
					regist_btn.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				Utils.showToast("注册失败");
				loading.setVisibility(View.GONE);
				regist_btn.setVisibility(View.VISIBLE);
				e.printStackTrace();
			}
		}
	}
}
