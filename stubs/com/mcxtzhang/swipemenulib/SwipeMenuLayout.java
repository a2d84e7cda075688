// Replacement for SwipeMenuLayout (com.mcxtzhang.swipemenulib), written from the app's use: a
// ViewGroup whose first child is the row content and whose other children form a menu on its
// right, revealed by a horizontal swipe to the left; quickClose() hides the menu at once.
package com.mcxtzhang.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays out the visible menu children side by side after the content and scrolls the whole row
 * between 0 and their total width as a horizontal drag moves. On release it settles fully open
 * past half that width, or closed, over 200 ms. The attrs passed to the constructor are ignored.
 * The library, by contrast, reads XML switches for iOS-style blocking, left-side swipe and turning
 * swipe off, so those switches have no effect in this stub.
 */
public class SwipeMenuLayout extends ViewGroup {
    private static final int SETTLE_MS = 200;

    private final int touchSlop;
    private final Scroller scroller;
    private int menuWidth;
    private float downX, downY, lastX;
    private boolean dragging;
    /** The gesture began on the content of an open row: it only closes the menu. */
    private boolean closeOnly;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /** Closes the menu without animation. */
    public void quickClose() {
        if (!scroller.isFinished()) scroller.abortAnimation();
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
            return;
        }
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int contentHeight = content.getMeasuredHeight();
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() != GONE) measureChild(menu, widthMeasureSpec, menuHeightSpec);
        }
        setMeasuredDimension(
                resolveSize(content.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) return;
        int left = getPaddingLeft(), top = getPaddingTop();
        View content = getChildAt(0);
        content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        left += content.getMeasuredWidth();
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) continue;
            menu.layout(left, top, left + menu.getMeasuredWidth(), top + menu.getMeasuredHeight());
            left += menu.getMeasuredWidth();
            width += menu.getMeasuredWidth();
        }
        menuWidth = width;
        if (getScrollX() > menuWidth) scrollTo(menuWidth, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) scroller.abortAnimation();
                downX = lastX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                closeOnly = getScrollX() > 0 && ev.getX() < getWidth() - getScrollX();
                if (!closeOnly) super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float x = ev.getRawX();
                if (!dragging && Math.abs(x - downX) > touchSlop && Math.abs(x - downX) > Math.abs(ev.getRawY() - downY)) {
                    dragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    if (!closeOnly) cancelChildren(ev);
                }
                if (dragging) {
                    int to = Math.max(0, Math.min(menuWidth, getScrollX() + (int) (lastX - x)));
                    scrollTo(to, 0);
                    lastX = x;
                    return true;
                }
                lastX = x;
                return closeOnly || super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    settle(getScrollX() > menuWidth / 2 ? menuWidth : 0);
                    return true;
                }
                if (closeOnly) {
                    closeOnly = false;
                    settle(0);
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            default:
                return closeOnly || super.dispatchTouchEvent(ev);
        }
    }

    private void cancelChildren(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void settle(int to) {
        scroller.startScroll(getScrollX(), 0, to - getScrollX(), 0, SETTLE_MS);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
