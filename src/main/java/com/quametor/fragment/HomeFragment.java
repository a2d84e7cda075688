/*
 * Builds a scrolling home screen from one JSON response and sends taps on its parts to other
 * activities. onCreateView inflates the layout once and calls initFragment, which shows a loading
 * view and starts LoadData. LoadData first replays the JSON cached under HOME_DATE_KEY, then
 * fetches fresh JSON, and passes each to parseJson. parseJson clears home_main_content and
 * appends, in order, banner pagers, two horizontal strips, topic cards, a fixed category grid and
 * spot cards, each built by an add method from Listitem lists that the parse methods produce.
 * Shared click listeners read the Listitem or title string stored in each view's tag, and
 * analytics events go through MobclickAgent with login values read from PerfHelper.
 */
package com.quametor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.quametor.app.ShareApplication;
import com.quametor.controll.R;
import com.quametor.entity.Data;
import com.quametor.entity.Listitem;
import com.quametor.entity.part;
import com.quametor.other.LeftAndRightActivity;
import com.milaria.veryevent.ArticleActivity;
import com.quametor.ui.CurrentActivity;
import com.quametor.ui.MeetingActivity;
import com.milaria.veryevent.ShowNewsWebInfo;
import com.milaria.veryevent.activity.AboutActivity;
import com.quametor.ui.ThemeActivity;
import com.quametor.view.LoadingView;
import com.umeng.analytics.MobclickAgent;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

	/**
	 * Preference key under which parseJson stores the last accepted response, so LoadData can
	 * redraw it before the network call returns.
	 */
	public String HOME_DATE_KEY = "HomeFragment_data_key";
	ImageView[] points;
	View[] pages;
	/**
	 * Replaced by both addTopic and addSpot, so it holds only the cards of whichever ran last.
	 */
	View[] topLayouts;
	View loading;
	/**
	 * Reassigned on every onCreateView, so inflaters, screen sizes and activity starts use the
	 * activity that is currently attached.
	 */
	private Context mContext;
	/**
	 * Inflated once and reused when the view is recreated, which keeps the built content without
	 * parsing again.
	 */
	private View main_view;
	private LinearLayout containers;
	ViewPager mPager;
	ImageView oldView;
	float old_x;
	float old_y;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("mCurrentSelect_key")) {
			}
		}
		// The first creation inflates and loads; later calls only wrap the existing view again.
		if (main_view == null) {
			containers = new LinearLayout(getActivity());
			main_view = inflater.inflate(com.milaria.veryevent.R.layout.fragment_home, null);
			mContext = getActivity();
			containers.addView(main_view);
			initFragment();
		} else {
			// main_view must be detached from the old wrapper before it is added to a new one,
			// because Android refuses to add a view that already has a parent.
			containers.removeAllViews();
			containers = new LinearLayout(getActivity());
			mContext = getActivity();
			containers.addView(main_view);
		}
		return containers;
	}

	private LinearLayout home_main_content;

	/**
	 * Must run after main_view is set, since both lookups read it; the loading view stays visible
	 * until the first onPostExecute.
	 */
	public void initFragment() {
		home_main_content = (LinearLayout) main_view
				.findViewById(com.milaria.veryevent.R.id.home_main_content);
		loading = (LinearLayout) main_view.findViewById(com.milaria.veryevent.R.id.loading);
		loading.setVisibility(View.VISIBLE);
		new LoadData().execute();
	}

	/**
	 * Every result, cached or fetched, goes through onPostExecute, so the screen can be drawn
	 * twice: first from the cache, then from the network.
	 */
	public class LoadData extends AsyncTask<String, String, String> {

		public LoadData() {
			// show the cached home data right away, if any
			String data = PerfHelper.getStringData(HOME_DATE_KEY);
			// This runs on the thread that creates the task, here the UI thread from initFragment,
			// so the cached content is drawn before execute is called.
			if (!"".equals(data)) {
				this.onPostExecute(data);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null when the request throws; the exception is only printed and the null still
			// reaches onPostExecute.
			String s = null;
			try {
				// select_cats comes from the stored preference "init_part_types", so the request
				// names the categories saved there.
				s = MySSLSocketFactory.getinfo_Get("http://api.eventhub.example/api/homepage/?select_cats="
						+ PerfHelper.getStringData("init_part_types"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Parse exceptions are printed, not rethrown. If one happens after
				// home_main_content was cleared, the screen keeps only the sections added before
				// the failure.
				parseJson(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Hidden after every attempt, whether parsing succeeded or not.
			loading.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	};

	/**
	 * Accepts only responses whose "code" is 1; anything else returns before the views or the
	 * cache are touched. Sections are appended in a fixed order, and "hot", "theme" and "spot" are
	 * required: a missing one throws from getJSONArray and stops the build at that point.
	 */
	public void parseJson(String json) throws Exception {
		JSONObject obj = new JSONObject(json);
		if (obj.getInt("code") != 1) {
			return;
		}
		home_main_content.removeAllViews();
		// Cached only after the code check, so a rejected response never replaces the last
		// accepted one.
		PerfHelper.setInfo(HOME_DATE_KEY, json);
		obj = obj.getJSONObject("data");
		if (obj.has("recommend")) {
			JSONArray recomment = obj.getJSONArray("recommend");
			Data data = parseJson_hot(recomment);
			// "recommend" entries go through parseJson_hot, not parseJson_head, so their banners
			// carry event fields such as title and des.
			addHeader((ArrayList<Listitem>) data.list);
		}
		if (obj.has("head")) {
			JSONArray recomment = obj.getJSONArray("head");
			// Each head entry's "type" lands in title, and scroller_click treats the values "1" to
			// "4" as routing codes.
			Data data = parseJson_head(recomment);
			addHeader((ArrayList<Listitem>) data.list);
		}
		JSONArray hot = obj.getJSONArray("hot");
		Data data = parseJson_hot(hot);

		ArrayList<Listitem> hot_d = new ArrayList<Listitem>();
		ArrayList<Listitem> hot_s = new ArrayList<Listitem>();
		int count = data.list.size();
		// Example: five hot items give indices 0, 2 and 4 to hot_d and 1 and 3 to hot_s, so the
		// first strip has three cards and the second has two.
		for (int i = 0; i < count; i++) {
			if (i % 2 == 1) {
				hot_s.add((Listitem) data.list.get(i));
			} else {
				hot_d.add((Listitem) data.list.get(i));
			}
		}
		addScroller(hot_d, "\u70ed\u95e8");
		// "not" tells addScroller to add no title row, so the odd items form a second strip
		// without a heading under the first.
		addScroller(hot_s, "not");

		JSONArray theme = obj.getJSONArray("theme");
		// Also adds the topic cards itself through addTopic; the returned Data is not needed here.
		parseJson_Topic(theme);
		addMeetting();
		JSONArray spot = obj.getJSONArray("spot");
		Data spot_data = parseSpot(spot);
		addSpot((ArrayList<Listitem>) spot_data.list, "\u5728\u73b0\u573a");
	}

	/**
	 * Maps each entry's url to nid, type to title and img to icon. scroller_click later reads
	 * title as a routing code and nid as the web address for code "4".
	 */
	public Data parseJson_head(JSONArray jsonay) throws Exception {
		Data data = new Data();
		int count = jsonay.length();
		ArrayList<Listitem> parts = new ArrayList<Listitem>();
		JSONObject obj = null;
		for (int i = 0; i < count; i++) {
			Listitem p = new Listitem();
			obj = jsonay.getJSONObject(i);
			p.nid = obj.getString("url");
			p.title = obj.getString("type");
			p.icon = obj.getString("img");
			p.getMark();
			parts.add(p);
		}
		data.list = parts;
		return data;
	}

	public void addSpot(ArrayList<Listitem> items, String title) {
		addTitle("\u5728\u73b0\u573a");
		// Image height keeps a 180:320 ratio to screen width; on a 720 px wide screen that is 720
		// * 180 / 320 = 405 px.
		int h = mContext.getResources().getDisplayMetrics().widthPixels * 180
				/ 320;
		int count = items.size();
		// Sized to the full list, though only the first two slots are filled.
		topLayouts = new View[count];
		RelativeLayout.LayoutParams llp_icon = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, h);
		if (count > 2) {
			count = 2;
		}
		LinearLayout.LayoutParams llp_layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < count; i++) {
			Listitem item = items.get(i);
			// All cards share this one params object, so each gets the same 10 dp bottom gap.
			llp_layout.bottomMargin = ShareApplication.dip2px(10);
			topLayouts[i] = LayoutInflater.from(mContext).inflate(
					com.milaria.veryevent.R.layout.listitem_home_spot, null);
			ImageView icon = (ImageView) topLayouts[i]
					.findViewById(R.id.listitem_icon);
			LeftAndRightActivity.imageLoader(icon, item.icon);
			TextView home_spot_type_tag = (TextView) topLayouts[i]
					.findViewById(com.milaria.veryevent.R.id.home_spot_type_tag);
			TextView home_spot_des = (TextView) topLayouts[i]
					.findViewById(com.milaria.veryevent.R.id.home_spot_des);
			// Shows only the text before the first full-width colon; with no colon, split returns
			// the whole title.
			home_spot_type_tag.setText(item.title.split("\uff1a")[0]);
			home_spot_des.setText(item.other3);
			LoadingView home_spot_loadingview = (LoadingView) topLayouts[i]
					.findViewById(com.milaria.veryevent.R.id.home_spot_loadingview);
			// The LoadingView is keyed by the spot's pdf_url, stored in other, together with the
			// title prefix; spot_click later checks the same key.
			home_spot_loadingview.setTag(item.other, item.title.split("\uff1a")[0]);
			icon.setLayoutParams(llp_icon);
			topLayouts[i].setOnClickListener(spot_click);
			// The tag carries the Listitem to spot_click, which finds the LoadingView again inside
			// the clicked card.
			topLayouts[i].setTag(item);
			home_main_content.addView(topLayouts[i], llp_layout);
		}
	}

	public View.OnClickListener spot_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LoadingView home_spot_loadingview = (LoadingView) v
					.findViewById(com.milaria.veryevent.R.id.home_spot_loadingview);
			Listitem item = (Listitem) v.getTag();
			// If the card's LoadingView reports the pdf_url as present, startActiviey is called;
			// otherwise startLoad gets that URL.
			if (home_spot_loadingview.isExists(item.other)) {
				home_spot_loadingview.startActiviey();
			} else {
				home_spot_loadingview.startLoad(item.other);
			}
		}
	};

	/**
	 * Each getString throws JSONException when a key is absent, so one incomplete entry aborts the
	 * whole list. des keeps the entire entry as JSON text, ishead and other3 both get the
	 * description with CRLF pairs removed, and begintime and endtime fill u_date and other2.
	 */
	public static Data parseSpot(JSONArray array) throws Exception {
		Data data = new Data();
		int count = array.length();
		ArrayList<Listitem> parts = new ArrayList<Listitem>();
		JSONObject obj = null;
		for (int i = 0; i < count; i++) {
			Listitem p = new Listitem();
			obj = array.getJSONObject(i);
			p.nid = obj.getString("id");
			p.title = obj.getString("title");
			p.ishead = obj.getString("des").replace("\r\n", "");
			p.des = obj.toString();
			p.other = obj.getString("pdf_url");
			p.icon = obj.getString("img");

			p.other3 = obj.getString("des").replace("\r\n", "");
			p.sa = "home";
			p.u_date = obj.getString("begintime");
			p.other2 = obj.getString("endtime");
			p.getMark();
			parts.add(p);
		}
		data.list = parts;
		return data;
	}

	public Data parseJson_hot(JSONArray jsonay) throws Exception {
		Data data = new Data();
		int count = jsonay.length();
		ArrayList<Listitem> parts = new ArrayList<Listitem>();
		JSONObject obj = null;
		for (int i = 0; i < count; i++) {
			Listitem p = new Listitem();
			obj = jsonay.getJSONObject(i);
			// Two entry shapes share one array. Entries whose istheme is 1 are read like topics
			// (number into isad, ispic into list_type); all others are read like events.
			if (obj.has("istheme") && obj.getInt("istheme") == 1) {

				p.nid = obj.getString("id");
				p.title = obj.getString("title");
				p.icon = obj.getString("img");
				p.u_date = obj.getString("startdate");
				p.other2 = obj.getString("enddate");
				p.isad = obj.getString("number");
				p.list_type = obj.getString("ispic");

			} else {
				p.nid = obj.getString("id");
				p.title = obj.getString("title");
				p.ishead = obj.getString("des").replace("\r\n", "");
				p.share_image = obj.getString("apptitle");
				// The whole entry is kept as JSON text alongside the extracted fields.
				p.des = obj.toString();
				p.other = obj.getString("city");
				p.icon = obj.getString("img");
				p.other3 = obj.getString("shareURL");
				p.sa = "home";
				// isad carries the category, later passed as mPartType to ArticleActivity; author
				// carries the raw price, which addScroller hands to
				// MeetSingleListFragment.getPrice.
				p.isad = obj.getString("cat");
				p.author = obj.getString("price");
				p.list_type = obj.getString("price_currency");
				p.u_date = obj.getString("startdate");
				p.other2 = obj.getString("enddate");
				p.other1 = obj.getString("phone");
			}
			p.getMark();
			parts.add(p);
		}
		data.list = parts;
		return data;
	}

	/**
	 * Uses the same field mapping as the topic branch of parseJson_hot, but also calls addTopic
	 * with the result, so calling it changes the screen.
	 */
	public Data parseJson_Topic(JSONArray jsonay) throws Exception {
		Data data = new Data();
		int count = jsonay.length();
		ArrayList<Listitem> parts = new ArrayList<Listitem>();
		JSONObject obj = null;
		for (int i = 0; i < count; i++) {
			Listitem p = new Listitem();
			obj = jsonay.getJSONObject(i);
			p.nid = obj.getString("id");
			p.title = obj.getString("title");
			p.icon = obj.getString("img");
			p.u_date = obj.getString("startdate");
			p.other2 = obj.getString("enddate");
			p.isad = obj.getString("number");
			p.list_type = obj.getString("ispic");
			p.getMark();
			parts.add(p);
		}
		data.list = parts;
		addTopic(parts);
		return data;
	}

	/**
	 * True when a run of digits appears anywhere in the input: "ab12" gives true and "abc" gives
	 * false.
	 */
	public static boolean isNumber(String line) {
		Pattern p = Pattern.compile("[0-9]+");
		Matcher m = p.matcher(line);
		return m.find();
	}

	/**
	 * Returns the leading digits or, when there are none, the whole input: "12abc" gives "12" and
	 * "abc12" gives "abc12".
	 */
	public static String getnumber(String line) {
		Pattern p = Pattern.compile("^[0-9]+");
		Matcher m = p.matcher(line);
		return m.find() ? m.group(0) : line;
	}

	/**
	 * pages, points, oldView and mPager are fields. ViewPageAdapter and the page listener keep the
	 * values current when they are created, so each call (for recommend and for head) replaces them
	 * without affecting an earlier header.
	 */
	public void addHeader(ArrayList<Listitem> items) {
		// rel stacks the pager and the row of dot indicators; the dots are centered and aligned to
		// its bottom.
		RelativeLayout rel = new RelativeLayout(mContext);
		LinearLayout point_content = new LinearLayout(mContext);
		mPager = new ViewPager(getActivity());
		int count = items.size();
		pages = new View[count];
		points = new ImageView[count];
		// Banner height is 150/320 of screen width; on a 720 px screen that is 337 px, because
		// integer division drops the fraction of 337.5.
		int h = mContext.getResources().getDisplayMetrics().widthPixels * 150
				/ 320;
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, h);
		for (int i = 0; i < count; i++) {
			Listitem item = items.get(i);
			pages[i] = LayoutInflater.from(mContext).inflate(
					com.milaria.veryevent.R.layout.listitem_home_header, null);
			ImageView icon = (ImageView) pages[i]
					.findViewById(R.id.listitem_icon);
			// Banner clicks go to scroller_click, which reads a head item's title as a routing
			// code.
			icon.setOnClickListener(scroller_click);
			icon.setTag(item);
			LeftAndRightActivity.imageLoader(icon, item.icon);
			TextView text_title = (TextView) pages[i]
					.findViewById(com.milaria.veryevent.R.id.theme_title);
			TextView text_des = (TextView) pages[i]
					.findViewById(com.milaria.veryevent.R.id.theme_des);
			text_title.setText(item.title);
			text_des.setText(item.ishead);
			icon.setLayoutParams(llp);
			points[i] = new ImageView(mContext);
			points[i].setImageResource(com.milaria.veryevent.R.drawable.home_head_point_n);
			points[i].setPadding(0, 0, ShareApplication.dip2px(5), 0);
			point_content.addView(points[i]);
			// The first dot starts highlighted to match the pager's first page.
			if (i == 0) {
				oldView = points[i];
				oldView.setImageResource(com.milaria.veryevent.R.drawable.home_head_point_h);
			}
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, h);
		RelativeLayout.LayoutParams llp_point = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		llp_point.addRule(RelativeLayout.CENTER_IN_PARENT);
		llp_point.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		llp_point.bottomMargin = ShareApplication.dip2px(8);
		rel.setLayoutParams(lp);

		// The adapter is created after the loop, so it captures the filled pages array.
		mPager.setAdapter(new ViewPageAdapter());
		rel.addView(mPager);
		rel.addView(point_content, llp_point);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Copies are taken now so that a later addHeader call, which replaces the fields, does
			// not move this pager's dots.
			private final ImageView[] points = HomeFragment.this.points;
			private ImageView oldView = HomeFragment.this.oldView;

			@Override
			public void onPageSelected(int position) {
				// Resets the previously highlighted dot and highlights the new one; points has one
				// entry per page, so the position indexes it directly.
				if (oldView != null) {
					oldView.setImageResource(com.milaria.veryevent.R.drawable.home_head_point_n);
				}
				oldView = points[position];
				oldView.setImageResource(com.milaria.veryevent.R.drawable.home_head_point_h);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		home_main_content.addView(rel);
	}

	/**
	 * Serves the prebuilt views in the pages array; no views are created or recycled here.
	 */
	public class ViewPageAdapter extends PagerAdapter {
		/**
		 * Captured at construction, so each adapter keeps the page array of the addHeader call
		 * that created it.
		 */
		private final View[] pages = HomeFragment.this.pages;

		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages[position], 0);
			return pages[position];
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (View) arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages[position]);

		}
	}

	/**
	 * The title string is stored as the tag so title_more can choose a destination from it, which
	 * makes every title row clickable.
	 */
	public void addTitle(String title) {
		LinearLayout content = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(com.milaria.veryevent.R.layout.listitem_home_title, null);
		content.setTag(title);
		content.setTag(title);
		TextView title_view = (TextView) content
				.findViewById(com.milaria.veryevent.R.id.theme_title);
		title_view.setText(title);
		home_main_content.addView(content);
		content.setOnClickListener(title_more);
		content.setTag(title);
	}

	public void addScroller(ArrayList<Listitem> items, String title) {
		HorizontalScrollView contentLayout = new HorizontalScrollView(mContext);
		LinearLayout layoutcontent = new LinearLayout(mContext);
		contentLayout.addView(layoutcontent);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Card width and image height scale with screen width: on a 720 px screen w = 720 * 141 /
		// 320 = 317 px and h = 720 * 88 / 320 = 198 px.
		int w = mContext.getResources().getDisplayMetrics().widthPixels * 141
				/ 320;
		int h = mContext.getResources().getDisplayMetrics().widthPixels * 88
				/ 320;
		int padding = ShareApplication.dip2px(10);
		LinearLayout.LayoutParams llp_icon = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, h);
		llp.leftMargin = padding;
		// The title row is added before the strip so it appears above it; a strip without a title
		// gets a top margin instead.
		if (!"not".equals(title)) {
			addTitle(title);
		} else {
			llp.topMargin = padding;
		}
		home_main_content.addView(contentLayout, llp);
		LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(w,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.setHorizontalScrollBarEnabled(false);
		vlp.rightMargin = padding;
		for (Listitem pp : items) {
			LinearLayout item = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(com.milaria.veryevent.R.layout.listitem_home_hot, null);
					ImageView image = (ImageView) item
							.findViewById(R.id.listitem_icon);
					LeftAndRightActivity.imageLoader(image, pp.icon);
					image.setLayoutParams(llp_icon);
					TextView des = (TextView) item
							.findViewById(com.milaria.veryevent.R.id.theme_des);
					
					TextView price = (TextView) item.findViewById(com.milaria.veryevent.R.id.listitem_hot_price);
					TextView address = (TextView) item.findViewById(com.milaria.veryevent.R.id.listitem_hot_address) ;
					TextView type = (TextView) item.findViewById(com.milaria.veryevent.R.id.listitem_hot_type) ;
					// When the returned object has a "price" key, the currency and amount are
					// shown; otherwise its "txt" text is shown with no currency. A missing key is
					// printed and the card is still added.
					JSONObject params = MeetSingleListFragment.getPrice(pp.author);
					try {
						if(params.has("price")){
							type.setText(params.getString("price_currency"));
							price.setText(params.getString("price"));
						}else{
							type.setText("");
							price.setText(params.getString("txt"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					address.setText(pp.other);
					
					// The tag passes the Listitem to scroller_click.
					item.setTag(pp);
					des.setText(pp.title.trim());
					item.setOnClickListener(scroller_click);
					layoutcontent.addView(item, vlp);
		}
		if ("\u63a8\u8350".equals(title)) {
			contentLayout.setPadding(0, 0, 0, ShareApplication.dip2px(30));
		}
	}

	public View.OnClickListener scroller_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Head items carry routing codes in title. "1" and "2" reuse title_more through a
			// throwaway view whose tag selects MeetingActivity or CurrentActivity, "3" opens
			// AboutActivity and "4" opens ShowNewsWebInfo with nid as the url. Any other title is
			// treated as an event and opens ArticleActivity.
			final Listitem item = (Listitem) v.getTag();
			if ("1".equals(item.title)) {
				// title_more reads only the tag, so a bare view is enough to trigger its branch.
				View view = new View(mContext);
				view.setTag("\u4f1a\u8bae");
				title_more.onClick(view);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("login_name", PerfHelper.getStringData("login_user_name_key"));
				map.put("uid", PerfHelper.getStringData("login_user_id_key"));
				map.put("part_name", "\u5546\u52a1");
				map.put("phone", PerfHelper.getStringData("login_user_phone_key"));
				// Each routed tap logs a "new_homehead_type" event with the user's stored name, id
				// and phone plus the section it led to.
				MobclickAgent.onEvent(mContext, "new_homehead_type", map);
			} else if ("2".equals(item.title)) {
				View view = new View(mContext);
				view.setTag("\u5728\u73b0\u573a");
				title_more.onClick(view);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("login_name", PerfHelper.getStringData("login_user_name_key"));
				map.put("uid", PerfHelper.getStringData("login_user_id_key"));
				map.put("part_name", "\u5728\u73b0\u573a");
				map.put("phone", PerfHelper.getStringData("login_user_phone_key"));
				MobclickAgent.onEvent(mContext, "new_homehead_type", map);
			} else if ("3".equals(item.title)) {
				Intent intent = new Intent();
				intent.setClass(mContext, AboutActivity.class);
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.init_in,
						R.anim.init_out);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("login_name", PerfHelper.getStringData("login_user_name_key"));
				map.put("uid", PerfHelper.getStringData("login_user_id_key"));
				map.put("part_name", "\u5173\u4e8e\u6211\u4eec");
				map.put("phone", PerfHelper.getStringData("login_user_phone_key"));
				MobclickAgent.onEvent(mContext, "new_homehead_type", map);
			} else if ("4".equals(item.title)) {
				Intent intent = new Intent();
				intent.setClass(mContext, ShowNewsWebInfo.class);
				intent.putExtra("url", item.nid);
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.init_in,
						R.anim.init_out);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("login_name", PerfHelper.getStringData("login_user_name_key"));
				map.put("uid", PerfHelper.getStringData("login_user_id_key"));
				map.put("part_name", "url");
				map.put("url", item.nid);
				map.put("phone", PerfHelper.getStringData("login_user_phone_key"));
				MobclickAgent.onEvent(mContext, "new_homehead_type", map);
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, ArticleActivity.class);
				// The Listitem travels as an extra, and mPartType carries the category that
				// parseJson_hot read into isad.
				intent.putExtra("item", item);
				intent.putExtra("article_flag", "article");
				intent.putExtra("mPartType", item.isad);
				intent.putExtra("title", "home");
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.init_in,
						R.anim.init_out);
			}
		}
	};

	/**
	 * Ignores any requested duration and always scrolls over mDuration, 750 ms.
	 */
	public class FixedScroller extends Scroller {
		private int mDuration = 750;

		public FixedScroller(Context context) {
			super(context);
		}

		public FixedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}
	}

	public View.OnClickListener title_more = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Branches that only set "oldtype" fall through to ThemeActivity below, with a fresh
			// Listitem whose title is the tag. The spot and meeting tags start their own activity
			// and return early.
			Intent intent = new Intent();
			Listitem item = new Listitem();
			String type = v.getTag().toString();
			if ("\u70ed\u95e8".equals(type)) {
				intent.putExtra("oldtype", "hot");
			} else if ("\u4e13\u9898".equals(type)) {
				intent.putExtra("oldtype", "theme");
			} else if ("\u5728\u73b0\u573a".equals(type)) {
				// The spot tag passes a part with sa "100" and type "current" to CurrentActivity.
				part p = new part();
				p.part_sa = "100";
				p.part_name = "\u5728\u73b0\u573a";
				p.part_type = "current";
				Intent intent1 = new Intent();
				intent1.setClass(mContext, CurrentActivity.class);
				intent1.putExtra("item", p);
				intent1.putExtra("title", "sub");
				startActivity(intent1);
				((Activity) mContext).overridePendingTransition(R.anim.init_in,
						R.anim.init_out);
				return;
			} else if ("\u4f1a\u8bae".equals(type)) {
				// The meeting tag builds a part with sa "1" and type "meeting" for
				// MeetingActivity, marked with the title "sub".
				part p = new part();
				p.part_sa = "1";
				p.part_name = "\u4f1a\u8bae";
				p.part_type = "meeting";
				intent = new Intent();
				intent.setClass(mContext, MeetingActivity.class);
				intent.putExtra("item", p);
				intent.putExtra("title", "sub");
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.init_in,
						R.anim.init_out);
				return;

			} else if ("\u63a8\u8350".equals(type)) {
				intent.putExtra("oldtype", "user_select");
			}
			// A tag that matches no branch still reaches ThemeActivity, only without an "oldtype"
			// extra.
			item.title = type;
			intent.setClass(mContext, ThemeActivity.class);
			intent.putExtra("item", item);
			intent.putExtra("ispic", item.list_type);
			startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.init_in,
					R.anim.init_out);
		}
	};

	/**
	 * Adapter over a fixed list of part entries, in which part_index holds the drawable resource
	 * id used as the icon.
	 */
	public class GridAdapter extends BaseAdapter {

		ArrayList<part> items;

		public GridAdapter(ArrayList<part> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so no row view is
			// reused.
			LinearLayout item_layout = (LinearLayout) LayoutInflater.from(
					mContext).inflate(com.milaria.veryevent.R.layout.listitem_home_parts_meeting,
					null);
			part p = items.get(position);
			ImageView icon = (ImageView) item_layout
					.findViewById(R.id.listitem_icon);
			TextView text_title = (TextView) item_layout
					.findViewById(R.id.listitem_title);
			text_title.setText(p.part_name);
			TextView text_des = (TextView) item_layout
					.findViewById(R.id.listitem_des);
			// part_index is unboxed and used directly as the image resource id.
			icon.setImageResource(p.part_index.intValue() + 0);
			text_des.setText(p.part_updatetime);
			return item_layout;
		}
	}

	/**
	 * Adds a title row and a two-column grid of eight fixed categories. Each part_sa is a category
	 * id handed to MeetingActivity on a tap, and part_updatetime is shown as the subtitle.
	 */
	public void addMeetting() {

		addTitle("\u4f1a\u8bae");
		GridView gv = new GridView(mContext);
		gv.setNumColumns(2);
		ArrayList<part> items = new ArrayList<part>();
		part p = new part();
		p.part_name = "\u4e92\u8054\u7f51";
		p.part_sa = "7";
		p.part_updatetime = "\u6570\u5b57\u6539\u53d8\u4e16\u754c";
		p.part_index = com.milaria.veryevent.R.drawable.home_hlw_icon;
		items.add(p);
		part p1 = new part();
		p1.part_name = "\u91d1\u878d\u8d22\u7ecf";
		p1.part_sa = "13";
		p1.part_updatetime = "\u8fde\u63a5\u8d44\u91d1\u4e0e\u5b9e\u4e1a";
		p1.part_index = com.milaria.veryevent.R.drawable.home_jrcj_icon;
		items.add(p1);

		part p2 = new part();
		p2.part_name = "\u96f6\u552e\u4e1a";
		p2.part_sa = "14";
		p2.part_updatetime = "\u73b0\u4ee3\u5546\u4e1a\u7684\u9769\u65b0";
		p2.part_index = com.milaria.veryevent.R.drawable.home_lsy_icon;
		items.add(p2);
		part p3 = new part();
		p3.part_name = "\u519c\u4e1a";
		p3.part_sa = "18";
		p3.part_updatetime = "\u56fd\u6c11\u4e4b\u57fa\u7840";
		p3.part_index = com.milaria.veryevent.R.drawable.home_ny_icon;
		items.add(p3);
		part p4 = new part();
		p4.part_name = "\u80fd\u6e90\u5316\u5de5";
		p4.part_sa = "8";
		p4.part_updatetime = "\u63a2\u5bfb\u672a\u6765\u7684\u5f15\u64ce";
		p4.part_index = com.milaria.veryevent.R.drawable.home_nyhg_icon;
		items.add(p4);
		part p5 = new part();
		p5.part_name = "\u533b\u5b66";
		p5.part_sa = "9";
		p5.part_updatetime = "\u751f\u547d\u4e0e\u79d1\u5b66\u63a2\u7d22";
		p5.part_index = com.milaria.veryevent.R.drawable.home_yx_icon;
		items.add(p5);
		part p6 = new part();
		p6.part_name = "\u5b66\u672f";
		p6.part_sa = "10";
		p6.part_updatetime = "\u79d1\u7814\u601d\u60f3\u7684\u5347\u534e";
		p6.part_index = com.milaria.veryevent.R.drawable.home_ys_icon;
		items.add(p6);
		part p7 = new part();
		p7.part_name = "\u5176\u5b83";
		p7.part_sa = "84";
		p7.part_updatetime = "\u5546\u4f1a\u65e0\u5904\u4e0d\u5728";
		p7.part_index = com.milaria.veryevent.R.drawable.home_qt_icon;
		items.add(p7);
		GridAdapter adapter = new GridAdapter(items);
		gv.setAdapter(adapter);
		gv.setHorizontalSpacing(ShareApplication.dip2px(8));
		gv.setVerticalSpacing(ShareApplication.dip2px(8));
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.leftMargin = ShareApplication.dip2px(10);
		llp.rightMargin = ShareApplication.dip2px(10);
		home_main_content.addView(gv, llp);
		// after the first layout, stretch the grid to show all four rows
		gv.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Removed first so the listener runs only once; the setLayoutParams below
						// causes another layout pass that would otherwise call it again.
						gv.getViewTreeObserver().removeGlobalOnLayoutListener(
								this);
						// Example: if the grid first lays out 150 px tall and 10 dp is 20 px, the
						// new height is 150 * 4 + 20 * 3 = 660 px. The left margin value stands in
						// for the gaps between the four rows.
						llp.height = gv.getHeight() * 4 + llp.leftMargin * 3;
						gv.setLayoutParams(llp);
					}
				});
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Logs "new_homemeeting_type" with the category name, then opens MeetingActivity
				// with the part and the title "home".
				part p = (part) (parent.getItemAtPosition(position));
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("login_name", PerfHelper.getStringData("login_user_name_key"));
				map.put("uid", PerfHelper.getStringData("login_user_id_key"));
				map.put("part_name", p.part_name);
				map.put("phone", PerfHelper.getStringData("login_user_phone_key"));
				MobclickAgent.onEvent(mContext, "new_homemeeting_type", map);
				Intent intent = new Intent();
				intent.setClass(mContext, MeetingActivity.class);
				intent.putExtra("item", p);
				intent.putExtra("title", "home");
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.init_in,
						R.anim.init_out);
			}
		});
	}

	/**
	 * Adds a title row and at most two topic cards, 10 dp apart, whose images are 180/320 of
	 * screen width tall; only the image is clickable.
	 */
	public void addTopic(ArrayList<Listitem> items) {
		addTitle("\u4e13\u9898");
		int h = mContext.getResources().getDisplayMetrics().widthPixels * 180
				/ 320;
		int count = items.size();
		// Overwrites the same array that addSpot uses.
		topLayouts = new View[count];
		RelativeLayout.LayoutParams llp_icon = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, h);
		if (count > 2) {
			count = 2;
		}

		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.leftMargin = ShareApplication.dip2px(10);
			llp.rightMargin = ShareApplication.dip2px(10);
			if (i != 0) {
				llp.topMargin = ShareApplication.dip2px(10);
			}
			Listitem item = items.get(i);
			topLayouts[i] = LayoutInflater.from(mContext).inflate(
					com.milaria.veryevent.R.layout.listitem_home_topic, null);
			ImageView icon = (ImageView) topLayouts[i]
					.findViewById(R.id.listitem_icon);
			LeftAndRightActivity.imageLoader(icon, item.icon);
			TextView text_title = (TextView) topLayouts[i]
					.findViewById(com.milaria.veryevent.R.id.theme_title);
			TextView text_des = (TextView) topLayouts[i]
					.findViewById(com.milaria.veryevent.R.id.theme_des);
			TextView text_theme_des = (TextView) topLayouts[i]
					.findViewById(com.milaria.veryevent.R.id.listitem_theme_des);
			text_title.setText(item.title);
			text_theme_des.setText(item.title);
			// Shows the item's number, held in isad, followed by a fixed suffix.
			text_des.setText(item.isad + "\u573a\u6d3b\u52a8");

			icon.setLayoutParams(llp_icon);
			icon.setOnClickListener(topic_click);
			icon.setTag(item);
			home_main_content.addView(topLayouts[i], llp);
		}
	}

	/**
	 * Logs "new_theme_click" with the topic title and the stored user fields, then opens
	 * ThemeActivity with the item and its ispic value.
	 */
	public View.OnClickListener topic_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Listitem item = (Listitem) v.getTag();
			Intent intent = new Intent();
			intent.setClass(mContext, ThemeActivity.class);
			intent.putExtra("item", item);
			intent.putExtra("ispic", item.list_type);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("login_name", PerfHelper.getStringData("login_user_name_key"));
			map.put("uid", PerfHelper.getStringData("login_user_id_key"));
			map.put("part_name", item.title);
			map.put("phone", PerfHelper.getStringData("login_user_phone_key"));
			MobclickAgent.onEvent(mContext, "new_theme_click", map);
			startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.init_in,
					R.anim.init_out);
		}
	};

}
