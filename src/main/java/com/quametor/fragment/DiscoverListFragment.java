/*
 * Shows a paged list of nearby events for the city id kept in preferences, or the locally saved
 * favourites when the type starts with FAV_TAG, on top of the load-more list base class.
 * getDataFromNet fetches a city page over HTTP and hands the raw JSON to DBHelper, while
 * getDataFromDB reads the listinfo row whose url equals the same page query; both build Listitem
 * objects through parseJson. getListItemview binds each row through the Hold view holder, and
 * getListHeadview builds one pinned header showing the current position. A city change arrives
 * through onActivityResult or onchange, which clear the adapter and call reFlush on a new thread.
 * The fragment receives onchange only between onResume, which registers it, and onPause, which
 * unregisters it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milaria.veryevent.R;
import com.quametor.app.ShareApplication;
import com.quametor.basefragment.LoadMoreListFragment;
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

/**
 * @ 活动发现的fragment
 * */
public class DiscoverListFragment extends LoadMoreListFragment<Listitem>
						  					  implements LeftAndRightActivity.OnChangeTypeListener{
	/**
	 * View holder stored on each row with setTag, so a recycled row skips the findViewById
	 * lookups.
	 */
	class Hold {
		TextView title;
		ImageView img;
		TextView theme_title, theme_des;// 专题显示文字
		TextView price;// 显示报名费用
		TextView price_number;// 费用的数字部分
		View not_theme, price_tag;// 专题副标签
		TextView del;
		TextView date;
		TextView listitem_price_type;

		/**
		 * Gives the icon the shared llp size, so the fragment's findView must already have run; it
		 * also clears the list divider on every new row.
		 */
		public void findView(View view) {
			title = (TextView) view.findViewById(com.quametor.controll.R.id.listitem_title);
			date = (TextView) view.findViewById(com.quametor.controll.R.id.listitem_date);
			price = (TextView) view.findViewById(R.id.listitem_price);
			img = (ImageView) view.findViewById(com.quametor.controll.R.id.listitem_icon);
			price_number = (TextView) view
					.findViewById(R.id.listitem_price_number);
			img.setLayoutParams(llp);
			theme_title = (TextView) view.findViewById(R.id.theme_title);
			theme_des = (TextView) view.findViewById(R.id.theme_des);
			not_theme = view.findViewById(R.id.not_theme);
			price_tag = view.findViewById(R.id.price_tag);
			del = (TextView) view.findViewById(R.id.listitem_price_del);
			listitem_price_type = (TextView) view
					.findViewById(R.id.listitem_price_type);
			mListview.setDivider(null);
		}
	}

	// 城市信息
	public String city = "";
	/**
	 * Bundle key under which city is saved in onSaveInstanceState and restored in onCreateView.
	 */
	public static String CITY_KEY = "city_key";
	LinearLayout.LayoutParams llp;
	View headview;
	int h;// 图的高度
	/**
	 * Shared Date objects that getListItemview overwrites for every row with the start and end
	 * time, instead of allocating new ones.
	 */
	Date d = new Date();
	Date ed = new Date();
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat sdf_1 = new SimpleDateFormat("E HH:mm");
	SimpleDateFormat sdf_2 = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Emptied by reFlush before each full refresh.
	 */
	public String page_id = "";//隐藏条目id

	/**
	 * Stores the pager and this fragment's page index so getDataFromNet can skip loading while
	 * another page is showing.
	 */
	public static DiscoverListFragment newInstance(String type, String partType,
			int current_index,ViewPager mpager) {
		DiscoverListFragment tf = new DiscoverListFragment();
		tf.initType(type, partType);
		tf.setIndex(mpager, current_index);
		return tf;
	}
	ViewPager mpager;
	int current_index;
	public void setIndex(ViewPager mpager, int currnet_index){
		this.mpager = mpager;
		this.current_index = currnet_index;
	}

	/**
	 * 初始化控件
	 * **/
	@Override
	public void findView() {
		super.findView();
		// Icon size keeps a 4:3 ratio scaled from a 480 px base: a 1080 px wide screen gives
		// 1080*160/480 = 360 by 1080*120/480 = 270.
		int w = (mContext.getResources().getDisplayMetrics().widthPixels * 160) / 480;
		h = (mContext.getResources().getDisplayMetrics().widthPixels * 120) / 480;
		llp = new LinearLayout.LayoutParams(w, h);
		mListview.setPullRefreshEnable(false);
		if (mOldtype.startsWith("FAV_TAG")) {
			mListview.setBackgroundColor(Color.parseColor("#eef0ee"));
		}

		// Pauses image loading while the list is scrolled or flung (both flags true).
		mListview.setOnScrollListener(new PauseOnScrollListener(LeftAndRightActivity.getImageLoader(), true, true));

		mListview.setDividerHeight(0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup vgroup,
			Bundle savedInstanceState) {
		// Restores the city before the base class builds the view.
		if(savedInstanceState != null && savedInstanceState.containsKey(CITY_KEY)){
			city = savedInstanceState.getString(CITY_KEY);
		}
		// Assigned before delegating to super.onCreateView, which runs with whatever layout_id
		// holds at that moment.
		layout_id = (R.layout.list_disconver_loadmoresinglerlist);
		View view = super.onCreateView(inflater, vgroup, savedInstanceState);
		return view;
	}
	
	@Override
	public void onSaveInstanceState( Bundle outState) {
		outState.putString(CITY_KEY, city);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void initData() {
		// Hides the no-data placeholder before the base class starts loading.
		nodatadefault.setVisibility(View.GONE);// 关掉无信息的时候
		super.initData();
	}

	@Override
	public boolean dealClick(Listitem item, int position) {
		// The header placeholder (ishead "true") is ignored; every call returns true.
		if (item != null && !"true".equals(item.ishead)) // 点击本地详情页(注:广告由父fragment控制)
		{
			// sugfrom comes from istheme in parseJson: 0 opens the article page, any other value
			// opens the theme page.
			if (item.sugfrom == 0) {// 跳到详情页面
				 Intent intent = new Intent();
				 intent.setClass(mContext, ArticleActivity.class);
				 intent.putExtra("item", item);
				 intent.putExtra("article_flag", "article");
				 intent.putExtra("mPartType", item.isad);
				 if (mPartType.startsWith("FAV_TAG")) {
				 intent.putExtra("title", "收藏");
				 } else {
				 intent.putExtra("title", mPartType);
				 }
				 startActivity(intent);
				 ((Activity) mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in,
				 com.quametor.controll.R.anim.init_out);
			} else {// 专题
				 Intent intent = new Intent();
				 intent.setClass(mContext, ThemeActivity.class);
				 intent.putExtra("item", item);
				 intent.putExtra("ispic", item.list_type);
				 startActivity(intent);
				 ((Activity) mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in,
				 com.quametor.controll.R.anim.init_out);
			}
		}
		return true;
	}
	@Override
	public void reFlush() {
		// Cleared before the base refresh so the next load starts over.
		page_id = "";//再刷新一次
		super.reFlush();
	}
	@SuppressLint("NewApi")
	@Override
	public View getListItemview(View view, Listitem item, int position) {
		// This local h hides the image-height field of the same name.
		Hold h = null;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_discover, null);
			h = new Hold();
			h.findView(view);
			view.setTag(h);
		} else {
			h = (Hold) view.getTag();
		}

		h.not_theme.setVisibility(View.VISIBLE);// 专题的副标签显示
		// parseJson puts the event's apptitle into share_image, so that is the text shown as
		// title.
		h.title.setText(item.share_image);
		// Start and end come as second counts and are multiplied to milliseconds, e.g. "1700"
		// becomes 1,700,000 ms; a non-numeric value makes BigDecimal throw NumberFormatException
		// out of this method.
		BigDecimal bd = new BigDecimal(item.u_date + "");// 活动开始时间
		BigDecimal bd1 = new BigDecimal(item.other2 + "");// 活动结束时间
		d.setTime(bd.longValue() * 1000);
		ed.setTime(bd1.longValue() * 1000);

		//价格显示
		JSONObject params = MeetSingleListFragment.getPrice(item.author);
		// Any JSON error is only printed, so the row may keep text from the item it was last bound
		// to.
		try {
			if(params.has("price")){
				h.price.setText(params.getString("price_currency"));
				h.price_number.setText(params.getString("price"));
				// Cleared first so a recycled row drops an old discount when this item has none.
				h.del.setText("");
				if(params.has("discount")){
					// setFlags replaces the paint's flags with strike-through alone.
					h.del.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					h.del.setText(params.getString("discount"));			
				}
				
				// price_type 1 or 2 selects one of two fixed labels; any other non-zero value
				// shows the label with its previous text, and 0 or a missing key hides it.
				if(params.has("price_type") && params.getInt("price_type") != 0){
					String  type = params.getString("price_type");	
					if("1".equals(type)){
						h.listitem_price_type.setText("现场");
					}else if("2".equals(type)){
						h.listitem_price_type.setText("参展");
					}		
					h.listitem_price_type.setVisibility(View.VISIBLE);
				}else{
					h.listitem_price_type.setVisibility(View.GONE);
				}
				
			}else{
				// Without a price key the number field shows the txt value; a missing txt throws
				// and is caught below.
				h.price.setText("");
				h.price_number.setText(params.getString("txt"));
				h.del.setText("");
				h.listitem_price_type.setVisibility(View.GONE);
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The date view shows ishead, which parseJson fills with the organiser text from des, line
		// breaks removed.
		h.date.setText(item.ishead);
		if (!"".equals(item.icon)) {

			// Skips reloading when the image view's tag already equals this URL; an empty icon
			// leaves whatever image the row had.
			if (h.img.getTag() == null 
					|| !h.img.getTag().toString().equals(item.icon)) {
				// 更换的图片URL不一致
				LeftAndRightActivity.imageLoader(h.img, item.icon);
			}
		}
		
		return view;
	}

	@Override
	public void update() {
		super.update();
	}

	@Override
	public Data parseJson(String json) throws Exception {
		Data data = new Data();
		JSONObject jsonobj = new JSONObject(json);
		if(jsonobj.has("code"))
		{
			int code = jsonobj.getInt("code");
			if(code == 0)
			{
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

			// istheme 1 reads theme fields; any other value reads the event fields.
			p.sugfrom = obj.getInt("istheme");
			if (p.sugfrom == 1) {// 专题
				p.nid = obj.getString("id");// id
				p.title = obj.getString("title");// 标题
				p.icon = obj.getString("img");// 图标地址
				p.u_date = obj.getString("startdate");// 数据时间
				p.other2 = obj.getString("enddate");// 报名截止时间//暂时没用
				p.isad = obj.getString("number"); // 专题在这里放置的是主题
				p.list_type = obj.getString("ispic");// 存储是图片还是文字解析的json
			} else {// 活动类型
				p.nid = obj.getString("id");// id
				p.title = obj.getString("title");// 标题
				p.share_image = obj.getString("apptitle");// 分享参数放置的是title,  list中显示也用分享的
				// The whole item JSON is kept so a favourite can be stored and reopened later.
				p.des = obj.toString();// 收藏时存储的是整个json//详情的des
				p.ishead = obj.getString("des").replace("\r\n", "");// 存放主办方ishead字段将被弃用
				p.other = obj.getString("city");// 暂时没用
				p.icon = obj.getString("img");// 图标地址
				p.other3 = obj.getString("shareURL");// 分享url
				p.sa = mOldtype;
				p.isad = obj.getString("cat");// 标题分类
				p.author = obj.getString("price");// 费用
				p.list_type = obj.getString("price_currency");
				p.u_date = obj.getString("startdate");// 数据时间
				p.other2 = obj.getString("enddate");// 报名截止时间//暂时没用
				p.other1 = obj.getString("phone");// 主办方电话(一般有此信息)
			}
			p.getMark();
			parts.add(p);
		}
		data.list = parts;
		return data;
	}

	/**
	 * find() succeeds when any run of digits appears anywhere: "ab1" gives true, "" gives false.
	 */
	public static boolean isNumber(String line) {
		Pattern p = Pattern.compile("[0-9]+");
		Matcher m = p.matcher(line);
		return m.find();
	}

	@Override
	public void initListFragment(LayoutInflater inflater) {
		// Sized from the stored phone width: at 480 px this gives 99 by 88. The view setup,
		// listeners and data loading then run in that order.
		int w = (PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 99) / 480;
		int h = (PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 88) / 480;
		mIcon_Layout = new LinearLayout.LayoutParams(w, h);
		findView();
		addListener();
		initData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1000 is handled; the request code is not checked.
		if (resultCode == 1000) {
			if (mLoading != null) {
				mLoading.setVisibility(View.VISIBLE);// 直接显示加载
				nodatadefault.setVisibility(View.GONE);
				if (mlistAdapter != null && mlistAdapter.datas != null) {
					mListview.removeFooter();// 去掉底部
					mlistAdapter.datas.clear();
					mlistAdapter.notifyDataSetChanged();
				}
				Activity activity = (Activity) mLoading.getContext();
				if (activity != null) {
					// Clearing and refreshing happen only once the header has been built.
					if (headview != null) {
						TextView tv = (TextView) headview
								.findViewById(R.id.disconver_poistion_text);
						if (tv != null)
						tv.setText("当前位置："
								+ PerfHelper.getStringData("location"));
						TextView tv1 = (TextView) mMain_layout
								.findViewById(R.id.disconver_poistion_text1);
						if(tv1!=null){
							tv1.setText("当前位置："
									+ PerfHelper.getStringData("location"));
						}

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("login_name",PerfHelper.getStringData("login_user_name_key"));
						map.put("uid", PerfHelper.getStringData("login_user_id_key"));
						map.put("part_name",PerfHelper.getStringData("position_address_key"));
						map.put("phone", PerfHelper.getStringData("login_user_phone_key"));
						// Sends an analytics event with the user and chosen position.
						MobclickAgent.onEvent(mContext, "new_discovery_position", map);
						// reFlush runs on a new thread, off the main thread.
						new Thread(){
							@Override
							public void run() {
								reFlush();
							};
						}.start();
					}
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistering here pairs with the add in onResume, so a paused fragment gets no onchange
		// calls.
		MobclickAgent.onPageEnd(mPartType);
		LeftAndRightActivity.changeTypeListenter.remove(DiscoverListFragment.this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPartType);
		LeftAndRightActivity.changeTypeListenter.add(DiscoverListFragment.this);
		Activity activity = this.getActivity();
		if (activity != null){
			if(activity instanceof LeftAndRightActivity){
				// Tapping the title spinner opens the address picker with request code 10001,
				// whose result comes back to onActivityResult.
				TextView title_content = (TextView) activity.findViewById(R.id.spinner_content);
				title_content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						arg0.setBackgroundResource(R.drawable.address_up_1);
						Intent intent = new Intent();
						intent.setClass(mContext, AddressSectionActivity.class);
						startActivityForResult(intent, 10001);
						((Activity) mContext).overridePendingTransition(
								R.anim.init_down, R.anim.init_up);
					}
				});
			}
		}

		if (this.mPartType.startsWith("FAV_TAG")) {
		}
	}
	@Override
	public View getListHeadview(Listitem item) {
			// Built once and cached in headview, so later calls return the same view.
			if (headview == null) {
				mListview.scrollHeader = mMain_layout.findViewById(R.id.head_context);//PinnedHeaderListView 代码中使用
				headview = LayoutInflater.from(mContext).inflate(
					R.layout.listheader_disconver, null);
				View title = headview
						.findViewById(R.id.discover_head_content);
				LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) title.getLayoutParams();
				
				//在折叠处新增了头部头部高度
				llp.height = mListview.scrollHeader.getBottom()+ShareApplication.dip2px(10);
				// 底部栏折叠问题: PinnedHeaderListView 使用 mHeaderOffset
				mListview.mHeaderOffset = -llp.height;
								
				title.setLayoutParams(llp);
				mListview.paddingHeader = headview;
				mListview.clickHeader = mMain_layout.findViewById(R.id.title_content_header);
				mListview.ensurePinnedHeaderLayout(headview);
				
				TextView tv = (TextView) headview
						.findViewById(R.id.disconver_poistion_text);
				// The header reads position_address_key, while onActivityResult later writes the
				// location value.
				tv.setText("当前位置：" + PerfHelper.getStringData("position_address_key"));
				
				TextView tv1 = (TextView) mMain_layout
						.findViewById(R.id.disconver_poistion_text1);
				tv1.setText("当前位置：" + PerfHelper.getStringData("position_address_key"));
			
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("login_name", PerfHelper.getStringData("login_user_name_key"));
				map.put("uid", PerfHelper.getStringData("login_user_id_key"));
				map.put("part_name",PerfHelper.getStringData("position_address_key"));
				map.put("phone", PerfHelper.getStringData("login_user_phone_key"));
				MobclickAgent.onEvent(mContext, "new_discovery_position", map);
			}
		return headview;
	}
	/**
	 * 获取资料,从网络上获取数据
	 */
	@Override
	public Data getDataFromNet(String url, String type, int page, int count,boolean isfirst,String parttype)
			throws Exception {
		Data parts = null;
		// When another pager page is current, returns an empty Data and sets isNeedNoData so this
		// load changes nothing.
		if(mpager != null && current_index != mpager.getCurrentItem()){
			isNeedNoData = true;//本次刷新不做任何改变
			parts = new Data();
		}else{
			if (type.startsWith("FAV_TAG")) {
				// Favourites come from the local table: rows with show_type '0', at most 100000.
				ArrayList<Listitem> al = DBHelper.getDBHelper().select("listitemfa",
					Listitem.class, "show_type='0'", 0, 100000);
				parts = new Data();
				if (al != null) {
					parts.list = al;
				}
			} else {
				String id = PerfHelper.getStringData("param_city_id");
				// The page query uses mPage, not the page argument: city "12" on mPage 0 gives
				// "12&offset=30&page=1".
				String url_2 = id + "&offset=" + 30 + "&page=" + (mPage + 1);
				city = id;
				url = "http://api.events.example/api/near/?city="
						+ url_2;
				String json = MySSLSocketFactory.getinfo_Get(url);
				// If the city preference changed during the request, the response is dropped and
				// an empty Data returned.
				if(!id.equals(PerfHelper.getStringData("param_city_id"))){
					parts = new Data();
					return parts;
				}
				// Single quotes are swapped for a typographic quote before the JSON is parsed and
				// stored.
				json = json.replaceAll("'", "‘");// 数据库保存中遇到单引号就会错误,所以采取一下方式进行处理
				parts = parseJson(json);
				// Only non-empty results are stored; on the first load the old rows for this type
				// and city are deleted first.
				if (parts != null && parts.list != null && parts.list.size() > 0) {
					if (isfirst) {// 刷新时先清空元素
						DBHelper.getDBHelper().delete("listinfo",
								"listtype=?", new String[] { mOldtype + id });
					}
					DBHelper.getDBHelper().insert(url_2, json, mOldtype + id);
				}// 保存json，将例表加入到对应数据库中
				// A header placeholder is attached even to an empty result, so the header still
				// shows.
				Listitem headitem = new Listitem();
				headitem.ishead = "true";
				parts.obj = headitem;
				parts.headtype = 0;
			}
		}
		return parts;
	}
	/**
	 * Returns the part_list rows with part_choise '1', at most 1000; on an exception the empty
	 * list created first is returned.
	 */
	public List<part> getParts(String parttype) {
		List<part> parts = new ArrayList<part>();
		try {// RETURN YES =='1'
			parts = DBHelper.getDBHelper().select("part_list", part.class, "part_choise='1'", 0, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parts;
	}

	@Override
	public Data getDataFromDB(String type, int page, int count,String parttype) throws Exception {
		Data data = null;
		if(type.startsWith("FAV_TAG")){
			//收藏的不需要从数据库也奥对应数据
		}else{
			String id = PerfHelper.getStringData("param_city_id");
			String url_2 = id + "&offset=" + 30 + "&page=" + (mPage + 1);
			String json = DBHelper.getDBHelper().select("listinfo", "infos",
					"url=?", new String[] { url_2 });
			if (json != null && !"".equals(json) && !"null".equals(json)) {
				data = parseJson(json);
				Listitem headitem = new Listitem();
				headitem.ishead = "true";
				data.obj = headitem;
				data.headtype = 0;
			}
		}
		return data;
	}

	@Override
	public void onchange(String position) {
		//改变页面相关局部变量
		mLoading.setVisibility(View.VISIBLE);// 直接显示加载
		nodatadefault.setVisibility(View.GONE);
		if (mlistAdapter != null && mlistAdapter.datas != null) {
			mListview.removeFooter();// 去掉底部
			mlistAdapter.datas.clear();
			mlistAdapter.notifyDataSetChanged();
		}
		Activity activity = (Activity) mLoading.getContext();
		if (activity != null) {
			TextView title_content = (TextView) activity.findViewById(R.id.spinner_content);
			title_content.setText(PerfHelper.getStringData("location"));
			nodatadefault.setVisibility(View.GONE);
			// Refreshes on a new thread, as in onActivityResult.
			new Thread(){
				@Override
				public void run() {
					reFlush();
				};
			}.start();
		}
	}

}
