/*
 * Shows a paged list of events that can be filtered by city, month and category tag, with the
 * first result drawn as a large header. The three selector labels share one popup panel
 * (child_parts) whose inner ListView swaps adapters among the city, month and category lists that
 * setData builds. Picking an entry stores it in PerfHelper, updates the matching filter field and
 * calls reflush, which clears the list and runs reFlush on a new thread. getDataFromNet and
 * getDataFromDB build the same query string from city_id, cat_id, tag and month_id and hand the
 * JSON to parseJson. The fields vid and select record which selector is open and which list the
 * adapter holds, so every path that hides the panel resets vid to 0.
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
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.quametor.veryevent.CharacterParser;
import com.quametor.veryevent.PinyinComparator;
import com.quametor.veryevent.SortAdapter;
import com.quametor.veryevent.SortModel;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tendcloud.tenddata.TCAgent;
import com.utils.DBHelper;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the base class to call getDataFromNet or getDataFromDB, then update, and to draw rows
 * through getListItemview and the header through getListHeadview.
 */
public class MeetingFragment extends LoadMoreListFragment<Listitem> {

	/**
	 * Page count from the last parsed response; 0 makes update fall back to comparing the batch
	 * size with mFooter_limit.
	 */
	public int total_page;
	public String city="";
	TextView select_city;
	TextView select_type;
	TextView select_month;
	AlphaAnimation myAnimation_Alpha;
	LinearLayout child_parts;
	ListView list;
	/**
	 * Set to 1 when a category label was restored from PerfHelper, so the next reLoad keeps that
	 * label once instead of resetting it to "全部".
	 */
	int i=0;
	int current_index;
	AbsListView.LayoutParams lp_header_icon;
	FrameLayout.LayoutParams header_param;
	RelativeLayout.LayoutParams imgparams;
	public static String CAT_ID = "cat_id";
	private List<SortModel> monthList;
	private List<SortModel> CatList;
	private List<SortModel> cityList;
	String first = "";
	public String city_id = "";
	public String month_id = "";
	public String tag = "";
	public String cat_id = "";
	/**
	 * Routes all three selector labels to Select, which tells them apart by view id.
	 */
	View.OnClickListener things = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Select(v);
		}
	};
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	//日期格式
	public static final String DATE_PATTERN = "yyyy年MM月dd日";
	//日期类
	private static SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
	//价格格式
	public static final DecimalFormat df = new DecimalFormat("#");
	/**
	 * Rebuilt each time a selector opens, so it always wraps whichever of the three lists is
	 * currently shown.
	 */
	SortAdapter adapter;

	
	/**
	 * Builds the fragment and passes type and partType to initType; the remaining arguments are
	 * not read here.
	 */
	public static MeetingFragment newInstance(String type, String partType,
			int select, ViewPager pager) {
		MeetingFragment tf = new MeetingFragment();
		tf.initType(type, partType);
		return tf;
	}

	/**
	 * Which list the popup adapter holds: 0 city, 1 month, 2 category; the item click handler
	 * branches on it.
	 */
	int select=0;

	// 重新定义 widget大小
	public void findView() {
		super.findView();
		mListview.setOnScrollListener(new PauseOnScrollListener(FrameActivity.getImageLoader(), true, true));
		int sw = getResources().getDisplayMetrics().widthPixels;
		// Divider height scales with screen width against a 1080-pixel base, e.g. 15 px at 1080
		// wide and 10 px at 720.
		int h = sw*15/1080;
		mListview.setDividerHeight(h);
		mListview.setBackgroundColor(Color.parseColor("#e5e5e1"));
		initLayout();
		
	}

	/**
	 * Restores cat_id from saved state and precomputes row and header image sizes before the base
	 * view is created.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup vgroup,
			Bundle savedInstanceState) {
		layout_id = R.layout.list_meeting;
		if (null != savedInstanceState) {
			if (savedInstanceState.containsKey(CAT_ID))
				cat_id = savedInstanceState.getString(CAT_ID);
		}
		// 设置默认的图片大小
		int sw = getResources().getDisplayMetrics().widthPixels;
		lp_header_icon = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		// Row thumbnails keep a 112:70 ratio and the header image a 640:400 ratio at full width;
		// at 1080 px wide that gives 378×236 and 1080×675.
		h1 = sw*70/320;
		w1 = sw*112/320;
		h2 = sw*400/640;
		w2 = sw*640/640;
		
		return super.onCreateView(inflater, vgroup, savedInstanceState);
	}

	/**
	 * Wires the selectors and popup, restores the saved filter labels, builds the three lists and
	 * sets the item handler.
	 */
	public void initLayout() {
		select_city = (TextView) mMain_layout.findViewById(R.id.select_city);
		select_month = (TextView) mMain_layout.findViewById(R.id.select_month);
		select_type = (TextView) mMain_layout.findViewById(R.id.select_type);
		select_city.setOnClickListener(things);
		select_month.setOnClickListener(things);
		select_type.setOnClickListener(things);

		
		list = (ListView) mMain_layout.findViewById(R.id.list);
		child_parts = (LinearLayout) mMain_layout
				.findViewById(R.id.child_parts);
		// Tapping the panel's own background closes it with the same reset as hideTypes.
		child_parts.setOnClickListener(new View.OnClickListener() {

			//隐藏掉 弹出的ListView
			@Override
			public void onClick(View arg0) {
				select_city.setSelected(false);
				select_type.setSelected(false);
				select_month.setSelected(false);
				myAnimation_Alpha = new AlphaAnimation(1f, 0.1f);
				myAnimation_Alpha.setDuration(300);
				child_parts.setAnimation(myAnimation_Alpha);
				child_parts.setVisibility(View.GONE);
				((FrameActivity)mContext).setCallBack(false);
				vid = 0;
			}
		});
		
		
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();
		//判断缓存里是否有 选择城市和 选择月份
		if (!PerfHelper.getStringData("cityselect").isEmpty()) {
			// With no cached city only the preference is seeded with "全国"; the label keeps its
			// layout text.
			select_city.setText(PerfHelper.getStringData("cityselect"));
		}else{
			PerfHelper.setInfo("cityselect", "全国");
		}
		
		// Without a cached month the default is "最近一个月" with id "13", which getDataFromNet later
		// expands into a month-and-day query.
		if (!PerfHelper.getStringData("monthselect").isEmpty()) {
			select_month.setText(PerfHelper.getStringData("monthselect"));
			month_id=PerfHelper.getStringData("monthid");
		}else{
			select_month.setText("最近一个月");
			PerfHelper.setInfo("monthselect", "最近一个月");
			month_id="13";
		}
		//缓存里有选择的分类时 显示该分类
		if (!PerfHelper.getStringData("catselect").isEmpty()) {
			i=1;
			select_type.setText(
					PerfHelper.getStringData("catselect"));
		}else{
			PerfHelper.setInfo("catselect", "全部");
		}

		setData();
		
		//给listview 设置点击事件 
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Hides the popup first, then uses select to decide which label, field and preference
			// keys receive the chosen name and id before reloading with reflush(1).
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//判断是从选择城市、选择月份还是选择分类点进去的
				hideTypes();
				if (select==0) {
					select_city.setText(((SortModel) adapter.getItem(position))
							.getName());
					PerfHelper.setInfo("cityselect", select_city.getText().toString());
					
					city_id =((SortModel) adapter.getItem(position))
							.getId();
					//写入缓存
					PerfHelper.setInfo("cityid",
							city_id);
					//刷新列表
					reflush(1);
				} else if (select==1) {
					select_month.setText(((SortModel) adapter
							.getItem(position)).getName());
					PerfHelper.setInfo("monthselect",select_month.getText().toString());
					month_id = ((SortModel) adapter.getItem(position))
							.getId();
					PerfHelper.setInfo("monthid",month_id);
					reflush(1);
					
				} else if (select==2) {
					select_type.setText(((SortModel) adapter
							.getItem(position)).getName());
					PerfHelper.setInfo("catselect",((SortModel) adapter
							.getItem(position)).getName());
					tag=((SortModel) adapter.getItem(position))
							.getId();
					PerfHelper.setInfo("tagid",
							tag);
					reflush(1);
				}

			}
		});

	}
	/*
	 * 隐藏ListView
	 */
	public void hideTypes() {
		select_city.setSelected(false);
		select_type.setSelected(false);
		select_month.setSelected(false);
		if (child_parts.getVisibility() == View.VISIBLE) {
			myAnimation_Alpha = new AlphaAnimation(1f, 0.1f);
			myAnimation_Alpha.setDuration(300);
			child_parts.setAnimation(myAnimation_Alpha);
			child_parts.setVisibility(View.GONE);

		}
		((FrameActivity) mContext).setCallBack(false);
		vid = 0;
	}
	/*
	 * 显示ListView
	 */
	public void showTypes() {
		myAnimation_Alpha = new AlphaAnimation(0.1f, 1f);
		myAnimation_Alpha.setDuration(300);
		((FrameActivity) mContext).setCallBack(true);
		child_parts.setAnimation(myAnimation_Alpha);
		child_parts.setVisibility(View.VISIBLE);

	}

	// 当页面点击 city、month、Type时执行
	int vid = 0;

	/**
	 * Each selector toggles: opening one sets vid to 1, 2 or 3, fades the panel in and swaps in
	 * its list, while clicking the already open selector fades it out and resets vid to 0.
	 */
	public void Select(View view) {
		switch (view.getId()) {
		case R.id.select_city:
			// Clicking city while month is open (vid 2) takes this branch, so the panel stays up
			// and only its adapter and highlight change.
			if (vid != 1) {
				select_city.setSelected(true);
				select_type.setSelected(false);
				select_month.setSelected(false);
				myAnimation_Alpha = new AlphaAnimation(0.1f, 1f);
				myAnimation_Alpha.setDuration(300);
				((FrameActivity) mContext).setCallBack(true);
				child_parts.setAnimation(myAnimation_Alpha);
				child_parts.setVisibility(View.VISIBLE);
				// setCallBack(true) here and setCallBack(false) on every hide keep the host
				// activity's flag paired with the panel's visibility.
				adapter = new SortAdapter(mContext, cityList);
				adapter.notifyDataSetInvalidated();
				list.setAdapter(adapter);
				adapter.notifyDataSetInvalidated();
				select = 0;
				vid = 1;
			}else{
				select_city.setSelected(false);
				select_type.setSelected(false);
				select_month.setSelected(false);
				myAnimation_Alpha = new AlphaAnimation(1f, 0.1f);
				myAnimation_Alpha.setDuration(300);
				child_parts.setAnimation(myAnimation_Alpha);
				child_parts.setVisibility(View.GONE);	
				((FrameActivity)mContext).setCallBack(false);
				vid = 0;
			}

			break;
		case R.id.select_month:
			if (vid != 2) {
				select_month.setSelected(true);
				select_city.setSelected(false);
				select_type.setSelected(false);
				myAnimation_Alpha = new AlphaAnimation(0.1f, 1f);
				myAnimation_Alpha.setDuration(300);
				((FrameActivity) mContext).setCallBack(true);
				child_parts.setAnimation(myAnimation_Alpha);
				child_parts.setVisibility(View.VISIBLE);
				adapter = new SortAdapter(mContext, monthList);
				adapter.notifyDataSetInvalidated();
				list.setAdapter(adapter);
				select = 1;
				vid = 2;
			}else{
				select_city.setSelected(false);
				select_type.setSelected(false);
				select_month.setSelected(false);
				myAnimation_Alpha = new AlphaAnimation(1f, 0.1f);
				myAnimation_Alpha.setDuration(300);
				child_parts.setAnimation(myAnimation_Alpha);
				child_parts.setVisibility(View.GONE);	
				((FrameActivity)mContext).setCallBack(false);
				vid = 0;
			}

			break;
		case R.id.select_type:
			if (vid != 3) {
				select_type.setSelected(true);
				select_city.setSelected(false);
				select_month.setSelected(false);
				showTypes();
				adapter = new SortAdapter(mContext, CatList);
				adapter.notifyDataSetInvalidated();
				list.setAdapter(adapter);
				vid = 3;
				select = 2;
			}else{
				select_city.setSelected(false);
				select_type.setSelected(false);
				select_month.setSelected(false);
				myAnimation_Alpha = new AlphaAnimation(1f, 0.1f);
				myAnimation_Alpha.setDuration(300);
				child_parts.setAnimation(myAnimation_Alpha);
				child_parts.setVisibility(View.GONE);	
				((FrameActivity)mContext).setCallBack(false);
				vid = 0;
			}

			break;
		default:
			break;
		}
	}

	/*
	 * 往ListView中添加数据
	 */
	public void setData() {
		// Category and city data come from PerfHelper strings when present, otherwise from bundled
		// raw resources read by rawRead.
		monthList = getMonth();
		CatList = getCat(PerfHelper.getStringData("catname"));
		if (!PerfHelper.getStringData("param_city_name").isEmpty()){
			cityList = getCity(PerfHelper.getStringData("param_city_name"));
		}else{
			cityList = getCity(rawRead(0));
		}
		

	}
	//获取城市
	public ArrayList<SortModel> getCity(String json) {
		// Parses {"list":[{"name","id"}...]} into SortModels and puts a "全国" entry with an empty
		// id at position 0.
		ArrayList<SortModel> parts = new ArrayList<SortModel>();
		
		try {
			JSONArray ja = new JSONObject(json).getJSONArray("list");
			SortModel sortModel;
			for (int i = 0; i < ja.length(); i++) {
				sortModel = new SortModel();
				sortModel
						.setName(ja.getJSONObject(i).getString("name"));
				sortModel.setId(ja.getJSONObject(i).getString("id"));
				// 汉字转换成拼音
				String sortString = characterParser.getSelling(
						ja.getJSONObject(i).getString("name")).substring(0, 1);
				// Only the first character of the converted name is kept; anything that is not A–Z
				// after upper-casing gets "#".
				sortString = sortString.toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}

				parts.add(sortModel);
			}
			// Added only after a successful parse; on a JSONException the partial list is returned
			// without this entry.
			sortModel = new SortModel();
			sortModel.id="";
			sortModel.name="全国";
			sortModel.sortLetters = "#";
			parts.add(0, sortModel);
			
			
			
			
			return parts;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parts;
	}
	//获取分类 按照选定大类 获取其下的小类排列
	public ArrayList<SortModel> getCat(String CatName) {
		// Reads the category JSON, then keeps only the "tag" children of entries whose "catname"
		// equals CatName, so an unknown name yields just the "全部" entry.
		String json="";
		if (!PerfHelper.getStringData("param_cat").isEmpty()){
			json = PerfHelper.getStringData("param_cat");
		}else{
			json = rawRead(1);
		}
		
		ArrayList<SortModel> parts = new ArrayList<SortModel>();
		
		try {
			JSONArray ja = new JSONObject(json).getJSONArray("list");
			SortModel sortModel;
			for (int i = 0; i < ja.length(); i++) {
				JSONObject js=ja.getJSONObject(i);
				// Several entries with the same catname each contribute their tags, in file order.
				if (js.getString("catname").equals(CatName)) {
					JSONArray catja = js.getJSONArray("tag");
					for (int q=0;q<catja.length();q++) {
						JSONObject catjs=catja.getJSONObject(q);
						sortModel = new SortModel();
						sortModel.setName(catjs.getString("name"));
						sortModel.setId(catjs.getString("id"));
						sortModel.setSortLetters("#");
						parts.add(sortModel);
						first=catja.getJSONObject(0).getString("name");
					}
					
				}

				
			}
			sortModel = new SortModel();
			sortModel.id="";
			sortModel.name="全部";
			sortModel.sortLetters = "#";
			parts.add(0, sortModel);
			return parts;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parts;
	}
	//获取月份
	public ArrayList<SortModel> getMonth() {
		// Returns 14 entries: ids "13" and "14" for the two relative ranges, then twelve months
		// starting with the current one.
		ArrayList<SortModel> mSortList = new ArrayList<SortModel>();
		SortModel sortModel;
		Calendar c = Calendar.getInstance();  
		// Calendar.MONTH is zero-based, so adding 1 gives 1–12.
		int mMonth   =  c.get(Calendar.MONTH)+1 ;
		sortModel = new SortModel();
		sortModel.name="最近一个月";
		sortModel.id="13";
		sortModel.setSortLetters("#");
		mSortList.add(sortModel);
		sortModel = new SortModel();
		sortModel.name="最近三个月";
		sortModel.id="14";
		sortModel.setSortLetters("#");
		mSortList.add(sortModel);
		// Wraps past December: in May (mMonth 5) m runs 5–16, m % 12 gives 5…11, 0, 1…4, and 0 is
		// turned into 12, listing May through April.
		for (int m = mMonth; m < mMonth + 12; m++) {
			sortModel = new SortModel();

			int i = m % 12;
			if (i == 0) {
				i = 12;
			}
			if (i == 1) {
				sortModel.name = "一月";
				sortModel.id = "1";
			} else if (i == 2) {
				sortModel.name = "二月";
				sortModel.id = "2";
			} else if (i == 3) {
				sortModel.name = "三月";
				sortModel.id = "3";
			} else if (i == 4) {
				sortModel.name = "四月";
				sortModel.id = "4";
			} else if (i == 5) {
				sortModel.name = "五月";
				sortModel.id = "5";
			} else if (i == 6) {
				sortModel.name = "六月";
				sortModel.id = "6";
			} else if (i == 7) {
				sortModel.name = "七月";
				sortModel.id = "7";
			} else if (i == 8) {
				sortModel.name = "八月";
				sortModel.id = "8";
			} else if (i == 9) {
				sortModel.name = "九月";
				sortModel.id = "9";
			} else if (i == 10) {
				sortModel.name = "十月";
				sortModel.id = "10";
			} else if (i == 11) {
				sortModel.name = "十一月";
				sortModel.id = "11";
			} else if (i == 12) {
				sortModel.name = "十二月";
				sortModel.id = "12";
			}
			sortModel.setSortLetters("#");
			mSortList.add(sortModel);
		}
		return mSortList;
	}
	
	//记住数据
	public void onSaveInstanceState(Bundle outState) {
		// Only cat_id survives recreation; the other filters are restored from PerfHelper in
		// initLayout.
		outState.putString(CAT_ID, cat_id);
		super.onSaveInstanceState(outState);
	}
	//加载更多
	public void onLoadMore() {
		super.onLoadMore();
	}
	//刷新列表
	public void reflush(int i) {
		// Passing 0 rebuilds the category list from the stored "catname" and resets its label to
		// "全部"; any other value keeps the current category list.
		if (i==0) {
			if (!PerfHelper.getStringData("catname").isEmpty()) {
				CatList=getCat(PerfHelper.getStringData("catname"));
				select_type.setText("全部");
				PerfHelper.setInfo("catselect","全部");
			}
		}

		// cat_id is reloaded from the "catid" preference on every refresh.
		cat_id = PerfHelper.getStringData("catid");
		nodatadefault.setVisibility(View.GONE);
		mLoading.setVisibility(View.VISIBLE);
		// Old rows and the footer are cleared first so the next batch from update is not appended
		// to stale data.
		if (mlistAdapter != null && mlistAdapter.datas != null) {
			this.mListview.removeFooter();
			mlistAdapter.datas.clear();
			mlistAdapter.notifyDataSetChanged();
		}
		// reFlush runs off the UI thread because getDataFromNet performs a blocking HTTP request.
		new Thread() {
			public void run() {
				reFlush();
			}
		}.start();
	}
	public void onPause() {
		super.onPause();
		// Page end and start are reported to TCAgent under the class's simple name, paired with
		// onResume.
		TCAgent.onPageEnd(getActivity(), this.getClass().getSimpleName());
	}
	public void onResume() {
		super.onResume();
		TCAgent.onPageStart(getActivity(), this.getClass().getSimpleName());
	}
	public void reLoad(String catname, String catid) {
		// Switching to a new top category resets the tag list, unless i was set by a restored
		// category, in which case only the flag is cleared.
		if (i==0) {
			CatList=getCat(catname);
			select_type.setText("全部");
			PerfHelper.setInfo("catselect","全部");
		}else{
			i=0;
		}
		
		// The tag is cleared in both the field and the preference so getDataFromNet does not read
		// the old one back.
		cat_id = catid;
		tag="";
		PerfHelper.setInfo("tagid","");
		reflush(1);
		// This hide skips the fade and leaves vid and the selector highlights as they were.
		if (child_parts.getVisibility()==View.VISIBLE) {
			child_parts.setVisibility(View.GONE);
			((FrameActivity)mContext).setCallBack(false);
		}
	}

	
	

	public void initData() {
		// Same clearing as reflush, but reloads synchronously through the base initData.
		nodatadefault.setVisibility(View.GONE);
		mLoading.setVisibility(View.VISIBLE);
		if (mlistAdapter != null && mlistAdapter.datas != null) {
			this.mListview.removeFooter();
			mlistAdapter.datas.clear();
			mlistAdapter.notifyDataSetChanged();
		}
		super.initData();
	}



	// 点击进入详细
	public boolean dealClick(Listitem item, int position) {
		// Opens the detail screen with the tapped item as the "item" extra and a custom
		// transition, and returns true.
		Intent intent = new Intent();
		intent.setClass(mContext, ArticleActivity.class);
		intent.putExtra("item", item);
		startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				com.quametor.controll.R.anim.init_in, com.quametor.controll.R.anim.init_out);
		return true;
	}

	/**
	 * 将时间戳转为字符串
	 * 
	 * @param l_date
	 * @return
	 */
	public static String formatDate(long l_date) {
		// l_date is epoch milliseconds, which is why parseJson appends "000" to begin_time.
		String re_time = null;
		re_time = sdf.format(l_date);
		return re_time;
	}

	/**
	 * Thumbnail and header image sizes computed in onCreateView.
	 */
	int w1,h1;
	int w2,h2;

	/**
	 * Reuses a row's Hold from its tag when Android recycles the view, so findView and the size
	 * setup run only for newly inflated rows.
	 */
	@SuppressLint("NewApi")
	public View getListItemview(View view, Listitem item, int position) {
		Hold hold;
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
	//高度常量
	int h;


	public void reFlush() {
		super.reFlush();
	}

	/**
	 * Turns one page of the list response into a Data whose obj is the first event as header and
	 * whose list is the rest.
	 */
	public Data parseJson(String json, boolean isNet) throws Exception {
		Data data = new Data();
		JSONObject jsonobj = new JSONObject(json);
		// A response with code 0 shows a toast and returns an empty Data without reading "list".
		if (jsonobj.has("code")) {
			int code = jsonobj.getInt("code");
			if (0==code) {
				Utils.showToast("没有相关活动信息");
				return data;
			}
			
		}
		
		// An empty list also returns an empty Data, which getDataFromNet then does not cache.
		if (jsonobj.getJSONArray("list").toString().equals("[]")) {
			
			Utils.showToast("没有相关活动信息");
			return data;
		}else{
			JSONArray jsonay = jsonobj.getJSONArray("list");
			int count = jsonay.length();
			List<Listitem> parts = new ArrayList<Listitem>();
			// Rows start at index 1 because index 0 becomes the header; a one-item response gives
			// an empty row list.
			total_page = jsonobj.getInt("total_page");
			// 第一条作为头部，其余为列表项
			for (int i = 1; i < count; i++) {
				JSONObject obj = jsonay.getJSONObject(i);
				Listitem p = new Listitem();
				p.nid = obj.getString("id");
				p.other = obj.getString("city");
				// begin_time is in seconds; appending "000" makes milliseconds as a string, e.g.
				// 1500000000 becomes "1500000000000".
				p.other3 = obj.getInt("begin_time") + "000";
				p.icon = obj.getString("img");
				p.title = obj.getString("title");
				JSONObject js = obj.getJSONObject("price");
				p.other1 = js.getString("price_currency_sign");
				p.u_date = js.getString("price_type");
				JSONObject jl = js.getJSONArray("list").getJSONObject(0);
				// df has pattern "#", so the first price is shown without decimals, e.g. 99.6
				// becomes "100".
				p.other2 = df.format(jl.getDouble("money"));
				try {
					// The discount fields are optional; a failure here is logged and the row is
					// still added.
					if (jl.has("type")) {
						p.author = jl.getString("type");
						p.share_image = jl.getString("price_return");
						p.list_type = jl.getString("remark");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				p.des = obj.toString();
				p.getMark();
				parts.add(p);
			}
			// The header gets no price_type, so only getListHeadview, which does not use it,
			// renders it.
			Listitem header = new Listitem();
			JSONObject obj = jsonay.getJSONObject(0);
			header.nid = obj.getString("id");
			header.other = obj.getString("city");
			header.other3 = obj.getInt("begin_time") + "000";
			header.icon = obj.getString("img");
			header.title = obj.getString("title");
			JSONObject js = obj.getJSONObject("price");
			header.other1 = js.getString("price_currency_sign");
			JSONObject jl = js.getJSONArray("list").getJSONObject(0);
			header.other2 = df.format(jl.getDouble("money"));
			header.des = obj.toString();
			// Only price_return is read for the header, unlike the rows, which also need type and
			// remark.
			if (jl.has("price_return")) {
				header.share_image = jl.getString("price_return");
			}
			header.getMark();
			header.ishead = "true";
			data.headtype = 0;
			data.obj = header;
			data.list = parts;

			return data;
		}
	}
	public void update() {
		// Creates the adapter on the first batch and appends afterwards, then sends one of two
		// handler messages depending on whether more pages remain.
		initfooter();
		mLoading.setVisibility(View.GONE);
		nodatadefault.setVisibility(View.GONE);
		if (mData != null) {
			onupdate(mData);
			isloading = false;
			if (mlistAdapter == null) {
				mlistAdapter = new BaseFragment.ListAdapter(mData.list, this.mPartType,
						listener);
				mListview.setAdapter(mlistAdapter);	
				// With total_page 0 a batch smaller than mFooter_limit ends the list; otherwise
				// the list ends once mPage reaches total_page.
				if ((total_page==0&&mData.list.size() < mFooter_limit)||
						(total_page!=0&&mPage >= total_page)) {
					mHandler.sendEmptyMessage(1002);
				} else {
					mHandler.sendEmptyMessage(1006);
				}
				
			} else {
				mlistAdapter.addDatas(mData.list);
				if ((total_page==0&&mData.list.size() < mFooter_limit)||
						(total_page!=0&&mPage >= total_page)) {
					mHandler.sendEmptyMessage(1002);
				} else {
					mHandler.sendEmptyMessage(1006);
				}
				
			}

		}

	}
	public void initListFragment(LayoutInflater inflater) {
		// Icon size scales from the stored phone width on a 480 base, e.g. 222×198 at 1080 wide;
		// findView, addListener and initData then run in that order.
		int w = PerfHelper.getIntData(PerfHelper.P_PHONE_W)
				* 99 / 480;
		int h = PerfHelper.getIntData(PerfHelper.P_PHONE_W)
				* 88 / 480;
		mIcon_Layout = new LinearLayout.LayoutParams(w, h);
		findView();
		addListener();
		initData();
	}

	/**
	 * One header view is inflated lazily and refilled on each call.
	 */
	View headview;

	public View getListHeadview(Listitem item) {
		if (headview == null) {
			headview = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_meetting_head, null);
		}
		TextView city = (TextView) headview
				.findViewById(R.id.listitem_selected_city);
		city.setText(item.other);
		TextView title = (TextView) headview
				.findViewById(R.id.listitem_selected_title);
		TextView date = (TextView) headview
				.findViewById(R.id.listitem_selected_date);
		title.setText(item.title);
		// The date is set only when other3 is non-empty, so an empty value leaves the previous
		// text.
		if (!item.other3.equals(""))	{
			Long l = Long.parseLong(item.other3);
			date.setText(formatDate(l));
		}		
		ImageView pic = (ImageView) headview
				.findViewById(R.id.listitem_selected_avatar);
		if (!"".equals(item.icon)) {
			FrameActivity.imageLoader(pic, item.icon);
		}
		// Resizes the header image to w2 by h2 from onCreateView.
		header_param=(FrameLayout.LayoutParams) pic.getLayoutParams();
		header_param.width=w2;
		header_param.height=h2;
		headview.setLayoutParams(lp_header_icon);
		return headview;
	}



	/**
	 * Empty filters are filled from PerfHelper, then the HTTP response is parsed and cached under
	 * the query string plus page.
	 */
	@Override
	public Data getDataFromNet(String url, String oldtype, int page, int count,
			boolean isfirst, String parttype) throws Exception {
		if((city_id.equals("")))
		{
			city_id=PerfHelper.getStringData("cityid");
		}
		if((tag.equals("")))
		{
			tag=PerfHelper.getStringData("tagid");
		}

		Calendar c = Calendar.getInstance();  
		int mMonth =c.get(Calendar.MONTH)+1 ;
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		// "13" and "14" expand to today's month and day, with "&next_num=3" added for "14"; on May
		// 20 they become "5&day=20" and "5&day=20&next_num=3".
		if ((month_id.equals(""))) {
			if (PerfHelper.getStringData("monthid").isEmpty()) {
				month_id=mMonth+"&day="+mDay;
			}else{
				month_id=String.valueOf(PerfHelper.getStringData("monthid"));
			}
			
		}else if (month_id.equals("13")) {
			month_id = mMonth+"&day="+mDay;
		}else if (month_id.equals("14")) {
			month_id=mMonth+"&day="+mDay+"&next_num=3";
		}
		if ((cat_id.equals(""))) {
			cat_id=PerfHelper.getStringData("catid");
		}
		// Pieces are joined into the query after "city=", e.g.
		// "1&cat=2&tag=&mon=5&day=20&offset=20&page=1"; the result doubles as the cache key.
		String type = city_id+"&cat="+cat_id+"&tag="+tag+"&mon="+month_id+"&offset="+count
				+"&page="+(mPage + 1);
		// Every ASCII apostrophe in the response is replaced with "‘" before parsing and caching.
		String json = MySSLSocketFactory
				.getinfo_Get("http://events.example/app/getlistinfo/?city=" + type).replaceAll("'", "‘");
		Data data = parseJson(json, true);
		// 缓存
		if (data != null && data.list != null && data.list.size() > 0) {
			// 删除以前缓存
			if (isfirst) {
				// On a first load the old "metting" rows are deleted so the cache holds only the
				// current filter's pages.
				DBHelper.getDBHelper().delete("listinfo",
						"listtype=?", new String[] { "metting" });
			}
			// Rows are keyed by the query string with the page number appended, which
			// getDataFromDB rebuilds to look them up.
			DBHelper.getDBHelper().insert(type + page, json,
					"metting");
		}
		return data;
	}

	/**
	 * Rebuilds the same key as getDataFromNet and parses the cached JSON, returning null when
	 * nothing is stored.
	 */
	@Override
	public Data getDataFromDB(String oldtype, int page, int count,
			String parttype) throws Exception {
		if((city_id.equals("")))
		{
			city_id=PerfHelper.getStringData("cityid");
		}
		if((tag.equals("")))
		{
			tag=PerfHelper.getStringData("tagid");
		}
		
		
		Calendar c = Calendar.getInstance();  
		int mMonth   =   c.get(Calendar.MONTH)+1 ;
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		
		if ((month_id.equals(""))) {
			if (PerfHelper.getStringData("monthid").isEmpty()) {
				month_id=mMonth+"&day="+mDay;
			}else{
				month_id=String.valueOf(PerfHelper.getStringData("monthid"));
			}
			
		}else if (month_id.equals("13")) {
			month_id = mMonth+"&day="+mDay;
		}else if (month_id.equals("14")) {
			month_id=mMonth+"&day="+mDay+"&next_num=3";
		}
		if ((cat_id.equals(""))) {
			cat_id=PerfHelper.getStringData("catid");
		}
		String type = city_id+"&cat="+cat_id+"&tag="+tag+"&mon="+month_id+"&offset="+count
				+"&page="+(mPage + 1);
		// The key must match the insert exactly; a changed filter or page gives a different key
		// and no hit.
		String json = DBHelper.getDBHelper().select("listinfo",
				"infos", "url=?", new String[] { type + page });
		Data data = null;
		// The literal string "null" counts as no cache entry.
		if (json != null && !"".equals(json) && !"null".equals(json)) {
			data = parseJson(json, true);
		}
		return data;
	}





	/**
	 * Reads the bundled city list for 0 or category list for 1 as UTF-8; any other value or a read
	 * error logs the exception and returns "".
	 */
	private String rawRead(int nu) {
		try {
			String ret = "";
			InputStream inputStream = null;

			// With any other nu inputStream stays null, and the exception it causes is caught
			// below.
			if (nu == 0) {
				inputStream = getResources().openRawResource(R.raw.city);
			} else if (nu == 1) {
				inputStream = getResources().openRawResource(R.raw.cat);
			}

			// available() is taken as the whole resource length and filled with a single read.
			int len = inputStream.available();
			byte[] buffer = new byte[len];
			inputStream.read(buffer);
			ret = EncodingUtils.getString(buffer, "utf-8");
			inputStream.close();
			return ret;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * Caches a row's views so recycled rows skip findViewById.
	 */
	class Hold {
		TextView title;//标题
		TextView date;//日期
		TextView city;//城市
		TextView price;//价格
		TextView youhui;
		TextView listitem_selected_sign;//货币符号
		ImageView pic;//图片
		/**
		 * Besides finding views, resizes the thumbnail to w1 by h1 through the shared imgparams
		 * field.
		 */
		public void findView(View view) {
			title = (TextView) view.findViewById(R.id.listitem_selected_title);
			date = (TextView) view.findViewById(R.id.listitem_selected_date);
			city = (TextView) view.findViewById(R.id.listitem_selected_city);
			price = (TextView) view.findViewById(R.id.listitem_selected_price);
			youhui = (TextView) view.findViewById(R.id.listitem_selected_youhui);
			pic=(ImageView) view.findViewById(R.id.listitem_selected_avatar);
			listitem_selected_sign=(TextView) view.findViewById(R.id.listitem_selected_sign);
			imgparams=(RelativeLayout.LayoutParams) pic.getLayoutParams();
			imgparams.height=h1;
			imgparams.width=w1;
			view.setLayoutParams(lp_header_icon);
		}

		/**
		 * Fills a row; views are set on every path because rows are recycled.
		 */
		public void fillData(Listitem item) {
			//设置 标题
			title.setText(item.title);
			// With no icon URL a default image is set so a recycled row does not keep the previous
			// picture.
			if (!"".equals(item.icon)) {
				FrameActivity.imageLoader(pic, item.icon);
			}else{
				pic.setImageResource(R.drawable.default_load_image);
			}
			//设置 日期
			if (!item.other3
					.equals(" ")) {
				Long l = Long
						.parseLong(item.other3);
				date.setText(formatDate(l));
			}
			//设置 城市
			city.setText(item.other);

			//设置 优惠信息
			if (item.share_image != null
					&& !"".equals(item.share_image) 
					&& "7".equals(item.author)) {
				// Type "7" shows the cash-back amount truncated to an integer, e.g. "30.5" shows
				// 返现:30; type "8" shows the gift text; otherwise the badge is hidden.
				double d = Double.valueOf(item.share_image);
				youhui.setText("返现:"+(int)d);
				youhui.setVisibility(View.VISIBLE);
			} else if ("8".equals(item.author)) {
				youhui.setText("送"+item.list_type);
				youhui.setVisibility(View.VISIBLE);
			}else{
				youhui.setVisibility(View.GONE);
			}
			
			//设置 价格相关
			if (getPrice(item.u_date).equals("")) {
				// A numeric price of "0" hides the amount and sign with INVISIBLE, keeping their
				// space in the row.
				if (!item.other2.equals("0")) {
					price.setText(item.other2);
					price.setTextSize(18);
					listitem_selected_sign.setText(item.other1);
					price.setVisibility(View.VISIBLE);
					listitem_selected_sign.setVisibility(View.VISIBLE);
				}else{
					price.setVisibility(View.INVISIBLE);
					listitem_selected_sign.setVisibility(View.INVISIBLE);
					price.setText(item.other2);
					price.setTextSize(18);
					listitem_selected_sign.setText(item.other1);
				}
			}else{
				// A price type of 1–3 replaces the amount with its label at a smaller size and
				// blanks the currency sign.
				price.setTextSize(16);
				price.setText(getPrice(item.u_date));
				price.setVisibility(View.VISIBLE);
				listitem_selected_sign.setText(" ");
			}
			
			 
			
		}
	}  public String monthCheck(int m){
		// Maps 1–12 to Chinese month names and 13 and 14 to the two relative-range labels,
		// matching the ids getMonth assigns.
		String s = "";
		switch (m) {
		case 1:
			s="一月";
			break;
		case 2:
			s="二月";
			break;
		case 3:
			s="三月";
			break;
		case 4:
			s="四月";
			break;
		case 5:
			s="五月";
			break;
		case 6:
			s="六月";
			break;
		case 7:
			s="七月";
			break;
		case 8:
			s="八月";
			break;
		case 9:
			s="九月";
			break;
		case 10:
			s="十月";
			break;
		case 11:
			s="十一月";
			break;
		case 12:
			s="十二月";
			break;
		case 13:
			s="最近一个月";
			break;
			
		case 14:
			s="最近三个月";
			break;
		default:
			s="五月";
			break;
		}
		return s;
	}


	public String getPrice(String price) {
		// Type "0" or any unknown value returns "", which fillData treats as show the numeric
		// amount.
		if (price.equals("0")) {
			return "";
		}else if (price.equals("1")) {
			return "免费";
		}else if (price.equals("2")) {
			return "待定";
		}else if (price.equals("3")) {
			return "收费";
		}else{
			return "";
		}
	}


	/**
	 * Closes the panel and clears the highlights only when it is visible; unlike hideTypes it
	 * leaves everything alone otherwise.
	 */
	public void yincang() {
		if (child_parts.getVisibility()==View.VISIBLE) {
			myAnimation_Alpha = new AlphaAnimation(1f, 0.1f);
			myAnimation_Alpha.setDuration(300);
			child_parts.setAnimation(myAnimation_Alpha);
			child_parts.setVisibility(View.GONE);
			((FrameActivity)mContext).setCallBack(false);
			vid=0;
			select_city.setSelected(false);
			select_type.setSelected(false);
			select_month.setSelected(false);
		}
	}


}
