/*
 * Runs the launch screen: onCreate starts three background fetches and, after a 3000 ms delay,
 * sends the user on to one of three screens. A "json" push payload in the Intent leads to push(),
 * which opens FrameActivity and then ArticleActivity for the pushed article. Without a payload, a
 * stored not-first-run flag leads to FrameActivity, and otherwise FirstActivity opens. Each fetch
 * stores the server's JSON in PerfHelper under a key defined here, but only when it reports code
 * 1. Other screens, such as LoginActivity, use the LOGIN_USER_* keys declared here for the
 * signed-in user's stored profile.
 */
package com.milaria.veryevent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.quametor.app.ShareApplication;
import com.quametor.entity.Listitem;
import com.quametor.loadimage.Utils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InitActivity extends Activity {
	public static final String LOCATION = "location";
	public static final String LOCATION_DES = "location_des";
	public static final String SEARCH_KEYWORDS_LAYOUT = "INIT_SEARCH_LAYOUT";
	public static final String SEARCH_KEYWORDS_INFO = "login_keywords_info";
	public static final String PUSH_TITLE = "PUSH_TITLE_KEY";
	public static final String PUSH_ID = "PUSH_ID_KEY";
	public static final String ALL_ADDRESS_KEY = "all_address_key";
	public static final String SELECT_ADDRESS_KEY = "select_address_key";
	// 登录用户数据存储
	public static final String LOGIN_USER_PHONE_KEY = "login_user_phone_key";
	public static final String LOGIN_USER_NAME_KEY = "login_user_name_key";
	public static final String LOGIN_USER_ID_KEY = "login_user_id_key";
	public static final String LOGIN_USER_EMAIL_KEY = "login_user_email_key";
	public static final String LOGIN_USER_PHOTO_KEY = "login_user_email_key";
	
	public static final String PARAM_CITY_NAME = "param_city_name";
	public static final String PARAM_TIME = "param_time";
	public static final String PARAM_ADDRESS = "param_address";
	public static final String PARAM_CITY_ID = "param_city_id";
	public static final String PARAM_CAT = "param_cat";
	
	/**
	 * Only the delayed FrameActivity launcher is kept here, so it is the one onDestroy can cancel.
	 */
	private Runnable mStartTask;
	
	@Override
	protected void onDestroy() {
		// Cancelling the pending launcher stops FrameActivity from opening after this screen has
		// already been destroyed.
		Utils.h.removeCallbacks(mStartTask);
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content view is set, so this must stay
		// above setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The routing below does not wait for these fetches; they only refresh cached data for
		// later screens.
		new InitSearch().execute();
		new CityName().execute();
		new CatName().execute();
		setContentView(R.layout.activity_init);

		setContentView(R.layout.activity_init);
	
		// A "json" extra marks a launch from a push notification.
		if (getIntent().getStringExtra("json") != null) {
			setContentView(R.layout.activity_init);
			Utils.h.postDelayed(new Runnable() {

				@Override
				public void run() {
					push();
					finish();
				}
			}, 3000L);
		} else {
			// Any one of the three flags skips the intro. The last flag is tied to the current
			// version code, so each new version checks its own key.
			if (PerfHelper.getBooleanData("nofirst_init35")||
					PerfHelper.getBooleanData("nofirst_init36")||
					PerfHelper.getBooleanData("nofirst_init"+ShareApplication.getVersionCode())) {
				Utils.h.postDelayed(mStartTask = new Runnable() {

					@Override
					public void run() {
						startActivity();

					}
				},3000L);

			} else {

				Utils.h.postDelayed(new Runnable() {

					@Override
					public void run() {
						Intent i = new Intent(InitActivity.this,
								FirstActivity.class);
						startActivity(i);
						finish();
					}
				},3000L);

			}
		}
	}

	/**
	 * Opens FrameActivity with the init transition and closes this screen, so pressing back from
	 * the main screen does not return here.
	 */
	public void startActivity() {
		Intent intent = new Intent();
		intent.setClass(InitActivity.this, FrameActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fragmeng_init_in, R.anim.fragment_init_out);
		finish();
	}

	Handler handel = new Handler();

	/**
	 * FrameActivity is opened first, so the pushed article sits above the main screen. If the
	 * payload lacks "id" or "title", the JSONException is caught and only FrameActivity appears.
	 */
	public void push() {
		if (getIntent().getStringExtra("json") != null) {
			try {
				startActivity();
				JSONObject js = new JSONObject(getIntent().getStringExtra(
						"json"));
				Listitem item = new Listitem();
				item.nid = js.getString("id");

				item.title = js.getString("title");
				Intent resultIntent = new Intent();
				resultIntent.setClass(InitActivity.this, ArticleActivity.class);
				resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				resultIntent.putExtra("item", item);
				resultIntent.putExtra("article_flag", "article");
				InitActivity.this.startActivity(resultIntent);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the menu has no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Fades an image in from 0.2 to full opacity over 300 ms, but only the first time its URI
	 * finishes loading. Images that load as null are skipped and are not recorded.
	 */
	public static class AnimateFirstDisplayListener extends
    SimpleImageLoadingListener {

    /**
     * Static and synchronized, so every listener instance shares one record that grows by one
     * entry per new URI.
     */
    static final List<String> displayedImages = Collections
            .synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				if (imageView != null) {
					AlphaAnimation fadeImage = new AlphaAnimation(0.2f, 1.0f);
					fadeImage.setDuration(300);
					fadeImage.setInterpolator(new AccelerateInterpolator());
					imageView.startAnimation(fadeImage);
				}
				displayedImages.add(imageUri);
			}
		}
	}
	}
	public class InitSearch extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {

			String json = null;
			try {
				json = MySSLSocketFactory
						.getinfo_Get(
								"http://api.events.example/app/gethotevent/")
						.replaceAll("'", "???");
				JSONObject obj = new JSONObject(json);
				if (obj.has("code") && obj.getInt("code") == 1) {
					PerfHelper.setInfo(SEARCH_KEYWORDS_LAYOUT, obj.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
	}

	public class CityName extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String json = null;
			try {
				// Works the same way as InitSearch, but fetches the city list for the business
				// category and stores it under PARAM_CITY_NAME.
				json = MySSLSocketFactory.getinfo_Get("http://api.events.example/app/getcityinfo/?cat=business").replaceAll("'", "???");
				JSONObject obj = new JSONObject(json);
				if (obj.has("code") && obj.getInt("code") == 1) {
					PerfHelper.setInfo(PARAM_CITY_NAME, obj.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
	}
	public class CatName extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String json = null;
			try {
				// Works the same way as InitSearch, but fetches the category list and stores it
				// under PARAM_CAT.
				json = MySSLSocketFactory
						.getinfo_Get(
								"http://api.events.example/app/getcatinfo/")
						.replaceAll("'", "???");
				JSONObject obj = new JSONObject(json);
				if (obj.has("code") && obj.getInt("code") == 1) {
					PerfHelper.setInfo(PARAM_CAT, obj.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
	}
	
}
