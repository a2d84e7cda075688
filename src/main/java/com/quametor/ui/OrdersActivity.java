/*
 * Shows one list screen whose title and fragment depend on the intent's "type" extra: "fav",
 * "date", or anything else (orders). The fragment is tagged "sub", so a recreated activity
 * reattaches the restored one instead of adding a second copy. On resume, a stored "zf_success"
 * flag triggers one reload of the list and is then cleared. Back, from the title button or the
 * key, finishes with a custom exit animation.
 */
package com.quametor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.milaria.veryevent.R;
import com.quametor.basefragment.LoadMoreListFragment;
import com.quametor.fragment.TimeSinglerListFragment;
import com.quametor.veryevent.fragment.Fav_List_SingleListFragment;
import com.quametor.veryevent.fragment.OrderListFragment;
import com.umeng.analytics.MobclickAgent;
import com.utils.PerfHelper;

public class OrdersActivity extends BaseActivity {
	public static final String PARAM_TIME = "param_time";
	public static final String PARAM_CITY_ID = "param_city_id";
	Fragment frag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show);
		TextView title = (TextView) findViewById(R.id.title_text);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		Fragment findresult = getSupportFragmentManager().findFragmentByTag(
				"sub");
		MobclickAgent.openActivityDurationTrack(false);
		// Non-null when the fragment manager restored the "sub" fragment after recreation, so frag
		// points at the live instance.
		if (findresult != null) {
			frag = findresult;
			String type = getIntent().getStringExtra("type");
			title.setText("fav".equals(type) ? "收藏" : "date".equals(type) ? "活动" : "订单");
			fragmentTransaction.attach(findresult);
			fragmentTransaction.commitAllowingStateLoss();
		} else {
			if ("fav".equals(getIntent().getStringExtra("type"))) {
				title.setText("收藏");
				String show_type = "0";
				frag = Fav_List_SingleListFragment.newInstance("FAV_TAG" + show_type, "FAV_TAG0");
			} else if ("date".equals(getIntent().getStringExtra("type"))){
				title.setText("活动");
				String date = getIntent().getStringExtra("date"); 
				// A missing "date" extra concatenates as "null", giving the tag "FAV_TAGnull".
				frag = TimeSinglerListFragment.newInstance("FAV_TAG" + date,"FAV_TAGdate",0, null);
			} else{
				// Reached for a missing or unrecognised type, so orders are the default screen.
				title.setText("订单");
				frag = OrderListFragment.newInstance("order", "订单列表");
			}
			fragmentTransaction.add(R.id.content_frame, frag, "sub");
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onResume() {
		if ("success".equals(PerfHelper.getStringData("zf_success"))) {
			((LoadMoreListFragment)frag).initData();
			PerfHelper.setInfo("zf_success", "");
		}
		super.onResume();
	}
	

	@Override
	public void things(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the exit animation but still passes the key on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
