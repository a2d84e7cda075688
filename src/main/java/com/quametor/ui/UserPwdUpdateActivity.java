/*
 * Sets a new password, either for the logged-in user or, when started with a check code, as a
 * recovery step. onCreate reads phone and checkcode from the launching Intent and falls back to
 * the stored phone. things checks the two entries and starts LoginSubmit. The task's background
 * step picks the endpoint by whether checkcode is present and sends an MD5 hash of the entry. The
 * response's code field decides between closing the page and restoring the form with the server's
 * message.
 */
package com.quametor.ui;

import android.content.Context;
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
import com.utils.MD5Util;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import org.json.JSONObject;

public class UserPwdUpdateActivity extends BaseActivity {
TextView user_name;
TextView user_pwd;
View login_info_content;View loading;View login_btn;
String phone;
String checkcode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwdupdate);
		login_info_content=findViewById(R.id.login_info_content);
		loading=findViewById(R.id.loading);
		user_name=(TextView)findViewById(R.id.user_name);
		user_pwd=(TextView)findViewById(R.id.user_pwd);
		loading.setVisibility(View.GONE);
		login_btn=findViewById(R.id.login_btn);
		// A missing phone extra falls back to the stored login phone. A missing checkcode stays
		// null, which selects the change-password endpoint.
		phone= getIntent().getStringExtra("phone");
		checkcode= getIntent().getStringExtra("checkcode");
		if(phone==null){
			phone=PerfHelper.getStringData("login_user_phone_key");
		}
	}
	@Override
	public void things(View view) {
		switch (view.getId()) {
		
		case R.id.login_btn:
			String name = user_name.getText().toString();
			String pwd = user_pwd.getText().toString();
			// Both fields must be non-empty and identical, so user_name acts as the first entry
			// and user_pwd as its confirmation; "abc" with "abd" is rejected. Only the first value
			// is sent.
			if ("".equals(name)||pwd.equals("")||!name.equals(pwd)) {
				Utils.showToast("请正确输入密码");
			}else{
			new LoginSubmit().execute(name,pwd);
			}
			break;
		case R.id.back:

			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
			break;
		case R.id.regist_btn:
		case R.id.find_pwd_btn:
			Intent intent = new Intent();
			intent.setClass(this, RegistActivity.class);
			startActivity(intent);
			break;
		}
	}

	
	protected void onPause() {
		 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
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
	public class LoginSubmit extends AsyncTask<String, String, String> {

		public LoginSubmit() {
			login_info_content.setVisibility(View.INVISIBLE);
			loading.setVisibility(View.VISIBLE);
			login_btn.setVisibility(View.GONE);
		}

		@Override
		protected String doInBackground(String... arg0) {
			String ret = null;
			try {
				// without a check code the logged-in user changes the password, otherwise it is recovered
				if(checkcode==null){
				// Sends the output of MD5Util.MD5 rather than the typed text. The change path
				// identifies the user by the stored user id, the recovery path by checkcode.
				ret = MySSLSocketFactory.getinfo_Get("http://api.sample-events.example/user/changepassword?" +"phone="+ phone+"&password="+MD5Util.MD5(arg0[0])+"&userid="+PerfHelper.getStringData("login_user_id_key"));
				}else{
					ret = MySSLSocketFactory.getinfo_Get("http://api.sample-events.example/user/getbackpassword?"+ "phone="+ phone+"&password="+MD5Util.MD5(arg0[0])+"&checkcode="+checkcode);
				}
				// If either request throws, this line is skipped and null is returned.
				ret = ret.replaceAll("'", "‘");
			} catch (Exception e) {

				e.printStackTrace();

			}

			return ret;
		}

		
		protected void onPostExecute(String result) {

			try {
				JSONObject json = new JSONObject(result);
				// Only a code of 1 counts as success. A missing code makes getInt throw, which
				// ends in the catch below.
				if (json.getInt("code")==1) {
					
					finish();
					overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
					Utils.showToast("保存成功");
				} else {
					loading.setVisibility(View.GONE);
					login_btn.setVisibility(View.VISIBLE);
					login_info_content.setVisibility(View.VISIBLE);
					Utils.showToast(json.getString("msg"));

				}
			} catch (Exception e) {

				// A null, non-JSON or code-less response shows a failure toast and restores the
				// form for another try.
				e.printStackTrace();
				Utils.showToast("保存失败");
				loading.setVisibility(View.GONE);
				login_info_content.setVisibility(View.VISIBLE);
				login_btn.setVisibility(View.VISIBLE);
			}

			super.onPostExecute(result);
		}

	}
}
