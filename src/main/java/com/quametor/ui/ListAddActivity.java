/*
 * Lets the user pick categories to follow within six fixed event kinds. Radio buttons whose ids
 * are the kinds' part_sa numbers set mCurrentType, and each change runs UpdateTypes, which shows
 * the loading view and refills the list from that type's part_list rows. Tapping a row flips its
 * check box and writes part_choise straight into part_list, and getView reads the same column
 * back, so the table holds the selection. isChange records any tap, so leaving by the back key or
 * the back or additem buttons returns result 10002.
 */
package com.quametor.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.milaria.veryevent.R;
import com.quametor.entity.part;
import com.utils.DBHelper;
import com.utils.PerfHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListAddActivity extends BaseActivity {

	/**
	 * Preference key for ids to pre-select, stored as "_<id>," tokens and consumed by both
	 * parseJson methods.
	 */
	public static final String DEFAULT_SELECT = "default_select_key";

	List<part> parts = new ArrayList<part>();

	ListView lv_info;
	View loading;
	
	/**
	 * Id of the checked radio button as text; it starts at "1" to match the first button, which
	 * initParts checks.
	 */
	String mCurrentType = "1";
	boolean isChange = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		
		lv_info = (ListView) findViewById(R.id.list_info);
		initParts();
	}

	public void initParts() {
		loading = findViewById(R.id.loading);
		part p = new part();

		p = new part();
		p.part_sa = "1";
		p.part_name = "会议";
		p.part_type = "meeting";
		parts.add(p);

		p = new part();
		p.part_sa = "2";
		p.part_name = "演出";
		p.part_type = "show";
		parts.add(p);

		p = new part();
		p.part_sa = "4";
		p.part_name = "公开课";
		p.part_type = "train";
		parts.add(p);

		p = new part();
		p.part_sa = "6";
		p.part_name = "小活动";
		p.part_type = "others";
		parts.add(p);

		p = new part();
		p.part_sa = "5";
		p.part_name = "会展";
		p.part_type = "exhibition";
		parts.add(p);

		p = new part();
		p.part_sa = "3";
		p.part_name = "旅行";
		p.part_type = "sports";
		parts.add(p);
		
		
		
		
		RadioGroup rgs = (RadioGroup) findViewById(R.id.types);
		int count = parts.size();

		RadioGroup.LayoutParams rlp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		for (int i = 0; i < count; i++) {
			RadioButton rb = (RadioButton) LayoutInflater.from(this).inflate(R.layout.radiobutton, null);
			rb.setTextColor(getResources().getColorStateList(R.color.color_des_btn));
			if (i == 0) {
				rb.setChecked(true);
			}
			
			rb.setText(parts.get(i).part_name);
			// The radio id is the numeric part_sa, which is how onCheckedChanged turns the checked
			// id back into a type string, so these values must stay numeric and distinct.
			rb.setId(Integer.parseInt(parts.get(i).part_sa));
			rb.setLayoutParams(rlp);
			rb.setPadding((int) getResources().getDimension(R.dimen.type_margin_left), (int) getResources().getDimension(R.dimen.type_margin_top), (int) getResources().getDimension(R.dimen.type_margin_right), (int) getResources().getDimension(R.dimen.type_margin_botton));
			rgs.addView(rb);
			rb.setBackgroundResource(R.drawable.type_select_btn_bg);

			rb.setTag(parts.get(i).part_sa);
		}

		// The first button was checked before the listener was attached, which fires no change
		// event, so the first kind is loaded explicitly here.
		new UpdateTypes("1").execute();
		
		rgs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				mCurrentType = arg1+"";
				new UpdateTypes(mCurrentType).execute();
			}
		});
		
		lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				part item = (part) parent.getItemAtPosition(index);
				CheckBox cb = (CheckBox) view.findViewById(R.id.listitem_check);
				
				DBHelper.getDBHelper().select("part_list", "part_choise", "part_sa=?", new String[] { item.part_sa });
				
				isChange = true;
				// The box's current state decides the direction: a ticked row gets the text
				// "null", which getView treats as unselected, and an unticked row gets "1".
				if (cb.isChecked()) {
					cb.setChecked(false);
					DBHelper.getDBHelper().update("part_list", "part_sa", item.part_sa, "part_choise", "null");
				} else {
					DBHelper.getDBHelper().update("part_list", "part_sa", item.part_sa, "part_choise", "1");
					cb.setChecked(true);
				}
			}
		});
	}

	/**
	 * Takes each row's check state from part_list at bind time rather than from the part objects,
	 * so the click listener's database writes show whenever rows are redrawn.
	 */
	public class MyListAdapter extends BaseAdapter {

		List<part> list;
		DBHelper db;

		public MyListAdapter(List items) {
			this.list = items;
			db = DBHelper.getDBHelper();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int index) {
			return list.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View view, ViewGroup group) {
			
			part item = list.get(index);
			// One query per row on each bind; the value counts as selected unless it is null, the
			// text "null" or empty.
			String choise = db.select("part_list", "part_choise", "part_sa=?", new String[] { item.part_sa });

			// Recycled views are reused, so both branches below set the box explicitly and no
			// state from a previous row remains.
			if (view == null) {
				view = LayoutInflater.from(ListAddActivity.this).inflate(R.layout.listitem_list_check, null);
			}
			TextView title = (TextView) view.findViewById(com.quametor.controll.R.id.listitem_title);
			CheckBox cb = (CheckBox) view.findViewById(R.id.listitem_check);
			
			title.setText(item.part_name);
			if (null != choise && !"null".equals(choise) && !"".equals(choise)) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}
			
			return view;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Same parsing and DEFAULT_SELECT handling as UpdateTypes.parseJson in InitAcitvity, but it
	 * also stores the tag field in part_updatetime.
	 */
	public List<part> parseJson(String object) throws Exception {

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
			p.part_updatetime = obj.getString("tag");
			p.part_index = Integer.parseInt(obj.getString("order"));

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

	/**
	 * Reads part_list rows whose part_type equals parttype; on an exception the empty list created
	 * first is returned.
	 */
	public List<part> getParts(String parttype) {
		List<part> parts = new ArrayList<part>();
		try {
			parts = DBHelper.getDBHelper().select("part_list", part.class, "part_type='" + parttype + "'", 0, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return parts;
	}
	
	public class UpdateTypes extends AsyncTask<String, String, String> {

		String type;

		public UpdateTypes(String type) {
			this.type = type;
			// The constructor runs on the calling thread. It shows the loading view and then calls
			// onPostExecute with a non-empty result directly, so the list is rebuilt from the
			// database at once when type is still current. doInBackground always returns null, so
			// the later post-execute call changes nothing.
			loading.setVisibility(View.VISIBLE);
			onPostExecute("success");
		}

		@Override
		protected String doInBackground(String... params) {
			String json = null;
			if (System.currentTimeMillis() < PerfHelper.getLongData("LOADTYPE" + type) + 600000L) {
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			if (null != result && !"".equals(result)) {
				
				// Only the current type replaces the adapter, so a task for an earlier selection
				// cannot overwrite a newer one, and the loading view is hidden either way.
				if (type.equals(mCurrentType)) {
					MyListAdapter ma = new MyListAdapter(getParts(type));
					lv_info.setAdapter(ma);
				}
				
				loading.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * additem and back both leave the screen, and 10002 tells the caller that selections changed.
	 */
	@Override
	public void things(View v) {
		switch (v.getId()) {
		case R.id.additem:
		case R.id.back:
			if (isChange) {
				setResult(10002);
			}
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
			break;

		default:
			break;
		}
	}
	
	/**
	 * The back key takes the same exit path as things so the result code is set before finish;
	 * returning true consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			if (isChange) {
				setResult(10002);
			}
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
