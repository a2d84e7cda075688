/*
 * Shows one list fragment for the Listitem passed in the "item" extra, titled with its title. The
 * fragment is kept under the tag "sub", so a recreated activity reattaches the existing one
 * instead of adding another. Otherwise the "ispic" and "oldtype" extras decide which list to
 * build. onResume reloads that list once when another screen has left "success" in the
 * "zf_success" preference.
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
import com.quametor.entity.Listitem;
import com.quametor.basefragment.LoadMoreListFragment;
import com.quametor.fragment.SearchSingleListFragment;
import com.quametor.fragment.SinglerListFragment;
import com.umeng.analytics.MobclickAgent;
import com.utils.PerfHelper;

public class ThemeActivity extends BaseActivity{
	public static final String PARAM_CITY_ID = "param_city_id";
	public static final String PARAM_TIME = "param_time";
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        TextView title = (TextView) findViewById(R.id.title_text);
        FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		// 获取已添加的碎片
		Fragment findresult = fm.findFragmentByTag("sub");
		
		// The "item" extra is required; without it item is null and the next line throws.
		final Listitem item = (Listitem) getIntent().getSerializableExtra("item");
		title.setText(item.title);
		// Turns off the analytics agent's automatic per-activity duration tracking.
		MobclickAgent.openActivityDurationTrack(false);
		// After recreation the fragment manager restores the tagged fragment, so it is reused and
		// frag points at it for onResume.
		if (findresult != null) {
			frag = findresult;
			fragmentTransaction.attach(findresult);
			fragmentTransaction.commitAllowingStateLoss();
		} else {
			
			Bundle bu = new Bundle();
			bu.putString("id",item.nid);
			String type = getIntent().getStringExtra("oldtype");
			// ispic "0" builds a search list keyed "theme-"+nid, e.g. "theme-42". Otherwise a
			// SinglerListFragment is built, keyed by oldtype when given, else by the same "theme-"
			// key.
			if("0".equals(getIntent().getStringExtra("ispic"))){
				frag = SearchSingleListFragment.newInstance("theme-"+(item.nid), item.title);
			}else{
				if (type==null) {
					frag =  SinglerListFragment.newInstance("theme-"+(item.nid), item.title,0,null);
				}else{
					frag =  SinglerListFragment.newInstance(type, item.title,0,null);
				}
			}
			
			frag.setArguments(bu);
			fragmentTransaction.add(R.id.content_frame, frag, "sub");
			// commitAllowingStateLoss lets the commit go through even if state was already saved.
			fragmentTransaction.commitAllowingStateLoss();
		}
    }

    Fragment frag;
    
    @Override
    protected void onResume() {
    	// The flag is cleared after the reload, so it triggers only once; the cast needs frag to
    	// be a LoadMoreListFragment or it throws ClassCastException.
    	if("success".equals(PerfHelper.getStringData("zf_success"))){
			LoadMoreListFragment orderListFragment = (LoadMoreListFragment) frag;
			orderListFragment.initData();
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
		switch(view.getId()) {
		case R.id.title_back:
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){//按了返回键
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
