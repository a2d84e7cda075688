/*
 * Hosts the main screen: a row of tab views tagged "home", "youhui", "ganhuo" or "mine", each of
 * which change and changeFragment map to one fragment kept in the fragment manager under that tag.
 * A category spinner in the action bar's custom view is filled from getCat_, and a pick goes
 * through listener, which saves the category and reloads the current tab's fragment. The static
 * imageLoader helpers lazily set up one shared Universal Image Loader instance for any caller.
 * onCreate also opens a 10-second window for location results, and the back key needs two presses
 * within 2 seconds to exit.
 */
package com.milaria.veryevent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.location.BDLocation;
import com.quametor.app.ShareApplication;
import com.quametor.loadimage.Utils;
import com.quametor.veryevent.CatAdapter;
import com.quametor.veryevent.SortModel;
import com.quametor.veryevent.fragment.GanhuoFragment;
import com.quametor.veryevent.fragment.MeetingFragment;
import com.quametor.veryevent.fragment.MineFragment;
import com.quametor.veryevent.fragment.YouhuiFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quametor.ui.BaseActivity;
import com.tencent.android.tpush.XGPushManager;
import com.tendcloud.tenddata.TCAgent;
import com.utils.FileUtils;
import com.utils.GpsUtils;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FrameActivity extends BaseActivity implements GpsUtils.OnLocationListener{
	static ImageLoader imageLoader;
	static DisplayImageOptions options_nodefalut;
	static DisplayImageOptions options;
	
	public static final String POISTION_ADDRESS = "position_address_key";
	/**
	 * Becomes true when the timer fires 10 seconds after onCreate; after that, onLocation skips
	 * its city handling.
	 */
	private boolean isLocationOutTime;
    /**
     * exitBy2Click clears this list and sets it to null just before System.exit.
     */
    public static ArrayList<OnChangeTypeListener> changeTypeListenter=new ArrayList<OnChangeTypeListener>();
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	ActionBar ab;
	TextView push_state;
	/**
	 * Routes a category pick to the selected tab's fragment; old_select_View must already be set,
	 * which onCreate ensures by calling change before the spinner gets its listener. Each branch
	 * saves name and id under "catname" and "catid", so getCat_ lists this category first when
	 * parts is next built. The "mine" tab gets no reload. frag can be cast by tag because
	 * changeFragment keeps it in step with old_select_View. YouhuiFragment.reload takes id then
	 * name; the other two take name then id.
	 */
	public ActionBar.OnNavigationListener listener = new ActionBar.OnNavigationListener() {
		@Override
		public boolean onNavigationItemSelected(int itemPosition, long itemId) {
			if ("home".equals(old_select_View.getTag().toString())) {
				PerfHelper.setInfo("catname",String.valueOf(getCat_().get(itemPosition).name));
				PerfHelper.setInfo("catid",String.valueOf(getCat_().get(itemPosition).id));
				MeetingFragment pt = (MeetingFragment) frag;
				pt.reLoad(String.valueOf(getCat_().get(itemPosition).name),String.valueOf(getCat_().get(itemPosition).id));
			} else if ("youhui".equals(old_select_View.getTag().toString())) {
				PerfHelper.setInfo("catname",String.valueOf(getCat_().get(itemPosition).name));
				PerfHelper.setInfo("catid",String.valueOf(getCat_().get(itemPosition).id));
				YouhuiFragment pt = (YouhuiFragment) frag;
				pt.reload(String.valueOf(getCat_().get(itemPosition).id),String.valueOf(getCat_().get(itemPosition).name));
			} else if ("ganhuo".equals(old_select_View.getTag().toString())) {
				PerfHelper.setInfo("catname",String.valueOf(getCat_().get(itemPosition).name));
				PerfHelper.setInfo("catid",String.valueOf(getCat_().get(itemPosition).id));
				GanhuoFragment pt = (GanhuoFragment) frag;
				pt.reload(String.valueOf(getCat_().get(itemPosition).name),String.valueOf(getCat_().get(itemPosition).id));
			}
			return false;
		}
	};
	/**
	 * Static, so every instance shares it; true only during the 2-second window after a first back
	 * press.
	 */
	private static Boolean isExit = false;
	/**
	 * The fragment currently attached to realtabcontent, replaced by changeFragment on each tab
	 * switch.
	 */
	Fragment frag;
	Fragment findresult;
	/**
	 * View id that h reselects through changePart when it gets a message with what == 1.
	 */
	int currentid;
	/**
	 * Sends one GET request off the main thread, ignores the reply and returns null; exceptions
	 * are only printed.
	 */
	public class CheckUpdate extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			try {
				MySSLSocketFactory.getinfo_Get("http://app.example/app/search/?new=1&q=");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
	}
	/**
	 * One-shot timer; its own task cancels it and sets the field to null after firing.
	 */
	Timer timer = new Timer();
	/**
	 * The first call builds the shared loader from ShareApplication.share and options that show
	 * default_load_image while loading and cache in memory and on disk. Decoding uses RGB_565, 2
	 * bytes per pixel against 4 for ARGB_8888. Later calls reuse both. The URL is trimmed first,
	 * so a null URL throws NullPointerException. New images fade in through animateFirstListener.
	 */
	public static void imageLoader(ImageView image,String imageurl){
		if (imageLoader==null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(ShareApplication.share));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_load_image)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build();
			BitmapFactory.Options op = options.getDecodingOptions();
			op.inPreferredConfig=Bitmap.Config.RGB_565;
			op.inPurgeable=true;
			op.inInputShareable=true;
		}
		imageLoader.displayImage(imageurl.trim(), image,options,animateFirstListener);
	}
	/**
	 * Same lazy setup as the two-argument form, but the caller's listener replaces the fade-in
	 * listener.
	 */
	public static void imageLoader(ImageView image,String imageurl,ImageLoadingListener listener){
		if (imageLoader==null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(ShareApplication.share));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_load_image)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build();
			BitmapFactory.Options op = options.getDecodingOptions();
			op.inPreferredConfig=Bitmap.Config.RGB_565;
			op.inPurgeable=true;
			op.inInputShareable=true;
		}
		imageLoader.displayImage(imageurl.trim(), image,options,listener);
	}
	/**
	 * When this is the first call, the shared options are built without a placeholder.
	 * options_nodefalut is rebuilt with default_load_image on every call and is the one used for
	 * display, with no listener.
	 */
	public static void imageLoader(ImageView image,String imageurl,int id){
		if (imageLoader==null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(ShareApplication.share));
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build();
		}
		options_nodefalut= new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_load_image)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		BitmapFactory.Options op = options.getDecodingOptions();
		op.inPreferredConfig=Bitmap.Config.RGB_565;
		op.inPurgeable=true;
		op.inInputShareable=true;
		imageLoader.displayImage(imageurl.trim(), image,options_nodefalut);
	}
	/**
	 * Builds a local loader reference and options on every call, using the caller's drawable id as
	 * the placeholder; the static fields are left untouched.
	 */
	public static void imageLoader(ImageView image,String imageurl,ImageLoadingListener listener,int id){
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(ShareApplication.share));
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(id)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		BitmapFactory.Options op = options.getDecodingOptions();
		op.inPreferredConfig=Bitmap.Config.RGB_565;
		op.inPurgeable=true;
		op.inInputShareable=true;
		imageLoader.displayImage(imageurl.trim(), image,options,listener);
	}
	/**
	 * Returns the shared loader, running the same lazy setup as imageLoader when nothing has been
	 * created yet.
	 */
	public static ImageLoader getImageLoader(){
		if (imageLoader==null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(ShareApplication.share));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_load_image)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build();
			BitmapFactory.Options op = options.getDecodingOptions();
			op.inPreferredConfig=Bitmap.Config.RGB_565;
			op.inPurgeable=true;
			op.inInputShareable=true;
		}
		return  imageLoader;	
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		TCAgent.init(this);
		TCAgent.LOG_ON=false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame);
		if (getSupportActionBar()!=null) {
			getSupportActionBar().show();
		}
		Context context = getApplicationContext();
		// 注册信鸽推送
		XGPushManager.registerPush(context);
		// 未保存城市时使用默认城市
		String city=PerfHelper.getStringData("param_city_id");
		if("".equals(city)){
			PerfHelper.setInfo("param_city_id", "101");
		}
		isLocationOutTime = false;
		// 10 秒后不再处理定位结果
		timer.schedule(new TimerTask() { 
	            @Override 
	            public void run() { 
	            			isLocationOutTime=true;
			            timer.cancel();
			            timer=null;
	            } 
	     }, 10000);
		// Must run before change, because changeFragment calls ab.setTitle and ab is assigned only
		// in configActionBar.
		configActionBar();
		// On recreation, reselects the tab whose id change saved under "select_info"; 0 means
		// nothing was saved, so m_part_1 is used. The fragment manager may already hold the tagged
		// fragment then, and changeFragment reattaches it instead of adding another.
		if (savedInstanceState!=null) {
			int idi = PerfHelper.getIntData("select_info");
			if (idi==0) {
				idi=R.id.m_part_1;
			}
			change(findViewById(idi));
		}else{
			change(findViewById(R.id.m_part_1));
		}
	    LayoutInflater inflater=LayoutInflater.from(this);
		// This inflated layout holds spinner1 and becomes the action bar custom view;
		// changeFragment shows it for the three list tabs and hides it for "mine".
		LinearLayout la = (LinearLayout) inflater.inflate(R.layout.custom_view, null);
		getSupportActionBar().setCustomView(la);
		getSupportActionBar().setDisplayShowCustomEnabled(false);
		Context themedContext = getSupportActionBar().getThemedContext();
		// getCat_ caches its list in parts, so the adapter and listener index the same list by
		// position.
		CatAdapter ca=new CatAdapter(themedContext, getCat_());
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		Spinner sp = (Spinner) la.findViewById(R.id.spinner1);
		sp.setAdapter(ca);
		// When a finger lifts on the spinner while the home tab is shown, MeetingFragment.yincang
		// runs first; returning false lets the spinner still handle the touch.
		sp.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_UP) {
					if ("home".equals(old_select_View.getTag().toString())) {
						MeetingFragment pt = (MeetingFragment) frag;
						pt.yincang();
					}
				}
				return false;
			}
		});
		// Spinner also reports its initial selection after layout, so position 0, which is the
		// saved category when there is one, is applied at startup.
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				listener.onNavigationItemSelected(position, 0);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	ArrayList<SortModel> parts ;
	/**
	 * Built once and cached in parts. Data comes from the "param_cat" preference, or the raw cat
	 * resource when that is empty. If a "catname" is saved, the entry with that name is skipped in
	 * the loop and a model from the saved name and id is put at index 0. For example, list A, B, C
	 * with B saved gives B, A, C with no duplicate. On JSONException the entries added so far stay
	 * in parts and are cached.
	 */
	public ArrayList<SortModel> getCat_(){
		if(parts!=null){
			return parts;
		}
		String json ="";
		if (PerfHelper.getStringData("param_cat").isEmpty()) {
			json=rawRead(1);
		}else{
			json=PerfHelper.getStringData("param_cat");
		}
			
		parts=new ArrayList<SortModel>();
		try {
			JSONObject jb=new JSONObject(json);
			JSONArray ja=jb.getJSONArray("list");
			for(int i=0;i<ja.length();i++){
				JSONObject js= ja.getJSONObject(i);
				SortModel sm = new SortModel();
				if (PerfHelper.getStringData("catname").isEmpty()) {
					sm.setName(js.getString("catname"));
					sm.setId(js.getString("id"));
					sm.setSortLetters("#");
					parts.add(sm);
				}else{
					if (!PerfHelper.getStringData("catname").equals(js.getString("catname"))) {
						sm.setName(js.getString("catname"));
						sm.setId(js.getString("id"));
						sm.setSortLetters("#");
						parts.add(sm);
					}
				}
			}
			if (!PerfHelper.getStringData("catname").isEmpty()) {
				SortModel sm = new SortModel();
				sm.setName(PerfHelper.getStringData("catname"));
				sm.setId(PerfHelper.getStringData("catid"));
				sm.setSortLetters("#");
				parts.add(0,sm);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parts;
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	/**
	 * Assigns ab, which changeFragment uses for titles.
	 */
	public void configActionBar() {
		ab = getSupportActionBar();
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_action_bar_bg));
		ab.setHomeButtonEnabled(false);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(false);
		ab.setTitle("");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Search appears only before any tab is selected or on the home tab; changeFragment calls
		// invalidateOptionsMenu so the menu is rebuilt on each switch.
		if (old_select_View==null||"home".equals(old_select_View.getTag())) {
			menu.add("搜索").setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item is added without an id, so it is matched by its title; every item is reported
		// as handled.
		if("搜索".equals(item.getTitle())){
			Intent intent = new Intent();
			intent.setClass(FrameActivity.this, SearchActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.init_down, R.anim.init_up);
		}
		return true;
	}

	public void changePart(View view) {
		change(view);
	}
	View old_select_View;

	/**
	 * Selecting the current tab does nothing. A view with a null tag still has its id saved, but
	 * the selection and fragment stay as they are.
	 */
	public void change(View view) {
		if (old_select_View == null || old_select_View.getId() != view.getId()) {
			if (view.getTag() != null) {
				if (old_select_View != null)
					old_select_View.setSelected(false);
				old_select_View = view;
				old_select_View.setSelected(true);
				changeFragment(view.getTag().toString());
			}
			PerfHelper.setInfo("select_info", view.getId());
		}
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		 super.onPause(); 
	}
	View[] dy_content_views;
	/**
	 * First sets the action bar for the tag: the three list tabs show the spinner view and an
	 * empty title, while "mine" hides it and sets its own title. Then the current fragment is
	 * detached and the tagged one is reattached if the manager has it, or created and added under
	 * the tag so a later lookup finds it. commitAllowingStateLoss lets the commit go ahead even
	 * after state has been saved.
	 */
	public void changeFragment(String tag) {
		if ("home".equals(tag)) {
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			 ab.setTitle("");
		}else if ("youhui".equals(tag)) {
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			 ab.setTitle("");
		}else if ("ganhuo".equals(tag)) {
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			 ab.setTitle("");
		}else if ("mine".equals(tag)) {
			getSupportActionBar().setDisplayShowCustomEnabled(false);
			 ab.setTitle("   我");
			 getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}
		invalidateOptionsMenu();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		Fragment findresult = getSupportFragmentManager().findFragmentByTag(tag);
		fragmentTransaction.setCustomAnimations(R.anim.fragmeng_init_in,R.anim.fragment_init_out);

		// Detaching rather than removing keeps the old fragment in the manager for reuse, while
		// only one stays attached.
		if (frag != null)
			fragmentTransaction.detach(frag);
		// When leaving MeetingFragment, the callback overlay is made transparent and hideTypes is
		// called.
		if(frag instanceof MeetingFragment){
			MeetingFragment mf=(MeetingFragment) frag;
			setCallBack(false);
			mf.hideTypes();
		}
		if (findresult != null) {
			frag = findresult;
			fragmentTransaction.attach(findresult);
			try {
				if (frag instanceof MeetingFragment) {
					MeetingFragment mfFragment=(MeetingFragment) frag;
					String city_=PerfHelper.getStringData("catid");
					// A reused fragment reloads only when the saved "catid" differs from its
					// cat_id, that is, when a category was picked on another tab; any exception
					// here is printed and the commit still runs.
					if (!city_.equals(mfFragment.cat_id)) {
						mfFragment.reflush(0);
					}
				}else if (frag instanceof YouhuiFragment) {
					YouhuiFragment hd=(YouhuiFragment) frag;
					String city_=PerfHelper.getStringData("catid");
					if (!city_.equals(hd.cat_id)) {
						hd.reflush();
					}
				}else if (frag instanceof GanhuoFragment) {
					GanhuoFragment hd=(GanhuoFragment) frag;
					String city_=PerfHelper.getStringData("catid");
					if (!city_.equals(hd.cat_id)) {
						hd.reflush();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			fragmentTransaction.commitAllowingStateLoss();
		} else {
			if ("home".equals(tag)) {
				frag = MeetingFragment.newInstance("meeting", "home", 0, null);
			} else if ("mine".equals(tag)) {
				frag = new MineFragment();
			}else if ("youhui".equals(tag)) {
				frag = YouhuiFragment.newInstance("youhui", "youhui", 0, null);
			}else if ("ganhuo".equals(tag)) {
				frag = GanhuoFragment.newInstance("ganhuo", "ganhuo", 0, null);
			}
			fragmentTransaction.add(R.id.realtabcontent, frag, tag);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Fades an image from 0.2 to full alpha over 300 ms the first time its URI loads.
	 * displayedImages is static and synchronized, so a URI loaded again while the process lives
	 * shows without fading.
	 */
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					if (imageView != null) {
						AlphaAnimation fadeImage = new AlphaAnimation(0.2f, 1);
						fadeImage.setDuration(300);
						fadeImage.setInterpolator(new AccelerateInterpolator());
						imageView.startAnimation(fadeImage);
					}
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	public void onLocation(BDLocation location) {
		if (location != null) {
			PerfHelper.setInfo(POISTION_ADDRESS, location.getAddrStr());
		}
		if (!isLocationOutTime) {
			if (location != null && location.getCity() != null) {
					HashMap<String, String> map=new HashMap<String, String>();
					map.put("uid", PerfHelper.getStringData("login_user_id_key"));
					map.put("name", PerfHelper.getStringData("login_user_name_key"));
					map.put("city", location.getCity().replace("市", "").replace("省", ""));
					if (location.getCity().replace("市","").replace("省", "").equals(PerfHelper.getStringData("location"))) {
					return;
					}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	public interface OnChangeTypeListener{
		public void onchange(String type);
	}
	/**
	 * Total byte count that getFilesInfo adds to.
	 */
	long size = 0;
	/**
	 * Resets size, then walks FileUtils.sdPath recursively on the calling thread.
	 */
	public void initSize(){
		size = 0;
		getFilesInfo(FileUtils.sdPath);
		Utils.h.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	/**
	 * listFiles returns null when the path is not a readable directory, and then nothing is added;
	 * subdirectories are recursed and file lengths are summed into size.
	 */
	private void getFilesInfo(String path) {
		File file_=new File(path);
		if (file_.listFiles()!=null) {
			for (File file : new File(path).listFiles()) {
				if (file.isDirectory()) {
					getFilesInfo(file.getAbsolutePath());
				}else{
					size+=file.length();
				}
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				exitBy2Click();
		}
		return false;
	}
	/**
	 * The first press sets isExit, shows a toast and schedules a one-shot timer that clears isExit
	 * after 2000 ms. A second press in that window broadcasts ACTIVITY_FINSH, finishes, clears the
	 * listener list and ends the process. For example, presses at 0 s and 1.5 s exit, while
	 * presses at 0 s and 2.5 s only show the toast again.
	 */
	private void exitBy2Click() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "别按啦,再按一次就要退出去了！",
					Toast.LENGTH_SHORT).show();
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
					tExit.cancel();
				}
			}, 2000); 
		} else {
			Intent intent = new Intent(ACTIVITY_FINSH);
			sendBroadcast(intent);
			FrameActivity.this.finish();
			changeTypeListenter.clear();
			changeTypeListenter=null;
			System.exit(0);
		}
	}
	/**
	 * "#88323232" is ARGB with alpha 0x88, about 53% opaque dark gray; "#00000000" is fully
	 * transparent.
	 */
	public void setCallBack(boolean isShow){
		if (isShow) {
			findViewById(R.id.callback).setBackgroundColor(Color.parseColor("#88323232"));
		}else{
			findViewById(R.id.callback).setBackgroundColor(Color.parseColor("#00000000"));
		}
	}

	@Override
	public void things(View view) {
		view.getId();
	}
	Handler handler = new Handler();
	/**
	 * Every message dismisses the progress dialog first. A what of 1 shows the success toast and
	 * reselects currentid, though change ignores it when that view is already selected. A what of
	 * 2 shows the failure toast.
	 */
	public Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Utils.dismissProcessDialog();
			switch (msg.what) {
			case 1:
				Utils.showToast("反馈成功");
				View target = findViewById(currentid);
				if (target != null) {
					changePart(target);
				}
				break;
			case 2:
				Utils.showToast("发送失败");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * A kind of 0 reads the city resource and 1 the cat resource. The whole stream is read in one
	 * call, using available() as the length, and decoded as UTF-8. Any exception is printed and ""
	 * is returned; getCat_ then gets a JSONException and caches an empty list.
	 */
	private String rawRead(int kind){
		InputStream is =null;
		String ret="";
        try {
			if (kind==0) {
				is = getResources().openRawResource(R.raw.city);
			}else if (kind==1) {
				is = getResources().openRawResource(R.raw.cat);
			}
            int len = is.available();
            byte[] buffer = new byte[len];
            is.read(buffer);
            ret = EncodingUtils.getString(buffer, "utf-8");   
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
		return ret;
		
	}
}
