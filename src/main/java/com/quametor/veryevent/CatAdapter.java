/*
 * Shows SortModel names in a spinner. The closed spinner uses the platform simple_spinner_item row
 * and the open list uses simple_spinner_dropdown_item; both go through bind, which inflates a row
 * only when none is recycled.
 */
package com.quametor.veryevent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Category names for the spinner in the action bar. */
public class CatAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<SortModel> list;

	public CatAdapter(Context context, List<SortModel> list) {
		this.mContext = context;
		// The list is kept by reference, so callers changing it must call notifyDataSetChanged.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SortModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bind(android.R.layout.simple_spinner_item, position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bind(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
	}

	/**
	 * The cast to TextView holds because each platform spinner layout used here is a single text
	 * view.
	 */
	private View bind(int layout, int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getName());
		return convertView;
	}
}
