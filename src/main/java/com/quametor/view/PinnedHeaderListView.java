package com.quametor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list of sections (rows from a SectionedBaseAdapter) that keeps the header of the section at
 * its top pinned over the rows; the next section's header pushes it up as it arrives. Row taps
 * reach an OnItemClickListener with the section and the place in the section.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	/** Taps on a section's row (onItemClick) or on a section's header row (onSectionClick). */
	public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
			if (!(adapterView.getAdapter() instanceof SectionedBaseAdapter)) {
				return;
			}
			SectionedBaseAdapter sectioned = (SectionedBaseAdapter) adapterView.getAdapter();
			int section = sectioned.getSectionForPosition(rawPosition);
			int position = sectioned.getPositionInSectionForPosition(rawPosition);
			if (position < 0) {
				onSectionClick(adapterView, view, section, id);
			} else {
				onItemClick(adapterView, view, section, position, id);
			}
		}

		public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

		public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
	}

	private SectionedBaseAdapter sectionedAdapter;
	private View pinnedHeader;
	private int pinnedSection = -1;
	private float pinnedOffset;

	public PinnedHeaderListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		sectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		pinnedHeader = null;
		pinnedSection = -1;
		super.setAdapter(adapter);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		super.setOnItemClickListener(listener);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		updatePinnedHeader(firstVisibleItem);
	}

	private void updatePinnedHeader(int first) {
		SectionedBaseAdapter adapter = sectionedAdapter;
		if (adapter == null || adapter.getCount() == 0 || getChildCount() == 0) {
			pinnedHeader = null;
			return;
		}
		// the header row itself is on screen at the top: nothing to pin over it
		if (adapter.isSectionHeader(first) && getChildAt(0).getTop() >= 0) {
			pinnedHeader = null;
			return;
		}
		int section = adapter.getSectionForPosition(first);
		View header = adapter.getSectionHeaderView(section, section == pinnedSection ? pinnedHeader : null, this);
		measureHeader(header);
		pinnedHeader = header;
		pinnedSection = section;
		pinnedOffset = 0;
		// push the pinned header up while the next section's header comes in under it
		for (int i = 1; i < getChildCount(); i++) {
			if (first + i < adapter.getCount() && adapter.isSectionHeader(first + i)) {
				int top = getChildAt(i).getTop();
				if (top < header.getMeasuredHeight()) {
					pinnedOffset = top - header.getMeasuredHeight();
				}
				break;
			}
		}
		invalidate();
	}

	private void measureHeader(View header) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedHeader != null) {
			int save = canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
			canvas.clipRect(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
			pinnedHeader.draw(canvas);
			canvas.restoreToCount(save);
		}
	}
}
