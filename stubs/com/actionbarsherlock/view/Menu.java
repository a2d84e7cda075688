/*
 * Stand-in for ActionBarSherlock's Menu (ActionBarSherlock 4.4.0 cannot run with the support
 * library 28 this app uses): the calls the app's older screens make, passed on to the platform
 * android.view.Menu.
 */
package com.actionbarsherlock.view;

public interface Menu {
	MenuItem add(CharSequence title);

	/** A Menu over the platform menu. */
	final class Wrapper implements Menu {
		private final android.view.Menu menu;

		private Wrapper(android.view.Menu menu) {
			this.menu = menu;
		}

		public static Menu wrap(android.view.Menu menu) {
			return new Wrapper(menu);
		}

		@Override
		public MenuItem add(CharSequence title) {
			return MenuItem.Wrapper.wrap(menu.add(title));
		}

	}
}
