/*
 * Stand-in for ActionBarSherlock's MenuItem (ActionBarSherlock 4.4.0 cannot run with the support
 * library 28 this app uses): the calls the app's older screens make, passed on to the platform
 * android.view.MenuItem.
 */
package com.actionbarsherlock.view;

public interface MenuItem {
	int SHOW_AS_ACTION_IF_ROOM = android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM;
	int SHOW_AS_ACTION_ALWAYS = android.view.MenuItem.SHOW_AS_ACTION_ALWAYS;

	int getItemId();

	CharSequence getTitle();

	MenuItem setIcon(int iconRes);

	void setShowAsAction(int actionEnum);

	/** A MenuItem over the platform item. */
	final class Wrapper implements MenuItem {
		private final android.view.MenuItem item;

		private Wrapper(android.view.MenuItem item) {
			this.item = item;
		}

		public static MenuItem wrap(android.view.MenuItem item) {
			return new Wrapper(item);
		}

		@Override
		public int getItemId() {
			return item.getItemId();
		}

		@Override
		public CharSequence getTitle() {
			return item.getTitle();
		}

		@Override
		public MenuItem setIcon(int iconRes) {
			item.setIcon(iconRes);
			return this;
		}

		@Override
		public void setShowAsAction(int actionEnum) {
			item.setShowAsAction(actionEnum);
		}
	}
}
