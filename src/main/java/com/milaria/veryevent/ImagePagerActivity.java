/*
 * Builds one ImageView per address only when the pager asks for that page, through an inline
 * PagerAdapter that loads each with FrameActivity.imageLoader and drops it again in destroyItem.
 * The counter text is kept in step by a page-change listener, plus one direct call once the start
 * page is set.
 */
package com.milaria.veryevent;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quametor.ui.BaseActivity;

/**
 * Pictures to swipe through (extra "image_urls"), starting at "image_index"; the text shows
 * which one of how many. A tap on a picture closes the screen.
 */
public class ImagePagerActivity extends BaseActivity {
	String[] urls;
	TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		urls = getIntent().getStringArrayExtra("image_urls");
		// A missing extra becomes an empty array, so getCount() returns 0, no page is built, and
		// showIndex leaves the counter blank.
		if (urls == null) {
			urls = new String[0];
		}
		int index = getIntent().getIntExtra("image_index", 0);
		indicator = (TextView) findViewById(R.id.image_indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the ImageView itself, so the view and the object are
				// compared by identity.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(ImagePagerActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// urls[position] is safe here because the pager only asks for positions below
				// getCount().
				FrameActivity.imageLoader(iv, urls[position]);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// An index outside 0..length-1 is ignored, and the pager stays on the first picture.
		if (index >= 0 && index < urls.length) {
			pager.setCurrentItem(index);
		}
		// When the pager is left on page 0, no page is newly selected and the listener does not
		// fire, so the first counter text is set here.
		showIndex(pager.getCurrentItem());
	}

	void showIndex(int position) {
		// Positions are 0-based and the text is 1-based: position 2 of 5 pictures shows "3/5".
		indicator.setText(urls.length == 0 ? "" : (position + 1) + "/" + urls.length);
	}

	@Override
	public void things(View view) {
	}
}
