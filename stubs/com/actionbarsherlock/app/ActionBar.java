/*
 * Stand-in for ActionBarSherlock's ActionBar (ActionBarSherlock 4.4.0 cannot run with the
 * support library 28 this app uses). Only the members the app's older screens call, each passed
 * on to the platform android.app.ActionBar of the activity.
 */
package com.actionbarsherlock.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ActionBar {
	public static final int NAVIGATION_MODE_STANDARD = android.app.ActionBar.NAVIGATION_MODE_STANDARD;

	/** Called when an item of the navigation list is chosen. */
	public interface OnNavigationListener {
		boolean onNavigationItemSelected(int itemPosition, long itemId);
	}

	final android.app.ActionBar bar;

	ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	public void show() {
		bar.show();
	}

	public void hide() {
		bar.hide();
	}

	public int getHeight() {
		return bar.getHeight();
	}

	public void setBackgroundDrawable(Drawable d) {
		bar.setBackgroundDrawable(d);
	}

	public void setTitle(CharSequence title) {
		bar.setTitle(title);
	}

	public CharSequence getTitle() {
		return bar.getTitle();
	}

	public void setHomeButtonEnabled(boolean enabled) {
		bar.setHomeButtonEnabled(enabled);
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void setDisplayShowHomeEnabled(boolean showHome) {
		bar.setDisplayShowHomeEnabled(showHome);
	}

	public void setDisplayShowTitleEnabled(boolean showTitle) {
		bar.setDisplayShowTitleEnabled(showTitle);
	}

	public void setDisplayShowCustomEnabled(boolean showCustom) {
		bar.setDisplayShowCustomEnabled(showCustom);
	}

	public void setCustomView(View view) {
		bar.setCustomView(view);
	}

	public Context getThemedContext() {
		return bar.getThemedContext();
	}

	@SuppressWarnings("deprecation")
	public void setNavigationMode(int mode) {
		bar.setNavigationMode(mode);
	}

}
