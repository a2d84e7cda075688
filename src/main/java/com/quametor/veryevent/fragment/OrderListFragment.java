/*
 * Shows the signed-in user's event orders as a load-more list, one card per order, and lets unpaid
 * orders be deleted. getDataFromNet fetches the order JSON for the user id kept in preferences,
 * and parseJson maps each order/event pair onto a Listitem. getListItemview then renders that
 * Listitem's fields as a card. Tapping a card opens the order detail screen. The list is reloaded
 * through reFlush when that screen returns result 10001 or after a delete succeeds. The city id is
 * saved with the fragment state, and the list is reloaded when it no longer matches the stored
 * preference.
 */
package com.quametor.veryevent.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milaria.veryevent.OrderInfoActivity;
import com.milaria.veryevent.PreBuyActivity;
import com.milaria.veryevent.R;
import com.quametor.basefragment.BaseFragment;
import com.quametor.basefragment.LoadMoreListFragment;
import com.quametor.entity.Data;
import com.quametor.entity.Listitem;
import com.quametor.loadimage.Utils;
import com.tendcloud.tenddata.TCAgent;
import com.utils.DBHelper;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListFragment extends LoadMoreListFragment<Listitem> {
	public static String CITY_KEY = "city_key";
	public String city = "";
	LinearLayout.LayoutParams llp;
	View headview;
	int itemHeight;
	/**
	 * The view's tag carries its Listitem, so one listener serves every row. Only the delete
	 * button's id is acted on; any other id falls through to default.
	 */
	View.OnClickListener options = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final Listitem item = (Listitem) v.getTag();
			if (item != null) {
				switch (v.getId()) {
				case R.id.order_delete:
					// 删除
					new AlertDialog.Builder((Activity) mContext).setTitle("提示")
					.setMessage("确认删除此订单？")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									try {
										// Only an order whose pay status is "未付款" (unpaid) is sent
										// for deletion, using its order id. Any other status shows
										// a toast instead. The dialog is dismissed even if an
										// exception is caught.
										if (item.isad.equals("未付款")) {
											new deleteasyc().execute(item.nid);
										} else {
											Utils.showToast("已经支付的订单无法删除");
										}

									} catch (Exception e) {
										e.printStackTrace();
									}
									dialog.dismiss();
								}
							}).setNegativeButton("取消", null).show();
					break;
				default:
					break;
				}
			}
		}
	};
	/**
	 * True when any run of digits appears anywhere in the line: "ab12" gives true and "" gives
	 * false.
	 */
	public static boolean isNumber(String line) {
		Pattern p = Pattern.compile("[0-9]+");
		Matcher m = p.matcher(line);
		return m.find();
	}
	/**
	 * Three formats: sdf gives month and day, sdf_1 gives weekday and time, and sdf_2 gives the
	 * full order timestamp.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("MM月dd");
	SimpleDateFormat sdf_1 = new SimpleDateFormat("E  HH:mm");
	SimpleDateFormat sdf_2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public String page_id = "";

	public static BaseFragment<Listitem> newInstance(String type, String partType) {
		OrderListFragment tf = new OrderListFragment();
		tf.initType(type, partType);
		return tf;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A non-empty city restored from saved state that differs from the stored preference is
		// replaced by the preference, and the data is reloaded.
		if (!"".equals(city) && !PerfHelper.getStringData("param_city_id").equals(city)) {
			city =PerfHelper.getStringData("param_city_id");
			initData();
		}
		ViewGroup g = (ViewGroup) view;
	}
	
	@Override
	public void findView() {
		super.findView();
		// Sizes scale with screen width against a 480-pixel base. At 1080 px the width is
		// 1080*152/480 = 342 and the item height is 1080*101/480 = 227.
		int w = mContext.getResources().getDisplayMetrics().widthPixels * 152 / 480;

		itemHeight = mContext.getResources().getDisplayMetrics().widthPixels * 101 / 480;
		llp = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT);
		mListview.setPullRefreshEnable(false);
		mListview.setBackgroundColor(Color.parseColor("#F3F3F3"));
		mListview.setDividerHeight(0);
		initnodatadefault();
	}

	public void update() {
		super.update();
		// An empty or null list shows the placeholder. The change is posted through Utils.h rather
		// than applied directly.
		if(mData.list == null || mData.list.size()==0){
			Utils.h.post(new Runnable() {
				@Override
				public void run() {
					nodatadefault.setVisibility(View.VISIBLE);
				}
			});
		}

	}

	public void initnodatadefault() {
		ImageView default_icon = (ImageView) nodatadefault.findViewById(com.quametor.controll.R.id.nodatadefault_icon);
		TextView default_text = (TextView) nodatadefault.findViewById(com.quametor.controll.R.id.nodatadefault_txt);
		default_icon.setImageResource(R.drawable.nodata_order_icon);
		default_text.setText("您还没有订单");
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

	@Override
	public void initData() {
		// The adapter's rows are cleared before the parent reload so that the old orders are not
		// shown while loading.
		mLoading.setVisibility(View.VISIBLE);
		if (mlistAdapter != null && mlistAdapter.datas != null) {
			mlistAdapter.datas.clear();
			mlistAdapter.notifyDataSetChanged();
		}
		super.initData();
	}

	@Override
	public boolean dealClick(Listitem item, int position) {
		
		Intent intent = new Intent();
		intent.setClass(mContext, OrderInfoActivity.class);
		intent.putExtra("item", item);
		// Request code 10001 is matched in onActivityResult, and true tells the caller the click
		// is handled.
		startActivityForResult(intent, 10001);
		((Activity) mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in, com.quametor.controll.R.anim.init_out);
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reload happens only when the detail screen returns result code 10001 for this request.
		// reFlush runs on a new thread.
		if (resultCode == 10001 && requestCode == 10001) {
			new Thread() {
				@Override
				public void run() {
					reFlush();
				}
			}.start();
		}
	}

	@Override
	public void reFlush() {
		// page_id is cleared so that the parent refresh starts from the beginning.
		page_id = "";
		super.reFlush();
	}

	public View getListItemview(View convertView, Listitem item, int index) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_order, null);
		}

		TextView title = (TextView) convertView.findViewById(com.quametor.controll.R.id.listitem_title);
		TextView iv = (TextView) convertView.findViewById(com.quametor.controll.R.id.listitem_des);
		TextView date = (TextView) convertView.findViewById(com.quametor.controll.R.id.listitem_date);
		title.setText(item.title);
		iv.setText(item.other.trim() + "");
		iv.setGravity(Gravity.LEFT);


		
		java.util.Date d = new java.util.Date();
		java.util.Date ed = new java.util.Date();

		// begin_time and end_time arrive as seconds in strings, and are converted to milliseconds
		// for Date.
		BigDecimal bd = new BigDecimal(""+item.list_type);//转换成BigDecimal
		BigDecimal bd1 = new BigDecimal(""+item.other2);
		d.setTime(bd.longValue()*1000);
		ed.setTime(bd1.longValue()*1000);
		String time = sdf_1.format(d);
		// A time of exactly "00:00" is removed, which leaves only the weekday.
		if (time.endsWith("00:00")) {
			time = time.replace("00:00", "");
		}
		String start_time = sdf.format(d);
		String end_time = sdf.format(ed);
		// When start and end fall on the same month and day, the card shows that day plus the
		// weekday and time. Otherwise it shows the range "start 至 end".
		if(start_time.equals(end_time)){
			date.setText(start_time + " " + time);
		}else{
			date.setText(start_time + " 至 " + end_time);
		}
		
		TextView order_date = (TextView) convertView.findViewById(R.id.order_date);
		TextView order_number = (TextView) convertView.findViewById(R.id.order_number);
		TextView order_numandmoney = (TextView) convertView.findViewById(R.id.order_numandmoney);
		TextView order_pay = (TextView) convertView.findViewById(R.id.order_pay);
		TextView order_state = (TextView) convertView.findViewById(R.id.order_state);
		TextView delete = (TextView) convertView.findViewById(R.id.order_delete);
		TextView pay_order_btn = (TextView) convertView.findViewById(R.id.pay_order_btn);
		TextView order_tick_count = (TextView) convertView.findViewById(R.id.order_tick_count);
		// u_date holds addtime in seconds. Long.parseLong throws on a non-numeric value.
		d.setTime(Long.parseLong(item.u_date)*1000);
		order_date.setText("下单时间:" + sdf_2.format(d));
		order_number.setText("订单编号:" + item.nid);
		order_numandmoney.setText(item.other3);
		order_tick_count.setText(item.share_image);
		delete.setText("删除");
		delete.setOnClickListener(options);
		 pay_order_btn.setOnClickListener(options);
		delete.setTag(item);
		pay_order_btn.setTag(item);
		delete.setVisibility(View.VISIBLE);
		// A paid order hides delete and disables the pay label. "已付订金" disables the label but
		// leaves delete visible. Every other status keeps the label enabled.
		if ("已付款".equals(item.isad)) {
			delete.setVisibility(View.GONE);
			order_pay.setText(item.isad);
			order_pay.setEnabled(false);
		} else if ("已付订金".equals(item.isad)) {
			order_pay.setEnabled(false);
			order_pay.setText("已付订金");
		} else {
			order_pay.setText(item.isad);
			order_pay.setEnabled(true);
		}
		// The order status label is enabled only for "待确认".
		if ("待确认".equals(item.ishead)) {
			order_state.setText(item.ishead);
			order_state.setEnabled(true);
		} else {
			order_state.setText(item.ishead);
			order_state.setEnabled(false);
		}
		return convertView;
	}

	@Override
	public Data parseJson(String json) throws Exception {
		Data data = new Data();
		JSONObject jsonobj = new JSONObject(json);
		// code 0 means there are no orders. A toast is shown and the Data is returned with its
		// list never set.
		if(jsonobj.has("code")){
			int code = jsonobj.getInt("code");
			if(code==0){
				Utils.showToast("没有相关活动信息");
				return data;
			}
		}
		JSONArray jsonay = jsonobj.getJSONArray("list");
		final int count = jsonay.length();
		List<Listitem> parts = new ArrayList<Listitem>();
		for (int i = 0; i < count; i++) {
			Listitem p = new Listitem();
			// Each element must hold "order" and "event" objects, and getString throws on any
			// missing key, which aborts the whole parse. The field mapping is: nid is order_id,
			// list_type and other2 are the begin and end times, u_date is addtime, isad is the pay
			// status, ishead is the order status, and share_image is the ticket amount.
			JSONObject obj = jsonay.getJSONObject(i);//每个订单
			JSONObject order_obj=obj.getJSONObject("order");
			p.nid = order_obj.getString("order_id");
			
			JSONObject event_obj=obj.getJSONObject("event");
			
			p.title = event_obj.getString("title");
			
			String address =  event_obj.getString("city");
			
			p.other = address;
			// des keeps the whole element as JSON text and icon keeps the order object, so later
			// screens can read fields this mapping skips.
			p.des = obj.toString();
			p.author = order_obj.getString("price");
			// total is parsed as a BigDecimal and formatted with PreBuyActivity.df. A non-numeric
			// total throws.
			p.other3 = PreBuyActivity.df.format(new BigDecimal(order_obj.getString("total")));
			p.share_image=order_obj.getString("amount");
			
			p.list_type=event_obj.getString("begin_time");
			p.other2=event_obj.getString("end_time");
			p.sa = mOldtype;
			p.u_date=order_obj.getString("addtime");
			p.other1 = order_obj.getString("phone");
			p.icon = order_obj.toString();
			p.isad = order_obj.getString("order_pay_status");

			p.ishead = order_obj.getString("order_status");
			p.getMark();
			parts.add(p);
		}
		data.list = parts;

		return data;
	}

	/**
	 * Only digits at the very start count, and the rest of the line is dropped. getnumber("12ab",
	 * "x") gives "x12", while getnumber("ab12", "x") returns "ab12" unchanged.
	 */
	public static String getnumber(String line, String current) {
		Pattern p = Pattern.compile("^[0-9]+");
		Matcher m = p.matcher(line);
		if (m.find()) {
			return current + m.group(0);
		} else {
			return line;
		}
	}

	
	
	@Override
	public void onPause() {
	super.onPause();
	// Ends page tracking under the class's simple name, which pairs with onPageStart in onResume.
	TCAgent.onPageEnd(getActivity(), this.getClass().getSimpleName());
	}
	
	@Override
	public void onResume() {
	super.onResume();
	TCAgent.onPageStart(getActivity(), this.getClass().getSimpleName());
	}

	@Override
	public View getListHeadview(Listitem datas) {
		return headview;
	}

	@Override
	public Data getDataFromNet(String url, String oldtype, int page, int count, boolean isfirst, String parttype) throws Exception {
		Data parts;
		// Types starting with "FAV_TAG" read the local "listitemfa" table (show_type '0', at most
		// 100000 rows) instead of the network.
		if (oldtype.startsWith("FAV_TAG")) {
			ArrayList<Listitem> al = (ArrayList<Listitem>) DBHelper.getDBHelper().select("listitemfa", Listitem.class, "show_type='0'",
					0, 100000);
			parts = new Data();
			if (al != null) {
				parts.list = al;
			}
		} else {
			final String api = "http://api.events.example/app/searchorder/?key=user_id&data="+ PerfHelper.getStringData("login_user_id_key");
			// Straight apostrophes are replaced with "‘" before parsing.
			String json = MySSLSocketFactory.getinfo_Get(api).replaceAll("'", "‘");
			parts = parseJson(json);

			// Cached "listinfo" rows for this type are deleted only on the first load and only
			// when the fetch returned orders.
			if (parts != null && parts.list != null && parts.list.size() > 0 && isfirst) {
				DBHelper.getDBHelper().delete("listinfo", "listtype=?", new String[] { mOldtype });
			}
		}
		return parts;
	}

	@Override
	public Data getDataFromDB(String oldtype, int page, int count, String parttype) throws Exception {
		if (oldtype.startsWith("FAV_TAG")) {
		}
		// Always returns null, so nothing is loaded from the local cache.
		return null;
	}
	/**
	 * Builds a payment request string of key="value" pairs joined by '&', with the order id as
	 * out_trade_no. The notify and return URLs are URL-encoded.
	 */
	public String getNewOrderInfo(String total, String price, String id, String title) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append("YOUR_PARTNER_ID");
		sb.append("\"&out_trade_no=\"");
		sb.append(id);
		sb.append("\"&subject=\"");
		sb.append(title);
		sb.append("\"&body=\"");
		sb.append(price);
		sb.append("\"&total_fee=\"");
		sb.append(total);
		sb.append("\"&notify_url=\"");

		// 网址需要做URL编码
		sb.append(URLEncoder.encode("http://pay.events.example/pay/alipay_m/dam_notify_ul.php"));
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&return_url=\"");
		sb.append(URLEncoder.encode("http://m.alipay.com"));
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append("seller@shop.example");

		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");

		return new String(sb);
	}
	private String getOutTradeNo() {
		// The key is 10 timestamp digits followed by the text of a random int, cut to 15
		// characters. For example, "0312143005" plus "1234567890" gives "031214300512345".
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		java.util.Date date = new java.util.Date();
		String key = format.format(date);

		java.util.Random r = new java.util.Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		Log.d(this.getClass().getSimpleName(), "outTradeNo: " + key);
		return key;
	}
	private String getSignType() {
		return "sign_type=\"" + "RSA" + "\"";
	}

	/**
	 * Type 0 keeps the first character of price_currency plus currency_token. Types 1 to 3 set a
	 * discount label. Any other type leaves only an empty "txt".
	 */
	public static JSONObject getPrice(String price) throws Exception {
		JSONObject price_obj = new JSONObject();
		price_obj.put("txt", "");
		JSONObject price1 = new JSONObject(price);
		if (price1.getInt("type") == 0) {
			price_obj.put("price_currency", price1.getString("price_currency").substring(0, 1));
			price_obj.put("currency_token", price1.getString("currency_token"));
		} else if (price1.getInt("type") == 1) {
			price_obj.put("discount", "免费");
		} else if (price1.getInt("type") == 2) {
			price_obj.put("discount", "待定");
		} else if (price1.getInt("type") == 3) {
			price_obj.put("discount", "收费");
		}
		return price_obj;
	}
	/**
	 * Deletes one order on the server, taking the order id as its single parameter, then reloads
	 * the list on success.
	 */
	class deleteasyc extends AsyncTask<String, String, String>{

		public deleteasyc() {
			super();
			// The progress dialog is shown as soon as the task is constructed, before execute is
			// called.
			Utils.showProcessDialog(mContext, "正在删除...");
		}

		@Override
		protected String doInBackground(String... params) {
			String json = null;
			try {
				json = MySSLSocketFactory.getinfo_Get("http://api.events.example/app/delorder/?pay_status=100&order_number="+params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns null when the request throws.
			return json;
		}

		protected void onPostExecute(String result) {
			Utils.dismissProcessDialog();
			JSONObject jsonobj;
			try {
				// A null or non-JSON result throws here and falls through to the failure toast.
				// Only code "1" triggers a refresh.
				jsonobj = new JSONObject(result);
				if("1".equals(jsonobj.getString("code"))){// 删除成功
					new Thread(){
						public void run() {
							reFlush();
						}
					}.start();
				} else {
					Utils.showToast("删除失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utils.showToast("删除失败");
			}
		}
	}
}
