/*
 * Stand-in for ActionBarSherlock's SherlockFragmentActivity (ActionBarSherlock 4.4.0 crashes
 * with the support library 28 this app uses). A support FragmentActivity whose action bar is the
 * platform one; the options menu reaches subclasses through the com.actionbarsherlock.view
 * Menu/MenuItem types they override.
 */
package com.actionbarsherlock.app;

import android.support.v4.app.FragmentActivity;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class SherlockFragmentActivity extends FragmentActivity {
	private ActionBar actionBar;

	/** The activity's action bar, or null when its window has none. */
	public ActionBar getSupportActionBar() {
		android.app.ActionBar bar = getActionBar();
		if (bar == null) {
			return null;
		}
		if (actionBar == null || actionBar.bar != bar) {
			actionBar = new ActionBar(bar);
		}
		return actionBar;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		boolean show = super.onCreateOptionsMenu(menu);
		return onCreateOptionsMenu(Menu.Wrapper.wrap(menu)) && show;
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		return onOptionsItemSelected(MenuItem.Wrapper.wrap(item)) || super.onOptionsItemSelected(item);
	}
}
