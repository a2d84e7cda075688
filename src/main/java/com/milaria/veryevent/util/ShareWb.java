/*
 * Wraps the Sina Weibo SDK for OAuth authorization and for sharing a text-plus-image message.
 * registerWb must run on some instance before sharing, because getImageObj and sendMultiMessage
 * use the static mWeiboShareAPI it creates. After authWb, the host activity must forward its
 * activity results to authCallBack so the SSO flow can finish, and tokens from either flow are
 * saved through AccessTokenKeeper. sendMultiMessage joins title and url into the text and attaches
 * the bitmap, which is shrunk below 32 KB of JPEG when the Weibo app is not installed.
 */
package com.milaria.veryevent.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.LogUtil;
import com.wman.sheep.common.utils.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ShareWb {
	String APP_KEY, REDIRECT_URL, SCOPE;
	private AuthInfo mAuthInfo;
	/**
	 * Static and replaced by authWb and by every sendMultiMessage, so authCallBack reaches
	 * whichever handler was created last by any instance.
	 */
	public static SsoHandler mSsoHandler;
	Activity mContext;
	public static IWeiboShareAPI mWeiboShareAPI;
	private Oauth2AccessToken mAccessToken;

	public ShareWb(Activity context, String APP_KEY, String REDIRECT_URL, String SCOPE) {
		// Turns on the SDK's log output through a static flag, affecting the whole process.
		LogUtil.sIsLogEnable = true;
		mContext = context;
		this.APP_KEY = APP_KEY;
		this.REDIRECT_URL = REDIRECT_URL;
		this.SCOPE = SCOPE;

	}

	public void authWb() {
		mAuthInfo = new AuthInfo(mContext, APP_KEY, REDIRECT_URL, SCOPE);
		mSsoHandler = new SsoHandler(mContext, mAuthInfo);
		mSsoHandler.authorize(new AuthListener());

	}

	public void authCallBack(int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}

	public void registerWb() {
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, APP_KEY);
		mWeiboShareAPI.isWeiboAppInstalled();
		mWeiboShareAPI.getWeiboAppSupportAPI();
		mWeiboShareAPI.registerApp();
	}

	private ImageObject getImageObj(Bitmap map) {
		ImageObject imageObject = new ImageObject();
		// The bitmap is compressed only when the Weibo app is absent; with the app installed it is
		// attached unchanged.
		boolean isInstalledWeibo=mWeiboShareAPI.isWeiboAppInstalled();
		if (isInstalledWeibo) {
			imageObject.setImageObject(map);
		}else {		
			Bitmap photo = checkBitmap(map);
			imageObject.setImageObject(photo);
		}
	
		return imageObject;
	}

	public void sendMultiMessage(String title, String des, Bitmap bit, String url, String defaultText) {

		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj(title, url);
		weiboMessage.imageObject = getImageObj(bit);
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the request's transaction id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		AuthInfo authInfo = new AuthInfo(mContext, APP_KEY, REDIRECT_URL, SCOPE);
		// A stored token is passed to sendRequest if one exists; otherwise the empty string is
		// sent and the listener saves the token returned on completion.
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
		String token = "";
		// Replaces the static handler, so a following authCallBack goes to this request's handler.
		mSsoHandler = new SsoHandler(mContext, authInfo);
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		WeiboAuthListener mListener = new WeiboAuthListener() {

			@Override
			public void onWeiboException(WeiboException arg0) {
				ToastUtil.showTextToast("分享失败");
			}

			@Override
			public void onComplete(Bundle bundle) {
				// Stores the token parsed from the completion bundle before reporting the share as
				// successful.
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
				AccessTokenKeeper.writeAccessToken(mContext, newToken);
				ToastUtil.showTextToast("分享成功");
			}

			@Override
			public void onCancel() {

			}
		};

		mWeiboShareAPI.sendRequest(mContext, request, authInfo, token, mListener);
	}

	private TextObject getTextObj(String title, String url) {
		TextObject textObject = new TextObject();

		// A null title or url appears here as the text "null".
		textObject.text = title + " " + url;
		return textObject;
	}

	/**
	 * 压缩图片，使其 JPEG 数据小于 32KB
	 */
	public Bitmap checkBitmap(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap bitmap = null;
		bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Integer division happens before the conversion to double. For example, 100 KB of JPEG at
		// quality 80 gives 100/32 = 3, plus 1 = 4, so each target side is halved (sqrt 4 = 2);
		// anything under 32 KB gives 1 and no downscaling.
		double i = baos.toByteArray().length / 1024 / 32 + 1;

		// 重点，设置缩放比例
		o.inSampleSize = calculateInSampleSize(bm, (int) (bm.getWidth() / Math.sqrt(i)),
				(int) (bm.getHeight() / Math.sqrt(i)));
		bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length, o);

		ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
		// Re-encodes the whole bitmap, lowering quality by one step from 100, until the JPEG is
		// under 32 KB.
		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos1);
		while (baos1.toByteArray().length / 1024 >= 32) {
			baos1.reset();
			options--;
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos1);

		}

		// Decodes the final bytes back into a Bitmap, so the returned image carries the reduced
		// JPEG quality and size.
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos1.toByteArray());
		return BitmapFactory.decodeStream(isBm);

	}
	/**
	 * 根据输入宽度与高度获取采样率
	 */
	public static int calculateInSampleSize(Bitmap bit, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = bit.getHeight();
		final int width = bit.getWidth();
		int inSampleSize = 1;

		// If neither side exceeds the requested size, 1 is returned; checkBitmap hits this when
		// its divisor is 1.
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			if (width > height) {
				// Uses the ratio of the shorter side. For example, 4000x2000 requested at
				// 2000x1000 gives round(2000/1000) = 2, and 8,000,000 / 4 = 2,000,000 is within
				// the 4,000,000 cap, so 2 is returned.
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}

			// This offers some additional logic in case the image has a strange
			// aspect ratio. For example, a panorama may have a much larger
			// width than height. In these cases the total pixels might still
			// end up being too large to fit into the memory of the GPU, which
			// has defined by texture size, so we need to
			// use a larger
			// sample size.
			final float totalPixels = width * height;

			// Anything more than 2x the requested pixels we'll sample down
			// further.
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			while ((totalPixels / (inSampleSize * inSampleSize)) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	/**
	 * On a valid session the token is persisted; otherwise the toast shows the returned "code" if
	 * present, or an empty message.
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);

			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
				ToastUtil.showTextToast("授权成功");
			} else {
				String code = values.getString("code");
				String message = "";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				ToastUtil.showTextToast(message);
			}
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onWeiboException(WeiboException e) {
			// Authorization errors show the same failure toast used for sharing.
			ToastUtil.showTextToast("分享失败");
		}

	}
}
