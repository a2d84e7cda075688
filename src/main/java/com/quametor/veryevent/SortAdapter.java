/*
 * Backs a drop-down list of SortModel entries, showing one name per row. The rows are plain
 * TextViews built in code, and recycled rows are reused with only their text replaced.
 */
package com.quametor.veryevent;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The entries of the city, month or category drop-down list, one name per row. */
public class SortAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<SortModel> list;

	public SortAdapter(Context context, List<SortModel> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty drop-down instead of a crash; getItem and getView are only
		// asked for positions below this count.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because every row this adapter makes is a TextView, so a recycled view is
		// one of its own rows.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			// A 12 dp step turned into pixels, with the left padding doubled so the names are
			// indented.
			int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			tv.setPadding(pad * 2, pad, pad, pad);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setTextColor(Color.parseColor("#333333"));
			tv.setBackgroundColor(Color.WHITE);
		}
		tv.setText(list.get(position).getName());
		return tv;
	}
}
