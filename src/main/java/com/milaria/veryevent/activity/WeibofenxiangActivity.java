/*
 * Composes and posts a Weibo share. initData prefills the editor with "#活动家#" plus the "info"
 * extra and shows how many characters remain. A TextWatcher keeps that count current against a
 * 280-unit budget, in which most non-ASCII characters count twice. The share button calls
 * fenxiang, which checks the network and the length, then sends the text, a bitmap and a_url
 * through ShareWb. The bitmap is the picture at picurl loaded with Glide, or the launcher icon
 * when there is no picture. When the stored token is not valid, authorization is started first.
 * Weibo's reply returns through onNewIntent to onResponse, which reports the result and closes the
 * screen.
 */
package com.milaria.veryevent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.milaria.veryevent.R;
import com.milaria.veryevent.util.ShareWb;
import com.milaria.veryevent.util.Utils;
import com.milaria.veryevent.view.WeiboShareUI;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.AccessTokenKeeper;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.mvp.base.backactivity.BaseBackActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

public class WeibofenxiangActivity extends
		BaseBackActivity<WeiboShareUI> implements IWeiboHandler.Response {

	public boolean mark = true;
	public String title = "";
	public String picurl;
	/**
	 * Length budget in units; the label shows half of what remains, so 280 units appear as 140
	 * characters.
	 */
	public int num = 280;
	String share_url = "";
	String a_url = "";
	public String sname;
	private String mWordTip;
	public String mShorturl = "";
	private Oauth2AccessToken accessToken;
	public ColorStateList csl_h;
	public ColorStateList csl_n;
	ShareWb wb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Builds the Weibo helper from the app key, redirect URL and comma-separated permission
		// scope, and registers it before any share is attempted.
		wb=new ShareWb(this,"YOUR_WEIBO_APP_KEY","http://www.app.example","email,direct_messages_read,direct_messages_write," +
				"friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
				"follow_app_official_microblog," + "invitation_write");
		wb.registerWb();
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Weibo hands the share result back in a new intent; this activity implements
		// IWeiboHandler.Response, so the result is dispatched to onResponse.
		ShareWb.mWeiboShareAPI.handleWeiboResponse(intent, this);
	}
	@Override
	protected void initData() {
		Intent it = getIntent();
		mShorturl = it.getStringExtra("info");
		picurl = it.getStringExtra("pic");
		title = it.getStringExtra("title");
		a_url = it.getStringExtra("a_url");
		csl_h = getResources().getColorStateList(
				R.color.share_texttoast_color);
		csl_n = getResources().getColorStateList(
				android.R.color.black);
		share_url = it.getStringExtra("share_url");
		// A null, empty or literal "null" picture extra counts as no picture: the preview is
		// hidden and fenxiang sends the launcher icon instead.
		if (picurl == null || "".equals(picurl) || "null".equals(picurl)) {
			picurl = null;
			mViewDelegate.ivshare.setVisibility(View.GONE);
		}
		mViewDelegate.comment_view.setText("#活动家#" + mShorturl);

		// Example: "#活动家#abc" has 8 chars, 3 of them non-ASCII, so it costs 11 units; 280 − 11 =
		// 269 remain and 269 / 2 = 134 is shown.
		int ns = num
				- getCharacterNum(mViewDelegate.comment_view.getText()
				.toString());
		mWordTip = String.format(getResources().getString(
				R.string.share_text_tip),
				"" + ns / 2);
		mViewDelegate.zishu_textView.setText(mWordTip);
		// Integer division truncates toward zero, so 1 or −1 remaining units also display 0 and
		// are highlighted as over the limit.
		if (ns / 2 <= 0) {
			Utils.showToast("字数过多,请编辑后再分享……");
			mViewDelegate.zishu_textView.setTextColor(csl_h);
		} else
			mViewDelegate.zishu_textView.setTextColor(csl_n);
	}

	public static int getCharacterNum(final String content) {
		// Null or empty text costs 0; otherwise each char costs 1 plus 1 more for each char
		// getChineseNum counts.
		return null == content || "".equals(content) ? 0 : (content.length() + getChineseNum(content));
	}


	public static int getChineseNum(String s) {
		int num=0;
		char[] myChar = s.toCharArray();
		for (int i = 0; i < myChar.length; i++) {
			// Narrowing to byte and widening back to char leaves only 0–127 and U+FF80–U+FFFF
			// unchanged, so every other char is counted, e.g. 活 or é.
			if ((char) (byte) myChar[i] != myChar[i]) {
				num++;
			}
		}
		return num;
	}
	@Override
	protected void bindEventListener() {
		getBaseTitleBar().setCenterTitle("微博分享");
		getBaseTitleBar().setLeftBackButton("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishAnimationActivity();
			}
		});
		mViewDelegate.comment_view.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {


				// Recomputes the same remaining-unit figure as initData after every edit.
				int number = num
						- getCharacterNum(mViewDelegate.comment_view.getText()
						.toString());

				mWordTip = String.format(getResources().getString(
						R.string.share_text_tip),
						""+number / 2);
				mViewDelegate.zishu_textView.setText(mWordTip);
				if (number / 2 <= 0) {
					mViewDelegate.zishu_textView.setTextColor(csl_h);
				} else{
					mViewDelegate.zishu_textView.setTextColor(csl_n);
				}
				selectionStart = mViewDelegate.comment_view.getSelectionStart();
				selectionEnd = mViewDelegate.comment_view.getSelectionEnd();
				// Trims only when the total lands at 280 or 281 units (number 0 or −1): the char
				// before the cursor, plus any selected text, is removed. Example: at 279 units,
				// typing one ASCII letter gives 280 and it is taken back out.
				if (getCharacterNum(mViewDelegate.comment_view.getText()
						.toString()) >= num
						&& number / 2 >= 0) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart - 1;
					// Re-setting the text fires this watcher again, but the total is now under the
					// budget, so no further trim happens.
					mViewDelegate.comment_view.setText(s);
					mViewDelegate.comment_view.setSelection(tempSelection);
				}

			}
		});
	}

	protected Class<WeiboShareUI> getDelegateClass() {
		return WeiboShareUI.class;
	}

	/**
	 * Only the share button is handled; blank or whitespace-only text gets a toast instead of a
	 * share, and the keyboard is hidden after an attempt.
	 */
	public void things(View v) {
		switch (v.getId()) {

			case R.id.share_btn:
				if(!mViewDelegate.comment_view.getText().toString().trim().equals("")) {
					try {
						fenxiang();
					} catch (Exception e) {
					}
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mViewDelegate.comment_view.getWindowToken(), 0); //强制隐藏键盘

				}else{
					Utils.showToast("分享内容不能为空");
				}
				break;
		}
	}

	private void fenxiang() throws Exception {

		if (!Utils.isNetworkAvailable(this)) {
			Utils.showToast(R.string.network_error);
		} else {

			int ns = num - getCharacterNum(mViewDelegate.comment_view.getText()
					.toString());
			// ns / 2 < 0 needs ns ≤ −2, so 280 or 281 units still pass and 282 or more are
			// refused.
			if (ns / 2 < 0) {
				Utils.showToast("字数不能超过140个字，请编辑后再进行分享");
			} else {


				accessToken = AccessTokenKeeper
						.readAccessToken(this);

				// With a valid stored token the share goes straight out. Otherwise authWb is
				// called below, and the same call goes on to send without waiting for
				// authorization.
				if (accessToken.isSessionValid()) {
					View v = getWindow().peekDecorView();
					if (v != null) {
						InputMethodManager inputmanger = (InputMethodManager) getSystemService(
								this.INPUT_METHOD_SERVICE);
						inputmanger.hideSoftInputFromWindow(v.getWindowToken(),
								0);
					}
					if (!"".equals(picurl) && picurl != null) {
						Glide.with(this).load(picurl).asBitmap().into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
								// When Glide delivers no usable bitmap, the picture is downloaded
								// as a 500×500 file with a blocking get. The file is decoded, and
								// if the file or the decode is null, it falls back to loadImage.
								if (resource == null || resource.isRecycled()) {
									FutureTarget<File> target = Glide
											.with(WeibofenxiangActivity.this).load(picurl)
											.downloadOnly(500, 500);
									try {
										FutureTarget<File> future = target;

										File file = future.get();
										if (file == null) {
											loadImage();

										} else {
											Options options = new Options();
											options.inPurgeable = true;
											options.inInputShareable = true;
											InputStream in;
											try {
												in= new FileInputStream(file);
												Rect r = new Rect();
												Bitmap loadedImage = BitmapFactory
														.decodeStream(in, r, options);
												if (loadedImage == null) {
													loadImage();
												} else
													wb.sendMultiMessage(mViewDelegate.comment_view.getText()
																	.toString(), "",
															loadedImage, a_url, "");
												in.close();
											} catch (Exception e) {
												e.printStackTrace();
											}

										}
									} catch (InterruptedException e) {
										e.printStackTrace();
									} catch (ExecutionException e) {
										e.printStackTrace();
									}
								} else {
									wb.sendMultiMessage(mViewDelegate.comment_view.getText()
													.toString(), "",
											resource, a_url, "");
								}
							}
						});
					} else {
						// With no picture, the launcher icon is sent as the share image.
						Bitmap map = BitmapFactory
								.decodeResource(getResources(),
										R.drawable.ic_launcher1);
						wb.sendMultiMessage(mViewDelegate.comment_view.getText()
										.toString(),
								"",
								map,
								a_url, "");
					}
				} else {
					wb.authWb();
					View v = getWindow().peekDecorView();
					if (v != null) {
						InputMethodManager inputmanger = (InputMethodManager) getSystemService(
								this.INPUT_METHOD_SERVICE);
						inputmanger.hideSoftInputFromWindow(v.getWindowToken(),
								0);
					}
					if (!"".equals(picurl) && picurl != null) {
						loadImage();
					} else {
						Bitmap map = BitmapFactory
								.decodeResource(getResources(),
										R.drawable.ic_launcher1);
						wb.sendMultiMessage(mViewDelegate.comment_view.getText()
										.toString(),
								"",
								map,
								a_url, "");
					}
				}

			}
		}
	}




	public void loadImage() {

		// Loads picurl as a bitmap and sends it with the current editor text as soon as Glide
		// delivers it.
		Glide.with(this)
				.load(picurl)
				.asBitmap()
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						wb.sendMultiMessage(mViewDelegate.comment_view.getText().toString(),
								"", resource, a_url, "");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards sign-on results to the shared SSO handler so authorization started by authWb
		// can finish; skipped when no handler exists.
		if (ShareWb.mSsoHandler != null) {
			ShareWb.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}


	@Override
	public void onResponse(BaseResponse arg0) {
		// 0 means success, 1 cancelled, 2 failed; each shows a toast and closes the screen, while
		// any other code leaves it open.
		switch (arg0.errCode) {
			case 0:
				ToastUtil.showTextToast("分享成功");
				finishAnimationActivity();



				break;
			case 1:
				ToastUtil.showTextToast("分享取消");
				finishAnimationActivity();
				break;
			case 2:
				ToastUtil.showTextToast("分享失败");
				finishAnimationActivity();

				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wb!=null){
			// Drops this activity's helper reference; the static mWeiboShareAPI and mSsoHandler on
			// ShareWb are not touched here.
			wb=null;
		}
	}
}
