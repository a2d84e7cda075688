/*
 * Shows questions and answers in a sectioned list and lets the user post a new message. There are
 * two modes: the logged-in user's own messages grouped by event, or the messages of one event when
 * an article_type extra is present. The flag field selects the mode everywhere: it picks the
 * request, the parser, the row layout, whether section headers have content and what happens after
 * a post. LoadInfo first renders cached JSON from DBHelper, then fetches fresh JSON, caches it and
 * swaps sectionList, which the adapter reads on every call. AddComments sends a message and needs
 * a stored user id; otherwise login starts and onActivityResult resends the edit text.
 */
package com.quametor.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milaria.veryevent.R;
import com.milaria.veryevent.activity.LoginActivity;
import com.quametor.app.ShareApplication;
import com.quametor.entity.Data;
import com.quametor.entity.Listitem;
import com.quametor.loadimage.Utils;
import com.quametor.other.LeftAndRightActivity;
import com.quametor.view.PinnedHeaderListView;
import com.quametor.view.SectionedBaseAdapter;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.utils.DBHelper;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 留言界面 */
@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class CommentsActivity extends BaseActivity {

	PinnedHeaderListView listView;
	EditText editView;
	private GestureDetector gestureDetector;
	View edit_content;
	// Event id sent with each post and used in the event-mode request and cache key; in user mode
	// things() overwrites it with the tag of the tapped reply button.
	public String article_id;
	View click_content;
	// Null selects the user's own message list; any non-null article_type extra selects
	// single-event mode.
	public String flag;//活动详情或消息
	
	GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			float x = e2.getX() - e1.getX();
			float y = e2.getY() - e1.getY();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// The division is done on ints before widening to float, so a 1085 px wide screen
			// gives 108, the same as 1080 px.
			float x_limit = dm.widthPixels / 10;
			float y_limit = dm.heightPixels / 10;
			float x_abs = Math.abs(x);
			float y_abs = Math.abs(y);
				// Only a fling that is mostly horizontal and goes right by more than a tenth of
				// the width closes the screen. On 1080 px, +150 px across and 40 px down closes
				// it; -150 px does not.
				if (x_abs >= y_abs) {
					if (x > x_limit || x < -x_limit) {
						if (x > 0) {
							finish();
							overridePendingTransition(R.anim.init_back_in,R.anim.init_back_out);
						}
					}
				}
			return true;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this precedes super.onCreate
		// and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments);
		TextView title = (TextView) findViewById(R.id.title_text);
		listView = (PinnedHeaderListView) findViewById(R.id.pinnedListView);
		editView = (EditText) findViewById(R.id.edit_info);
		edit_content = findViewById(R.id.edit_content);
		
		article_id = getIntent().getStringExtra("article_id");
		flag = getIntent().getStringExtra("article_type");

		click_content = findViewById(R.id.click_content);
		listView.setDividerHeight(1);
		if(flag==null){
			title.setText("我的留言");
		}else{
			title.setText("查看&留言");
		}
		editView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				String info = editView.getText().toString();
				if (arg1 == KeyEvent.KEYCODE_ENTER) {
					// The first Enter event after onResume only arms isexc and is consumed. The
					// next Enter sends the text. Empty text and a send disarm it again, so each
					// send needs two Enter events (one key press).
					if (isexc) {
						if ("".equals(info)) {
							isexc = false;
							Utils.showToast("请输入您的留言");
						} else {
							// 隐藏软件盘
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
							// In event mode the input area stays on screen after sending; in user
							// mode it was opened by a reply button and is hidden again.
							if(flag==null){
								edit_content.setVisibility(View.GONE);
							}
							click_content.setVisibility(View.GONE);
							// When not logged in, isLogin opens the login screen and the text
							// stays in editView, so onActivityResult can send it afterwards.
							if(isLogin()){
								new AddComments(article_id).execute(info);
							}
							isexc = false;
						}
					} else {
						isexc = true;
					}
					return true;
				}
				return false;
			}
		});
		// Event mode shows the input area at once; user mode shows it only after a reply button is
		// tapped in things().
		if(flag!=null){
			edit_content.setVisibility(View.VISIBLE);
		}
		// The LoadInfo constructor renders the cache synchronously here on the main thread, before
		// execute starts the network fetch.
		new LoadInfo().execute();
		gestureDetector = new GestureDetector(this,onGestureListener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch goes to the gesture detector before normal dispatch, so flings are seen even
		// over the list, while the list still gets the event to scroll.
		gestureDetector.onTouchEvent(event);//注册手势动作
		
		return super.dispatchTouchEvent(event);// 注意返回值
	}
	
	@Override
	protected void onResume() {
		// Disarms the Enter handling so the first Enter after returning to the screen only arms it
		// again.
		isexc = false;
		super.onResume();
	}

	
	// An empty stored user id counts as logged out: login starts with request code 12000 and false
	// tells the caller to skip the send. The local flag shadows the mode field.
	public boolean isLogin(){
		boolean flag = true;
		if ("".equals(PerfHelper.getStringData("login_user_id_key"))) {
			Intent i = new Intent();
			i.setClass(CommentsActivity.this, LoginActivity.class);
			startActivityForResult(i, 12000);
			overridePendingTransition(com.quametor.controll.R.anim.init_in, com.quametor.controll.R.anim.init_out);
			flag = false;
		} 
		return flag;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Sends whenever the request code is 12000 and a user id is now stored; resultCode is not
		// checked. The current edit text is used.
		if(!("".equals(PerfHelper.getStringData("login_user_id_key"))) && requestCode == 12000){
			String info = editView.getText().toString();
			new AddComments(article_id).execute(info);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// The constructor runs on the creating thread and shows the progress dialog, which
	// onPostExecute dismisses. info keeps the posted text for the analytics event.
	public class AddComments extends AsyncTask<String, String, String> {
		
		public String info = "";
		String article_id;
		public AddComments(String article_id) {
			Utils.showProcessDialog(CommentsActivity.this, "正在发送...");
			this.article_id = article_id;
		}
		
		
		@Override
		protected String doInBackground(String... params) {
			String json = null;
			try {
				// The message text and user name are URL-encoded as UTF-8; the event id and user
				// id are appended as they are. Any exception, including a null reply reaching
				// replaceAll, leaves json null, and onPostExecute reports that as failure.
				json = MySSLSocketFactory
						.getinfo_Get("http://api.events.example/api/leavemessage/?eventid="
								+ article_id + "&question="
								+ URLEncoder.encode(info = params[0], "utf-8") + "&userid="+PerfHelper.getStringData("login_user_id_key")+"&username="+URLEncoder.encode(PerfHelper.getStringData("login_user_name_key"),"utf-8") +"&mobile=android");
				// Single quotes in the reply are replaced with a typographic quote before parsing.
				json = json.replaceAll("'","‘");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			Utils.dismissProcessDialog();
			//提问统计
			Map<String,String> map = new HashMap<String,String>();
			map.put("info",info);
			map.put("article_id",article_id);
			map.put("uid",PerfHelper.getStringData("login_user_id_key"));
			map.put("name",PerfHelper.getStringData("login_user_name_key"));
			MobclickAgent.onEvent(CommentsActivity.this, "event_live_msg",map);
			
			if(result == null){
				Utils.showToast("留言失败");
			}else{
				try {
					JSONObject jsonobj = new JSONObject(result);
					// Only an explicit code of 0 means failure. {"code":1} or {} count as success,
					// and a body that is not JSON fails in the catch.
					if (jsonobj.has("code")) {
						int code = jsonobj.getInt("code");
						if (code == 0) {
							Utils.showToast("留言失败");
							return;
						}
					} 
					editView.setText("");
					Utils.showToast("留言成功，我们会尽快给您答复");
					// User mode reloads the list so the new question appears; event mode closes
					// the screen.
					if(flag==null){//活动详情不需要
						new LoadInfo().execute();
					}else{
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.showToast("留言失败");
				}
				super.onPostExecute(result);
			}
		}
	}
	
	public class LoadInfo extends AsyncTask<String, String, Data> {
		
		public LoadInfo() {
			try {
				// Calling onPostExecute directly shows cached rows before the network result. A
				// missing cache row returns null, and onPostExecute then only clears the two
				// new-message flags.
				Data data = getDataFromDB("comments", 0, 10000,"comments_list");
				onPostExecute(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		protected Data doInBackground(String... params) {
			Data dataFromNet;
			try {
				// isfirst is true, so when fresh data arrives the old "comments" cache rows are
				// deleted before the new JSON is stored.
				dataFromNet = getDataFromNet(
						"http://api.events.example/api/getusermessage/?userid=", "comments", 0, 10000, true,"comments_list");
			} catch (Exception e) {
				e.printStackTrace();
				dataFromNet = null;
				Utils.showToast("网络连接异常");
			}
			return dataFromNet;
		}
		
		@Override
		protected void onPostExecute(Data result) {
			// Both new-message flags are cleared on every result, cached, fresh or null, so
			// opening this screen marks messages as seen.
			PerfHelper.setInfo("flag_new_msg_center_state", "false");
			PerfHelper.setInfo("flag_new_msg_main_state", "false");
			if (result != null) {
				try {
					// A null or empty list leaves the current rows on screen. For example, a
					// code-0 reply gives Data with a null list and the old content stays.
					if (result.list != null && result.list.size() > 0) {
						sectionList.clear();
						// The adapter reads the sectionList field on each call, so swapping the
						// reference and then notifying is enough to show the new rows.
						sectionList = (ArrayList<ArrayList<Infos>>) result.list;
						if (listView.getAdapter() != null) {
							((TestSectionedAdapter) listView.getAdapter())
							.notifyDataSetChanged();
						}else{
							TestSectionedAdapter sectionedAdapter = new TestSectionedAdapter();
							listView.setAdapter(sectionedAdapter);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
	}

	// The outer list holds the sections: one per event in user mode, one section in event mode.
	// The inner lists hold the rows of each section. The adapter and LoadInfo share it.
	ArrayList<ArrayList<Infos>> sectionList = new ArrayList<ArrayList<Infos>>();
	// A type starting with FAV_TAG reads favourite items from the listitemfa table instead. Any
	// other type fetches JSON for the current mode, parses it and caches it only when at least one
	// section came back.
	public Data getDataFromNet(String infourl, String oldtype, int page, int count,
			boolean isfirst,String parttype) throws Exception {
		if (oldtype.startsWith("FAV_TAG")) {
			ArrayList<Listitem> al = DBHelper.getDBHelper().select(
					"listitemfa", Listitem.class, "show_type='0'", 0, 100000);
			Data parts = new Data();
			if (al != null) {
				parts.list = al;
			}
			return parts;
		} else {
			// User mode asks for all messages of the stored user id with time 0; event mode asks
			// for the messages of article_id. The infourl argument is not used to build this
			// request.
			String json = MySSLSocketFactory.getinfo_Get(flag == null ?"http://api.events.example/api/getusermessage/?userid="
					+ PerfHelper.getStringData("login_user_id_key")
					+ "&time=0" : "http://api.events.example/api/geteventmessage/?eventid=" + article_id);
			// The same quote replacement as in AddComments is applied, so the cached JSON holds
			// the replaced text.
			json = json.replaceAll("'", "‘");

			Data parts = null;
			if (flag!=null) {
				parts = parseJson1(json);
			} else {
				parts = parseJson(json);
			}
			if (parts != null && parts.list != null && parts.list.size() > 0) {
				if (isfirst) {
					DBHelper.getDBHelper().delete("listinfo",
							"listtype=?",
							new String[] { oldtype });
				}
				// The cache key is oldtype, page and user id joined, plus the event id in event
				// mode. For example "comments", 0 and "123" give "comments0123". getDataFromDB
				// reads the same key from the url column.
				DBHelper.getDBHelper()
						.insert(oldtype + page
								+ PerfHelper.getStringData("login_user_id_key") + (flag == null ? "" : "_" + article_id)
								, json, oldtype);
			}
			return parts;
		}
	}

	// Reads the JSON stored under the same key that getDataFromNet writes. It returns null for
	// FAV_TAG types and for a missing, empty or literal "null" value; otherwise it parses with the
	// parser for the current mode.
	public Data getDataFromDB(String oldtype, int page, int count,String parttype) throws Exception {
		if (!oldtype.startsWith("FAV_TAG")) {
			Data data = null;
			String json = DBHelper
					.getDBHelper()
					.select("listinfo",
							"infos",
							"url=?",
							new String[] { oldtype + page
									+ PerfHelper.getStringData("login_user_id_key") + (flag == null ? "" : "_" + article_id)
									});
			if (json != null && !"".equals(json) && !"null".equals(json)) {
				data = flag!=null ? parseJson1(json) : parseJson(json);
				return data;
			}
			return data;
		}
		return null;
	}
	
	// Parses event-mode JSON into one section. A code of 0 shows a toast and returns Data with a
	// null list, and so does a missing "list" key. Any other code, or none, goes on to parse the
	// rows.
	public Data parseJson1(String json) throws Exception {
		Data data = new Data();
		JSONObject jsonobj = new JSONObject(json);
		if (jsonobj.has("code")) {
			int code = jsonobj.getInt("code");
			if (code == 0) {
				Utils.showToast("暂无相关评论");
				return data;
			}
		}
		JSONArray jsonarray = null;
		if (jsonobj.has("list")) {
			jsonarray = jsonobj.getJSONArray("list");
		}else{
			return data;
		}

		JSONObject comment = null;
		int count = jsonarray.length();
		ArrayList<Infos> infos = new ArrayList<Infos>();
		for (int i = 0; i < count; i++) {
			// 获取第i个评论信息
			comment = jsonarray.getJSONObject(i);
			Infos info = new Infos();
			// Every row gets the activity's article_id because the whole list belongs to one
			// event. The title is empty because event mode draws no header content.
			info.article_id = article_id;

			info.article_title = "";
			// Answer fields are filled only when an_date is present and non-empty. A null an_date
			// therefore marks an unanswered question, and the adapter relies on that.
			if (comment.has("an_date")) {
				String date = comment.getString("an_date");
				if(date!=null&&!"".equals(date)){
					info.an_date = sdf_2.format(new Date(Long.parseLong(comment.getString("an_date"))*1000));
					info.an_id = comment.getString("an_id");
					info.an_answer = comment.getString("answer");
					JSONObject an_obj = comment.getJSONObject("an_user");
					info.an_user_id = an_obj.getString("id");
					info.an_user_name = an_obj.getString("name");
				}
			}

			// Timestamps are seconds multiplied by 1000. The question date goes through
			// BigDecimal, so "12.7" is accepted and truncated to 12000 ms; an_date uses
			// Long.parseLong and needs an integer.
			info.q_date = sdf_2.format(new Date(new BigDecimal(comment
					.getString("date")).longValue() * 1000));

			info.q_id = comment.getString("id");
			info.q_question = comment.getString("question");
			JSONObject q_obj = comment.getJSONObject("user");
			info.q_user_id = q_obj.getString("id");
			info.q_user_name = q_obj.getString("name");
			info.q_img = q_obj.getString("headphoto");

			infos.add(info);
		}
		ArrayList<ArrayList<Infos>> sectionList = new ArrayList<ArrayList<Infos>>();
		data.list = sectionList;
		sectionList.add(infos);
		return data;
	}

	// Parses user-mode JSON into one section per event. Any code other than 1 gives Data with a
	// null list; a missing "list" or "data" array throws to the caller. Unlike parseJson1,
	// headphoto is not read, so q_img stays null.
	public Data parseJson(String json) throws Exception {
		Data data = new Data();
		JSONObject jsonobj = new JSONObject(json);
		if (jsonobj.has("code")) {
			int code = jsonobj.getInt("code");
			if (code != 1) {
				Utils.showToast("暂无相关评论");
				return data;
			}
		}
		ArrayList<ArrayList<Infos>> sectionList = new ArrayList<ArrayList<Infos>>();
		JSONArray jsonarray = jsonobj.getJSONArray("list");
		JSONArray jsonarrayComm;
		JSONObject article = null;
		JSONObject comment = null;
		int count = jsonarray.length();
		int count2;
		for (int i = 0; i < count; i++) {
			ArrayList<Infos> child = new ArrayList<Infos>();
			// 获取活动文章对象的json
			article = jsonarray.getJSONObject(i);
			// 获取第i个活动的评论列表
			jsonarrayComm = article.getJSONArray("data");
			count2 = jsonarrayComm.length();

			for (int j = 0; j < count2; j++) {
				// 获取第i个评论信息
				comment = jsonarrayComm.getJSONObject(j);
				Infos info = new Infos();
				// Each row carries its own event id and title. Headers read the title from the
				// first row, and the reply button uses the id as its tag.
				JSONObject event = article.getJSONObject("event");
				info.article_id = event.getString("id");
				info.article_title = event.getString("title");

				if (comment.has("an_date")) {
					String date = comment.getString("an_date");
					if(date!=null&&!"".equals(date)){
						info.an_date = sdf_2.format(new Date(Long.parseLong(comment.getString("an_date"))*1000));
						info.an_id = comment.getString("an_id");
						info.an_answer = comment.getString("answer");
						JSONObject an_obj = comment.getJSONObject("an_user");
						info.an_user_id = an_obj.getString("id");
						info.an_user_name = an_obj.getString("name");
					}
				}

				info.q_date = sdf_2.format(new Date(new BigDecimal(comment
						.getString("date")).longValue() * 1000));

				info.q_id = comment.getString("id");
				info.q_question = comment.getString("question");
				JSONObject q_obj = comment.getJSONObject("user");
				info.q_user_id = q_obj.getString("id");
				info.q_user_name = q_obj.getString("name");

				child.add(info);
			}
			sectionList.add(child);
		}

		data.list = sectionList;
		return data;
	}
	
	// Plain holder for one question and its optional answer; an_date is null when there is no
	// answer.
	public static class Infos {
		public String article_id;
		public String event_id;
		public String event_name;
		// 问题
		public String q_question;
		public String q_id;
		public String q_date;
		public String q_user_name;
		public String q_user_id;
		public String q_img;
		// 回答
		public String an_answer;
		public String an_id;
		public String an_date;
		public String an_user_id;
		public String an_user_name;
		public String an_img;
		// 文章
		public String article_title;
	}
	
	/**
	 * 		留言列表 
	 */
	public class TestSectionedAdapter extends SectionedBaseAdapter {
		public Object getItem(int section, int position) {
			return sectionList.get(section).get(position);
		}

		public long getItemId(int section, int position) {
			return section + position;
		}

		public int getSectionCount() {
			return sectionList.size();
		}

		public int getCountForSection(int section) {
			return sectionList.get(section).size();
		}

		public View getItemView(int section, int position, View convertView,
				ViewGroup parent) {
			
			LinearLayout layout = null;
			if (convertView == null) {
				// The layout depends on the mode only when a view is first inflated. Recycled
				// views keep the mode they were built for, and flag is set only in onCreate.
				layout = flag!=null ? (LinearLayout) LayoutInflater.from(CommentsActivity.this).inflate(
						R.layout.listitem_comment_article, null) : (LinearLayout) LayoutInflater.from(CommentsActivity.this).inflate(
								R.layout.listitem_comment, null);
			} else {
				layout = (LinearLayout) convertView;
			}

			TextView q_name = (TextView) layout.findViewById(R.id.q_name);
			TextView q_time = (TextView) layout.findViewById(R.id.q_time);
			TextView q_flag = (TextView) layout.findViewById(R.id.q_flag);
			TextView q_title = (TextView) layout.findViewById(R.id.q_title);

			View an_content = layout.findViewById(R.id.an_content);
			TextView an_des = (TextView) layout.findViewById(R.id.an_des);
			TextView an_time = (TextView) layout.findViewById(R.id.an_time);
			TextView an_name = (TextView) layout.findViewById(R.id.an_name);
			LinearLayout an_btn = (LinearLayout) layout.findViewById(R.id.an_btn);
			View line = (View) layout.findViewById(R.id.comment_line);

			if(flag!=null){
				an_btn.setVisibility(View.GONE);
				an_btn.setVisibility(View.GONE);
				line.setVisibility(View.VISIBLE);
				q_flag.setText("");
			}else{
				// In user mode only the last row of a section shows the reply button. In a 3-row
				// section, position 2 shows it and positions 0 and 1 show the divider line.
				if(getCountForSection(section) - 1 == position){
					an_btn.setVisibility(View.VISIBLE);
					line.setVisibility(View.GONE);
				}else{
					an_btn.setVisibility(View.GONE);
					line.setVisibility(View.VISIBLE);
				}
				q_flag.setText("问:");
			}
			
			Infos info = sectionList.get(section).get(position);
			// Visibility is set both ways because recycled rows may come from an answered
			// question.
			if (info.an_date == null) {
				an_content.setVisibility(View.GONE);
			} else {
				an_des.setText(Html.fromHtml(info.an_answer).toString().trim());
				an_time.setText(info.an_date);
				an_content.setVisibility(View.VISIBLE);
			}
			// The tag carries the event id, which things() copies into article_id when the reply
			// button is tapped.
			an_btn.setTag(info.article_id);
			
			q_name.setText(info.q_user_name);
			an_name.setText(info.an_user_name);
			q_time.setText(info.q_date);
			
			ImageView question_icon = (ImageView)layout.findViewById(R.id.question_icon);
			// The icon view may not exist in the inflated layout, hence the null check. It stays
			// hidden until an image loads, so rows without a picture show no icon.
			if (question_icon != null) {
				question_icon.setVisibility(View.GONE);
				ImageLoadingListener homeimageListener = new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Crops the loaded image from its centre to a 30 dp square, converted to
						// pixels.
						Bitmap bit_ = ThumbnailUtils.extractThumbnail(loadedImage,ShareApplication.dip2px(30), ShareApplication.dip2px(30));
						ImageView imgView = (ImageView) view;
						imgView.setImageBitmap(bit_);
						view.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
					
				};
				LeftAndRightActivity.imageLoader(question_icon,info.q_img,homeimageListener);
			}
			
			q_title.setText(Html.fromHtml(info.q_question).toString()
					.trim());

			return layout;
		}

		public View getSectionHeaderView(int section, View convertView,
				ViewGroup parent) {
			// Event mode returns a new empty LinearLayout for each header, so no section title is
			// drawn. User mode inflates or reuses the header layout.
			LinearLayout layout = flag!=null ? new LinearLayout(CommentsActivity.this) : null ;
			if(layout==null){
				if (convertView == null) {
					layout = (LinearLayout) LayoutInflater.from(CommentsActivity.this).inflate(
							R.layout.contact_item_comment, null);
					TextView sortKey = (TextView) layout
							.findViewById(R.id.sort_key);
					// The padding is applied only on first inflation; recycled headers keep it.
					int padding = ShareApplication.dip2px(8);
					sortKey.setPadding(0, padding, padding,
							padding);
				} else {
					layout = (LinearLayout) convertView;
				}
				View name = layout.findViewById(R.id.name_layout);
				LinearLayout sortKeyLayout = (LinearLayout) layout
						.findViewById(R.id.sort_key_layout);
				TextView sortKey = (TextView) layout
						.findViewById(R.id.sort_key);
				if(sectionList.get(section).size()>0){
					Infos con = sectionList.get(section).get(0);
					// The header shows the event title taken from the first row of the section; an
					// empty section gets a blank title.
					sortKey.setText(con.article_title);
				}else{
					sortKey.setText("");
				}
				name.setVisibility(View.GONE);
				sortKeyLayout.setVisibility(View.VISIBLE);
			}

			return layout;
		}
	}
	
	@Override
	public void things(View target) {
		// Click dispatch by view id. Back closes the screen; the reply button retargets article_id
		// to its row's event and opens the input with a forced keyboard. The overlay tap hides the
		// keyboard, and any other id only hides panels; the input area is hidden only in user
		// mode.
		switch (target.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.init_back_in,R.anim.init_back_out);
			break;
		case R.id.an_btn:
			article_id = target.getTag().toString();
			edit_content.setVisibility(View.VISIBLE);
			click_content.setVisibility(View.VISIBLE);
			// 自动获取焦点
			editView.requestFocus();
			// 调出软件盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editView, InputMethodManager.SHOW_FORCED);
			break;
		case R.id.click_content:
			if(flag==null){
				edit_content.setVisibility(View.GONE);
			}
			InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(target.getWindowToken(), 0);
			click_content.setVisibility(View.GONE);
			break;
		default:
			if(flag==null){
				edit_content.setVisibility(View.GONE);
			}
			click_content.setVisibility(View.GONE);
			break;
		}
	}
	
	// Armed state for the Enter handler in onCreate; reset in onResume.
	boolean isexc;
	
	// Formats the list timestamps in the device's default time zone and locale.
	SimpleDateFormat sdf_2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	SimpleDateFormat sdf_1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Any key press hides the overlay. Back then closes with the same animation as the fling,
		// and other keys go to the superclass.
		click_content.setVisibility(View.GONE);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.init_back_in,R.anim.init_back_out);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
