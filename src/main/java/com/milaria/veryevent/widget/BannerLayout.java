/*
 * Places a ViewPager and a row of dots in this layout. setViewUrls fills the list, builds the dots
 * and a new adapter, and starts autoplay. With more than one image the adapter offers 200 copies
 * of the list, the pager starts at a middle copy of the first image, and each page shows
 * urls[position % size]. When scrolling settles near either end, the pager jumps without animation
 * to the same image in the middle. Autoplay is a runnable that reposts itself while the view is
 * attached and untouched.
 */
package com.milaria.veryevent.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of images from addresses: it turns to the next image every few seconds (endlessly,
 * pausing while touched), shows a dot per image, and reports taps with the image's position.
 */
public class BannerLayout extends RelativeLayout {

    private static final long INTERVAL_MS = 3000;
    /**
     * With 5 images the pager holds 1000 pages, and the start page is 500.
     */
    private static final int COPIES = 200;
    private static final int DOT_SELECTED = 0xFFFFFFFF;
    /**
     * The current dot is opaque white; the others are white with alpha 0x88, about half
     * transparent.
     */
    private static final int DOT_UNSELECTED = 0x88FFFFFF;

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    private final ViewPager viewPager;
    private final LinearLayout indicatorContainer;
    private final List<String> urls = new ArrayList<>();
    private OnBannerItemClickListener onBannerItemClickListener;
    /**
     * True between attach and detach; startAutoPlay checks it, so setViewUrls on a detached view
     * posts no timer.
     */
    private boolean attached;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // Reposts itself only while there are two or more images, so a list of one or none
            // ends the loop.
            if (urls.size() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setGravity(Gravity.CENTER);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorParams.bottomMargin = dp(8);
        addView(indicatorContainer, indicatorParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!urls.isEmpty()) {
                    // The modulo maps any copy back to its image; for example, page 1003 with 5
                    // images selects dot 3.
                    selectDot(position % urls.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // near either end of the copies, jump back to the same image in the middle
                int position = viewPager.getCurrentItem();
                // This acts only once the scroll is idle, so a scroll in progress is not cut off.
                // Example with 5 images (1000 pages): settling on page 3 jumps to 503, and
                // settling on page 997 jumps to 502, the same image in the middle.
                if (state == ViewPager.SCROLL_STATE_IDLE && urls.size() > 1
                        && (position < urls.size() || position >= getPageCount() - urls.size())) {
                    viewPager.setCurrentItem(getMiddlePage() + position % urls.size(), false);
                }
            }
        });
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.onBannerItemClickListener = listener;
    }

    /**
     * Shows these images, starting with the first.
     */
    public void setViewUrls(List<String> viewUrls) {
        // Stopping first means the old timer cannot turn the pager while the list is being
        // swapped.
        stopAutoPlay();
        urls.clear();
        if (viewUrls != null) {
            urls.addAll(viewUrls);
        }
        indicatorContainer.removeAllViews();
        // A single image gets no dots, so selectDot has nothing to colour.
        if (urls.size() > 1) {
            for (int i = 0; i < urls.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(6), dp(6));
                dotParams.leftMargin = dotParams.rightMargin = dp(3);
                indicatorContainer.addView(dot, dotParams);
            }
        }
        // A new adapter each time drops the pages of the previous list; with a single image the
        // pager stays at page 0.
        viewPager.setAdapter(new BannerAdapter());
        if (urls.size() > 1) {
            viewPager.setCurrentItem(getMiddlePage(), false);
        }
        if (!urls.isEmpty()) {
            selectDot(0);
        }
        startAutoPlay();
    }

    /**
     * With more than one image the pager holds many copies of the list, so it can turn on and on.
     */
    private int getPageCount() {
        return urls.size() > 1 ? urls.size() * COPIES : urls.size();
    }

    /**
     * A copy of the first image in the middle of the copies.
     */
    private int getMiddlePage() {
        // COPIES / 2 is 100, so the start page is size * 100. That index is divisible by size, so
        // it shows image 0, with 100 copies of room on either side.
        return urls.size() * (COPIES / 2);
    }

    private void selectDot(int index) {
        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == index ? DOT_SELECTED : DOT_UNSELECTED);
            indicatorContainer.getChildAt(i).setBackground(dot);
        }
    }

    private void startAutoPlay() {
        // Removing the pending runnable first keeps only one timer pending, however often this is
        // called.
        removeCallbacks(autoPlay);
        if (attached && urls.size() > 1) {
            postDelayed(autoPlay, INTERVAL_MS);
        }
    }

    private void stopAutoPlay() {
        removeCallbacks(autoPlay);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stops the timer on touch down and restarts it on up or cancel, so the banner does not
        // turn under the finger; the event still goes on to the pager.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoPlay();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is cleared before the timer is removed, so a later startAutoPlay posts nothing
        // while the view is detached.
        attached = false;
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The tap reports index, the image's place in the list, not the pager's page; for
            // example, page 502 with 5 images reports 2.
            final int index = position % urls.size();
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerItemClickListener != null) {
                        onBannerItemClickListener.onItemClick(index);
                    }
                }
            });
            Glide.with(container.getContext()).load(urls.get(index)).into(imageView);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The pager calls this for each page it drops; a later instantiateItem builds a new
            // view for that page.
            container.removeView((View) object);
        }
    }
}
