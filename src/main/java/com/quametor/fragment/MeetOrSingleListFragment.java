/*
 * Shows a paged list of events fetched from a web API and filtered by three dropdown panels above
 * the list: a category panel, a date-range panel and a city picker. Each pick updates mOldtype and
 * mPartType or the tags of date_text and price_text, clears the list and calls reFlush on a new
 * thread. getDataFromNet then builds the request path from those values, parses the reply with
 * parseJson and caches it, so getDataFromDB can rebuild the same path from the cache.
 * getListItemview draws each Listitem with one of two layouts, chosen by the current type.
 * initListFragment sets up the panels before initData, because the request reads their tags.
 */
package com.quametor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milaria.veryevent.R;
import com.quametor.app.ShareApplication;
import com.quametor.basefragment.LoadMoreListFragment;
import com.quametor.entity.Data;
import com.quametor.entity.Listitem;
import com.quametor.entity.part;
import com.quametor.loadimage.Utils;
import com.quametor.other.LeftAndRightActivity;
import com.milaria.veryevent.ArticleActivity;
import com.quametor.ui.InitAcitvity;
import com.quametor.view.Cell;
import com.quametor.view.Contact;
import com.quametor.view.PinnedHeaderListView;
import com.quametor.view.SectionedBaseAdapter;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.utils.DBHelper;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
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
 * 演出列表的展示fragment
 */
public class MeetOrSingleListFragment extends LoadMoreListFragment<Listitem> implements LeftAndRightActivity.OnChangeTypeListener {

	/**
	 * The three FrameLayouts are the tappable headers; listener pairs each one with the
	 * select_content_* panel it opens.
	 */
	FrameLayout date_content, address_content, price_content;
	TextView date_text, address_text;
	LinearLayout select_content_price,  select_content_date;
	ScrollView select_content_address;

	View  headview;
	/**
	 * Full-width image box sized in findView; Hold applies it to each row image.
	 */
	LinearLayout.LayoutParams llp;
	int h;
	
	TextView price_text;
	public static String CITY_KEY="city_key";
	public static String LAST_SELECT_TYPE_KEY="last_select_type_key";
	/**
	 * The rows now highlighted in the category and date panels. Click handlers compare against
	 * them to ignore repeat taps and to reset the previous row's colour.
	 */
	View old_type, old_date_view, old_price;
	public Cell oldcell;
	/**
	 * City id last picked in the city list. With address_name and address_des it lets getContacts
	 * redraw section 0 after the list is rebuilt.
	 */
	String address_id;
	String price = "\u514d\u8d39,200\u4ee5\u4e0b,200-500,500-1000,1000-2000,2000\u4ee5\u4e0a";
	/**
	 * Fades used by listener for every panel; initListFragment sets both to 500 ms.
	 */
	public final AlphaAnimation top_ta_in = new AlphaAnimation(0.0F, 1.0F);
	public final AlphaAnimation top_ta_out = new AlphaAnimation(1.0F, 0.0F);

	/**
	 * Many methods read or write mPart_Name through getArguments(), so the fragment needs an
	 * arguments bundle by the time it is shown.
	 */
	public static com.quametor.basefragment.BaseFragment<Listitem> newInstance(String type,String parttype) {
		MeetOrSingleListFragment tf = new MeetOrSingleListFragment();
		tf.initType(type,parttype);
		return tf;
	}

	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		
	}

	/**
	 * Fills the date panel with four fixed options. Each row's tag is its part, and that part's
	 * part_sa code later becomes app_time in the request path. Because old_date_view starts null,
	 * the first option (thisweek) becomes the highlighted default and seeds date_text's text and
	 * tag, which getDataFromNet reads.
	 */
	public void initDate() {
		
		
		mView = (LinearLayout) select_content_date.findViewById(R.id.calendar);
		// This local llp shadows the field llp and gives each row full width with a 0.6 dp top
		// margin.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins(0, ShareApplication.dip2px(0.6f), 0, 0);
		List<part> items = new ArrayList<part>();
		part p = new part();
		p.part_name = "\u672c\u5468";
		p.part_sa = "thisweek";
		items.add(p);
		part p1= new part();
		p1.part_name = "\u4e0b\u5468";
		p1.part_sa = "nextweek";
		items.add(p1);
		part p2 = new part();
		p2.part_name = "\u4e0b\u6708";
		p2.part_sa = "nextmonth";
		items.add(p2);
		part p3 = new part();
		p3.part_name = "\u6700\u65b0";
		p3.part_sa = "new";
		items.add(p3);
		for (int i = 0; i < items.size(); i++) {
			LinearLayout item_layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.fragment_price_item, null);
			
			TextView part_text = (TextView) item_layout.findViewById(R.id.home_name);
			part item = items.get(i);
			part_text.setText(item.part_name);
			if(old_date_view==null){
				old_date_view = item_layout;
				part_text.setTextColor(getResources().getColor(R.color.color_price_tag_text));
				date_text.setText(item.part_name);
				date_text.setTag(item.part_sa);
			}
			item_layout.setLayoutParams(llp);
			item_layout.setTag(item);
			item_layout.setOnClickListener(date_listener);
			mView.addView(item_layout);
		}
		
	}

	private Rect ecBounds;
	private Button btCenter;
	/**
	 * Handles a tap on a date row; a tap on the row already selected does nothing.
	 */
	View.OnClickListener date_listener = new View.OnClickListener() {
	
		@Override
		public void onClick(View v) {
			if(old_date_view!=v){
				if(old_date_view!=null){
					TextView part_text = (TextView) old_date_view.findViewById(R.id.home_name);
					part_text.setTextColor(Color.parseColor("#252525"));
				}
				TextView part_text = (TextView) v.findViewById(R.id.home_name);
				part_text.setTextColor(getResources().getColor(R.color.color_price_tag_text));
				part p=(part) v.getTag();
				date_text.setText(p.part_name);
				date_text.setTag(p.part_sa);
				old_date_view = v;
				// Shows the spinner and empties the list before reloading, so rows for the old
				// range don't stay visible while the new page loads.
				mLoading.setVisibility(View.VISIBLE);
				nodatadefault.setVisibility(View.GONE);
				if (mlistAdapter != null && mlistAdapter.datas!=null) {
					mlistAdapter.datas.clear();
					mlistAdapter.notifyDataSetChanged();
					mListview.removeFooter();
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("login_name", PerfHelper.getStringData("login_user_name_key"));
				map.put("uid", PerfHelper.getStringData("login_user_id_key"));
				map.put("part_name",  p.part_name);
				map.put("part_sa",  p.part_sa);
				map.put("phone", PerfHelper.getStringData("login_user_phone_key"));
				// Logs the choice as an analytics event, along with the stored user name, id and
				// phone.
				MobclickAgent.onEvent(mContext, "new_class_date", map);
				// reFlush runs on its own thread, off the UI thread.
				new Thread() {
					public void run() {
						reFlush();
					}
				}.start();
				// Sends a header click through listener. The date panel is open during this tap,
				// so listener hides it and resets the header colour.
				listener.onClick(date_content);
			}
			
		}
	};
	
	
	
	/**
	 * Rows of the city picker grouped into sections. getContacts fills it; TestSectionedAdapter
	 * and the item click handler read it by (section, position).
	 */
	ArrayList<ArrayList<Contact>> sectionList = new ArrayList<ArrayList<Contact>>();
	private LinearLayout mView=null;

	/**
	 * Section label of the last row grouped by getContacts; a change of label starts a new
	 * section.
	 */
	String oldSection = "";
	/**
	 * Toggles one of three dropdown panels by the clicked header's id and hides the other two, so
	 * at most one panel is open. An opened panel's header text takes the highlight colour, and
	 * closed ones go back to dark grey. Selection handlers call this again with a header view to
	 * close their panel after a pick.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View arg0) {
			// The id is stored in currentid. An id matching none of the three headers does
			// nothing.
			currentid = arg0.getId();
			switch (currentid) {
			case R.id.change_address:
				if (select_content_address.getVisibility() == View.GONE) {
					select_content_address.startAnimation(top_ta_in);
					select_content_address.setVisibility(View.VISIBLE);
					address_text.setTextColor(getResources().getColor(R.color.color_price_tag_text));
				} else {
					select_content_address.startAnimation(top_ta_out);
					select_content_address.setVisibility(View.GONE);
					address_text.setTextColor(Color.parseColor("#252525"));
				}
				if (select_content_price.getVisibility() == View.VISIBLE) {
					select_content_price.startAnimation(top_ta_out);
					select_content_price.setVisibility(View.GONE);
					price_text.setTextColor(Color.parseColor("#252525"));
				}
				if (select_content_date.getVisibility() == View.VISIBLE) {
					select_content_date.startAnimation(top_ta_out);
					select_content_date.setVisibility(View.GONE);
					date_text.setTextColor(Color.parseColor("#252525"));
				}
				
				break;
			case R.id.change_price:
				if (select_content_price.getVisibility() == View.GONE) {
					select_content_price.startAnimation(top_ta_in);
					select_content_price.setVisibility(View.VISIBLE);
					price_text.setTextColor(getResources().getColor(R.color.color_price_tag_text));
				} else {
					select_content_price.startAnimation(top_ta_out);
					select_content_price.setVisibility(View.GONE);
					price_text.setTextColor(Color.parseColor("#252525"));
				}
				if (select_content_address.getVisibility() == View.VISIBLE) {
					select_content_address.startAnimation(top_ta_out);
					select_content_address.setVisibility(View.GONE);
					address_text.setTextColor(Color.parseColor("#252525"));
				}
				
				if (select_content_date.getVisibility() == View.VISIBLE) {
					select_content_date.startAnimation(top_ta_out);
					select_content_date.setVisibility(View.GONE);
					date_text.setTextColor(Color.parseColor("#252525"));
				}
				break;
			case R.id.change_date:
				if (select_content_date.getVisibility() == View.GONE) {
					select_content_date.startAnimation(top_ta_in);
					select_content_date.setVisibility(View.VISIBLE);
					date_text.setTextColor(getResources().getColor(R.color.color_price_tag_text));
				} else {
					select_content_date.startAnimation(top_ta_out);
					select_content_date.setVisibility(View.GONE);
					date_text.setTextColor(Color.parseColor("#252525"));
				}
				if (select_content_address.getVisibility() == View.VISIBLE) {
					select_content_address.startAnimation(top_ta_out);
					select_content_address.setVisibility(View.GONE);
					address_text.setTextColor(Color.parseColor("#252525"));
				}
				if (select_content_price.getVisibility() == View.VISIBLE) {
					select_content_price.startAnimation(top_ta_out);
					select_content_price.setVisibility(View.GONE);
					price_text.setTextColor(Color.parseColor("#252525"));
				}
				break;

			}

		}
	};

	/**
	 * Exposes sectionList to PinnedHeaderListView. Rows and headers both inflate contact_item and
	 * show different parts of it.
	 */
	public class TestSectionedAdapter extends SectionedBaseAdapter {
		@Override
		public Object getItem(int section, int position) {
			return sectionList.get(section).get(position);
		}

		@Override
		public long getItemId(int section, int position) {
			return section + position;
		}

		@Override
		public int getSectionCount() {
			return sectionList.size();
		}

		@Override
		public int getCountForSection(int section) {
			return sectionList.get(section).size();

		}

		@Override
		public View getItemView(int section, int position, View convertView,
				ViewGroup parent) {
			LinearLayout layout = null;
			if (convertView == null) {
				layout = (LinearLayout) LayoutInflater.from(mContext).inflate(
						R.layout.contact_item, null);
			} else {
				layout = (LinearLayout) convertView;
			}
			TextView name = (TextView) layout.findViewById(R.id.name);
			LinearLayout sortKeyLayout = (LinearLayout) layout.findViewById(R.id.sort_key_layout);
			TextView sortKey = (TextView) layout.findViewById(R.id.sort_key);

			TextView des = (TextView) layout.findViewById(R.id.des);

			// A recycled view is reused as it is, so every field is set again here.
			Contact con = sectionList.get(section).get(position);

			des.setText(con.des);
			name.setText(con.getName());
			// Section 0 holds the current pick and is drawn in the highlight colour; other
			// sections use greys.
			if (section == 0) {
				name.setTextColor(getResources().getColor(R.color.color_price_tag_text));
				des.setTextColor(getResources().getColor(R.color.color_price_tag_text));
			} else {
				des.setTextColor(Color.parseColor("#878787"));
				name.setTextColor(Color.parseColor("#474747"));
			}
			sortKey.setText(con.getSortKey());
			// The sort-key strip is hidden in rows and shown only in headers.
			sortKeyLayout.setVisibility(View.GONE);
			return layout;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView,
				ViewGroup parent) {
			LinearLayout layout = null;
			if (convertView == null) {
				layout = (LinearLayout) LayoutInflater.from(mContext).inflate(
						R.layout.contact_item, null);
			} else {
				layout = (LinearLayout) convertView;
			}
			View name=(View) layout.findViewById(R.id.name_layout);
			LinearLayout sortKeyLayout = (LinearLayout) layout.findViewById(R.id.sort_key_layout);
			TextView sortKey = (TextView) layout.findViewById(R.id.sort_key);
			// The header takes its label from the section's first row. This needs every section to
			// hold at least one row, and getContacts only adds a section just before adding a row
			// to it.
			Contact con = sectionList.get(section).get(0);
			name.setVisibility(View.GONE);
			sortKey.setText(con.getSortKey());
			sortKeyLayout.setVisibility(View.VISIBLE);
			return layout;
		}

	}


	/**
	 * Section that getContacts is currently filling.
	 */
	ArrayList<Contact> child;
	int currentid;

	/**
	 * Builds the city picker inside select_content_price: getContacts loads the rows and a new
	 * adapter shows them. An exception while loading is printed, and the list is then left without
	 * an adapter.
	 */
	public void initPirce() {
		select_content_price.setVisibility(View.GONE);
		final PinnedHeaderListView listView=(PinnedHeaderListView)mMain_layout.findViewById(R.id.pinnedListView);

		try {
			getContacts();
			TestSectionedAdapter sectionedAdapter = new TestSectionedAdapter();
			listView.setAdapter(sectionedAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView,
					View view, int section, int position, long id) {
				// The section-0 row carries the id of the city it shows, "0" for the default.
				Contact con = sectionList.get(section).get(position);
				// price_text shows the city name, and its tag carries the city id that
				// getDataFromNet sends as city. The name and description are kept so getContacts
				// can redraw section 0.
				price_text.setText(con.getName());
				address_id = con.getCity_id();
				price_text.setTag(address_id);
				address_name = con.getName();
				address_des=con.des;
				mLoading.setVisibility(View.VISIBLE);
				nodatadefault.setVisibility(View.GONE);
				if (mlistAdapter != null&& mlistAdapter.datas!=null) {
					mlistAdapter.datas.clear();
					mlistAdapter.notifyDataSetChanged();
					mListview.removeFooter();
				}
				new Thread() {
					public void run() {
						reFlush();
					}
				}.start();
				// Closes the city panel through listener, since it is open during the tap.
				listener.onClick(price_content);
				try {
					// Rebuilds the sections and sets a new adapter, so section 0 shows the city
					// just picked.
					getContacts();
				} catch (Exception e) {
					e.printStackTrace();
				}
				TestSectionedAdapter sectionedAdapter = new TestSectionedAdapter();
				listView.setAdapter(sectionedAdapter);
			}

			@Override
			public void onSectionClick(AdapterView<?> adapterView,
					View view, int section, long id) {
			}

		});
	}
	String address_name,address_des;
	
	
	public void getContacts() throws Exception {
		// This rebuilds every section. Section 0 always holds exactly one row, showing either the
		// last picked city with its id or the default with city id "0".
		sectionList.clear();
		
		child = new ArrayList<Contact>();
		oldSection = "当前城市";
		Contact con = new Contact();
		con.setCity_id("0");
		con.setSortKey(oldSection);
		if (address_name != null) {
			con.setCity_id(address_id);
			con.setName(address_name);
			con.des=address_des;
			price_text.setText(address_name);
			price_text.setTag(address_id);
		}else{
			con.setName("全球");
			con.des="精彩世界,近在身旁";
			price_text.setText("全球");
			price_text.setTag("0");
		}
		child.add(con);
		sectionList.add(child);
		// Rows from the bundled file are grouped by adjacency: a new section starts whenever
		// part_type differs from the previous row's, so the file must list each section's rows
		// together. For example, types A, A, B, A give three sections: A, B, A.
		List<com.quametor.entity.part> pls=parseJson1("");
		for (int i=0;i<pls.size();i++) {
			part p=pls.get(i);
			String name = p.part_name;
			String sortKey = p.part_type;
			String des=p.part_updatetime;
			if (!oldSection.equals(sortKey)) {
			child = new ArrayList<Contact>();	    
			sectionList.add(child);
			oldSection = sortKey;
			}
			Contact contact = new Contact();
			contact.setName(name);
			contact.des=des;
			contact.setSortKey(sortKey);
			// part_sa holds the city id read from the file.
			contact.setCity_id(p.part_sa);
			child.add(contact);
		}
	}

	/**
	 * Reads the bundled address list; each line is "des;id;name;section".
	 */
	public List<part> parseJson1(String json) throws Exception {
		InputStream is = getResources().openRawResource(R.raw.address);
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		List<part> parts = new ArrayList<part>();
		try {
		while (true) {
			String line = br.readLine();
			if (line == null) {
				return parts;
			}
			part p = new part();
			// A line with fewer than four fields throws ArrayIndexOutOfBoundsException. The
			// exception reaches the caller after finally closes the reader. An empty resource
			// gives an empty list.
			String[] address = line.split(";");
			p.part_sa = address[1];
			p.part_name = address[2];
			p.part_updatetime = address[0];
			p.part_type = address[3];
			parts.add(p);
		}
		} finally {
			br.close();
		}
	}

	/**
	 * Reused Date objects. getListItemview overwrites them for each row with the item's start and
	 * end times.
	 */
	Date d = new Date();
	Date ed = new Date();
	/**
	 * sdf gives the day used to test whether start and end fall on the same day, sdf_1 gives the
	 * weekday plus time, and sdf_3 gives the time alone. All use the default locale and time zone.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat sdf_1 = new SimpleDateFormat("E HH:mm");
	SimpleDateFormat sdf_2 = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat sdf_3 = new SimpleDateFormat("HH:mm");
	
	@Override
	public void findView() {
		super.findView();
		
		// Starts the UpdateTypes task with the current type.
		new InitAcitvity.UpdateTypes(mOldtype).execute();
		
		// w is the full screen width and h is two thirds of it. For example, a 1080 px wide screen
		// gives a 1080 by 720 image box, stored in llp for Hold.
		int w=mContext.getResources().getDisplayMetrics().widthPixels*480/480;
		h=mContext.getResources().getDisplayMetrics().widthPixels*320/480;
		llp=new LinearLayout.LayoutParams(w, h);
		// Image loading pauses while the list scrolls or flings.
		mListview.setOnScrollListener(new PauseOnScrollListener(LeftAndRightActivity.getImageLoader(), true, true));
		mListview.setHeaderDividersEnabled(false);
		mListview.setBackgroundColor(Color.parseColor("#efefef"));
	}
	@Override
	public void initListFragment(LayoutInflater inflater) {
			
		// Icon size scales from a base width of 480. For example, a stored width of 960 gives 198
		// by 176.
		int w = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 99 / 480;
		int h = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 88 / 480;
		mIcon_Layout = new LinearLayout.LayoutParams(w, h);
		findView();
		addListener();
		date_text = (TextView) mMain_layout.findViewById(R.id.date_text);
		address_text = (TextView) mMain_layout.findViewById(R.id.address_text);
		// The category header starts with the name passed in the arguments; initTypes may replace
		// it with the matching row's name.
		address_text.setText(getArguments().getString("mPart_Name"));
		price_text = (TextView) mMain_layout.findViewById(R.id.price_text);
		date_content = (FrameLayout) mMain_layout.findViewById(R.id.change_date);
		address_content = (FrameLayout) mMain_layout.findViewById(R.id.change_address);
		price_content = (FrameLayout) mMain_layout.findViewById(R.id.change_price);
		select_content_price = (LinearLayout) mMain_layout.findViewById(R.id.select_content_price);
		select_content_address = (ScrollView) mMain_layout.findViewById(R.id.select_content_address);
	
		select_content_date = (LinearLayout) mMain_layout.findViewById(R.id.select_content_date);
		top_ta_in.setDuration(500);
		top_ta_out.setDuration(500);
		address_content.setOnClickListener(listener);
		price_content.setOnClickListener(listener);
		
		date_content.setOnClickListener(listener);
		
		// The panels are built before initData because getDataFromNet reads the tags of price_text
		// and date_text, which initPirce and initDate set.
		initPirce();
		initDate();
		initTypes();
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup vgroup,
			Bundle savedInstanceState) {
		// Set before calling super, so the value is already in place when the base class builds
		// the view.
		layout_id=R.layout.list_loadmoresinglerlist_find;
		// Restores the city that onSaveInstanceState wrote under CITY_KEY.
		if(savedInstanceState!=null&&savedInstanceState.containsKey(CITY_KEY)){
			city=savedInstanceState.getString(CITY_KEY);
		}
		View view= super.onCreateView(inflater, vgroup, savedInstanceState);
		return view;
	}
	
	/**
	 * Loads up to 1000 categories from part_list whose part_type equals mPartType. When any exist,
	 * an extra entry whose part_sa and part_type are both mPartType is put first, named from the
	 * mPart_Name argument. Picking it makes getDataFromNet drop select_cats. If an exception
	 * occurs, whatever had been assigned by then is returned.
	 */
	public List<com.quametor.entity.part> getParts() {
		List<part> parts = new ArrayList<part>();
		try {
				parts = DBHelper.getDBHelper().select("part_list", part.class, "part_type='" + mPartType + "'", 0, 1000);
				if (parts.size() > 0) {
					part p = new part();
					p.part_sa = mPartType;
					p.part_name = getArguments().getString("mPart_Name");
					p.part_type = mPartType;
					
					
					parts.add(0, p);
				}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return parts;
	}
	
	
	/**
	 * Rebuilds the category panel from getParts. With no categories it returns early, leaving
	 * address_content's visibility unchanged. The row whose part_sa equals mOldtype is highlighted
	 * and becomes old_type; mPartType, the mPart_Name argument and the header text are taken from
	 * it. An exception hides the category header.
	 */
	public void initTypes() {
		try {
			select_content_address.removeAllViews();
			List<com.quametor.entity.part> parts = getParts();
			if (parts.size() == 0) {
				return;
			}
			address_content.setVisibility(View.VISIBLE);
			int count = parts.size();
			
			
			LinearLayout ll=new LinearLayout(mContext);
			ll.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.setMargins(0, ShareApplication.dip2px(0.6f), 0, 0);
			
			
			for (int i = 0; i < count; i++) {
				@SuppressLint("InflateParams")
				LinearLayout item_layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.fragment_price_item, null);
				
				TextView part_text = (TextView) item_layout.findViewById(R.id.home_name);
				part_text.setText(parts.get(i).part_name);
				String oldtype = mOldtype;
				final part p = parts.get(i);
				// mOldtype must be non-null here; otherwise equals throws, and the catch hides the
				// header.
				if (oldtype.equals(p.part_sa)) {
					old_type = item_layout;
					mOldtype = p.part_sa;
					mPartType = p.part_type;
					getArguments().putString("mPart_Name", p.part_name);
					address_text.setText(p.part_name);
					part_text.setTextColor(getResources().getColor(R.color.color_price_tag_text));
				}
				item_layout.setLayoutParams(llp);
				item_layout.setTag(p);
				item_layout.setOnClickListener(type_listener);
				ll.addView(item_layout);
			}
			select_content_address.addView(ll);
			
		} catch (Exception e) {
			e.printStackTrace();
			address_content.setVisibility(View.GONE);
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only city is saved; onCreateView reads it back.
		outState.putString(CITY_KEY, city);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * When it is "0", rows drawn with listitem_singlerlist append the location text to their date
	 * line.
	 */
	public String city="";
	
	
	@Override
	public void initData() {
		// Shows the spinner and empties any existing rows before the base class loads the first
		// page.
		mLoading.setVisibility(View.VISIBLE);
		nodatadefault.setVisibility(View.GONE);
		if (mlistAdapter != null&& mlistAdapter.datas!=null) {
			mlistAdapter.datas.clear();
			mlistAdapter.notifyDataSetChanged();
			mListview.removeFooter();
		}
		super.initData();
	}
		
	
	/**
	 * Handles a tap in the category panel; a repeat tap on the highlighted row is ignored. It
	 * stores the row's part_sa and part_type as mOldtype and mPartType, which getDataFromNet and
	 * getListItemview read. It also writes the row's name into the arguments, so dealClick and the
	 * analytics page calls use the new title.
	 */
	View.OnClickListener type_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v != old_type) {
				if(old_type!=null){
					TextView part_text = (TextView) old_type.findViewById(R.id.home_name);
					part_text.setTextColor(Color.parseColor("#252525"));
				}
				TextView part_text = (TextView) v.findViewById(R.id.home_name);
				part_text.setTextColor(getResources().getColor(R.color.color_price_tag_text));
				part p=(part) v.getTag();
				address_text.setText(p.part_name);
				
				old_type = v;
				mOldtype=p.part_sa;
				mPartType = p.part_type;
				
				getArguments().putString("mPart_Name", p.part_name);
				mLoading.setVisibility(View.VISIBLE);
				nodatadefault.setVisibility(View.GONE);
				if (mlistAdapter != null && mlistAdapter.datas!=null) {
					mlistAdapter.datas.clear();
					mlistAdapter.notifyDataSetChanged();
					mListview.removeFooter();
				}
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("login_name", PerfHelper.getStringData("login_user_name_key"));
				map.put("uid", PerfHelper.getStringData("login_user_id_key"));
				map.put("part_name",  p.part_name);
				map.put("part_sa",  p.part_sa);
				map.put("phone", PerfHelper.getStringData("login_user_phone_key"));
				MobclickAgent.onEvent(mContext, "new_class_type", map);
				new Thread() {
					public void run() {
						reFlush();
					}
				}.start();
				// Closes the category panel, which is open during the tap.
				listener.onClick(address_content);
			}
			
		}
	};

	@Override
	public boolean dealClick(Listitem item, int position) {
		
		// Opens ArticleActivity for the row with request code 2, passing the item and both type
		// strings. The title extra is added only when an mPart_Name argument exists.
		Intent intent = new Intent();
		intent.setClass(mContext, ArticleActivity.class);
		intent.putExtra("item", item);
		intent.putExtra("article_flag", "article");
		intent.putExtra("mPartType", mPartType);
		intent.putExtra("mOldType", mOldtype);
		intent.putExtra("ismeet", true);
		String name=getArguments().getString("mPart_Name");
		if (name!=null) {
			intent.putExtra("title", name);
		}
		startActivityForResult(intent, 2);
		((Activity) mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in, com.quametor.controll.R.anim.init_out);
		return true;
	}
	
	public String page_id="";
	@Override
	public void reFlush() {
		// Reset to empty before every base reload.
		page_id="";
		super.reFlush();
	}
	@Override
	@SuppressLint("NewApi")
	@SuppressWarnings({ "deprecation", "rawtypes" })
	public View getListItemview(View view, Listitem item, int position) {
		
		
		// A value of 1, 4 or 5 in either mOldtype or mPartType selects the listitem_meet layout;
		// any other value uses listitem_singlerlist, which has an image. Recycled views carry a
		// Hold in their tag, and both layouts share that one holder class.
		if("1".equals(mOldtype)||"1".equals(mPartType)||"5".equals(mOldtype)||"5".equals(mPartType)||"4".equals(mOldtype)||"4".equals(mPartType)){
			Hold hold;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.listitem_meet, null);
				hold = new Hold();
				hold.findView(view);
				view.setTag(hold);
			} else {
				hold = (Hold) view.getTag();
			}
			// Meet rows show the title, the location text set by parseJson (room or city) and the
			// description stored in ishead.
			hold.title.setText(item.title);
			hold.iv.setText(item.other + "");
			hold.listitem_title_des.setText(item.ishead);
			// start and end dates arrive as unix seconds
			BigDecimal bd = new BigDecimal("" + item.u_date);
			BigDecimal bd1 = new BigDecimal("" + item.other2);
			// Seconds become milliseconds. BigDecimal.longValue drops any fraction, so "12.7"
			// gives 12000 ms.
			d.setTime(bd.longValue() * 1000);
			
			
			ed.setTime(bd1.longValue() * 1000);
			// author holds the item's raw price field. getPrice's result is read either through
			// price, with price_currency and an optional discount and price_type, or through txt
			// alone.
			JSONObject params= MeetSingleListFragment.getPrice(item.author);
			try {
				if(params.has("price")){
					hold.price.setText(params.getString("price_currency"));
					hold.price_number.setText(params.getString("price"));
					if(params.has("discount")){
						// A discount is shown struck through.
						hold.del.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						hold.del.setText(params.getString("discount"));
					}else{
						hold.del.setText("");
					}
					// price_type 1 and 2 get fixed labels, and the label view is shown for any
					// non-zero value; zero or a missing price_type hides it.
					if(params.has("price_type")&&params.getInt("price_type")!=0){
						String type=params.getString("price_type");
						if("1".equals(type)){
							hold.listitem_price_type.setText("现场");
						}else if("2".equals(type)){
							hold.listitem_price_type.setText("参展");
						}
						hold.listitem_price_type.setVisibility(View.VISIBLE);
					}else{
						hold.listitem_price_type.setVisibility(View.GONE);
					}
				}else{
					hold.price.setText("");
					hold.price_number.setText(params.getString("txt"));
					hold.del.setText("");
					hold.listitem_price_type.setVisibility(View.GONE);
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String time=sdf_1.format(d);
			// A time of exactly 00:00 is stripped, so a start at midnight shows only the weekday
			// followed by a space.
			if(time.endsWith("00:00")){
				time=time.replace("00:00", "");
			}
			String start_hours=sdf_3.format(d);
			if(start_hours.endsWith("00:00")){
				start_hours=start_hours.replace("00:00", "");
			}
			String start_time=sdf.format(d);
			String end_time=sdf.format(ed);
			// Same-day events show the day plus weekday and time. Multi-day events show the start
			// and end days joined by the literal separator, then the start time.
			if(start_time.equals(end_time)){
				hold.date.setText(start_time+" "+time);
			}else{
				hold.date.setText(start_time+" 至 "+end_time+"  "+start_hours);
			}
			
		}else{
			Hold hold;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(com.quametor.controll.R.layout.listitem_singlerlist, null);
				hold = new Hold();
				hold.findView(view);
				view.setTag(hold);
			} else {
				hold = (Hold) view.getTag();
			}
		
			// This layout uses apptitle, stored in share_image, as its title.
			hold.title.setText(item.share_image);
			if(!"".equals(item.icon)){
				// The image is cleared only when the view's tag differs from this icon URL, so a
				// recycled view doesn't keep an old picture while loading. An empty icon leaves
				// the image untouched.
				if(hold.img.getTag()==null||!hold.img.getTag().toString().equals(item.icon)){
					hold.img.setImageBitmap(null);
				}
			
				LeftAndRightActivity.imageLoader(hold.img, item.icon);
			}
			
			BigDecimal bd = new BigDecimal("" + item.u_date);
			BigDecimal bd1 = new BigDecimal("" + item.other2);
			d.setTime(bd.longValue() * 1000);
			ed.setTime(bd1.longValue() * 1000);
			JSONObject params= MeetSingleListFragment.getPrice(item.author);
			try {
				if(params.has("price")){
					hold.price.setText(params.getString("price_currency"));
					hold.price_number.setText(params.getString("price"));
					if(params.has("discount")){
						hold.del.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						hold.del.setText(params.getString("discount"));
					}else{
						hold.del.setText("");
					}
					if(params.has("price_type")&&params.getInt("price_type")!=0){
						String type=params.getString("price_type");
						if("1".equals(type)){
							hold.listitem_price_type.setText("现场");
						}else if("2".equals(type)){
							hold.listitem_price_type.setText("参展");
						}
						hold.listitem_price_type.setVisibility(View.VISIBLE);
					}else{
						hold.listitem_price_type.setVisibility(View.GONE);
					}
				}else{
					hold.price.setText("");
					hold.price_number.setText(params.getString("txt"));
					hold.del.setText("");
					hold.listitem_price_type.setVisibility(View.GONE);
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String time=sdf_1.format(d);
			if(time.endsWith("00:00")){
				time=time.replace("00:00", "");
			}
			String start_time=sdf.format(d);
			String end_time=sdf.format(ed);
			String start_hours=sdf_3.format(d);
			if(start_hours.endsWith("00:00")){
				start_hours=start_hours.replace("00:00", "");
			}
			String city_name="";
			// The location is repeated in the date line only when city is "0"; listitem_address
			// always shows it.
			if("0".equals(city)){
				city_name=item.other;
			}
			hold.listitem_address.setText(item.other);
			if(start_time.equals(end_time)){
				hold.date.setText(start_time+" "+time+"   "+city_name);
			}else{
				hold.date.setText(start_time+" 至 "+end_time+"  "+start_hours+"   "+city_name);
			}
		}
	

		return view;
	}

	@Override
	public Data parseJson(String json) throws Exception {
		Data data=new Data();
		JSONObject jsonobj=new JSONObject(json);
		// A code field of 0 shows a toast and returns a Data with no list set. Any other code, or
		// no code at all, goes on to read list.
		if(jsonobj.has("code")){
			int code=jsonobj.getInt("code");
			if(code==0){
				Utils.showToast("没有相关活动信息");
				return data;
			}
		}
		
		
		JSONArray jsonay=jsonobj.getJSONArray("list");
		int count = jsonay.length();
		List<Listitem> parts = new ArrayList<Listitem>();
		// Every field is read with getString, so a missing key throws and the whole page fails to
		// parse.
		for (int i = 0; i < count; i++) {
			Listitem p = new Listitem();
			JSONObject obj = jsonay.getJSONObject(i);
			p.nid = obj.getString("id");
			p.title = obj.getString("title");
			p.share_image=obj.getString("apptitle");
			// des keeps the whole JSON object as text.
			p.des=obj.toString();
			
			// other holds room when it is non-empty, else city; both row layouts show it as the
			// location.
			String room = obj.getString("room");
			if("".equals(room)){
				p.other = obj.getString("city");
			}else{
				p.other = room;
			}
			
			
			p.icon = obj.getString("img");
			p.other3 = obj.getString("shareURL");
			p.sa = mOldtype;
			p.isad=obj.getString("cat");
			// The raw price, currency, start seconds and end seconds go into author, list_type,
			// u_date and other2, where getListItemview reads them.
			p.author = obj.getString("price");
			p.list_type = obj.getString("price_currency");
			p.u_date = obj.getString("startdate");
			
			p.other2 = obj.getString("enddate");
			p.other1 = obj.getString("phone");
			p.ishead =obj.getString("des").replace("\r\n", "");

			p.getMark();
			parts.add(p);
		}
		data.list=parts;
		return data;
	}

	/**
	 * True when the line contains at least one digit anywhere, because find searches instead of
	 * matching the whole string. For example, "abc1" gives true.
	 */
	static public boolean isNumber(String line) {
		Pattern p = Pattern.compile("[0-9]+");
		Matcher m = p.matcher(line);
		return m.find();
	}

	/**
	 * Returns the first run of digits and dots; for example, "from 200.50 each" gives "200.50".
	 * When there is no such run it returns the line unchanged.
	 */
	public static String getnumber(String line,String current) {
		Pattern p = Pattern.compile("[0-9.]+");
		Matcher m = p.matcher(line);
		if(m.find()){
			return m.group(0);
		}
		return line;
	}
	

	/**
	 * Holds a row's child views for both layouts. Views missing from a layout stay null.
	 */
	class Hold {

		TextView date;
		TextView title;
		TextView price;
		TextView listitem_title_des,listitem_price_type;
		View price_tag;
		TextView del;
		ImageView  img;
		TextView iv,listitem_address;
		TextView price_number;

		public void findView(View view) {

			title = (TextView) view.findViewById(com.quametor.controll.R.id.listitem_title);
			iv = (TextView) view.findViewById(com.quametor.controll.R.id.listitem_des);
			date = (TextView) view.findViewById(com.quametor.controll.R.id.listitem_date);
			price = (TextView) view.findViewById(R.id.listitem_price);
			img=(ImageView) view.findViewById(com.quametor.controll.R.id.listitem_icon);
			price_number = (TextView) view.findViewById(R.id.listitem_price_number);
			listitem_title_des = (TextView) view.findViewById(R.id.listitem_title_des);
			price_tag = (View) view.findViewById(R.id.price_tag);
			del= (TextView) view.findViewById(R.id.listitem_price_del);
			listitem_price_type=(TextView) view.findViewById(R.id.listitem_price_type);
			listitem_address=(TextView) view.findViewById(R.id.listitem_address);
			// The image is sized to the full-width box from findView only when the layout has one.
			if (img != null) {
				img.setLayoutParams(llp);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1000 from the opened activity reloads the list and sets the host's
		// spinner_content title to the stored location.
		if (resultCode == 1000) {
			mLoading.setVisibility(View.VISIBLE);
			nodatadefault.setVisibility(View.GONE);
			if (mlistAdapter != null&& mlistAdapter.datas!=null) {
				mlistAdapter.datas.clear();
				mlistAdapter.notifyDataSetChanged();
				mListview.removeFooter();
			}
			// The host activity is reached through mLoading's context, which the cast treats as an
			// Activity.
			Activity activity = ((Activity) mLoading.getContext());
			if (activity != null) {
				TextView title_content = (TextView) activity.findViewById(R.id.spinner_content);
				title_content.setText(PerfHelper.getStringData("location"));
				mLoading.setVisibility(View.VISIBLE);
				if (mlistAdapter != null&& mlistAdapter.datas!=null) {
					mlistAdapter.datas.clear();
					mlistAdapter.notifyDataSetChanged();
					mListview.removeFooter();
				}
				new Thread() {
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
		// Leaves LeftAndRightActivity's static listener list so onchange isn't called while
		// paused, then ends the analytics page named after the category.
		LeftAndRightActivity.changeTypeListenter.remove(this);
		String name=getArguments().getString("mPart_Name");
		if (name!=null) {
			MobclickAgent.onPageEnd(name);
		}
	}

	@Override
	public void onResume() {
		// Registers before super.onResume; this pairs with the removal in onPause.
		LeftAndRightActivity.changeTypeListenter.add(this);
		super.onResume();
		String name=getArguments().getString("mPart_Name");
		if (name!=null) {
			MobclickAgent.onPageStart(name);
		}
		
		
	}
	@Override
	public View getListHeadview(Listitem item) {
		
		return headview;
	}
	
	/**
	 * Joins the part_sa of every chosen category, each prefixed with an underscore: ids 3 and 7
	 * give "_3_7", and no categories give an empty string.
	 */
	public String getSelectID() {
		List<com.quametor.entity.part> parts = getParts("");
		String ids="";
		int count = parts.size();
		for (int i = 0; i < count; i++) {
			ids+="_"+parts.get(i).part_sa;
		}
		return ids;
	}
	public List<com.quametor.entity.part> getParts(String parttype) {
		List<part> parts = new ArrayList<part>();
		try {
			// Reads up to 1000 part_list rows whose part_choise is '1'. If the select throws, the
			// empty list created above is returned.
			parts =  DBHelper.getDBHelper().select("part_list", part.class, "part_choise='1'", 0, 1000);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return parts;
	}
	@Override
	public Data getDataFromNet(String url, String oldtype, int page, int count, boolean isfirst,
			String parttype) throws Exception {
		
		Data parts=null;
		// Favourite lists are read from the local listitemfa table instead of the network; if that
		// select returns null, the Data has no list.
		if(oldtype.startsWith("FAV_TAG")){
			ArrayList al =DBHelper.getDBHelper().select("listitemfa", Listitem.class, "show_type='0'", 0, 100000);
			parts  =new Data();
			if (al != null) {
				parts.list = al;
			}
		}else{
			
			String city=price_text.getTag().toString();
			String time=date_text.getTag().toString();
			// The time code is saved so getDataFromDB can rebuild the same path.
			PerfHelper.setInfo("time", time);
			// For example, mPartType "2", mOldtype "9", city "0", time "thisweek" and mPage 0 give
			// list/2/?select_cats=9&city=0&app_time=thisweek&offset=30&page=1.
			String type="list/"+mPartType+"/?select_cats="+mOldtype+"&city="+city+"&app_time="+time+"&offset=30&page="+(mPage+1);
			// When mPartType equals mOldtype, select_cats is dropped. This is the case for the
			// leading entry that getParts() builds from mPartType itself, e.g. mPartType "3" and
			// mOldtype "3".
			if(mPartType.equals(mOldtype)){
				type="list/"+mPartType+"/?city="+city+"&app_time="+time+"&offset=30&page="+(mPage+1);
			}
			
			String json=MySSLSocketFactory.getinfo_Get("http://api.events-host.example/api/"+type);
			
			// the city may have been changed while the request was running
			if(!city.equals(price_text.getTag().toString())){
				parts=new Data();
			}else{
				
				// ASCII apostrophes are swapped for a typographic one before parsing and caching.
				json = json.replaceAll("'", "‘");
				parts=parseJson(json);
				
				// Only non-empty pages are cached. On the first page, earlier listinfo rows tagged
				// with mOldtype plus city are deleted; then this page is inserted with its request
				// path and that tag.
				if (parts != null && parts.list != null && parts.list.size() > 0) {
					if(isfirst){
						DBHelper.getDBHelper().delete("listinfo", "listtype=?", new String[]{mOldtype+city});
					}
					DBHelper.getDBHelper().insert(type, json, mOldtype+city);
				}
					
			}
		}
		

		return parts;
	}
	@Override
	public Data getDataFromDB(String oldtype, int page, int count,
			String parttype) throws Exception {
		// Looks up cached JSON in listinfo by the same request path that getDataFromNet builds,
		// using the stored time code instead of date_text's tag. Returns null for favourite types,
		// when nothing is cached, and when the cached text is empty or "null".
		Data data=null;
		if(!oldtype.startsWith("FAV_TAG")){
			String city=price_text.getTag().toString();
			
			String type="list/"+mPartType+"/?select_cats="+mOldtype+"&city="+city+"&app_time="+PerfHelper.getStringData("time")+"&offset=30&page="+(mPage+1);
			if(mPartType.equals(mOldtype)){
				type="list/"+mPartType+"/?city="+city+"&app_time="+PerfHelper.getStringData("time")+"&offset=30&page="+(mPage+1);
			}
			
			String json=DBHelper.getDBHelper().select("listinfo" , "infos", "url=?",new String[]{type});
			if(json!=null&&!"".equals(json)&&!"null".equals(json)){
				data=parseJson(json);
			}
		}
		return data;
	}

	
@Override
public void onchange(String type) {
	// Called through LeftAndRightActivity's listener list while this fragment is resumed. It
	// clears the list, shows the stored location in the host's title view and reloads on a new
	// thread.
	mLoading.setVisibility(View.VISIBLE);
	nodatadefault.setVisibility(View.GONE);
	if (mlistAdapter != null&& mlistAdapter.datas!=null) {
		mlistAdapter.datas.clear();
		mlistAdapter.notifyDataSetChanged();
		mListview.removeFooter();
	}
	Activity activity = ((Activity) mLoading.getContext());
	if (activity != null) {
		TextView title_content = (TextView) activity.findViewById(R.id.spinner_content);
		title_content.setText(PerfHelper.getStringData("location"));
		new Thread() {
			public void run() {
				reFlush();
			}
		}.start();
	}
}
}
