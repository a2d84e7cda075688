/*
 * Shows a paged list that mixes event rows and theme rows for the city chosen in preferences, and
 * opens the matching detail screen on tap. getDataFromNet builds a request path from mOldtype,
 * page and count, parses the reply with parseJson, and caches the raw text in DBHelper under that
 * path; getDataFromDB rebuilds the same path to read that cache back. Lists whose type starts with
 * "FAV_TAG" are read only from the local favourites table. The field city records which city the
 * shown data belongs to, and onResume reloads when the stored city preference no longer matches
 * it.
 */
package com.quametor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametor.basefragment.LoadMoreListFragment;
import com.quametor.controll.R;
import com.quametor.entity.Data;
import com.quametor.entity.Listitem;
import com.quametor.entity.part;
import com.quametor.loadimage.Utils;
import com.quametor.other.LeftAndRightActivity;
import com.quametor.ui.AddressSectionActivity;
import com.milaria.veryevent.ArticleActivity;
import com.quametor.ui.ThemeActivity;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.utils.DBHelper;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeSinglerListFragment extends LoadMoreListFragment<Listitem> implements LeftAndRightActivity.OnChangeTypeListener{
	/**
	 * Bundle key under which onSaveInstanceState keeps city, so a restored fragment can compare it
	 * with the preference in onResume.
	 */
	public static String CITY_KEY = "city_key";
	/**
	 * City id used for the last network load; it starts empty, so the first onResume of a
	 * non-favourites list triggers initData unless the preference is also empty.
	 */
	public String city = "";

	/**
	 * Sets the type and the page index before returning, because getDataFromNet compares
	 * current_index with the pager's current item.
	 */
	public static TimeSinglerListFragment newInstance(String type, String parttype, int index, ViewPager pager) {
		TimeSinglerListFragment tf = new TimeSinglerListFragment();
		tf.initType(type, parttype);
		tf.setIndex(pager, index);
		return tf;
	}

	/**
	 * Pager and index let getDataFromNet skip loading while this page is not the one on screen; a
	 * null pager disables that check.
	 */
	ViewPager mpager;
	int current_index;

	public void setIndex(ViewPager pager, int currnet_index) {
		this.mpager = pager;
		current_index = currnet_index;
	}

	@Override
	public void findView() {
		super.findView();
		// Image and theme banner size is full screen width by a 320:200 ratio, e.g. width 480
		// gives h = 480*200/320 = 300; Hold.findView applies these params.
		int w = mContext.getResources().getDisplayMetrics().widthPixels * 480 / 480;
		h = mContext.getResources().getDisplayMetrics().widthPixels * 200 / 320;
		llp = new LinearLayout.LayoutParams(w, h);
		llp_rel = new FrameLayout.LayoutParams(w, h);

		// Favourites lists get a white list background.
		if(mOldtype.startsWith("FAV_TAG")){
			mListview.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		
		// Pauses image loading while the list scrolls or flings.
		mListview.setOnScrollListener(new PauseOnScrollListener(LeftAndRightActivity.getImageLoader(), true, true));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup vgroup, Bundle savedInstanceState) {
		// Restores the city of the data shown before recreation, so onResume does not reload when
		// the preference is unchanged.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(CITY_KEY)) {
				city = savedInstanceState.getString(CITY_KEY);
			}
		}
		return super.onCreateView(inflater, vgroup, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(CITY_KEY, city);
		super.onSaveInstanceState(outState);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void initData() {
		// Empties the adapter and drops the footer before the base class reloads, so stale rows do
		// not stay visible during the fetch.
		nodatadefault.setVisibility(View.GONE);
		if (mlistAdapter != null) {
			if(mlistAdapter.datas != null){
				mListview.removeFooter();
				mlistAdapter.datas.clear();
				mlistAdapter.notifyDataSetChanged();
			}
		}
		super.initData();
	}

	// 处理单击事件
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public boolean dealClick(Listitem t, int position) {
	// sugfrom is parseJson's "istheme" value: 0 opens the event article screen, any other value
	// opens the theme screen and logs a click event with the logged-in user's details.
	if(t.sugfrom == 0){
		List list = mlistAdapter.datas;
		
		 Intent intent = new Intent();
		    intent.setClass(mContext, ArticleActivity.class);
		    intent.putExtra("item", t);
		    intent.putExtra("article_flag", "article");
		    // For an event row isad holds the "cat" field from parseJson.
		    intent.putExtra("mPartType", t.isad);
		    // Favourites lists use a fixed title instead of their internal type string.
		    if(mPartType.startsWith("FAV_TAG"))
		    intent.putExtra("title", "收藏");
		    else
		    intent.putExtra("title", mPartType);
		    startActivity(intent);
		    ((Activity)mContext).overridePendingTransition(R.anim.init_in, R.anim.init_out);
		}else{
			   Intent intent = new Intent();
		        intent.setClass(mContext, ThemeActivity.class);
		        intent.putExtra("item", t);
		        // For a theme row list_type holds the "ispic" field.
		        intent.putExtra("ispic", t.list_type);
		        startActivity(intent);
		        ((Activity)mContext).overridePendingTransition(R.anim.init_in, R.anim.init_out);
		        
		        HashMap<String,String> map = new HashMap<String, String>();
	        	map.put("login_name", PerfHelper.getStringData("login_user_name_key"));
	        	map.put("uid", PerfHelper.getStringData("login_user_id_key"));
	        	map.put("part_name", t.title);
	        	map.put("phone", PerfHelper.getStringData("login_user_phone_key"));
	        	// Analytics event carrying the stored login name, id, phone and the theme title.
	        	MobclickAgent.onEvent(mContext, "new_theme_click",map);
		}
		return true;
	}

	@Override
	public void reFlush() {
		// Clears the paging cursor before the base class restarts loading from the first page.
		page_id = "";
		super.reFlush();
	}

	@SuppressLint("NewApi")
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public View getListItemview(View view, Listitem ts, int position) {
		Hold hold;
		if (ts.sugfrom == 1) {
			// Recycled rows are reused only when their Hold type matches the layout needed; a
			// theme row needs a view whose Hold was built with type "theme".
			if (view == null || !"theme".equals(((Hold) view.getTag()).type)) {
				view = LayoutInflater.from(mContext).inflate(com.milaria.veryevent.R.layout.listitem_singlertheme, null);
				hold = new Hold();
				// type must be set before findView, since findView picks the frame layout params
				// from it.
				hold.type = "theme";
				hold.findView(view);
				view.setTag(hold);
			} else {
				hold = (Hold) view.getTag();
			}
			hold.theme.setVisibility(View.VISIBLE);
			hold.not_theme.setVisibility(View.GONE);
			hold.theme_title.setText(ts.title);
			// For themes isad is the "number" field, shown as the count of events.
			hold.theme_des.setText(ts.isad + "场活动");
			hold.listitem_theme_des.setText(ts.title);
		}else{
			// Event rows use the layout whose Hold keeps the empty default type.
			if (view == null || !"".equals(((Hold) view.getTag()).type)) {
				view = LayoutInflater.from(mContext).inflate(R.layout.listitem_singlerlist, null);
				hold = new Hold();
				hold.findView(view);
				view.setTag(hold);
			} else {
				hold = (Hold) view.getTag();
	
			}
			hold.theme.setVisibility(View.GONE);
			hold.not_theme.setVisibility(View.VISIBLE);
			// share_image carries the event's "apptitle", which is shown here instead of title.
			hold.title.setText(ts.share_image);
			// u_date and other2 are Unix times in seconds from startdate and enddate; they are
			// read through BigDecimal and multiplied by 1000 to get milliseconds for the shared
			// Date fields d and ed.
			BigDecimal bd = new BigDecimal(ts.u_date + "");
			BigDecimal bd1 = new BigDecimal(ts.other2 + "");
			d.setTime(bd.longValue() * 1000);
			ed.setTime(bd1.longValue() * 1000);
			
			// ts.author holds the raw "price" field; the returned JSON object decides which price
			// texts are shown. A null object or a missing key throws and falls into the catch,
			// which blanks every price view.
			JSONObject jbs = MeetSingleListFragment.getPrice(ts.author);
			try {
				if(jbs.has("price")){
					hold.price.setText(jbs.getString("price_currency"));
					hold.price_number.setText(jbs.getString("price"));
					// A discount value is drawn with a strike-through line; without one the field
					// is emptied so a recycled row shows no old discount.
					if(jbs.has("discount")){
					hold.del.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					hold.del.setText(jbs.getString("discount"));
					}else{
					hold.del.setText("");
					}
					// price_type 1 shows 现场 and 2 shows 参展; a missing or zero type hides the
					// label.
					if(jbs.has("price_type") && jbs.getInt("price_type") != 0){
						String price_type = jbs.getString("price_type");
						if("1".equals(price_type))
							hold.listitem_price_type.setText("现场");
						else if("2".equals(price_type))
							hold.listitem_price_type.setText("参展");
						hold.listitem_price_type.setVisibility(View.VISIBLE);
					}else{
						hold.listitem_price_type.setVisibility(View.GONE);
					}
				}else{
					// Without a "price" key the "txt" value is shown in place of the number.
					hold.price.setText("");
					hold.price_number.setText(jbs.getString("txt"));
					hold.del.setText("");
					hold.listitem_price_type.setVisibility(View.GONE);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				hold.price.setText("");
				hold.price_number.setText("");
				hold.del.setText("");
				hold.listitem_price_type.setVisibility(View.GONE);
			}
			
			
			String bs1 = "";
			
			
			// Time of the start in "E HH:mm" form; a start exactly at midnight loses its "00:00"
			// and keeps only the weekday name.
			bs1 = sdf_1.format(d);
			if(bs1.endsWith("00:00")){
				bs1 = bs1.replace("00:00", "");
			}
			String bs_0 = sdf.format(d);
			String be_0 = sdf.format(ed);
			String city_name = "";
			hold.listitem_address.setText(ts.other);
			
			// A one-day event shows one date; otherwise the start and end dates are joined with 至,
			// both followed by the start time.
			if (bs_0.equals(be_0)) {
				hold.date.setText(bs_0 + " " + bs1 + "   " +city_name);

			} else {
				hold.date.setText(bs_0 + " 至 " + be_0 + "  " + bs1 + city_name);
			}
		}
		
		// Rows with an empty icon skip the image request and keep whatever the view already shows.
		if("".equals(ts.icon))
			return view;
		// Starts a load only when the view's tag differs from the wanted icon, so a recycled row
		// already showing that image is not fetched again.
		if(hold.img.getTag() == null || !hold.img.getTag().toString().equals(ts.icon)){
 			LeftAndRightActivity.imageLoader(hold.img, ts.icon );
		}
		return view;
	}

	@Override
	public void update() {
		super.update();
	}

	// 解析json数据
	@Override
	public Data parseJson(String data) throws Exception {
		Data ds = new Data();
		// A "code" of 0 means no results: a toast is shown and the Data is returned without its
		// list being set.
		JSONObject jsonobj = new JSONObject(data);
		if(jsonobj.has("code")){
			int code = jsonobj.getInt("code");
			if(code == 0){
				Utils.showToast("没有相关活动信息");
				return ds;
			}
		}
		JSONArray jsonay = jsonobj.getJSONArray("list");
		int count = jsonay.length();
		List<Listitem> tss = new ArrayList<Listitem>();
		
		for (int i = 0; i < count; i++) {
			Listitem t = new Listitem();
			JSONObject obj = jsonay.getJSONObject(i);
			// "istheme" selects which fields are read; every field is fetched with getString or
			// getInt, so a missing key throws and fails the whole page.
			t.sugfrom = obj.getInt("istheme");
			if(t.sugfrom == 1){
				t.nid = obj.getString("id");
				t.title = obj.getString("title");
				t.icon = obj.getString("img");
				t.u_date = obj.getString("startdate");
				t.other2 = obj.getString("enddate");
				t.isad = obj.getString("number");
				t.list_type = obj.getString("ispic");
			}else{
				t.nid = obj.getString("id");
				
				t.title = obj.getString("title");
					t.share_image = obj.getString("apptitle");
					// des keeps the whole event object as JSON text.
					t.des = obj.toString();
				t.other = obj.getString("city");
				t.icon = obj.getString("img");
				t.other3 = obj.getString("shareURL");
				// sa records the list type the item was loaded under.
				t.sa = mOldtype;
				
				t.isad = obj.getString("cat");
				// The price field is stored raw and decoded later by getPrice in getListItemview.
				t.author = obj.getString("price");
				t.list_type = obj.getString("price_currency");
				t.u_date = obj.getString("startdate");
				t.other2 = obj.getString("enddate");
				t.other1 = obj.getString("phone");

			}
			
			t.getMark();
			tss.add(t);
		}
		ds.list = tss;
		return ds;
	}

	/**
	 * find() succeeds on any digit anywhere, so "a1" returns true and only strings with no digit
	 * return false.
	 */
	public static boolean isNumber(String msg) {
		Pattern p = Pattern.compile("[0-9]+");
		Matcher m = p.matcher(msg);
		return m.find();
	}

	// 初始化listview

	@Override
	public void initListFragment(LayoutInflater inflater) {
		// 初始化图标的宽高
		int w = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 99 / 480;
		// Icon size scales from a 480-pixel reference width, e.g. a 720 wide phone gives
		// 720*99/480 = 148 by 720*88/480 = 132.
		int h = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 88 / 480;
		mIcon_Layout = new LinearLayout.LayoutParams(w, h);
		findView();
		addListener();
		// Favourites load right away; other lists load from onResume when the city check finds a
		// change.
		if(mPartType.startsWith("FAV_TAG")) initData();
	}

	LinearLayout.LayoutParams llp;
	FrameLayout.LayoutParams llp_rel;
	int h;
	/**
	 * View holder; type is "" for event rows and "theme" for theme rows, and getListItemview
	 * compares it to decide whether a recycled view fits.
	 */
	class Hold {
		TextView title, listitem_theme_des,listitem_address;
		TextView date;
		TextView price, price_number,del,listitem_price_type;
		ImageView img;
		String type = "";
		View not_theme,theme,price_tag;
		TextView theme_title,theme_des;

		public void findView(View vv) {
			title = (TextView) vv.findViewById(R.id.listitem_title);
			date = (TextView) vv.findViewById(R.id.listitem_date);
			price = (TextView) vv.findViewById(com.milaria.veryevent.R.id.listitem_price);
			img = (ImageView) vv.findViewById(R.id.listitem_icon);
			listitem_theme_des = (TextView) vv.findViewById(com.milaria.veryevent.R.id.listitem_theme_des);
			price_number = (TextView) vv.findViewById(com.milaria.veryevent.R.id.listitem_price_number);
			theme_title = (TextView) vv.findViewById(com.milaria.veryevent.R.id.theme_title);
			theme_des = (TextView) vv.findViewById(com.milaria.veryevent.R.id.theme_des);
			not_theme = vv.findViewById(com.milaria.veryevent.R.id.not_theme);
			theme = vv.findViewById(com.milaria.veryevent.R.id.theme);
			price_tag = vv.findViewById(com.milaria.veryevent.R.id.price_tag);
			listitem_address = (TextView) vv.findViewById(com.milaria.veryevent.R.id.listitem_address);
			// Theme layouts take the FrameLayout params and event layouts the LinearLayout params,
			// matching each layout's parent type.
			if(!"".equals(type)){
				theme.setLayoutParams(llp_rel);
				img.setLayoutParams(llp_rel);
			}else{
				theme.setLayoutParams(llp);
				img.setLayoutParams(llp);
			}
			del = (TextView) vv.findViewById(com.milaria.veryevent.R.id.listitem_price_del);
			listitem_price_type = (TextView) vv.findViewById(com.milaria.veryevent.R.id.listitem_price_type);
		}
	}
	/**
	 * Shared Date objects reset for each row in getListItemview instead of allocating new ones.
	 */
	Date d = new Date();
	Date ed = new Date();
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat sdf_1 = new SimpleDateFormat("E HH:mm");

	/**
	 * Paging cursor cleared by reFlush.
	 */
	public String page_id = "";

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 1000 from any request clears the list, shows the stored "location" text
		// in the title, and refreshes on a new thread.
		if (resultCode == 1000) {
			mLoading.setVisibility(View.VISIBLE);
			nodatadefault.setVisibility(View.GONE);
			if (mlistAdapter != null && mlistAdapter.datas != null) {
				mListview.removeFooter();
				mlistAdapter.datas.clear();
				mlistAdapter.notifyDataSetChanged();
			}
			// The loading view's context is the hosting activity, whose title spinner shows the
			// location.
			Activity v= (Activity) mLoading.getContext();
			if(v != null){
				final TextView title_content = (TextView) v.findViewById(com.milaria.veryevent.R.id.spinner_content);
				title_content.setText(PerfHelper.getStringData("location"));
				new Thread(){
					public void run() {
						reFlush();
					}
				}.start();
				
				
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPartType);
		// Listener registration is paired with onResume, so only resumed fragments receive
		// onchange.
		LeftAndRightActivity.changeTypeListenter.remove(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPartType);  
		LeftAndRightActivity.changeTypeListenter.add(this);
		Activity v = getActivity();
		// Only inside LeftAndRightActivity does tapping the title open the address picker for
		// request 10001.
		if(v != null && v instanceof  LeftAndRightActivity){
			TextView title_content = (TextView) v.findViewById(com.milaria.veryevent.R.id.spinner_content);
			title_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					arg0.setBackgroundResource(com.milaria.veryevent.R.drawable.address_up_1);
					Intent intent = new Intent();
					intent.setClass(mContext, AddressSectionActivity.class);
					startActivityForResult(intent, 10001);
					((Activity) mContext).overridePendingTransition(com.milaria.veryevent.R.anim.init_down, com.milaria.veryevent.R.anim.init_up);
				}
			});
		}
		// Reloads when the stored city differs from the one the shown data was fetched for;
		// favourites never reload here.
		if(!mPartType.startsWith("FAV_TAG") && !PerfHelper.getStringData("param_city_id").equals(city)){
			mLoading.setVisibility(View.VISIBLE);
			nodatadefault.setVisibility(View.GONE);
			initData();
		}
	}


	View headview;
	@Override
	public View getListHeadview(Listitem t) {
		return headview;
	}

	// 收藏列表从本地数据库读取，其余列表从网络获取
	@Override
	public Data getDataFromNet(String url, String oldtype, int page, int count, boolean isfirst, String parttype) throws Exception {
		Data data = null;
		// When this page is not the pager's current item, an empty Data is returned with
		// isNeedNoData set and no request is made.
		if (mpager != null && current_index != mpager.getCurrentItem()) {
			data = new Data();
			isNeedNoData = true;
			
		} else {
			if (!oldtype.startsWith("FAV_TAG")) {
				String back_url = "";
				String city = PerfHelper.getStringData("param_city_id");
				// Builds the path from type, page size and page; pages are zero-based here but
				// one-based on the server, e.g. "hot" with count 10 and page 0 gives
				// "hot/?offset=10&page=1". getDataFromDB repeats this chain and both must stay the
				// same for cache reads to find rows.
				if (mOldtype.startsWith("theme-")) {
					back_url = mOldtype + "/?offset=" + count + "&page=" + (page + 1);
				}else if(mOldtype.equals("geteventsbyvenue")){
					back_url = mOldtype + "/" + getArguments().getString("id") + "/?offset=" + count + "&page=" + (page + 1);
				}else if(mOldtype.equals("get_city_cat_event")){
					back_url = mOldtype + "/" + city + "/" + 94 + "/" + count + "/" + (page + 1);
				}else if(mOldtype.equals("hot")|| mOldtype.equals("free")){
					back_url = mOldtype + "/?" + "offset=" + count + "&page=" + (page + 1);
				}else if(mOldtype.equals("user_select")){
					back_url = mOldtype + "/?select_cats=7&" + "offset=" + count + "&page=" + (page + 1);
				}else if(mOldtype.equals("theme")){
					back_url = mOldtype + "/?" + "offset=" + count + "&page=" + (page + 1);
				}else{
					back_url = mOldtype + "/" + city + "/" + count + "/" + (page + 1);
				}
				
				// Records the city before the request, so onResume sees this city as loaded.
				this.city = city;
				String info = MySSLSocketFactory.getinfo_Get("http://api.events-app.example/api/" + back_url);
				
				// If the city preference changed while the request ran, the reply is dropped and
				// an empty Data is returned.
				if(!city.equals(PerfHelper.getStringData("param_city_id"))){
					data = new Data();
					isNeedNoData = true;
				}else{
					// Single quotes are swapped for ‘ before parsing and before the text is stored
					// in the cache.
					info = info.replaceAll("'", "‘");
					data = parseJson(info);
					if(data != null && data.list != null && data.list.size() > 0){
						// On a first load with results, earlier cached pages for this type and
						// city are deleted before the new page is stored under its path.
						if(isfirst)
							DBHelper.getDBHelper().delete("listinfo", "listtype=?", new String[]{mOldtype+city});
						DBHelper.getDBHelper().insert(back_url, info, mOldtype+city);
					}
				}
			} else {
				// 获取收藏列表

				String msql = "show_type='" + oldtype.replace("FAV_TAG", "") + "'";
				// Favourites are rows of listitem_date whose show_type is the type without the
				// "FAV_TAG" prefix, up to 100000 rows.
				ArrayList<Listitem> al = (ArrayList) DBHelper.getDBHelper().select("listitem_date", Listitem.class, msql, 0, 100000);
				data = new Data();
				if(al != null)
					data.list = al;
			}
		}
		
		return data;
	}

	// 获取标签
	public List<part> getParts(String pt) {
		List<part> ps = new ArrayList<part>();
		try {
			// Returns the part_list rows marked part_choise '1', up to 1000; on any error an empty
			// list is returned.
			ps = (List<part>) DBHelper.getDBHelper().select("part_list", part.class, "part_choise='1'", 0, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ps;
	}

	// 从本地缓存读取列表，收藏列表不在此处读取
	@Override
	public Data getDataFromDB(String oldtype, int page, int count, String parttype) throws Exception {
		Data data = null;
		// Favourites return null here because getDataFromNet reads them from the local table.
		if (!oldtype.startsWith("FAV_TAG")) {
			String back_url = "";
			String city = PerfHelper.getStringData("param_city_id");
			if (mOldtype.startsWith("theme-")) {
				back_url = mOldtype + "/?offset=" + count + "&page=" + (page + 1);
			}else if(mOldtype.equals("geteventsbyvenue")){
				back_url = mOldtype + "/" + getArguments().getString("id") + "/?offset=" + count + "&page=" + (page + 1);
			}else if(mOldtype.equals("get_city_cat_event")){
				back_url = mOldtype + "/" + city + "/" + 94 + "/" + count + "/" + (page + 1);
			}else if(mOldtype.equals("hot")|| mOldtype.equals("free")){
				back_url = mOldtype + "/?" + "offset=" + count + "&page=" + (page + 1);
			}else if(mOldtype.equals("user_select")){
				back_url = mOldtype + "/?select_cats=7&" + "offset=" + count + "&page=" + (page + 1);
			}else if(mOldtype.equals("theme")){
				back_url = mOldtype + "/?" + "offset=" + count + "&page=" + (page + 1);
			}else{
				back_url = mOldtype + "/" + city + "/" + count + "/" + (page + 1);
			}

			String info = DBHelper.getDBHelper().select("listinfo", "infos", "url=?", new String[] { back_url });
			// Parses only when a cached text exists and is not empty or "null"; otherwise null is
			// returned.
			if(info != null && !"".equals(info) && !"null".equals(info))
			data = parseJson(info);
		}

		return data;
	}

	/**
	 * Called through LeftAndRightActivity's listener list when the type changes: clears the rows,
	 * updates the title from "location", and refreshes on a new thread.
	 */
	@Override
	public void onchange(String type) {
		mLoading.setVisibility(View.VISIBLE);
		nodatadefault.setVisibility(View.GONE);
		if (mlistAdapter != null && mlistAdapter.datas != null) {
			mListview.removeFooter();
			mlistAdapter.datas.clear();
			mlistAdapter.notifyDataSetChanged();
		}
		Activity v= (Activity) mLoading.getContext();
		if(v != null){
			final TextView title_content = (TextView) v.findViewById(com.milaria.veryevent.R.id.spinner_content);
			title_content.setText(PerfHelper.getStringData("location"));
			nodatadefault.setVisibility(View.GONE);
			new Thread(){
				public void run() {
					reFlush();
				}
			}.start();
		}
	
	}
}
