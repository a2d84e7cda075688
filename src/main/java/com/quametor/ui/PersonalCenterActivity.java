/*
 * Builds the personal-center tab as a support Fragment. onCreateView inflates the layout once, and
 * initFragment binds its views and calls initPhoto, which fills the avatar, name, favorite count
 * and message count from PerfHelper preferences and the local listitemfa table. Clicks routed to
 * things(View) open login-gated screens, a share menu backed by WeiXinShareUtil, or a camera or
 * gallery picker. Results return through onActivityResult, keyed by request codes 12000, 10001 and
 * 10002, and a picked image is handed to PhotoActivity. On resume, LoadFav downloads the user's
 * favorites, parseJson_hot stores new ones in listitemfa, and the count label is refreshed;
 * throughout, an empty login_user_id_key means nobody is logged in.
 */
package com.quametor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milaria.veryevent.PhotoActivity;
import com.milaria.veryevent.R;
import com.milaria.veryevent.ShowNewsWebInfo;
import com.milaria.veryevent.UserPwdUpdateActivity;
import com.milaria.veryevent.activity.LoginActivity;
import com.milaria.veryevent.activity.WeibofenxiangActivity;
import com.milaria.veryevent.util.WeiXinShareUtil;
import com.quametor.app.ShareApplication;
import com.quametor.entity.Data;
import com.quametor.entity.Listitem;
import com.quametor.loadimage.Utils;
import com.quametor.other.LeftAndRightActivity;
import com.quametor.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.utils.DBHelper;
import com.utils.FileUtils;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主界面导航 个人中心
 */

public class PersonalCenterActivity extends Fragment {

	/**
	 * Inflated once and kept for the fragment's lifetime, so its views and their contents survive
	 * later onCreateView calls; only the wrapping LinearLayout is replaced.
	 */
	private View main_view;

	private Context mContext;
	AlertDialog ad;
	public static final int WEIXIN_ONE = 0;
	public static final int WEIXIN_QUAN = 1;
	/**
	 * Set by the share menu just before handleMessage reads it: WEIXIN_ONE shares with timeLine
	 * false, WEIXIN_QUAN with timeLine true.
	 */
	public int weixin_type = WEIXIN_ONE;

	WeiXinShareUtil wx;

	/**
	 * src is the avatar background, decoded lazily in initPhoto and used only for its size; bitmap
	 * is the share thumbnail, defaulting to the avatar drawable in handleMessage.
	 */
	Bitmap src, bitmap;

	private LinearLayout home_main_content;

	RoundImageView roundView;

	TextView user_name;
	private TextView user_comments_text;

	View flag_new_msg;

	private LinearLayout containers;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("mCurrentSelect_key")) {
			}
		}
		if (main_view == null) {
			containers = new LinearLayout(getActivity());
			main_view = inflater.inflate(
					R.layout.activity_main_navigation_setting, null);

			mContext = getActivity();
			containers.addView(main_view);
			initFragment();
		} else {
			// main_view must be detached from the previous wrapper before it is added to a new
			// one, because a View can have only one parent.
			containers.removeAllViews();
			containers = new LinearLayout(getActivity());
			mContext = getActivity();
			containers.addView(main_view);
		}

		return containers;
	}

	/**
	 * Must run after main_view is inflated and mContext is set; initPhoto uses roundView,
	 * user_name and user_comments_text, which are looked up here first.
	 */
	public void initFragment() {
		user_name = (TextView) main_view.findViewById(R.id.user_name);

		wx = new WeiXinShareUtil(mContext);
		flag_new_msg = main_view.findViewById(R.id.flag_new_msg);
		roundView = (RoundImageView) main_view.findViewById(R.id.user_photo);
		user_comments_text = (TextView) main_view
				.findViewById(R.id.user_comments_text);
		initPhoto();
	}

	/**
	 * Shares a fixed app-recommendation article through wx. If wx.api reports that its app is not
	 * installed, it shows a dialog whose positive button opens the store page for that app
	 * instead. Failures from share2Article are caught and printed here.
	 */
	public void handleMessage() throws Exception {

		boolean timeLine = false;

		boolean flag = false;

		flag = wx.api.isWXAppInstalled();

		if (!flag) {
			new AlertDialog.Builder(mContext)
					.setTitle("提示")
					.setMessage("尚未安装“微信”，无法使用此功能")
					.setPositiveButton("现在安装",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_VIEW);
										intent.setData(Uri
												.parse("market://details?id=com.tencent.mm"));
										startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
									dialog.dismiss();
								}
							}).setNegativeButton("取消", null).show();
		} else {
			// Decoded on the first share only and then reused by later shares.
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.avatar);
			}

			try {
				// Any weixin_type value other than the two constants leaves timeLine false.
				if (weixin_type == WEIXIN_ONE) {
					timeLine = false;
				} else if (weixin_type == WEIXIN_QUAN) {
					timeLine = true;
				}
				wx.share2Article(bitmap,
						"我正使用乐享手机客户端", "随时随地预定会议、旅行和演出折扣票，简单快捷。",
						"http://www.shareapp.example/app/", timeLine);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns true when a user id is stored. Otherwise it opens LoginActivity with the
	 * init_in/init_out transition and returns false, so callers skip their action rather than wait
	 * for the login to finish.
	 */
	public boolean isLogin() {
		boolean flag = true;
		if ("".equals(PerfHelper.getStringData("login_user_id_key"))) {
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			startActivity(intent);
			((Activity) mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in,
					com.quametor.controll.R.anim.init_out);
			flag = false;
		}
		return flag;
	}

	/**
	 * Same check, but login is started for a result so onActivityResult can resume the action; the
	 * messages entry passes 12000, which onActivityResult turns into opening CommentsActivity.
	 */
	public boolean isLogin(int requestCode) {
		boolean flag = true;
		if ("".equals(PerfHelper.getStringData("login_user_id_key"))) {
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			startActivityForResult(intent, requestCode);
			((Activity) mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in,
					com.quametor.controll.R.anim.init_out);
			flag = false;
		}
		return flag;
	}

	/**
	 * Dispatches on the clicked view id. Avatar, password change, orders and messages require
	 * login; favorites, share, help, app recommendations, the time screen and the phone dial do
	 * not.
	 */
	public void things(View view) {
		Intent intent;
		switch (view.getId()) {

		case R.id.user_photo:
			if (isLogin()) {
				AlertDialog.Builder alert = new AlertDialog.Builder(mContext)
						.setTitle("图片选择");

				// The item index selects the source: 0 starts the camera (request 10002), 1 the
				// gallery (request 10001), 2 only dismisses.
				alert.setItems(new String[] { "相机", "图库", "取消" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									takePhotoFromCamera();
								}
								if (which == 1) {
									takePhotoFromPicture();
								}
								if (which == 2) {
									dialog.dismiss();
								}
							}
						});
				// Back does not close this dialog, so one of the three items must be chosen.
				alert.setCancelable(false);
				alert.show();
			}
			break;
		case R.id.user_part_1://修改密码
			if (isLogin()) { 
				intent = new Intent();
				intent.setClass(mContext, UserPwdUpdateActivity.class);
				intent.putExtra("find", "0");
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in,
						com.quametor.controll.R.anim.init_out);
			} 
			break;
		case R.id.user_part_5://推荐给朋友
			// The dialog is kept in ad so the listener can dismiss it after any choice; cases 0
			// and 1 set weixin_type before calling handleMessage.
			ad = new AlertDialog.Builder(mContext).setTitle("分享").setItems(
					new String[] { "微信", "朋友圈", "新浪微博" },
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								weixin_type = WEIXIN_ONE;
								try {
									handleMessage();
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 1:
								weixin_type = WEIXIN_QUAN;
								try {
									handleMessage();
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 2:
								// The third option shares plain text and an empty pic extra
								// through WeibofenxiangActivity instead of wx.
								String info = "我在使用乐享手机客户端。随时随地预定会议、旅行和演出折扣票，简单快捷。 http://www.shareapp.example/app";

								Intent intent = new Intent();
								intent.setClass(mContext,
										WeibofenxiangActivity.class);
								intent.putExtra("pic", "");
								intent.putExtra("info", info);
								startActivity(intent);
								
								break;
							default:
								break;
							}
							ad.dismiss();
							
						}
					}).show();
			break;
		case R.id.user_part_8:
			intent = new Intent(mContext, TimeActivity.class);
			startActivity(intent);
			((Activity) mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in,
					com.quametor.controll.R.anim.init_out);
			break;
		case R.id.user_part_7:
			intent = new Intent(mContext, ShowNewsWebInfo.class);
			intent.putExtra("title", "应用推荐");
			intent.putExtra("url", "http://m.shareapp.example/app/html/?new=1");
			startActivity(intent);
			((Activity) mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in,
					com.quametor.controll.R.anim.init_out);
			
			break;
		case R.id.user_part_4://帮助中心
			intent = new Intent();
			intent.setClass(mContext, ShowNewsWebInfo.class);
			intent.putExtra("url", "file:///android_asset/quest.html");
			intent.putExtra("title", "帮助中心");
			startActivity(intent);
			((Activity) mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in,
					com.quametor.controll.R.anim.init_out);
			// Analytics event recorded after the help screen is launched.
			MobclickAgent.onEvent(mContext, "event_click_help");
			break;
		case R.id.user_part_2://我的订单
			if (isLogin()) {
				intent = new Intent();
				intent.setClass(mContext, OrdersActivity.class);
				// OrdersActivity also serves favorites with type "fav", so this extra tells it
				// which entry was clicked.
				intent.putExtra("type", "order");
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in,
						com.quametor.controll.R.anim.init_out);
			}
			break;
		case R.id.user_fav_btn://我的收藏
			intent = new Intent();
			intent.setClass(mContext, OrdersActivity.class);
			intent.putExtra("type", "fav");
			startActivity(intent);
			((Activity) mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in,
					com.quametor.controll.R.anim.init_out);
			MobclickAgent.onEvent(mContext, "event_click_fav");
			break;
		case R.id.user_part_6://联系客服
			// ACTION_DIAL only fills in the dialer and does not place the call, so no call
			// permission is needed.
			intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + "4000000000"));
			startActivity(intent);

			// Analytics attributes sent with the phone event, taken from the stored login
			// preferences.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("phone", "4000000000");
			map.put("name", PerfHelper.getStringData("login_user_name_key"));
			map.put("uid", PerfHelper.getStringData("login_user_id_key"));
			map.put("phone", PerfHelper.getStringData("login_user_phone_key"));
			MobclickAgent.onEvent(mContext, "event_click_phone", map);
			break;
		case R.id.user_comments_btn://我的消息
			// When logged in, this clears the stored new-message flag, hides the dot and opens
			// CommentsActivity. When logged out, onActivityResult repeats these steps with request
			// 12000 once a user id has been stored.
			if (isLogin(12000)) {
				PerfHelper.setInfo("flag_new_msg_center_state", "false");
				flag_new_msg.setVisibility(View.INVISIBLE);
				intent = new Intent();
				intent.setClass(mContext, CommentsActivity.class);
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in,
						com.quametor.controll.R.anim.init_out);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Makes LoadFav start at most once per fragment instance; it is set back to true only when
	 * onPostExecute throws, so the next onResume retries.
	 */
	boolean isload = true;
	@Override
	public void onPause() {
		super.onPause();
		
		// Pairs with onPageStart in initPhoto, which is reached only when a user name is stored.
		MobclickAgent.onPageEnd("personal_center");
	}
	@Override
	public void onResume() {

		// Only the exact string "true" shows the dot; any other value, including an empty one,
		// hides it.
		if ("true".equals(PerfHelper.getStringData("flag_new_msg_center_state"))) {
			flag_new_msg.setVisibility(View.VISIBLE);
		} else {
			flag_new_msg.setVisibility(View.INVISIBLE);
		}

		// Runs on every resume, so a login or avatar change made in another activity is shown on
		// return.
		initPhoto();
		
		if(!"".equals(PerfHelper.getStringData("login_user_id_key"))&&isload){
			isload = false;
			new LoadFav().execute();
		}

		super.onResume();
	}

	/**
	 * Fetches the user's favorites with an HTTP GET in the background, then, on the UI thread,
	 * merges them into listitemfa and shows the table's row count. A failed fetch returns null,
	 * which makes parseJson_hot throw; the catch block then re-enables isload.
	 */
	public class LoadFav extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String json = null;
			try {
				String http = "http://api.shareapp.example/user/usercollect/?userid="+PerfHelper.getStringData("login_user_id_key");
				json = MySSLSocketFactory.getinfo_Get(http);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				parseJson_hot(result);
				// A null condition counts the whole table, so favorites stored by earlier loads
				// are included as well as this response's items.
				long count_fav = DBHelper.getDBHelper().counts("listitemfa",
						null);
				TextView tv = (TextView) main_view
						.findViewById(R.id.user_fav_text);
				tv.setText(count_fav + "");
			} catch (Exception e) {
				isload = true;
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Parses a response with code 1 and a list array into Listitem objects, mapping JSON keys onto
	 * existing Listitem fields (for example "des" into ishead and the whole object's text into
	 * des). Each item is inserted into listitemfa unless a row with the same n_mark already
	 * exists. Any other code returns a Data whose list was never assigned here. A missing key
	 * makes getString throw, ending the loop with the earlier items already inserted.
	 */
	public static Data parseJson_hot(String json) throws Exception {
		Data data = new Data();
		JSONObject jsonObj = new JSONObject(json);
		if (jsonObj.has("code") && jsonObj.getInt("code") == 1) {

			JSONArray jsonay = jsonObj.getJSONArray("list");
			int count = jsonay.length();
			ArrayList<Listitem> parts = new ArrayList<Listitem>();

			for (int i = 0; i < count; i++) {
				Listitem p = new Listitem();
				JSONObject obj = jsonay.getJSONObject(i);

				p.nid = obj.getString("id");
				p.title = obj.getString("title");
				p.ishead = obj.getString("des");
				p.share_image = obj.getString("apptitle");
				p.des = obj.toString();
				p.other = obj.getString("city");
				p.icon = obj.getString("img");
				p.other3 = obj.getString("shareURL");
				p.sa = "home";
				p.isad = obj.getString("cat");
				p.author = obj.getString("price");
				p.list_type = obj.getString("price_currency");
				p.u_date = obj.getString("startdate");
				p.other2 = obj.getString("enddate");
				p.other1 = obj.getString("phone");

				// Called before the duplicate check, which reads p.n_mark.
				p.getMark();
				if (DBHelper.getDBHelper().counts("listitemfa",
						"n_mark=" + DatabaseUtils.sqlEscapeString(p.n_mark)) == 0) {
					DBHelper.getDBHelper().insertObject(p, "listitemfa");
				}

				// The returned list holds every parsed item, whether it was just inserted or
				// already stored.
				parts.add(p);
			}
			data.list = parts;
			return data;
		} else
			return data;
	}

	public void initPhoto() {
		String name = PerfHelper.getStringData("login_user_name_key");

		if (src == null) {
			src = BitmapFactory.decodeResource(getResources(),
					R.drawable.avatarbackground);
		}
		if (name.equals("")) {

			Bitmap bit = BitmapFactory.decodeResource(getResources(),
					R.drawable.avatar);
			// The avatar is scaled 13dp smaller than the background in each dimension; if
			// dip2px(13) returns 26, a 200x200 background gives a 174x174 thumbnail.
			bit = ThumbnailUtils.extractThumbnail(bit, src.getWidth()
					- ShareApplication.dip2px(13),
					src.getHeight() - ShareApplication.dip2px(13));

			roundView.setImageBitmap(bit);

		} else {
			long count_fav = DBHelper.getDBHelper().counts("listitemfa",
					null);
			TextView tv = (TextView) main_view
					.findViewById(R.id.user_fav_text);
			tv.setText(count_fav + "");
			user_comments_text
					.setText(PerfHelper.getStringData("flag_new_msg_key")
							+ "");
			user_name.setText(name);
			
			MobclickAgent.onPageStart("personal_center");

			String image = PerfHelper
					.getStringData("login_user_email_key");

			// Entries cached under the avatar string are dropped first, so a new picture stored at
			// the same address is fetched again instead of the cached copy being reused.
			LeftAndRightActivity.getImageLoader().getMemoryCache()
					.remove(image);
			LeftAndRightActivity.getImageLoader().getDiscCache().remove(image);

			if (image.startsWith("http://")) {

				if (!"".equals(image)) {

					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.avatar)
							.cacheInMemory(true).cacheOnDisk(true)
							.considerExifParams(true).build();

					LeftAndRightActivity.getImageLoader().displayImage(image,
							roundView, options, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {

									// The downloaded image is scaled to the same size as in the
									// local-file and default cases.
									Bitmap bit_ = ThumbnailUtils
											.extractThumbnail(
													loadedImage,
													src.getWidth()
															- ShareApplication
																	.dip2px(13),
													src.getHeight()
															- ShareApplication
																	.dip2px(13));

									roundView.setImageBitmap(bit_);
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {

								}
							});
				}
			}

			else {

				if (!"".equals(image)) {

					Bitmap bit = BitmapFactory.decodeFile(image);

					bit = ThumbnailUtils.extractThumbnail(bit, src.getWidth()
							- ShareApplication.dip2px(13),
							src.getHeight() - ShareApplication.dip2px(13));

					roundView.setImageBitmap(bit);
				}
			}
		}
	}

	/**
	 * Routing depends only on requestCode. Case 12000 continues to the messages screen if login
	 * stored a user id. Case 10002 checks the camera output file, and case 10001 resolves the
	 * gallery selection.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (12000 == requestCode
				&& !"".equals(PerfHelper
						.getStringData("login_user_id_key"))) {
			PerfHelper.setInfo("flag_new_msg_center_state", "false");
			flag_new_msg.setVisibility(View.INVISIBLE);
			Intent intent = new Intent();
			intent.setClass(mContext, CommentsActivity.class);
			startActivity(intent);
			((Activity) mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in,
					com.quametor.controll.R.anim.init_out);
		} else if (10002 == requestCode) {
			// The path was saved in preferences before the camera started, so it is still
			// available if this fragment was recreated meanwhile; when no file exists there, for
			// example after a cancelled shot, the method returns early.
			String tmpPath = PerfHelper.getStringData("tmpPath");
			File file = new File(tmpPath);
			if (!file.exists()) {
				return;
			} else {

				Intent intent = new Intent();
				intent.setClass(mContext, PhotoActivity.class);
				intent.putExtra("imagePath", tmpPath);
				startActivity(intent);
			}
		} else if (10001 == requestCode) {
			getImagePath(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Recursively deletes every file under path; the directories themselves are kept. A missing
	 * path or a plain file gives null from listFiles, and nothing is deleted.
	 */
	public void deleteFilesInfo(String path) {

		File dir = new File(path);
		File[] files = dir.listFiles();

		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteFilesInfo(file.getAbsolutePath());
				} else {
					file.delete();
				}
			}
		}
	}

	/**
	 * Names the output file after the current time to the second, inside FileUtils.sdPath, and
	 * stores the full path as tmpPath before starting the camera with request 10002.
	 */
	public void takePhotoFromCamera() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra("android.intent.extra.videoQuality", 1);
		intent.putExtra("orientation", 180);
		String fileName = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date()) + ".jpg";
		File tmp = new File(FileUtils.sdPath);

		if (!tmp.exists()) {
			tmp.mkdirs();
		}

		final String tmpPath = tmp + File.separator + fileName;

		PerfHelper.setInfo("tmpPath", tmpPath);

		Uri uri = Uri.fromFile(new File(tmpPath));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, 10002);

	}

	/**
	 * Lets any app that supplies an image return its content URI under request 10001.
	 */
	public void takePhotoFromPicture() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 10001);
	}

	/**
	 * Turns a picked URI into a file path. The media id is the text after the last ':' when the
	 * last path segment contains one, otherwise the whole last segment; for example,
	 * /document/image:42 gives 42 and /external/images/media/17 gives 17. That id is looked up in
	 * MediaStore's DATA column. Only a file that exists is opened in PhotoActivity.
	 */
	public void getImagePath(Intent data) {
		if (data != null) {
			Uri selectedImageUri = data.getData();
			String path = "";

			if (selectedImageUri != null) {
				try {
					String wholeID = selectedImageUri.getPath();
					String id = "0";
					String[] ids = wholeID.split("/");
					if (ids[ids.length - 1].contains(":")) {

						id = wholeID.substring(wholeID.lastIndexOf(":") + 1,
								wholeID.length());
					} else {

						id = wholeID.substring(wholeID.lastIndexOf("/") + 1,
								wholeID.length());
					}
					// Look up the file path of the selected image in the media store
					String[] projection = { MediaStore.Images.Media.DATA };
					String whereClause = MediaStore.Images.Media._ID + "=?";
					ContentResolver cr = mContext.getContentResolver();

					// Queries the internal or external image table, chosen by getUri; when no row
					// matches, path stays empty.
					Cursor cursor = cr.query(getUri(), projection, whereClause,
							new String[] { id }, null);
					if (cursor != null) {
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						if (cursor.moveToFirst()) {
							path = cursor.getString(column_index);

						}
						cursor.close();
					} else {

						// With no cursor at all, the URI's own path is used as the file path.
						path = selectedImageUri.getPath();
					}

					// An empty path names no existing file, so an unmatched id does nothing.
					File file = new File(path);

					if (file.exists()) {

						Intent intent = new Intent();
						intent.setClass(mContext, PhotoActivity.class);
						intent.putExtra("imagePath", path);
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * Uses the external image table only when external storage is mounted, and the internal one
	 * otherwise.
	 */
	private Uri getUri() {
		String state = Environment.getExternalStorageState();
		if (!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return MediaStore.Images.Media.INTERNAL_CONTENT_URI;
		}

		return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}

	/**
	 * Constructing the task shows the progress dialog, so create it on the UI thread. The
	 * background step deletes the files under FileUtils.sdPath, including the camera shots saved
	 * there, and clears both image-loader caches; onPostExecute dismisses the dialog.
	 */
	public class DeleteFile extends AsyncTask<String, String, String> {

		public DeleteFile() {
			super();
			Utils.showProcessDialog(mContext, "正在删除缓存");
		}

		@Override
		protected String doInBackground(String... params) {

			deleteFilesInfo(FileUtils.sdPath);
			LeftAndRightActivity.getImageLoader().clearMemoryCache();
			LeftAndRightActivity.getImageLoader().clearDiskCache();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Utils.dismissProcessDialog();
			super.onPostExecute(result);
		}
	}
}
