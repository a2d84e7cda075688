/*
 * Drives the meeting detail screen under Robolectric, opens its share card and checks what reaches
 * each channel. Two shadows stand in for SDK entry points. ShadowTencent keeps the Bundles handed
 * to QQ and Qzone. ShadowMobclickAgent records each analytics event and then calls the real
 * method. WeChat requests are read back from the intents the SDK starts, which works only after
 * installWeChat registers a package carrying the SDK's own signature constant. Each test opens
 * meeting 101 through openMeeting and calls share again before every channel tap, each time
 * waiting for a newly created dialog.
 */
package com.milaria.veryevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.milaria.veryevent.activity.MeetingDetailActivity;
import com.milaria.veryevent.activity.WeibofenxiangActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** A meeting shared from its detail screen as a QR card, to WeChat, QQ, Qzone and Weibo. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShareTest.ShadowTencent.class, ShareTest.ShadowMobclickAgent.class})
public class ShareTest {
    // Title of served meeting 101. openMeeting waits for it in the detail's title view, and the
    // card text and every share title are compared to it.
    private static final String NAME = "2027中国人工智能产业大会";
    // The meeting's public page. The QR image must decode to exactly this, and it is the target of
    // the WeChat link, the QQ share and the Qzone share.
    private static final String URL = "https://m.eventsite.example/event/101/";

    @BeforeClass
    public static void serve() {
        // Runs once for the class before its first test, so every test here works against what
        // Host.serve sets up.
        Host.serve();
    }

    @Test
    public void shareDrawsTheQrCardAndSendsLinkAndCardToWeChat() throws Exception {
        // Comes before any WeChat tap because the SDK compares signatures when it sends. The third
        // test skips this call and gets the not-installed dialog instead.
        installWeChat();
        // The recorded list is static, so it is emptied before the exact comparison at the end.
        // That comparison expects one meeting_detail from opening, then a meeting_share ahead of
        // each channel's event.
        ShadowMobclickAgent.events.clear();
        MeetingDetailActivity detail = openMeeting();
        Dialog card = share(detail);
        assertEquals(NAME, text(card, R.id.tv_meetting));
        assertTrue(text(card, R.id.tv_adrss).contains("北京市朝阳区天辰东路7号"));
        // The QR ImageView holds a BitmapDrawable, and decodeQr reads its bitmap back to text with
        // ZXing.
        assertEquals(URL, decodeQr(((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_QR)).getDrawable()).getBitmap()));

        // the link, to a WeChat friend
        card.findViewById(R.id.img_wechat).performClick();
        // toWeChat consumes the next started activity, so the link request is taken before the
        // second share starts another.
        SendMessageToWX.Req link = toWeChat();
        assertEquals(NAME, link.message.title);
        assertEquals(URL, ((WXWebpageObject) link.message.mediaObject).webpageUrl);
        // WXSceneSession addresses a chat; the moments share below must carry WXSceneTimeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, link.scene);

        // the card as a picture, to the moments
        share(detail).findViewById(R.id.tv_friend).performClick();
        SendMessageToWX.Req picture = toWeChat();
        // imageData holds encoded image bytes, which BitmapFactory turns back into a Bitmap so its
        // size can be compared.
        byte[] img = ((WXImageObject) picture.message.mediaObject).imageData;
        Bitmap sent = BitmapFactory.decodeByteArray(img, 0, img.length);
        View shown = card.findViewById(R.id.fl_sharecontent);
        // The sent picture must match the laid-out size of the card's fl_sharecontent view. For
        // example, a 720x960 view must give a 720x960 image.
        assertEquals(shown.getWidth() + "x" + shown.getHeight(), sent.getWidth() + "x" + sent.getHeight());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, picture.scene);

        // each share is reported to the analytics (Umeng, which keeps them while there is no network)
        assertEquals(Arrays.asList("meeting_detail{value=查看会议详情，名称：" + NAME + "}",
                "meeting_share{value=分享会议：" + NAME + "}", "share{type=微信}",
                "meeting_share{value=分享会议：" + NAME + "}", "rshare{type=朋友圈}"), ShadowMobclickAgent.events);
    }

    @Test
    public void shareHandsTheMeetingToQqQzoneAndWeibo() {
        MeetingDetailActivity detail = openMeeting();
        share(detail).findViewById(R.id.img_qq).performClick();
        // The shadow stores the Bundle that shareToQQ received, so its targetUrl and title are
        // exactly what the app put in.
        assertEquals(URL, ShadowTencent.qq.getString("targetUrl"));
        assertEquals(NAME, ShadowTencent.qq.getString("title"));
        share(detail).findViewById(R.id.img_space).performClick();
        assertEquals(URL, ShadowTencent.qzone.getString("targetUrl"));
        // imageUrl is a string list. Only its first entry is checked, and only by suffix, so the
        // host part of the picture address is left open.
        assertTrue(ShadowTencent.qzone.getStringArrayList("imageUrl").get(0).endsWith("event/101.png"));

        share(detail).findViewById(R.id.img_sina).performClick();
        // The Weibo tap starts WeibofenxiangActivity inside the app rather than an SDK call;
        // Host.next hands it over for driving.
        WeibofenxiangActivity weibo = Host.next(WeibofenxiangActivity.class);
        TextView text = weibo.findViewById(R.id.share_conmment);
        // The post text is prefilled with the #活动家# tag followed by the meeting title.
        assertEquals("#活动家#" + NAME, text.getText().toString());
        weibo.findViewById(R.id.share_btn).performClick();
        // A successful post shows only as the 分享成功 toast.
        Host.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutWeChatTheShareOffersItAndWeiboRefusesEmptyLongOrOfflinePosts() {
        MeetingDetailActivity detail = openMeeting();
        share(detail).findViewById(R.id.img_wechat).performClick();
        // Without the package from installWeChat, the WeChat tap yields an AlertDialog instead of
        // a started activity.
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("尚未安装“微信”，无法使用此功能", shadowOf(offer).getMessage().toString());
        // The positive button starts the market listing of the WeChat package.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] market = new Intent[1];
        // The one-element array lets the lambda keep the intent it pulled. Each
        // getNextStartedActivity call removes one intent, so it can't be asked again after the
        // wait.
        Host.await(() -> (market[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("market://details?id=com.tencent.mm", market[0].getDataString());

        share(detail).findViewById(R.id.img_sina).performClick();
        WeibofenxiangActivity weibo = Host.next(WeibofenxiangActivity.class);
        EditText text = weibo.findViewById(R.id.share_conmment);
        text.setText("  ");
        // Whitespace alone counts as empty content.
        assertEquals("分享内容不能为空", post(weibo));
        // new char[141] holds 141 NUL characters, each replaced by 会. That is one over the 140 the
        // toast names.
        text.setText(new String(new char[141]).replace('\0', '会'));
        assertEquals("字数不能超过140个字，请编辑后再进行分享", post(weibo));
        text.setText("好会");
        // With a null active network the connectivity check fails, so the valid two-character post
        // 好会 gets the network_error string.
        shadowOf((ConnectivityManager) weibo.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(weibo.getString(R.string.network_error), post(weibo));
    }

    // Clears the toast record first, so the returned text comes from this click and not from an
    // earlier post. It then waits until some toast appears.
    private static String post(WeibofenxiangActivity weibo) {
        ShadowToast.reset();
        weibo.findViewById(R.id.share_btn).performClick();
        Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static MeetingDetailActivity openMeeting() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetingDetailActivity.class);
        intent.putExtra(MeetingDetailActivity.MEETING_ID_EXTRA, 101);
        // setup takes the activity through create, start and resume, which starts the detail's
        // loading for id 101.
        MeetingDetailActivity detail = Robolectric.buildActivity(MeetingDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.tv_title);
        // The title shows NAME only once the detail has loaded, so the callers' taps act on the
        // loaded meeting.
        Host.await(() -> NAME.equals(title.getText().toString()));
        return detail;
    }

    /** Taps the screen's share button and returns the share card it opens. */
    private static Dialog share(MeetingDetailActivity detail) {
        // The dialog from before the tap is kept so the wait ends only on a newly created one.
        // Otherwise the previous card could come back.
        Dialog before = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.ll_share).performClick();
        Host.await(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String decodeQr(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // Copies the bitmap as ARGB ints with stride w; RGBLuminanceSource turns them into
        // brightness values.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // HybridBinarizer thresholds the brightness into black and white for QRCodeReader. decode
        // throws when no code is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
                .getText();
    }

    /** A WeChat app with WeChat's signature, as the SDK checks it before it sends. */
    private static void installWeChat() throws Exception {
        // Reads the SDK's private static signature constant by reflection, so the fake package
        // matches whatever value this SDK build holds.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The package carries that one signature, so the SDK's comparison passes.
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        // Installed in Robolectric's package manager only. Nothing opens on the WeChat side, so
        // each request stays a started intent for toWeChat to read.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** The next request the WeChat SDK hands to the WeChat app. */
    private static SendMessageToWX.Req toWeChat() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] sent = new Intent[1];
        Host.await(() -> (sent[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The intent must target the WeChat package; its extras carry the serialized request.
        assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
        // The Req constructor taking a Bundle reads the request back from those extras.
        return new SendMessageToWX.Req(sent[0].getExtras());
    }

    /** Keeps what the app hands to the QQ SDK stand-in (which answers only to a listener). */
    @Implements(Tencent.class)
    public static class ShadowTencent {
        /**
         * Params of the last shareToQQ call. It is static and overwritten on each call, so a test
         * reads it right after its own tap.
         */
        static Bundle qq;
        static Bundle qzone;

        @Implementation
        protected void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
            // Stores the Bundle and returns without calling the listener, so the app never
            // receives a completion callback.
            qq = params;
        }

        @Implementation
        protected void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
            qzone = params;
        }
    }

    /** Notes each analytics event the app reports and hands it on to Umeng. */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * Static and shared by every call; a test that compares it must clear it first.
         */
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected static void onEventValue(Context context, String id, Map<String, String> map, int duration) {
            // id + map appends the map's toString, so a one-key map reads as, for example,
            // share{type=微信}.
            events.add(id + map);
            // The reflector call with @Direct runs the real MobclickAgent method past this shadow,
            // so recording the event doesn't stop it from reaching Umeng.
            reflector(Umeng.class).onEventValue(context, id, map, duration);
        }
    }

    // Reflector accessor for MobclickAgent, used by the shadow to reach the real implementation.
    @ForType(MobclickAgent.class)
    interface Umeng {
        @Static
        @Direct
        void onEventValue(Context context, String id, Map<String, String> map, int duration);
    }
}
