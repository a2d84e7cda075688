/*
 * Lays out child views left to right in rows and wraps to a new row when the next child would pass
 * the container's width. It then sets its own height to fit the rows.
 */
package com.quametor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quametor.app.ShareApplication;

/**
 * 自定义ViewGroup, 容器,组合控件
 */
public class TextGroup_subscriptionView extends ViewGroup {
	// 标记
	private static final String TAG = "MyViewGroup";
	public TextGroup_subscriptionView(Context context) {
		super(context);
		VIEW_MARGIN = ShareApplication.dip2px(5);
	}
	public int VIEW_MARGIN = 20;

	public TextGroup_subscriptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		VIEW_MARGIN = ShareApplication.dip2px(5);
	}

	/**
	 * 此方法调用在onMeasure之前
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// measure(0, 0) passes UNSPECIFIED specs, so each child reports its natural size,
			// which onLayout reads.
			child.measure(0, 0);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * l,t是左上角坐标, r,b是右下角坐标
	 */

	public int heights;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		int lengthX = getPaddingLeft();
		int lengthY = getPaddingTop();
		int row = 0;
		int topY = getPaddingTop();
        int width =  getResources().getDisplayMetrics().widthPixels - getPaddingLeft() *2;
        int sumHeight = getWidth();
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);

			int width2 = child.getMeasuredWidth();
			int height2 = child.getMeasuredHeight();
			// 偏移左边距
			if (i == 0) {
				lengthX += width2;
			} else {
				lengthX += width2 + VIEW_MARGIN;
			}

			// Bottom edge of the child, with a margin above the first row. With top 0, height 40
			// and margin 10, row 0 ends at 50 and row 1 ends at 100.
			lengthY = topY + row * (VIEW_MARGIN + height2) + height2 + VIEW_MARGIN; // 如果有padding可以在这里修改,
																			// 按照纵坐标来算

			// 当前的长度大于父容器的宽度,执行换行操作
			if (lengthX > sumHeight) {
				lengthX = width2 + getPaddingLeft();
				row++;
				lengthY = topY + row * (height2 + VIEW_MARGIN) + height2 + VIEW_MARGIN;
			}

			child.layout(lengthX - width2, lengthY - height2, lengthX, lengthY);
		}
		heights = lengthY + VIEW_MARGIN + getPaddingBottom();
		LayoutParams ll = new LinearLayout.LayoutParams(-1, heights);
		// The height is reapplied only when it changes, because setLayoutParams requests a new
		// layout that would call onLayout again.
		if (getLayoutParams() == null || getLayoutParams().height != heights) setLayoutParams(ll);
	}

}
