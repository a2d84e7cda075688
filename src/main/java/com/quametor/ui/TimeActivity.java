/*
 * Shows a month calendar where tapping a date opens that date's event list or switches months, and
 * arrow buttons step the month back or forward. onCreate wires the calendar and buttons through
 * initDate. dispatchTouchEvent feeds every touch to a gesture detector, which closes the page on a
 * long enough rightward swipe. The oldcell field keeps the last checked cell so that onTouch can
 * uncheck it when another cell is tapped. The back key, the back buttons routed through things,
 * and the swipe all finish with the same reverse animation.
 */
package com.quametor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.milaria.veryevent.R;
import com.quametor.loadimage.Utils;
import com.quametor.view.CalendarView;
import com.quametor.view.Cell;

public class TimeActivity extends Activity implements CalendarView.OnCellTouchListener {
	CalendarView mView;
	EditText edittext;
	private Button btCenter;
	public Cell oldcell;
	private Rect ecBounds;
	private GestureDetector gestureDetector;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, because Android rejects
		// window features after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time);
		gestureDetector = new GestureDetector(this, onGestureListener);
		initDate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees each event before normal dispatch, so a fling is still noticed when a
		// child view such as the calendar consumes the touch. Its return value is ignored, so
		// dispatch is never blocked.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	public void initDate() {
		mView = (CalendarView) findViewById(R.id.calendar);
		mView.setOnCellTouchListener(this);
		btCenter = (Button) findViewById(R.id.btCenter);
		// One is added to getMonth, so a value of 0 is shown as month 1.
		btCenter.setText(mView.getYear() + "年" + (mView.getMonth() + 1) + "月");
		Button btLeft = (Button) findViewById(R.id.btnLeft);
		Button btRight = (Button) findViewById(R.id.btRight);
		btLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mView.previousMonth();
				// Resetting the click decoration to an empty rectangle keeps the old month's
				// highlight from showing at the same spot in the new month.
				mView.mDecoraClick.setBounds(new Rect());
				btCenter.setText(mView.getYear() + "-"
						+ (mView.getMonth() + 1));;

			}
		});
		btRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mView.nextMonth();
				mView.mDecoraClick.setBounds(new Rect());
				btCenter.setText(mView.getYear() + "-"
						+ (mView.getMonth() + 1));;

			}
		});
	}

	@Override
	public void onTouch(Cell cell) {
		// A count of "0" or an empty count only shows a toast. Any other count opens
		// OrdersActivity for the cell's date, with type "date".
		if ("0".equals(cell.count) || "".equals(cell.count)) {
			Utils.showToast("暂无活动");
		} else {

			Intent intent = new Intent();
			intent.setClass(this, OrdersActivity.class);
			intent.putExtra("date", cell.date);
			intent.putExtra("type", "date");
			startActivity(intent);
			overridePendingTransition(com.quametor.controll.R.anim.init_in, com.quametor.controll.R.anim.init_out);
		}

		// gray cells belong to the previous month, light gray ones to the next month
		if (cell.mPaint.getColor() == Color.GRAY) {
			// This runs even when the tap above already started OrdersActivity, so a gray or light
			// gray cell can both open the list and move the calendar.
			mView.previousMonth();
			mView.mDecoraClick.setBounds(new Rect());
		} else if (cell.mPaint.getColor() == Color.LTGRAY) {
			mView.nextMonth();
			mView.mDecoraClick.setBounds(new Rect());
		} else {
			Intent ret = new Intent();
			ret.putExtra("year", mView.getYear());
			ret.putExtra("month", mView.getMonth());
			ret.putExtra("day", cell.getDayOfMonth());
			// Tapping the cell that is already checked unchecks it and returns, so a second tap
			// turns the selection off. Otherwise the old cell is unchecked and the new one is
			// checked.
			if (oldcell != null) {
				oldcell.setChecked(false);
				if (oldcell == cell) {
					return;
				}
			}
			this.oldcell = cell;
			this.oldcell.setChecked(true);
			this.ecBounds = cell.getBound();
			mView.getDate();
		}
	}

	public void things(View view) {
		switch (view.getId()) {
		case R.id.back:
		case R.id.back_btn:
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes with the reverse animation, and the key is still passed to super
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,

		float velocityY) {

			// These are the offsets from the fling's start to its end. The page closes only when
			// horizontal movement outweighs vertical movement and goes past a tenth of the screen
			// width: on a 1080-pixel-wide screen, a rightward move of more than 108 pixels.
			float mx = e2.getX() - e1.getX();
			float my = e2.getY() - e1.getY();

			// 获取分辨率
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// 设置屏幕界限值

			float mx_limit = dm.widthPixels / 10;

			float my_limit = dm.heightPixels / 10;

			float mx_abs = Math.abs(mx);
			float my_abs = Math.abs(my);
			if(mx_abs>=my_abs){
			if ((mx > mx_limit || mx < -mx_limit) ) {

				// 向右滑动,关闭页面
			if(mx>0){
					finish();
					overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
			}
			}

			}
			// Every fling is reported as handled, though dispatchTouchEvent ignores the detector's
			// result anyway.
			return true;

		}

	};
}
