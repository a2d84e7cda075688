/*
 * Flattens sections into one list for a ListView: each section takes one header row followed by
 * its item rows. The final list methods walk the sections' sizes in order to map a flat position
 * to a section and a place within it, where -1 marks the header. From that mapping they pick the
 * subclass's header or item calls. Each lookup walks the sections from the start, so each call
 * grows with the number of sections.
 */
package com.quametor.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter of rows grouped in sections, for PinnedHeaderListView. Subclasses give the sections'
 * sizes and views; the list sees one header row at the start of every section followed by that
 * section's rows.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_HEADER = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		int count = 0;
		int sections = getSectionCount();
		for (int s = 0; s < sections; s++) {
			// Every section adds one header row: sections of 2 and 3 rows give 7 positions.
			count += getCountForSection(s) + 1;
		}
		return count;
	}

	/** The section the list position lies in. */
	public final int getSectionForPosition(int position) {
		int start = 0;
		int sections = getSectionCount();
		for (int s = 0; s < sections; s++) {
			// end is the first position after the section. With sizes 2 and 3, section 0 covers 0
			// to 2 and section 1 covers 3 to 6.
			int end = start + getCountForSection(s) + 1;
			if (position < end) {
				return s;
			}
			start = end;
		}
		// A position past the end falls into the last section, or into 0 when there are no
		// sections.
		return Math.max(sections - 1, 0);
	}

	/** The row's place within its section, or -1 for the section's header row. */
	public int getPositionInSectionForPosition(int position) {
		int start = 0;
		int sections = getSectionCount();
		for (int s = 0; s < sections; s++) {
			int end = start + getCountForSection(s) + 1;
			if (position < end) {
				// With sizes 2 and 3, position 3 gives 3 - 3 - 1 = -1 (section 1's header), and
				// position 5 gives 1.
				return position - start - 1;
			}
			start = end;
		}
		// A position past the end also reads as a header.
		return -1;
	}

	public final boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) == -1;
	}

	@Override
	public final Object getItem(int position) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		return inSection < 0 ? null : getItem(section, inSection);
	}

	@Override
	public final long getItemId(int position) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		// Header rows get ids -1, -2 and so on, one per section.
		return inSection < 0 ? -1 - section : getItemId(section, inSection);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		if (inSection < 0) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, inSection, convertView, parent);
	}

	@Override
	public final int getItemViewType(int position) {
		// Two view types keep the list from handing an item row to getSectionHeaderView as
		// convertView, or the reverse.
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}
}
