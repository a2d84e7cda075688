/*
 * Shows one list fragment under a fixed title. If the fragment manager already holds a fragment
 * tagged "sub", that fragment is reattached; otherwise a new XianchangSinglerListFragment is built
 * from the "item" intent extra. onResume reloads the list once each time a "zf_success" preference
 * is set to "success". The back key and the title_back view both finish the activity with the
 * reverse slide animation.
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
import com.quametor.entity.part;
import com.quametor.basefragment.LoadMoreListFragment;
import com.quametor.fragment.XianchangSinglerListFragment;
import com.umeng.analytics.MobclickAgent;
import com.utils.PerfHelper;

public class CurrentActivity extends BaseActivity{
	public static final String PARAM_CITY_ID = "param_city_id";
	public static final String PARAM_TIME = "param_time";
	/**
	 * Assigned in both branches of onCreate. onResume casts it to LoadMoreListFragment, so
	 * whatever fragment is held here must extend that class.
	 */
	Fragment frag;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show);
		TextView title=(TextView)findViewById(R.id.title_text);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// After a configuration change the manager restores the tagged fragment, and reattaching
		// it avoids stacking a second copy into content_frame.
		Fragment findresult = getSupportFragmentManager().findFragmentByTag("sub");
		// Only read in the new-fragment branch, where item must be non-null or item.part_sa
		// throws.
		part item=(part) getIntent().getSerializableExtra("item");
		title.setText("在现场");
		MobclickAgent.openActivityDurationTrack(false);
		if (findresult != null) {
			frag = findresult;
		    ft.attach(findresult);
		    ft.commitAllowingStateLoss();
		} else {
			Bundle bu=new Bundle();
    		bu.putString("mOldType", item.part_sa);
    		bu.putString("mPartType","在现场");
			frag=new XianchangSinglerListFragment();
			frag.setArguments(bu);
			ft.add(R.id.content_frame,frag,"sub");
			// commitAllowingStateLoss lets the commit proceed even after state has been saved, at
			// the risk of the change being lost on restore.
			ft.commitAllowingStateLoss();
		}
	}
	@Override
	protected void onResume() {
		if("success".equals(PerfHelper.getStringData("zf_success"))){
			((LoadMoreListFragment)frag).initData();
			// Resetting the flag to "" means later resumes skip the reload until something stores
			// "success" again.
			PerfHelper.setInfo("zf_success", "");
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void things(View view) {
		switch (view.getId()) {
			case R.id.title_back:
				finish();
				overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
				break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
