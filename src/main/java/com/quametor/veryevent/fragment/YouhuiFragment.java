/*
 * Shows a paged list of events for one category id, loading each page as JSON over HTTP or from a
 * local database cache and drawing each row through the Hold view holder. getDataFromNet and
 * getDataFromDB build the same query key, and both pass the text to parseJson, which turns it into
 * Listitem objects and sets total_page. update then reads total_page to decide whether more pages
 * remain. onCreateView must run before rows are inflated, because Hold.findView sizes its images
 * from h1, w1, h2 and w2 computed there. A tapped row opens ArticleActivity with that item.
 */
package com.quametor.veryevent.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.quametor.loadimage.Utils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tendcloud.tenddata.TCAgent;
import com.utils.DBHelper;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YouhuiFragment extends LoadMoreListFragment<Listitem> {

	/**
	 * Used by the shared static sdf, so formatDate writes dates as year, month and day separated
	 * by the Chinese characters in the pattern.
	 */
	public static final String DATE_PATTERN ="yyyy年MM月dd日";
	public static String CAT_ID = "cat_id";
	public String city = "";
	int total_page = 0;
	public String cat_id = "";
	int h1,w1,h2, w2,current_index;
	int h;
	private static SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
	RelativeLayout.LayoutParams imgparams, imgparams1;
	View headview;
	AbsListView.LayoutParams lp_header_icon;
	public static YouhuiFragment newInstance(String type,String partType,int current_index,ViewPager mpager) {
		YouhuiFragment tf = new YouhuiFragment();
		tf.initType(type,partType);
		return tf;
	}
	
	/**
	 * 解析布局文件
	 */
	public void findView() {
		super.findView();
		mListview.setOnScrollListener(new PauseOnScrollListener(FrameActivity.getImageLoader(), true, true));
		
		 int sw = getResources().getDisplayMetrics().widthPixels;
		
		// The list divider scales with screen width: 1080 px gives 15 px and 720 px gives 10 px.
		int h= sw*15/1080;
		mListview.setDividerHeight(h);
		mListview.setBackgroundColor(Color.parseColor("#e5e5e1"));
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup vgroup,
			Bundle savedInstanceState) {
		// Set before super.onCreateView so the base class sees this layout id when it runs.
		layout_id = R.layout.list_discount;
		// Restores the category saved by onSaveInstanceState, so a recreated fragment keeps the
		// same query.
		if (null != savedInstanceState && savedInstanceState.containsKey(CAT_ID)) 
			cat_id = savedInstanceState.getString(CAT_ID);
		int sw = getResources().getDisplayMetrics().widthPixels;
		
		// Row image sizes are fractions of screen width. On a 1080 px screen the avatar is 378 by
		// 236 and the type badge is 123 by 117.
		h1= sw*70/320;
		w1=sw*112/320;
		h2 = sw*76/700;
		w2=sw*80/700;
		int h_header=sw*192/560;
		
		lp_header_icon = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		return super.onCreateView(inflater, vgroup,savedInstanceState);
	}

	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(CAT_ID, cat_id);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
	}

	public void initData() {
		// Clears the old rows and footer before starting a new load, so the first page is not
		// appended to stale data.
		nodatadefault.setVisibility(View.GONE);
		mLoading.setVisibility(View.VISIBLE);
		if(mlistAdapter != null && mlistAdapter.datas != null){
			mListview.removeFooter();
			mlistAdapter.datas.clear();
			mlistAdapter.notifyDataSetChanged();
		}
		super.initData();// 开启数据加载
	} 

	/**
	 * Returning true reports the click as handled after the detail screen is started with the item
	 * as the "item" extra.
	 */
	public boolean dealClick(Listitem item,int position) {
			Intent intent = new Intent();
			intent.setClass(mContext, ArticleActivity.class);
			intent.putExtra("item", item);
			startActivity(intent);
			((Activity) mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in,
					com.quametor.controll.R.anim.init_out);
			return true;
	}
	public static String formatDate(long l) {
		// The argument is epoch milliseconds; parseJson turns seconds into milliseconds before
		// this is called.
		return sdf.format(l);
	}

	@SuppressLint("NewApi")
	public View getListItemview(View view, Listitem item, int position) {
		Hold hold ;
		// A new row is inflated only when no recycled view is passed in; otherwise its Hold is
		// taken back from the view tag.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_selected, null);
			hold = new Hold();
			hold.findView(view);
			view.setTag(hold);
		} else {
			hold = (Hold) view.getTag();
		}
		hold.fillData(item);
		return view;
	}

	class Hold {
		TextView title, date, city, price,listitem_selected_sign;
		ImageView pic;
		ImageView type;
		TextView  youhui;

		public void findView(View v) {
			title = (TextView) v.findViewById(R.id.listitem_selected_title);
			date = (TextView) v.findViewById(R.id.listitem_selected_date);
			city = (TextView) v.findViewById(R.id.listitem_selected_city);
			price = (TextView) v.findViewById(R.id.listitem_selected_price);
		    type=(ImageView) v.findViewById(R.id.listitem_selected_type);
		    youhui=(TextView) v.findViewById(R.id.listitem_selected_youhui);
			pic = (ImageView) v.findViewById(R.id.listitem_selected_avatar);
			imgparams=(RelativeLayout.LayoutParams) pic.getLayoutParams();
			imgparams.width=w1;
			imgparams.height=h1;
			
			imgparams1=(RelativeLayout.LayoutParams) type.getLayoutParams();
			imgparams1.width=w2;
			imgparams1.height=h2;
			listitem_selected_sign = (TextView)v.findViewById(R.id.listitem_selected_sign);
			v.setLayoutParams(lp_header_icon);
		}

		public void fillData(Listitem item) {
			title.setText(item.title);
			// An empty icon string shows the default image instead of starting an image load.
			if (!"".equals(item.icon)) {
				FrameActivity.imageLoader(pic, item.icon);
			} else {
				pic.setImageResource(R.drawable.default_load_image);
			}
			if (!item.other3.equals("")) {
				Long l = Long.parseLong(item.other3);
				date.setText(formatDate(l));
			}
			
			// u_date holds the first price entry's "type": "7" and "8" each show their own badge
			// drawable, and any other value hides the badge.
			if(item.u_date.equals("7")){
				type.setVisibility(View.VISIBLE);
				type.setBackgroundResource(R.drawable.fan2);
			}else if(item.u_date.equals("8")){
				type.setVisibility(View.VISIBLE);
				type.setBackgroundResource(R.drawable.song2);
			}else{
				type.setVisibility(View.GONE);
			}
			city.setText(item.other);
			price.setText(item.other2);
			listitem_selected_sign.setText(item.other1);
			
			// Type "7" with a price_return shows the cash-back amount truncated to an int, so 5.9
			// shows as 5. Type "8" shows the remark after the "送" prefix.
			if (null!=item.share_image&&!"".equals(item.share_image)&&"7".equals(item.author)) {
				double d=Double.valueOf(item.share_image);
				youhui.setText("返现:"+(int)d);
				youhui.setVisibility(View.VISIBLE);
			}else if("8".equals(item.author)){
				youhui.setText("送"+item.list_type);
				youhui.setVisibility(View.VISIBLE);
			}else{
				youhui.setVisibility(View.GONE);
			}
		}
	}
	
	public void reFlush() {
		super.reFlush();
	}
	
	public void reflush() {

		// Takes the category from the stored "catid" preference before the list is reset.
		cat_id = PerfHelper.getStringData("catid");
		nodatadefault.setVisibility(View.GONE);
		mLoading.setVisibility(View.VISIBLE);
		if(mlistAdapter != null && mlistAdapter.datas != null){
			mListview.removeFooter();
			mlistAdapter.datas.clear();
			mlistAdapter.notifyDataSetChanged();
		}

	// reFlush runs on a new thread once the category is set and the list is reset.
	new Thread() {
			@Override
			public void run() {
				reFlush();
			}
		}.start();
	}
	
	public void reload(String catid, String catname) {
		cat_id = catid;
		reflush();
	}
	public void onPause() {
		super.onPause();
		// Ends the analytics page started in onResume under the same simple class name, so the two
		// calls stay paired.
		TCAgent.onPageEnd(getActivity(), this.getClass().getSimpleName());
	}

	public void onResume() {
		super.onResume();
		TCAgent.onPageStart(getActivity(), this.getClass().getSimpleName());
	}
	
	public Data parseJson(String json, boolean isNet) throws Exception{
		Data data = new Data();
		JSONObject jsonobj = new JSONObject(json);
		// A code of 0 shows a toast and returns a Data whose list was never assigned.
		if (jsonobj.has("code")) {
			int code = jsonobj.getInt("code");
			if (code == 0) {
				Utils.showToast("没有相关活动信息");
				return data;
            }
		}
		
		// An empty "list" array also shows the toast. total_page then keeps its earlier value,
		// since it is set only when rows exist.
		if(!(jsonobj.getJSONArray("list").toString().equals("[]"))){
			total_page = jsonobj.getInt("total_page");
			JSONArray jsonay = jsonobj.getJSONArray("list");
			int count = jsonay.length();
			List<Listitem> parts = new ArrayList<Listitem>();

			for (int i = 0; i < count; i++) {
					Listitem p = new Listitem();
					JSONObject obj = jsonay.getJSONObject(i);
					p.nid = obj.getString("id");
					p.other = obj.getString("city");
					// begin_time is in seconds, and appending "000" makes it milliseconds as text,
					// so 1 becomes "1000".
					p.other3 = obj.getInt("begin_time")+"000";
					p.icon = obj.getString("img");
					p.title = obj.getString("title");
					JSONObject js = obj.getJSONObject("price");
					p.other1 = js.getString("price_currency_sign");
					
			        // Only the first entry of price.list supplies the row's type, money, cash-back
			        // and remark.
			        JSONObject jl = js.getJSONArray("list").getJSONObject(0);
			        p.u_date = jl.getString("type");
				    if(!"".equals((jl.getString("money")))){
							// The "#" pattern drops decimals by rounding, so 12.6 becomes "13". An
							// empty money string leaves other2 unset.
							p.other2 = df.format(jl.getDouble("money"));
					}
			        // If price_return or remark is missing, the exception is caught and logged.
			        // Fields assigned before the failure keep their values and the row is still
			        // added.
			        try {
			        	if(jl.has("type")){
			        		p.author = jl.getString("type");
			        		p.share_image = jl.getString("price_return");
			        		p.list_type = jl.getString("remark");}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The raw JSON of the whole entry is kept on the item.
					p.des = obj.toString();
					p.getMark();
					parts.add(p);
			}
			data.list = parts;
		}else{
			Utils.showToast("没有相关活动信息");
		}
		return data;
	}
	public void initListFragment(LayoutInflater inflater) {
		// With a stored width of 480 px the icon layout is 99 by 88. The views are found and
		// listeners attached before initData starts loading.
		int w = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 99 / 480;
		int h = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 88 / 480;
		mIcon_Layout = new LinearLayout.LayoutParams(w, h);
		
		findView();
		addListener();
		initData();
	}
	
	public void update() {
		initfooter();
		mLoading.setVisibility(View.GONE);
		nodatadefault.setVisibility(View.GONE);

		if (mData != null) {
			onupdate(mData);
			isloading = false;
			if (mlistAdapter == null) {
				// The first loaded page creates the adapter; later pages are appended to it
				// through addDatas.
				mlistAdapter = new BaseFragment.ListAdapter(mData.list,mPartType,listener);
				mListview.setAdapter(mlistAdapter);

				//无数据时用footerview提示
				if(total_page == 0 && mData.list.size() < mFooter_limit ||
						total_page != 0 && mPage >= total_page){
					mHandler.sendEmptyMessage(1002);
				} else {
					mHandler.sendEmptyMessage(1006);
				}
			} else {
				mlistAdapter.addDatas(mData.list);
				if(total_page == 0 && mData.list.size() < mFooter_limit ||
						total_page != 0 && mPage >= total_page){
					mHandler.sendEmptyMessage(1002);
				} else {
					mHandler.sendEmptyMessage(1006);
				}
			}
		}
	}
	
	@Override
	public View getListHeadview(Listitem item) {
		return headview;
	}
	

	
	public static final DecimalFormat df = new DecimalFormat("#");
	@Override
	public Data getDataFromNet(String url, String oldtype, int page,int listlimit, boolean isfirst,String parttype) throws Exception {
		if (cat_id.equals("")) {
			cat_id = PerfHelper.getStringData("catid");
		}
		// Builds the query tail from the category, page size and the next page number, mPage + 1.
		String type = cat_id + "&datelt=1&rec=1"+ "&offset=" +listlimit+ "&page=" + (mPage + 1);
		String json = null;
		json = MySSLSocketFactory.getinfo_Get("http://hdjapp.example/app/getlistinfo/?cat=" + type);
		// Apostrophes are swapped for a typographic quote before the text is parsed or stored.
		json = json.replaceAll("'", "‘");
		Data data = parseJson(json, true);
		
		// Only a non-empty result is cached. On the first load, earlier rows tagged "youhui" are
		// deleted first, so the cache holds one sequence of pages.
		if(data != null && data.list != null && data.list.size()>0){
			if(isfirst)
				DBHelper.getDBHelper().delete("listinfo", "listtype=?", new String[]{"youhui"});		
			// The cache key is the query with page appended as text. For category "5", limit 20,
			// mPage 0 and page 1, the key is "5&datelt=1&rec=1&offset=20&page=11".
			DBHelper.getDBHelper().insert(type+page, json, "youhui");
		}
		
		return data;
	}
	public Data getDataFromDB(String oldtype, int page,int listlimit,String parttype) throws Exception {
		if (cat_id.equals("")) {
			cat_id = PerfHelper.getStringData("catid");
		}
		// Builds the same string as getDataFromNet, so the cache key looked up below matches the
		// one stored there.
		String type = cat_id + "&datelt=1&rec=1"
                + "&offset=" + listlimit
                + "&page=" + (mPage + 1);
		String json = DBHelper.getDBHelper().select("listinfo", "infos", "url=?", new String[]{type+page});
		// A null, empty or "null" cache entry makes this return null rather than parsing it.
		if(json != null && !"".equals(json) && !"null".equals(json)){
			return parseJson(json, true);
		}
		
		return null;
	}
	
	
	
	
}
