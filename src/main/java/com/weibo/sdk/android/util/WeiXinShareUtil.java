/*
 * Builds share requests and sends them through an IWXAPI created in the constructor. share2Article
 * sends a webpage link and share2Image an image, and each targets the timeline or a single chat
 * according to isfrend. Both put the launcher icon in place of a null bitmap and turn it into
 * thumbnail bytes through checkBitmap. That method picks a decode factor with
 * calculateInSampleSize, then lowers the JPEG quality until the bytes are under 32 KB. zoomImage
 * is a separate matrix-based scaler.
 */
package com.weibo.sdk.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.Toast;

import com.quametor.controll.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 微信分享
 */
public class WeiXinShareUtil {
	private static final int THUMB_SIZE = 150;
	public IWXAPI api;
	Context context;

	BitmapFactory.Options op = new BitmapFactory.Options();

	/**
	 * @Description: 构造方法
	 * @param @param context,不可空
	 */
	public WeiXinShareUtil(Context context) {
		api = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID");
		this.context = context;
	}

	/**
	 * 
	 * @Description: 分享图文消息
	 * @param @param thumb
	 *            图片的缩略图
	 * @param @param title
	 *            分享的标题，可空
	 * @param @param des
	 *            分享的描述，可空
	 * @param @param shortUrl
	 *            短地址，不可空
	 * @param @param isfrend
	 *            TRUE朋友圈，FALSE微信朋友
	 */
	public void share2Article(Bitmap thumb, String title, String des,
			String shortUrl, boolean isfrend) {
		// A null or empty link shows a toast and returns without sending anything.
		if (shortUrl == null || shortUrl.equals("")) {
			Toast.makeText(context, "短地址不能为空！", Toast.LENGTH_LONG).show();
			return;
		}
		if (thumb == null) {
			thumb = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_launcher);
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shortUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = des;
		msg.thumbData = checkBitmap(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The id is the type followed by the millisecond clock, so requests sent in different
		// milliseconds get distinct ids.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = isfrend ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * @Description: 分享图片消息
	 * @param bit
	 *            :分享的图片，为空时使用应用图标
	 * @param title
	 *            ：分享的标题，可空
	 * @param des
	 *            ：分享的描述，可空
	 * @param isfrend
	 *            ：true朋友圈，false微信朋友
	 */
	public void share2Image(Bitmap bit, String title, String des,
			boolean isfrend) {
		if (bit == null) {
			bit = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_launcher);
		}
		// The full bitmap is sent as the image, while its recompressed copy becomes the thumbnail.
		WXImageObject imgObj = new WXImageObject(bit);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		msg.title = title;
		msg.description = des;
		msg.thumbData = checkBitmap(bit);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = isfrend ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * 
	 * @Description: 微信需要缩略图为32KB以下
	 * @param @param bm
	 * @param @return
	 */
	public byte[] checkBitmap(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The integer divisions run before the widening, so i = whole KB / 32 + 1; for 102400
		// bytes, 100 / 32 = 3 gives i = 4, and the target is half the width and half the height.
		double i = baos.toByteArray().length / 1024 / 32 + 1;
		o.inSampleSize = calculateInSampleSize(bm,
				(int) (bm.getWidth() / Math.sqrt(i)),
				(int) (bm.getHeight() / Math.sqrt(i)));
		Bitmap bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0,
				baos.toByteArray().length, o);
		baos = new ByteArrayOutputStream();

		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// The size is checked in whole kilobytes, so 32767 bytes counts as 31 and passes. Each
		// pass rewrites the buffer at one quality step lower.
		while (baos.toByteArray().length / 1024 >= 32) {
			baos.reset();
			options--;
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}

		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.decodeStream(isBm);
		return baos.toByteArray();
	}

	public static int calculateInSampleSize(Bitmap bit, int reqWidth,
			int reqHeight) {
		int height = bit.getHeight();
		int width = bit.getWidth();
		int inSampleSize = 1;

		// If either side is over target, the factor starts from the ratio of the shorter side. It
		// then grows until the sampled pixel count is at most twice the requested area. For
		// 1000x800 toward 500x400, round(800 / 400) = 2, and 800000 / 4 = 200000 is within 400000,
		// so the result is 2.
		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
			final float totalPixels = width * height;
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	/**
	 * 缩放图片
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}

	private String buildTransaction(final String type) {
		// A null type yields just the millisecond timestamp.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
