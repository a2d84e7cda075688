/*
 * Lists the logged-in user's addresses and lets the user pick one, edit it, delete it or mark it
 * as default, while keeping two PerfHelper caches per user: all addresses as a JSON array and the
 * selected address as one JSON object. onCreate first shows the cached list, then always starts
 * AddSubmit to fetch a fresh list and rebuild the adapter. With the "selected" extra set, taps
 * return the chosen address JSON under "choise" with result 10001. Otherwise taps open
 * MyAddressEditActivity and the radio button sets a default through UpdateSubmit. A long press
 * confirms and runs DeleteSubmit, and a 10001 result from the edit screen triggers another fetch.
 */
package com.quametor.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.milaria.veryevent.PreBuyActivity;
import com.milaria.veryevent.R;
import com.quametor.entity.Entity;
import com.quametor.loadimage.Utils;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public  class MyAddressListActivity extends BaseActivity {
	ListView mListView;
	MyAdapter adapter;
	/**
	 * True when opened to choose an address; it switches row taps and radio clicks from editing or
	 * setting the default to returning the choice to the caller.
	 */
	public boolean isCheck;
	/**
	 * Both keys get the logged-in user id appended before use with PerfHelper, giving one cache
	 * entry per user.
	 */
	public static final String ALL_ADDRESS_KEY="all_address_key";
	public static final String SELECT_ADDRESS_KEY="select_address_key";																			   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_myaddress);
			mListView=(ListView) findViewById(R.id.address_list);
			String addresss=PerfHelper.getStringData(ALL_ADDRESS_KEY+PerfHelper.getStringData("login_user_id_key"));
			isCheck=getIntent().getBooleanExtra("selected", false);
			// An empty cache skips the first adapter; a parse error in the cache is only printed,
			// and the fetch below builds the list either way.
			if(!addresss.equals("")){
				try{
					adapter=new MyAdapter(parseJson(addresss));
					mListView.setAdapter(adapter);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// Runs even when the cache was shown, so the list is always reloaded from the server;
			// this task fetches rather than adds.
			AddSubmit add=new AddSubmit();
			add.execute();
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if(isCheck){
						Intent intent = new Intent();
		        		// Returns the address's JSON text exactly as the server sent it, kept in
		        		// the all field.
		        		intent.putExtra("choise", adapter.items.get(arg2).all);
						setResult(10001,intent);
						finish();
						overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
					}
					else{
						// Request code 1000 is never checked on return; onActivityResult looks
						// only at result code 10001.
						Address p=(Address)arg0.getItemAtPosition(arg2);
						Intent intent=new Intent();
						intent.setClass(MyAddressListActivity.this,MyAddressEditActivity.class);
						intent.putExtra("flag", "update");
						intent.putExtra("item", p);
						startActivityForResult(intent,1000);
					}
				}
			});
			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Declared final so the dialog's button listener can use it; part_sa is sent
					// as the id, and p itself goes to DeleteSubmit so the row can be found
					// afterwards.
					final Address p=(Address)arg0.getItemAtPosition(arg2);
					new AlertDialog.Builder(MyAddressListActivity.this)
					.setMessage("您确定要删除地址信息吗?")
					.setTitle("地址删除")
					.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								DeleteSubmit del = new DeleteSubmit(p);
			 					String id = p.part_sa;
			 					del.execute(id);
							}
					    }).setNegativeButton("取消",null).show();
		 		    return true;
		 		}
		     });
	}
	
	/**
	 * Builds one Address per array element in order and throws on any element that lacks a
	 * required key. Only after the loop finishes does it write the array text back to the
	 * all-address cache, or an empty string when the array is empty, which makes the empty check
	 * in onCreate skip it. For example, "[]" returns an empty list and clears the cache.
	 */
	public ArrayList<Address> parseJson(String result) throws Exception {
		JSONArray array = new JSONArray(result);
		int count = array.length();
		ArrayList<Address> parts = new ArrayList<Address>();
		for (int i = 0; i < count; i++) {
			JSONObject obj = array.getJSONObject(i);
			Address part = Address.createAddress(obj);
			parts.add(part);
		}
		if(count>0){
			PerfHelper.setInfo(ALL_ADDRESS_KEY+PerfHelper.getStringData("login_user_id_key"), result);
		}
		else{
			PerfHelper.setInfo(ALL_ADDRESS_KEY+PerfHelper.getStringData("login_user_id_key"), "");
		}
		return parts;
	}
	
	@Override
	public void things(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
			break;
		// Opens the edit screen in add mode; a successful add returns 10001 and the list is
		// refetched.
		case R.id.to_add_address_btn:
			Intent intent = new Intent();
			intent.setClass( MyAddressListActivity.this, MyAddressEditActivity.class);
			intent.putExtra("flag", "add");
			startActivityForResult(intent,1000);
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any successful add or edit refetches the whole list instead of patching the adapter in
		// place.
		if(resultCode==10001){
			AddSubmit add=new AddSubmit();
			add.execute();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Filled from server keys under other names: part_name from name, part_type from address_name,
	 * part_sa from id, part_choise from default, part_updatetime from phone; all keeps the whole
	 * object's JSON text.
	 */
	public static class Address extends Entity {
		public String part_name;
		public String part_type;
		public String part_sa;
		public String part_updatetime;
		public String all;
		public String part_choise;
		public static Address createAddress(JSONObject obj) throws Exception {
			Address p = new Address();
			p.part_name = obj.getString("name");
			p.part_type = obj.getString("address_name");
			p.part_sa = obj.getString("id");
			p.part_choise = obj.getString("default");
			p.part_updatetime = obj.getString("phone");
			p.all=obj.toString();
			return p;
		}
		public String getJson(){
			String json="{\"name\"=\""+part_name+"\",\"address_name\"=\""+part_type+"\",\"id\"=\""+part_sa+"\",\"default\"=\""+part_choise+"\",\"phone\"=\""+part_updatetime+"\"}";
			return json;
		}
	}
	
	class MyAdapter extends BaseAdapter {
		List<Address> items;
		/**
		 * Replaces check with a fresh array sized to the new list and marks every entry whose
		 * default is "1". Each such entry also overwrites the selected-address cache, so if
		 * several are marked, the last one is cached.
		 */
		public MyAdapter(List<Address> parts) {
			items = parts;
			int n=items.size();
			check=new boolean[n];
			for(int i=0;i<n;i++){
				
				if(items.get(i).part_choise.equals("1")){
					check[i]=true;
					PerfHelper.setInfo(SELECT_ADDRESS_KEY+PerfHelper.getStringData("login_user_id_key"),items.get(i).all);
				}
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the texts, check state, tag and listener are set again on
			// every call rather than only when a row is inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyAddressListActivity.this).inflate(
						R.layout.listitem_my_address, null);
			}
			TextView address_name=(TextView) convertView.findViewById(R.id.address_name);
			TextView address_phone=(TextView) convertView.findViewById(R.id.address_phone);
			TextView address_add=(TextView) convertView.findViewById(R.id.address_add);
			address_name.setText(items.get(position).part_name);
			address_phone.setText(items.get(position).part_updatetime);
			address_add.setText(items.get(position).part_type);
			convertView.findViewById(R.id.address_title).setVisibility(View.VISIBLE);
			RadioButton rb=(RadioButton)convertView.findViewById(R.id.address_checked);
			rb.setChecked(check[position]);
			// The tag carries the row position so the shared listener ocl knows which entry was
			// pressed.
			rb.setTag(position);
			TextView addin=(TextView)convertView.findViewById(R.id.address_title_name);
			if(isCheck){
				addin.setText("地址设置");
			}
			rb.setOnClickListener(ocl);
			return convertView;
		}		
	}
	/**
	 * One flag per adapter row, rebuilt by each MyAdapter and shortened by DeleteSubmit; getView
	 * indexes it by position, so its length must match adapter.items.size().
	 */
	public boolean[] check;
	public View.OnClickListener ocl=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Clears every flag and then sets the pressed one, so at most one row is checked; for
			// example, with three rows and row 1 pressed, check becomes false, true, false.
			int index=(Integer) v.getTag();
			for(int i=0;i<check.length;i++)
				check[i]=false;
			check[index]=true;
			if(!isCheck){
				// The selected-address cache is written right away, before UpdateSubmit's request
				// returns.
				PerfHelper.setInfo(SELECT_ADDRESS_KEY+PerfHelper.getStringData("login_user_id_key"), adapter.items.get(index).all);
				UpdateSubmit update=new UpdateSubmit(adapter.items.get(index));
				update.execute(adapter.items.get(index).part_sa);
				adapter.notifyDataSetChanged();
			}
			else{
				Intent intent = new Intent();
        		intent.putExtra("choise", adapter.items.get(index).all);
				setResult(10001,intent);
				finish();
				overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
			}
		}
	};
	public CompoundButton.OnCheckedChangeListener listener=new CompoundButton.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			int index=(Integer) buttonView.getTag();
			for(int i=0;i<check.length;i++)
				check[i]=false;
			check[index]=isChecked;
			adapter.notifyDataSetChanged();
		}
		
		
	};
	
	
	/**
	 * Fetches the address list by calling the login endpoint with the stored login name and
	 * password, then reads the addresses from the data.address array in the response.
	 */
	public class AddSubmit extends AsyncTask<String, String, String>{
		 public AddSubmit(){
	     	Utils.showProcessDialog(MyAddressListActivity.this, "正在获取地址...");
	     }
		@Override
		protected String doInBackground(String... params) {
	 		 String userid=PerfHelper.getStringData("login_user_id_key");
	 		 String data=null;
	 		 try{
	 			data=MySSLSocketFactory.getinfo_Get("http://api.eventhub.example/user/login?phone="
	 	 			+PerfHelper.getStringData("login_name")+"&password="+PerfHelper.getStringData("login_pwd"));
	 		 }catch(Exception e){e.printStackTrace();}
	    	 return data;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result means the request threw; the dialog is dismissed here because the
			// method returns early.
			if(result==null){
				Utils.showToast("网络异常");
				Utils.dismissProcessDialog();
				return;
			}
			try{
				JSONObject js=new JSONObject(result);
				JSONObject josn;
				// Without a data key nothing changes and no toast appears; a data object with no
				// address array throws, and the catch shows the no-address toast.
				if(js.has("data")){
					josn=js.getJSONObject("data");
					adapter=new MyAdapter(parseJson(josn.getJSONArray("address").toString()));
					mListView.setAdapter(adapter);
				}
			}catch(Exception e){
				Utils.showToast("暂无地址信息");
				e.printStackTrace();
			}
			Utils.dismissProcessDialog();
		}	
	}
	
	/**
	 * Deletes by the id passed to execute, and keeps the tapped Address so its row can be removed
	 * locally on success without refetching.
	 */
	public class DeleteSubmit extends AsyncTask<String, String, String>{
		 public DeleteSubmit(Address part){
	     	p=part;
	     	Utils.showProcessDialog(MyAddressListActivity.this, "正在删除地址...");
	     }
		Address p;
		@Override
		protected String doInBackground(String... params) {
			String userid=PerfHelper.getStringData("login_user_id_key");
			String data=null;
			try{
				data=MySSLSocketFactory.getinfo_Get("http://api.eventhub.example/user/deleteaddress?address_id="+params[0]+"&userid="+userid);
			}catch(Exception e){e.printStackTrace();}
	    	return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
				JSONObject josn=new JSONObject(result);
				if((josn.getInt("code")==1)&&(josn.getString("msg").equals(""))){
					Utils.showToast("删除成功");
					// If p is not in the current items (idx -1), the row list and the check flags
					// are left as they are.
					int idx=adapter.items.indexOf(p);
					if(idx>=0){
						adapter.items.remove(idx);
						// Shortens check to match the smaller list by copying every flag except
						// the removed one; for example, false, true, false with idx 0 becomes
						// true, false.
						boolean[] c=new boolean[adapter.items.size()];
						for(int i=0,j=0;i<check.length&&j<c.length;i++){
							if(i!=idx) c[j++]=check[i];
						}
						check=c;
					}
					adapter.notifyDataSetChanged();
					// If PreBuyActivity's static default address has the same id as the deleted
					// address, it is reset to an empty string.
					if(!"".equals(PreBuyActivity.defaultaddress)){
		 				JSONObject json1=new JSONObject(PreBuyActivity.defaultaddress);
	 					JSONObject json2=new JSONObject(p.all);
	 					if(json1.getString("id").equals(json2.getString("id"))){
	 						PreBuyActivity.defaultaddress="";
	 					}
	 				}
					// Deleting the default address also clears the selected-address cache; once
					// the last row is gone the all-address cache is emptied, so onCreate skips it
					// next time.
					if("1".equals(p.part_choise)){
						PerfHelper.setInfo(MyAddressListActivity.SELECT_ADDRESS_KEY+PerfHelper.getStringData("login_user_id_key"), "");
					}
					if(adapter.items.size()==0){
						PerfHelper.setInfo(MyAddressListActivity.ALL_ADDRESS_KEY+PerfHelper.getStringData("login_user_id_key"),"");
					}
				}
				else{
					Utils.showToast("删除失败");
				}
			}catch(Exception e){
				Utils.showToast("删除失败");
				e.printStackTrace();
			}
			Utils.dismissProcessDialog();
		}
		
	}
	
	/**
	 * Marks p as the default by sending its stored fields again with default=1 to the change
	 * endpoint; the id given to execute is not read, and p.part_sa is sent instead.
	 */
	public class UpdateSubmit extends AsyncTask<String, String, String>{
		 public UpdateSubmit(Address part){
	     	p=part;
	     	Utils.showProcessDialog(MyAddressListActivity.this, "正在设置默认地址...");
	     }
		Address p;
		@Override
		protected String doInBackground(String... params) {
			ArrayList<String> params1 = new ArrayList<String>();
			String userid=PerfHelper.getStringData("login_user_id_key");
			String data=null;
			try{
				data=MySSLSocketFactory.getinfo_Get("http://api.eventhub.example/user/changeaddress?name="+URLEncoder.encode(p.part_name,"utf-8")+"&address_name="
			+URLEncoder.encode(p.part_type,"utf-8")+"&phone="+p.part_updatetime+"&address_id="+p.part_sa+"&default=1"+"&userid="+userid);
			}catch(Exception e){e.printStackTrace();}
	    	return data;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result==null){
				Utils.showToast("网络异常");
			}
			else{
				try{
	 	  			JSONObject josn=new JSONObject(result);
	 	  			// Success here is judged by status 200 and an empty msg, not by the code key
	 	  			// the other tasks read; any other value or a missing key shows the failure
	 	  			// toast.
	 	  			if(josn.getInt("status")==200&&(josn.getString("msg").equals(""))){
	 	  				Utils.showToast("设置成功");
	 	  			}
	 	  			else{
	 	  				Utils.showToast("设置失败");
	 	  			}
				}catch(Exception e){
					Utils.showToast("设置失败");
					e.printStackTrace();
				}
			}
			Utils.dismissProcessDialog();
		}	
	}

}
