/*
 * Shows a paged list of category items whose show_type is "0" to "5", loaded from the network or
 * from a local cache table, and opens a different screen for each type when a row is clicked.
 * getDataFromNet and getDataFromDB build the same query key from cat_id, pagecount and mPage and
 * both pass the JSON to parseJson, which fills Listitem fields according to the type. The network
 * path also stores the raw JSON under that key plus num, which is the key getDataFromDB looks up.
 * getListItemview keeps one Hold per row view, and its fillData shows one of three row layouts
 * depending on the type. cat_id is shared state: reload overwrites it, and reflush clears the
 * visible list and then refreshes on a background thread.
 */
package com.quametor.veryevent.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaria.veryevent.FrameActivity;
import com.milaria.veryevent.GanhuoArticleActivity;
import com.milaria.veryevent.ImagePagerActivity;
import com.milaria.veryevent.R;
import com.milaria.veryevent.ShowNewsWebInfo;
import com.quametor.basefragment.LoadMoreListFragment;
import com.quametor.entity.Data;
import com.quametor.entity.Listitem;
import com.quametor.loadimage.Utils;
import com.quametor.play.VideoPlayerActivity;
import com.quametor.veryevent.DateUtil;
import com.quametor.veryevent.DateUtils;
import com.quametor.view.LoadingView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.utils.DBHelper;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GanhuoFragment extends LoadMoreListFragment<Listitem>{
	/**
	 * Bundle key under which city is saved in onSaveInstanceState and read back in onCreateView.
	 */
	public static String CITY_KEY = "city_key";
	int rowHeight;
	public String city="";
	public String page_id = "";
	int current_index;
	/**
	 * An empty value makes the first fetch fall back to the "catid" preference; reload overwrites
	 * it.
	 */
	public String cat_id = "";
	int headIconHeight;
	int headIconWidth;
	LinearLayout.LayoutParams imgparmas;
	AbsListView.LayoutParams lp_header_icon;
	/**
	 * Scratch field that each Hold.findView overwrites with its own child image's params, so its
	 * value is only meaningful inside that call.
	 */
	FrameLayout.LayoutParams img;
	View headview;
	/**
	 * Set in onCreateView. On a 1080 px wide screen childWidth is 1080 and childHeight is
	 * 1080*300/640 = 506 after integer division.
	 */
	int childHeight,childWidth;
	/**
	 * Only type and ct reach initType; current_index and mpager are not stored.
	 */
	public static GanhuoFragment newInstance(String type, String ct, int current_index, ViewPager mpager){
        GanhuoFragment tf = new GanhuoFragment();
        tf.initType(type, ct);
        return tf;
    }

	/**
	 * Set in onCreateView and read by Hold.findView; the local variable of the same name in
	 * findView shadows it.
	 */
	int screenWidth;
	@Override
	public void findView() {
		super.findView();
		mListview.setOnScrollListener(new PauseOnScrollListener(FrameActivity.getImageLoader(), true, true));
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Scales a 15 px divider from a 1080 px reference width, e.g. 1080 gives 15 and 720 gives
		// 10.
		int dividerHeight=screenWidth*15/1080;
		mListview.setDividerHeight(dividerHeight);
		mListview.setBackgroundColor(Color.parseColor("#e5e5e1"));
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup vgroup, Bundle savedInstanceState) {
		layout_id = R.layout.list_discount;
		if (savedInstanceState != null && savedInstanceState.containsKey(CITY_KEY)) {
			city = savedInstanceState.getString(CITY_KEY);
		}
		// These sizes must be computed before any row is built, because Hold.findView reads
		// screenWidth, childWidth and childHeight.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		int bannerHeight=screenWidth*192/560;
		headIconHeight=screenWidth*86/320;
		headIconWidth=screenWidth*86/86;
		// Keeps a 640:300 aspect ratio, e.g. a 640 px screen gives 300.
		childHeight=screenWidth*300/640;
		childWidth=screenWidth*640/640;
		lp_header_icon = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		imgparmas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		imgparmas.setMargins(5, 0, 5, 0);
		return super.onCreateView(inflater,vgroup,savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(CITY_KEY, city);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onLoadMore() {
		super.onLoadMore();
	}
	
	@Override
	public void initData() {
		// Hides the empty placeholder, shows the spinner and empties the adapter and footer before
		// the base load starts, so rows from an earlier category do not stay on screen.
		nodatadefault.setVisibility(View.GONE);
		mLoading.setVisibility(View.VISIBLE);
		if(mlistAdapter!=null && mlistAdapter.datas!=null){
			mListview.removeFooter();
			mlistAdapter.datas.clear();
			mlistAdapter.notifyDataSetChanged();
		}
		super.initData();
	}

	/**
	 * Dispatches on show_type. Types 1, 2 and 3 start an activity carrying the item, 0 and 5 act
	 * through the row's LoadingView, and 4 opens the image pager; any other type does nothing. The
	 * method returns true in every case, and show_type must be non-null.
	 */
	public boolean dealClick(final Listitem item,int position,View view) {
		if(item.show_type.equals("2")){		//显示两行数据文字
			Intent intent=new Intent();
			intent.setClass(mContext, GanhuoArticleActivity.class);
			intent.putExtra("item", item);
			startActivity(intent);
			((Activity)mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in,com.quametor.controll.R.anim.init_out);
		}else if(item.show_type.equals("0")){ 	//打开PDF
			// view must be the row built by getListItemview so this lookup finds the loader. A
			// click is ignored while it is loading; otherwise startActiviey runs if isExists
			// accepts share_image, else startLoad starts with that url.
			LoadingView home_spot_loadingview = (LoadingView) view.findViewById(R.id.home_spot_loadingview);
			 if (!home_spot_loadingview.isloading){
			 	if(home_spot_loadingview.isExists(item.share_image))home_spot_loadingview.startActiviey();
			 	else home_spot_loadingview.startLoad(item.share_image);
			 }
		}else if(item.show_type.equals("1")){  //视频播放
			Intent intent=new Intent();
			intent.setClass(mContext, VideoPlayerActivity.class);
			intent.putExtra("path", item.share_image);
			intent.putExtra("item", item);
			startActivity(intent);
			((Activity) mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in, com.quametor.controll.R.anim.init_out);
		}else if(item.show_type.equals("3")){ //加载网页
			Intent intent=new Intent();
			intent.setClass(mContext, ShowNewsWebInfo.class);
			intent.putExtra("url", item.share_image);
			intent.putExtra("item", item);
			startActivity(intent);
			((Activity)mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in,com.quametor.controll.R.anim.init_out);
		}else if(item.show_type.equals("4")){
			// icon is built by parseJson with a trailing comma, and split drops trailing empty
			// strings, so "a,b," yields two urls; the pager opens at index 0.
			String[] urls=item.icon.split(",");
			imageBrower(0, urls);
		}else if(item.show_type.equals("5")){
			LoadingView home_spot_loadingview = (LoadingView) view.findViewById(R.id.home_spot_loadingview);
			if (!home_spot_loadingview.isloading){
			 	if(home_spot_loadingview.isExists(item.share_image))home_spot_loadingview.startActiviey();
			 	else home_spot_loadingview.startLoad(item.share_image);
			 }
		}
		return true;
	}
	
	/**
	 * Launches through mContext and, unlike the other click paths, sets no transition animation.
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}
	
	/**
	 * Row view holder: findView runs once per inflated row to look up and size its children, and
	 * fillData runs on every bind.
	 */
	class Hold{
		TextView title1,title2,title3;
		TextView des;
		TextView time1,time2,time3;
		TextView biaoti;
		ImageView pic;
		LoadingView home_spot_loadingview;
		ImageView child;
		ImageView zhangshu,tupian;
		RelativeLayout part1,part2,part3;
		TextView zhangshu1;
		String[] urls;
		public void findView(View view){
			title1=(TextView) view.findViewById(R.id.listitem_ganhuo_title);
			title2=(TextView) view.findViewById(R.id.listitem_ganhuo_title2);
			title3=(TextView) view.findViewById(R.id.listitem_ganhuo_title3);
			des=(TextView) view.findViewById(R.id.listitem_ganhuo_des);
			time1=(TextView) view.findViewById(R.id.listitem_ganhuo_time);
			time2=(TextView) view.findViewById(R.id.listitem_ganhuo_time2);
			time3=(TextView) view.findViewById(R.id.listitem_ganhuo_time3);
			biaoti=(TextView) view.findViewById(R.id.listitem_ganhuo_biaoti);
			zhangshu1=(TextView) view.findViewById(R.id.zhangshu1);
			zhangshu=(ImageView) view.findViewById(R.id.zhangshu);
			tupian=(ImageView) view.findViewById(R.id.tupian);
			part1=(RelativeLayout) view.findViewById(R.id.listitem_ganhuo_part1);
			part2=(RelativeLayout) view.findViewById(R.id.listitem_ganhuo_part2);
			part3=(RelativeLayout) view.findViewById(R.id.listitem_ganhuo_part3);
			pic=(ImageView) view.findViewById(R.id.listitem_ganhuo_pic);
			child = (ImageView)view.findViewById(R.id.child_part);
			home_spot_loadingview = (LoadingView) view.findViewById(R.id.home_spot_loadingview);
			// Sizes the child image to childWidth by childHeight.
			img =(FrameLayout.LayoutParams) child.getLayoutParams();
			img.width=childWidth;
			img.height=childHeight;
			child.setLayoutParams(img);
			FrameLayout.LayoutParams zhang=(FrameLayout.LayoutParams) zhangshu.getLayoutParams();
			// Badge sizes use an 850 px reference: on a 1080 px screen zhangshu becomes 152 by 88
			// and tupian 50 by 50.
			zhang.width=screenWidth*120/850;
			zhang.height=screenWidth*70/850;
			zhangshu.setLayoutParams(zhang);
			FrameLayout.LayoutParams tu=(FrameLayout.LayoutParams) tupian.getLayoutParams();
			tu.width=screenWidth*40/850;
			tu.height=screenWidth*40/850;
			tupian.setLayoutParams(tu);
			nodatadefault = mMain_layout.findViewById(R.id.nodatadefault);
			// The row is inflated with a null parent and so has no list params; this gives it full
			// width and wrap-content height.
			view.setLayoutParams(lp_header_icon);
		}
		public void fillData(Listitem item){
			DateUtil.dateDiff(DateUtils.getCurrentDate(), item.u_date);
			// The holder is recycled, so all three parts and the loader are hidden first and each
			// branch shows only its own part. A type outside "0" to "5" leaves the row blank.
			home_spot_loadingview.setVisibility(View.GONE);
			part1.setVisibility(View.GONE);
			part2.setVisibility(View.GONE);
			part3.setVisibility(View.GONE);
			if(item.show_type.equals("0")){  //pdf
				part1.setVisibility(View.VISIBLE);
				String  titl =item.title.replace("会议报告：","#会议报告#");
				title1.setText(titl);
				pic.setImageResource(R.drawable.pdf);
				home_spot_loadingview.setBackgroundResource(R.drawable.pdf);
				time1.setText(item.other);
				home_spot_loadingview.setVisibility(View.VISIBLE);
				// The second tag value is the title up to the first full-width colon, or the whole
				// title if it has none.
				home_spot_loadingview.setTag(item.share_image,item.title.split("：")[0]);
			}else if(item.show_type.equals("1")){  //video
				part1.setVisibility(View.VISIBLE);
				String  titl =item.title.replace("会议报告：","#会议报告#");
				title1.setText(titl);
				pic.setImageResource(R.drawable.video);
				time1.setText(item.other);
			}else if(item.show_type.equals("2")){	//两行文字
				String  titl =item.title.replace("会议报告：","");
				// Type 2 removes the report prefix and prepends a fixed tag instead; other1 is
				// rendered as HTML.
				biaoti.setText("#精彩言论#"+titl);
				part2.setVisibility(View.VISIBLE);
				CharSequence styledText=Html.fromHtml(item.other1);
				title2.setText(styledText);
				des.setText(item.author);
				time2.setVisibility(View.GONE);
			}else if(item.show_type.equals("3")){  //html5
				part1.setVisibility(View.VISIBLE);
				String  titl =item.title.replace("会议报告：","#会议报告#");
				title1.setText(titl);
				pic.setImageResource(R.drawable.web);
				time1.setText(item.other);
			}else if(item.show_type.equals("4")){  //多图
				part3.setVisibility(View.VISIBLE);
				title3.setText(item.title);
				// When dateDiff returns "三天", only the part of u_date before its first space is
				// shown; otherwise the dateDiff text is shown.
				if(DateUtil.dateDiff(DateUtils.getCurrentDate(), item.u_date).equals("三天")){
					String s1[]=item.u_date.split(" ");
					time3.setText(s1[0]);
				}else{	
					time3.setText(DateUtil.dateDiff(DateUtils.getCurrentDate(), item.u_date));
				}
				urls=item.icon.split(",");
				// With fewer than two urls the count badge is hidden and no image is loaded.
				// Otherwise the first url loads into child and the count is shown, e.g. "a,b,c,"
				// shows 3.
				if(urls.length<2){
					zhangshu1.setText("");
					zhangshu.setVisibility(View.GONE);
					tupian.setVisibility(View.GONE);
				}else{
					FrameActivity.imageLoader(child, urls[0]);
					zhangshu.setVisibility(View.VISIBLE);
					tupian.setVisibility(View.VISIBLE);
					zhangshu1.setText(String.valueOf(urls.length));
				}
			}else if(item.show_type.equals("5")){
				part1.setVisibility(View.VISIBLE);
				String  titl =item.title.replace("会议报告：","#会议报告#");
				title1.setText(titl);
				time1.setText(item.other);
				home_spot_loadingview.setVisibility(View.VISIBLE);
				home_spot_loadingview.setTag(item.share_image,item.title.split("：")[0]);
				pic.setImageResource(R.drawable.ppt);
				home_spot_loadingview.setBackgroundResource(R.drawable.ppt);	
			}
		}
	}

	@Override
	@SuppressLint("NewApi")
	public View getListItemview(View view, Listitem item, int position) {
		// Reuses the Hold stored in the tag of a recycled view, so findView's lookups and sizing
		// run only once per inflated row.
		Hold hold;
		if (view == null) {
			 view = LayoutInflater.from(mContext).inflate(R.layout.listitem_ganhuo, null);
			 hold = new Hold();
			 hold.findView(view);
			 view.setTag(hold);
		} else {
			hold = (Hold) view.getTag();
		}
		hold.fillData(item);
		return view;
	}

	@Override
	public Data getDataFromDB(String citytype, int num, int pagecount,
			String parttype) throws Exception {
		if (cat_id.equals("")) {
			cat_id = PerfHelper.getStringData("catid");
		}
		// Same key as getDataFromNet: cat_id "7", pagecount 10 and mPage 0 give
		// "7&offset=10&page=1", and appending num 5 makes "7&offset=10&page=15", the key used by
		// insert.
		String	type = cat_id + "&offset=" + pagecount + "&page=" + (mPage + 1);
		String json = DBHelper.getDBHelper().select("listinfo", "infos","url=?", new String[] { type + num});
		// A null, empty or literal "null" value counts as a cache miss, and null is returned.
		if (json != null && !"".equals(json) && !"null".equals(json)) {
			Data data = parseJson(json, true);
			
			return data;
		}
		return null;
	}


	@Override
	public void reFlush() {
		super.reFlush();
	}

	/**
	 * Touches views before starting the thread, so it must be called on the UI thread; only
	 * reFlush runs in the background.
	 */
	public void reflush() {
		nodatadefault.setVisibility(View.GONE);
		mLoading.setVisibility(View.VISIBLE);
		if (mlistAdapter != null && mlistAdapter.datas != null) {
			mListview.removeFooter();
			mlistAdapter.datas.clear();
			mlistAdapter.notifyDataSetChanged();
		}

		new Thread() {
			@Override
			public void run() {
				reFlush();
			}
		}.start();
	}

	public void reload(String catname, String catid) {
		// Later fetches use this id, so it is set before reflush triggers the reload.
		cat_id = catid;
		reflush();
	}

	@Override
	public void update() {
		super.update();
	}
	
	/**
	 * A "code" of 0 shows a toast and returns a Data whose list is never set. Without a "list"
	 * array a JSONException is thrown. des keeps each item's raw JSON, and getMark runs on every
	 * item.
	 */
	public Data parseJson(String json, boolean isNet) throws Exception {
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
		// 遍历列表，存入集合
		for (int i = 0; i < count; i++) {
			Listitem p = new Listitem();
			JSONObject obj = jsonay.getJSONObject(i);
			p.nid = obj.getString("id");
			p.des = obj.toString();
			p.show_type=obj.getString("type");
			// These types carry a url, stored in share_image, and a source, stored in other.
			if(obj.getString("type").equals("0")||obj.getString("type").equals("1")||obj.getString("type").equals("3")||obj.getString("type").equals("5")){						
				p.title=obj.getString("title");
				p.u_date = obj.getString("date");
				p.share_image=obj.getString("url");
				p.other=obj.getString("source");
			}else{
				if(obj.getString("type").equals("2")){	
					p.u_date = obj.getString("date");
					JSONObject js=obj.getJSONObject("content");
					p.author=js.getString("sign");
					p.other1=js.getString("txt");
					p.title=obj.getString("title");
					JSONArray ja=obj.getJSONArray("imgs");
					// Each image url is followed by a comma, e.g. two images give "a,b,";
					// dealClick and fillData split on it.
					StringBuffer sb=new StringBuffer();
					for(int q=0;q<ja.length();q++){
						JSONObject j=ja.getJSONObject(q);
						sb.append(j.getString("url")+",");
					}
					p.icon=sb.toString();
				}else if(obj.getString("type").equals("4")){ //多图
					p.u_date = obj.getString("date");
					p.title=obj.getString("title");
					JSONArray ja=obj.getJSONArray("imgs");
					StringBuffer sb=new StringBuffer();
					for(int q=0;q<ja.length();q++){
						JSONObject j=ja.getJSONObject(q);
						sb.append(j.getString("url")+",");
					}
					p.icon=sb.toString();
				}
			}
			p.getMark();
			parts.add(p);
		}
		data.list = parts;
		return data;
	}

	@Override
	public void initListFragment(LayoutInflater inflater) {
		// Icon size is relative to the stored phone width over 480: 1080 gives 222 by 198.
		int iconWidth = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 99 / 480;
		int iconHeight = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 88 / 480;
		mIcon_Layout = new LinearLayout.LayoutParams(iconWidth, iconHeight);
		findView();
		addListener();
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				// Looks up the clicked item through the parent at its position, and the row view
				// is passed on so dealClick can reach its LoadingView.
				Listitem li = (Listitem) parent.getItemAtPosition(position);
				dealClick(li, position, arg1);
			}


		});
		// Runs last, after the list views and click listener exist, since initData works on
		// mListview.
		initData();
	}

	@Override
	public View getListHeadview(Listitem item) {
		return headview;
	}
	
	@Override
	public Data getDataFromNet(String typename, String parttype,int num, int pagecount, boolean isfirst,
			String ct) throws Exception {
		if(cat_id.equals("")){
			cat_id = PerfHelper.getStringData("catid");
		}
		String	type = cat_id + "&offset=" + pagecount + "&page=" + (mPage + 1);
		// The JSON is stored with apostrophes already replaced, so cached and fresh copies parse
		// the same way.
		String json=MySSLSocketFactory.getinfo_Get("http://api.example/app/getganhuo/?cat=" + type).replaceAll("'", "‘");
		Data data = parseJson(json, true);
		if (data != null && data.list != null && data.list.size() > 0) {
			// Only a non-empty first page deletes every "ganhuo" cache row before inserting, so
			// the cache holds only pages from the latest refresh; an empty result is returned
			// without being cached.
			if(isfirst){
				DBHelper.getDBHelper().delete("listinfo", "listtype=?", new String[]{"ganhuo"});
			}
			DBHelper.getDBHelper().insert(type+num, json, "ganhuo");  //插入到数据库
			return data;
		}
		return data;
	}
}
