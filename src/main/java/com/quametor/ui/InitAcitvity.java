/*
 * Runs a start-up screen that starts three background tasks, pre-selects a fixed set of interest
 * categories, and then opens LeftAndRightActivity. It moves on either when the user presses the
 * start button with at least three categories chosen or when a two-second timer fires. InitAddress
 * fills default location preferences and reloads the part_list and t_list tables from bundled raw
 * files. UpdateTypes downloads category lists into part_list, and InitSearch stores hot search
 * keywords. The checked list is shared by the check boxes, checkList and startActivity, and toNext
 * keeps the timer so either exit path can cancel it.
 */
package com.quametor.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.milaria.veryevent.R;
import com.quametor.app.ShareApplication;
import com.quametor.entity.part;
import com.quametor.loadimage.Utils;
import com.quametor.other.LeftAndRightActivity;
import com.umeng.analytics.MobclickAgent;
import com.utils.DBHelper;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitAcitvity extends BaseActivity {

	TextView to_begin;
	Runnable toNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The translucent theme has to be applied before super.onCreate and setContentView so the
		// window is created with it.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		// With the default serial executor these three tasks run in the order started, so
		// InitAddress fills part_list before UpdateTypes("0") replaces the type 0 rows.
		new InitAddress().execute();
		new UpdateTypes("0").execute();

		new InitSearch().execute();

		setContentView(R.layout.activity_init);

		// Every category built by addType starts selected, so checked holds 14 entries and the
		// three-item minimum is met without any user action.
		addType();

		// The Runnable is saved in toNext while posting so startActivity can remove it; without
		// that, a manual start followed by the timer firing would launch the next screen a second
		// time.
		Utils.h.postDelayed(toNext = new Runnable() {

			@Override
			public void run() {
				startActivity();
			}
		}, 2000l);

	}

	/**
	 * Builds the fixed categories: part_sa is the id that startActivity saves to preferences and
	 * reports as part_name in analytics, and part_index is the icon drawable.
	 */
	public void addType() {

		ArrayList<part> items = new ArrayList<part>();
		part p;

		p = new part();
		p.part_name = "互联网";
		p.part_sa = "7";
		p.part_index = R.drawable.home_hlw_icon;
		items.add(p);

		p = new part();
		p.part_name = "金融财经";
		p.part_sa = "13";
		p.part_index = R.drawable.home_jrcj_icon;
		items.add(p);

		p = new part();
		p.part_name = "零售业";
		p.part_sa = "14";
		p.part_index = R.drawable.home_lsy_icon;
		items.add(p);

		p = new part();
		p.part_name = "农业";
		p.part_sa = "18";
		p.part_index = R.drawable.home_ny_icon;
		items.add(p);

		p = new part();
		p.part_name = "能源化工";
		p.part_sa = "8";
		p.part_index = R.drawable.home_nyhg_icon;
		items.add(p);

		p = new part();
		p.part_name = "医学";
		p.part_sa = "9";
		p.part_index = R.drawable.home_yx_icon;
		items.add(p);

		p = new part();
		p.part_name = "学术";
		p.part_sa = "10";
		p.part_index = R.drawable.home_ys_icon;
		items.add(p);

		p = new part();
		p.part_name = "其它";
		p.part_sa = "84";
		p.part_index = R.drawable.home_qt_icon;
		items.add(p);

		p = new part();
		p.part_name = "博物馆";
		p.part_sa = "10";
		p.part_index = R.drawable.home_qt_icon;
		items.add(p);

		p = new part();
		p.part_name = "夜生活";
		p.part_sa = "94";
		p.part_index = R.drawable.home_qt_icon;
		items.add(p);

		p = new part();
		p.part_name = "极限运动";
		p.part_sa = "89";
		p.part_index = R.drawable.home_qt_icon;
		items.add(p);

		p = new part();
		p.part_name = "当地体验";
		p.part_sa = "90";
		p.part_index = R.drawable.home_qt_icon;
		items.add(p);

		p = new part();
		p.part_name = "美食之旅";
		p.part_sa = "96";
		p.part_index = R.drawable.home_qt_icon;
		items.add(p);

		p = new part();
		p.part_name = "儿童亲子";
		p.part_sa = "24";
		p.part_index = R.drawable.home_qt_icon;
		items.add(p);

		checked.addAll(items);
	}

	/**
	 * Current selection, read and changed by the click listener, GridAdapter.getView, checkList,
	 * things and startActivity; membership is tested with contains on the instances built in
	 * addType.
	 */
	ArrayList<part> checked = new ArrayList<part>();

	/**
	 * The clicked view is itself the CheckBox, and its tag is the part set in getView, so the list
	 * and the box are flipped together before the start button is re-evaluated.
	 */
	public View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			part part = (part) view.getTag();
			CheckBox cb = (CheckBox) view;

			if (checked.contains(part)) {
				checked.remove(part);
				cb.setChecked(false);
			} else {
				cb.setChecked(true);
				checked.add(part);
			}

			checkList();
		}
	};

	/**
	 * Enables to_begin only from three selections upward: 2 leaves it disabled and 3 enables it.
	 * things repeats the same threshold before leaving.
	 */
	public void checkList() {

		if (checked.size() < 3) {
			to_begin.setEnabled(false);
		} else {
			to_begin.setEnabled(true);
		}

	}

	/**
	 * Shows each part as a check box, ticked when checked already contains it, with click wired to
	 * the shared listener.
	 */
	public class GridAdapter extends BaseAdapter {

		ArrayList<part> items = null;

		public GridAdapter(ArrayList<part> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int index) {
			return items.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int index, View arg1, ViewGroup arg2) {

			// A new view is inflated on every call instead of reusing arg1, which is what the
			// ViewHolder lint suppression covers.
			CheckBox item_layout = (CheckBox) LayoutInflater.from(InitAcitvity.this).inflate(R.layout.listitem_init_item, null);

			part part = items.get(index);

			if (checked.contains(part)) {
				item_layout.setChecked(true);
			}

			item_layout.setOnClickListener(click);

			item_layout.setTag(part);
			item_layout.setText(part.part_name);

			return item_layout;
		}

	}

	/**
	 * Cancels the pending timer first. While new_business_type is still empty, it logs one
	 * analytics event per selected part and saves the ids in two formats: with ids 7 and 13, types
	 * becomes "7;13;" and subscription_items becomes "#7##13#". It then opens
	 * LeftAndRightActivity, finishes this screen and fades between them.
	 */
	public void startActivity() {
		Utils.h.removeCallbacks(toNext);
		if ("".equals(PerfHelper.getStringData("new_business_type"))) {
			String types = "";
			String mytype = "";
			for (part p : checked) {

				HashMap<String, String> data = new HashMap<String, String>();
				data.put("login_name", PerfHelper.getStringData(LOGIN_USER_NAME_KEY));
				data.put("uid", PerfHelper.getStringData(LOGIN_USER_ID_KEY));
				data.put("part_name", p.part_sa);
				data.put("phone", PerfHelper.getStringData(LOGIN_USER_PHONE_KEY));
				MobclickAgent.onEvent(InitAcitvity.this, "new_business_type", data);

				types += p.part_sa + ";";
				mytype = mytype + "#" + p.part_sa + "#";
			}
			PerfHelper.setInfo("subscription_items", mytype);
			PerfHelper.setInfo("new_business_type", types);
		}
		
		Intent intent = new Intent();
		intent.setClass(this, LeftAndRightActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.eos_in_alpha, R.anim.eos_out_alpha);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Handles the start button by id; with fewer than three selections it only shows a toast and
	 * stays on this screen.
	 */
	@Override
	public void things(View v) {
		switch (v.getId()) {

		case R.id.to_begin:
			if (checked.size() < 3) {
				Utils.showToast("请选择栏目");
			} else {
				startActivity();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Fetches hot tags for the stored user id and saves the keyword string under
	 * SEARCH_KEYWORDS_INFO when the reply has code 1; any exception is printed and dropped.
	 */
	public class InitSearch extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			try {
				String json = MySSLSocketFactory.getinfo_Get("http://api.events.example/api/tag_hot/?userid=" + PerfHelper.getStringData(LOGIN_USER_ID_KEY));
				// Single quotes are replaced with a typographic quote before parsing, the same
				// substitution applied to every response and file read here.
				json = json.replaceAll("'", "‘");
				JSONObject obj = new JSONObject(json);
				if (obj.has("code")) {
					int code = obj.getInt("code");
					if (code == 1) {
						PerfHelper.setInfo(SEARCH_KEYWORDS_INFO, obj.getString("keyword"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

	}

	/**
	 * On the first run, detected by an empty LOCATION, it sets a worldwide default location with
	 * city id 0 and loads part_list from the bundled type file. On every run it rebuilds t_list
	 * from the bundled address file.
	 */
	public class InitAddress extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			try {
				if ("".equals(PerfHelper.getStringData(LOCATION))) {
					PerfHelper.setInfo(LOCATION, "全球");
					PerfHelper.setInfo("param_city_id", "0");
					PerfHelper.setInfo(LOCATION_DES, "精彩世界,近在身旁");

					InputStream is = ShareApplication.share.getResources().openRawResource(R.raw.type);
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					String str;
					try {
						// Only the first line is read, so the bundled JSON must sit on one line;
						// an empty file yields null and leaves part_list as it was.
						str = br.readLine();
					} finally {
						br.close();
					}
					List<part> parts;
					if (null != str) {
						str = str.replaceAll("'", "‘");
						parts = UpdateTypes.parseJson(str);

						// The whole table is cleared, not just one type, before the bundled
						// categories are inserted.
						DBHelper.getDBHelper().delete("part_list", null, null);
						DBHelper.getDBHelper().insert(parts, "part_list", part.class);
					}

				}

				// With an empty name, the location preferences change only for a line whose name
				// field is empty; otherwise this just collects every address.
				List<part> partsT = parseJson1("");
				DBHelper.getDBHelper().delete("t_list", null, null);
				DBHelper.getDBHelper().insert(partsT, "t_list", part.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (PerfHelper.getLongData("LOADTYPE" + "0") == 0l) {

			}
		}
	}

	/**
	 * Downloads the category list for one parent type and replaces that type's rows in part_list.
	 * It then stamps LOADTYPE plus the type with the current time. It is static, so it keeps no
	 * reference to the activity, and it returns the response text, or null if the request threw
	 * before any text arrived.
	 */
	public static class UpdateTypes extends AsyncTask<String, String, String> {

		String type = "0";

		public UpdateTypes(String type) {
			this.type = type;
		}

		@Override
		protected String doInBackground(String... params) {

			String json = null;

			try {
				json = MySSLSocketFactory.getinfo_Get("http://api.events.example/api/showcatlist/" + type);
				json = json.replaceAll("'", "‘");
				List<part> parts = parseJson(json);

				// Only rows whose part_type equals type are deleted, so the categories of other
				// types stay in the table.
				DBHelper.getDBHelper().delete("part_list", "part_type=?", new String[] { type });
				DBHelper.getDBHelper().insert(parts, "part_list", part.class);
				PerfHelper.setInfo("LOADTYPE" + type, System.currentTimeMillis());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			if (null != result && !"".equals(result)) {
			}
		}

		/**
		 * Throws with the server's msg when code is 0, while a reply without code is parsed as
		 * normal. Each list entry maps id, title, fid and order to part_sa, part_name, part_type
		 * and part_index; a non-numeric order aborts the whole parse.
		 */
		public static List<part> parseJson(String object) throws Exception {

			JSONObject jsonobj = new JSONObject(object);

			if (jsonobj.has("code")) {
				int code = jsonobj.getInt("code");
				if (code == 0) {
					throw new RuntimeException(jsonobj.getString("msg"));
				}
			}

			JSONArray jsonay = jsonobj.getJSONArray("list");
			int count = jsonay.length();
			List<part> parts = new ArrayList<part>();

			for (int i = 0; i < count; i++) {
				part p = new part();
				JSONObject obj = jsonay.getJSONObject(i);
				p.part_sa = obj.getString("id");
				p.part_name = obj.getString("title");
				p.part_type = obj.getString("fid");
				p.part_index = Integer.parseInt(obj.getString("order"));

				// DEFAULT_SELECT holds tokens such as "_7,_13,". For id 7 the token "_7," is found
				// and removed, leaving "_13,", and the part is marked chosen, so a default applies
				// only once. The leading underscore keeps id 7 from matching "_17,". Other parts
				// keep the choice already stored in part_list, so a refresh does not lose the
				// user's picks.
				String def = PerfHelper.getStringData(ListAddActivity.DEFAULT_SELECT);
				String flag = "_" + p.part_sa + ",";
				if (def.indexOf(flag) != -1) {
					def = def.replace(flag, "");
					PerfHelper.setInfo(ListAddActivity.DEFAULT_SELECT, def);
					p.part_choise = "1";
				} else {
					p.part_choise = DBHelper.getDBHelper().select("part_list", "part_choise", "part_sa=?", new String[] { p.part_sa });
				}

				parts.add(p);
			}
			return parts;
		}
	}

	/**
	 * Keys into PerfHelper preferences, shared with other screens.
	 */
	public static final String LOGIN_USER_EMAIL_KEY = "login_user_email_key";
	public static final String LOGIN_USER_NAME_KEY = "login_user_name_key";
	public static final String LOGIN_USER_ID_KEY = "login_user_id_key";
	public static final String LOGIN_USER_PHONE_KEY = "login_user_phone_key";
	public static final String LOGIN_USER_PHOTO_KEY = "login_user_email_key";
	public static final String SEARCH_KEYWORDS_INFO = "login_keywords_info";
	public static final String LOCATION = "location";
	public static final String LOCATION_DES = "location_des";

	// Reads the bundled address list; when a line's name matches the argument it becomes the current location
	public static List<part> parseJson1(String object) throws Exception {
		InputStream is = ShareApplication.share.getResources().openRawResource(R.raw.address);
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String str;
		List<part> parts = new ArrayList<part>();
		try {
		// Each line must have at least four semicolon-separated fields. Field 0 becomes
		// part_updatetime and LOCATION_DES, field 1 the city id, field 2 the name, and field 3
		// part_type. A shorter line throws and aborts the read, and the finally block still closes
		// the reader.
		while ((str = br.readLine()) != null) {
			part p = new part();
			String[] address = str.split(";");
			p.part_sa = address[1];
			p.part_name = address[2];
			p.part_updatetime = address[0];
			p.part_type = address[3];
			if (p.part_name.equals(object)) {
				PerfHelper.setInfo(LOCATION, object);
				PerfHelper.setInfo("param_city_id", p.part_sa);
				PerfHelper.setInfo(LOCATION_DES, p.part_updatetime);
			}
			parts.add(p);
		}
		} finally {
			br.close();
		}
		return parts;
	}
}
