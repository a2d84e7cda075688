/*
 * Loads and shows a list of events that match a search keyword or a "theme-" path, with a calendar
 * panel for picking a day. getDataFromNet builds the request from mOldtype, count and page,
 * fetches JSON, and runs it through parseJson. When results come back, it caches the raw JSON in
 * the database. getDataFromDB rebuilds a request string of the same shape and looks it up as the
 * cache key. getListItemview turns each Listitem into a row showing price, date range and place.
 * initListFragment must run before initDate, because initDate reads views that initListFragment
 * looks up.
 */
package com.quametor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milaria.veryevent.R;
import com.quametor.basefragment.LoadMoreListFragment;
import com.quametor.entity.Data;
import com.quametor.entity.Listitem;
import com.quametor.entity.part;
import com.quametor.loadimage.Utils;
import com.milaria.veryevent.ArticleActivity;
import com.quametor.view.CalendarView;
import com.quametor.view.Cell;
import com.umeng.analytics.MobclickAgent;
import com.utils.DBHelper;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnCellTouchListener so that taps on calendar cells arrive in onTouch.
 */
public class SearchSingleListFragment extends LoadMoreListFragment<Listitem> implements CalendarView.OnCellTouchListener {
	/**
	 * Restored from and saved under CITY_KEY; keyword searches overwrite it with param_city_id,
	 * and the value "0" makes rows show the item's place.
	 */
	public String city = "";
	static public String CITY_KEY = "city_key";
	RelativeLayout.LayoutParams llp;
	/**
	 * Bounds of the selected cell, handed to the calendar's highlight drawable.
	 */
	private Rect ecBounds;
	private Button btCenter;
	private CalendarView mView = null;
	/**
	 * Keyed by icon string plus position; getListItemview only ever stores empty strings here.
	 */
	HashMap<String, String> items = new HashMap<String, String>();
	/**
	 * d and ed are reused for every row's start and end time, so rows must be bound one at a time.
	 */
	Date d = new Date();
	Date ed = new Date();
	LinearLayout select_content_date;

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Weekday plus hour and minute, used for single-day events.
	 */
	SimpleDateFormat sdf_1 = new SimpleDateFormat("E HH:mm");
	SimpleDateFormat sdf_2 = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat sdf_3 = new SimpleDateFormat("HH:mm");
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	/**
	 * Needs select_content_date and date_text, which initListFragment assigns, or the lookups
	 * throw NullPointerException.
	 */
	public void initDate() {
		mView = (CalendarView) select_content_date.findViewById(R.id.calendar);// 获取布局中的日历，这是一个自定义View
		btCenter = (Button) select_content_date.findViewById(R.id.btCenter);// 获取布局中的中间Button，它会显示日历的年月
		// getMonth is zero-based, so index 0 is shown as month 1.
		btCenter.setText(mView.getYear() + "-" + (mView.getMonth() + 1));
		Button btLeft = (Button) select_content_date.findViewById(R.id.btnLeft);// 获取上一月的Button
		Button btRight = (Button) select_content_date.findViewById(R.id.btRight);// 获取下一月的Button
		btLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mView.previousMonth();// 导航到上一月
				// Clears the highlight rectangle so the old selection is not drawn on the new
				// month's grid.
				mView.mDecoraClick.setBounds(new Rect());
				btCenter.setText(mView.getYear() + "-" + (mView.getMonth() + 1));
			}
		});
		btRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mView.nextMonth();// 导航到下一月
				mView.mDecoraClick.setBounds(new Rect());
				btCenter.setText(mView.getYear() + "-" + (mView.getMonth() + 1));
			}
		});

		mView.setOnCellTouchListener(this);

		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		// The date label starts at today's date in yyyy-MM-dd form.
		date_text.setText(sdf_2.format(new Date()));
	}

	public static com.quametor.basefragment.BaseFragment<Listitem> newInstance(String type, String partType) {
		SearchSingleListFragment tf = new SearchSingleListFragment();
		tf.initType(type, partType);
		return tf;
	}

	// 用来记录上一个选中的cell
	public Cell oldcell;

	/**
	 * Cells painted GRAY belong to the previous month and LTGRAY to the next, and tapping them
	 * flips the page. Any other cell toggles the selection and reloads the list.
	 */
	@Override
	public void onTouch(final Cell cell) {
		// 灰色的cell属于上一月，浅灰色的cell属于下一月
		if (cell.mPaint.getColor() == Color.GRAY) {
			mView.previousMonth();// 导航到上一月
			mView.mDecoraClick.setBounds(new Rect());
			btCenter.setText(mView.getYear() + "-" + (mView.getMonth() + 1));
		}

		else if (cell.mPaint.getColor() == Color.LTGRAY) {
			mView.nextMonth();// 导航到下一月
			mView.mDecoraClick.setBounds(new Rect());
			btCenter.setText(mView.getYear() + "-" + (mView.getMonth() + 1));
		} else {
			Intent ret = new Intent();
			ret.putExtra("year", mView.getYear());
			ret.putExtra("month", mView.getMonth());
			ret.putExtra("day", cell.getDayOfMonth());
			// On a repeat tap of the same cell, the selection and highlight are cleared and the
			// method returns without reloading.
			if (oldcell != null) {
				oldcell.setChecked(false);
				if (oldcell == cell) {
					oldcell = null;
					mView.mDecoraClick.setBounds(new Rect());
					mView.invalidate();
					return;
				}
			}
			oldcell = cell;
			oldcell.setChecked(true);
			ecBounds = cell.getBound();
			mView.getDate();
			mView.mDecoraClick.setBounds(ecBounds);
			mView.invalidate();
			// Month and day are written without zero padding, unlike the yyyy-MM-dd default set in
			// initDate.
			date_text.setText(mView.getYear() + "-" + (mView.getMonth() + 1) + "-" + cell.getDayOfMonth());
			// reFlush runs on a new worker thread rather than the UI thread.
			new Thread() {
				@Override
				public void run() {
					reFlush();
				}
			}.start();
			return;
		}
		// Reached only after a month change; posts to the handler to refresh the header and toast
		// the long month name with the year.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				btCenter.setText(mView.getYear() + "-" + (mView.getMonth() + 1));
				Toast.makeText(mContext, DateUtils.getMonthString(mView.getMonth(), DateUtils.LENGTH_LONG) + " " + mView.getYear(), Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	@Override
	public void findView() {
		super.findView();
		// The 480/480 factor cancels, so w equals the screen width; h is two thirds of the width,
		// so 720 px wide gives 480 px high.
		int w = 480 * mContext.getResources().getDisplayMetrics().widthPixels / 480;
		h = 320 * mContext.getResources().getDisplayMetrics().widthPixels / 480;
		llp = new RelativeLayout.LayoutParams(w, h);
		mListview.setPullRefreshEnable(false);
		mListview.setBackgroundColor(Color.parseColor("#eef0ee"));
	}
	
	View headview;
	@Override
	public void initListFragment(LayoutInflater inflater) {
		// Icon size is scaled from a 480-px baseline width; for a stored width of 1080, w =
		// 99*1080/480 = 222 after integer truncation, and h = 198.
		int w = 99 * PerfHelper.getIntData(PerfHelper.P_PHONE_W) / 480;
		int h = 88* PerfHelper.getIntData(PerfHelper.P_PHONE_W)/ 480;
		mIcon_Layout = new LinearLayout.LayoutParams(w, h);
		findView();
		addListener();
		date_text = (TextView) mMain_layout.findViewById(R.id.date_text);
		address_text=(TextView) mMain_layout.findViewById(R.id.address_text);
		price_text = (TextView) mMain_layout.findViewById(R.id.price_text);
		date_content = (FrameLayout) mMain_layout.findViewById(R.id.change_date);
		address_content = (FrameLayout) mMain_layout.findViewById(R.id.change_address);
		price_content = (FrameLayout) mMain_layout.findViewById(R.id.change_price);
		select_content_date = (LinearLayout) mMain_layout.findViewById(R.id.select_content_date);
		top_ta_in.setDuration(500);
		top_ta_out.setDuration(500);
		// In "search" mode nothing loads until initData(String) supplies a keyword, so the spinner
		// is hidden.
		if (!"search".equals(mOldtype)) {
			initData();
		} else {
			mLoading.setVisibility(View.GONE);
		}
	}

	public final AlphaAnimation top_ta_in = new AlphaAnimation(0, 1);
	public final AlphaAnimation top_ta_out = new AlphaAnimation(1, 0);

	FrameLayout address_content;
	FrameLayout date_content;
	TextView address_text;
	TextView date_text;
	FrameLayout price_content;
	TextView price_text;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup vgroup, Bundle savedInstanceState) {
		// The layout id is assigned before the superclass call.
		layout_id = R.layout.list_loadmoresinglerlist_find;
		if (savedInstanceState != null && savedInstanceState.containsKey(CITY_KEY)) {
			city = savedInstanceState.getString(CITY_KEY);
		}
		View view=super.onCreateView(inflater, vgroup, savedInstanceState);
		// The change_content area in the inflated view is hidden.
		view.findViewById(R.id.change_content).setVisibility(View.GONE);
		return view;
	}

	/**
	 * Reads up to 1000 parts of the current type, doubling single quotes for the SQL literal. If
	 * any are found, an "all" entry whose part_sa is mOldtype is put first. An empty result gets
	 * no such entry.
	 */
	public List<part> getParts() {
		List<part> parts = new ArrayList<part>();
		try {
			parts = DBHelper.getDBHelper().select("part_list", part.class, "part_type='" + String.valueOf(mOldtype).replace("'", "''") + "'", 0, 1000);
			if (parts.size() > 0) {
				part p = new part();
				p.part_sa = mOldtype;
				p.part_name = "全部";
				parts.add(0, p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parts;
	}

	int h;
	int currentid;
	String price = "免费,200以下,200-500,500-1000,1000-2000,2000以上";

	@Override
	public void onupdate(Data data) {
		super.onupdate(data);
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mListview.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(CITY_KEY, city);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Sets the keyword that getDataFromNet and getDataFromDB turn into request strings, then
	 * reloads.
	 */
	public void initData(String search) {
		mOldtype = search;
		initData();
	}
	
	@Override
	public void initData() {
		mLoading.setVisibility(View.VISIBLE);
		if (mlistAdapter != null && mlistAdapter.datas != null) {
			mlistAdapter.datas.clear();
			mlistAdapter.notifyDataSetChanged();
			mListview.removeFooter();
		}
		super.initData();
	}

	@Override
	public boolean dealClick(Listitem item, int position) {
		List<Listitem> data = mlistAdapter.datas;
		Intent intent = new Intent();
		intent.setClass(mContext, ArticleActivity.class);
		intent.putExtra("item", item);
		intent.putExtra("article_flag", "article");
		intent.putExtra("mPartType", item.isad);// 用来标记属于哪个分类的
		startActivityForResult(intent, 2);
		((Activity) mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in, com.quametor.controll.R.anim.init_out);
		return true;
	}

	
	@Override
	public void reFlush() {
		page_id = "";
		super.reFlush();
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getListItemview(View view, Listitem item, int position) {
		Hold hold = null;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_meet, null);
			hold = new Hold();
			hold.findView(view);
			view.setTag(hold);
		} else {
			hold = (Hold) view.getTag();
		}
		hold.title.setText(item.title);
		
		
		hold.listitem_title_des.setText(item.ishead);
		hold.iv.setText(""+item.other);
		
		if (items.get(item.icon + position) == null) {
			items.put(item.icon + position, "");
		}

		// Start and end are seconds as strings, multiplied by 1000 for milliseconds; 60 becomes
		// 60000. A non-numeric value throws NumberFormatException outside the try block.
		BigDecimal bd = new BigDecimal("" + item.u_date);
		BigDecimal bd1 = new BigDecimal("" + item.other2);
		d.setTime(bd.longValue() * 1000);
		ed.setTime(bd1.longValue() * 1000);
		// item.author holds the raw "price" field that parseJson stored.
		JSONObject params = MeetSingleListFragment.getPrice(item.author);

		try {
			// With a "price" key the row shows currency, amount and an optional struck-through
			// discount; otherwise the "txt" value fills the amount slot.
			if (params.has("price")) {
				hold.price.setText(params.getString("price_currency"));
				hold.price_number.setText(params.getString("price"));
				if (params.has("discount")) {
					hold.del.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					hold.del.setText(params.getString("discount"));
				} else {
					hold.del.setText("");
				}
				// Price types "1" and "2" map to the two labels; a missing type or 0 hides the
				// label.
				if (params.has("price_type") && params.getInt("price_type") != 0) {
					String type = params.getString("price_type");
					if ("1".equals(type)) {
						hold.listitem_price_type.setText("现场");
					} else if ("2".equals(type)) {
						hold.listitem_price_type.setText("参展");
					}
					hold.listitem_price_type.setVisibility(View.VISIBLE);
				} else {
					hold.listitem_price_type.setVisibility(View.GONE);
				}

			} else {
				hold.price.setText("");
				hold.price_number.setText(params.getString("txt"));
				hold.del.setText("");
				hold.listitem_price_type.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String time = sdf_1.format(d);
		// A midnight time is trimmed, so "Mon 00:00" becomes "Mon ".
		if (time.endsWith("00:00")) {
			time = time.replace("00:00", "");
		}
		String start_time = sdf.format(d);
		String end_time = sdf.format(ed);
		String city_name = "";
		String start_hours = sdf_3.format(d);
		if (start_hours.endsWith("00:00")) {
			start_hours = start_hours.replace("00:00", "");
		}
		// The place text is shown only when city is "0".
		if ("0".equals(city)) {
			city_name = item.other;
		}
		// A start and end on the same day show one date with weekday and time; otherwise the row
		// shows a range followed by the start hour.
		if (start_time.equals(end_time)) {
			hold.date.setText(start_time + " " + time + "   " + city_name);
		} else {
			hold.date.setText(start_time + " 至 " + end_time + "  " + start_hours + "   " + city_name);
		}
		return view;
	}

	/**
	 * Holds a row's child views so recycled rows reuse the lookups.
	 */
	class Hold {
		TextView title, iv, date, price, price_number,listitem_title_des,listitem_theme_des,listitem_address,del,listitem_price_type;
		ImageView img;
		View price_tag;
		String type = "";
		public void findView(View view) {
			this.title = (TextView) view.findViewById(com.quametor.controll.R.id.listitem_title);
			this.iv = (TextView) view.findViewById(com.quametor.controll.R.id.listitem_des);
			this.date = (TextView) view.findViewById(com.quametor.controll.R.id.listitem_date);
			this.price = (TextView) view.findViewById(R.id.listitem_price);
			this.img = (ImageView) view.findViewById(com.quametor.controll.R.id.listitem_icon);
			this.price_number = (TextView) view.findViewById(R.id.listitem_price_number);
			this.listitem_title_des = (TextView) view.findViewById(R.id.listitem_title_des);
			this.price_tag=view.findViewById(R.id.price_tag);
			this.del=(TextView)view.findViewById(R.id.listitem_price_del);
			this.listitem_price_type=(TextView)view.findViewById(R.id.listitem_price_type);
		}
	}

	@Override
	public Data parseJson(String json) throws Exception {
		if (!"".equals(json)) {
			Data data = new Data();
			JSONObject jsonobj = new JSONObject(json);
			if (jsonobj.has("code")) {
				int code = jsonobj.getInt("code");
				if (code == 0) {
					Utils.showToast("没有相关活动信息");
					return data;
				}
			}
			JSONArray jsonay = jsonobj.getJSONArray("list");
			int count = jsonay.length();
			List<Listitem> parts = new ArrayList<Listitem>();
			for (int i = 0; i < count; i++) {
				Listitem p = new Listitem();
				JSONObject obj = jsonay.getJSONObject(i);
				p.nid = obj.getString("id");
				p.title = obj.getString("title");
				// des keeps the full JSON text of the entry.
				p.des = obj.toString();
				String room = obj.getString("room");
				// An empty room falls back to the city name as the place.
				if ("".equals(room)) {
					p.other = obj.getString("city");
				} else {
					p.other = room;
				}
				p.icon = obj.getString("img");
				p.other3 = obj.getString("shareURL");
				p.sa = mOldtype;
				p.ishead = obj.getString("des").replace("\r\n", "");// 作为描述去显示
				p.isad = obj.getString("cat");// 作为类型 去显示
				p.author = obj.getString("price");
				p.list_type = obj.getString("price_currency");
				p.u_date = obj.getString("startdate");
				p.other2 = obj.getString("enddate");
				p.other1=obj.getString("phone");
				p.getMark();
				parts.add(p);
			}
			data.list = parts;
			return data;
		}
		Utils.showToast("没有相关活动信息");
		return new Data();
	}

	/**
	 * Uses find, so any digit anywhere is enough: "abc1" gives true and "abc" gives false.
	 */
	public static boolean isNumber(String line) {
		Pattern p = Pattern.compile("[0-9]+");
		Matcher m = p.matcher(line);
		return m.find();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 1000 clears the list, sets the title from the saved "location" and
		// refreshes on a worker thread.
		if (resultCode == 1000) {
			mLoading.setVisibility(View.VISIBLE);
			if (mlistAdapter != null && mlistAdapter.datas != null) {
				mlistAdapter.datas.clear();
				mlistAdapter.notifyDataSetChanged();
				mListview.removeFooter();
			}

			// The loading view's context is cast to Activity to reach the title view.
			Activity activity = (Activity) mLoading.getContext();
			if (activity != null) {
				TextView title_content=(TextView)activity.findViewById(R.id.spinner_content);
				title_content.setText(PerfHelper.getStringData("location"));
				new Thread() {
					@Override
					public void run() {
						reFlush();
					}
				}.start();
			}
		}
	}

	@Override
	public void onPause() {
		// Page timing for analytics is started in onResume and ended here, both keyed by
		// mPartType.
		super.onPause();
		MobclickAgent.onPageEnd(mPartType);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPartType);
	}

	@Override
	public View getListHeadview(Listitem item) {
		return headview;
	}
	/**
	 * Reset to empty by reFlush.
	 */
	public String page_id = "";

	@Override
	public Data getDataFromNet(String url, String oldtype, int page, int count, boolean isfirst, String parttype) throws Exception {
		if (oldtype.startsWith("FAV_TAG")) {
			ArrayList al = DBHelper.getDBHelper().select("listitemfa", Listitem.class, "show_type='0'", 0, 100000);
			Data parts = new Data();
			if (al != null)
				parts.list = al;
			return parts;
		}
		String city = PerfHelper.getStringData("param_city_id");
		Data parts = null;
		String type = "";
		String json = "";
		List<part> part = new ArrayList<part>();
		if(mOldtype.startsWith("theme-")){
			// count is sent as offset and page is shifted by one; "music" with count 20 and page 0
			// gives "music&offset=20&page=1" in the keyword branch.
			type = mOldtype + "/?offset=" + count + "&page=" + (page + 1);
			json = MySSLSocketFactory.getinfo_Get("http://api.events.example/api/" + type);
		}else{
			type = URLEncoder.encode(mOldtype,"utf-8") + "&offset=" + (count) + "&page=" + (page + 1);
			this.city = city;
			json = MySSLSocketFactory.getinfo_Get("http://api.events.example/api/search/?keyword="+type);
		}
		// Every ASCII apostrophe becomes ‘ before the text is parsed and cached.
		json = json.replaceAll("'", "‘");

		parts = parseJson(json);
		// Only a non-empty result is cached. The first page deletes older rows for mOldtype+city
		// before inserting.
		if (parts != null && parts.list != null && parts.list.size() > 0) {
			if (isfirst) {
				DBHelper.getDBHelper().delete("listinfo", "listtype=?", new String[] { mOldtype + city });
			}
			DBHelper.getDBHelper().insert(type, json, mOldtype + city);
		}
		return parts;
	}

	/**
	 * Joins part_sa of the chosen parts, each preceded by an underscore; parts "a" and "b" give
	 * "_a_b", and none give "".
	 */
	public String getSelectID() {
		List<part> parts = getParts("");
		String ids = "";
		int count = parts.size();
		for (int i = 0; i < count; i++) {
			ids += "_" + parts.get(i).part_sa;
		}
		return ids;
	}

	/**
	 * Selects up to 1000 parts flagged part_choise='1'.
	 */
	public List<part> getParts(String parttype) {
		List<part> parts = new ArrayList<part>();
		try {
			parts = DBHelper.getDBHelper().select("part_list", part.class, "part_choise='1'", 0, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parts;
	}

	@Override
	public Data getDataFromDB(String oldtype, int page, int count, String parttype) throws Exception {
		if (oldtype.startsWith("FAV_TAG")) {
			return null;
		}
		String city = PerfHelper.getStringData("param_city_id");
		String type = "";
		if(mOldtype.startsWith("theme-")){
			type = mOldtype + "/?offset=" + count + "&page=" + (page + 1);
			Bundle b=getArguments();
			String id=b.getString("id");
		}else{
			if ("get_recommend_event".equals(mOldtype) || "get_free_event".equals(mOldtype)) {
				type = mOldtype + "/" + city + "/" + getSelectID() + "/" + count + "/" + (page + 1);
			} else {
				type = URLEncoder.encode(mOldtype,"utf-8") + "&offset=" + (count) + "&page=" + (page + 1);
			}
		}
		


		Data parts = null;
		String json = DBHelper.getDBHelper().select("listinfo", "infos", "url=?", new String[] { type });
		// A cached value that is null, empty or the text "null" returns null instead of parsing.
		if (json == null || "".equals(json) || "null".equals(json)) {

		} else {
			parts = parseJson(json);
		}
		return parts;
	}
}
