/*
 * Lets the signed-in user change their display name. onCreate fills the name field from the value
 * stored under "login_user_name_key". A click on the submit button, routed through things(),
 * starts a LoginSubmit task. Creating that task hides the form and shows the loading view. Its
 * background step sends the new name, the stored phone and the stored user id in a GET request,
 * and onPostExecute either saves the name and closes the screen or restores the form and shows a
 * message.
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
import com.quametor.ui.BaseActivity;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import java.net.URLEncoder;

import org.json.JSONObject;

public class UserNameUpdateActivity extends BaseActivity{

	View login_info_content;
	View loading;
	TextView user_name;
	View  login_btn;
	
	/**
	 * The loading view starts hidden; it is shown only while a LoginSubmit is running.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_name_update);
		login_info_content=findViewById(R.id.login_info_content);
		loading=findViewById(R.id.loading);
		user_name=(TextView) findViewById(R.id.user_name);
		loading.setVisibility(View.GONE);
		login_btn=findViewById(R.id.login_btn);
		user_name.setText(PerfHelper.getStringData("login_user_name_key"));

		
		View view=findViewById(R.id.nametitle);
		
		
		TextView textview=(TextView)view.findViewById(R.id.title);
		textview.setText("修改名字");
		ImageView iv=(ImageView)view.findViewById(R.id.back);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
			}
		});
		
	}
	/**
	 * Click handler dispatched by view id; regist_btn and find_pwd_btn both open RegistActivity,
	 * with the "regist" extra set to "0" or "1" respectively.
	 */
	@Override
	public void things(View view) {
		switch (view.getId()) {
		case R.id.regist_btn:
			Intent intent=new Intent();
			intent.putExtra("regist", "0");
			intent.setClass(UserNameUpdateActivity.this,RegistActivity.class);
			startActivity(intent);
			break;
		case R.id.find_pwd_btn:
			intent=new Intent();
			intent.putExtra("regist", "1");
			intent.setClass(UserNameUpdateActivity.this,RegistActivity.class);
			startActivity(intent);
			break;
		case R.id.login_btn:
			String name=user_name.getText().toString();
			// An empty name stops here with a toast and sends no request; a name made only of
			// spaces is not rejected.
			if("".equals(name))
			{
				Utils.showToast("请正确输入昵称");
				return;
			}
			
		
			
			// Constructing LoginSubmit swaps the form for the loading view before execute starts
			// the request.
			new LoginSubmit().execute(name);
		default:
			break;
		}
	}

	/**
	 * Hides the soft keyboard attached to the name field's window before the activity pauses.
	 */
	@Override
	protected void onPause() {
		InputMethodManager imm = (InputMethodManager) getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(user_name.getWindowToken(), 
			      InputMethodManager.HIDE_NOT_ALWAYS);
		super.onPause();
	}
	public class LoginSubmit extends AsyncTask<String, String , String >
	{
		
		/**
		 * Runs on the thread that creates the task, which is the UI thread inside things(), so the
		 * view swap is visible before the request begins.
		 */
		public LoginSubmit() {
			login_info_content.setVisibility(View.INVISIBLE);
			loading.setVisibility(View.VISIBLE);
			login_btn.setVisibility(View.GONE);
		}
		@Override
		protected String doInBackground(String... params) {
			// Stays null if the request throws; onPostExecute then fails to parse it and takes the
			// failure branch.
			String result=null;
			try {
				// Only the name is URL-encoded as UTF-8; the phone and user id are appended as
				// stored, and single quotes in the response are replaced before it is parsed.
				result=MySSLSocketFactory.getinfo_Get("http://api.appserver.example/app/user/changeuserinfo?phone="+PerfHelper.getStringData("login_user_phone_key")+"&name="+URLEncoder.encode(params[0],"utf-8")+"&userid="+PerfHelper.getStringData("login_user_id_key")).replaceAll("'", "‘");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject json=new JSONObject(result);
				// Success is judged only by whether a "data" key is present, not by its value.
				if(json.has("data"))
				{
					// Saves the field's current text, so the stored name matches what was sent
					// unless the field is edited during the request.
					PerfHelper.setInfo("login_user_name_key", user_name.getText().toString());
					overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
					Utils.showToast("保存成功");
					finish();
					overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
				}else
				{
					login_info_content.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
					login_btn.setVisibility(View.VISIBLE);
					login_info_content.setVisibility(View.VISIBLE);
					Utils.showToast(json.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utils.showToast("保存失败");
				loading.setVisibility(View.GONE);
				login_btn.setVisibility(View.VISIBLE);
				login_info_content.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * The back key finishes with the same animation as the title bar's back arrow, then still
	 * passes the event to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按退出键
		
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
		}

		return super.onKeyDown(keyCode, event);
	}
	
	
}
