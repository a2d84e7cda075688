/*
 * Hosts one SearchFragment in the content frame under the tag "sub" and gives the activity an
 * action bar titled "搜索" with up navigation. After recreation the existing tagged fragment is
 * found and attached again instead of adding a second one. Both the home item and the back key
 * finish with the reverse transition.
 */
package com.milaria.veryevent;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.quametor.ui.BaseActivity;
import com.quametor.veryevent.fragment.SearchFragment;

public class SearchActivity extends BaseActivity {
	public static final String PARAM_TIME = "param_time";
	ActionBar ab;
	Fragment frag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment findresult = getSupportFragmentManager().findFragmentByTag(
				"sub");
		// Reusing the fragment found by tag keeps a recreated activity from stacking a duplicate
		// fragment.
		if (findresult != null) {
			configActionBar("搜索");
			frag = findresult;
			fragmentTransaction.attach(findresult);
			fragmentTransaction.commitAllowingStateLoss();
		} else {
			configActionBar("搜索");
			frag = SearchFragment.newInstance("search", "搜索", 1, null);
			fragmentTransaction.add(R.id.content_frame, frag, "sub");
			fragmentTransaction.commitAllowingStateLoss();
		}

	}

	/**
	 * Styles the action bar only when one exists, showing up navigation without the home icon.
	 */
	@SuppressLint("NewApi")
	public void configActionBar(String title) {
		if (getSupportActionBar() != null) {
			getSupportActionBar().show();
			ab = getSupportActionBar();
			ab.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.color_action_bar_bg));
			ab.setTitle(title);
			ab.setHomeButtonEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowHomeEnabled(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
			break;

		}
		// Returns true for every item, so no selection reaches the superclass.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void things(View view) {
		switch (view.getId()) {

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the back animation, then still hands the event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
