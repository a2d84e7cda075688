/*
 * Collects feedback text and an optional phone number and reports them as an "event_feedback"
 * analytics event through MobclickAgent. The event also carries the login user id and name stored
 * in PerfHelper. Empty feedback only shows a toast and leaves the screen open. A send finishes the
 * activity with the reverse animation.
 */
package com.quametor.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.milaria.veryevent.R;
import com.quametor.loadimage.Utils;
import com.umeng.analytics.MobclickAgent;
import com.utils.PerfHelper;

import java.util.HashMap;

public class FeedBackActivity extends BaseActivity {
	EditText comment_phone;//联系电话
	EditText backinfo;//其他信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		comment_phone=(EditText)findViewById(R.id.comment_phone);
        backinfo=(EditText)findViewById(R.id.comment_article);
	}
	@Override
	public void things(View view) {
		switch (view.getId()) {

			case R.id.back:
				finish();
				overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
				break;
			case R.id.send_btn:
				String argu=backinfo.getText().toString();
				// Only an exactly empty string is rejected, so whitespace-only text passes and is
				// reported.
				if("".equals(argu)){
					Utils.showToast("请输入吐槽内容");
				}else{
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("info", argu);
					map.put("uid",PerfHelper.getStringData("login_user_id_key"));
					map.put("name",PerfHelper.getStringData("login_user_name_key"));
					// The phone is sent as typed, even when empty; nothing checks its format here.
					map.put("phone",comment_phone.getText().toString());
					MobclickAgent.onEvent(this,"event_feedback",map);
					// The success toast and finish follow straight after the event call, without
					// waiting for any reply.
					Utils.showToast("吐槽成功");
					finish();
					overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
				}
		}
	}
	@Override
	protected void onPause() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Both fields share the window, so using backinfo's token hides the keyboard whichever
		// field opened it.
		imm.hideSoftInputFromWindow(backinfo.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		super.onPause();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onkey = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed by returning true, and all other keys go to the superclass.
			onkey = true;
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
		}else{
			onkey = super.onKeyDown(keyCode, event);
		}
		return onkey;
	}
}
