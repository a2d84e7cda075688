/*
 * Hosts the app's main screen: a left slide-out drawer lists four fixed sections, and picking one
 * swaps the matching fragment into the content area and retitles the action bar. The action bar
 * title is the shared key: changeFragment sets it, and the options menu and its click handler
 * branch on it to choose which screen to open. onResume builds the drawer rows and fragments once,
 * and changePart/change move the selection between them. A location callback accepted only in the
 * first 10 seconds reloads a cached list when the city differs from the stored one. Static helpers
 * set up one shared image loader, and a double back press exits the process.
 */
package com.quametor.other;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.location.BDLocation;
import com.milaria.veryevent.R;
import com.milaria.veryevent.SearchActivity;
import com.milaria.veryevent.activity.SettingActivity;
import com.quametor.app.ShareApplication;
import com.quametor.entity.part;
import com.quametor.fragment.DiscoverListFragment;
import com.quametor.fragment.HomeFragment;
import com.quametor.fragment.MeetSingleListFragment;
import com.quametor.loadimage.Utils;
import com.quametor.ui.AddressSectionActivity;
import com.quametor.ui.BaseActivity;
import com.quametor.ui.InitAcitvity;
import com.quametor.ui.ListAddActivity;
import com.quametor.ui.MeetingActivity;
import com.quametor.ui.PersonalCenterActivity;
import com.quametor.ui.SubscriptionActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.utils.DBHelper;
import com.utils.FileUtils;
import com.utils.GpsUtils;
import com.utils.PerfHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LeftAndRightActivity extends BaseActivity implements GpsUtils.OnLocationListener {
	public static final String PARAM_SUB_TYPE_ID = "param_sub_type_id";
	public static final String PARAM_CITY_ID = "param_city_id";
	public static final String POISTION_ADDRESS = "position_address_key";

	LinearLayout left_content;
	LinearLayout dy_content;
	ImageView flag_new_msg;
	View old_select_View;

	TextView push_state;

	ActionBar ab;

	public View to_subscription;
	public View to_search;
	public View to_setting;
	public View oldview;

	public MenuDrawer mMenuDrawer;

	View[] dy_content_views;
	Timer timer = new Timer();
	private boolean isLocationOutTime;
	Handler handler = new Handler();

	/**
	 * Result handler for feedback sending: what 1 reports success and re-selects the current
	 * drawer row through changePart, what 2 reports failure; the progress dialog is dismissed for
	 * every message, including unknown codes.
	 */
	public Handler h = new Handler() {
		public void handleMessage(Message msg) {
			Utils.dismissProcessDialog();
			switch (msg.what) {
			case 1:
				Utils.showToast("反馈成功");
				changePart(dy_content.findViewById(currentid));
				break;
			case 2:
				Utils.showToast("发送失败");
				break;
			}

		};
	};

	public interface OnChangeTypeListener {
		public void onchange(String info);
	}

	/**
	 * Static and shared by every instance; onLocation calls each listener after reloading the
	 * list, and exitBy2Click clears it and sets it to null just before the process exits.
	 */
	public static ArrayList<OnChangeTypeListener> changeTypeListenter = new ArrayList<OnChangeTypeListener>();
	static ImageLoader imageLoader;
	static DisplayImageOptions options;

	/**
	 * Lazily creates the shared loader and options on the first call from any of these static
	 * helpers, then loads the URL (trimmed, so it must not be null) with the fade-in listener.
	 */
	public static void imageLoader(ImageView image, String imageurl) {
		if (imageLoader == null) {

			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(ShareApplication.share));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.d_img_default_bg)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();
			BitmapFactory.Options op = options.getDecodingOptions();
			// RGB_565 decodes at 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap
			// memory for images without alpha.
			op.inPreferredConfig = Bitmap.Config.RGB_565;
			op.inPurgeable = true;
			op.inInputShareable = true;
		}
		imageLoader.displayImage(imageurl.trim(), image, options,
				animateFirstListener);
	}

	public static void imageLoader(ImageView image, String imageurl,
			ImageLoadingListener listener) {
		if (imageLoader == null) {

			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(ShareApplication.share));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.d_img_default_bg)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();
			BitmapFactory.Options op = options.getDecodingOptions();
			op.inPreferredConfig = Bitmap.Config.RGB_565;
			op.inPurgeable = true;
			op.inInputShareable = true;
		}
		imageLoader.displayImage(imageurl.trim(), image, options, listener);
	}
	
	/**
	 * Unlike the other overloads, this builds a local loader and options on every call so the
	 * caller's placeholder drawable _id is shown; the shared static options are left untouched.
	 */
	public static void imageLoader(ImageView image, String imageurl,
			ImageLoadingListener listener,int _id) {
		ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(ShareApplication.share));
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(_id)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();
			BitmapFactory.Options op = options.getDecodingOptions();
			op.inPreferredConfig = Bitmap.Config.RGB_565;
			op.inPurgeable = true;
			op.inInputShareable = true;
		imageLoader.displayImage(imageurl.trim(), image, options, listener);
	}

	/**
	 * Returns the same lazily initialised instance the imageLoader helpers use, so callers get the
	 * default placeholder and RGB_565 decoding.
	 */
	public static ImageLoader getImageLoader() {
		if (imageLoader == null) {

			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(ShareApplication.share));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.d_img_default_bg)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();
			BitmapFactory.Options op = options.getDecodingOptions();
			op.inPreferredConfig = Bitmap.Config.RGB_565;
			op.inPurgeable = true;
			op.inInputShareable = true;
		}
		return imageLoader;
	}

	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSupportActionBar() != null) {
			getSupportActionBar().show();
		}
        // Only a fresh start seeds defaults and asks for a location; a restored activity skips
        // both.
        if (savedInstanceState == null) {
			
		
		// With no stored city, the defaults are the "全球" label with city id "0", so later screens
		// always find a value.
		if ("".equals(PerfHelper.getStringData("location"))) {
			PerfHelper.setInfo("location", "全球");
			PerfHelper.setInfo(PARAM_CITY_ID, "0");
			PerfHelper.setInfo("location_des", "精彩世界,近在身旁");

		}

		GpsUtils.baiduLocation(this);
        }

		// The drawer sits behind the content at the start edge; the layout content_frame becomes
		// the main content and the navigation layout becomes the menu.
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.START, 0);
		mMenuDrawer.setContentView(R.layout.content_frame);
		mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_BEZEL);
		mMenuDrawer.setSlideDrawable(R.drawable.ic_drawer);
		mMenuDrawer.setDrawerIndicatorEnabled(true);
		mMenuDrawer.setDropShadow(getResources().getDrawable(
				R.drawable.shape_left_line));
		left_content = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_main_navigation, null);
		dy_content = (LinearLayout) left_content.findViewById(R.id.dy_content);
		flag_new_msg=(ImageView)findViewById(R.id.flag_new_msg);
		// The menu width is 55.8% of the screen width, truncated: on a 1080 px wide screen it is
		// (int) 602.64 = 602 px.
		mMenuDrawer.setMenuSize((int) (getResources().getDisplayMetrics().widthPixels * 0.558));
		mMenuDrawer.setMenuView(left_content);
		mMenuDrawer
				.setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener() {

					// Any drawer state change counts as the user having found the drawer, so the
					// hint is hidden and "first_choise" is stored to keep it hidden on later
					// starts.
					@Override
					public void onDrawerStateChange(int oldState, int newState) {
						View addinfo = findViewById(R.id.add_tishi);
						PerfHelper.setInfo("first_choise", true);
						addinfo.setVisibility(View.GONE);

					}

					@Override
					public void onDrawerSlide(float openRatio, int offsetPixels) {

					}
				});

		MobclickAgent.openActivityDurationTrack(false);
		isLocationOutTime = false;
		// After 10 s the flag makes onLocation ignore later fixes; the task also cancels the timer
		// and nulls the field.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				isLocationOutTime = true;
				timer.cancel();
				timer = null;
			}
		}, 1000 * 10);
		UmengUpdateAgent.update(this);

		View addinfo = findViewById(R.id.add_tishi);
		// The hint stays visible until "first_choise" is set by opening the drawer or tapping the
		// title.
		boolean isfirst = PerfHelper.getBooleanData("first_choise");
		if (isfirst) {
			addinfo.setVisibility(View.GONE);
		} else {
			addinfo.setVisibility(View.VISIBLE);
		}
		to_search = findViewById(R.id.to_search);
		to_subscription = findViewById(R.id.to_subscription);
		to_setting = findViewById(R.id.to_setting);
		// The new-message check runs only when a user id is stored, i.e. someone is logged in.
		if(!"".equals(PerfHelper.getStringData("login_user_id_key")))
		{
			new UpdateMsg(flag_new_msg).execute();
		}
		configActionBar();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	public void configActionBar() {
		ab = getSupportActionBar();
		ab.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.color_action_bar_bg));
		ab.setDisplayShowTitleEnabled(true);
		ab.setTitle("精选");
		// The height is only known after the first layout pass, so it is stored then and the
		// listener removes itself to run exactly once.
		mMenuDrawer.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						PerfHelper.setInfo("action_bar_height", ab.getHeight());
						mMenuDrawer.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The title set by changeFragment decides the single action item; invalidateOptionsMenu
		// there rebuilds this menu for each section.
		if ("精选".equals(ab.getTitle())) {
			menu.add("精选").setIcon(R.drawable.search_btn)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		} else if ("商业".equals(ab.getTitle())) {
			menu.add("查询").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		} else if ("我".equals(ab.getTitle())) {
			menu.add("我").setIcon(R.drawable.user_setting_2)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		} else if ("发现".equals(ab.getTitle())) {
			menu.add("位置切换").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items added by title in onCreateOptionsMenu have no id, so they land in the default
		// branch, which dispatches on the current title rather than on the item.
		switch (item.getItemId()) {
		case android.R.id.home:
			mMenuDrawer.toggleMenu(true);
			break;
		default:
			if ("精选".equals(ab.getTitle())) {
				Intent intent = new Intent();
				intent.setClass(LeftAndRightActivity.this, SearchActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.init_down, R.anim.init_up);
			} else if ("商业".equals(ab.getTitle())) {
				Intent intent = new Intent();
				intent.setClass(LeftAndRightActivity.this,
						SubscriptionActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.init_down, R.anim.init_up);
			} else if ("我".equals(ab.getTitle())) {
				Intent intent = new Intent();
				intent.setClass(LeftAndRightActivity.this,
						SettingActivity.class);
				startActivity(intent);
				overridePendingTransition(com.quametor.controll.R.anim.init_in, com.quametor.controll.R.anim.init_out);
			} else if ("发现".equals(ab.getTitle())) {
				Intent intent = new Intent();
				intent.setClass(LeftAndRightActivity.this,
						AddressSectionActivity.class);
				// Started through the current fragment so that the fragment, not this activity,
				// receives the result for request 10001.
				frag.startActivityForResult(intent, 10001);
				overridePendingTransition(R.anim.init_down, R.anim.init_up);
			}
			break;
		}
		return true;
	}

	/**
	 * Closes the drawer with animation and switches section 500 ms later on the main handler.
	 */
	public void changePart(final View view) {
		mMenuDrawer.closeMenu(true);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				change(view);
			}
		}, 500);

	}

	/**
	 * Selecting the row that is already selected does nothing; comparison is by view id, which
	 * onChangePart sets to the part name's hash.
	 */
	public void change(View view) {
		if (oldview != null) {
			if (oldview.getId() == view.getId()) {
				return;
			}
		}
		// The cast requires the row's root view to be a LinearLayout.
		oldview = (LinearLayout) view;
		currentid = view.getId();

		if (view.getTag() != null) {
			part p = (part) view.getTag();
			// The tag's string form is passed as the fragment key, so it must match the part_name
			// keys stored in fragments by onChangePart.
			changeFragment(p.toString());

			if (old_select_View != null) {
				// A disabled icon marks the selected row; the previous row's icon is re-enabled
				// before the new one is disabled.
				old_select_View.findViewById(R.id.home_flag_icon).setEnabled(
						true);
			}
			old_select_View = view;
			View flag_icon = old_select_View.findViewById(R.id.home_flag_icon);
			flag_icon.setEnabled(false);
			// The section type picks the single visible action-bar shortcut: subscription for
			// "meeting", settings for "persion", search for all other types.
			if ("meeting".equals(p.part_type)) {
				to_search.setVisibility(View.GONE);
				to_subscription.setVisibility(View.VISIBLE);
				to_setting.setVisibility(View.GONE);
			} else if ("persion".equals(p.part_type)) {
				// 顶部的操作栏
				to_search.setVisibility(View.GONE);
				to_subscription.setVisibility(View.GONE);
				to_setting.setVisibility(View.VISIBLE);

			} else {
				to_search.setVisibility(View.VISIBLE);
				to_subscription.setVisibility(View.GONE);
				to_setting.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void things(View view) {
		switch (view.getId()) {
		case R.id.title_choose:
			View addinfo = findViewById(R.id.add_tishi);
			PerfHelper.setInfo("first_choise", true);
			addinfo.setVisibility(View.GONE);
			mMenuDrawer.openMenu(true);
			// The cache-size walk over the SD path runs off the main thread because it touches
			// every file.
			new Thread() {
				public void run() {
					initSize();

				};
			}.start();

			break;
		case R.id.to_search:// 搜索

			Intent intent = new Intent();
			intent.setClass(LeftAndRightActivity.this, SearchActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.init_down, R.anim.init_up);

			break;

		case R.id.to_subscription:// 订阅
			Intent intent1 = new Intent();
			intent1.setClass(LeftAndRightActivity.this,
					SubscriptionActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.init_down, R.anim.init_up);
			break;
		case R.id.to_setting:// 设置
			Intent intent2 = new Intent();
			intent2.setClass(LeftAndRightActivity.this, SettingActivity.class);
			startActivity(intent2);
			overridePendingTransition(com.quametor.controll.R.anim.init_in, com.quametor.controll.R.anim.init_out);
			break;
		case R.id.additem:// 加号
			Intent intent3 = new Intent();
			intent3.setClass(LeftAndRightActivity.this, ListAddActivity.class);
			startActivityForResult(intent3, 10001);
			overridePendingTransition(com.quametor.controll.R.anim.init_in, com.quametor.controll.R.anim.init_out);
			break;
		case R.id.show_right:// 个人中心
			//取消最新消息标志
			flag_new_msg.setVisibility(View.INVISIBLE);
			// Storing "false" keeps the new-message flag off after restarts.
			PerfHelper.setInfo("flag_new_msg_main_state", "false");
			// the personal center is the drawer's "我" part (a fragment of this screen)
			changePart(dy_content.findViewById("我".hashCode()));
			break;
		default:
			if (frag instanceof PersonalCenterActivity) {
				((PersonalCenterActivity) frag).things(view);
			}
			break;
		}
	}

	/**
	 * Recursively deletes files under path; directories themselves are kept, and listFiles
	 * returning null (not a directory or unreadable) makes it a no-op.
	 */
	public void deleteFilesInfo(String path) {
		File f = new File(path);
		if (f.listFiles() != null) {
			File[] files = f.listFiles();
			for (File file : files) {
				if (file.isDirectory()) {
					deleteFilesInfo(file.getAbsolutePath());
				} else {
					file.delete();
				}
			}
		}
	}

	Fragment findresult;
	/**
	 * The fragment currently shown; changeFragment hides it before showing the next one.
	 */
	Fragment frag;
	/**
	 * Fragments keyed by part name, filled by onChangePart and read by changeFragment when no
	 * fragment with that tag is attached yet.
	 */
	HashMap<String, Fragment> fragments = new HashMap<String, Fragment>();
	/**
	 * True only until the first onResume, so the drawer rows and fragments are built once per
	 * activity instance.
	 */
	boolean isChange = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (isChange) {
			isChange = false;
			onChangePart();
		}
		MobclickAgent.onPageStart("main");
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("main");
		super.onPause();
	}

	/**
	 * Id of the selected drawer row, equal to its part name's hashCode; the feedback handler looks
	 * the row up with it.
	 */
	int currentid;

	// 首页分类
	public void onChangePart() {
		List<part> list = getParts();
		int count = list.size();

		// Rebuilds the drawer from scratch: old rows are removed and one row per part is inflated
		// with a 2 px top margin.
		dy_content_views = new View[count];
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setMargins(0, 2, 0, 0);
		dy_content.removeAllViews();
		for (int i = 0; i < count; i++) {
			dy_content_views[i] = LayoutInflater.from(this).inflate(R.layout.activity_main_navigation_item, null);
			ImageView part_flag_icon = (ImageView) dy_content_views[i]
					.findViewById(R.id.home_flag_icon);
			TextView part_text = (TextView) dy_content_views[i]
					.findViewById(R.id.home_name);

			part_flag_icon.setImageResource(list.get(i).part_index);
			part_text.setText(list.get(i).part_name);

			dy_content_views[i].setTag(list.get(i));
			// Using the name's hash as the view id lets other code find a row by name, e.g.
			// findViewById("我".hashCode()).
			dy_content_views[i].setId(list.get(i).part_name.hashCode());
			dy_content_views[i].setLayoutParams(ll);
			dy_content.addView(dy_content_views[i]);
			Bundle bundle = new Bundle();
			bundle.putString("mOldType", list.get(i).part_sa);
			bundle.putString("mPartType", list.get(i).part_sa);
			bundle.putString("mPart_Name", list.get(i).part_name);
			// part_sa picks the fragment class: "home" and the fallback list type are created only
			// when absent, while "5" and "3" are recreated each time this runs.
			if ("home".equals(list.get(i).part_sa)) {
				if (fragments.get(list.get(i).toString()) == null) {
					HomeFragment pf = new HomeFragment();
					pf.setArguments(bundle);
					fragments.put(list.get(i).part_name, pf);
				}
			} else if("5".equals(list.get(i).part_sa)){
				DiscoverListFragment pf = new DiscoverListFragment();
				pf.setArguments(bundle);
				fragments.put(list.get(i).part_name, pf);
			} else if("3".equals(list.get(i).part_sa)){
				PersonalCenterActivity pf = new PersonalCenterActivity();
				pf.setArguments(bundle);
				fragments.put(list.get(i).part_name, pf);
			} else {
				if (fragments.get(list.get(i).toString()) == null) {

					MeetSingleListFragment pf = new MeetSingleListFragment();
					pf.setArguments(bundle);
					fragments.put(list.get(i).part_name, pf);
				}
			}

			// With nothing selected yet, the "home" part is chosen; otherwise the row whose name
			// matches the previous selection's tag is re-selected and its fragment shown.
			if ((old_select_View == null && "home".equals(list.get(i).part_sa))
					|| (old_select_View != null
							&& old_select_View.getTag() != null && list.get(i).part_name
							.equals(old_select_View.getTag().toString()))) {
				part_flag_icon.setEnabled(false);
				oldview = old_select_View = dy_content_views[i];
				currentid = dy_content_views[i].getId();
				changeFragment(list.get(i).part_name);
			}
		}
	}

	/**
	 * The tag doubles as action bar title, fragment-manager tag and key into fragments; when no
	 * fragment with this tag is attached, the tag must be a key in fragments.
	 */
	public void changeFragment(String tag) {
		ab.setTitle(tag);
		invalidateOptionsMenu();

		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment findresult = getSupportFragmentManager().findFragmentByTag(
				tag);
		fragmentTransaction.setCustomAnimations(R.anim.fragmeng_init_in,
				R.anim.fragment_init_out);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("login_name", PerfHelper.getStringData("login_user_name_key"));
		map.put("uid", PerfHelper.getStringData("login_user_id_key"));
		map.put("part_name", tag);
		map.put("phone", PerfHelper.getStringData("login_user_phone_key"));
		// Each switch logs an analytics event with the logged-in user's name, id, phone and the
		// section name.
		MobclickAgent.onEvent(LeftAndRightActivity.this, "new_homelook_all",map);//分类统计
		if (frag != null)
			fragmentTransaction.hide(frag);

		if (findresult != null) {
			frag = findresult;
			fragmentTransaction.show(findresult);
			// commitAllowingStateLoss lets the switch run even after state has been saved, at the
			// cost of the transaction being lost if the activity is restored.
			fragmentTransaction.commitAllowingStateLoss();
		} else {
			frag = fragments.get(tag);
			fragmentTransaction.add(R.id.realtabcontent, frag, tag);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	// 分类的信息
	public List<part> getParts() {
		List<part> parts = new ArrayList<part>();
		part p0 = null;
		part p = new part();
		p.part_sa = "home";
		p.part_name = "精选";
		p.part_type = "home";
		p.part_index = R.drawable.coolactivities_btn;
		parts.add(0, p);
		part p1 = new part();
		p1.part_sa = "1";
		p1.part_name = "商业";
		p1.part_type = "meeting";
		p1.part_index = R.drawable.meeting_btn;
		parts.add(1, p1);
		part p2 = new part();
		p2.part_sa = "5";
		p2.part_name = "发现";
		p2.part_type = "exhibition";
		p2.part_index = R.drawable.exhibition_btn;
		parts.add(2, p2);
		p0 = new part();
		p0.part_sa = "3";
		p0.part_name = "我";
		p0.part_type = "persion";
		p0.part_index = R.drawable.user_center_btn;
		parts.add(3, p0);
		return parts;
	}

	/**
	 * Parses a server list of parts; a "code" of 0 throws with the server's "msg", and a
	 * non-numeric "order" throws NumberFormatException.
	 */
	public List<part> parseJson_type(String json) throws Exception {
		JSONObject jsonobj = new JSONObject(json);
		if (jsonobj.has("code")) {
			int code = jsonobj.getInt("code");
			if (code == 0) {
				throw new RuntimeException(jsonobj.getString("msg"));
			}
		}
		JSONArray jsonay = jsonobj.getJSONArray("list");
		int count = jsonay.length();// 获取数目
		List<part> parts = new ArrayList<part>();
		part p;
		JSONObject obj;
		for (int i = 0; i < count; i++) {
			p = new part();
			obj = jsonay.getJSONObject(i);
			p.part_sa = obj.getString("id");
			p.part_name = obj.getString("title");
			p.part_type = obj.getString("fid");
			p.part_index = Integer.parseInt(obj.getString("order"));

			// "default_select_key" holds "_id," tokens; for "_1,_5," and id "5" the token "_5," is
			// removed, "_1," is saved back, and the part is marked chosen, so each default applies
			// once.
			String def = PerfHelper.getStringData("default_select_key");
			String flag = "_" + p.part_sa + ",";
			if (def.indexOf(flag) != -1) {
				def = def.replace(flag, "");
				PerfHelper.setInfo("default_select_key", def);
				p.part_choise = "1";
			} else {

				p.part_choise = DBHelper.getDBHelper().select("part_list",
						"part_choise", "part_sa=?", new String[] { p.part_sa });
			}
			parts.add(p);
		}
		return parts;
	}

	@Override
	public void onLocation(BDLocation location) {
		if (location != null) {
			PerfHelper.setInfo(POISTION_ADDRESS, location.getAddrStr());
		}
		if (isLocationOutTime || location == null
				|| location.getCity() == null) {
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", PerfHelper.getStringData("login_user_id_key"));
		map.put("name", PerfHelper.getStringData("login_user_name_key"));
		// Every "市" and "省" character is stripped, so "北京市" is logged and compared as "北京".
		map.put("city",
				location.getCity().replace("市", "").replace("省", ""));
		MobclickAgent.onEvent(this,"event_location_city", map);//分城市统计
		
		// No reload when the city equals the stored "location" value.
		if (location.getCity().replace("市", "").replace("省", "")
				.equals(PerfHelper.getStringData("location")))
			return;
		try {
			// A new city replaces the whole t_list table, then each listener is called with an
			// empty string; any failure is only printed and the old data stays unless the delete
			// already ran.
			List<part> parts = InitAcitvity.parseJson1(location.getCity()
					.replace("市", "").replace("省", ""));
			DBHelper.getDBHelper().delete("t_list", null, null);
			DBHelper.getDBHelper().insert(parts, "t_list", part.class);
			for (OnChangeTypeListener listener : changeTypeListenter) {
				listener.onchange("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	long size = 0;

	/**
	 * Resets size and sums the lengths of all files under the SD path; it runs on the background
	 * thread started in things, so size is written off the main thread.
	 */
	public void initSize() {
		size = 0;
		getFilesInfo(FileUtils.sdPath);
		Utils.h.post(new Runnable() {

			@Override
			public void run() {
			}
		});

	}

	private void getFilesInfo(String path) {
		File f = new File(path);
		if (f.listFiles() != null) {
			File[] files = f.listFiles();
			for (File file : files) {
				if (file.isDirectory()) {
					getFilesInfo(file.getAbsolutePath());
				} else {
					size += file.length();
				}
			}
		}
	}

	/**
	 * Fades each image in from 20% to full opacity over 300 ms the first time its URI loads; the
	 * static list remembers URIs for the whole process, so repeats appear without animation.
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes an open drawer first; otherwise it goes to the double-press exit, and the
		// method returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (mMenuDrawer.isMenuVisible()) {
				mMenuDrawer.closeMenu();
				return true;
			}

			exitBy2Click(); // 调用双击退出函数
		}
		return false;
	}

	/**
	 * Static, so the 2-second window spans all instances; it is true between the first press and
	 * the timer reset.
	 */
	private static Boolean isExit = false;

	private void exitBy2Click() {
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "别按啦,再按一次就要退出去了！",
					Toast.LENGTH_SHORT).show();
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {

				@Override
				public void run() {
					isExit = false; // 取消退出
					tExit.cancel();
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			// A second press within 2 s broadcasts the finish action, finishes this activity,
			// drops the listener list and ends the process with System.exit(0).
			Intent intent = new Intent(ACTIVITY_FINSH);
			sendBroadcast(intent);
			finish();
			changeTypeListenter.clear();
			changeTypeListenter = null;
			System.exit(0);
		}
	}

	/**
	 * Maps each discover tile to a section (id, name, type) and opens the list screen for it;
	 * tiles 7 and 8 do nothing, and an unmatched id opens the screen with an empty part.
	 */
	public void discover(View view) {
		part p = new part();
		switch (view.getId()) {
		case R.id.discover_part_1:// 会议
			p.part_sa = "1";
			p.part_name = "会议";
			p.part_type = "meeting";
			break;
		case R.id.discover_part_2:// 会展
			p.part_sa = "5";
			p.part_name = "会展";
			p.part_type = "meeting";
			break;
		case R.id.discover_part_3:// 考察学习
			p.part_sa = "4";
			p.part_name = "考察学习";
			p.part_type = "meeting";
			break;
		case R.id.discover_part_4:// 小活动
			p.part_sa = "6";
			p.part_name = "小活动";
			p.part_type = "others";
			break;
		case R.id.discover_part_5:// 旅行
			p.part_sa = "3";
			p.part_name = "旅行";
			p.part_type = "sports";
			break;
		case R.id.discover_part_6:// 演出
			p.part_sa = "2";
			p.part_name = "演出";
			p.part_type = "show";
			break;
		case R.id.discover_part_7:
			return;
		case R.id.discover_part_8:
			return;
		}
		Intent intent = new Intent();
		intent.setClass(LeftAndRightActivity.this,
				MeetingActivity.class);
		intent.putExtra("item", p);
		intent.putExtra("title", "sub");
		startActivity(intent);
		overridePendingTransition(com.quametor.controll.R.anim.init_in, com.quametor.controll.R.anim.init_out);
		// Redraws the view two levels above the tapped tile.
		View paraent = (View) view.getParent().getParent();
		paraent.postInvalidate();
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("login_name", PerfHelper.getStringData("login_user_name_key"));
		map.put("uid", PerfHelper.getStringData("login_user_id_key"));
		map.put("part_name", p.part_name);
		map.put("phone", PerfHelper.getStringData("login_user_phone_key"));
		MobclickAgent.onEvent(LeftAndRightActivity.this, "new_discovery_class",map);//发现分类统计

	}
}
