/*
 * Runs a phone-number screen that does either two-step registration or quick login against an HTTP
 * API. Tapping the verification-code link starts RegistSubmit, and its success starts the handler
 * countdown. The main button then runs Regist_Phone_Submit; on success it swaps the form to name
 * and password fields and relabels the button, so the next press runs Regist_Info_Submit. In
 * quick-login mode the button runs Regist_Quick instead. The button label is the shared state that
 * things() switches on, and phone is captured only when a code is requested.
 */
package com.milaria.veryevent;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quametor.loadimage.Utils;
import com.quametor.ui.BaseActivity;
import com.utils.MD5Util;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;
import com.utils.RegularUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity{
	EditText regist_phone,regist_name,regist_pwd,regist_yzm;
	TextView regist_phone_time;
	TextView regist_btn;
	String phone;
	View view;
	TextView title,yzm,loading_text;
	View loading;
	/**
	 * Greys out the resend view and removes its own listener, so a second tap cannot start another
	 * RegistSubmit.
	 */
	public OnClickListener click=new OnClickListener() {
		@Override
		public void onClick(View v) {
			regist_phone_time.setOnClickListener(null);
			regist_phone_time.setTextColor(Color.parseColor("#575757"));
			new RegistSubmit().execute();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		regist_phone=(EditText) findViewById(R.id.regist_phone);
		regist_phone_time=(TextView) findViewById(R.id.regist_phone_time);
		regist_name=(EditText) findViewById(R.id.regist_name);
		regist_pwd=(EditText) findViewById(R.id.regist_pwd);
		regist_yzm=(EditText) findViewById(R.id.regist_yzm);
		regist_btn=(TextView) findViewById(R.id.regist_btn);
		yzm=(TextView) findViewById(R.id.yzm_tv);
		loading_text=(TextView) findViewById(R.id.loading_text);
		loading=findViewById(R.id.loading);
		loading.setVisibility(View.GONE);
		
		// Name and password stay hidden until Regist_Phone_Submit reveals them after the code is
		// verified.
		regist_phone_time.setVisibility(View.GONE);
		
		regist_name.setVisibility(View.GONE);
		regist_pwd.setVisibility(View.GONE);
		
		view=findViewById(R.id.registtitle);
		title=(TextView) view.findViewById(R.id.title);
		// The launching intent must carry a "regist" string extra: "1" selects quick login, and
		// any other value selects two-step registration.
		if (getIntent().getStringExtra("regist").equals("1")) {
			regist_btn.setText("快捷登录");
			title.setText("快捷登录");
		}else {
			regist_btn.setText("下一步");
			title.setText("注册");
		}
		ImageView iv=(ImageView) view.findViewById(R.id.back);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
			}
		});
		
		yzm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!RegularUtils.checkPhone(regist_phone.getText().toString())) {
					Utils.showToast("请正确输入您的联系电话");
				}else {
					// A request starts only while the idle label is shown. During the countdown
					// the label differs and taps are ignored, so at most one code is requested per
					// countdown.
					if (yzm.getText().toString().equals("发送验证码")) {
						phone=regist_phone.getText().toString();
						new RegistSubmit().execute();
					}
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
		}
		// The activity is already finishing, but the key event is still passed to the superclass.
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void things(View view) {
		switch (view.getId()) {
		case R.id.regist_btn:
			// The button's current label decides which step runs, so these literals must match
			// those set in onCreate and Regist_Phone_Submit.
			if ("下一步".equals(regist_btn.getText().toString())) {
				if (regist_yzm.getText().toString().equals("")) {
					Utils.showToast("请正确输入您的验证码");
				}else {
					if (!RegularUtils.checkPhone(regist_phone.getText().toString())) {
						Utils.showToast("请正确输入您的联系电话");
					}else {
						new Regist_Phone_Submit().execute();
					}
				}
			}else if ("注册".equals(regist_btn.getText().toString())) {
				if (regist_name.getText().toString().equals("")) {
					Utils.showToast("请正确输入您的昵称");
				}else if (regist_pwd.getText().toString().equals("")) {
					Utils.showToast("请正确设置您的密码");
				}else if (regist_pwd.getText().length()<6) {
					Utils.showToast("请至少输入6位 ");
				}else {
					// Stays disabled until Regist_Info_Submit's onPostExecute re-enables it, which
					// blocks duplicate registration requests.
					regist_btn.setEnabled(false);
					new Regist_Info_Submit().execute();
				}
			}else if ("快捷登录".equals(regist_btn.getText().toString())) {
				if (regist_yzm.getText().toString().equals("")) {
					Utils.showToast("请正确输入您的验证码");
				}else {
					if (!RegularUtils.checkPhone(regist_phone.getText().toString())) {
						Utils.showToast("请正确输入您的联系电话");
					}else {
						new Regist_Quick().execute();
					}
				}
			}
			
			break;

		default:
			break;
		}
	}
	/**
	 * Hides the soft keyboard when leaving; the name field's window token identifies this
	 * activity's window.
	 */
	@Override
	protected void onPause() {
		((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(regist_name.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		super.onPause();
	}
	public class RegistSubmit extends AsyncTask<String, String, String>{
		/**
		 * The constructor runs on the thread that creates the task, here the UI thread, so the
		 * loading overlay shows before the request starts.
		 */
		public RegistSubmit() {
				regist_phone_time.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				loading_text.setText("正在申请验证码...");
			}
		@Override
		protected String doInBackground(String... arg0) {
			String urlpath="http://api.eventapp.example/app/user/sendcheckcode/?phone="+phone;
			String info="";
			try {
				// Straight single quotes in the reply become the typographic ‘ before parsing; if
				// the request throws, info stays empty.
				info = MySSLSocketFactory.getinfo_Get(urlpath).replaceAll("'", "‘");
			} catch (Exception  e) {
				e.printStackTrace();
			}	
			return info;
		}
		
		@Override
		protected void onPostExecute(String info) {
			super.onPostExecute(info);
			loading.setVisibility(View.GONE);
			try {
				// An empty or non-JSON reply throws here and ends in the failure toast.
				JSONObject json=new JSONObject(info);
				if (json.getInt("code")==1) {
					// Starts the countdown at 60: the handler shows 60, posts 59 a second later,
					// and continues until 0 restores the send label, about one minute in all.
					handler.sendEmptyMessage(60);
				}else {
					Utils.showToast("验证码申请失败");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				Utils.showToast("验证码申请失败");
			}
		}
	}
	
	

	// Counts down the resend delay, one message per second; -1 does nothing
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what!=-1) {
				if (msg.what==0) {
					yzm.setText("发送验证码");
				}else {
					yzm.setText(msg.what+"秒后可点击");
					// --msg.what decrements the current message's field before posting it as the
					// next value; for example, 5 shows "5秒后可点击" and schedules 4.
					handler.sendEmptyMessageDelayed(--msg.what, 1000);
				}
			}
			
		};
	};
	public class Regist_Info_Submit extends AsyncTask<String, String, String>{
		public Regist_Info_Submit() {
			loading.setVisibility(View.VISIBLE);
			loading_text.setText("正在注册...");
		}
		@Override
		protected String doInBackground(String... arg0) {
			String urlpath;
			String info="";
			try {
				new ArrayList<>();
				// The password is sent as its MD5 hash, the name is URL-encoded as UTF-8, and
				// phone is the number captured when the code was requested.
				urlpath = "http://api.eventapp.example/app/user/register/?phone="
						+ phone
						+ "&password="
						+ MD5Util.MD5(regist_pwd.getText().toString())
						+ "&name="
						+URLEncoder.encode(regist_name.getText().toString(), "utf-8");
				info = MySSLSocketFactory.getinfo_Get(urlpath).replaceAll("'", "‘");
			} catch (Exception  e) {
				e.printStackTrace();
			}	
			return info;
		}
		
		@Override
		protected void onPostExecute(String info) {
			super.onPostExecute(info);
			loading.setVisibility(View.GONE);
			// Re-enabled on every outcome, including an empty or unparsable reply.
			regist_btn.setEnabled(true);
			try {
				JSONObject json=new JSONObject(info);
				// Code 1 closes the screen, code 0 shows the server's msg, and any other code
				// shows a generic failure.
				if (json.getInt("code")==1) {
					Utils.showToast("注册成功");
					finish();
					overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
				}else if (json.getInt("code")==0) {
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
	
	public class Regist_Phone_Submit extends AsyncTask<String, String, String>{
		public Regist_Phone_Submit() {
			loading.setVisibility(View.VISIBLE);
			loading_text.setText("正在验证...");
			handler.sendEmptyMessage(-1);
		}
		@Override
		protected String doInBackground(String... arg0) {
			String urlpath;
			String info="";
			try {
				urlpath="http://api.eventapp.example/app/user/verifycheckcode/?phone="+phone+"&checkcode="+regist_yzm.getText().toString();
				info = MySSLSocketFactory.getinfo_Get(urlpath).replaceAll("'", "‘");
			} catch (Exception  e) {
				e.printStackTrace();
			}	
			return info;
		}
		
		@Override
		protected void onPostExecute(String info) {
			super.onPostExecute(info);
			loading.setVisibility(View.GONE);
			try {
				JSONObject json=new JSONObject(info);
				// On success the form moves to the name and password step, and the "注册" label
				// routes the next press in things() to Regist_Info_Submit.
				if (json.getInt("code")==1) {
					regist_phone_time.setVisibility(View.GONE);
					regist_name.setVisibility(View.VISIBLE);
					regist_pwd.setVisibility(View.VISIBLE);
					regist_phone.setVisibility(View.GONE);
					regist_yzm.setVisibility(View.GONE);
					yzm.setVisibility(View.GONE);
					regist_btn.setText("注册");
				}else {
					Utils.showToast("验证码输入错误");
					loading.setVisibility(View.GONE);
					regist_btn.setVisibility(View.VISIBLE);
					// Clears the rejected code so a fresh one must be typed.
					regist_yzm.setText("");
				}
			} catch (JSONException e) {
				Utils.showToast("验证码输入错误");
				loading.setVisibility(View.GONE);
				regist_btn.setVisibility(View.VISIBLE);
				e.printStackTrace();
			}
		}
	}
	
	public class Regist_Quick extends AsyncTask<String, String, String>{
		public Regist_Quick() {
			loading.setVisibility(View.VISIBLE);
			loading_text.setText("正在注册...");
		}
		@Override
		protected String doInBackground(String... arg0) {
			String urlpath;
			String info="";
			try {
				urlpath="http://api.eventapp.example/app/user/quicklogin/?phone="+phone+"&checkcode="+regist_yzm.getText().toString();
				info = MySSLSocketFactory.getinfo_Get(urlpath).replaceAll("'", "‘");
			} catch (Exception  e) {
				e.printStackTrace();
			}	
			return info;
		}
		
		@Override
		protected void onPostExecute(String info) {
			super.onPostExecute(info);
			loading.setVisibility(View.GONE);
			try {
				JSONObject json=new JSONObject(info);
				// Unlike the other tasks, code is compared as a string and a data object is
				// required; otherwise the server's msg is shown, and a missing msg falls into the
				// catch.
				if (json.has("data")&&json.getString("code").equals("1")) {
					json=json.getJSONObject("data");
					// Stores the returned user fields through PerfHelper under the login keys
					// before closing the screen.
					PerfHelper.setInfo("login_user_phone_key", json.getString("phone"));
					PerfHelper.setInfo("login_user_name_key", json.getString("name"));
					PerfHelper.setInfo("login_user_id_key", json.getString("id"));
					PerfHelper.setInfo("login_user_email_key", json.getString("email"));
					PerfHelper.setInfo("login_user_email_key", json.getString("headphoto"));
					overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
					finish();
				}else {
					Utils.showToast(json.getString("msg"));
				}
			} catch (JSONException e) {
				Utils.showToast("登录失败");
				e.printStackTrace();
			}
		}
	}
}
