/*
 * Implements an event search screen: a keyword bar, a panel of past searches and hot shortcuts,
 * and a paged result list. initSearchLayout wires the bar and ends with initView, which rebuilds
 * the panel from the stored history string and an optional stored hot list. Each search goes
 * through initData(String), which prepends the decoded keyword to the history, keeps the encoded
 * query in mOldtype and reloads. getDataFromNet builds each page request from mOldtype; parseJson
 * turns the reply into Listitems, which getListItemview draws through a Hold. History and the hot
 * list live in PerfHelper keys, and fetched pages are cached through DBHelper.
 */
package com.quametor.veryevent.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaria.veryevent.ArticleActivity;
import com.milaria.veryevent.FrameActivity;
import com.milaria.veryevent.R;
import com.quametor.basefragment.LoadMoreListFragment;
import com.quametor.entity.Data;
import com.quametor.entity.Listitem;
import com.quametor.entity.part;
import com.quametor.loadimage.Utils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tendcloud.tenddata.TCAgent;
import com.utils.DBHelper;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFragment extends LoadMoreListFragment<Listitem> {
	/**
	 * Bundle key for the city field; onSaveInstanceState writes it and onCreateView reads it back.
	 */
	public static String CITY_KEY = "city_key";
	/**
	 * PerfHelper key for the search history, kept as "#word#" blocks with the newest first, e.g.
	 * "#bar##foo#".
	 */
	public static String SEARCH_WORDS_KEY = "search_words_key";
	/**
	 * Shared by formatDate to turn millisecond start times into text with the DATE_PATTERN layout.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
	public static final String DATE_PATTERN = "yyyy年MM月dd日";
	/**
	 * The "#" pattern prints no decimals, so a money value of 99.0 becomes "99".
	 */
	public static final DecimalFormat df = new DecimalFormat("#");
	LinearLayout search_keywords_content;

	public String city = "";
	RelativeLayout zanwu;
	TextView find_text;
	int current_index;
	int start = 1;
	LinearLayout search_item_content;
	/**
	 * Shared handler for the search button, the history clear button and every panel item; it
	 * routes to things(View) by view id.
	 */
	android.view.View.OnClickListener things = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			things(v);
		}
	};
	TextView find_cancle;
	ArrayList<TextView> texts;
	/**
	 * Builds a query from the selected TextViews in texts, or from the view's tag when none are
	 * selected, shows it in the bar, then searches and rebuilds the panel.
	 */
	android.view.View.OnClickListener click = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			String text = arg0.getTag().toString();
			String city = "";
			String words = "";
			if (texts.size() > 0) {
				for (TextView textview : texts) {
					String textview_string = textview.getText().toString();

					// Three city names are kept apart from the keywords and turned into fixed
					// numeric codes; every other text is joined into the keyword list.
					if (textview_string.equals("上海")) {
						city += "99" + ",";
					} else if (textview_string.equals("北京")) {
						city += "101" + ",";
					} else if (textview_string.equals("成都")) {
						city += "54" + ",";
					} else {
						words += textview_string + ",";
					}

				}
				if (!"".equals(city)) {
					city.substring(0, city.length() - 1);
				}

				if (!"".equals(words)) {
					// Removes the trailing comma, so "a,b," becomes "a,b".
					words = words.substring(0, words.length() - 1);
				}

				find_text.setText(words);
				try {
					// The query is URL-encoded here because initData(String) decodes it again
					// before storing it in the history.
					words = URLEncoder.encode(words, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				text = words;
			} else {
				// With no selected texts, an empty tag stops the search and shows a toast saying
				// the keyword cannot be empty.
				if (text.equals("")) {
					Utils.showToast("关键字不能为空");
					return;
				}
				find_text.setText(text);
				try {
					text = URLEncoder.encode(text, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			search_keywords_content.setVisibility(View.INVISIBLE);
			initData(text);
			initView();
		}
	};
	AbsListView.LayoutParams lp_header_icon;
	int h;
	int h1;
	int w1;
	android.widget.RelativeLayout.LayoutParams imgparams;
	android.widget.RelativeLayout.LayoutParams imgparams1;

	int h2;

	int w2;

	/**
	 * Creates the fragment and only passes the two type strings to initType.
	 */
	public static SearchFragment newInstance(String oldtype, String parttype,
			int index, ViewPager viewPager) {
		SearchFragment f = new SearchFragment();
		f.initType(oldtype, parttype);
		return f;
	}

	/**
	 * super.findView runs first so mListview exists before the scroll listener, divider and search
	 * bar are set up.
	 */
	public void findView() {
		super.findView();
		// 长按或者滑动 不加载图片
		 mListview.setOnScrollListener(new PauseOnScrollListener(
		 FrameActivity.getImageLoader(), true, true));

		int current_w = getResources().getDisplayMetrics().widthPixels;
		// Scales a 40 px divider from a 1080 px wide screen, e.g. 720 px wide gives 28.
		int div = current_w * 40 / 1080;
		mListview.setDividerHeight(div);
		mListview.setBackgroundColor(Color.parseColor("#e5e5e1"));

		initSearchLayout();
	}

	public View onCreateView(android.view.LayoutInflater inflater,
			android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		// layout_id has to be set before super.onCreateView, which inflates it.
		layout_id = R.layout.list_searchlist;
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(CITY_KEY)) {
			this.city = savedInstanceState.getString(CITY_KEY);
		}
		int current_w = getResources().getDisplayMetrics().widthPixels;
		int w = current_w * 128 / 640;
		int h = current_w * 118 / 640;
		// Picture and badge sizes scale with screen width and are applied later in Hold.findView;
		// for a 1080 px wide screen, w1=378, h1=236, w2=123, h2=117.
		h1 = current_w * 70 / 320;
		w1 = current_w * 112 / 320;
		h2 = current_w * 76 / 700;
		w2 = current_w * 80 / 700;
		int w3 = current_w * 192 / 560;
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height for each result row.
		this.lp_header_icon = new android.widget.AbsListView.LayoutParams(-1,
				-2);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 数搜索条
	 */
	public void initSearchLayout() {
		// Every lookup runs against mMain_layout, so the base class has to have inflated it
		// already.
		zanwu = (RelativeLayout) mMain_layout.findViewById(R.id.zanwu);
		find_text = (TextView) mMain_layout.findViewById(R.id.find_text);
		find_cancle = (TextView) mMain_layout.findViewById(R.id.find_cancle);
		find_cancle.setOnClickListener(things);
		search_item_content = (LinearLayout) mMain_layout
				.findViewById(R.id.search_item_content);

		// The keyboard search action runs the same steps as the search button: reject an empty
		// bar, hide the panel, search and hide the keyboard.
		find_text
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							if (find_text.getText().toString().equals("")) {
								Utils.showToast("关键字不能为空");
								return true;
							}
							search_keywords_content
									.setVisibility(View.INVISIBLE);
							try {
								initData(URLEncoder.encode(find_text.getText()
										.toString(), "utf-8"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							((InputMethodManager) mContext
									.getSystemService(Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(
											find_text.getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
							initView();
							return true;
						}
						return false;
					}
				});
		find_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping or focusing the bar shows the panel again and sets the button label back
				// to "搜索" (search), which things reads to pick the search branch.
				search_keywords_content.setVisibility(View.VISIBLE);
				find_cancle.setText("搜索");

			}
		});
		find_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					find_cancle.setText("搜索");
					search_keywords_content.setVisibility(View.VISIBLE);
					;
				}
			}
		});
		// Assigned before initView and before any listener can fire, and each listener uses this
		// panel.
		search_keywords_content = (LinearLayout) mMain_layout
				.findViewById(R.id.search_keywords_content);
		// initView needs search_item_content, so it runs only after the lookups above.
		initView();

	}

	@SuppressLint("WrongCall")
	public void initView() {
		// Each rebuild starts with an empty selection list, which the click handlers read.
		texts = new ArrayList<TextView>();

		Data data;
		// The hot list is used only if some JSON is stored; if parsing fails it falls back to
		// getData, which shows history only.
		if (!"".equals(PerfHelper.getStringData("INIT_SEARCH_LAYOUT"))) {
			try {
				data = getDataFromJson();
			} catch (Exception e) {
				e.printStackTrace();
				data = getData();
			}
		} else {
			data = getData();
		}

		// Old sections are removed first so repeated rebuilds do not stack duplicate panels.
		search_item_content.removeAllViews();

		// Each Info becomes one titled section whose parts become clickable rows inside it.
		for (int i = 0; i < data.list.size(); i++) {
			Info info = (Info) data.list.get(i);
			LinearLayout main_layout = (LinearLayout) LayoutInflater.from(
					mContext).inflate(R.layout.listitem_subscription, null);
			TextView title = (TextView) main_layout
					.findViewById(R.id.subscription_items_title);
			title.setText(info.name);
			LinearLayout tgv = (LinearLayout) main_layout
					.findViewById(R.id.subscription_items_content);
			ArrayList<part> parts = info.parts;
			int count = parts.size();
			LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			for (int j = 0; j < count; j++) {

				part p = parts.get(j);

				View item = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_subscription_item, null);
				TextView item_text = (TextView) item
						.findViewById(R.id.subscription_item);
				LinearLayout mains = (LinearLayout) item.findViewById(R.id.main);
				// Both the hot and history sections get a white background; other sections get a
				// light blue one.
				if ("热门会议".equals(info.name) || "历史记录".equals(info.name)) {
					mains.setBackgroundColor(Color.parseColor("#ffffff"));
				} else {
					mains.setBackgroundColor(Color.parseColor("#f3f9fd"));
				}
				// Only hot rows carry their part as the tag, so things opens them as articles;
				// history rows get an empty tag and run a new search.
				if ("热门会议".equals(info.name)) {
					item_text.setTag(p);
				} else {
					item_text.setTag("");
				}

				item_text.setOnClickListener(things);
				item_text.setText(p.part_name);
				item_text.setLayoutParams(vlp);
				item_text.setPadding(10, 30, 10, 30);
				tgv.addView(item);

			}
			ImageView icon = (ImageView) main_layout
					.findViewById(R.id.listitem_search_icon);
			if ("历史记录".equals(info.name)) {
				icon.setImageResource(R.drawable.search_history_icon);
			} else if ("热门会议".equals(info.name)) {
				icon.setImageResource(R.drawable.search_hot_icon);
			}

			search_item_content.addView(main_layout);
			View clean = main_layout
					.findViewById(R.id.subscription_items_clean);
			// The hot section never gets a clear button; only the history section keeps one.
			if ("热门会议".equals(info.name)) {
				clean.setVisibility(View.GONE);
			}
			// Clicks on the clear button reach things through its subscription_items_clean id.
			clean.setOnClickListener(things);
		}
	}

	/**
	 * Dispatches on view id. The bar button does what its label says: "搜索" runs a search and "取消"
	 * (cancel) clears the bar and returns to the panel.
	 */
	public void things(View arg0) {
		switch (arg0.getId()) {

		case R.id.find_cancle:
			if ("搜索".equals(find_cancle.getText().toString())) {

				if (find_text.getText().toString().equals("")) {
					Utils.showToast("关键字不能为空");
					return;

				}
				search_keywords_content.setVisibility(View.INVISIBLE);
				try {
					initData(URLEncoder.encode(find_text.getText().toString(),
							"utf-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				((InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(find_text.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);

				initView();
			} else if ("取消".equals(find_cancle.getText().toString())) {
				search_keywords_content.setVisibility(View.VISIBLE);
				find_cancle.setText("搜索");
				find_text.setText("");
				initView();
			}
			break;

		case R.id.subscription_items_clean:
			// Clearing writes an empty history string, so getData and getDataFromJson add no
			// history section on the rebuild.
			PerfHelper.setInfo(SEARCH_WORDS_KEY, "");
			initView();
			break;
		case R.id.subscription_item:
			Object obj = arg0.getTag();
			// A hot shortcut opens the article screen directly; its id becomes nid, and the
			// "search" flag marks where it came from.
			if (obj instanceof part) {
				part p = (part) obj;
				Listitem item = new Listitem();
				item.nid = p.part_index + "";
				item.title = p.part_name;

				Intent intent = new Intent();
				intent.setClass(mContext, ArticleActivity.class);

				intent.putExtra("item", item);
				intent.putExtra("mPartType", item.isad);
				intent.putExtra("article_flag", "search");
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						com.quametor.controll.R.anim.init_in,
						com.quametor.controll.R.anim.init_out);
			} else {
				// A history row runs a search for its own text, which goes into the bar first so
				// the empty check below reads it.
				String text = "" + arg0.getTag();

				String needsearch = ((TextView) arg0).getText().toString();
				find_text.setText(needsearch);
				String t = find_text.getText().toString();
				String city = "";
				String words = "";
				if (texts.size() > 0) {
					for (TextView textview : texts) {
						String textview_string = textview.getText()
								.toString();

						if (textview_string.equals("上海")) {
							city += "99" + ",";
						} else if (textview_string.equals("北京")) {
							city += "101" + ",";
						} else if (textview_string.equals("成都")) {
							city += "54" + ",";
						} else {
							words += textview_string + ",";
						}

					}
					if (!"".equals(city)) {
						city.substring(0, city.length() - 1);
					}

					if (!"".equals(words)) {
						words = words.substring(0, words.length() - 1);
					}

					find_text.setText(words);
					try {
						words = URLEncoder.encode(words, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					t = words;
				} else {
					if (t.equals("")) {
						Utils.showToast("关键字不能为空");
						return;
					} else {

						find_text.setText(t);
						try {
							t = URLEncoder.encode(t, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}

				}

				search_keywords_content.setVisibility(View.INVISIBLE);
				initData(t);
				// After a search the button reads "取消", so the next press clears the search.
				find_cancle.setText("取消");
				((InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(find_text.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				initView();
			}
			break;

		}

	}

	/**
	 * Builds the panel data: a history section, if any history exists, then a hot section read
	 * from the stored JSON "list" array. A missing key or a bad JSON string throws, and initView
	 * falls back to getData.
	 */
	public Data getDataFromJson() throws Exception {
		String searchword = PerfHelper.getStringData(SEARCH_WORDS_KEY);
		Data data = new Data();
		Info info;
		ArrayList<part> parts = new ArrayList<part>();
		if (!"".equals(searchword)) {
			info = new Info();
			info.name = "历史记录";
			info.parts = parts;
			// Splitting "#bar##foo#" on "##" gives "#bar" and "foo#"; removing all '#' gives "bar"
			// and "foo".
			String[] search = searchword.split("##");
			for (String s : search) {
				part p = new part();
				p.part_name = s.replaceAll("#", "");
				info.parts.add(p);

			}
			data.list.add(info);
		}

		String text = PerfHelper.getStringData("INIT_SEARCH_LAYOUT");
		JSONObject jsonobject = new JSONObject(text);
		JSONArray json_array = jsonobject.getJSONArray("list");
		// An empty hot list shows a toast saying there are no hot events, but its empty section is
		// still added.
		if (jsonobject.getJSONArray("list").toString().equals("[]")) {
			Utils.showToast("暂无热门会议");
		}

		info = new Info();
		ArrayList<part> parts_1 = new ArrayList<part>();
		info.name = "热门会议";
		info.parts = parts_1;
		int count = json_array.length();
		for (int i = 0; i < count; i++) {
			JSONObject json = json_array.getJSONObject(i);
			part p = new part();
			p.part_name = json.getString("title");
			// The "hot" marker and the JSON id are kept on each part; a click later opens the
			// article with that id.
			p.part_sa = "hot";
			p.part_index = json.getInt("id");
			info.parts.add(p);
		}
		data.list.add(info);

		return data;
	}

	/**
	 * Same history section as getDataFromJson, with no hot section, for use when no hot JSON is
	 * stored or it fails to parse.
	 */
	public Data getData() {
		String searchword = PerfHelper.getStringData(SEARCH_WORDS_KEY);
		Data data = new Data();
		Info info;
		ArrayList<part> parts = new ArrayList<part>();
		if (!"".equals(searchword)) {
			info = new Info();
			info.name = "历史记录";
			info.parts = parts;
			String[] search = searchword.split("##");
			for (String s : search) {
				part p = new part();
				p.part_name = s.replaceAll("#", "");
				info.parts.add(p);

			}
			data.list.add(info);
		}

		return data;
	}

	public ArrayList<part> getDataHistory() {
		return null;
	}

	public ArrayList<part> getDataKay() {
		return null;
	}

	/**
	 * One panel section: a title shown as the header, and its parts shown as rows.
	 */
	public class Info {
		public String name;
		ArrayList<part> parts;
	}

	public interface OnLoadListener {
		public void loadSuccess();

		public void loadFail();
	}

	public void onSaveInstanceState(Bundle outState) {

		outState.putString(CITY_KEY, this.city);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Expects a URL-encoded query. The decoded word wrapped in '#' is prepended to the history
	 * unless it is already there, e.g. "bar" with "#foo#" stored gives "#bar##foo#". The
	 * delimiters keep "a" from matching inside "#ab#". If the stored value is null, nothing is
	 * prepended.
	 */
	public void initData(String type) {
		String searchword = PerfHelper.getStringData(SEARCH_WORDS_KEY);
		try {
			String word = URLDecoder.decode(type, "utf-8");
			word = "#" + word + "#";
			if (searchword != null && !searchword.contains(word)) {
				searchword = word + searchword;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		PerfHelper.setInfo(SEARCH_WORDS_KEY, searchword);
		// The encoded query becomes mOldtype, which getDataFromNet puts into the request.
		mOldtype = type;
		initData();
	}

	/**
	 * Clears the current rows and footer and shows the loading view before reloading, so results
	 * from an earlier query do not mix with the new ones.
	 */
	public void initData() {
		nodatadefault.setVisibility(View.GONE);
		mLoading.setVisibility(View.VISIBLE);
		if (mlistAdapter != null && mlistAdapter.datas != null) {
			mListview.removeFooter();
			mlistAdapter.datas.clear();
			mlistAdapter.notifyDataSetChanged();
		}
		super.initData();
	}

	/**
	 * Opens the article screen for a tapped result, passing the item, its isad flag and mPartType
	 * as the title.
	 */
	public boolean dealClick(Listitem item, int position) {
		Intent intent = new Intent();
		intent.setClass(mContext, ArticleActivity.class);

		intent.putExtra("item", item);
		intent.putExtra("mPartType", item.isad);
		intent.putExtra("title", mPartType);
		startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				com.quametor.controll.R.anim.init_in,
				com.quametor.controll.R.anim.init_out);
		return true;
	}

	public void reFlush() {
		super.reFlush();
	}

	public static String formatDate(long time) {
		return sdf.format(time);
	}

	Random random = new Random();
	Date d = new Date();
	Date ed = new Date();
	SimpleDateFormat sdf_1 = new SimpleDateFormat("MM月");
	SimpleDateFormat sdf_2 = new SimpleDateFormat("dd");

	/**
	 * nextInt(6) gives 0 to 5, and "% 7 + 0" leaves it unchanged, so the result is 0 to 5.
	 */
	public int getRandom() {
		int min = 0;
		int max = 6;
		return random.nextInt(max) % (max - min + 1) + min;
	}

	@SuppressLint("NewApi")
	public View getListItemview(View view, Listitem item, int position) {
		Hold hold;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_selected, null);
			hold = new Hold();
			hold.findView(view);
			view.setTag(hold);
		} else
			hold = (Hold) view.getTag();
		hold.fillData(item);
		return view;
	}

	class Hold {
		TextView listitem_selected_sign;
		TextView youhui;
		TextView price;
		TextView date;
		TextView title;
		TextView city;
		ImageView pic;
		ImageView type;

		public void findView(View view) {
			title = (TextView) view.findViewById(R.id.listitem_selected_title);
			date = (TextView) view.findViewById(R.id.listitem_selected_date);
			city = (TextView) view.findViewById(R.id.listitem_selected_city);
			price = (TextView) view.findViewById(R.id.listitem_selected_price);
			type = (ImageView) view.findViewById(R.id.listitem_selected_type);
			youhui = (TextView) view.findViewById(R.id.listitem_selected_youhui);
			pic = (ImageView) view.findViewById(R.id.listitem_selected_avatar);
			// Changes the inflated params in place to the width-scaled sizes from onCreateView, so
			// onCreateView has to run before any row is built.
			imgparams = (RelativeLayout.LayoutParams) pic.getLayoutParams();
			imgparams.width = w1;
			imgparams.height = h1;
			imgparams1 = (RelativeLayout.LayoutParams) type
					.getLayoutParams();
			imgparams1.width = w2;
			imgparams1.height = h2;
			listitem_selected_sign = (TextView) view
					.findViewById(R.id.listitem_selected_sign);
			view.setLayoutParams(lp_header_icon);
		}

		public void fillData(Listitem item) {
			title.setText(item.title);
			// other3 holds the start time in milliseconds as text; when it is empty, the date view
			// keeps what the recycled row showed.
			if (!item.other3.equals("")) {
				Long time = Long.parseLong(item.other3);
				date.setText(formatDate(time));
			}
			// author holds the price type from parseJson: "7" shows the cash-back badge and "8"
			// shows the gift badge.
			if (item.author.equals("7")) {
				type.setVisibility(View.VISIBLE);
				type.setBackgroundResource(R.drawable.fan2);
			} else if (item.author.equals("8")) {
				type.setVisibility(View.VISIBLE);
				type.setBackgroundResource(R.drawable.song2);
			} else {
				type.setVisibility(View.GONE);
			}
			city.setText(item.other);
			if (item.share_image != null && !"".equals(item.share_image)
					&& "7".equals(item.author)) {
				double co = Double.valueOf(item.share_image);
				// The cash-back amount is cut to an int, so "12.8" with sign "¥" shows "返现:¥12".
				youhui.setText("返现:" + item.other1 + (int) co);
				youhui.setVisibility(View.VISIBLE);
			} else if ("8".equals(item.author)) {
				youhui.setText("送" + item.list_type);
				youhui.setVisibility(View.VISIBLE);
			} else {
				youhui.setVisibility(View.GONE);
			}
			if (!"".equals(item.icon)) {
				FrameActivity.imageLoader(pic, item.icon);
			} else {
				pic.setImageResource(R.drawable.default_load_image);
			}
			// u_date holds price_type. "0" or an unknown code shows the numeric money at 18sp with
			// its currency sign; codes 1 to 3 show a text label at 16sp with a blank sign.
			if (getPrice(item.u_date).equals("")) {
				price.setText(item.other2);
				price.setTextSize(18);
				listitem_selected_sign.setText(item.other1);
			} else {
				price.setTextSize(16);
				price.setText(getPrice(item.u_date));
				listitem_selected_sign.setText(" ");
			}
		}
	}

	public void update() {
		super.update();
	}

	public Data parseJson(String json) throws Exception {

		Data data = new Data();
		JSONObject json_object = new JSONObject(json);
		// A "code" of 0 means no results: it shows a toast saying there is no related event info
		// and returns an empty Data.
		if (json_object.has("code")) {
			int errcode = json_object.getInt("code");
			if (errcode == 0) {
				Utils.showToast("没有相关活动信息");
				return data;
			}

		}
		if (!(json_object.getJSONArray("list").toString().equals("[]"))) {
			JSONArray json_array = json_object.getJSONArray("list");
			int count = json_array.length();
			List<Listitem> parts = new ArrayList<Listitem>();
			for (int i = 0; i < count; i++) {
				Listitem p = new Listitem();
				JSONObject obj = json_array.getJSONObject(i);

				// /---活动id
				p.nid = obj.getString("id");
				// 地区
				p.other = obj.getString("city");

				// -----活动开始时间
				p.other3 = obj.getInt("begin_time") + "000";

				// ----图片
				p.icon = obj.getString("img");

				// ---标题
				p.title = obj.getString("title");

				// -----价格
				JSONObject json_price = obj.getJSONObject("price");
				p.other1 = json_price.getString("price_currency_sign");
				// Only the first entry of the price list is read; an empty list throws out of
				// parseJson.
				JSONObject json_pl = json_price.getJSONArray("list")
						.getJSONObject(0);
				// ---免费 多少钱字段
				p.u_date = json_price.getString("price_type");

				if (!"".equals(json_pl.getString("money"))) {
					p.other2 = df.format(json_pl.getDouble("money"));
				}

				try {
					// The discount fields are read only when "type" is present, and errors are
					// caught so the item is still added.
					if (json_pl.has("type")) {
						p.author = json_pl.getString("type");
						// 返现
						p.share_image = json_pl.getString("price_return");
						// 奖品
						p.list_type = json_pl.getString("remark");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The whole source object is kept as text on the item.
				p.des = obj.toString();

				p.getMark();
				parts.add(p);
			}
			data.list = parts;
			return data;

		} else {
			Utils.showToast("没有相关活动信息");
		}

		return data;
	}

	/**
	 * find() matches a digit run anywhere, so "a1" returns true and only strings without digits
	 * return false.
	 */
	public static boolean isNumber(String str) {
		Pattern pattern = Pattern.compile("[0-9]+");
		Matcher match = pattern.matcher(str);
		return match.find();
	}

	public void initListFragment(LayoutInflater inflater) {

		// Icon size scales with the stored phone width, e.g. 480 gives 99 by 88.
		int small_w = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 99 / 480;
		int small_h = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 88 / 480;

		mIcon_Layout = new LinearLayout.LayoutParams(small_w, small_h);
		findView();
		addListener();

		// A fragment created with the "search" type loads nothing until the user searches; it only
		// hides the loading view.
		if (!"search".equals(mOldtype)) {
			initData();
		} else {
			mLoading.setVisibility(View.GONE);
		}

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void onPause() {
		super.onPause();
		// Page start and end are reported to TCAgent under the class's simple name, paired in
		// onResume and onPause.
		TCAgent.onPageEnd(getActivity(), this.getClass().getSimpleName());
	}

	public void onResume() {
		super.onResume();
		TCAgent.onPageStart(getActivity(), this.getClass().getSimpleName());
	}

	public View getListHeadview(Listitem p) {
		return headview;
	}

	View headview;

	public Data getDataFromNet(String type, String oldtype, int p, int count,
			boolean refresh, String parttype) throws Exception {
		// "FAV_TAG" types read up to 100000 favorites with show_type '0' from the local table
		// instead of the network.
		if (oldtype.startsWith("FAV_TAG")) {

			ArrayList<Listitem> searchfavdb = DBHelper.getDBHelper().select(
					"listitemfa", Listitem.class, "show_type='0'", 0, 100000);
			Data data = new Data();
			if (searchfavdb != null) {
				data.list = searchfavdb;
			}
			return data;
		} else {
			// Adds paging to the encoded query, e.g. "abc" with count 20 and mPage 0 gives
			// "abc&offset=20&page=1".
			String newtype = mOldtype + "&offset=" + count + "&page="
					+ (mPage + 1);
			String info = MySSLSocketFactory
					.getinfo_Get("http://api.events.example/app/search/?new=1&q=" + newtype);
			// Every ASCII apostrophe becomes a typographic quote before the reply is parsed and
			// cached.
			info = info.replaceAll("'", "‘");
			Data data = parseJson(info);

			if (data != null && data.list != null && data.list.size() > 0) {
				// A refresh deletes the rows cached under this list type before the new page is
				// inserted, so one query's pages are not cached twice.
				if (refresh) {
					DBHelper.getDBHelper().delete("listinfo",
							"listtype=?", new String[] { oldtype });
				}
				DBHelper.getDBHelper().insert(newtype, info, oldtype);
			}
			// The "no information" toast shows only when the first page is empty, not when a later
			// page runs out.
			if ((data == null
					|| data.list == null
					|| data.list.size() == 0)
					&& mPage == 0)
				Utils.showToast("抱歉，没有相关信息");
			return data;
		}
	}

	@Override
	public Data getDataFromDB(String oldtype, int p, int count, String parttype)
			throws Exception {
		return null;
	}

	/**
	 * Turns the price_type code into a label: "1" free, "2" to be decided, "3" paid; "0" and any
	 * other code give "", which makes fillData show the numeric price.
	 */
	public String getPrice(String price) {
		if (price.equals("0")) {
			return "";
		} else if (price.equals("1")) {
			return "免费";
		} else if (price.equals("2")) {
			return "待定";
		} else if (price.equals("3")) {
			return "收费";
		}
		return "";

	}

}
