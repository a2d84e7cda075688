/*
 * Inflates fragment_home once, keeps it in main_view across view recreations, and returns it
 * inside a fresh LinearLayout each time. initFragment runs only on the first inflation.
 */
package com.quametor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.milaria.veryevent.R;

public class PartFragment extends Fragment {

	public void initFragment() {

		
	}

	Context mContext;

	View main_view;
	LinearLayout containers;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup paramViewGroup, Bundle paramBundle) {
		if (paramBundle != null) {
			if (paramBundle.containsKey("mCurrentSelect_key")) {

			}
		}

		if (main_view == null) {
			containers = new LinearLayout(getActivity());
			main_view = inflater.inflate(R.layout.fragment_home, null);
	
			mContext = getActivity();
			containers.addView(main_view);

			initFragment();
		} else {
			// The old container is emptied first because a View can have only one parent, and
			// addView would throw IllegalStateException otherwise.
			containers.removeAllViews();
			containers = new LinearLayout(getActivity());
			mContext = getActivity();
			containers.addView(main_view);
		}

		return containers;
	}
}
