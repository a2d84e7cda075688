/*
 * Shows the logged-in user's delivery addresses from the server in a list and lets the user switch
 * to a form that adds a new one. Each tap on the bottom bar toggles between the two modes. The
 * first tap hides the list and shows the form. The second tap shows the loading overlay and starts
 * both AddNew and AddressAsync. A successful AddressAsync response goes through setData into the
 * shared list field, which ListAdapter reads to draw rows. The adapter keeps each row's radio
 * state in the states map, keyed by position string, so that at most one row is checked.
 */
package com.milaria.veryevent;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametor.loadimage.Utils;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAddressActivity extends Activity{

	Context mContext;
	// 个人信息输入框
	EditText user_name, user_phone, user_address;
	// 提交按钮
	TextView bt_address;
	/**
	 * loading is the overlay shown during submission and hidden when a list response arrives; add
	 * is the form container, always toggled opposite to listview.
	 */
	LinearLayout loading,add;
	private ListView listview;
	ListAdapter adapter;
	/**
	 * Each map holds the string keys name, default, phone and address_name. The field stays null
	 * until the first successful setData and is replaced wholesale on each call.
	 */
	private List<Map<String, Object>> list;
	/**
	 * The mode is read from the button's label, so the label doubles as state. Any change to the
	 * label strings set elsewhere must still match this equality check.
	 */
	View.OnClickListener things = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bottom_bar:
				if(	bt_address.getText().toString().equals("+ 添加新地址")){
					listview.setVisibility(View.GONE);
					add.setVisibility(View.VISIBLE);
					bt_address.setText("提交");
				}else{
					// Only AddressAsync.onPostExecute hides this overlay again.
					loading.setVisibility(View.VISIBLE);
					new AddNew().execute();
					new AddressAsync().execute();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * GETs showaddress for the stored user id and returns the raw body, or null if any exception
	 * was thrown.
	 */
	class AddressAsync extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String json = null;
			try {
				String url = "http://service.example/app/user/showaddress/" + "?userid="
						+ PerfHelper.getStringData("login_user_id_key");
				json = MySSLSocketFactory.getinfo_Get(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A null result comes from a failed request: the overlay is hidden and the list is
				// left as it was.
				if (result == null) {
					loading.setVisibility(View.GONE);
					return;
				}
				JSONObject obj = new JSONObject(result);
				// Only an integer code of 1 counts as success. Otherwise the server's msg is
				// shown; if msg is missing, the JSONException is caught below after the overlay is
				// already hidden.
				if (obj.has("code") && obj.getInt("code") == 1) {
					loading.setVisibility(View.GONE);
					setData(obj.toString());
				} else {
					loading.setVisibility(View.GONE);
					Utils.showToast(obj.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Sends the three form fields as query parameters, each URL-encoded as UTF-8, so non-ASCII
	 * text becomes %XX sequences.
	 */
	class AddNew extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String json = null;
			try {
				// For example, a name typed as "A B" is sent as name=A+B.
				String type = "&name="+URLEncoder.encode(user_name.getText().toString(), "utf-8")+"&phone="+URLEncoder.encode(user_phone.getText().toString(), "utf-8")+"&address_name="+URLEncoder.encode(user_address.getText().toString(), "utf-8");
				String url = "http://service.example/app/user/addaddress/"+"?userid="
						+ PerfHelper.getStringData("login_user_id_key")+type;
				json = MySSLSocketFactory.getinfo_Get(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// On failure the form stays visible and the button keeps its submit label, so the
				// user can tap again.
				if (result == null) {
					return;
				}
				JSONObject obj = new JSONObject(result);
				// getString turns a numeric 1 into "1", so both 1 and "1" count as success here.
				if (obj.getString("code").equals("1")) {
					// Returns the screen to list mode, the reverse of the first branch in things.
					listview.setVisibility(View.VISIBLE);
					add.setVisibility(View.GONE);
					bt_address.setText("+ 添加新地址");
				} else {
					Utils.showToast(obj.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Builds the same query from the form fields against deleteaddress; on success it restores
	 * list mode.
	 */
	class DeleteAddress extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String json = null;
			try {
				String type = "&name="+URLEncoder.encode(user_name.getText().toString(), "utf-8")+"&phone="+URLEncoder.encode(user_phone.getText().toString(), "utf-8")+"&address_name="+URLEncoder.encode(user_address.getText().toString(), "utf-8");
				String url = "http://service.example/app/user/deleteaddress/"+"?userid="
						+ PerfHelper.getStringData("login_user_id_key")+type;
				json = MySSLSocketFactory.getinfo_Get(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject obj = new JSONObject(result);
				if (obj.getString("code").equals("1")) {
					listview.setVisibility(View.VISIBLE);
					add.setVisibility(View.GONE);
					bt_address.setText("+ 添加新地址");
				} else {
					Utils.showToast(obj.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Same pattern against changeaddress.
	 */
	class changeAdress extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String json = null;
			try {
				String type = "&name="+URLEncoder.encode(user_name.getText().toString(), "utf-8")+"&phone="+URLEncoder.encode(user_phone.getText().toString(), "utf-8")+"&address_name="+URLEncoder.encode(user_address.getText().toString(), "utf-8");
				String url = "http://service.example/app/user/changeaddress/"+"?userid="
						+ PerfHelper.getStringData("login_user_id_key")+type;
				json = MySSLSocketFactory.getinfo_Get(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject obj = new JSONObject(result);
				if (obj.getString("code").equals("1")) {
					listview.setVisibility(View.VISIBLE);
					add.setVisibility(View.GONE);
					bt_address.setText("+ 添加新地址");
				} else {
					Utils.showToast(obj.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// feature is requested.
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_address);
		mContext = this;
		initView();

	}

	/**
	 * Binds the views, wires the back and bottom-bar clicks, then starts the first list load.
	 */
	public void initView() {
		loading = (LinearLayout) findViewById(R.id.loading);
		user_name = (EditText) findViewById(R.id.user_name);
		user_phone = (EditText) findViewById(R.id.user_phone);
		user_address = (EditText) findViewById(R.id.user_address);
		bt_address = (TextView) findViewById(R.id.bt_address);
		add = (LinearLayout) findViewById(R.id.addaddress);
		listview = (ListView) findViewById(R.id.listview);
		// The adapter is attached only in setData, once list is non-null, because getCount reads
		// list.size().
		adapter = new ListAdapter(mContext);
		// 标题栏
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.addresstitle);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("收货地址");
		ImageView iv = (ImageView) findViewById(R.id.back);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.init_back_in,
						R.anim.init_back_out);
			}
		});
		// This local variable shadows the field add: it is the bottom bar, not the form container.
		LinearLayout add = (LinearLayout) findViewById(R.id.bottom_bar);
		add.setOnClickListener(things);
		AddressAsync load = new AddressAsync();
		load.execute();
	}

	/**
	 * Rebuilds list from the response's "data" array, one map per element. A data array of 2
	 * entries yields 2 maps, so getCount returns 2. An element missing any of the four keys
	 * throws, which ends the loop before setAdapter runs.
	 */
	public void setData(String json) {
		JSONArray ja;
		try {
			list = new ArrayList<Map<String, Object>>();
			ja = new JSONObject(json).getJSONArray("data");
			for (int i = 0; i < ja.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject js = ja.getJSONObject(i);
				map.put("name", js.getString("name"));
				map.put("default", js.getString("default"));
				map.put("phone", js.getString("phone"));
				map.put("address_name", js.getString("address_name"));
				list.add(map);
			}
			// Setting the adapter again makes the ListView re-read getCount and rebind every row.
			listview.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the activity's list and states fields directly instead of holding copies.
	 */
	class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ListAdapter(Context mcontext) {
			inflater = LayoutInflater.from(mcontext);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder tickHolder;
			ViewHolder holder;
			// A holder is created only when a row view is inflated, then stored as the view's tag
			// so recycled views skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.myaddress_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.phone = (TextView) convertView.findViewById(R.id.phone);
				holder.address = (TextView) convertView
						.findViewById(R.id.address);
				holder.tick = (RadioButton) convertView
						.findViewById(R.id.tick);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The final copy lets the click listener reach this row's radio button.
			tickHolder = holder;
			holder.name.setText((String) list.get(position).get("name"));
			holder.phone.setText((String) list.get(position).get("phone"));
			holder.address.setText((String) list.get(position).get(
					"address_name"));
			String defaults = (String) list.get(position).get(
					"default");
			// 单选：先清除所有选中状态，再记录当前项
			holder.tick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Only keys already in states get cleared, but every bound row stores its key
                	// below, so all rows drawn so far are covered. notifyDataSetChanged then
                	// rebinds the visible rows so they redraw from states.
                	for(String key : states.keySet()){
                		states.put(key, false);
                	}
                    states.put(String.valueOf(position),  tickHolder.tick.isChecked());
                	ListAdapter.this.notifyDataSetChanged();
                }
            });
			boolean res=false;
            // A missing or false entry means unchecked and is stored as false. The state follows
            // the position, not the recycled view: after tapping row 2, "2" is true, and a
            // recycled view showing row 5 reads "5" as false.
            if(states.get(String.valueOf(position)) == null || states.get(String.valueOf(position))== false){
                res =false;
                states.put(String.valueOf(position), false);
            }
            else
                res = true;
            holder.tick.setChecked(res);
			return convertView;
		}
	}

	/**
	 * Keys are row positions as strings. The map is not cleared when list is rebuilt, so an entry
	 * applies to whichever row now sits at that index.
	 */
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();

	/**
	 * Caches one row's child views.
	 */
	class ViewHolder {
		TextView name;
		TextView phone;
		TextView address;
		RadioButton tick;
	}

}
