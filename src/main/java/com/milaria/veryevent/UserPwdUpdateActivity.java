/*
 * Sets a new password on one of two paths chosen by the "find" intent extra. With "1", the screen
 * is titled for recovery and FindSubmit sends the phone and checkcode together with the MD5 of the
 * password. Any other value selects LoginSubmit, which sends the MD5 with the stored user id.
 * things() checks the two fields, swaps the form for the loading view, and starts the chosen task.
 * Both tasks treat a "code" of 1 as success and close the screen; otherwise they restore the form
 * and show the server's "msg".
 */
package com.milaria.veryevent;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quametor.loadimage.Utils;
import com.quametor.ui.BaseActivity;
import com.utils.MD5Util;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import org.json.JSONObject;

public class UserPwdUpdateActivity extends BaseActivity{

	View login_info_content;
	View loading;
	TextView user_name;
	TextView user_pwd;
	View  login_btn;
	/**
	 * Set once in onCreate and read again in things() to pick the task; "1" means recovery.
	 */
	String find;
	String phone;
	String checkcode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_update);
		login_info_content=findViewById(R.id.login_info_content);
		loading=findViewById(R.id.loading);
		user_name=(TextView) findViewById(R.id.user_name);
		user_pwd=(TextView) findViewById(R.id.user_pwd);
		loading.setVisibility(View.GONE);
		login_btn=findViewById(R.id.login_btn);
		
		// Both come from the launching intent; checkcode is used only by FindSubmit.
		phone=getIntent().getStringExtra("phone");
		checkcode=getIntent().getStringExtra("checkcode");
		View view=findViewById(R.id.pwdtitle);
		TextView textview=(TextView)view.findViewById(R.id.title);
		find=getIntent().getStringExtra("find");
		// The launching intent must carry a "find" extra; any value other than "1" gives the
		// change-password title.
		if(find.equals("1"))
			textview.setText("找回密码");
		else
			textview.setText("修改密码");
		
		ImageView iv=(ImageView)view.findViewById(R.id.back);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
			}
		});
		
		// When the intent has no phone, the one stored at login is used instead.
		if(phone==null)
		phone=PerfHelper.getStringData("login_user_phone_key");
	}
	@Override
	public void things(View view) {
		switch (view.getId()) {
		case R.id.login_btn:
			String name=user_name.getText().toString();
			String pwd=user_pwd.getText().toString();
			// Both entries must be non-empty, equal, and at least six characters long. For
			// example, "abc123" twice passes, but "abc12" twice fails on length and "abc123" with
			// "abc124" fails on equality.
			if("".equals(name)||pwd.equals("")||!name.equals(pwd)||user_name.getText().length()<6)
			{
				Utils.showToast("请正确输入密码");
				return ;
			}
			// Unlike the name screen, the view swap happens here rather than in the task
			// constructors.
			login_info_content.setVisibility(View.INVISIBLE);
			loading.setVisibility(View.VISIBLE);
			login_btn.setVisibility(View.GONE);
			
			if(find.equals("1"))
				 new FindSubmit().execute(name,pwd);
			else
			new LoginSubmit().execute(name,pwd);
		default:
			break;
		}
	}

	
	public class LoginSubmit extends AsyncTask<String, String , String >
	{
		
		@Override
		protected String doInBackground(String... params) {
			// Only params[0] is used; after the check in things() it equals params[1] anyway.
			String result=null;
			try {
				
				// The password is sent as its MD5 hash, never as plain text.
				result=MySSLSocketFactory.getinfo_Get("http://api.appserver.example/app/user/changepassword/?password="+MD5Util.MD5(params[0])+"&userid="+PerfHelper.getStringData("login_user_id_key")).replaceAll("'", "‘");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject json=new JSONObject(result);
				System.out.println(result);
				// A reply without a "code" field throws here and is handled as a failure in the
				// catch block.
				if(json.getInt("code")==1)
				{
					finish();
				overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
					Utils.showToast("保存成功");
				}else
				{
					loading.setVisibility(View.GONE);
					login_btn.setVisibility(View.VISIBLE);
					login_info_content.setVisibility(View.VISIBLE);
					Utils.showToast(json.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utils.showToast("保存失败");
				loading.setVisibility(View.GONE);
				login_info_content.setVisibility(View.VISIBLE);
				login_btn.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}
		
	}
	public class FindSubmit extends AsyncTask<String, String , String >
	{
		
		@Override
		protected String doInBackground(String... params) {
			String result=null;
			try {
				// Reads the phone and checkcode fields, which onCreate set before any click could
				// start this task.
				result=MySSLSocketFactory.getinfo_Get("http://api.appserver.example/app/user/getbackpassword/?phone="+phone+"&password="+MD5Util.MD5(params[0])+"&checkcode="+checkcode).replaceAll("'", "‘");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject json=new JSONObject(result);
				System.out.println(result);
				if(json.getInt("code")==1)
				{
					finish();
					overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
					Utils.showToast("保存成功");
				}else
				{
					loading.setVisibility(View.GONE);
					login_btn.setVisibility(View.VISIBLE);
					login_info_content.setVisibility(View.VISIBLE);
					Utils.showToast(json.getString("msg"));
				}
			} catch (Exception e) {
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
