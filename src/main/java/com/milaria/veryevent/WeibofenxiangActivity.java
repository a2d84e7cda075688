/*
 * Activity where the user edits a post and shares it to Weibo through ShareWb. Intent extras
 * supply the starting text, picture URL, title and link. A live counter shows how much of a
 * 140-unit budget is left. The share button checks the network, the length and the stored token.
 * It then sends the title, a bitmap and the link, taking the bitmap from the image loader's memory
 * cache, its disk cache, a network load or a bundled icon, in that order. Without a valid token it
 * starts Weibo authorization instead, and Weibo results come back through onResponse.
 */
package com.milaria.veryevent;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.quametor.loadimage.Utils;
import com.quametor.weibo.AccessTokenKeeper;
import com.quametor.weibo.ShareWb;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class WeibofenxiangActivity extends BaseActivity implements
		IWeiboHandler.Response {
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	// 设置redirectURI
	public static final String REDIRECT_URL = "http://www.shareapp.example";
	// 授权范围
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	/**
	 * Reloaded from AccessTokenKeeper on every share attempt, so a token saved by a finished
	 * authorization is picked up the next time the user shares.
	 */
	public static Oauth2AccessToken accessToken;
	public static String pushbind;
	ActionBar ab;
	public EditText comment_view;
	public String picurl, sname;
	public TextView vb_bind;
	public String mShorturl = "";
	public boolean mark = true;
	public String title = "";
	/**
	 * Budget in half-units: ASCII characters cost 2 and other characters cost 3 (see
	 * getCharacterNum). Shown values are halved, so 280 appears as 140. Example: "ab中" weighs 4,
	 * leaving 276, shown as 138.
	 */
	public int num = 280;
	String share_url = "";
	String a_url = "";

	ShareWb wb;

	public ColorStateList csl_h, csl_n;

	public TextView zishu_textView;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result;
		// Returning true consumes Back, so only this finish with the custom exit animation runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			this.finish();
			WeibofenxiangActivity.this.overridePendingTransition(
					R.anim.init_back_in, R.anim.init_back_out);
			result = true;
		} else {

			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_share);
		wb = new ShareWb(this, APP_KEY, REDIRECT_URL, SCOPE);
		wb.initShareWb(savedInstanceState, this, APP_KEY);

		Intent it = getIntent();

		mShorturl = it.getStringExtra("info");
		picurl = it.getStringExtra("pic");
		title = it.getStringExtra("title");
		a_url = it.getStringExtra("a_url");

		csl_h = getResources()
				.getColorStateList(R.color.share_texttoast_color);
		csl_n = getResources().getColorStateList(android.R.color.black);

		share_url = it.getStringExtra("share_url");
		// findView must run first because initData and addListener use the views it binds. The
		// starting text is set before the watcher is attached, so initData applies the counter
		// colour for that text itself.
		findView();
		initData("");
		addListener();
		configActionBar();

		// Weibo results are only handled here when the activity is being recreated; on a fresh
		// start they arrive through onNewIntent.
		if (savedInstanceState != null) {
			wb.handleWeiboResponse(getIntent(), this);
		}

	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Only code 0 closes the screen. Any code other than 0, 1 or 2 is ignored.
		switch (baseResp.errCode) {
		case 0: // 成功
			Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
			finish();
			break;
		case 1: // 取消
			Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
			break;
		case 2: // 失败
			Toast.makeText(this, "取消失败", Toast.LENGTH_LONG).show();
			break;
		}
	}

	@SuppressLint("NewApi")
	public void configActionBar() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().show();
			ab = getSupportActionBar();

			ab.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.color_action_bar_bg));

			ab.setTitle("微博分享");
			ab.setHomeButtonEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowHomeEnabled(false);

		}
	}

	/**
	 * Returns true for every item, including ones this switch does not handle.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem mit) {
		switch (mit.getItemId()) {
		case android.R.id.home:// 返回
			this.finish();
			WeibofenxiangActivity.this.overridePendingTransition(
					R.anim.init_back_in, R.anim.init_back_out);
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(vb_bind.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		super.onPause();
	}

	public void findView() {

		// The literal string "null" counts as no picture. Resetting picurl to null makes fenxiang
		// use the bundled icon.
		if (picurl == null || "".equals(picurl) || "null".equals(picurl)) {

			picurl = null;

			findViewById(R.id.share_image).setVisibility(View.GONE);
		}

		zishu_textView = (TextView) findViewById(R.id.share_textview);

		vb_bind = (TextView) findViewById(R.id.share_bind_text);

		comment_view = (EditText) findViewById(R.id.share_conmment);
		comment_view.setText(mShorturl);

		int ns = num - getCharacterNum(comment_view.getText().toString());
		mWordTip = String.format(getResources().getString(
				R.string.share_text_tip), ns / 2 + "");
		zishu_textView.setText(mWordTip);
		onfindView();
	}

	public void fenxiang() {// 分享图片和内容到微博
		if (!Utils.isNetworkAvailable(this)) {
			Utils.showToast(R.string.network_error);
		} else {
			int ns = num - getCharacterNum(comment_view.getText().toString());
			// Because of truncation, a remainder of -1 gives 0 and passes. Only text at least 2
			// half-units over the budget is refused.
			if (ns / 2 < 0) {
				Utils.showToast("字数不能超过140个字，请编辑后再进行分享");
			} else {
				accessToken = AccessTokenKeeper.readAccessToken(this);
				if (accessToken.isSessionValid()) {

					View v = getWindow().peekDecorView();
					if (v != null) { // 隐藏软键盘
						InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						inputmanger
								.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
					// Set when the bitmap must come from the asynchronous loader, so the activity
					// stays open until the load completes.
					boolean waiting = false;
					if (!"".equals(picurl) && picurl != null) {

						// Cache lookup order: memory first, then the disk file, then a network
						// load through loadImage.
						Bitmap map = FrameActivity
								.getImageLoader()
								.getMemoryCache().get(picurl);
						if (map != null && !map.isRecycled()) {

							wb.sendMultiMessage(title, "", map, a_url, "");

						} else {
							File file = FrameActivity.getImageLoader()
									.getDiscCache().get(picurl);

							if (file != null) {

								BitmapFactory.Options o = new BitmapFactory.Options();
								// Purgeable, input-shareable decoding lets the system reclaim the
								// bitmap's pixel memory.
								o.inPurgeable = true;
								o.inInputShareable = true;

								try {

									InputStream ins = new FileInputStream(file);
									map = BitmapFactory.decodeStream(ins,
											new Rect(), o);

									if (map != null) {

										wb.sendMultiMessage(title, "", map,
												a_url, "");

									} else {
										waiting = true;
										loadImage();
									}

									ins.close();

								} catch (Exception e) {

									// On an exception waiting stays false, so the activity still
									// finishes below without sending anything.
									e.printStackTrace();
								}

							} else {
								waiting = true;
								loadImage();
							}
						}

					}
					else {

						// With no picture URL the bundled share icon is sent instead.
						Bitmap map = BitmapFactory.decodeResource(getResources(),
								R.drawable.ic_wx_share);

						wb.sendMultiMessage(title, "", map, a_url, "");
					}

					// This runs once the token is valid, except while loadImage is still
					// pending.
					if (!waiting) {
						finish();
					}
				} else {
					bindWB();
				}
			}
		}
	}

	public void loadImage() {
		// The throwaway ImageView only serves as the loader's target. Only a completed load sends
		// the share; failure or cancellation does nothing and leaves the screen open.
		FrameActivity.imageLoader(new ImageView(this), picurl,
				new ImageLoadingListener() {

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

						wb.sendMultiMessage(title, "", loadedImage, a_url, "");

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	/**
	 * Only authorization starts here. The share is not retried, so it happens on a later press of
	 * the share button.
	 */
	public void bindWB() {
		wb.authWb();
		wb.registerWb();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Passes this activity as the response callback for a result Weibo delivers in a new
		// intent.
		wb.handleWeiboResponse(intent, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the activity result so ShareWb can complete authorization.
		wb.authCallBack(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {

		reflash();

		super.onResume();
	}

	public void myFinish(View v) {

		finish();
	}

	public void onfindView() {

	}

	/**
	 * 计算输入的字符数，非单字节字符（如中文）计为两个，单字节字符计为一个
	 * 
	 * @param content
	 *            输入框字符
	 * 
	 */

	public static int getCharacterNum(String content) {
		// Null or empty text weighs 0.
		if (content == null || "".equals(content)) {
			return 0;
		} else {
			// Each character counts once through length(), and non-ASCII ones count again.
			// Example: "a中" gives 2 + 1 = 3.
			return (content.length() + getChineseNum(content));
		}
	}

	public static int getChineseNum(String s) {
		int num = 0;
		char[] myChar = s.toCharArray();
		for (int i = 0; i < myChar.length; i++) {
			// Casting to byte keeps the low 8 bits signed, and casting back sign-extends them.
			// Only values 0 to 127 survive unchanged, so 'é' (0xE9) becomes 0xFFE9 and is counted.
			if ((char) (byte) myChar[i] != myChar[i]) {
				num++;
			}

		}
		return num;
	}

	public void addListener() {
		comment_view.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;// 当前文本
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {

				// 剩余可输入的字符数
				int number = (num - (getCharacterNum(comment_view.getText()
						.toString())));
				mWordTip = String.format(getResources().getString(
						R.string.share_text_tip), number / 2 + "");

				zishu_textView.setText(mWordTip);

				// At zero or below on the displayed scale the counter switches to the highlight
				// colour.
				if ((number / 2) <= 0) {

					zishu_textView.setTextColor(csl_h);
				} else {

					zishu_textView.setTextColor(csl_n);
				}

				selectionStart = comment_view.getSelectionStart();
				selectionEnd = comment_view.getSelectionEnd();

				// Fires when the weight is 280 or 281 (remainder 0 or -1) and removes the
				// character before the cursor. Example: typing '中' at 279 gives 281, remainder -1,
				// and it is deleted. Larger overshoots, such as a paste, are left for fenxiang to
				// refuse. The setText below re-enters this watcher, but the weight is then under
				// the budget, so nothing more is deleted.
				if (getCharacterNum(comment_view.getText().toString()) >= num
						&& number / 2 >= 0) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart - 1;
					// Setting the text moves the cursor, so the position after the deleted char
					// is put back afterwards.
					comment_view.setText(s);
					comment_view.setSelection(tempSelection);// 恢复光标位置
				}
			}
		});
	}

	/**
	 * Only shows the warning toast and counter colour for the text supplied at startup.
	 */
	public void initData(String type) {

		int ns = num - getCharacterNum(comment_view.getText().toString());

		if (ns / 2 <= 0) {
			Utils.showToast("字数过多,请编辑后再分享……");

			zishu_textView.setTextColor(csl_h);
		} else {

			zishu_textView.setTextColor(csl_n);
		}
	}

	public void reflash() {

	}

	/**
	 * Formatted counter text, rebuilt by findView and afterTextChanged.
	 */
	private String mWordTip;

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes 10000 and 10014 act on the screen and the rest only show toasts. Code 10002
			// needs a non-null msg.obj, and 10014 replaces the post with the title followed by
			// msg.obj.
			switch (msg.what) {
			case 10000: // 分享成功

				Utils.showToast(R.string.share_success_tip);
				finish();
				WeibofenxiangActivity.this.overridePendingTransition(
						R.anim.init_back_in, R.anim.init_back_out);
				break;
			case 10001: // 绑定提示
				Utils.showToast(R.string.share_bind_tip);
				break;
			case 10002: // 显示消息内容
				Utils.showToast(msg.obj.toString());
				break;
			case 10003: // 内容不能为空
				Utils.showToast(R.string.not_null_tip);
				break;
			case 10021: // 字数限制
				Utils.showToast(R.string.too_long_tip);
				break;
			case 10014:
				String str = String.valueOf(msg.obj);
				comment_view.setText("  " + title + "  " + str);
				break;
			}
		};
	};

	@Override
	public void things(View v) {

		switch (v.getId()) {

		case R.id.share_btn:

			String val = comment_view.getText().toString().trim();

			if (!val.equals("")) {

				fenxiang();

				InputMethodManager
						imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(comment_view.getWindowToken(), 0);
			} else {

				Utils.showToast("分享内容不能为空");
			}

			break;
		}
	}

}
