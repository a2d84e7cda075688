/*
 * Shows a list of events, either from favourites stored in the local database (when the type
 * starts with "FAV_TAG") or from a paged network query that is parsed from JSON and cached per
 * query string. mOldtype is the shared state that picks the source and builds the query key, and
 * initData(String) replaces it before a reload. onCreateView computes the picture and badge sizes
 * that Hold.findView later applies, so it must run before any row is built. parseJson keeps each
 * raw JSON object in Listitem.des, and Hold.fillData parses it again to choose how the price is
 * shown.
 */
package com.quametor.veryevent.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaria.veryevent.ArticleActivity;
import com.milaria.veryevent.FrameActivity;
import com.milaria.veryevent.R;
import com.quametor.basefragment.BaseFragment;
import com.quametor.basefragment.LoadMoreListFragment;
import com.quametor.entity.Data;
import com.quametor.entity.Listitem;
import com.quametor.entity.part;
import com.quametor.loadimage.Utils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.utils.DBHelper;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fav_List_SingleListFragment extends LoadMoreListFragment<Listitem> {
	public final AlphaAnimation top_ta_in = new AlphaAnimation(0, 1);
	public final AlphaAnimation top_ta_out = new AlphaAnimation(1, 0);
	public String city = "";
	public String page_id = "";
	public static String CITY_KEY = "city_key";
	/**
	 * The "#" pattern prints a double with no fraction digits, using DecimalFormat's default
	 * half-even rounding, e.g. 128.0 gives "128" and 2.5 gives "2".
	 */
	public static final DecimalFormat df = new DecimalFormat("#");
	int currentid;
	int h;
	View headview;
	AbsListView.LayoutParams lp_header_icon;
	LinearLayout select_content_date;

	/**
	 * initType stores the type and part type on the base fragment, and the list_discount layout is
	 * set before the fragment is attached.
	 */
	public static BaseFragment<Listitem> newInstance(String type, String partType) {
		Fav_List_SingleListFragment fragment = new Fav_List_SingleListFragment();
		fragment.initType(type, partType);
		fragment.layout_id = R.layout.list_discount;
		return fragment;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	};

	RelativeLayout.LayoutParams llp;

	public void findView() {
		super.findView();
		// The two true flags pause image loading both while the list scrolls and while it flings.
		mListview.setOnScrollListener(new PauseOnScrollListener(FrameActivity.getImageLoader(), true, true));
		int sw = this.getResources().getDisplayMetrics().widthPixels;
		// The divider is 40/1080 of the screen width in integer math, e.g. 1080 px gives 40 and
		// 720 px gives 26.
		int h = sw * 40 / 1080;
		mListview.setDividerHeight(h);
		mListview.setBackgroundColor(Color.parseColor("#e5e5e1"));
		initnodatadefault();
	}

	public void initnodatadefault() {
		ImageView default_icon = (ImageView) nodatadefault.findViewById(com.quametor.controll.R.id.nodatadefault_icon);
		TextView default_text = (TextView) nodatadefault.findViewById(com.quametor.controll.R.id.nodatadefault_txt);
		// Only favourite lists replace the empty-state icon and text; every other type keeps the
		// default from the nodatadefault layout.
		if (mOldtype.startsWith("FAV_TAG")) {
			default_icon.setImageResource(R.drawable.nodata_fav_icon);
			default_text.setText("您还没有添加收藏");
		}
	}

	public void initListFragment(LayoutInflater inflater) {
		super.initListFragment(inflater);
		// The icon box is 99x88 per 480 of the stored phone width, e.g. 1080 gives 222x198 after
		// integer division.
		int w = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 99 / 480;
		int h = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 88 / 480;
		mIcon_Layout = new LinearLayout.LayoutParams(w, h);
	}

	int w1, h1;

	public View onCreateView(LayoutInflater inflater, ViewGroup vgroup, Bundle savedInstanceState) {
		// city is restored before the base view is created, paired with onSaveInstanceState.
		if (savedInstanceState != null && savedInstanceState.containsKey(CITY_KEY)) {
			city = savedInstanceState.getString(CITY_KEY);
		}
		int sw = this.getResources().getDisplayMetrics().widthPixels;
		// For a 1080 px screen the picture is w1=378 by h1=236 and the badge is w2=123 by h2=117,
		// all truncated by integer division.
		h1 = sw * 70 / 320;
		w1 = sw * 112 / 320;
		h2 = sw * 76 / 700;
		w2 = sw * 80 / 700;
		int h = sw * 192 / 560;
		lp_header_icon = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = super.onCreateView(inflater, vgroup, savedInstanceState);
		return view;
	}

	public List<part> getParts() {
		List<part> parts = new ArrayList<part>();
		try {
			parts = DBHelper.getDBHelper().select("part_list", part.class, "part_type='" + mOldtype + "'", 0, 1000);
			// An extra entry whose part_sa is the type itself is put first, but only when at least
			// one stored part exists, so an empty result stays empty.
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

	@SuppressWarnings("ConstantConditions")
	public void update() {
		super.update();
		// After the base update, an empty favourites list shows the empty-state view; the change
		// is posted as a Runnable rather than set directly.
		if (mOldtype.startsWith("FAV_TAG") && (mData.list == null || mData.list.size() == 0)) {
			Utils.h.post(new Runnable() {
				public void run() {
					nodatadefault.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	public void onupdate(Data data) {
		super.onupdate(data);
		((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mListview.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putString(CITY_KEY, city);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 根据类型加载列表
	 */
	public void initData(String search) {
		// Replacing mOldtype changes both the data source and the query key used by getDataFromNet
		// and getDataFromDB.
		mOldtype = search;
		initData();
	}
	public void initData() {
		// 切换数据的时候清空数据
		mLoading.setVisibility(View.VISIBLE);
		// Clearing the adapter and removing the footer first keeps the previous type's rows from
		// showing while the new load runs.
		if (mlistAdapter != null && mlistAdapter.datas != null) {
			mlistAdapter.datas.clear();
			mlistAdapter.notifyDataSetChanged();
			mListview.removeFooter();
		}
		super.initData();
	}

	public boolean dealClick(Listitem item, int position) {
		Intent intent = new Intent();
		intent.setClass(mContext, ArticleActivity.class);
		intent.putExtra("item", item);
		startActivity(intent);
		((Activity) mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in, com.quametor.controll.R.anim.init_out);
		// Returning true marks the click as handled after the article screen opens with the item
		// as an extra.
		return true;
	}

	public void reFlush() {
		page_id = "";
		super.reFlush();
	}

	public Data parseJson(String json) throws Exception {
		Data data = new Data();
		JSONObject jsonobj = new JSONObject(json);
		// A code of 0, or an empty "list" array, shows a toast and returns a Data whose list was
		// never assigned.
		if (jsonobj.has("code")) {
			int code = jsonobj.getInt("code");
			if (code == 0) {
				Utils.showToast("没有相关活动信息");
				return data;
			}
		}
		if (jsonobj.getJSONArray("list").toString().equals("[]")) {
			Utils.showToast("没有相关活动信息");
			return data;
		}
		// A missing key on any element throws JSONException out of this method, except for the
		// keys read inside the inner try.
		JSONArray json_part_ay = jsonobj.getJSONArray("list");

		int count = json_part_ay.length();
		List<Listitem> parts = new ArrayList<Listitem>();
		for (int i = 0; i < count; i++) {
			Listitem p = new Listitem();
			JSONObject obj = json_part_ay.getJSONObject(i);
			p.nid = obj.getString("id");
			p.other = obj.getString("city");
			// begin_time is in seconds and "000" is appended to make a millisecond string, e.g.
			// 86400 becomes "86400000", which fillData parses for formatDate.
			p.other3 = obj.getInt("begin_time") + "000";
			p.icon = obj.getString("img");
			p.title = obj.getString("title");
			JSONObject js = obj.getJSONObject("price");
			p.other1 = js.getString("price_currency_sign");
			// Only the first price entry is read, and its "type" goes into both u_date and author.
			JSONObject jl = js.getJSONArray("list").getJSONObject(0);
			p.u_date = jl.getString("type");
			// An empty money string leaves other2 unset instead of failing getDouble.
			if (!"".equals(jl.getString("money"))) {
				p.other2 = df.format(jl.getDouble("money"));
			}
			// Fields assigned before a missing price_return or remark keep their values; the item
			// is still added.
			try {
				if (jl.has("type")) {
					p.author = jl.getString("type");
					p.share_image = jl.getString("price_return");
					p.list_type = jl.getString("remark");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The whole raw object is kept so fillData can read price.price_type again.
			p.des = obj.toString();
			p.getMark();
			parts.add(p);
		}
		data.list = parts;
		return data;
	}

	public static final String DATE_PATTERN = "yyyy年MM月dd日";
	private static SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);

	public static String formatDate(long l) {
		return sdf.format(l);
	}

	int w2, h2;
	RelativeLayout.LayoutParams imgparams;
	RelativeLayout.LayoutParams imgparams1;

	@SuppressLint("NewApi")
	public View getListItemview(View view, Listitem item, int position) {
		Hold hold;
		// Recycled rows reuse the Hold stored in the view's tag, so only new rows inflate and look
		// up their views.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_selected, null);
			hold = new Hold();
			hold.findView(view);
			view.setTag(hold);
		} else {
			hold = (Hold) view.getTag();
		}
		hold.fillData(item);
		return view;
	}

	/**
	 * Holds one row's views; findView resizes the picture and badge through the fragment's
	 * imgparams fields and sets the row to full width.
	 */
	class Hold {
		TextView title, date, city, price, youhui;
		ImageView pic, type;
		TextView listitem_selected_sign;

		public void findView(View view) {
			title = (TextView) view.findViewById(R.id.listitem_selected_title);
			date = (TextView) view.findViewById(R.id.listitem_selected_date);
			city = (TextView) view.findViewById(R.id.listitem_selected_city);
			price = (TextView) view.findViewById(R.id.listitem_selected_price);
			type = (ImageView) view.findViewById(R.id.listitem_selected_type);
			youhui = (TextView) view.findViewById(R.id.listitem_selected_youhui);
			pic = (ImageView) view.findViewById(R.id.listitem_selected_avatar);
			imgparams = (RelativeLayout.LayoutParams) pic.getLayoutParams();
			imgparams.width = w1;
			imgparams.height = h1;

			imgparams1 = (RelativeLayout.LayoutParams) type.getLayoutParams();
			imgparams1.width = w2;
			imgparams1.height = h2;
			listitem_selected_sign = (TextView) view.findViewById(R.id.listitem_selected_sign);
			view.setLayoutParams(lp_header_icon);
		}

		public void fillData(Listitem item) {
			title.setText(item.title);
			if (!"".equals(item.icon)) {
				FrameActivity.imageLoader(pic, item.icon);
			}
			if (!item.other3.equals("")) {
				Long l = Long.parseLong(item.other3);
				date.setText(formatDate(l));
			}
			// u_date "7" and "8" each pick a badge drawable; any other value hides the badge so
			// recycled rows don't keep an old one.
			if (item.u_date.equals("7")) {
				type.setVisibility(View.VISIBLE);
				type.setBackgroundResource(R.drawable.fan2);
			} else if (item.u_date.equals("8")) {
				type.setVisibility(View.VISIBLE);
				type.setBackgroundResource(R.drawable.song2);
			} else {
				type.setVisibility(View.GONE);
			}
			city.setText(item.other);
			// For author "7" with a non-empty share_image, the amount is truncated to an int, e.g.
			// "12.9" shows 12; author "8" shows list_type after the prefix.
			if (item.share_image != null && !"".equals(item.share_image) && "7".equals(item.author)) {
				double d = Double.valueOf(item.share_image);
				youhui.setText("返现:" + (int) d);
				youhui.setVisibility(View.VISIBLE);
			} else if ("8".equals(item.author)) {
				youhui.setText("送" + item.list_type);
				youhui.setVisibility(View.VISIBLE);
			} else {
				youhui.setVisibility(View.GONE);
			}
			try {
				// A missing price_type gives "", so getPrice returns "" and the numeric price with
				// its currency sign is shown at 18sp; a known code shows its label at 16sp with a
				// blank sign.
				String price_type = new JSONObject(item.des).getJSONObject("price").optString("price_type");
				if (getPrice(price_type).equals("")) {
					price.setText(item.other2);
					price.setTextSize(18);
					listitem_selected_sign.setText(item.other1);
				} else {
					price.setTextSize(16);
					price.setText(getPrice(price_type));
					listitem_selected_sign.setText(" ");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean isNumber(String line) {

		Pattern p = Pattern.compile("[0-9]+");
		Matcher m = p.matcher(line);
		// find() succeeds on any run of digits anywhere, e.g. "abc3" is true and "" is false.
		boolean b = m.find();// 这里如果写matches,则不能查询符合要求的数据，必须填写完整的数字才可以。
		return b;
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}

	public View getListHeadview(Listitem item) {
		return headview;
	}

	/**
	 * 从网络读取数据
	 * 
	 */
	public Data getDataFromNet(String url, String oldtype, int page, int count, boolean isfirst, String parttype) throws Exception {
		String type;
		Data parts;
		// Favourites come only from listitemfa rows with show_type '0', capped at 100000; page and
		// count are not used, and a null result leaves the list unset.
		if (oldtype.startsWith("FAV_TAG")) {
			ArrayList<Listitem> al = DBHelper.getDBHelper().select("listitemfa", Listitem.class, "show_type='0'", 0, 100000);
			parts = new Data();
			if (al != null) {
				parts.list = al;
			}
		} else {
			String city = PerfHelper.getStringData("param_city_id");
			// The key uses mOldtype, not the oldtype argument, e.g. mOldtype "5", city "12", count
			// 20, mPage 0 gives "5&cityid=12&offset=20&page=1".
			type = mOldtype + "&cityid=" + city + "&offset=" + count + "&page=" + (mPage + 1);
			// Single quotes are replaced with a full-width quote mark before parsing and storing.
			String json = MySSLSocketFactory.getinfo_Get("http://api.events.example/app/event?new=1&catid=" + type).replaceAll("'", "‘");
			parts = parseJson(json);
			// Only non-empty results are cached; the first page first deletes listinfo rows keyed
			// by mOldtype plus city, then stores the json under the query string that
			// getDataFromDB looks up.
			if (parts != null && parts.list != null && parts.list.size() > 0) {
				if (isfirst) {
					DBHelper.getDBHelper().delete("listinfo", "listtype=?", new String[] { mOldtype + city });
				}
				DBHelper.getDBHelper().insert(type, json, mOldtype + city);
			}
		}
		return parts;
	}

	public String getSelectID() {
		List<part> parts = getParts("");
		String ids = "";
		int count = parts.size();
		for (int i = 0; i < count; i++) {
			// Each chosen part adds "_" plus its part_sa, e.g. "a" and "b" give "_a_b"; no parts
			// give "".
			ids += "_" + parts.get(i).part_sa;
		}
		return ids;
	}

	public List<part> getParts(String parttype) {
		List<part> parts = new ArrayList<part>();
		try {
			// parttype is ignored; only parts with part_choise '1' are returned, and an exception
			// yields the empty list.
			parts = DBHelper.getDBHelper().select("part_list", part.class, "part_choise='" + "1" + "'", 0, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parts;
	}

	/**
	 * 从本地数据库中获取数据
	 * 
	 */
	public Data getDataFromDB(String oldtype, int page, int count, String parttype) throws Exception {
		// Favourites have no cache here, so null is returned; otherwise the lookup uses the same
		// key format as getDataFromNet.
		if (oldtype.startsWith("FAV_TAG")) {
			return null;
		}
		String city = PerfHelper.getStringData("param_city_id");
		String type = mOldtype + "&cityid=" + city + "&offset=" + count + "&page=" + (mPage + 1);
		String json = DBHelper.getDBHelper().select("listinfo", "infos", "url=?", new String[] { type });
		// A null, empty or literal "null" stored value is treated as a cache miss.
		if (json != null && !"".equals(json) && !"null".equals(json)) {
			Data data = parseJson(json);
			return data;
		}
		return null;
	}

	public String getPrice(String price) {
		// "0" and any unknown code return "", which tells fillData to show the numeric price; only
		// "1", "2" and "3" give a text label.
		if (price.equals("0")) {
			return "";
		} else if (price.equals("1")) {
			return "免费";
		} else if (price.equals("2")) {
			return "待定";
		} else if (price.equals("3")) {
			return "收费";
		} else {
			return "";
		}
	}
}
