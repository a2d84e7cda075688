/*
 * Lets the user pick subscription categories from a fixed list built in code and keeps the choice
 * in preferences. onCreate inflates the layout, builds one titled group of tiles per Info from
 * getData, and logs a screen-view analytics event with the logged-in user's phone, id and name.
 * The selection lives only in the CACHE_SUBSCRIPTION_KEY preference, as ids each wrapped in '#',
 * e.g. "#7##13#". Tile taps in things toggle that string, and the send button reads it back for
 * analytics. SubscriptionEmailActivity reads the same key to build its request.
 */
package com.quametor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milaria.veryevent.R;
import com.quametor.app.ShareApplication;
import com.quametor.entity.Data;
import com.quametor.entity.part;
import com.quametor.loadimage.Utils;
import com.quametor.view.TextGroup_subscriptionView;
import com.umeng.analytics.MobclickAgent;
import com.utils.PerfHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 定制
 * 
 */
public class SubscriptionActivity extends FragmentActivity {
	LinearLayout content;
	public static final String CACHE_SUBSCRIPTION_PHONE_KEY = "subscription_phone";
	/**
	 * Preference key for the selected ids; each id is stored as "#id#", so a lookup for "#8#"
	 * cannot match inside "#84#".
	 */
	public static final String CACHE_SUBSCRIPTION_KEY = "subscription_items";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscription);
		content = (LinearLayout) findViewById(R.id.content);
		// initView adds its groups into content, so content has to be looked up first.
		initView();
		subscription_send = (TextView) findViewById(R.id.subscription_send);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", PerfHelper.getStringData("login_user_phone_key"));
		map.put("uid", PerfHelper.getStringData("login_user_id_key"));
		map.put("name", PerfHelper.getStringData("login_user_name_key"));
		MobclickAgent.onEvent(this, "event_show_subscription", map);
	}

	/**
	 * Collects every tile TextView; initView clears it first, so a rebuild does not keep old
	 * entries.
	 */
	ArrayList<TextView> views = new ArrayList<TextView>();

	/**
	 * One group, a heading and its tiles; getData fills it, and initView reads it back by casting
	 * the entries of Data.list.
	 */
	public class Info {
		public String name;// 侧列表名字
		ArrayList<part> parts;// 侧列表的内容
	}

	/**
	 * For each group this inflates a header and a TextGroup_subscriptionView, then adds one tile
	 * per part. Each tile is tagged with its part_sa, and its selected flag shows when the cached
	 * string already holds that id.
	 */
	public void initView() {
		Data data = getData();
		String cache = PerfHelper.getStringData(CACHE_SUBSCRIPTION_KEY);
		views.clear();
		for (int i = 0; i < data.list.size(); i++) {
			final Info info = (Info) data.list.get(i);
			LinearLayout item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.listitem_subscription_group, null);
			TextView title = (TextView) item.findViewById(R.id.subscription_items_title);
			title.setText(info.name);
			TextGroup_subscriptionView tgv = (TextGroup_subscriptionView) item.findViewById(R.id.subscription_items_content);
			ArrayList<part> parts = info.parts;
			int count = parts.size();
			// Fits three tiles across. With a 1080 px screen, 90 px returned by dip2px and a
			// VIEW_MARGIN of 15, each tile is (1080-90-30)/3 = 320 px wide.
			int w = (getResources().getDisplayMetrics().widthPixels - ShareApplication.dip2px(30.0F) - tgv.VIEW_MARGIN * 2) / 3;
			// One LayoutParams object is shared by every tile of the group.
			FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(w, FrameLayout.LayoutParams.WRAP_CONTENT);
			for (int j = 0; j < count; j++) {
				final part p = (part) parts.get(j);
				View content = LayoutInflater.from(this).inflate(R.layout.listitem_subscription_tile, null);
				final TextView tv = (TextView) content.findViewById(R.id.subscription_item);
				views.add(tv);
				final View flag = content.findViewById(R.id.subscription_item_selected_flag);
				tv.setText(p.part_name);
				// The tag carries the id that things reads back when this tile is tapped.
				tv.setTag(p.part_sa);
				// Restores the selection on open: with the cache "#7##13#", tiles 7 and 13 show
				// their flag and the rest are hidden.
				if (cache.contains("#" + p.part_sa + "#")) {
					flag.setVisibility(View.VISIBLE);
				} else {
					flag.setVisibility(View.GONE);
				}
				tv.setLayoutParams(vlp);
				tgv.addView(content);
			}
			// Here content is the activity field again, since the tile-local content is scoped to
			// the inner loop.
			content.addView(item);
		}
	}

	/**
	 * Returns one group with eight fixed parts; part_sa is the id saved in the selection and later
	 * sent as a keyword, and part_name is the tile label.
	 */
	public Data getData() {
		Data data = new Data();
		Info info = new Info();
		ArrayList<part> parts = new ArrayList<part>();
		info.name = "会议";
		info.parts = parts;
		part p = new part();
		p.part_name = "互联网";
		p.part_sa = "7";
		p.part_updatetime = "互联网信息";
		p.part_index = R.drawable.home_hlw_icon;
		info.parts.add(p);
		part p1 = new part();
		p1.part_name = "金融财经";
		p1.part_sa = "13";
		p1.part_updatetime = "金融财经信息";
		p1.part_index = R.drawable.home_jrcj_icon;
		info.parts.add(p1);
		part p2 = new part();
		p2.part_name = "零售业";
		p2.part_sa = "14";
		p2.part_updatetime = "互联乐购了我";
		p2.part_index = R.drawable.home_lsy_icon;
		info.parts.add(p2);
		part p3 = new part();
		p3.part_name = "农业";
		p3.part_sa = "18";
		p3.part_updatetime = "互联乐购了我";
		p3.part_index = R.drawable.home_ny_icon;
		info.parts.add(p3);
		part p4 = new part();
		p4.part_name = "能源化工";
		p4.part_sa = "8";
		p4.part_updatetime = "互联乐购了我";
		p4.part_index = R.drawable.home_nyhg_icon;
		info.parts.add(p4);
		part p5 = new part();
		p5.part_name = "医学";
		p5.part_sa = "9";
		p5.part_updatetime = "互联乐购了我";
		p5.part_index = R.drawable.home_yx_icon;
		info.parts.add(p5);
		part p6 = new part();
		p6.part_name = "学术";
		p6.part_sa = "10";
		p6.part_updatetime = "互联乐购了我";
		p6.part_index = R.drawable.home_ys_icon;
		info.parts.add(p6);
		part p7 = new part();
		p7.part_name = "其它行业";
		p7.part_sa = "84";
		p7.part_updatetime = "互联乐购了我";
		p7.part_index = R.drawable.home_ys_icon;
		info.parts.add(p7);
		data.list.add(info);
		return data;
	}

	TextView subscription_send;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.init_up, R.anim.init_back_down);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Click dispatcher keyed on the view id. Back closes with the slide-down animation, and the
	 * email entry opens SubscriptionEmailActivity.
	 */
	public void things(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			this.finish();
			overridePendingTransition(R.anim.init_up, R.anim.init_back_down);
			break;
		case R.id.subscription_send_email:
			Intent i = new Intent();
			i.setClass(this, SubscriptionEmailActivity.class);
			startActivity(i);
			overridePendingTransition(com.quametor.controll.R.anim.init_in, com.quametor.controll.R.anim.init_out);
			break;
		case R.id.subscription_send:
			PerfHelper.getStringData(CACHE_SUBSCRIPTION_PHONE_KEY);
			final String subscription_items = PerfHelper.getStringData(CACHE_SUBSCRIPTION_KEY);
			// An empty string means nothing is selected, so the screen stays open after the toast.
			if ("".equals(subscription_items)) {
				Utils.showToast("请选择订阅栏目");
				break;
			}
			// Splitting "#7##13#" on "##" gives "#7" and "13#"; stripping '#' leaves "7" and "13",
			// one analytics event each.
			String[] content = subscription_items.split("##");
			int length = content.length;
			for (int k = 0; k < length; k++) {
				String string = content[k];
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("login_name", PerfHelper.getStringData("login_user_name_key"));
				map.put("uid", PerfHelper.getStringData("login_user_id_key"));
				map.put("part_name", string.replaceAll("#", ""));
				map.put("phone", PerfHelper.getStringData("login_user_phone_key"));
				MobclickAgent.onEvent(this, "new_business_type", map);

			}
			this.finish();
			overridePendingTransition(R.anim.init_up, R.anim.init_back_down);
			break;
		// Tile tap: toggles the tile's id in the stored string and its flag together, so the
		// preference and the flags stay in step.
		case R.id.subscription_item:
			String subscription_items_b = PerfHelper.getStringData(CACHE_SUBSCRIPTION_KEY);
			View view2 = view;
			// The flag is a sibling inside the same inflated tile, found through the tapped view's
			// parent.
			View parent = (View) view2.getParent();
			View flag = parent.findViewById(R.id.subscription_item_selected_flag);
			if (subscription_items_b.contains("#" + view2.getTag().toString() + "#")) {
				flag.setVisibility(View.GONE);
				// Removing "#13#" from "#7##13#" leaves "#7#".
				subscription_items_b = subscription_items_b.replace("#" + view2.getTag().toString() + "#", "");
				PerfHelper.setInfo(CACHE_SUBSCRIPTION_KEY, subscription_items_b);
			} else {
				// Appending keeps the delimiter form, e.g. "#7#" becomes "#7##13#".
				subscription_items_b = subscription_items_b + "#" + view2.getTag().toString() + "#";
				PerfHelper.setInfo(CACHE_SUBSCRIPTION_KEY, subscription_items_b);
				flag.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
}
