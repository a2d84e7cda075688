package com.quametor.basefragment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The list of the older list pages: asks for the next page when its end comes into view (while
 * the footer shows "more"), asks for a refresh when pulled down at its top, and can keep an
 * overlay header (scrollHeader) in step with a padding header row (paddingHeader) so the overlay
 * scrolls away with the list up to mHeaderOffset.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	public interface OnLoadListener {
		void onLoadMore();

		void onRefresh();
	}

	public View scrollHeader;
	public View paddingHeader;
	public View clickHeader;
	public int mHeaderOffset;

	private OnScrollListener scrollListener;
	private OnLoadListener loadListener;
	private LinearLayout footer;
	private ProgressBar footerProgress;
	private TextView footerText;
	private boolean footerAdded;
	private boolean hasMore;
	private boolean pullRefreshEnable = true;
	private float downY = -1;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
		footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		footer.setPadding(pad, pad, pad, pad);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footer.addView(footerProgress);
		footerText = new TextView(context);
		footerText.setTextColor(Color.DKGRAY);
		footerText.setPadding(pad, 0, 0, 0);
		footer.addView(footerText);
	}

	public void setOnLoadListener(OnLoadListener l) {
		loadListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	/** Puts the footer under the rows (once). */
	public void addFooter() {
		if (!footerAdded) {
			addFooterView(footer, null, false);
			footerAdded = true;
		}
	}

	/** Takes the footer away; no further page is asked for until it is back. */
	public void removeFooter() {
		if (footerAdded) {
			removeFooterView(footer);
			footerAdded = false;
		}
		hasMore = false;
	}

	/** more: further pages may follow (the footer loads them); otherwise it says the end is reached. */
	public void setFooterMore(boolean more) {
		hasMore = more;
		footerProgress.setVisibility(more ? View.VISIBLE : View.GONE);
		footerText.setText(more ? "正在加载..." : "没有更多了");
	}

	/** Measures and lays out header at the list's width, so its height is known before it is drawn. */
	public void ensurePinnedHeaderLayout(View header) {
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (scrollHeader != null && paddingHeader != null) {
			int top = mHeaderOffset;
			if (firstVisibleItem == 0 && getChildCount() > 0 && getChildAt(0) == paddingHeader) {
				top = Math.max(paddingHeader.getTop(), mHeaderOffset);
			}
			scrollHeader.setTranslationY(top);
		}
		if (footerAdded && hasMore && loadListener != null && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			hasMore = false;
			loadListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY < 0 && atTop()) {
				downY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			float pull = ev.getY() - downY;
			if (pullRefreshEnable && downY >= 0 && atTop() && loadListener != null
					&& pull > 80 * getResources().getDisplayMetrics().density) {
				loadListener.onRefresh();
			}
			downY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}
}
