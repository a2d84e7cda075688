/*
 * Shows a paged list of events and themed collections, fetched as JSON from the event API or, when
 * the type starts with "FAV_TAG", read from the local favourites table. getDataFromNet builds a
 * request path from mOldtype, the city preference, count and page, caches the raw JSON in the
 * "listinfo" table, and parseJson turns it into Listitem rows. getDataFromDB rebuilds the same
 * path to read that cache back. getListItemview draws either a theme row or an event row, and
 * dealClick opens the matching screen. The fragment registers as a type-change listener only while
 * resumed, and it reloads whenever the city preference differs from the city it last fetched.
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
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class SinglerListFragment extends LoadMoreListFragment<Listitem> implements
		LeftAndRightActivity.OnChangeTypeListener{
	/**
	 * Image and theme-block size for event rows (a LinearLayout parent); set in findView before
	 * any row is built.
	 */
	LinearLayout.LayoutParams llp;
	/**
	 * City id used by the last network fetch; onResume compares it with the preference to decide
	 * whether to reload, and it survives recreation through the saved state.
	 */
	public String city = "";
	/**
	 * Pager and page index, checked in getDataFromNet so that only the page the pager is currently
	 * showing hits the network.
	 */
	ViewPager mpager;
	int current_index;
	public static String CITY_KEY="city_key";
	/**
	 * Sets the type and the pager position before the fragment is attached, so both are ready by
	 * the first load.
	 */
	public static SinglerListFragment newInstance(String type, String partType, int current_index, ViewPager mpager) {
		final SinglerListFragment tf = new SinglerListFragment();
		tf.initType(type, partType);
		tf.setIndex(mpager,current_index);
		return tf;
	}
	public void setIndex(ViewPager mpager,int currnet_index){
		this.mpager=mpager;
		this.current_index=currnet_index;
	}
	View headview;
	FrameLayout.LayoutParams llp_rel;
	
	int h;

	@Override
	public void findView() {
		super.findView();
		// Multiplying by 480/480 leaves w equal to the full screen width; h keeps a 320:200 ratio,
		// e.g. a 720 px wide screen gives 720x450.
		final int w = mContext.getResources().getDisplayMetrics().widthPixels * 480
				/ 480;
		h=mContext.getResources().getDisplayMetrics().widthPixels*200/320;
		llp = new LinearLayout.LayoutParams(w, h);
		llp_rel=new FrameLayout.LayoutParams(w, h);
		if (mOldtype.startsWith("FAV_TAG")) {
			mListview.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		// Image loads pause while the list scrolls or flings (the two true flags), so fast
		// scrolling does not start downloads for rows that scroll past.
		mListview.setOnScrollListener(new PauseOnScrollListener(LeftAndRightActivity.getImageLoader(), true, true));
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup vgroup,
			Bundle savedInstanceState) {
		// Restoring the city stops onResume from refetching after recreation unless the preference
		// really changed.
		if(savedInstanceState!=null&&savedInstanceState.containsKey(CITY_KEY)){
			city=savedInstanceState.getString(CITY_KEY);
		}
		return super.onCreateView(inflater, vgroup, savedInstanceState);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(CITY_KEY, city);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void initData() {
		// Empties the adapter and footer before the base load, so rows from a previous city or
		// type never show under new data.
		nodatadefault.setVisibility(View.GONE);
		if (mlistAdapter != null && mlistAdapter.datas != null) {
			mListview.removeFooter();
			mlistAdapter.datas.clear();
			mlistAdapter.notifyDataSetChanged();
		}
		super.initData();
	}

	@Override
	public boolean dealClick(Listitem item, int position) {
		// sugfrom comes from the JSON "istheme" field: 0 marks an event, which opens
		// ArticleActivity; any other value opens ThemeActivity.
		if(item.sugfrom==0){
			List<Listitem> newd = mlistAdapter.datas;
			Intent intent = new Intent();
			intent.putExtra("item", (Listitem) item);
			intent.putExtra("article_flag", "article");
			// For events isad holds the "cat" value, so it travels under the mPartType key.
			intent.putExtra("mPartType", item.isad);
			if (mPartType.startsWith("FAV_TAG"))
				intent.putExtra("title", "收藏");
			else
			intent.putExtra("title", mPartType);
			intent.setClass(mContext, ArticleActivity.class);
			startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.init_in, R.anim.init_out);

		} else {
			// 专题
			Intent intent = new Intent();
			intent.putExtra("item", (Listitem) item);
			intent.putExtra("ispic", item.list_type);
			intent.setClass(mContext, ThemeActivity.class);
			startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.init_in, R.anim.init_out);
			//统计友盟专题
			Map<String, String> map=new HashMap<String, String>();
			map.put("login_name", PerfHelper.getStringData("login_user_name_key"));
			map.put("uid", PerfHelper.getStringData("login_user_id_key"));
			map.put("part_name", item.title);
			map.put("phone", PerfHelper.getStringData("login_user_phone_key"));
			MobclickAgent.onEvent(mContext, "new_theme_click", map);
		}
		// Returning true marks the click as handled for both branches.
		return true;
	}
	@Override
	public void reFlush() {
		// Clears page_id before the base class refreshes.
		page_id="";
		super.reFlush();
	}
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public View getListItemview(View view, Listitem item, int position) {
		Hold hold;
		// Rows are recycled by layout: Hold.type is "theme" for theme rows and "" for event rows,
		// and a recycled view of the other kind is re-inflated instead of reused.
		if(item.sugfrom==1){
			if (view == null || !"theme".equals(((Hold) view.getTag()).type)){
				view=LayoutInflater.from(mContext).inflate(com.milaria.veryevent.R.layout.listitem_singlertheme, null);
				hold=new Hold();
				hold.type="theme";
				hold.findView(view);
				view.setTag(hold);
			}else{
				hold=(Hold) view.getTag();
			}
			hold.theme.setVisibility(View.VISIBLE);
			hold.not_theme.setVisibility(View.GONE);
			hold.theme_title.setText(item.title);
			// For themes isad holds the "number" field, so a value of 12 reads "12场活动".
			hold.theme_des.setText(item.isad+"场活动");
			hold.listitem_theme_des.setText(item.title);
		}else{
		if (view == null || !"".equals(((Hold) view.getTag()).type)) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_singlerlist, null);
				hold = new Hold();
				hold.findView(view);
				view.setTag(hold);
			} else
				hold = (Hold) view.getTag();
		hold.theme.setVisibility(View.GONE);
		hold.not_theme.setVisibility(View.VISIBLE);
		// The bold title shows share_image, which parseJson fills from "apptitle".
		hold.title.setText(item.share_image);
		// 时间
		BigDecimal bd = new BigDecimal(item.u_date + "");
		BigDecimal ebd = new BigDecimal(item.other2 + "");
		// d and ed are shared fields, overwritten for every row before they are formatted.
		d.setTime(bd.longValue() * 1000);
		ed.setTime(ebd.longValue() * 1000);
		// 价格
		JSONObject price_obj = MeetSingleListFragment.getPrice(item.author);
		try {
			if (price_obj.has("price")) {
			
					hold.price.setText(price_obj.getString("price_currency"));
					hold.price_number.setText(price_obj.getString("price"));
				
				// A discount is shown with strike-through; without one the text is cleared so a
				// recycled row doesn't keep an old value.
				if(price_obj.has("discount"))
			{	hold.del.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				hold.del.setText(price_obj.getString("discount"));
			} else {
				hold.del.setText("");
			}
				// A nonzero price_type shows the label, with "1" and "2" mapped to their texts;
				// zero or a missing type hides it.
				if(price_obj.has("price_type")&&price_obj.getInt("price_type")!=0){
					String price_type=price_obj.getString("price_type");
					if("1".equals(price_type)){
						hold.listitem_price_type.setText("现场");
					}else if("2".equals(price_type)){
						hold.listitem_price_type.setText("参展");
					}
					hold.listitem_price_type.setVisibility(View.VISIBLE);
				}else{
					hold.listitem_price_type.setVisibility(View.GONE);
				}
			} else {
				// Without a "price" key the "txt" value fills the number field and the currency
				// and discount fields are blanked.
				hold.price.setText("");
				hold.price_number.setText(price_obj.getString("txt"));
				hold.del.setText("");
				hold.listitem_price_type.setVisibility(View.GONE);
			}
		} catch (Exception e1) {
			// JSON errors are only logged, so the row keeps whatever price fields were already
			// set.
			e1.printStackTrace();
		}
		// 信息
		String stime = sdf_1.format(d);
		if (stime.endsWith("00:00"))
			stime = stime.replace("00:00", "");
		String st = sdf.format(d);
		String et = sdf.format(ed);
		String cn = "";
		hold.listitem_address.setText(item.other);
		// Start and end on the same calendar day give one date; otherwise a range such as
		// "2015-05-01 至 2015-05-03" is followed by the start weekday and time.
		if (st.equals(et)) {
			hold.date.setText(sdf.format(d) + " " + stime + "   " + cn);
		} else {
			hold.date.setText(st + " 至 " + et + "  " + stime + cn);
		}
		}
		// The load is skipped when the image tag already equals the icon URL, which avoids
		// reloading a recycled row showing the same item; an empty icon clears the drawable and
		// tag so a later item with the same view reloads properly.
		if (!"".equals(item.icon)) {
			if (hold.img.getTag() == null
					|| !hold.img.getTag().toString().equals(item.icon))
				LeftAndRightActivity.imageLoader(hold.img, item.icon);
		} else {
			hold.img.setImageDrawable(null);
			hold.img.setTag(null);
		}
		return view;
	}

	/**
	 * Holds the child views of one row so that recycled rows skip findViewById.
	 */
	class Hold {
		TextView title;
		TextView date;
		TextView price;
		TextView price_number;
		TextView del;
		ImageView img;
		View not_theme;
		TextView theme_des;
		TextView theme_title;
		TextView listitem_theme_des;
		View price_tag;
		View theme;
		TextView listitem_price_type;
		TextView listitem_address;
		/**
		 * Must be set before findView, because findView picks the layout-params type from it.
		 */
		String type="";
		public void findView(View view) {
			title = (TextView) view.findViewById(R.id.listitem_title);
			date = (TextView) view.findViewById(R.id.listitem_date);
			price = (TextView) view.findViewById(com.milaria.veryevent.R.id.listitem_price);
			img = (ImageView) view.findViewById(R.id.listitem_icon);
			listitem_theme_des=(TextView) view.findViewById(com.milaria.veryevent.R.id.listitem_theme_des);
			price_number=(TextView) view.findViewById(com.milaria.veryevent.R.id.listitem_price_number);
			theme_title=(TextView) view.findViewById(com.milaria.veryevent.R.id.theme_title);
			theme_des=(TextView) view.findViewById(com.milaria.veryevent.R.id.theme_des);
			not_theme=(View) view.findViewById(com.milaria.veryevent.R.id.not_theme);
			theme=(View) view.findViewById(com.milaria.veryevent.R.id.theme);
			price_tag=(View) view.findViewById(com.milaria.veryevent.R.id.price_tag);
			listitem_address=(TextView) view.findViewById(com.milaria.veryevent.R.id.listitem_address);
			// Theme rows get the FrameLayout params and event rows the LinearLayout params, both
			// sized w by h.
			if(!"".equals(type)){
				theme.setLayoutParams(llp_rel);
				img.setLayoutParams(llp_rel);
			}else{
				theme.setLayoutParams(llp);
				img.setLayoutParams(llp);}
			del = (TextView) view.findViewById(com.milaria.veryevent.R.id.listitem_price_del);
			listitem_price_type=(TextView) view.findViewById(com.milaria.veryevent.R.id.listitem_price_type);
		}
	}

	/**
	 * Day format for date comparison and display; sdf_1 gives a weekday plus a 24-hour time in the
	 * default locale.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat sdf_1 = new SimpleDateFormat("E HH:mm");
	Date d = new Date();
	Date ed = new Date();

	@Override
	public void update() {
		super.update();
	}

	@Override
	public Data parseJson(String str) throws Exception {
		Data parts = new Data();
		JSONObject jsonobj = new JSONObject(str);
		// A "code" of 0 shows a toast and returns a Data whose list is never set; any other code
		// falls through to read "list".
		if(jsonobj.has("code")){
		int code=jsonobj.getInt("code");
		if(code==0){
			Utils.showToast("没有相关活动信息");
			return parts;
		}
		}
		JSONArray jsonay = jsonobj.getJSONArray("list");
		int length = jsonay.length();
		List<Listitem> list = new ArrayList<Listitem>();
		for (int i = 0; i < length; i++) {
			Listitem p = new Listitem();
			JSONObject obj = jsonay.getJSONObject(i);
			// Theme objects fill only a few fields, while event objects reuse generic Listitem
			// fields (other = city, other3 = share URL, author = price, list_type = currency,
			// other1 = phone).
			p.sugfrom=(obj.getInt("istheme"));
			if(p.sugfrom==1){
				p.nid=(obj.getString("id"));
				p.title=(obj.getString("title"));
				p.icon=(obj.getString("img"));
				p.u_date=(obj.getString("startdate"));
				p.other2=(obj.getString("enddate"));
				p.isad=(obj.getString("number"));
				p.list_type=obj.getString("ispic");
			}else{
				p.nid = obj.getString("id");
				p.title = obj.getString("title");
				p.share_image = obj.getString("apptitle");
				// des keeps the whole event object as JSON text.
				p.des = obj.toString();
				p.other = obj.getString("city");
				p.icon = obj.getString("img");
				p.other3=obj.getString("shareURL");
				p.sa=mOldtype;
				p.isad = obj.getString("cat");
				p.author = obj.getString("price");
				p.list_type=obj.getString("price_currency");
				p.u_date = obj.getString("startdate");
				p.other2 = obj.getString("enddate");
				p.other1=obj.getString("phone");
			}
			p.getMark();
			list.add(p);
		}
		parts.list = list;
		return parts;
	}
	/**
	 * find() succeeds if any digit appears anywhere, so "a1" gives true and "" gives false.
	 */
	public static boolean isNumber(String numb){
       Pattern p = Pattern.compile("[0-9]+");
       Matcher m = p.matcher(numb);
       return m.find();
    }
	@Override
	public void initListFragment(LayoutInflater inflater) {
		// Icon size scales from a stored phone width against a 480 base: 480 gives 99x88 and 960
		// gives 198x176.
		int w = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 99 / 480;
		int h = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 88 / 480;
		mIcon_Layout = new LinearLayout.LayoutParams(w, h);
		findView();
		addListener();
		// Favourites load at once; other types wait for onResume, which loads when the city has
		// changed.
		if (mPartType.startsWith("FAV_TAG")) {
			initData();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 1000 clears the list, updates the title from the "location" preference
		// and refreshes on a new thread, the same steps as onchange.
		if (resultCode == 1000) {
			mLoading.setVisibility(View.VISIBLE);
			nodatadefault.setVisibility(View.GONE);
			if (mlistAdapter != null && mlistAdapter.datas != null) {
				mListview.removeFooter();
				mlistAdapter.datas.clear();
				mlistAdapter.notifyDataSetChanged();
			}
			Activity v= (Activity)mLoading.getContext();
			if(v!=null){
			TextView title_content=(TextView) v.findViewById(com.milaria.veryevent.R.id.spinner_content);
			title_content.setText(PerfHelper.getStringData("location"));
			new Thread(){
				public void run() {
					reFlush();
				};
			}.start();
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// The listener is removed here and added in onResume, so only resumed fragments receive
		// onchange.
		MobclickAgent.onPageEnd(mPartType); 
		LeftAndRightActivity.changeTypeListenter.remove(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPartType); //统计页面
		LeftAndRightActivity.changeTypeListenter.add(this);
		Activity activity=getActivity();
		// Clicking the title label switches its background and opens AddressSectionActivity with
		// request code 10001.
		if(activity!=null && activity instanceof LeftAndRightActivity){
		TextView title_content=(TextView) activity.findViewById(com.milaria.veryevent.R.id.spinner_content);
		title_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				arg0.setBackgroundResource(com.milaria.veryevent.R.drawable.address_up_1);
				Intent intent = new Intent();
				intent.setClass(mContext, AddressSectionActivity.class);
				startActivityForResult(intent, 10001);
				((Activity) mContext).overridePendingTransition(com.milaria.veryevent.R.anim.init_down, com.milaria.veryevent.R.anim.init_up);
			}
		});}
		if (!mPartType.startsWith("FAV_TAG")) {
			// city starts as "", so the first resume of a non-favourites list always loads unless
			// the preference is also empty.
			if (!PerfHelper.getStringData("param_city_id").equals(city)) {
				mLoading.setVisibility(View.VISIBLE);
				nodatadefault.setVisibility(View.GONE);
				initData();
			}

		}
	}

	@Override
	public View getListHeadview(Listitem item) {
		return headview;
	}
	public String page_id="";
	@Override
	public Data getDataFromNet(String url, String oldtype, int page,
			int count, boolean isfirst, String parttype) throws Exception {
		String city;
		String type_id;
		String data;
		// A page that is not current sets isNeedNoData and returns an empty Data without a
		// request.
		if(mpager!=null&&current_index!=mpager.getCurrentItem()){
			isNeedNoData=true;
			return new Data();
		}
		if (!oldtype.startsWith("FAV_TAG")) {
			 city = PerfHelper.getStringData("param_city_id");
			// count is passed as the offset and page is zero-based, so page+1 is sent; for a plain
			// type "abc", city "12", count 10, page 0 the path is "abc/12/10/1". The literal 94
			// and select_cats=7 are sent as they stand.
			if (mOldtype.startsWith("theme-")) {
				type_id = mOldtype + "/?offset=" + count + "&page=" + (page + 1);
			} else if (mOldtype.equals("geteventsbyvenue")) {
				type_id = mOldtype + "/" + getArguments().getString("id")
						+ "/?offset=" + count + "&page=" + (page + 1);
			} else if (mOldtype.equals("get_city_cat_event")) {
				type_id = mOldtype + "/" + city + "/" + 94 + "/" + count + "/"
						+ (page + 1);
			} else if (mOldtype.equals("hot") || mOldtype.equals("free")) {
				type_id = mOldtype + "/?" + "offset=" + count + "&page="
						+ (page + 1);
			} else if (mOldtype.equals("user_select")) {
				type_id = mOldtype + "/?select_cats=7&" + "offset=" + count+ "&page=" + (page + 1);
			} else if (mOldtype.equals("theme")) {
				type_id = mOldtype + "/?" + "offset=" + count + "&page=" + (page+1);
			}else {
				type_id = mOldtype + "/" + city + "/" + count + "/" + (page + 1);
			}
				// The city is recorded before the request so onResume treats it as loaded.
				this.city=city;

				url = "http://api.eventhub.example/api/" + type_id;

				data = MySSLSocketFactory.getinfo_Get(url);
				String new_city=PerfHelper.getStringData("param_city_id");
				// If the city preference changed while the request ran, the response is dropped
				// and an empty Data is returned.
				if(!city.equals(new_city)){
					isNeedNoData = true;
					return new Data();
				}
				// Single quotes are swapped for ‘ before parsing and caching, so the stored text
				// and the parsed items match.
				data = data.replaceAll("'", "‘");
			Data list =parseJson(data);
			 if (list != null&&list.list!=null&&list.list.size() > 0) {
				// The first page deletes this type and city's cached rows before inserting, so the
				// cache holds only the current run; the insert is keyed by type_id, the same key
				// getDataFromDB reads.
				if(isfirst){
					DBHelper.getDBHelper().delete("listinfo", "listtype=?",
						new String[]{mOldtype + city});
				}
				DBHelper.getDBHelper().insert(
						type_id,
						data,
						mOldtype + city);
			}
			 return list;
		}
		else {
			ArrayList<Listitem> persons;
				// Favourites come from "listitemfa" rows with show_type '0', capped at 100000.
				persons = (ArrayList<Listitem>) DBHelper.getDBHelper().select("listitemfa",
						Listitem.class, "show_type='0'", 0, 100000);
			if (persons != null) {
				Data data1 = new Data();
				data1.list = persons;
				return data1;
			}
		}
		return new Data();
	}

	/**
	 * Returns parts with part_choise '1', up to 1000; when the select throws, the empty list is
	 * returned.
	 */
	public List<part> getParts(String parttype) {
		List<part> list = new ArrayList<part>();
		try {
			list = (List<part>) DBHelper.getDBHelper().select("part_list",
					part.class, "part_choise='1'", 0, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public Data getDataFromDB(String oldtype, int page, int count, String parttype) throws Exception {
		if (!oldtype.startsWith("FAV_TAG")) {
			String type_id="";
			String city = PerfHelper.getStringData("param_city_id");
			if (mOldtype.startsWith("theme-")) {
				type_id = mOldtype + "/?offset=" + count + "&page=" + (page + 1);
			} else if (mOldtype.equals("geteventsbyvenue")) {
				type_id = mOldtype + "/" + getArguments().getString("id")
						+ "/?offset=" + count + "&page=" + (page + 1);
			} else if (mOldtype.equals("get_city_cat_event")) {
				type_id =mOldtype+"/"+city+"/"+94+"/"+count+"/"+(page+1);
			} else if (mOldtype.equals("hot") || mOldtype.equals("free")) {
				type_id = mOldtype + "/?" + "offset=" + count + "&page=" + (page+1);
			} else if (mOldtype.equals("user_select")) {
				type_id = mOldtype + "/?select_cats=7&" + "offset=" + count+ "&page=" + (page + 1);
			} else if (mOldtype.equals("theme")) {
				type_id = mOldtype + "/?" + "offset=" + count + "&page=" + (page+1);
			}else {
				type_id = mOldtype + "/" + city + "/" + count + "/" + (page+1);
			}
			Data list = null;
			String data = DBHelper.getDBHelper().select("listinfo", "infos", "url=?",
					new String[]{type_id});
			if (data != null && !"".equals(data) && !"null".equals(data))
				list = parseJson(data);
			return list;
		}
		return null;
	}
	@Override
	public void onchange(String type) {
		mLoading.setVisibility(View.VISIBLE);
		nodatadefault.setVisibility(View.GONE);
		if (mlistAdapter != null && mlistAdapter.datas != null) {
			mListview.removeFooter();
			mlistAdapter.datas.clear();
			mlistAdapter.notifyDataSetChanged();
		}
		Activity v= (Activity)mLoading.getContext();
		if(v!=null){
		TextView title_content=(TextView) v.findViewById(com.milaria.veryevent.R.id.spinner_content);
		title_content.setText(PerfHelper.getStringData("location"));
		nodatadefault.setVisibility(View.GONE);
		new Thread(){
			public void run() {
				reFlush();
			};
		}.start();
		}
	}
}
