/*
 * Scrolls the whole layout through its own scrollY, clamped between 0 and the tab bar's top, so
 * the header slides out of view. onMeasure gives the pager the full height the tab bar leaves.
 * onInterceptTouchEvent and onTouchEvent share mLastY and mDragging to decide, per gesture,
 * whether this layout or the page's views take a drag. Flings run on the OverScroller and are
 * stepped frame by frame in computeScroll.
 */
package com.milaria.veryevent.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.milaria.veryevent.R;

/**
 * A vertical layout of a header (id_stickynavlayout_topview), a tab bar
 * (id_stickynavlayout_indicator) and a ViewPager (id_stickynavlayout_viewpager) as tall as the
 * layout minus the tab bar. Dragging up first scrolls the header away until the tab bar sticks at
 * the top, then the current page scrolls; dragging down brings the header back once the page's
 * list (id_stickynavlayout_innerscrollview, or its first scrolling view) is at its top.
 */
public class StickyNavLayout extends LinearLayout {

    private View mNav;
    private ViewPager mViewPager;

    /**
     * Drives flings; each ACTION_DOWN aborts a running one, so a new touch stops the motion at
     * once.
     */
    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;

    /**
     * Finger y of the last event that was scrolled or that started a gesture; a drag's distance is
     * measured from it.
     */
    private float mLastY;
    private boolean mDragging;

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both lookups return null when the ids are absent; measuring then keeps the stock result,
        // and without a tab bar the scroll limit is 0.
        mNav = findViewById(R.id.id_stickynavlayout_indicator);
        mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mNav == null || mViewPager == null) {
            return;
        }
        // the pager fills what the tab bar leaves once the header is scrolled away
        int pagerHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - mNav.getMeasuredHeight();
        // The pager is measured again after the stock pass, keeping its width. E.g. a 1000 px
        // layout with no padding and a 100 px tab bar gives a 900 px pager, so the content exceeds
        // the layout by the header's height, which is what can be scrolled.
        mViewPager.measure(MeasureSpec.makeMeasureSpec(mViewPager.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, pagerHeight), MeasureSpec.EXACTLY));
    }

    /**
     * How far the layout scrolls: until the tab bar reaches the top.
     */
    private int getMaxScroll() {
        if (mNav == null) {
            return 0;
        }
        // The tab bar's top, in unscrolled coordinates, is the space above it; e.g. a 300 px
        // header with no padding lets the layout scroll 300 px.
        return Math.max(0, mNav.getTop() - getPaddingTop());
    }

    private boolean isTopHidden() {
        return getScrollY() >= getMaxScroll();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll passes through this clamp, including scrollBy and the fling steps, so the
        // header can never move past fully hidden or above its start. An unchanged value skips the
        // stock call.
        y = Math.max(0, Math.min(y, getMaxScroll()));
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                mDragging = false;
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mLastY;
                // Until the finger has moved more than the touch slop, the event stays with the
                // children.
                if (Math.abs(dy) > mTouchSlop) {
                    View inner = findInnerScrollView();
                    boolean innerAtTop = inner == null || !inner.canScrollVertically(-1);
                    // Takes over an upward drag while the header still shows, or a downward drag
                    // while the page is at its top and the header is not fully back.
                    if ((dy < 0 && !isTopHidden()) || (dy > 0 && innerAtTop && getScrollY() > 0)) {
                        mDragging = true;
                        // Restarting from here keeps the slop already travelled from turning into
                        // a jump in the first scroll.
                        mLastY = y;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                // Claiming the down lets this layout receive the rest of a gesture no child
                // consumed, such as one starting on parts of the header that do not handle
                // touches.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mLastY;
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // A finger moving up gives a negative dy and so a positive scroll; e.g. dy =
                    // -40 scrolls 40 px further toward hiding the header.
                    scrollBy(0, (int) -dy);
                    mLastY = y;
                    if (isTopHidden() && dy < 0) {
                        // the header is gone: the rest of this drag goes to the page
                        mDragging = false;
                        // A copy of this event posed as ACTION_DOWN goes back through this
                        // layout's dispatch. The intercept lets it through, so a child starts a
                        // fresh gesture and the following moves can reach the page's scrolling
                        // view.
                        MotionEvent down = MotionEvent.obtain(event);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        dispatchTouchEvent(down);
                        down.recycle();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // Velocity is in pixels per second, capped at the system maximum. Its sign is
                    // flipped for the fling because a downward finger speed must lower scrollY.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocityY = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > mMinimumVelocity) {
                        fling(-velocityY);
                    }
                }
                mDragging = false;
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                recycleVelocityTracker();
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void fling(int velocityY) {
        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, getMaxScroll());
        invalidate();
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * The scrolling view of the page on show, or null when it has none.
     */
    private View findInnerScrollView() {
        if (mViewPager == null) {
            return null;
        }
        View page = null;
        // The pager lays its pages side by side, so the page on show is the child whose horizontal
        // span holds the pager's scrollX. E.g. 1080 px pages and scrollX 1500 pick the page
        // spanning 1080 to 2160.
        int scrollX = mViewPager.getScrollX();
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            View child = mViewPager.getChildAt(i);
            if (child.getLeft() <= scrollX && scrollX < child.getRight()) {
                page = child;
                break;
            }
        }
        if (page == null) {
            return null;
        }
        View inner = page.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // The id wins when present; otherwise the first scrolling view found depth first, in child
        // order, is used.
        return inner != null ? inner : findScrollingView(page);
    }

    private static View findScrollingView(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollingView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
