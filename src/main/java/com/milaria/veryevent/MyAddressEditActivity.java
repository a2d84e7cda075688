/*
 * A form that either adds a new address or edits an existing one, depending on the "flag" intent
 * extra. In update mode the fields are prefilled from the Address passed as "item": part_name
 * fills the name, part_updatetime the phone and part_type the address. things validates the three
 * fields and starts AddSubmit or UpadteSubmit, which call addaddress or changeaddress with the
 * user id stored in PerfHelper. On success both tasks set result code 10001 and finish. They also
 * update cached address JSON in PerfHelper.
 */
package com.milaria.veryevent;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.quametor.loadimage.Utils;
import com.quametor.veryevent.Address;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;
import com.utils.RegularUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyAddressEditActivity extends BaseActivity {
	/**
	 * After onCreate this is either "update" or "add"; null and every other value are turned into
	 * "add".
	 */
	String flag = "";
	boolean isselect = false;
	/**
	 * Snapshots of the fields, taken in things before a task starts; the background threads read
	 * these strings rather than the EditTexts.
	 */
	String name = "";
	String phone = "";
	String addinfo = "";
	ActionBar ab;
	EditText address_name;
	EditText address_phone;
	EditText address_addinfo;
	
	TextView address_btn;
	
	/**
	 * Set only in update mode. UpadteSubmit sends its part_sa as address_id and its part_choise as
	 * default.
	 */
	Address item;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaddress_edit);
		flag = getIntent().getStringExtra("flag");
		isselect = getIntent().getBooleanExtra("selected", false);
		address_name = (EditText) findViewById(R.id.address_name);
		address_phone = (EditText) findViewById(R.id.address_phone);
		address_addinfo = (EditText) findViewById(R.id.address_addinfo);
		address_btn = (TextView) findViewById(R.id.address_btn);
		// Update mode needs the "item" extra; without it item is null and the first setText call
		// throws.
		if(flag != null && "update".equals(flag)){
			address_btn.setText("保存");
			item = (Address) getIntent().getSerializableExtra("item");
			address_name.setText(item.part_name);
			address_phone.setText(item.part_updatetime);
			address_addinfo.setText(item.part_type);
			configActionBar("地址修改");
		}else{
			flag = "add";
			configActionBar("地址添加");
		}
	}
	
	/**
	 * Does nothing if there is no support action bar. The home icon acts as an up arrow, handled
	 * in onOptionsItemSelected.
	 */
	@SuppressLint("NewApi")
	public void configActionBar(String title) {
		if(getSupportActionBar() != null){
			getSupportActionBar().show();
			ab = getSupportActionBar();
			ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_action_bar_bg));
			ab.setTitle(title);
			ab.setHomeButtonEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowHomeEnabled(false);
		}
	}
	
	/**
	 * Returns true for every item, consuming all menu selections.
	 */
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public void things(View view){
		switch (view.getId()) {
		case R.id.address_btn:
			if("add".equals(flag)){
				name = address_name.getText().toString();
				phone = address_phone.getText().toString();
				addinfo = address_addinfo.getText().toString();
				if(name.equals("")){
					Utils.showToast("联系人姓名不能为空，请正确输入联系人姓名");
				}else if(phone.equals("") || !RegularUtils.checkPhone(phone)){
					Utils.showToast("号码错误，请正确输入您的联系电话");
				}else if(addinfo.equals("")){
					Utils.showToast("居住地址不能为空，请正确输入您的居住地址");
				}else{
					new AddSubmit().execute();
				}
			}else{
				name = address_name.getText().toString();
				phone = address_phone.getText().toString();
				addinfo = address_addinfo.getText().toString();
				if(name.equals("")){
					Utils.showToast("联系人姓名不能为空，请正确输入联系人姓名");
				}else if(phone.equals("") || !RegularUtils.checkPhone(phone)){
					Utils.showToast("号码错误，请正确输入您的联系电话");
				}else if(addinfo.equals("")){
					Utils.showToast("居住地址不能为空，请正确输入您的居住地址");
				}else{
					new UpadteSubmit().execute();
				}
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		// Any view's window token identifies the whole window, so this hides the keyboard
		// whichever field has focus.
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(address_name.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		super.onPause();
	}
	/**
	 * Back finishes with the custom animation, and the event is still passed to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * The constructor runs on the thread that creates the task and shows the progress dialog.
	 * onPostExecute catches every exception before dismissing it, so the dialog is closed on every
	 * path.
	 */
	public class AddSubmit extends AsyncTask<String, String, String> {
		public AddSubmit() {
			Utils.showProcessDialog(MyAddressEditActivity.this, "正在添加地址...");
		}

		@Override
		protected String doInBackground(String... params) {
			String json = null;
			List<String> list = new ArrayList<String>();
			String select_userid = PerfHelper.getStringData("login_user_id_key");
			try {
				// phone is appended without encoding; it has already passed
				// RegularUtils.checkPhone in things.
				json = MySSLSocketFactory.getinfo_Get("http://service.example/app/user/addaddress"
						+"?name="+URLEncoder.encode(name,"utf-8")
						+"&address_name="+URLEncoder.encode(addinfo, "utf-8")
						+"&phone="+phone
						+"&userid="+ PerfHelper.getStringData("login_user_id_key"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A null result from a failed request makes parsing throw, and the catch reports
				// it as a failure.
				JSONObject josn = new JSONObject(result);
				// Success requires code 1 and also an empty msg.
				if (josn.getInt("code") == 1 && josn.getString("msg").equals("")) {
					Utils.showToast("添加成功");
					Intent intent = new Intent();
					intent.putExtra("choise", josn.getString("data"));
					String key = "all_address_key" + PerfHelper.getStringData("login_user_id_key");
					String datas = PerfHelper.getStringData(key);
					// The all-addresses cache is seeded only when it is empty. For user id 7 the
					// key "all_address_key7" receives a one-element array "[{...}]".
					if("".equals(datas)){
						PerfHelper.setInfo(key, "[" + josn.getJSONObject("data") + "]");
					}
					// The caller receives 10001 along with the new address JSON under "choise".
					setResult(10001, intent);
					finish();
					overridePendingTransition(R.anim.init_back_in,R.anim.init_back_out);
				}else{
					Utils.showToast("添加失败");
				}
			} catch (Exception e) {
				Utils.showToast("添加失败");
				e.printStackTrace();
			}
			Utils.dismissProcessDialog();
		}
	}
	public class UpadteSubmit extends AsyncTask<String, String, String> {
		public UpadteSubmit() {
			Utils.showProcessDialog(MyAddressEditActivity.this, "正在修改地址...");
		}

		@Override
		protected String doInBackground(String... params) {
			String json = null;
			List<String> list = new ArrayList<String>();
			String select_userid = PerfHelper.getStringData("login_user_id_key");
			try {
				json = MySSLSocketFactory.getinfo_Get("http://service.example/app/user/changeaddress"
						+"?name="+URLEncoder.encode(name,"utf-8")
						+"&address_name="+URLEncoder.encode(addinfo, "utf-8")
						+"&phone="+phone
						+"&address_id="+item.part_sa
						+"&default="+item.part_choise
						+"&userid="+ select_userid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject josn = new JSONObject(result);
				if (josn.getInt("code") == 1) {
					Utils.showToast("修改成功");
					// The cached selected address is replaced only when its id matches the
					// returned one, so editing the currently selected address keeps that cache
					// current.
					String key = "select_address_key" + PerfHelper.getStringData("login_user_id_key");
					String jsonData = PerfHelper.getStringData(key);
					// Nothing is cached, so there is nothing to refresh.
					if("".equals(jsonData)){
					}else{
						JSONObject json1 = new JSONObject(jsonData);
						JSONObject json2 = josn.getJSONObject("data");
						if(json1.getString("id").equals(json2.getString("id"))){
							PerfHelper.setInfo(key, josn.getString("data"));
						}
					}
					// Same result code as an add, but with no data intent.
					setResult(10001);
					finish();
					overridePendingTransition(R.anim.init_back_in,R.anim.init_back_out);
				}else{
					Utils.showToast("修改失败");
				}
			} catch (Exception e) {
				Utils.showToast("修改失败");
				e.printStackTrace();
			}
			Utils.dismissProcessDialog();
		}
	}
}
