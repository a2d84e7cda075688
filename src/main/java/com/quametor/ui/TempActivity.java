/*
 * Feedback screen: pressing Enter in the feedback field sends the text as an analytics event with
 * the user's id and name, then closes. The screen also closes through the back buttons, the back
 * key, or a rightward fling. The fling is detected by feeding every touch to a GestureDetector
 * from dispatchTouchEvent.
 */
package com.quametor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.milaria.veryevent.R;
import com.quametor.loadimage.Utils;
import com.umeng.analytics.MobclickAgent;
import com.utils.PerfHelper;

import java.util.HashMap;

public class TempActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temp);
		gestureDetector = new GestureDetector(this, onGestureListener);
		edittext = (EditText) findViewById(R.id.feedback);
		edittext.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter is handled, so one press sends once; returning
				// true consumes the Enter key.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					String string = edittext.getText().toString();
					// Empty text is refused with a toast, and the screen stays open.
					if ("".equals(string)) {
						Utils.showToast("反馈信息不能为空");
						return true;
					}
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("info", string);
					map.put("uid", PerfHelper.getStringData("login_user_id_key"));
					map.put("name", PerfHelper.getStringData("login_user_name_key"));
					MobclickAgent.onEvent(TempActivity.this, "event_feedback_temp", map);
					Utils.showToast("发送成功");
					finish();
					overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
					return true;
				}
				return false;
			}
		});
	}

	EditText edittext;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This logs the current text when it is not empty, like the field's key listener.
		if (keyCode == KeyEvent.KEYCODE_ENTER && !"".equals(edittext.getText().toString())) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("info", edittext.getText().toString());
			map.put("uid", PerfHelper.getStringData("login_user_id_key"));
			map.put("name", PerfHelper.getStringData("login_user_name_key"));
			MobclickAgent.onEvent(this, "event_feedback_temp", map);
			Utils.showToast("发送成功");
		}
		// Enter handled here does not close the screen; only the back key does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	public void things(View view) {
		switch (view.getId()) {
		// Both back ids share one branch.
		case R.id.back:
		case R.id.back_btn:
			this.finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
			break;

		default:
			break;
		}
	}

	GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			float distanceX = e2.getX() - e1.getX();

			float distanceY = e2.getY() - e1.getY();
			// 取得屏幕的分辨率

			DisplayMetrics dm = getResources().getDisplayMetrics();

			// The minimum horizontal travel is a tenth of the screen width, e.g. 108 px on a 1080
			// px-wide screen.
			float LIMIT = dm.widthPixels / 10;

			float LIMIT_H = dm.heightPixels / 10;

			float abx = Math.abs(distanceX);

			float aby = Math.abs(distanceY);

			// Only flings at least as wide as they are tall count as horizontal.
			if (abx >= aby) {
				if (distanceX > LIMIT || distanceX < -LIMIT) {
					// A long leftward fling passes the distance test but does nothing.
					if (distanceX > 0) {// 右滑动
						TempActivity.this.finish();
						overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
					}
				}
			}
			return true;
		}

	};

	private GestureDetector gestureDetector;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Every touch reaches the detector before normal dispatch, so a swipe is seen even over
		// child views that consume it; the detector's return value is ignored.
		gestureDetector.onTouchEvent(ev);

		return super.dispatchTouchEvent(ev);

	}
}
