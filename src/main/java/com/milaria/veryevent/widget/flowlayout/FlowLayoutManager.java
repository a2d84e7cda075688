/*
 * Positions every adapter item at once in onLayoutChildren, filling each row from the left padding
 * and wrapping when the next item would cross the right padding, and records the content's total
 * height. Scrolling only moves the laid-out children and the stored offset. onLayoutChildren
 * reuses that offset, so a re-layout keeps the scroll position.
 */
package com.milaria.veryevent.widget.flowlayout;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays items out left to right and starts a new line when the next one does not fit, like words
 * of a text; scrolls vertically. Meant for short lists (tags): every item stays laid out.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    private int verticalOffset;
    private int totalHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All current views go to the scrap first, so each pass rebuilds the full set from the
        // adapter.
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        if (count == 0) {
            verticalOffset = 0;
            totalHeight = 0;
            return;
        }
        int lineStart = getPaddingLeft();
        int lineEnd = getWidth() - getPaddingRight();
        int x = lineStart;
        int y = getPaddingTop();
        int lineHeight = 0;
        List<View> views = new ArrayList<>(count);
        List<Rect> frames = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int width = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // The x > lineStart test places an item wider than the row on its own row instead of
            // after an empty one. E.g. with a row from 0 to 300 and items 120 wide, the third
            // would end at 360, so it starts the next row.
            if (x + width > lineEnd && x > lineStart) {
                x = lineStart;
                y += lineHeight;
                lineHeight = 0;
            }
            views.add(child);
            frames.add(new Rect(x, y, x + width, y + height));
            x += width;
            lineHeight = Math.max(lineHeight, height);
        }
        totalHeight = y + lineHeight + getPaddingBottom();
        // Clamped once the new height is known, so a list that shrank cannot stay scrolled past
        // its end.
        verticalOffset = Math.max(0, Math.min(verticalOffset, maxOffset()));
        for (int i = 0; i < count; i++) {
            Rect frame = frames.get(i);
            layoutDecoratedWithMargins(views.get(i), frame.left, frame.top - verticalOffset,
                    frame.right, frame.bottom - verticalOffset);
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(verticalOffset + dy, maxOffset()));
        // Returns the part of dy actually moved; e.g. offset 50, dy 100 and limit 120 give a
        // target of 120 and return 70.
        int consumed = target - verticalOffset;
        verticalOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }

    private int maxOffset() {
        return Math.max(0, totalHeight - getHeight());
    }
}
