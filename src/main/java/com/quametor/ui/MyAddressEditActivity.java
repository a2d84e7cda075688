/*
 * Shows a form for one address (contact name, phone, address text) and sends it to the server
 * either as a new address or as an edit of an existing one. onCreate reads the "flag" extra:
 * "update" fills the fields from the serialized Address item, and any other value, including a
 * missing extra, switches to add mode. The things click handler validates the three fields into
 * the shared fields name, phone and addinfo, then starts AddSubmit or UpadteSubmit, whose
 * background work reads those fields. On server success each task updates cached address data in
 * PerfHelper, sets result code 10001 and finishes, and MyAddressListActivity refetches its list on
 * that code.
 */
package com.quametor.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.milaria.veryevent.R;
import com.quametor.loadimage.Utils;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;
import com.utils.RegularUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class MyAddressEditActivity extends BaseActivity{
	/**
	 * After onCreate this holds either "update" or "add", so things only has to tell those two
	 * apart.
	 */
	String flag="";
	/**
	 * Set only in update mode; UpadteSubmit reads its part_sa id and part_choise default flag, so
	 * it must be non-null whenever flag is "update".
	 */
	MyAddressListActivity.Address item;
	EditText address_name,address_phone,address_addinfo;
	TextView address_btn;
	boolean isselect=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set or Android throws, which is why
		// it comes before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaddress_edit);
		flag=getIntent().getStringExtra("flag");
		isselect=getIntent().getBooleanExtra("selected", false);
		address_name=(EditText)findViewById(R.id.address_name);
		address_phone=(EditText)findViewById(R.id.address_phone);
		address_addinfo=(EditText)findViewById(R.id.address_addinfo);
		address_btn=(TextView)findViewById(R.id.address_btn);
		TextView title_text=(TextView)findViewById(R.id.title_text);
		if(flag!=null && "update".equals(flag)){
			address_btn.setText("保存");
			// The item extra is a MyAddressListActivity.Address as built by createAddress, where
			// part_updatetime holds the phone and part_type the address text.
			item=(MyAddressListActivity.Address) getIntent().getSerializableExtra("item");
			address_name.setText(item.part_name);
			address_phone.setText(item.part_updatetime);
			address_addinfo.setText(item.part_type);
			title_text.setText("地址修改");
		}else {
			// A null or unknown flag falls into add mode, and item stays null.
			flag="add";
		}
		
	}
	
	/**
	 * A copy of the form taken on the UI thread before a task starts; the AsyncTasks read these
	 * fields in doInBackground instead of reading the EditTexts off the main thread.
	 */
	String name="",phone="",addinfo="";
	@Override
	public void things(View v) {
		switch (v.getId()) {
		 case R.id.back:													//返回键结束
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
			break;
		 case R.id.address_btn:
			 // Both branches check in the same order: empty name, then an empty phone or one that
			 // fails RegularUtils.checkPhone, then empty address; the first failure shows a toast
			 // and returns without starting a task.
			 if("add".equals(flag)){
		    	name=address_name.getText().toString();
		    	phone=address_phone.getText().toString();
		    	addinfo=address_addinfo.getText().toString();
		    	if(name.equals("")){
		    		Utils.showToast("联系人姓名不能为空，请正确输入联系人姓名");
		     		return;
		     	}
		     	else if(phone.equals("") || !RegularUtils.checkPhone(phone)){
		     		Utils.showToast("号码错误，请正确输入您的联系电话");
		     		return;
		     	}
		     	else if(addinfo.equals("")){
		     		Utils.showToast("居住地址不能为空，请正确输入您的居住地址");
		     		return;
		     	}
		     	// The AddSubmit constructor shows the progress dialog right away on the UI thread,
		     	// and onPostExecute dismisses it on every path.
		     	AddSubmit add=new AddSubmit();
				add.execute();
			}
			else{
				name=address_name.getText().toString();
		    	phone=address_phone.getText().toString();
		    	addinfo=address_addinfo.getText().toString();
		    	if(name.equals("")){
		    		Utils.showToast("联系人姓名不能为空，请正确输入联系人姓名");
		     		return;
		     	}
		     	else if(phone.equals("") || !RegularUtils.checkPhone(phone)){
		     		Utils.showToast("号码错误，请正确输入您的联系电话");
		     		return;
		     	}
		     	else if(addinfo.equals("")){
		     		Utils.showToast("居住地址不能为空，请正确输入您的居住地址");
		     		return;
		     	}
		     	MyAddressEditActivity.UpadteSubmit update=new UpadteSubmit();
			    update.execute();
			}
			 break;
		 
		 default:
			 break;
		}
	}

	@Override
	protected void onPause() {
		// Hides the soft keyboard using the name field's window token, so it does not stay open
		// after this screen is left.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(address_name.getWindowToken(),              
			InputMethodManager.HIDE_NOT_ALWAYS);
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the exit animation and still passes the event on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Sends the new address as a GET request; name and address text are URL-encoded as UTF-8,
	 * while phone and user id are appended as they are.
	 */
	public class AddSubmit extends AsyncTask<String, String, String>{
  		 public AddSubmit(){
 	     	Utils.showProcessDialog(MyAddressEditActivity.this, "正在添加地址...");
 	     }
 		@Override
 		protected String doInBackground(String... params) {
 			 ArrayList<String> params1 = new ArrayList<String>();
	 		 String userid=PerfHelper.getStringData("login_user_id_key");
	 		 String data=null;
	 		 // Any exception is printed and data stays null, so parsing fails in onPostExecute and
	 		 // the catch there shows the failure toast.
	 		 try{
	 			data=MySSLSocketFactory.getinfo_Get("http://api.eventhub.example/user/addaddress?name="
	 			+URLEncoder.encode(name, "utf-8")+"&address_name="+URLEncoder.encode(addinfo, "utf-8")+"&phone="+phone
	 			+"&userid="+PerfHelper.getStringData("login_user_id_key"));
	 		 }catch(Exception e){e.printStackTrace();}
 	    	 return data;
 		}
 		
 		@Override
 		protected void onPostExecute(String result) {
 			super.onPostExecute(result);
 			try{
 				JSONObject josn=new JSONObject(result);
 				// Success needs both code 1 and an empty msg; any other value, or a missing key
 				// (which throws), counts as failure.
 				if((josn.getInt("code")==1&&(josn.getString("msg").equals("")))){
 					Utils.showToast("添加成功");
 					Intent intent = new Intent();
	        		intent.putExtra("choise", josn.getString("data"));
	        		
	        		// The cache key is the all-address key with the logged-in user id appended,
	        		// one entry per user; for example, user id 42 gives all_address_key42.
	        		String key=MyAddressListActivity.ALL_ADDRESS_KEY+PerfHelper.getStringData("login_user_id_key");
	        		
	        		// first address: cache it as a one-element list
	        		if("".equals(PerfHelper.getStringData(key))){
		        		PerfHelper.setInfo(key, "["+josn.getString("data")+"]");
	        		}
 					// Result code 10001 makes MyAddressListActivity.onActivityResult refetch the
 					// list; the new address JSON goes back under the "choise" extra.
 					setResult(10001,intent);
 					finish();
 					overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
 				}
 				else{
 					Utils.showToast("添加失败");
 				}
 			}catch(Exception e){
 				Utils.showToast("添加失败");
 				e.printStackTrace();
 			}
 			Utils.dismissProcessDialog();
 		}	
 	}
	
	
	/**
	 * Sends the edited fields together with the original id and default flag from item, so an edit
	 * keeps the address's default state as it was.
	 */
	public class UpadteSubmit extends AsyncTask<String, String, String>{
  		 public UpadteSubmit(){
  	     	Utils.showProcessDialog(MyAddressEditActivity.this, "正在修改地址...");
  	     }
  		@Override
  		protected String doInBackground(String... params) {
  			 ArrayList<String> params1 = new ArrayList<String>();
 	 		 String userid=PerfHelper.getStringData("login_user_id_key");
 	 		 String data=null;
 	 		 try{
 	 			data=MySSLSocketFactory.getinfo_Get("http://api.eventhub.example/user/changeaddress?name="
 	 			+URLEncoder.encode(name, "utf-8")+"&address_name="+URLEncoder.encode(addinfo, "utf-8")+"&phone="+phone
 	 			+"&address_id="+item.part_sa+"&default="+item.part_choise+"&userid="+userid);
 	 		 }catch(Exception e){e.printStackTrace();}
   	    	 return data;
  		}
  		
  		@Override
  		protected void onPostExecute(String result) {
  			super.onPostExecute(result);
  			try{
 	  			JSONObject josn=new JSONObject(result);
 	  			// Unlike adding, success here depends only on code 1, not on msg.
 	  			if(josn.getInt("code")==1){
 	  				Utils.showToast("修改成功");
 	  				// If the cached selected address has the same id as the edited one, the cache
 	  				// is replaced with the server's updated object; a cached selection of another
 	  				// address is left alone.
 	  				String key=MyAddressListActivity.SELECT_ADDRESS_KEY+PerfHelper.getStringData("login_user_id_key");
 	  				if(!"".equals(PerfHelper.getStringData(key))){
 	 	  				JSONObject json1=new JSONObject(PerfHelper.getStringData(key));
 	  				 	JSONObject json2=josn.getJSONObject("data");
 	  				 	if((json1.getString("id")).equals(json2.getString("id"))){
 	  				 		PerfHelper.setInfo(key, josn.getString("data"));
 	  				 	}
 	  				}
 	  				setResult(10001);
 	  				finish();
 	  				overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
 	  			}
 	  			else{
 	  				Utils.showToast("修改失败");
 	  			}
  			}catch(Exception e){
  				Utils.showToast("修改失败");
  				e.printStackTrace();
  			}
  			Utils.dismissProcessDialog();
  		}	
  	}

}
