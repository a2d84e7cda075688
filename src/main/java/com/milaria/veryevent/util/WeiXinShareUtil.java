/*
 * Shares web pages and images to WeChat chats or the timeline, and starts WeChat login, through
 * one IWXAPI registered in the constructor. Both share methods fall back to the launcher icon when
 * no bitmap is given. They build their thumbnail with checkBitmap, which downsamples the picture
 * and re-encodes it as JPEG until it is under 32 KB. calculateInSampleSize supplies the decode
 * step's sampling factor, and buildTransaction tags each request with a type prefix and the
 * millisecond clock. close unregisters and detaches the api that every send method uses.
 */
package com.milaria.veryevent.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.milaria.veryevent.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wman.sheep.common.utils.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

public class WeiXinShareUtil {

    private static final int THUMB_SIZE = 150;
    Context context = null;
    public IWXAPI api;
    BitmapFactory.Options op = new BitmapFactory.Options();

    public WeiXinShareUtil(Context context) {
        // 获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        // 将应用的appId注册到微信
        api.registerApp("YOUR_WX_APP_ID");
        this.context = context;
    }

    /**
     * Undoes the registration made in the constructor on the same api instance the share and auth
     * methods send through.
     */
    public void close() {
        api.unregisterApp();
        api.detach();
    }

    public void share2Article(Bitmap bm, String title, String content, String url, boolean isfrend) {
        // A null or empty url shows a toast and sends nothing; the bitmap fallback only happens on
        // the sending path.
        if (url != null && !url.equals("")) {
            if (bm == null) {
                Resources res = context.getResources();
                bm = BitmapFactory.decodeResource(res, R.drawable.ic_launcher1);
            }
            // WXWebpageObject是WXMediaMessage中支持的一种类型，WXWebpageObject中的webpageUrl表示多媒体webppage的地址
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            // WXMediaMessage支持的类型都有对应的WXXXXObject类型，这里用媒体消息类型对应的webpage，把根据要分享的多媒体类型new出来的WXMediaMessage.IMediaObject实例赋给msg.mediaObject，最后通过调用SendMessageToWX.Req请求微信分享
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = content;

            msg.thumbData = checkBitmap(bm);
            // 调用api接口发送数据到微信
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;

            // true posts to the timeline scene, false to a chat session.
            req.scene = isfrend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }else{
            ToastUtil.showTextToast("短地址不能为空！");
        }



    }

    public void share2Image(Bitmap bit, String title, String des, boolean isfrend) {
        if (bit == null) {
            Resources res = context.getResources();
            bit = BitmapFactory.decodeResource(res, R.drawable.ic_launcher1);
        }

        // The full bitmap is the shared image, while checkBitmap turns it into a small JPEG
        // thumbnail.
        WXImageObject imgObj = new WXImageObject(bit);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.title = title;
        msg.description = des;

        msg.thumbData = checkBitmap(bit);
        // 调用api接口发送数据到微信
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;

        req.scene = isfrend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * 压缩Bitmap低于32k
     */
    public byte[] checkBitmap(Bitmap img) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encoding at quality 100 gives the largest size, which is used only to pick the
        // downsampling target.
        img.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        Bitmap bitmap = null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        //初始宽高
        int width_tmp = img.getWidth(), height_tmp = img.getHeight();

        //按32k的倍数计算缩放比例
        double i = (baos.toByteArray().length / 1024 / 32) + 1;
        o.inSampleSize = calculateInSampleSize(img, (int) (width_tmp / Math.sqrt(i)),
                (int) (height_tmp / Math.sqrt(i)));
        bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0,
                baos.toByteArray().length, o);
        ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos1);
        // Quality drops by one per pass until size/1024 is below 32, that is, under 32768 bytes.
        while (baos1.toByteArray().length / 1024 >= 32) {
            baos1.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, --options, baos1);
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos1.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm);
        return baos1.toByteArray();
    }

    /**
     * 计算压缩率
     */
    public static int calculateInSampleSize(Bitmap img, int pregWidth,
                                            int pregHeight) {
        final int height = img.getHeight();
        final int width = img.getWidth();

        int inSampleSize = 1;

        // An image that already fits the requested size keeps a factor of 1.
        if (height > pregHeight || width > pregWidth) {
            // The ratio is taken from the shorter side. For example 1000x800 against 377x302 gives
            // round(800/302) = 3.
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) pregHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) pregWidth);
            }

            final float totalPixels = width * height;
            final float totalReqPixelsCap = pregWidth * pregHeight * 2;
            // The factor grows while each sample still covers more than twice the requested pixel
            // area. Continuing the example, 800000/9 = 88888 is below 377*302*2 = 227708, so 3 is
            // returned.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Stretches to the exact width and height, so the aspect ratio may change. For example 200x100
     * scaled to 100x100 uses factors 0.5 and 1.0.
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

    /**
     * A null type yields only the millisecond value; otherwise the prefix is followed directly by
     * it, as in "webpage" plus the clock.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    public boolean auth(Map<?, ?> map) {
        // send oauth request
        final SendAuth.Req req = new SendAuth.Req();

        // Without a map the request asks for the snsapi_userinfo scope with state weixin_login.
        if (null == map) {
            req.scope = "snsapi_userinfo";
            req.state = "weixin_login";
        } else {
            // Values are cast to String, so a non-String value throws, and a missing key leaves
            // that field null.
            req.state = (String) map.get("state");
            req.scope = (String) map.get("scope");
        }
        return api.sendReq(req);
    }

    public boolean isAppInstalled() {
        return api.isWXAppInstalled();
    }
}
