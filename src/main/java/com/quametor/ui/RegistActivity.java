/*
 * Runs a three-step phone registration on one screen, and the label on a single button selects the
 * current step. First a phone number is sent to request an SMS code. Then the same phone field is
 * reused to enter that code. Finally name and password fields appear for the register call. Each
 * step runs an AsyncTask whose constructor shows the loading overlay and whose onPostExecute
 * parses a JSON reply; an integer code of 1 means success and relabels the button to advance. The
 * handler shows a per-second countdown after a code is sent and is cleared when the code is
 * verified and on destroy.
 */
package com.quametor.ui;

import android.content.Context;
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
import com.quametor.loadimage.Utils;
import com.umeng.analytics.MobclickAgent;
import com.utils.MD5Util;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;
import com.utils.RegularUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity{

	TextView regist_phone_info,regist_phone_time,regist_btn,setting_title,loading_text;
	EditText regist_phone,regist_name,regist_pwd;
	View loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, so it comes ahead of
		// setContentView.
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
		// At first only the phone field and the button are visible; the other views are revealed
		// as each step succeeds.
		loading.setVisibility(View.GONE);
		regist_phone_info.setVisibility(View.GONE);
		regist_phone_time.setVisibility(View.GONE);
		regist_name.setVisibility(View.GONE);
		regist_pwd.setVisibility(View.GONE);
		
		setting_title = (TextView) findViewById(R.id.title_text);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the reverse transition but still falls through to super,
		// whose result is returned.
		if(keyCode==KeyEvent.KEYCODE_BACK){  
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void things(View view) {
		switch(view.getId()){
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
			break;
		case R.id.regist_btn:
			if("提交".equals(regist_btn.getText()+"")){
				// First step: the number must pass RegularUtils.checkPhone before any request is
				// made.
				if(!RegularUtils.checkPhone(regist_phone.getText()+"")){
					Utils.showToast("请正确输入您的联系电话");
					return ;
				}
				// The number is saved here because the later steps send this saved value; by then
				// the field holds the SMS code instead.
				phone = regist_phone.getText()+"";
				new RegistSubmit().execute();
			}else if("确定".equals(regist_btn.getText()+"")){
				// Second step: regist_phone now holds the code, and only emptiness is checked.
				if((regist_phone.getText()+"").equals("")){
					Utils.showToast("请正确输入您的验证码");
					return ;
				}
				new Regist_Phone_Submit().execute();
			}else if("注册".equals(regist_btn.getText()+"")){
				if((regist_name.getText()+"").equals("")){
					Utils.showToast("请正确输入您的昵称");
					return ;
				}
				if((regist_pwd.getText()+"").equals("")){
					Utils.showToast("请正确设置您的密码");
					return ;
				}
				// The button stays disabled until Regist_Info_Submit.onPostExecute re-enables it,
				// so repeated taps cannot start a second register request.
				regist_btn.setEnabled(false);
				new Regist_Info_Submit().execute();
			}
			break;
		}
	}
	
	/**
	 * Phone number accepted in the first step, read by all three requests and by the analytics
	 * event; it stays fixed after the field is cleared for code entry.
	 */
	String phone;
	public class RegistSubmit extends AsyncTask<String, String, String>{

		/**
		 * Built from a click on the UI thread, so this constructor can hide the countdown views
		 * and show the overlay before the request starts.
		 */
		public RegistSubmit(){
			regist_phone_info.setVisibility(View.GONE);
			regist_phone_time.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			loading_text.setText("正在申请验证码...");
		}
		
		@Override
		protected String doInBackground(String... params) {
			// If the request throws, the empty string is returned; new JSONObject then throws in
			// onPostExecute, which ends in the failure toast.
			String json="";
			try {
				// Single quotes in the reply are replaced with a full-width quote before it is
				// parsed.
				json=MySSLSocketFactory.getinfo_Get(
						"http://api.appserver.example/user/sendcheckcode?phone="+phone).replaceAll("'", "‘");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loading.setVisibility(View.GONE);
			try{
				JSONObject json = new JSONObject(result);
				int code = json.getInt("code");
				// On success the phone field is cleared and re-hinted for the code, and the button
				// moves to the confirm step.
				if(code==1){
					String _info = "我们已发送<font color='#FF0000'>验证短信到</font>这个号码\n"+phone;
					regist_phone_info.setVisibility(View.VISIBLE);
					regist_phone_time.setVisibility(View.VISIBLE);
					regist_btn.setText("确定");
					regist_phone.setText("");
					regist_phone.setHint("验证码");
					regist_phone_info.setText(Html.fromHtml(_info));
					// Starts the countdown at 60 seconds.
					handler.sendEmptyMessage(60);
				}else {
					Utils.showToast("验证码申请失败");
				}
			}catch(Exception ex){
				ex.printStackTrace();
				Utils.showToast("验证码申请失败");
			}
		}
	}
	
	
	// Counts down the seconds shown until a new code may be requested; -1 is ignored
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==-1){
				
			}else if(msg.what==0){
				regist_phone_time.setText("收不到验证码?");
				regist_phone_time.setTextColor(getResources().getColor(R.color.color_price_tag_text));
				regist_phone_time.setOnClickListener(click);
			}else{
				regist_phone_time.setText("接收信息大约还需"+msg.what+"秒");
				// Each tick decrements the count and reposts it one second later. For example, 60
				// shows 60 seconds, then 59 a second later, and reaches 0 after 60 ticks.
				msg.what--;
				handler.sendEmptyMessageDelayed(msg.what, 1000);
			}
		}
	};
	
	public View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The listener is detached first so the prompt cannot start a second request while one
			// is pending. RegistSubmit's constructor then hides the label, and a successful reply
			// restarts the countdown.
			regist_phone_time.setOnClickListener(null);
			regist_phone_time.setTextColor(Color.parseColor("#575757"));
			new RegistSubmit().execute();
		}
	};
	
	
	
	
	public class Regist_Phone_Submit extends AsyncTask<String, String, String>{

		String checkcode;
		public Regist_Phone_Submit(){
			// The code is read once here, on the UI thread, and then sent URL-encoded with the
			// saved phone.
			checkcode = regist_phone.getText()+"";
			loading.setVisibility(View.VISIBLE);
			loading_text.setText("正在验证...");
			// handleMessage ignores -1, so this does not stop a countdown that is already queued.
			handler.sendEmptyMessage(-1);
		}
		
		@Override
		protected String doInBackground(String... params) {
			String json="";
			try {
				json=MySSLSocketFactory.getinfo_Get(
						"http://api.appserver.example/user/verifycheckcode?phone="+phone+"&checkcode="+URLEncoder.encode(checkcode, "utf-8")).replaceAll("'", "‘");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loading.setVisibility(View.GONE);
			try{
				JSONObject json = new JSONObject(result);
				int code = json.getInt("code");
				// Success hides the phone views, reveals name and password, and relabels the
				// button for the register step.
				if(code==1){
					regist_phone_info.setVisibility(View.GONE);
					regist_phone_time.setVisibility(View.GONE);
					regist_name.setVisibility(View.VISIBLE);
					regist_pwd.setVisibility(View.VISIBLE);
					regist_phone.setVisibility(View.GONE);
					regist_btn.setText("注册");
					// Removing every pending message stops the countdown so it no longer updates
					// the now hidden label.
					handler.removeCallbacksAndMessages(null);
				}else {
					Utils.showToast("验证码输入错误");
					loading.setVisibility(View.GONE);
					regist_btn.setVisibility(View.VISIBLE);
				}
			}catch(JSONException ex){
				Utils.showToast("验证码输入错误");
				loading.setVisibility(View.GONE);
				regist_btn.setVisibility(View.VISIBLE);
				ex.printStackTrace();
			}
		}
	}
	
	
	
	
	
	
	public class Regist_Info_Submit extends AsyncTask<String, String, String>{
		
		public Regist_Info_Submit(){
			loading.setVisibility(View.VISIBLE);
			loading_text.setText("正在注册...");
		}
		@Override
		protected String doInBackground(String... params) {
			String json="";
			try {
				new ArrayList<>();
				// The password is sent as the MD5Util.MD5 result of its text and the name
				// URL-encoded in UTF-8, together with the phone saved in the first step.
				json=MySSLSocketFactory.getinfo_Get(
						"http://api.appserver.example/user/register?phone="+phone+"&password="+MD5Util.MD5(regist_pwd.getText()+"")+"&name="+URLEncoder.encode(regist_name.getText()+"", "utf-8")).replaceAll("'", "‘");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loading.setVisibility(View.GONE);
			// Re-enabled before parsing, so every outcome, including a parse failure, lets the
			// user try again.
			regist_btn.setEnabled(true);
			try{
				JSONObject json = new JSONObject(result);
				int code = json.getInt("code");
				// On success an analytics event records the city from the "location" preference
				// plus the name and phone, and then the screen closes.
				if(code==1){
					Utils.showToast("注册成功");
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("city",PerfHelper.getStringData("location"));
					map.put("name",regist_name.getText()+"");
					map.put("phone",phone);
					MobclickAgent.onEvent(RegistActivity.this, "event_regist_user",map);
					finish();
					overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
				}else if(code==0){
					Utils.showToast(json.getString("msg"));
				}else {
					Utils.showToast("注册失败");
					loading.setVisibility(View.GONE);
					regist_btn.setVisibility(View.VISIBLE);
				}
			}catch(JSONException ex){
				Utils.showToast("注册失败");
				loading.setVisibility(View.GONE);
				regist_btn.setVisibility(View.VISIBLE);
				ex.printStackTrace();
			}
		}
	}
	
	
	@Override
	protected void onPause() {
		// Hides the soft keyboard when leaving, using regist_name for the window token.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(regist_name.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Drops queued countdown messages so the handler stops posting after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
