/*
 * Shows a pinned-header list of places to pick a location from, and returns the pick to the
 * caller. onCreate calls getContacts, which puts the stored current location into the first
 * section. It then groups rows that parseJson1 reads from a raw semicolon-separated resource into
 * further sections, and the inner adapter reads them from the shared sectionList. Tapping a row
 * stores its id, name and description through PerfHelper, returns them in a result Intent and
 * finishes with a slide animation. The back button and Back key close the screen with the same
 * animation without setting a result.
 */
package com.quametor.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milaria.veryevent.R;
import com.quametor.entity.part;
import com.quametor.view.Contact;
import com.quametor.view.PinnedHeaderListView;
import com.quametor.view.SectionedBaseAdapter;
import com.utils.PerfHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AddressSectionActivity extends BaseActivity {
	private List<Contact> contacts=new ArrayList<Contact>();
	/**
	 * Outer index is the section and inner index the row; section 0 is the current location, and
	 * only getContacts fills these lists.
	 */
	ArrayList<ArrayList<Contact>> sectionList=new ArrayList<ArrayList<Contact>>();
	/**
	 * The section being filled and its key while getContacts groups rows; both keep their last
	 * values once it returns.
	 */
	ArrayList<Contact> child;
	String oldSection="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_sectionlist);
		PinnedHeaderListView pinnedHeaderListView=(PinnedHeaderListView) findViewById(R.id.pinnedListView);
		// Any failure while reading or grouping, such as a resource line with fewer than four
		// fields, is only printed, and the list is then left with no adapter.
		try {
			getContacts();
			TestSectionedAdapter sectionAdapter = new TestSectionedAdapter();
			pinnedHeaderListView.setAdapter(sectionAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		pinnedHeaderListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
			
			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				
			
			}
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int sectionnumber, int position, long id) {
				// sectionnumber and position index sectionList directly, the same way getItem
				// does.
				Contact con=sectionList.get(sectionnumber).get(position);
				Intent intent=new Intent();
				// These saved values are read back by getContacts to build the current-location
				// row the next time this screen opens.
				PerfHelper.setInfo("param_city_id", con.getCity_id());
				PerfHelper.setInfo("location", con.getName());
				PerfHelper.setInfo("location_des", con.des);
				intent.putExtra("key_city_name", con.getName());
				intent.putExtra("key_city_number", con.getCity_id());
				// The caller gets result code 1000 with the city name and id as extras.
				setResult(1000, intent);
				finish();
				overridePendingTransition(R.anim.init_up, R.anim.init_back_down);
			}
		});
	}
	 /**
	  * Rows are grouped by adjacency: a new section starts whenever part_type differs from the
	  * previous row's, so keys A, A, B, A give sections [A, A], [B], [A] after the
	  * current-location section. A leading row whose key equals the current-location key joins
	  * section 0.
	  */
	 public void getContacts() throws Exception {
		 child=new ArrayList<Contact>();
		 // 添加当前城市
		oldSection="当前城市";
		Contact con = new Contact();
		con.setCity_id(PerfHelper.getStringData("param_city_id"));
		con.setSortKey(oldSection);
		con.setName(PerfHelper.getStringData("location"));
		con.des = PerfHelper.getStringData("location_des");
		child.add(con);
		sectionList.add(child);
		// The argument is not read; parseJson1 always loads the raw address resource.
		List<part> pls = parseJson1("");
		for (int i = 0; i < pls.size(); i++) {
			String name, sortKey,des;
			part p = pls.get(i);
			name = p.part_name;
			sortKey =p.part_type;
			des=p.part_updatetime;
			if(!oldSection.equals(sortKey)){
				child=new ArrayList<Contact>();
				sectionList.add(child);
				oldSection = sortKey;
			}
			Contact contact = new Contact();
			contact.setName(name);
			contact.des=des;
			contact.setSortKey(sortKey);
			contact.setCity_id(p.part_sa);
			child.add(contact);
		}
	}
	/**
	 * Fields map as 0 to description, 1 to city id, 2 to name and 3 to section key, and extra
	 * fields are ignored. String.split drops trailing empty strings, so "a;b;c;" gives three
	 * fields and throws ArrayIndexOutOfBoundsException, after which finally still closes the
	 * reader.
	 */
	public List<part> parseJson1(String json) throws Exception {
		InputStream is= getResources().openRawResource(R.raw.address);
		BufferedReader br=new BufferedReader(new InputStreamReader(is));
		String lineStr="";
		part entity;
		List<part> list=new ArrayList<part>();
		try {
		while ((lineStr=br.readLine())!=null) {
			entity=new part();

			String[] address=lineStr.split(";");
			
			entity.part_sa=address[1];
	        entity.part_name=address[2];
	        entity.part_updatetime=address[0];
	        entity.part_type=address[3];
	        list.add(entity);	
		}
		} finally {
			br.close();
		}
		return list;
		
	}
	public class TestSectionedAdapter extends SectionedBaseAdapter {
		@Override
		public Object getItem(int section, int position) {
			return sectionList.get(section).get(position);
		}

		@Override
		public long getItemId(int section, int position) {
			return section+position;
		}

		@Override
		public int getSectionCount() {
			return sectionList.size();
		}

		@Override
		public int getCountForSection(int section) {
			return sectionList.get(section).size();
		}

		@Override
		public View getItemView(int section, int position, View convertView,
				ViewGroup parent) {
			LinearLayout layout = null;
			if (convertView == null) {
				LayoutInflater inflator = LayoutInflater.from(AddressSectionActivity.this);
				layout = (LinearLayout) inflator.inflate(
						R.layout.contact_item, null);
			} else {
				layout = (LinearLayout) convertView;
			}

			TextView name = (TextView) layout.findViewById(R.id.name);
			LinearLayout sort_key_layout=(LinearLayout) layout.findViewById(R.id.sort_key_layout);
	        TextView sort_key=(TextView) layout.findViewById(R.id.sort_key);
	        TextView des=(TextView) layout.findViewById(R.id.des);
			Contact con = sectionList.get(section).get(position);
			des.setText(con.des);
			name.setText(con.getName());
			// Section 0, the current location, uses the price-tag colour; other rows use fixed
			// greys.
			if(section==0){
				name.setTextColor(getResources().getColor(R.color.color_price_tag_text));
				des.setTextColor(getResources().getColor(R.color.color_price_tag_text));
			}else{
				des.setTextColor(Color.parseColor("#878787"));
				name.setTextColor(Color.parseColor("#474747"));
			}
			sort_key.setText(con.getSortKey());
			// The same contact_item layout also serves as the header, so rows hide the key strip
			// that getSectionHeaderView shows.
			sort_key_layout.setVisibility(View.GONE);
			return layout;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView,
				ViewGroup parent) {
			LinearLayout layout = null;
			if (convertView == null) {
				LayoutInflater inflator = LayoutInflater.from(AddressSectionActivity.this);
				layout = (LinearLayout) inflator.inflate(
						R.layout.contact_item, null);
			} else {
				layout = (LinearLayout) convertView;
			}
			View name_layout=layout.findViewById(R.id.name_layout);
			LinearLayout sort_key_layout=(LinearLayout) layout.findViewById(R.id.sort_key_layout);
	        TextView sort_key=(TextView) layout.findViewById(R.id.sort_key);
			// The header takes its label from the first contact, which exists because section 0
			// always holds the current location and later sections are created only in the same
			// pass that adds a row to them.
			Contact con = sectionList.get(section).get(0);
			name_layout.setVisibility(View.GONE);
			sort_key.setText(con.getSortKey());
			sort_key_layout.setVisibility(View.VISIBLE);
			return layout;
		}

	}
	@Override
	public void things(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.init_up, R.anim.init_back_down);
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		boolean res=false;
		// Back is consumed here and closes with the same exit animation as the back button, not
		// the default transition.
		if (keycode == KeyEvent.KEYCODE_BACK) {
			res=true;
			finish();
			overridePendingTransition(R.anim.init_up, R.anim.init_back_down);
		} else {
			res=super.onKeyDown(keycode, event);
		}
		return res;
	}
}
