/*
 * Shows the logged-in user's orders in a load-more list. getDataFromNet fetches the order JSON for
 * the user id stored in PerfHelper. parseJson turns each order/event pair into a Listitem, and
 * getListItemview renders its event dates, order time, totals and pay and status labels. A
 * first-page fetch that yields orders replaces the cached rows in the "listinfo" table, and
 * getDataFromDB reparses that cached JSON under the same mOldtype+mPage key. The city field
 * survives instance state, and tapping a row opens OrderInfoActivity with the item.
 */
package com.quametor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametor.app.ShareApplication;
import com.quametor.basefragment.BaseFragment;
import com.quametor.basefragment.LoadMoreListFragment;
import com.quametor.controll.R;
import com.quametor.entity.Data;
import com.quametor.entity.Listitem;
import com.quametor.loadimage.Utils;
import com.quametor.ui.OrderInfoActivity;
import com.quametor.ui.PreBuyActivity;
import com.umeng.analytics.MobclickAgent;
import com.utils.DBHelper;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单列表界面
 */
public class OrderListFragment extends LoadMoreListFragment<Listitem> {

	/**
	 * Bundle key under which city is saved in onSaveInstanceState and restored in onCreateView.
	 */
	public static String CITY_KEY = "city_key";
	View headview;
	public String city = "";
	
	/**
	 * sdf gives the date only, sdf_1 the weekday and time, sdf_2 the full order timestamp and
	 * sdf_3 the time only, all in the default locale and time zone.
	 */
	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat sdf_1=new SimpleDateFormat("E  HH:mm");
	SimpleDateFormat sdf_2=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	SimpleDateFormat sdf_3=new SimpleDateFormat("HH:mm");
	
	/*
	 * @param type 模块标识
	 * @param parttype 模块标识
	 */
	public static BaseFragment<Listitem> newInstance(String type, String parttype) {
		OrderListFragment fragment = new OrderListFragment();
		fragment.initType(type, parttype);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A reload runs only when city is already non-empty (for example, restored from the
		// bundle) and differs from the stored city id, so an empty city never triggers initData
		// here.
		if (!"".equals(city) && !PerfHelper.getStringData("param_city_id").equals(city)) {
			city = PerfHelper.getStringData("param_city_id");
			initData();
		}
		ViewGroup titlecontainer = (ViewGroup) view;

	}
	int itemHeight;
	LinearLayout.LayoutParams layoutParams;
	@Override
	public void findView() {
		super.findView();

		// Sizes scale against a 480px-wide reference with integer division: on a 1080px screen w =
		// 1080*152/480 = 342 and itemHeight = 1080*101/480 = 227.
		int w = mContext.getResources().getDisplayMetrics().widthPixels * 152 / 480;
		itemHeight = mContext.getResources().getDisplayMetrics().widthPixels * 101 / 480;
		layoutParams = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT);
		mListview.setPullRefreshEnable(false);
		mListview.setBackgroundColor(Color.parseColor("#eef0ee"));
		mListview.setDividerHeight(ShareApplication.dip2px(8));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup vgroup, Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey(CITY_KEY)) {
			city = savedInstanceState.getString(CITY_KEY);
		}
		return super.onCreateView(inflater, vgroup, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(CITY_KEY, city);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 初始化
	 */
	@Override
	public void initData() {
		// Rows are cleared and the adapter notified before the base reload, so the previous orders
		// are not shown while loading.
		mLoading.setVisibility(View.VISIBLE);
		if (mlistAdapter != null && mlistAdapter.datas != null) {
			mlistAdapter.datas.clear();
			mlistAdapter.notifyDataSetChanged();
		}
		super.initData();
	}
	@Override
	public boolean dealClick(Listitem plistitem, int position) {

		Intent intent = new Intent();
		intent.setClass(mContext, OrderInfoActivity.class);
		intent.putExtra("item", plistitem);
		startActivity(intent);
		((Activity)mContext).overridePendingTransition(R.anim.init_in, R.anim.init_out);
		
		return true;

	}

	public void reFlush() {
		// page_id is cleared before the base class refreshes.
		page_id = "";
		super.reFlush();
	}

	@Override
	public View getListItemview(View convertview, Listitem plistitem, int index) {
		if (convertview == null) {
			convertview = LayoutInflater.from(mContext).inflate(com.milaria.veryevent.R.layout.listitem_order, null);
		} 
		
		TextView title = (TextView) convertview.findViewById(R.id.listitem_title);
		TextView des = (TextView) convertview.findViewById(R.id.listitem_des);
		TextView date = (TextView) convertview.findViewById(R.id.listitem_date);

		title.setText(plistitem.title);
		
		des.setText(plistitem.other+"" );
		des.setGravity(Gravity.LEFT);
		Date start = new Date();
		Date end = new Date();
		// list_type and other2 hold the event start and end as seconds strings set in parseJson.
		// BigDecimal accepts fractions, longValue truncates them, and *1000 converts the result to
		// milliseconds.
		BigDecimal start_d=new BigDecimal(""+plistitem.list_type);
		BigDecimal end_d=new BigDecimal(""+plistitem.other2);
		start.setTime(start_d.longValue()*1000);
		end.setTime(end_d.longValue()*1000);
		String time=sdf_1.format(start);
		String start_hours=sdf_3.format(start);
		// A midnight start loses its clock part, so "Mon  00:00" becomes "Mon  ".
		if(time.endsWith("00:00")){
			time=time.replace("00:00", "");
		}
		if(start_hours.endsWith("00:00")){
			start_hours=start_hours.replace("00:00", "");
		}
		
		String start_time=sdf.format(start);
		
		String end_time=sdf.format(end);
		// A same-day event shows "date weekday time". A multi-day event shows "start 至 end
		// start-time".
		if(start_time.equals(end_time)){
			date.setText(start_time+" "+time);
		}else{
	
			date.setText(start_time+" 至 "+end_time+"  "+start_hours);
		}
		
		TextView order_date=(TextView) convertview.findViewById(com.milaria.veryevent.R.id.order_date);
		TextView order_number=(TextView) convertview.findViewById(com.milaria.veryevent.R.id.order_number);
		TextView order_currency=(TextView) convertview.findViewById(com.milaria.veryevent.R.id.listitem_price);
		TextView order_numandmoney=(TextView) convertview.findViewById(com.milaria.veryevent.R.id.order_numandmoney);
		TextView order_pay=(TextView) convertview.findViewById(com.milaria.veryevent.R.id.order_pay);
		TextView order_state=(TextView) convertview.findViewById(com.milaria.veryevent.R.id.order_state);
		TextView order_tick_count=(TextView) convertview.findViewById(com.milaria.veryevent.R.id.order_tick_count);
	
		// The start Date is reused for the order time. u_date (addtime) is in seconds, and
		// Long.parseLong throws on a non-integer value.
		start.setTime(Long.parseLong(plistitem.u_date)*1000);
		order_date.setText("下单时间:"+sdf_2.format(start));
		order_number.setText("订单编号:"+plistitem.nid);
		order_numandmoney.setText(plistitem.other3);
		order_tick_count.setText(plistitem.share_image);
		// The currency symbol is the first character of show_type (price_currency). It appears
		// only when author contains a digit, and it requires show_type to be non-empty.
		if(isNumber(plistitem.author)){
			order_currency.setText(plistitem.show_type.substring(0,1));
		}else{
			order_currency.setText("");
		}
		// Paid and deposit-paid orders disable the pay label, while any other pay status stays
		// enabled and shows its own text.
		if("已付款".equals(plistitem.isad)){
			order_pay.setText(plistitem.isad);
			order_pay.setEnabled(false);
		}else if("已付订金".equals(plistitem.isad)){
			order_pay.setEnabled(false);
			order_pay.setText("已付订金");
		}else{
			order_pay.setText(plistitem.isad);
			order_pay.setEnabled(true);
		}
	
		// Only the "待确认" status leaves the state label enabled.
		if("待确认".equals(plistitem.ishead)){
			order_state.setText(plistitem.ishead);
			order_state.setEnabled(true);
		}else{
			order_state.setText(plistitem.ishead);
			order_state.setEnabled(false);
		}
		return convertview;

	}

	/**
	 * find() succeeds on a digit anywhere, so "abc1" returns true. A null argument throws.
	 */
	public static boolean isNumber(String character)
	{
		Pattern p2 = Pattern.compile("[0-9]+");
		Matcher m2 = p2.matcher(character);
		return m2.find();
	}
	
	@Override
	public Data parseJson(String jsonStr) throws Exception {

		Data data = new Data();
		JSONObject jsonobj = new JSONObject(jsonStr);
		// A code of 0 means no results: the method shows a toast and returns a Data without a
		// list. Otherwise, or when code is absent, "list" is required and getJSONArray throws if
		// it is missing.
		if (jsonobj.has("code")) {
			int code = jsonobj.getInt("code");
			if (code == 0) {
				Utils.showToast("没有相关活动信息");
				return data;
			}

		} 
		JSONArray jsonay = jsonobj.getJSONArray("list");
		int count = jsonay.length();
		List<Listitem> list = new ArrayList<Listitem>();
		for (int i = 0; i < count; i++) {
			Listitem listitem = new Listitem();
			JSONObject obj = jsonay.getJSONObject(i);
			JSONObject order_obj = obj.getJSONObject("order");
			listitem.nid = order_obj.getString("order_id");
			
			JSONObject event_obj = obj.getJSONObject("event");
			listitem.title = event_obj.getString("apptitle");
		
			String city=event_obj.getString("city");
			String address=event_obj.getString("address");
			String addressStr=city+address;
			// This avoids repeating the city: with city "X" and address "X Road" only the address
			// is kept, otherwise the two are concatenated.
			if(address.startsWith(city)){
				addressStr=address;
			}
			
			String room=event_obj.getString("room");
			// A non-empty room is wrapped in parentheses and appended after the address, once
			// newlines are stripped.
			if(!"".equals(room)){
				room="("+room+")";
			}
			listitem.other=addressStr.replace("\n", "").trim()+room;
			// des keeps the whole raw entry JSON and icon keeps the order JSON, so each row
			// carries its full source data.
			listitem.des = obj.toString();

			// total is parsed as a BigDecimal and formatted with PreBuyActivity.df. A non-numeric
			// total throws and aborts the whole parse.
			listitem.other3 =PreBuyActivity.df.format(new BigDecimal(order_obj.getString("total")));
			listitem.share_image=order_obj.getString("amount");
			listitem.list_type=event_obj.getString("startdate");
			listitem.other2=event_obj.getString("enddate");
			listitem.sa = mOldtype;
			// author keeps only the leading digits of price, so "120.50" becomes "120". A price
			// without a leading digit is kept whole.
			listitem.author=getnumber(order_obj.getString("price"));
			listitem.show_type=event_obj.getString("price_currency");
			listitem.u_date = order_obj.getString("addtime");
			
			listitem.other1 = order_obj.getString("phone");
			listitem.icon = order_obj.toString();
			listitem.isad = order_obj.getString("order_pay_status");
			
			listitem.ishead=order_obj.getString("order_status");
			if(event_obj.has("cat")){
				listitem.sugfrom=event_obj.getInt("cat");
			}
			listitem.getMark();
			list.add(listitem);
		}
		data.list = list;
		return data;
	}
	
	
	/**
	 * Works like getnumber(value) but prefixes ch to the match, so ("30元", "¥") returns "¥30". An
	 * unmatched value is returned without ch.
	 */
	public static String getnumber(String value,String ch){		
		Pattern pattern = Pattern.compile("^[0-9]+");
        Matcher matcher = pattern.matcher(value);
        if (matcher.find()){
        	return ch+matcher.group(0);
        }else{
        	return value;
        }
	}
	public static String getnumber(String value){		
		Pattern pattern = Pattern.compile("^[0-9]+");
        Matcher matcher = pattern.matcher(value);
        if (matcher.find()){
        	return matcher.group(0);
        }else{
        	return value;
        }
	}
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume, so page tracking under mPartType covers only the
		// time the fragment is visible.
		MobclickAgent.onPageEnd(mPartType);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPartType);
	}

	public View getListHeadview(Listitem arg0) {
		return headview;
	}

	public String page_id = "";

	@Override
	public Data getDataFromNet(String url, String oldtype, int page, int num, boolean isfirst, String part) throws Exception {
		Data data = null;
		// FAV_TAG types read up to 100000 rows with show_type '0' from the local "listitemfa"
		// table instead of calling the network.
		if (oldtype.startsWith("FAV_TAG")) {
			ArrayList<Listitem> datas = DBHelper.getDBHelper().select(
					"listitemfa", Listitem.class, "show_type='" + "0" + "'", 0, 100000);
			data = new Data();
			if (datas != null) {
				data.list = datas;
			}
		} else {
				String jsonStr = MySSLSocketFactory.getinfo_Get("http://api.eventsite.example/api/searchorder/?key=user_id&data="+ 
						PerfHelper.getStringData("login_user_id_key"));
				// Single quotes are replaced with ‘ in the whole response, and the replaced text
				// is both parsed and cached.
				jsonStr=jsonStr.replaceAll("'", "‘");
				data = parseJson(jsonStr);
				// Caching happens only when at least one order was parsed. The first page deletes
				// earlier rows for mOldtype, then the JSON is stored under mOldtype+mPage.
				if(data!=null&&data.list!=null&&data.list.size()>0){
					
					if (isfirst) {
						DBHelper.getDBHelper().delete("listinfo","listtype=?", new String[]{mOldtype});
					}
					DBHelper.getDBHelper().insert(mOldtype+mPage, jsonStr, mOldtype);
				}
		}
		return data;
	}

	@Override
	public Data getDataFromDB(String oldtype, int page, int count, String part) throws Exception {
		Data data = null;
		// Cache lookup applies only to non-FAV types. The method returns null when nothing is
		// cached or the stored value is empty or "null".
		if (!oldtype.startsWith("FAV_TAG")) {
			String json = DBHelper.getDBHelper().select("listinfo",  "infos","url=?", new String[]{mOldtype+mPage});
			if(json!=null&&!"".equals(json)&&!"null".equals(json)){
				data = parseJson(json);
				
			}
		}
		
		return data;
	}
}
