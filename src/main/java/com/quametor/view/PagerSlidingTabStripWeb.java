/*
 * Keeps a row of tab TextViews in step with a ViewPager: setViewPager registers the strip as the
 * pager's page listener and builds one tab per page title. The pager's scroll callbacks store the
 * current page and offset. onDraw uses them to slide the indicator between two tabs, while
 * onPageScrolled also scrolls the strip to keep that tab centred. Style setters that affect the
 * tabs themselves rebuild them through notifyDataSetChanged.
 */
package com.quametor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one per page title, with an indicator line under the page shown
 * that follows the pager's scrolling. A tap on a tab shows its page. With shouldExpand the tabs
 * share the width equally.
 */
public class PagerSlidingTabStripWeb extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	private boolean shouldExpand;
	private int indicatorHeight;
	private int textColor = Color.DKGRAY;
	private int textSize;
	private int currentPosition;
	private float currentOffset;

	public PagerSlidingTabStripWeb(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the inner row to at least the strip's width; without this, the equal weights
		// of shouldExpand would have no width to share.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default, and the indicator is drawn in onDraw.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		float density = getResources().getDisplayMetrics().density;
		// The indicator starts 3 dp high, turned into pixels.
		indicatorHeight = (int) (3 * density);
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		indicatorPaint.setColor(Color.parseColor("#18b4ed"));
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		// Tabs get their layout params, colour and size only when built, so these setters rebuild
		// all tabs; the indicator setters only redraw, because onDraw reads them each time.
		notifyDataSetChanged();
	}

	public void setIndicatorHeight(int indicatorHeightPx) {
		indicatorHeight = indicatorHeightPx;
		invalidate();
	}

	public void setIndicatorColor(int indicatorColor) {
		indicatorPaint.setColor(indicatorColor);
		invalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		notifyDataSetChanged();
	}

	/** The tabs' text size in pixels. */
	public void setTextSize(int textSizePx) {
		textSize = textSizePx;
		notifyDataSetChanged();
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// The strip takes the pager's page-change listener slot and starts on the pager's current
		// page.
		pager.setOnPageChangeListener(this);
		currentPosition = pager.getCurrentItem();
		notifyDataSetChanged();
	}

	/** Builds the tabs again from the pager's page titles. */
	public void notifyDataSetChanged() {
		// Old tabs are removed first so repeated calls never duplicate them; without a pager or
		// adapter the strip stays empty.
		tabsContainer.removeAllViews();
		if (pager == null || pager.getAdapter() == null) {
			return;
		}
		int count = pager.getAdapter().getCount();
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			// A final copy for the click listener, which shows this tab's page.
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = pager.getAdapter().getPageTitle(i);
			tab.setText(title != null ? title : "");
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextColor(textColor);
			// The size is already in pixels, so no further scaling is applied.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setPadding(pad, 0, pad, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Zero width with weight 1 gives every tab an equal share; otherwise each tab is as
			// wide as its title plus padding.
			LinearLayout.LayoutParams lp = shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			tabsContainer.addView(tab, lp);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn before the tabs exist, or while the stored page has no tab.
		if (tabsContainer.getChildCount() == 0 || currentPosition >= tabsContainer.getChildCount()) {
			return;
		}
		View tab = tabsContainer.getChildAt(currentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		// The indicator slides by the scroll fraction toward the next tab. With a tab spanning 0
		// to 100, the next spanning 100 to 250 and an offset of 0.5, it spans 50 to 175.
		if (currentOffset > 0 && currentPosition + 1 < tabsContainer.getChildCount()) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left += (next.getLeft() - left) * currentOffset;
			right += (next.getRight() - right) * currentOffset;
		}
		int height = getHeight();
		// The indicator is a bar indicatorHeight pixels high along the bottom edge.
		canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPosition = position;
		currentOffset = positionOffset;
		if (position < tabsContainer.getChildCount()) {
			View tab = tabsContainer.getChildAt(position);
			// Scrolls so the page's tab sits centred: a tab at 400 that is 100 wide, in a strip
			// 300 wide, gives scroll x = 400 - 100 = 300.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		// A chosen page has no partial scroll, so the indicator sits fully under its tab.
		currentOffset = 0;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
