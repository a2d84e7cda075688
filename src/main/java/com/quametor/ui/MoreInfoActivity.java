/*
 * Shows a row of tabs over a ViewPager, built from a JSON array string passed in the "data" extra.
 * Each element's "title" becomes a tab label, and its "des" HTML fills that page's ItemsFragment.
 * The selected page is saved across recreation under mCurrentSelect_key and restored when the
 * pager is built. A gesture detector sees every touch, and a long rightward, mostly horizontal
 * fling on the first page closes the screen.
 */
package com.quametor.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.milaria.veryevent.R;
import com.quametor.app.ShareApplication;
import com.quametor.entity.part;
import com.quametor.view.PagerSlidingTabStripWeb;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	分页显示更多信息的页面
 */
@SuppressLint("ValidFragment")
public class MoreInfoActivity extends BaseActivity {
	Context mContext;

	/** 当前选择 */
	public  int mCurrentSelect;

	private PagerSlidingTabStripWeb tabs;
	private ViewPager pager;

	private MyPagerAdapter adapter ;
	private GestureDetector  gestureDetector ; // 手势

	String  json;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Restored before initFragment runs, so the pager can reopen on the page that was showing.
		if( savedInstanceState != null && savedInstanceState.containsKey("mCurrentSelect_key") ){
			mCurrentSelect = savedInstanceState.getInt("mCurrentSelect_key");
		}

		setContentView(R.layout.fragment_web);

		// This has to be read before initFragment, because MyPagerAdapter parses json as it is
		// constructed.
		json = getIntent().getStringExtra("data");

		initFragment();

		gestureDetector = new GestureDetector(this, onGestureListener);


	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector only watches the event; super still delivers it, so the pager and tabs keep
		// their normal handling.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 　手势监听器
	 */
	GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			float x = e2.getX() - e1.getX();
			float y = e2.getY() - e1.getY();

			DisplayMetrics dm = getResources().getDisplayMetrics();

			// The threshold is a tenth of the screen size, using integer division. For example, a
			// 1080-pixel-wide screen gives 108, so a fling with x = 150 and y = 40 is horizontal
			// enough and long enough. On page 0 it closes the activity.
			float x_limit = dm.widthPixels/10;
			float y_limit = dm.heightPixels/10;

			float x_abs = Math.abs(x);
			float y_abs = Math.abs(y);

			if(x_abs>=y_abs){
				if(x>x_limit||x<-x_limit){
					////向左或向右滑
					if( x > 0 && pager.getCurrentItem() == 0 ) {
					finish();
					overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
					}

				}
			}
			return true;
		}
	} ;


	/**
	 * The "des" text is stored in part_updatetime, which getItem reads back. On malformed input
	 * the loop stops at the bad element and returns what was parsed so far; a string that is not
	 * an array gives an empty list and so no tabs.
	 */
	public List<part> parseJson(String json){

		ArrayList<part> parts = new ArrayList<part>();

		try {
			JSONArray ja  = new JSONArray(json);
			int count =  ja.length();
			for(int i=0;i<count;i++){
				part p = new part();
				JSONObject obj = ja.getJSONObject(i);
				p.part_name = obj.getString("title");
				p.part_updatetime = obj.getString("des");
				parts.add(p);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return  parts;
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the page the pager shows now, not mCurrentSelect, so swipes made since creation
		// are kept.
		outState.putInt("mCurrentSelect_key", pager.getCurrentItem());
		super.onSaveInstanceState(outState);
	}

	public void initFragment() {
		tabs = (PagerSlidingTabStripWeb) findViewById(R.id.tabs);
		tabs.setShouldExpand(true);
		tabs.setIndicatorHeight(ShareApplication.dip2px(2.5f));
		pager = (ViewPager) findViewById(R.id.pager);
		tabs.setIndicatorColor(getResources().getColor(R.color.color_price_tag_text));
		tabs.setTextColor(Color.parseColor("#252525"));
		tabs.setTextSize((int) getResources().getDimension(R.dimen.secend_text_size));
		adapter = new MyPagerAdapter(getSupportFragmentManager());

		pager.setPageMargin(0);
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);

		pager.setCurrentItem(mCurrentSelect);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Parsed once, when the adapter is created, from the activity's json field.
		 */
		List<part> parts = parseJson(json);

	    public MyPagerAdapter(FragmentManager fm) {
	        super(fm);
	    }

	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	    	 return super.instantiateItem(container, position);
	    }

	    @Override
	    public CharSequence getPageTitle(int position) {
	        return parts.get(position).part_name;
	    }

	    @Override
	    public long getItemId(int position) {
	        // FragmentPagerAdapter uses this id to tag each page's fragment, so a recreated pager
	        // finds the fragment stored for the same position.
	        return position;
	    }

	    @Override
	    public int getCount() {
	        return parts.size();
	    }

	    @Override
	    public Fragment getItem(int position) {
	    	Bundle bu = new Bundle();
	    	bu.putString("des", parts.get(position).part_updatetime);
	    	ItemsFragment  item = new ItemsFragment();
	    	item.setArguments(bu);
	    	return item;
	    }

	}

	/**
	 * Static with a default constructor so the system can recreate it. It then reads its text back
	 * from the arguments, and Html.fromHtml renders any markup in it.
	 */
	public static class ItemsFragment extends Fragment {
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        View view = inflater.inflate(R.layout.listitem_moreinfo, null);
	        TextView tv = (TextView)view.findViewById(R.id.des);
	        tv.setText(Html.fromHtml(getArguments().getString("des")));
	        return view;
	    }

	}

	@Override
	public void things(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
		}
		return super.onKeyDown(keyCode, event);
	}

}
