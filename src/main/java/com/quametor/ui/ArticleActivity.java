/*
 * Shows one event's detail screen from a Listitem passed in the intent, whose des field holds the
 * event JSON, and drives favourites, calendar reminders, sharing, calling and purchase from it.
 * onResume binds the title view once and posts init. init binds the price and action views, calls
 * changeIndex to parse des into obj and fill the layout, then attaches the map fragment, starts
 * LoadInfo for the comment preview and may jump straight to purchase. Favourites and calendar
 * entries live in local DBHelper tables keyed by the item's n_mark, and FavSubmit and DelFavSubmit
 * mirror favourite changes to the server. Marks changed here collect in set and go back to the
 * caller when the screen closes through the back button or the back key.
 */
package com.quametor.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milaria.veryevent.R;
import com.quametor.app.ShareApplication;
import com.quametor.entity.Data;
import com.quametor.entity.Listitem;
import com.quametor.fragment.MapFragment;
import com.quametor.loadimage.Utils;
import com.quametor.other.LeftAndRightActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.utils.DBHelper;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;
import com.weibo.sdk.android.util.WeiXinShareUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most views are bound inside init and changeIndex rather than in onCreate, so fields such as
 * to_pre, price_content and address stay null until init has run after the first onResume.
 */
public class ArticleActivity extends BaseActivity {
	public static final int WEIXIN_ONE = 0;
	public static final int WEIXIN_QUAN = 1;
	TextView title_text,to_pre,address;
	String mPartType;
	String mOldType;
	/**
	 * The event being shown, read from the "items" extra in init. Its n_mark keys the local
	 * tables, nid keys server requests, other2 is read as an end time in epoch seconds and other1
	 * as the contact phone.
	 */
	Listitem mCurrentItem;
	View old_price_content;
	TextView price_old_money,price_discount,price_start;
	View livemsg_content;
	/**
	 * Event details parsed from mCurrentItem.des by changeIndex and read later by init, the share
	 * code and the click handlers, so it stays null if that parse fails.
	 */
	JSONObject obj;
	TextView fav_btn,fav_text;
	TextView set_date_content;
	TextView fav_btn_text;
	Fragment findresult;
	TextView price_peoperties;
	public View to_pre_content;
	/**
	 * Favourite count taken from the "collect" field in changeIndex; each completed FavSubmit adds
	 * one and refreshes the label.
	 */
	int collect;
	LinearLayout livemsg_child_content;
	View article_address_content;
	TextView price_content;
	/**
	 * Cover image kept when the icon finishes loading in changeIndex; handleMessage falls back to
	 * the launcher icon when it is still null at share time.
	 */
	Bitmap bitmap;
	WeiXinShareUtil wx;
	TextView city;
	 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	public int weixin_type = 0; //0 微信   1 微信朋友圈
	private static final String IMAGE_CACHE_DIR = "suimages";
	GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Treats a fling as a swipe only when horizontal travel is at least the vertical travel
        // and goes beyond a tenth of the screen width. A rightward swipe closes the screen with
        // the back animation, and a leftward one goes to things(text), the extended description
        // button. On a 1080px wide screen the limit is 108px, so moving right 200px and down 50px
        // finishes the activity. Every fling with both events present is reported as consumed,
        // even one below the limit.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        	// Without both events no distance can be measured, so the fling is left unconsumed.
        	if(e2 == null || e1 == null)
        		return false;
        	float x = e2.getX() - e1.getX();
        	float y = e2.getY() - e1.getY();
        	
        	// x轴方向移动的绝对值大于y轴
        	DisplayMetrics dm = getResources().getDisplayMetrics();
        	
        	float x_limit = dm.widthPixels / 10;
        	float y_limit = dm.heightPixels / 10;
        	float x_abs = Math.abs(x);
        	float y_abs = Math.abs(y);
        	
        	if (x_abs >= y_abs) {
	            if (x > x_limit || x < -x_limit) {
	                if (x > 0) {
	            		finish();
	            		overridePendingTransition(R.anim.init_back_in,R.anim.init_back_out);
	                } else if (x < 0) {
	                	things(text);
	                }
	                
	                return true;
            	}
            }
        	return true;
        }
    };
    AlertDialog ad;
    SimpleDateFormat sdf_ymd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    SimpleDateFormat sdf_1 = new SimpleDateFormat("E HH:mm");
    SimpleDateFormat sdf_3 = new SimpleDateFormat("HH:mm");
    TextView text;
	private GestureDetector gestureDetector;
	
	/**
	 * Toggles the favourite for the current n_mark. An existing listitemfa row is deleted and the
	 * button takes the unselected look; otherwise the item is stored and the selected look
	 * applied. The server hears about a removal only when a user id is stored, while adding always
	 * starts FavSubmit, which picks its request with or without a user id.
	 */
	OnClickListener fav = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(DBHelper.getDBHelper().counts("listitemfa", markClause(mCurrentItem.n_mark)) > 0){
				DBHelper.getDBHelper().delete("listitemfa", "n_mark=?", new String[]{mCurrentItem.n_mark});
				Utils.showToast("已取消收藏");
				fav_btn.setBackgroundResource(R.drawable.fav_btn_n);
				fav_text.setText("收藏");
				fav_btn.setTextColor(Color.parseColor("#FF0000"));
				if(!"".equals(PerfHelper.getStringData("login_user_id_key")))
					new DelFavSubmit().execute();
			}
			else{
				try{
					// show_type "0" marks the row as a favourite; the favourite branch of
					// getDataFromNet selects listitemfa rows by exactly this value.
					mCurrentItem.show_type = "0";
					DBHelper.getDBHelper().insertObject(mCurrentItem, "listitemfa");
					fav_btn.setBackgroundResource(R.drawable.fav_btn_h);
					fav_btn.setTextColor(Color.parseColor("#FFFFFF"));
					fav_text.setText("已收藏");
					new FavSubmit().execute();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Content provider URIs for calendars, events and reminders; setDate reads from and inserts
	 * through them.
	 */
	private static String calanderURL = "";
    private static String calanderEventURL = "";
    private static String calanderRemiderURL = "";
    
    static {

        // API level 8 and above use the com.android.calendar authority and older levels the plain
        // calendar one; Build.VERSION.SDK is a string, hence the parse.
        if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
            calanderURL = "content://com.android.calendar/calendars";
            calanderEventURL = "content://com.android.calendar/events";
            calanderRemiderURL = "content://com.android.calendar/reminders";

        } else {
            calanderURL = "content://calendar/calendars";
            calanderEventURL = "content://calendar/events";
            calanderRemiderURL = "content://calendar/reminders";
        }
	}
    
	/**
	 * Only the window feature and layout are set here; view binding and data loading wait for
	 * onResume so that init runs after the layout is in place.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anim_article);
	}
	boolean isfirst = false;
	/**
	 * Price index chosen elsewhere, where -1 means none. When init's one-time purchase jump runs
	 * with a value set, it opens PreBuyActivity with that index and resets it to -1.
	 */
	public int choise = -1;
	/**
	 * n_mark values whose favourite state was toggled through things. When it is non-empty it is
	 * returned under "changes" with result code 1, so the caller can refresh.
	 */
	Set<String> set = new HashSet<String>();
	int price_item_conut = 0;
	/**
	 * Renders the price block from a JSON string with an integer "type" and returns the text
	 * shown, or an empty string when parsing fails. Type 0 walks "list", prices each entry as
	 * money times discount and shows the cheapest. Types 1, 2 and 3 show fixed labels and switch
	 * to_pre to the hotline label. It needs price_content, to_pre, price_peoperties and
	 * to_pre_content already bound, which init does before it calls changeIndex.
	 */
	public String getPrice(String price){
		String temp = "";
		TextView price_currency = (TextView)findViewById(R.id.price_currency);
		  DecimalFormat myformat = new DecimalFormat("#.##");
		  old_price_content = findViewById(R.id.old_price_content);
		  price_discount = (TextView)findViewById(R.id.article_discount);
		  price_start = (TextView)findViewById(R.id.price_start);
		  price_old_money = (TextView)findViewById(R.id.price_old_money);
		try {
			JSONObject price1 = new JSONObject(price);
			if(price1.getInt("type") == 0){
				JSONArray prices = price1.getJSONArray("list");
				int count = prices.length();
				JSONObject obj;
				JSONObject small_choise = null;
				JSONObject big_choise = null;
				double small = 0;
				double big = 0;
				double m;
				String price_properties = "";
				// With entries {money 100, discount 0.8} and {money 200, discount 1} the products
				// are 80 and 200. small_choise becomes the first entry and big_choise the second,
				// and because they differ the starting-price marker is shown.
				for(int i=0;i<count;i++){
					obj = prices.getJSONObject(i);
					m = obj.getDouble("money") * obj.getDouble("discount");
					if(small == 0 || small > m){
						small = m;
						small_choise = obj;
					}
					if(big == 0 || big < m){
						big = m;
						big_choise = obj;
					}
					// Only the first entry's property text is used as the label, even when a
					// different entry is the cheapest.
					if(i == 0){
						price_properties = obj.getString("property");
					}
				}
				// The starting-price marker appears only when the cheapest and dearest entries are
				// different objects; a single-entry list leaves it hidden.
				if(big_choise != null){
					if(big_choise != small_choise)
					price_start.setVisibility(View.VISIBLE);
				}
				// DecimalFormat "#.##" drops trailing zeros, so 80.0 becomes "80" and a zero price
				// becomes "0", which selects the free case below.
				temp = myformat.format(small);
				String max =  myformat.format(big);
				if("0".equals(temp) == false){
					price_currency.setText(""+price1.getString("price_currency"));
					price_content.setText(temp);
					double dis = small_choise.getDouble("discount");
					// A discount other than 1 is shown on a base of ten: 0.8 becomes 8, followed
					// by the discount suffix. The undiscounted money is shown struck through as
					// the old price.
					if(dis != 1){
						dis = dis * 10;
						price_old_money.setText(price1.getString("price_currency") + myformat.format(small_choise.getDouble("money")));
						price_old_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
						old_price_content.setVisibility(View.VISIBLE);
						price_discount.setText(myformat.format(dis) + "折");
					}
					to_pre_content.setVisibility(View.VISIBLE);
					
					price_peoperties.setVisibility(View.VISIBLE);
					if(!"".equals(price_properties)){
						price_peoperties.setText("(" + price_properties + ")");
					}
					// A price_type of 2 with no property text falls back to the exhibition-fee
					// label.
					if(small_choise.has("price_type") && small_choise.getInt("price_type") == 2 && "".equals(price_properties))
						price_peoperties.setText("(参展费用)");
				}
				else{
					// A zero cheapest price is handled like type 1: the price reads free and
					// to_pre gets the hotline label that things matches to dial the hotline.
					to_pre.setText("客服:400-000-0000");
					price_content.setText("免费");
					temp = "免费";
				}
				
			}
			else if(price1.getInt("type") == 1){
				to_pre.setText("客服:400-000-0000");
				price_content.setText("免费");
				temp = "免费";
			}
			else if(price1.getInt("type") == 2){
				to_pre.setText("客服:400-000-0000");
				price_content.setText("待定");
				temp = "待定";
			}
			else if(price1.getInt("type") == 3){
				to_pre.setText("客服:400-000-0000");
				price_content.setText("收费");
				temp = "收费";
			}
			
		} catch (Exception e) {
			// A missing key or malformed JSON lands here; views set before the failure keep their
			// values and an empty string is returned.
			e.printStackTrace();
			temp = "";
		}
		return temp;
	}
	
	/**
	 * title_text doubles as a first-run flag. It is null only before the first resume, so init
	 * runs once per activity instance and not on every return to the screen; the 10 ms post moves
	 * init out of the resume call.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(title_text == null)
		{
			title_text = (TextView)findViewById(R.id.title_text);
			title_text.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					init();
				}
			}, 10);
		}
	}
	
	/**
	 * Binds the price and action views, then calls changeIndex, which parses the event JSON into
	 * obj and binds address; the map fragment needs both, so it can only be built after that call.
	 * init then starts LoadInfo, may jump straight to purchase when a stored flag asks for it, and
	 * creates the gesture detector last, so swipes are ignored until init has finished.
	 */
	public void init()
	{
		String title = getIntent().getStringExtra("title");
		livemsg_content = findViewById(R.id.livemsg_content);
		// Any non-null title extra yields the fixed detail heading; the extra's own text is not
		// shown.
		if(title != null)
			title_text.setText("活动详情");
			
		mPartType = getIntent().getStringExtra("mPartType");
		mOldType = getIntent().getStringExtra("mOldType");
		mCurrentItem = (Listitem)getIntent().getSerializableExtra("items");
		fav_btn = (TextView)findViewById(R.id.fav_btn);
		fav_btn_text = (TextView)findViewById(R.id.fav_btn_text);
		to_pre_content =  findViewById(R.id.to_pre_content);
		livemsg_child_content = (LinearLayout)findViewById(R.id.livemsg_child_content);
		wx = new WeiXinShareUtil(this);
		set.clear();
		 to_pre =(TextView)findViewById(R.id.to_pre);
		 MobclickAgent.openActivityDurationTrack(false);
		price_content = (TextView)findViewById(R.id.price_content);
		 price_peoperties = (TextView)findViewById(R.id.price_peoperties);
		// findresult is null only on the first run; a fragment already registered under the
		// "place" tag is reattached instead of a second map being added.
		if(findresult == null)
		{
			changeIndex(0);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			findresult = getSupportFragmentManager().findFragmentByTag("place");
			Bundle bu = new Bundle();
			if (findresult != null) {
				fragmentTransaction.attach(findresult);
				// commitAllowingStateLoss lets the commit go through even if state has already
				// been saved, which can happen because init runs from a delayed post.
				fragmentTransaction.commitAllowingStateLoss();
			} else {
				findresult = new MapFragment();
				bu.putString("text", address.getText().toString());
				try {
					bu.putString("city",obj.getString("city"));
					// A venue id of "0" hides the nearby-events entry, and an address equal to the
					// city hides the separate address row.
					if(obj.has("venue_id") && "0".equals(obj.getString("venue_id"))){
						findViewById(R.id.to_near).setVisibility(View.GONE);
					}
					if(obj.getString("city").equals(obj.getString("address"))){
						article_address_content = findViewById(R.id.article_address_content);
						article_address_content.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				findresult.setArguments(bu);
				fragmentTransaction.add(R.id.mapcontent, findresult, "place");
				fragmentTransaction.commitAllowingStateLoss();
				
				TextView tips = (TextView)findViewById(R.id.tips_text);
				String tip = "1.保证真票，假一罚十\n2.提供专人一对一VIP服务\n3.提供正规发票\n4.提供最好的位置和观看角度";
				tips.setText(tip);
		 	}
		}
	
			MobclickAgent.onPageStart("aritcle");
		new LoadInfo().execute();
		
		// The stored value acts as a one-shot trigger: it is reset to -1 before anything else, so
		// a single setting causes at most one jump. An event whose end time in other2 has already
		// passed only gets the expired toast.
		if(PerfHelper.getIntData("aritcle_120001") == 120001){
			 PerfHelper.setInfo("aritcle_120001", -1);
			 String end = mCurrentItem.other2;  
     		if(Long.parseLong(end) * 1000 < System.currentTimeMillis()){
     			Utils.showToast("活动已过期，请选择其它活动");
     			return;
     		}
     		else{
         		try {
         			// The "price" field of des is split on "/" into picker labels. One label opens
         			// purchase with choice 0, while several show a picker whose tapped index
         			// becomes the choice.
         			String[] price = new JSONObject(mCurrentItem.des).getString("price").split("/");
         			
         			// A pending choise wins over the label count and is cleared once used.
         			if(choise != -1){
         				Intent intent = new Intent();
     					intent.setClass(ArticleActivity.this,
     							PreBuyActivity.class);
     					intent.putExtra("item", mCurrentItem);
     					intent.putExtra("choise", choise);
     					startActivity(intent);
     					overridePendingTransition(com.quametor.controll.R.anim.init_in,com.quametor.controll.R.anim.init_out);
     					choise = -1;
         				return ;
         			}
         			if(price.length == 1){
         				Intent intent = new Intent();
     					intent.setClass(ArticleActivity.this,
     							PreBuyActivity.class);
     					intent.putExtra("item", mCurrentItem);
     					intent.putExtra("choise", 0);
     					startActivity(intent);
     					overridePendingTransition(com.quametor.controll.R.anim.init_in,com.quametor.controll.R.anim.init_out);
         			}
         			else{
         				ad = new AlertDialog.Builder(this).setTitle("票价选择").setItems(price, new DialogInterface.OnClickListener() {
     					
     					@Override
     					public void onClick(DialogInterface dialog, int which) {
     						Intent intent = new Intent();
     						intent.setClass(ArticleActivity.this,
     								PreBuyActivity.class);
     						intent.putExtra("item", mCurrentItem);
     						intent.putExtra("choise", which);
     						startActivity(intent);
     						overridePendingTransition(com.quametor.controll.R.anim.init_in,com.quametor.controll.R.anim.init_out);
     						ad.dismiss();
     						ad = null;
     					}
     				}).show();
         			}
     			} catch (Exception e1) {
     				
     				e1.printStackTrace();
     			}
     		}
        }
		// Because it is created last, dispatchTouchEvent passes nothing to the detector before
		// init completes.
		gestureDetector = new GestureDetector(this, onGestureListener);
	 }
		
	@Override
	protected void onPause() {
		// Pairs with the onPageStart call in init under the same page name.
		MobclickAgent.onPageEnd("aritcle");
		super.onPause();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// gestureDetector is null until init has run. Either way the event still goes through
		// normal dispatch, since the detector's return value is ignored.
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
	/*
	 * 处理需要发送的消息  
	 */
	public void handleMessage() throws Exception {
		// 判断是否安装了微信客户端  
		if (!wx.api.isWXAppInstalled()) {
			 // When the client is not installed, a dialog offers to open the market details page
			 // for its package; if no market app can handle the intent, startActivity throws and
			 // the error is only logged.
			 new AlertDialog.Builder(this).setTitle("提示").setMessage("尚未安装“微信”，无法使用此功能")
			 .setPositiveButton("现在安装", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						try{
						Intent intent=new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						 intent.setData(Uri.parse("market://details?id=" + "com.tencent.mm"));
						 startActivity(intent);
			         } catch (Exception e) {
			             e.printStackTrace();
			         }
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
		}
		else{
			// Shares the item's title with a fixed tagline and obj's shareURL, using the loaded
			// cover as the thumbnail when there is one. weixin_type 1 goes to share2Article as
			// true, and any other value as false.
			if(bitmap == null){
				bitmap =BitmapFactory.decodeResource(getResources(), com.quametor.controll.R.drawable.ic_launcher);
			}
			try {
				wx.share2Article(bitmap,mCurrentItem.title,"乐享推荐: 每一场活动,每一种味道. 海量活动, 精彩共享!",obj.getString("shareURL"),weixin_type==1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds a where clause for counts(), which takes a raw selection rather than arguments.
	 * sqlEscapeString quotes the mark and doubles any embedded single quote, and String.valueOf
	 * turns a null mark into the text "null", so the clause stays well formed.
	 */
	private static String markClause(String mark) {
		return "n_mark=" + DatabaseUtils.sqlEscapeString(String.valueOf(mark));
	}
	
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	/**
	 * Fills the detail layout from mCurrentItem: it parses des into obj, restores the favourite
	 * and calendar button states from the local tables, sizes the cover and formats the time range
	 * and address. It also wires the description, calendar and favourite buttons, logs a view
	 * event and starts loading the cover. A failure inside the JSON block skips the rest of that
	 * block, but the cover still loads.
	 */
	public void changeIndex(int index) {
		try {
			obj = new JSONObject(mCurrentItem.des);
		} catch (JSONException e3) {
			e3.printStackTrace();
		}
		fav_text = ((TextView)findViewById(R.id.fav_text));
		if(DBHelper.getDBHelper().counts("listitemfa", markClause(mCurrentItem.n_mark)) > 0){
			fav_btn.setBackgroundResource(R.drawable.fav_btn_h	);
			fav_text.setText("已收藏");
		}else{
			fav_text.setText("收藏");
			fav_btn.setBackgroundResource(R.drawable.fav_btn_n);
		}
		
		// The cover spans the full screen width at a 480:300 ratio, so a 1080px wide screen gets a
		// 1080 by 675 image area.
		@SuppressWarnings("deprecation")
		int w = getResources().getDisplayMetrics().widthPixels * 480 / 480;
		@SuppressWarnings("deprecation")
		int h = getResources().getDisplayMetrics().widthPixels * 300 / 480;
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(w, h);
		ImageView iv = (ImageView)findViewById(R.id.icon);
		iv.setLayoutParams(llp);
		TextView title = (TextView)findViewById(com.quametor.controll.R.id.listitem_title);
		TextView time = (TextView)findViewById(R.id.time);
		TextView des = (TextView)findViewById(R.id.des);
		city = (TextView)findViewById(R.id.city);
		 address = (TextView)findViewById(R.id.address);
		fav_btn = (TextView)findViewById(R.id.fav_btn);
		
		TextView phone = (TextView)findViewById(R.id.phone_text);
		TextView set_date = (TextView)findViewById(R.id.set_date);
		set_date_content =(TextView)findViewById(R.id.setdate_content);
		if(DBHelper.getDBHelper().counts("listitem_date", markClause(mCurrentItem.n_mark)) > 0){
			set_date_content.setText("取消活动管理");
		}
		else{
			set_date_content.setText("添加到活动管理");
		}
		title.setText(mCurrentItem.title);
		phone.setText(mCurrentItem.other1);
		 // The extended description button carries its target in its tag, and a mobile URL is
		 // preferred over the details text. With neither, the button becomes invisible but keeps
		 // its space in the layout.
		 text = (TextView)findViewById(R.id.des_more);
		try {
			if(obj.has("mobileURL")){
				String str = obj.getString("mobileURL");
				text.setTag(str);
				text.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						things(v);
					}
				});
			}
			else if(obj.has("details")){
				String str = obj.getString("details");
				text.setTag(str);
				text.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						things(v);
					}
				});
			}
			else{
				 text.setVisibility(View.INVISIBLE);
			}
			
			getPrice(obj.getString("price"));
			final String d = obj.getString("des");
			if(d != null && !"".equals(d))
				des.setText(d);
			else
				des.setText("无");
			final String add = obj.getString("address");
			final String start = obj.getString("startdate");
			final String end  = obj.getString("enddate");
			// Start and end are epoch-second strings. BigDecimal also accepts fractional forms,
			// and longValue drops the fraction before the value is scaled to milliseconds.
			BigDecimal bd = new BigDecimal(start); 
			BigDecimal bed = new BigDecimal(end);
			String time_str = sdf_1.format(new Date(bd.longValue() * 1000));
			// A start at midnight formats with a 00:00 time, which is removed so that only the
			// weekday remains.
			if(time_str.endsWith("00:00"))
				time_str = time_str.replace("00:00", "");
			String start_time = sdf.format(new Date(bd.longValue() * 1000));
			String end_time = sdf.format(new Date(bed.longValue() * 1000));
			// Events that start and end on the same calendar day show one date plus weekday and
			// time; otherwise the date range is followed by the start time alone.
			if(start_time.equals(end_time))
				time.setText(start_time + " " + time_str);
			else{
				 String start_hours = sdf_3.format(new Date(bd.longValue() * 1000));
				 if(start_hours.endsWith("00:00"))
					 start_hours = start_hours.replace("00:00", "");
				time.setText(start_time + " 至 " + end_time + "  " + start_hours);
			}
			if(start_time.equals(end_time))
				set_date.setText(start_time + "  " + time_str);
			else{
				 String start_hours = sdf_3.format(new Date(bd.longValue() * 1000));
				 if(start_hours.endsWith("00:00"))
					 start_hours = start_hours.replace("00:00", "");
			set_date.setText(start_time + " 至 " + end_time + "  " + start_hours);}
			// The calendar button toggles. A past end time only shows the expired toast, and an
			// existing listitem_date row is deleted. Otherwise a confirmation dialog calls setDate
			// and relabels the button only if setDate finishes without throwing.
			set_date_content.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(Long.parseLong(end) * 1000 < System.currentTimeMillis()){
						  Utils.showToast("活动已过期，请选择其它活动");
					  }
					else{
					if(DBHelper.getDBHelper().counts("listitem_date", markClause(mCurrentItem.n_mark)) > 0){
						set_date_content.setText("添加到活动管理");
						// Only the local row is removed; the calendar event and reminder that
						// setDate created stay in the calendar.
						DBHelper.getDBHelper().delete("listitem_date", "n_mark=?", new String[]{mCurrentItem.n_mark});
					}
					else{
						new AlertDialog.Builder(ArticleActivity.this).setTitle("设置时间提醒").setPositiveButton("设置", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try{
									setDate(start,mCurrentItem.title, d);
									set_date_content.setText("取消活动管理");
								}catch(Exception e){
									Utils.showToast("事件插入失败");
									e.printStackTrace();
								}
							}
						}).setNegativeButton("取消", null).setMessage("是否设置时间提醒?\n此提醒将被设置到您的日历提醒中!").show();
					}
					}
				}
			});
			String room = obj.getString("room");
			// collect arrives as a string, and a non-numeric value throws, skipping everything
			// after it in this block.
			collect = Integer.parseInt(obj.getString("collect"));
			// The shown address always starts with the city once. With city "C" and address "C
			// North Road", the city text is cut from the address and prefixed again, giving "C
			// North Road" rather than the city twice.
			if("".equals(add))
				address.setText(obj.getString("city"));
			else
				address.setText(obj.getString("city") + add.replace(obj.getString("city"), ""));
			TextView article_address = ((TextView)findViewById(R.id.article_address));
			article_address.setText(obj.getString("city"));
			// With no room name, the address text moves into the city view and the address line is
			// hidden; otherwise the room name is shown there.
			if("".equals(room)){
				city.setText(address.getText().toString());
				address.setVisibility(View.GONE);
			}
			else
				city.setText(room);
			// Counts above 100 show the capped label, while exactly 100 still shows as a number.
			if(collect > 100){
				fav_btn_text.setText("99+人收藏");
			}
			else{
				fav_btn_text.setText(collect + "人收藏");
			}
			// Taps on fav_btn are handled by fav, which also syncs the change with the server.
			fav_btn.setOnClickListener(fav);
			// When the item is already a local favourite, the label adds the user's own favourite
			// to the server figure, so 12 is shown as 13.
			if(DBHelper.getDBHelper().counts("listitemfa", markClause(mCurrentItem.n_mark)) > 0){
				fav_btn.setBackgroundResource(R.drawable.fav_btn_h	);
				fav_btn_text.setText("共有"+(collect + 1) +"收藏");
				fav_btn.setTextColor(Color.parseColor("#ffffff"));
			}
			else
			{
				fav_btn.setBackgroundResource(R.drawable.fav_btn_n);
				fav_btn.setTextColor(Color.parseColor("#FF0000"));
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("price", obj.getString("price"));
			map.put("title", mCurrentItem.title);
			map.put("city", obj.getString("city"));
			map.put("uid", PerfHelper.getStringData("login_user_id_key"));
			map.put("name", PerfHelper.getStringData("login_user_name_key"));
			MobclickAgent.onEvent(this, "event_show_article", map);
			
		} catch (Exception e3) {
			e3.printStackTrace();
		}
		// The icon URL is trimmed before loading, and the loaded bitmap is kept for the share
		// thumbnail.
		if(mCurrentItem.icon != null)
			mCurrentItem.icon = mCurrentItem.icon.trim();
		LeftAndRightActivity.imageLoader((ImageView)findViewById(R.id.icon), mCurrentItem.icon,new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}	
			@Override
			public void onLoadingFailed(String imageUri, View view,	FailReason failReason) {
			}	
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				bitmap = loadedImage;
			}	
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	
	/**
	 * Layout click handler for a price row. The view's tag holds the price index as text, which
	 * becomes the "choise" extra for PreBuyActivity unless the end time in other2 has already
	 * passed.
	 */
	public void onChosePrice(View widget)
	{
		String end = mCurrentItem.other2;
		if(Long.parseLong(end) * 1000 < System.currentTimeMillis()){
			Utils.showToast("活动已过期，请选择其它活动");
		}
		else{
			Intent intent = new Intent();
			intent.setClass(this, PreBuyActivity.class);
			intent.putExtra("item", mCurrentItem);
			intent.putExtra("choise", Integer.parseInt(widget.getTag().toString()));
			startActivity(intent);
			overridePendingTransition(com.quametor.controll.R.anim.init_in,com.quametor.controll.R.anim.init_out);
		}
	}
	
	/**
	 * Adds a calendar event and a reminder for an activity starting at date (epoch seconds), then
	 * records the item in listitem_date with show_type set to its start day. It uses the first
	 * calendar the provider returns and leaves calendar_id empty when there is none. Provider
	 * exceptions propagate to the dialog in changeIndex, which shows the insertion-failure toast.
	 */
	public void setDate(String date, String title, String des)
	{
		String calId = "";
		Cursor userCursor = getContentResolver().query(Uri.parse(calanderURL), null, null, null, null);
		if(userCursor.getCount() > 0){
			userCursor.moveToFirst();
			calId = userCursor.getString(userCursor.getColumnIndex("_id"));
		}
		userCursor.close();
		ContentValues event = new ContentValues();
		event.put("title", title);
		event.put("description", des);
		event.put("calendar_id", calId);
		// A start of 20:00 gives an event running from 19:00 to 20:00.
		long time = Long.parseLong(date) * 1000;
		// 事件从开始前一小时持续到活动开始
		long start = time - 60 * 60 * 1000;
		long end = time;
		event.put("dtstart", start);
		event.put("dtend", end);
		event.put("hasAlarm", 1);
		event.put("eventTimezone", Time.getCurrentTimezone());
		Uri newEvent = getContentResolver().insert(Uri.parse(calanderEventURL), event);
		// The new event's id is the last path segment of the returned URI, and it links the
		// reminder to the event.
		long id = Long.parseLong(newEvent.getLastPathSegment());
		ContentValues values = new ContentValues();
		values.put("event_id", id);
		// The reminder fires 60 minutes before the event's own start, so in the example above it
		// fires at 18:00, two hours before the activity begins.
		values.put("minutes", 60);
		getContentResolver().insert(Uri.parse(calanderRemiderURL), values);
		Toast.makeText(this, "已添加到日历!", Toast.LENGTH_LONG).show();
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Here show_type holds the start day formatted as yyyy-MM-dd, not the "0" used for
			// favourites.
			mCurrentItem.show_type = sdf.format(new Date(time));
			DBHelper.getDBHelper().insertObject(mCurrentItem, "listitem_date");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Central click handler, dispatched on the view id; the gesture listener also calls it with
	 * the description button.
	 */
	@Override
	public void things(View view) {
		switch (view.getId()) {
		case R.id.back:
			// Result code 1 and the changed marks go back only when some favourite changed;
			// otherwise no result is set.
			if(set.size() > 0){
				getIntent().putExtra("changes", (Serializable)set);
				setResult(1, getIntent());
			}
			this.finish();
			overridePendingTransition(R.anim.init_back_in,R.anim.init_back_out);	
			break;
		case R.id.share_btn:
			
			 // Offers three share targets by index. 0 and 1 set weixin_type and call
			 // handleMessage, and 2 opens WeibofenxiangActivity with composed text and the icon
			 // URL; each choice logs the target, user and title to analytics.
			 ad = new AlertDialog.Builder(this).setTitle("分享").setItems(
					new String[] { "微信","朋友圈","新浪微博"},
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
						switch(which){
						case 0:
							weixin_type = 0;
							try {
								handleMessage();
							} catch (Exception e1) {
								
								e1.printStackTrace();
							}
							HashMap<String, String> map = new HashMap<String, String>();
						    map.put("login_name", PerfHelper.getStringData("login_user_name_key"));
							map.put("uid", PerfHelper.getStringData("login_user_id_key"));
							map.put("part_name", "微信");
							map.put("article_title",mCurrentItem.title);
							map.put("phone",PerfHelper.getStringData("login_user_phone_key"));
							MobclickAgent.onEvent(ArticleActivity.this, "new_share_type",map);
							break;
						case 1:
							weixin_type = 1;
							try {

								handleMessage();

							} catch (Exception e1) {

								e1.printStackTrace();

							}
							HashMap<String, String> map1 = new HashMap<String, String>();
						    map1.put("login_name", PerfHelper.getStringData("login_user_name_key"));
							map1.put("uid", PerfHelper.getStringData("login_user_id_key"));
							map1.put("part_name", "朋友圈");
							map1.put("article_title",mCurrentItem.title);
							map1.put("phone",PerfHelper.getStringData("login_user_phone_key"));
							MobclickAgent.onEvent(ArticleActivity.this, "new_share_type",map1);
							break;
						case 2:
							// If des cannot be parsed, the text keeps only the tag and the title,
							// and the share screen still opens.
							String info = "#乐享推荐# 每一场活动, 每一种味道。[" + mCurrentItem.title + "] ";
							HashMap<String, String> map2 = new HashMap<String, String>();
						    map2.put("login_name", PerfHelper.getStringData("login_user_name_key"));
							map2.put("uid", PerfHelper.getStringData("login_user_id_key"));
							map2.put("part_name", "新浪微博");
							map2.put("article_title",mCurrentItem.title);
							map2.put("phone",PerfHelper.getStringData("login_user_phone_key"));
							MobclickAgent.onEvent(ArticleActivity.this, "new_share_type",map2);
						try {
							   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							   SimpleDateFormat sdf_1 = new SimpleDateFormat("E HH:mm");
							   JSONObject   obj = new JSONObject(mCurrentItem.des);
							   String start =obj.getString("startdate");
							   String end = obj.getString("enddate");
							   String time_str = sdf_1.format(new Date(Long.parseLong(start) * 1000));
							   if(time_str.endsWith("00:00"))
								time_str = time_str.replace("00:00", "");
							   String start_time = sdf.format(new Date(Long.parseLong(start)  * 1000));
							   String end_time = sdf.format(new Date(Long.parseLong(end)  * 1000));
							   String time = "";
							   // Same-day events get a weekday and time; multi-day events get the
							   // date range followed by the start's weekday and time.
							   if(start_time.equals(end_time))
								time = start_time + " " + time_str ;
							   	else{
	  				time = start_time + " 至 " + end_time + " " + time_str;
						
							}
						  
						   String address = obj.getString("address");
						  String room = obj.getString("room");
						   info = info + time + " " + room +" "+ address + " " ;
						   info = info + " " +obj.getString("shareURL")+"  @乐享网";
						} catch (Exception e) {
							
							e.printStackTrace();
						}
							
							Intent intent = new Intent();
							intent.setClass(ArticleActivity.this, WeibofenxiangActivity.class);
							intent.putExtra("pic",mCurrentItem.icon);
							intent.putExtra("info",info);
							startActivity(intent);
							break;
						}
						ad.dismiss();
						}
					}).show();
			break;
			
		// Logs the tap, then opens the dialer prefilled with other1. ACTION_DIAL leaves placing
		// the call to the user.
		case R.id.phone_btn:
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("phone", mCurrentItem.other1);
			map.put("name",PerfHelper.getStringData("login_user_name_key"));
			map.put("uid", PerfHelper.getStringData("login_user_id_key"));
			map.put("phone",PerfHelper.getStringData("login_user_phone_key"));
			map.put("article_title",mCurrentItem.title);
			map.put("article_id",mCurrentItem.nid);
			MobclickAgent.onEvent(ArticleActivity.this, "event_click_phone",map);
			Intent intent2 = new Intent(Intent.ACTION_DIAL ,Uri.parse("tel:"+mCurrentItem.other1));
			startActivity(intent2);
			break;
		// Both comment entries open CommentsActivity for this event's nid.
		case R.id.tolivemsg_:
		case R.id.tolivemsg:
			Intent intent3 = new Intent();
			intent3.setClass(ArticleActivity.this,CommentsActivity.class);
			intent3.putExtra("article_type","article_type");
			intent3.putExtra("article_id", mCurrentItem.nid);
			startActivity(intent3);
			overridePendingTransition(com.quametor.controll.R.anim.init_in, com.quametor.controll.R.anim.init_out);
			break;
		// The mark is added to set before toggling, so the caller is told even if the favourite is
		// toggled back later. This path changes only the local listitemfa table and sends nothing
		// to the server.
		case R.id.article_fav_content:
		case R.id.fav_btn:
			set.add(mCurrentItem.n_mark);
			if(DBHelper.getDBHelper().counts("listitemfa", markClause(mCurrentItem.n_mark)) > 0){
					DBHelper.getDBHelper().delete("listitemfa", "n_mark=?", new String[]{mCurrentItem.n_mark});
					Utils.showToast("已取消收藏");
					fav_btn.setBackgroundResource(R.drawable.fav_btn_n);
					fav_text.setText("收藏");
			}   
			else
			{
				 
				  try{
					  mCurrentItem.show_type = "0";
					  DBHelper.getDBHelper().insertObject(mCurrentItem, "listitemfa");
						Utils.showToast("收藏成功");
						fav_btn.setBackgroundResource(R.drawable.fav_btn_h);
						fav_text.setText("已收藏");
					  
				  }
				catch(Exception e){
					e.printStackTrace();
				}
			}
			break;
		// Opens the venue's event list, passing room as the item title and venue_id as its nid.
		case R.id.to_near:
			Listitem item = new Listitem();
			try {
				item.title = obj.getString("room");
				item.nid = obj.getString("venue_id");
				Intent intent = new Intent();
				intent.putExtra("oldtype", "geteventsbyvenue");
				intent.setClass(this, ThemeActivity.class);
				intent.putExtra("item", item);
				startActivity(intent);
				overridePendingTransition(com.quametor.controll.R.anim.init_in, com.quametor.controll.R.anim.init_out);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.tohelp: //帮助中心
			Intent intent1 =new Intent();
			intent1.setClass(ArticleActivity.this, ShowNewsWebInfo.class);
			intent1.putExtra("url","file:///android_asset/quest.html");
			intent1.putExtra("title","帮助中心");
			startActivity(intent1);
			overridePendingTransition(com.quametor.controll.R.anim.init_in, com.quametor.controll.R.anim.init_out);
			MobclickAgent.onEvent(this, "event_click_help");
			break;
			//打电话
		case R.id.to_pre:
			// getPrice sets this hotline label for free, undecided, charged and zero-price events,
			// so a match dials the hotline without checking expiry.
			if("客服:400-000-0000".equals(to_pre.getText().toString())){
				Intent intent =new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "400-000-0000"));
				startActivity(intent);
				HashMap<String, String> map1 = new HashMap<String, String>();
			    map1.put("login_name", PerfHelper.getStringData("login_user_name_key"));
				map1.put("uid", PerfHelper.getStringData("login_user_id_key"));
				map1.put("part_name", mCurrentItem.title);
				map1.put("phone",PerfHelper.getStringData("login_user_phone_key"));
				MobclickAgent.onEvent(ArticleActivity.this, "new_details_phone",map1);
				break;
			}
			
			// other2 is read as epoch seconds, and an event that has already ended only shows the
			// expired toast.
			BigDecimal bd1 = new BigDecimal(""+mCurrentItem.other2);
			if(bd1.longValue() * 1000 < System.currentTimeMillis()){
				Utils.showToast("活动已过期，请选择其它活动");
			}
			else{
			try {
				
				if("收费".equals(to_pre.getText().toString())){
					HashMap<String, String> map1 = new HashMap<String, String>();
					map1.put("phone",  mCurrentItem.other1);
					MobclickAgent.onEvent(ArticleActivity.this, "event_click_phone",map1);
					Intent intent =new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mCurrentItem.other1));
					startActivity(intent);
				}
				else{
					Intent intent = new Intent();
						intent.setClass(this,
								PreBuyActivity.class);
						intent.putExtra("item", mCurrentItem);
						intent.putExtra("choise", 0);
						startActivity(intent);
						HashMap<String, String> map1 = new HashMap<String, String>();
					    map1.put("login_name", PerfHelper.getStringData("login_user_name_key"));
						map1.put("uid", PerfHelper.getStringData("login_user_id_key"));
						map1.put("part_name", mCurrentItem.title);
						map1.put("phone",PerfHelper.getStringData("login_user_phone_key"));
						MobclickAgent.onEvent(ArticleActivity.this, "new_buy_start",map1);
						overridePendingTransition(com.quametor.controll.R.anim.init_in,com.quametor.controll.R.anim.init_out);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}}
			break;
		// The tag was set in changeIndex. Text starting with "http" opens in the in-app web view,
		// and anything else opens MoreInfoActivity with obj's details field.
		case R.id.des_more:
			if(view.getTag() != null){
				if(view.getTag().toString().startsWith("http")){
					Intent intent =new Intent();
					intent.setClass(this,ShowNewsWebInfo.class);
					intent.putExtra("url", view.getTag().toString());
					startActivity(intent);
					overridePendingTransition(com.quametor.controll.R.anim.init_in,com.quametor.controll.R.anim.init_out);
				}
				else{
					Intent intent = null;
					try {
						intent = new Intent();
						intent.setClass(ArticleActivity.this, MoreInfoActivity.class);
						intent.putExtra("data", obj.getString("details"));
						
						startActivity(intent);
						overridePendingTransition(com.quametor.controll.R.anim.init_in,com.quametor.controll.R.anim.init_out);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			 
			}
			break;
		default:

		}
		
	}
	
	/**
	 * 提交收藏的活动
	 */
	public class FavSubmit extends AsyncTask<String, String, String> {
		/**
		 * Runs after the request whatever its outcome, because a failed doInBackground returns
		 * null and the result is not checked. It reports success, logs an analytics event and
		 * increments the shown count.
		 */
		@Override
		protected void onPostExecute(String result) {
			Utils.showToast("收藏成功");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", mCurrentItem.title);
			try {
				map.put("city", obj.getString("city"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			map.put("uid", PerfHelper.getStringData("login_user_id_key"));
			map.put("name", PerfHelper.getStringData("login_user_name_key"));
			MobclickAgent.onEvent(ArticleActivity.this, "event_love_fav", map);
			collect ++;
			if(collect > 100){
				fav_btn_text.setText("99+人收藏");
			}
			else{
				fav_btn_text.setText(collect + "人收藏");
			}
			super.onPostExecute(result);
		}

		/**
		 * Sends the favourite as a GET to the collect endpoint for the event's nid, adding the
		 * stored user id when one is non-empty, and returns the response body.
		 */
		@Override
		protected String doInBackground(String... params) {
			String url;
			url = "";
			Listitem item = mCurrentItem;
			try {
				if("".equals(PerfHelper.getStringData("login_user_id_key")))
					url = MySSLSocketFactory.getinfo_Get("http://api.events.example/"
							+ "api/collectevent/" + item.nid + "/"+url);
				else
					url = MySSLSocketFactory.getinfo_Get("http://api.events.example/"
							+ "api/collectevent/" + item.nid + "/?userid=" + PerfHelper.getStringData("login_user_id_key"));
				return url;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		}
	}
	/**
	 * Removes the favourite on the server with a GET that carries both the event id and the user
	 * id; fav starts it only when a user id is stored. With no onPostExecute, the response is
	 * discarded.
	 */
	public class DelFavSubmit extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String url;
			Listitem item = mCurrentItem;
			try {
				url = MySSLSocketFactory.getinfo_Get("http://api.events.example/"
						+ "api/collectevent/?eventid=" + item.nid + "&userid=" + PerfHelper.getStringData("login_user_id_key"));
				return url;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		}
	}

	/**
	 * The back key mirrors the back button: it returns the changed marks when there are any and
	 * finishes with the back animation, then still passes the event to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(set.size() > 0){
				getIntent().putExtra("changes", (Serializable)set);
				setResult(1, getIntent());
			}
			this.finish();
			overridePendingTransition(R.anim.init_back_in,R.anim.init_back_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Layout click handler for inline share buttons, where the tag is the target index in the same
	 * order as the share dialog; indexes other than 0 to 2 do nothing. Unlike the dialog it logs
	 * no analytics, and for multi-day events the text holds only the date range, without weekday
	 * and time.
	 */
	public void sharethings(View view)
	{
		int which = Integer.parseInt(view.getTag().toString());
		switch (which) {
		case 0:
			weixin_type = 0;
			try {
				handleMessage();
			} catch (Exception e1) {				
				e1.printStackTrace();
			}
			break;
		case 1:
			weixin_type = 1;
			try {
				handleMessage();
			} catch (Exception e1) {				
				e1.printStackTrace();
			}
			break;
		case 2:
			String info = "#乐享推荐# 每一场活动, 每一种味道。[" + mCurrentItem.title + "] ";
		try {
			   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			   SimpleDateFormat sdf_1 = new SimpleDateFormat("E HH:mm");
			   JSONObject   obj = new JSONObject(mCurrentItem.des);
			   String start =obj.getString("startdate");
			   String end = obj.getString("enddate");
			   String time_str = sdf_1.format(new Date(Long.parseLong(start) * 1000));
			   if(time_str.endsWith("00:00"))
				time_str = time_str.replace("00:00", "");
			   String start_time = sdf.format(new Date(Long.parseLong(start)  * 1000));
			   String end_time = sdf.format(new Date(Long.parseLong(end)  * 1000));
			   String time = "";
			   if(start_time.equals(end_time))
				time = start_time + " " + time_str ;
				else{
					time = start_time + " 至 " + end_time + " " ;
		
			}
		  
		   String address = obj.getString("address");
		  String room = obj.getString("room");
		   info = info + time + " " + room +" "+ address + " " ;
		   info = info + " " +obj.getString("shareURL")+"  @乐享网";
		} catch (Exception e) {
			
			e.printStackTrace();
		}
			
			Intent intent = new Intent();
			intent.setClass(ArticleActivity.this, WeibofenxiangActivity.class);
			intent.putExtra("pic",mCurrentItem.icon);
			intent.putExtra("info",info);
			startActivity(intent);
			break;
		}
	}
	/**
	 * Loads the latest comments off the main thread and renders them into livemsg_child_content;
	 * parseJson caps them at three.
	 */
	public class LoadInfo extends AsyncTask<String, String, Data> {
	 	SimpleDateFormat sdf_comment = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		@Override
	 	protected Data doInBackground(String... params) {
			Data data;
			try {
				// The "comments" type sends getDataFromNet down its network branch. Any exception
				// yields null, which onPostExecute treats as nothing to show.
				data = getDataFromNet("http://api.events.example/"
						+ "api/geteventmessage/?eventid=", "comments", 0,10000, true,
						"comments_list");
				return data;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	 	
	 	 
	 	@Override
	 	protected void onPostExecute(Data result) {
	 		// Separators between rows are empty views that span the width and are 2px high.
	 		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,2);
	 		
	 		// A null or empty result leaves the existing content alone; old rows are removed only
	 		// when new ones arrive.
	 		if(result != null && result.list != null && result.list.size() > 0){
	 			
	 			int count = result.list.size();
	 			livemsg_child_content.removeAllViews();
	 			for(int i=0;i<count;i++){
	 				LinearLayout layout = (LinearLayout)LayoutInflater.from(ArticleActivity.this).inflate(R.layout.listitem_comment_article, null);
	 				TextView q_name = (TextView)layout.findViewById(R.id.q_name);
	 				TextView q_time = (TextView)layout.findViewById(R.id.q_time);
	 				TextView q_flag = (TextView)layout.findViewById(R.id.q_flag);
	 				TextView q_title = (TextView)layout.findViewById(R.id.q_title);
	 				View an_content = layout.findViewById(R.id.an_content);
	 				TextView an_des = (TextView)layout.findViewById(R.id.an_des);
	 				TextView an_time = (TextView)layout.findViewById(R.id.an_time);
	 				LinearLayout an_btn = (LinearLayout)layout.findViewById(R.id.an_btn);
	 				an_btn.setVisibility(View.GONE);
	 				TextView an_name = (TextView)layout.findViewById(R.id.an_name);
	 				CommentsActivity.Infos info = (CommentsActivity.Infos)result.list.get(i);
	 				// Comments without an answer date hide the whole answer block.
	 				if(info.an_date == null)
	 					an_content.setVisibility(View.GONE);
	 				else{
	 					an_des.setText(Html.fromHtml(info.an_answer).toString().trim());
	 					an_time.setText(info.an_date);
	 				}
	 				an_btn.setTag(info.article_id);
	 				an_name.setText(info.an_user_name);
	 				q_name.setText(info.q_user_name);
	 				q_time.setText(info.q_date);
	 				q_flag.setText("");
	 				q_title.setText(Html.fromHtml(info.q_question).toString().trim());
	 				livemsg_child_content.addView(layout);
	 				LinearLayout view = new LinearLayout(ArticleActivity.this);
	 				view.setLayoutParams(ll);
	 				livemsg_child_content.addView(view);
	 				ImageView roundView = (ImageView)layout.findViewById(R.id.question_icon);
	 				// The avatar stays hidden until its image loads, then shows as a 30dp square
	 				// thumbnail that extractThumbnail scales and centre-crops.
	 				roundView.setVisibility(View.GONE);
	 			    LeftAndRightActivity.imageLoader(roundView, info.q_img,new ImageLoadingListener() {
	    			@Override
	    			public void onLoadingStarted(String imageUri, View view) {
	    			}	
	    			@Override
	    			public void onLoadingFailed(String imageUri, View view,	FailReason failReason) {
	    			}	
	    			@Override
	    			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
	    				Bitmap bit_ = ThumbnailUtils.extractThumbnail(loadedImage, ShareApplication.dip2px(30), ShareApplication.dip2px(30));
	    				((ImageView)view).setImageBitmap(bit_);
	    				view.setVisibility(View.VISIBLE);
	    			}	
	    			@Override
	    			public void onLoadingCancelled(String imageUri, View view) {
	    			}
	    		});
	 			    
	 			}
	 		}
	 		
			 super.onPostExecute(result);
		 }
 	/**
 	 * Type names starting with FAV_TAG read favourites from listitemfa rows with show_type '0', up
 	 * to 100000 of them. Every other type fetches the current event's messages from the server. A
 	 * Data is returned either way, with list left unset when the select gives null.
 	 */
 	public Data getDataFromNet(String url, String oldtype, int page, int count,
			boolean isfirst, String parttype) throws Exception {
		if (oldtype.startsWith("FAV_TAG")) {
			ArrayList al =DBHelper.getDBHelper().select("listitemfa", Listitem.class, "show_type='0'", 0, 100000);
			Data parts = new Data();
			if(al != null)
				parts.list = al;
			return parts;
		} else {
			// Single quotes in the response are replaced with a typographic quote before parsing.
			// A visit-record request for the event is also sent; its failure is logged and does
			// not affect the comments.
			String json = MySSLSocketFactory.getinfo_Get("http://api.events.example/"
						+ "api/geteventmessage/?eventid=" + mCurrentItem.nid + "&offset=2&page=1").replaceAll("\'", "‘");
				try{
					MySSLSocketFactory.getinfo_Get("http://api.events.example/" + "api/visitrecord/"
								+ mCurrentItem.nid);
				}catch(Exception e)
				{
					e.printStackTrace();
				}	
			
			Data parts = parseJson(json);
			return parts;
		}
	}
	 
 
	 
	/**
	 * Turns the comments response into CommentsActivity.Infos entries, each tagged with the
	 * current event's nid and title. A "code" of 0 shows the no-comments toast and returns an
	 * empty Data; otherwise the entries under "list" are mapped.
	 */
	public Data parseJson(String json) throws Exception {
			Data data = new Data();
			JSONObject jsonobj = new JSONObject(json);
 			if(jsonobj.has("code")){
				int code = jsonobj.getInt("code");
				if(code == 0){
					Utils.showToast("暂无相关评论");
					return data;
				}
			}
			if (jsonobj.has("list")) {

				JSONArray jsonarray = jsonobj.getJSONArray("list");
				ArrayList<CommentsActivity.Infos> infos = new ArrayList<CommentsActivity.Infos>();
				int count = jsonarray.length();
				JSONObject comment;
				JSONObject an_obj;
				JSONObject q_obj;
				for(int i = 0;i<count; i++){
					comment = jsonarray.getJSONObject(i);
					 CommentsActivity.Infos  info = new CommentsActivity.Infos();
					 info.article_id = mCurrentItem.nid;
					 info.article_title = mCurrentItem.title;
					// Answer fields are filled only when an_date is present and non-empty. Both
					// dates arrive as epoch seconds and are formatted as yyyy-MM-dd HH:mm.
					if(comment.has("an_date") && !"".equals(comment.getString("an_date"))){
					 		info.an_date = sdf_comment.format(new Date(new BigDecimal(comment.getString("an_date")).longValue() * 1000));
					    	info.an_id = comment.getString("an_id");
					    	info.an_answer = comment.getString("answer");
					        an_obj = comment.getJSONObject("an_user");
					        info.an_user_id = an_obj.getString("id");
					        info.an_user_name = an_obj.getString("name");
					}
					info.q_date = sdf_comment.format(new Date(new BigDecimal(comment.getString("date")).longValue() * 1000));
					info.q_id = comment.getString("id");
					info.q_question = comment.getString("question");
					q_obj = comment.getJSONObject("user");
					info.q_user_id = q_obj.getString("id");
					info.q_user_name = q_obj.getString("name");
					info.q_img = q_obj.getString("headphoto");
					infos.add(info);
					// Stops after the third entry, so the preview holds at most three comments
					// whatever the server returns.
					if(i == 2)
						break;
				}
				data.list = infos;
 			}
				return data;
		}
	}
}
