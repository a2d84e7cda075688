/*
 * Shows one category's listing. The category comes from the serialized part passed as the "item"
 * extra, which gives the title bar text and the arguments for a single MeetOrSingleListFragment
 * placed in content_frame under the tag "sub". The "title" extra chooses the arguments: "home"
 * selects the "1" type with the name 全部, and any other value uses the item's own category. The
 * back button and the back key both close the screen with the reverse animation.
 */
package com.quametor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.milaria.veryevent.R;
import com.quametor.entity.part;
import com.quametor.fragment.MeetOrSingleListFragment;
import com.umeng.analytics.MobclickAgent;

/**
 *	显示活动的页面
 */
public class MeetingActivity extends BaseActivity {
	public static final String PARAM_CITY_ID = "param_city_id";
	public static final String PARAM_TIME = "param_time";

	Fragment frag;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show);
		TextView title = (TextView)findViewById(R.id.title_text);

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

		// When the activity is recreated, the fragment manager already holds the fragment tagged
		// "sub". It is reattached instead of adding a second copy on top of it.
		Fragment findresult = getSupportFragmentManager().findFragmentByTag("sub");

		// The item extra is required; without it the title line below fails.
		part item = (part) getIntent().getSerializableExtra("item");
		title.setText(item.part_name);

		// Turns off the analytics library's automatic duration tracking for this activity.
		MobclickAgent.openActivityDurationTrack(false);

		/*************************************************
		 * bundle_key　说明
		 * mOldType 		传递一级分类的 别名 part_sa
		 * mPartType		传递二级分类的 别名 part_sa
		 * mPart_Name		传递分类名称
		 **************************************************/
		if( findresult != null ){
			frag = findresult;
			fragmentTransaction.attach(frag);
			fragmentTransaction.commitAllowingStateLoss();
		}else{
			Bundle bu = new Bundle();

			/*************************************************
			 * key说明　
			 * title 	为 home 时 mPartType 取 "1"，mPart_Name 取 全部
			 * 不是home  使用 item 自身的分类
			 **************************************************/
			String type = getIntent().getStringExtra("title");
			// Both branches keep mOldType as the item's part_sa. Only the sub-type and display
			// name differ, for example "1" and 全部 when opened from home.
			if ( "home".equals(type)  ) {
				bu.putString("mOldType", item.part_sa);
				bu.putString("mPartType", "1");
				bu.putString("mPart_Name", "全部");
				frag = new MeetOrSingleListFragment();
				frag.setArguments(bu);
			} else{
				bu.putString("mOldType", item.part_sa);
				bu.putString("mPartType", item.part_sa);
				bu.putString("mPart_Name", item.part_name);

				frag = new MeetOrSingleListFragment();
				frag.setArguments(bu);
			}
			fragmentTransaction.add(R.id.content_frame, frag, "sub");
			fragmentTransaction.commitAllowingStateLoss();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void things(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
		}
		return super.onKeyDown(keyCode, event);
	}

}
