package com.quametor.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.milaria.veryevent.WeibofenxiangActivity;
import com.quametor.loadimage.Utils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/***
 * 
 * @Description: 新浪微博分享
 */
public class ShareWb implements IWeiboHandler.Response {
	/**
	 * Wraps Weibo SDK login and sharing for one Activity. That Activity has to forward
	 * onActivityResult to authCallBack and incoming intents to handleWeiboResponse.
	 */
	Activity mContext;
	String APP_KEY;
	String REDIRECT_URL;
	String SCOPE;

	public ShareWb(Activity context, String app_key, String redirect_Url, String SCOPE_) {
		// Enables SDK logging for the whole process as a side effect of construction.
		LogUtil.sIsLogEnable = true;
		mContext = context;
		APP_KEY = app_key;
		REDIRECT_URL = redirect_Url;
		SCOPE = SCOPE_;
	}

	/**
	 * 微博 Web 授权类，提供登陆等功能。
	 */
	private AuthInfo mAuthInfo;
	/**
	 * 注意：SsoHandler 仅当 SDK 支持 SSO 时有效
	 */
	private SsoHandler mSsoHandler;

	/**
	 * Starts SSO login. The result reaches AuthListener only after authCallBack has been given the
	 * activity result.
	 */
	public void authWb() {
		mAuthInfo = new AuthInfo(mContext, APP_KEY, REDIRECT_URL, SCOPE);
		mSsoHandler = new SsoHandler(mContext, mAuthInfo);
		mSsoHandler.authorize(new AuthListener());
	}

	public void authCallBack(int requestCode, int resultCode, Intent data) {
		// SSO 授权回调 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * registerWb or initShareWb has to run before sendMultiMessage, which uses mWeiboShareAPI
	 * without a null check.
	 */
	public void registerWb() {
		// 创建微博 SDK 接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, APP_KEY);

		// 获取微博客户端相关信息，如是否安装、支持 SDK 的版本
		mWeiboShareAPI.isWeiboAppInstalled();
		// The return values are discarded; these calls only query the client.
		mWeiboShareAPI.getWeiboAppSupportAPI();

		// 注册第三方应用到微博客户端中
		mWeiboShareAPI.registerApp();
	}

	/** 微博微博分享接口实例 */
	private IWeiboShareAPI mWeiboShareAPI;

	/**
	 * The API is created on a background thread, and the dialog is dismissed from that thread. A
	 * pending response is handled on the UI thread, only when the activity is being recreated
	 * (savedInstanceState non-null).
	 */
	public void initShareWb(final Bundle savedInstanceState, final Activity context, final String appkey) {
		Utils.showProcessDialog(context, "正在获取微博信息...");
		new Thread() {
			@Override
			public void run() {
				// 创建微博 SDK 接口实例
				mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, appkey);
				// 注册第三方应用到微博客户端中
				mWeiboShareAPI.registerApp();
				if (savedInstanceState != null) {
					// onResponse shows toasts, so the response is handled on the UI thread
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mWeiboShareAPI.handleWeiboResponse(context.getIntent(), ShareWb.this);
						}
					});
				}
				Utils.dismissProcessDialog();
			}

		}.start();
	}

	/* 相应【图片】 */
	private ImageObject getImageObj(Bitmap icon) {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(icon);
		return imageObject;
	}

	/**
	 * 发送图文消息到微博
	 * 
	 * @param bit
	 *            分享的图片
	 */
	public void sendMultiMessage(String title, String des, Bitmap bit, String url, String defaultText) {
		// 2. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// The message text is the title followed by the url.
		weiboMessage.textObject = getTextObj(title, url);
		weiboMessage.imageObject = getImageObj(bit);
		// 3. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The timestamp serves as the transaction id that pairs the response with this request.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		// 发送请求消息到微博，唤起微博分享界面
		AuthInfo authInfo = new AuthInfo(mContext, APP_KEY, REDIRECT_URL, SCOPE);
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
		mSsoHandler = new SsoHandler(mContext, authInfo);
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}

		mWeiboShareAPI.sendRequest(mContext, request, authInfo, token, new WeiboAuthListener() {

			@Override
			public void onWeiboException(WeiboException arg0) {
				Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Bundle bundle) {
				// When the share goes through web authorization, the returned token is stored for
				// later shares.
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
				AccessTokenKeeper.writeAccessToken(mContext, newToken);
				Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {

			}
		});
	}

	/* 相应【文本】 */
	private TextObject getTextObj(String des, String url) {
		TextObject textObject = new TextObject();
		textObject.text = des + " " + url;
		return textObject;
	}

	/**
	 * Downscales a bitmap, then lowers JPEG quality until the encoded size is under 32 KB.
	 */
	public Bitmap checkBitmap(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The division is integer division. A 200 KB JPEG gives 200/32+1 = 7, so each side targets
		// 1/sqrt(7), about 0.38 of the original.
		double i = (baos.toByteArray().length / 1024) / 32 + 1;
		// 缩放比例,默认1
		o.inSampleSize = calculateInSampleSize(bm, (int) (bm.getWidth() / Math.sqrt(i)),
				(int) (bm.getHeight() / Math.sqrt(i)));
		Bitmap bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length, o);
		// 开始压缩
		ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos1); // 质量压缩方法，把压缩后的数据存放到baos1中
		// Quality drops by 1 per pass, starting at 100.
		while (baos1.toByteArray().length / 1024 >= 32) { // 循环判断压缩后图片是否不小于32kb,是则继续压缩
			baos1.reset();// 重置baos1即清空baos1
			options--;
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos1);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos1.toByteArray());

		return BitmapFactory.decodeStream(isBm);
	}

	/**
	 * Takes the ratio of the shorter side, then raises it until the pixel count is at most twice
	 * the requested count. For 4000x3000 requested as 1000x750, the ratio is 3000/750 = 4, and
	 * 12M/16 = 750k, which is within 1.5M, so the result is 4.
	 */
	public static int calculateInSampleSize(Bitmap bit, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = bit.getHeight();
		final int width = bit.getWidth();
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}

			// This offers some additional logic in case the image has a strange
			// aspect ratio. For example, a panorama may have a much larger
			// width than height. In these cases the total pixels might still
			// end up being too large to fit into memory. So we should be more
			// aggressive with sample down the image (=larger inSampleSize).

			final float totalPixels = width * height;

			// Anything more than 2x the requested pixels we'll sample down
			// further
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Other error codes show no message.
		switch (baseResp.errCode) {
		case 0: // 成功
			Toast.makeText(mContext, "分享成功", Toast.LENGTH_LONG).show();
			break;
		case 1: // 取消
			Toast.makeText(mContext, "取消分享", Toast.LENGTH_LONG).show();
			break;
		case 2: // 失败
			Toast.makeText(mContext, "分享失败" + baseResp.errMsg, Toast.LENGTH_LONG).show();
			break;
		}

	}

	/* sina授权返回 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
				Toast.makeText(mContext, "授权成功", Toast.LENGTH_LONG).show();
			} else {
				// When the token is invalid, the toast shows only the returned code, or nothing if
				// there is none.
				String code = values.getString("code");
				String message = "";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(mContext, "取消授权", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(mContext, "分享失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能
	 * 
	 */
	private Oauth2AccessToken mAccessToken;

	/**
	 * Forwards the intent so the share result reaches onResponse. Does nothing until the API has
	 * been created.
	 */
	public void handleWeiboResponse(Intent intent, WeibofenxiangActivity response) {
		if (mWeiboShareAPI != null) {
			mWeiboShareAPI.handleWeiboResponse(intent, this);
		}
	}

}
