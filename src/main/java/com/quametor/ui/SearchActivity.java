/*
 * Hosts a SearchSingleListFragment under the tag "sub" and feeds it keywords from four sources:
 * the text field's search action, the find_cancle view, or a row of saved keyword items. Each path
 * rejects an empty keyword with a toast. Otherwise it logs an analytics event carrying the
 * keyword, hides the keyword panel and calls frag.initData. The saved items come from the
 * "login_keywords_info" preference split on "/". The panel reappears when the field changes at
 * position 0 with no characters inserted, as when all text is deleted.
 */
package com.quametor.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milaria.veryevent.R;
import com.quametor.fragment.SearchSingleListFragment;
import com.quametor.loadimage.Utils;
import com.umeng.analytics.MobclickAgent;
import com.utils.PerfHelper;

import java.util.HashMap;

public class SearchActivity extends BaseActivity{

	TextView find_text;
	SearchSingleListFragment frag;
	LinearLayout search_keywords_content,search_item_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		

		find_text = (TextView) findViewById(R.id.find_text);
		FragmentManager fragmentManager=getSupportFragmentManager();
		FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
		// Reuses a fragment already registered under "sub" instead of adding a second one.
		// commitAllowingStateLoss lets the commit go through even after state has been saved.
		Fragment fm=getSupportFragmentManager().findFragmentByTag("sub");
		if(null!=fm){
			this.frag=(SearchSingleListFragment)fm;
	        fragmentTransaction.attach(fm);
			fragmentTransaction.commitAllowingStateLoss();
		}else{
			frag=(SearchSingleListFragment)SearchSingleListFragment.newInstance("search", "搜索列表");
			fragmentTransaction.add(R.id.search_content, frag,"sub");
			fragmentTransaction.commitAllowingStateLoss();
		}
			find_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			    @Override
			    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			        // Accepts both the IME search action and a hardware Enter key; event can be
			        // null for IME actions, which is why it is checked. Returning true consumes
			        // the action even when the keyword is empty.
			        if(actionId==EditorInfo.IME_ACTION_SEARCH||
			        		(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
			        	String text = find_text.getText()+"";
			        	if(text.equals("")){
			        		Utils.showToast("关键字不能为空");
			        	}else{
			        		HashMap<String, String> map=new HashMap<String, String>();
			        		map.put("keywords", text);
			        		MobclickAgent.onEvent(SearchActivity.this,"event_search_keywords",map);
			        		// search_keywords_content is assigned further down in onCreate, after
			        		// these listeners are registered; it is read only when they fire.
			        		search_keywords_content.setVisibility(View.GONE);
							frag.initData(find_text.getText()+"");
			        	}
			            return true;  
			        }else{
			        	return false; 
			        }
			    }
			});
			find_text.addTextChangedListener(new TextWatcher() {
				
				    @Override  
				    public void beforeTextChanged(CharSequence s, int start, int count,  
				            int after) {  
				    }  
				    @Override  
				    public void afterTextChanged(Editable s) {  
				        
				    }
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// For example, selecting all text and deleting it arrives with start 0 and
						// count 0, so the saved keywords show again.
						if(start==0&&count==0){
							search_keywords_content.setVisibility(View.VISIBLE);
						}
					}
				});
			
			search_keywords_content = (LinearLayout) findViewById(R.id.search_keywords_content);
			search_item_content = (LinearLayout) findViewById(R.id.search_item_content);
			String string = PerfHelper.getStringData("login_keywords_info");
			// The panel is shown only when keywords are saved, but addItem still runs for an empty
			// string.
			if(!"".equals(string)){
				search_keywords_content.setVisibility(View.VISIBLE);
			}else{
				search_keywords_content.setVisibility(View.GONE);
			}
			addItem(string);
	}
	
	public void addItem(String string){
		// String.split drops trailing empty parts, so "a/b/" gives two items. An empty preference
		// still yields one item with an empty tag, which click answers with the empty-keyword
		// toast.
		String[] str=string.split("/");
		// Clears old items so a later call replaces the list rather than appending to it.
		search_item_content.removeAllViews();
		for(String str2:str){
			LinearLayout item_view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.listitem_search_item, null);
			TextView listitem_title = (TextView) item_view.findViewById(com.quametor.controll.R.id.listitem_title);
			listitem_title.setText(str2);
			// The tag holds the keyword that click reads back.
			item_view.setTag(str2);
			item_view.setOnClickListener(click);
			search_item_content.addView(item_view);
		}
	}
	
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String tag = v.getTag().toString();
			if(tag.equals("")){
        		Utils.showToast("关键字不能为空");
        	}else{
				// The chosen keyword is copied into the field, and the search then reads it back
				// from there.
				find_text.setText(tag);
				HashMap<String, String> map=new HashMap<String, String>();
        		map.put("keywords", tag);
        		MobclickAgent.onEvent(SearchActivity.this,"event_search_keywords",map);
				search_keywords_content.setVisibility(View.GONE);
				frag.initData(find_text.getText()+"");
        	}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here by returning true, closing with a slide-down transition.
		if(keyCode==KeyEvent.KEYCODE_BACK){  
			finish();
			overridePendingTransition(R.anim.init_up, R.anim.init_back_down);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void things(View view) {
		switch(view.getId()){
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.init_up, R.anim.init_back_down);
			break;
		// Runs the same empty check, analytics event and search as the keyboard action.
		case R.id.find_cancle:
			String text = find_text.getText()+"";
        	if(text.equals("")){
        		Utils.showToast("关键字不能为空");
        	}else{
        		HashMap<String, String> map=new HashMap<String, String>();
        		map.put("keywords", text);
        		MobclickAgent.onEvent(SearchActivity.this,"event_search_keywords",map);
        		search_keywords_content.setVisibility(View.GONE);
				frag.initData(find_text.getText()+"");
        	}
			break;
		}
	}
	
	@Override
	protected void onPause() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard when the screen is paused.
		imm.hideSoftInputFromWindow(find_text.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		super.onPause();
	}
}
