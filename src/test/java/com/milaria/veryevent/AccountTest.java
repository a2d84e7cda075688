/*
 * Robolectric tests that drive the account screens against the server Host serves for the class.
 * Each test builds activities, taps views by id, and then checks three things: the texts and
 * toasts shown, the user kept by SharePrefrenUtil, and the user the server returns through
 * Host.call. Each test first fixes the sign-in state, either by clearing SharePrefrenUtil or by
 * calling Host.signIn. The helpers myTab, text, click and toast are package-private and static, so
 * other tests in the package can call them. click idles the main looper after each tap, so work
 * the tap posted has run before the next assertion.
 */
package com.milaria.veryevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.milaria.veryevent.activity.AboutActivity;
import com.milaria.veryevent.activity.EditActivity;
import com.milaria.veryevent.activity.FeedbackActivity;
import com.milaria.veryevent.activity.InputActivity;
import com.milaria.veryevent.activity.LoginActivity;
import com.milaria.veryevent.activity.PublishActivity;
import com.milaria.veryevent.activity.SettingActivity;
import com.milaria.veryevent.fragment.MeetingFragment;
import com.milaria.veryevent.fragment.NewMyFragment;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.tencent.tauth.Tencent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** Sign-in and logout, the profile, the My tab's entries, settings, feedback, about. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs once, before any test in the class builds an activity that sends a request.
     */
    @BeforeClass
    public static void serve() {
        Host.serve();
    }

    /** The main screen as a user finds it, switched to the My tab once the app has shown its home tab. */
    static ActivityController<MainActivity> myTab() {
        // setup() takes the activity through create, start, resume and visible, so its fragments
        // are attached before the waits below start polling.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The wait for MeetingFragment comes first, so the switch to the My tab follows the app's
        // own showing of the home tab.
        Host.await(() -> shown(main, MeetingFragment.class));
        main.findViewById(R.id.ll_my).performClick();
        Host.await(() -> shown(main, NewMyFragment.class));
        return controller;
    }

    /**
     * True when an attached fragment of that class is visible; a fragment that is added but hidden
     * by a tab switch does not count.
     */
    private static boolean shown(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The view is cast to TextView, so the id must name a TextView or one of its subclasses, such
     * as EditText.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper runs the messages the click posted before the caller asserts
     * anything.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Null until this test has shown a toast, and null again after ShadowToast.reset.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signInWithQqFromTheMyTabThenLogOutInSettings() {
        // Starting signed out means the My tab's name field shows 登录 and the user area leads to
        // the login screen.
        SharePrefrenUtil.clearData();
        ActivityController<MainActivity> controller = myTab();
        MainActivity main = controller.get();
        assertEquals("登录", text(main, R.id.tv_name));

        click(main, R.id.user_info);
        LoginActivity login = Host.next(LoginActivity.class);
        // The login screen closes once the QQ sign-in has finished, so waiting for it to finish
        // also waits for the stored user.
        click(login, R.id.ll_QQ);
        Host.await(login::isFinishing);
        assertEquals("登录成功", toast());
        assertTrue(SharePrefrenUtil.isLogin());
        assertEquals("QQ用户", SharePrefrenUtil.getUserInfo().getName());

        // Pausing and resuming makes the My tab read the stored user again; without it the name
        // would still read 登录.
        controller.pause().resume();
        assertEquals("QQ用户", text(main, R.id.tv_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.open_vip).getVisibility());

        click(main, R.id.tv_setting);
        SettingActivity settings = Host.next(SettingActivity.class);
        // Logout finishes settings, clears the stored user and sends an outLogin broadcast. Only
        // the last broadcast sent is checked, so earlier broadcasts do not affect the test.
        click(settings, R.id.btn_logout);
        assertTrue(settings.isFinishing());
        assertFalse(SharePrefrenUtil.isLogin());
        assertNull(SharePrefrenUtil.getUserInfo());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("outLogin", sent.get(sent.size() - 1).getAction());

        // After another resume the tab reads 登录 again. A new settings screen hides the logout
        // button because nobody is signed in.
        controller.pause().resume();
        assertEquals("登录", text(main, R.id.tv_name));
        click(main, R.id.tv_setting);
        assertEquals(View.GONE, Host.next(SettingActivity.class).findViewById(R.id.btn_logout).getVisibility());
    }

    @Test
    public void signInWithWeiboOrWithWeChatsAnswer() {
        SharePrefrenUtil.clearData();
        ActivityController<LoginActivity> weibo = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = weibo.get();
        // no WeChat app here: the served SDK says so and the app tells the user
        click(login, R.id.ll_wx);
        // The WeChat tap stops at this toast and leaves nobody signed in, so the Weibo sign-in
        // below starts from the same state.
        assertEquals("未安装微信", toast());
        assertFalse(SharePrefrenUtil.isLogin());

        click(login, R.id.ll_sina);
        Host.await(login::isFinishing);
        // The Weibo user's name is 微博用户 followed by the uid 1000000001.
        assertEquals("微博用户1000000001", SharePrefrenUtil.getUserInfo().getName());
        weibo.pause().stop().destroy();

        // WeChat's answer as WXEntryActivity passes it on: refused without a code, signed in with one
        SharePrefrenUtil.clearData();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The intent is limited to the app's own package. Without a code extra, the login screen
        // answers 授权失败 and stores no user.
        login.sendBroadcast(new Intent("wx").setPackage(login.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("授权失败", toast());
        assertFalse(SharePrefrenUtil.isLogin());
        // With the code wx-code-1 the screen completes the sign-in. Only the 微信用户 prefix of the
        // name is checked, because the test does not fix the rest.
        login.sendBroadcast(new Intent("wx").setPackage(login.getPackageName()).putExtra("code", "wx-code-1"));
        Host.await(login::isFinishing);
        assertTrue(SharePrefrenUtil.getUserInfo().getName().startsWith("微信用户"));
    }

    @Test
    public void editTheProfile() {
        // Signing in first makes the user area open EditActivity rather than the login screen.
        Host.signIn();
        MainActivity main = myTab().get();
        click(main, R.id.user_info);
        EditActivity edit = Host.next(EditActivity.class);
        assertEquals("QQ用户", text(edit, R.id.tv_name));
        ((EditText) edit.findViewById(R.id.tv_phone)).setText("13912345678");
        ((EditText) edit.findViewById(R.id.tv_email)).setText("qq@example.com");
        ((EditText) edit.findViewById(R.id.tv_org)).setText("示例会展公司");
        ((EditText) edit.findViewById(R.id.tv_position)).setText("经理");
        // The title bar's right button saves. Success is awaited through its toast, because the
        // save answers asynchronously.
        edit.getBaseTitleBar().getRight1().performClick();
        Host.await(() -> "修改成功".equals(toast()));
        assertEquals("13912345678", SharePrefrenUtil.getUserInfo().getTelephone());

        // Signing in again with the same QQ openid returns the server's copy of the user, which
        // shows that all four edited fields reached the server and not only the device.
        JsonObject user = Host.call("/user/login/", "from", "qq", "openid", Tencent.STANDIN_OPENID)
                .getAsJsonObject("data");
        assertEquals("13912345678", user.get("telephone").getAsString());
        assertEquals("qq@example.com", user.get("email").getAsString());
        assertEquals("示例会展公司", user.get("company").getAsString());
        assertEquals("经理", user.get("job").getAsString());

        // A second save with nothing changed is refused at once with a toast, so the toast is
        // checked without waiting.
        edit.getBaseTitleBar().getRight1().performClick();
        assertEquals("请填写您要修改的信息", toast());
    }

    @Test
    public void theProfileRefusesWhatItsChecksRefuse() {
        Host.signIn();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        // Each row holds name, phone, email, company and the expected toast. In every row the
        // first failing field decides the toast: 1391234567 has ten digits and 23912345678 starts
        // with 2, so both get 请填写正确的电话. The last row shows that a changed name does not hide a bad
        // phone.
        String[][] cases = {
                {"", "13912345678", "a@example.com", "公司", "请填写您的姓名"},
                {"QQ用户", "", "a@example.com", "公司", "请填写您的电话"},
                {"QQ用户", "1391234567", "a@example.com", "公司", "请填写正确的电话"},
                {"QQ用户", "23912345678", "a@example.com", "公司", "请填写正确的电话"},
                {"QQ用户", "13912345678", "", "公司", "请填写您的邮箱"},
                {"QQ用户", "13912345678", "a@example", "公司", "请填写正确的邮箱"},
                {"QQ用户", "13912345678", "a@example.com", "", "请填写您的公司名称"},
                {"张三", "1391234567", "a@example.com", "公司", "请填写正确的电话"},
        };
        for (String[] c : cases) {
            ((EditText) edit.findViewById(R.id.tv_name)).setText(c[0]);
            ((EditText) edit.findViewById(R.id.tv_phone)).setText(c[1]);
            ((EditText) edit.findViewById(R.id.tv_email)).setText(c[2]);
            ((EditText) edit.findViewById(R.id.tv_org)).setText(c[3]);
            // Clearing the last toast makes the await below wait for this row's toast rather than
            // match the previous row's.
            ShadowToast.reset();
            edit.getBaseTitleBar().getRight1().performClick();
            Host.await(() -> toast() != null);
            assertEquals(c[4], toast());
        }
        // a new number whose code the server doesn't accept
        Intent input = new Intent(RuntimeEnvironment.getApplication(), InputActivity.class)
                .putExtra("isPhone", true).putExtra("contentType", 2);
        // The extras isPhone true and contentType 2 open InputActivity on its phone form, which
        // has the number and code fields.
        InputActivity phone = Robolectric.buildActivity(InputActivity.class, input).setup().get();
        ((EditText) phone.findViewById(R.id.et_phone)).setText("13700000000");
        ((EditText) phone.findViewById(R.id.et_inputcode)).setText("000000");
        ShadowToast.reset();
        phone.getBaseTitleBar().getRight1().performClick();
        Host.await(() -> toast() != null);
        assertEquals("验证码错误!", toast());
        // a refused edit changes neither the user kept on the device nor the server's
        assertEquals("QQ用户", SharePrefrenUtil.getUserInfo().getName());
        JsonObject user = Host.call("/user/login/", "from", "qq", "openid", Tencent.STANDIN_OPENID)
                .getAsJsonObject("data");
        // Neither refused number, the ten-digit one or 13700000000, became the server's telephone.
        assertFalse(user.get("telephone").getAsString().equals("1391234567"));
        assertFalse(user.get("telephone").getAsString().equals("13700000000"));
        assertEquals("QQ用户", user.get("name").getAsString());
    }

    @Test
    public void theMyTabsEntries() {
        // While signed out, the publish entry leads to the login screen.
        SharePrefrenUtil.clearData();
        ActivityController<MainActivity> controller = myTab();
        MainActivity main = controller.get();
        click(main, R.id.publish);
        Host.next(LoginActivity.class);

        Host.signIn();
        String id = SharePrefrenUtil.getUserInfo().getId();
        // These two calls give the signed-in user one collected meeting (406) and one unpaid order
        // for it on the server.
        Host.call("/user/collect/", "user_id", id, "event_id", "406");
        Host.call("/submitorder/", "user_id", id, "event_id", "406", "price_id", "4061", "num", "1",
                "pay_way", "wechat", "phone", "13600000001");
        // The expected count is taken from the server's unpay_order rather than fixed at 1, so the
        // check holds whatever orders this user already had.
        int unpaid = Host.call("/get_update_and_order/", "user_id", id).get("unpay_order").getAsInt();
        // The tab asks again on resume, now that a user is signed in.
        controller.pause().resume();
        Host.await(() -> text(main, R.id.tv_order).equals("您有" + unpaid + "个待支付订单"));
        // Before anyone else comments, the collected meeting shows no update text.
        assertEquals("", text(main, R.id.new_meeting));
        // another user's comment on the collected meeting is news to this one
        String other = Host.call("/user/login/", "from", "qq", "openid", "another-user").getAsJsonObject("data").get("id").getAsString();
        Host.call("/save/comment/", "user_id", other, "event_id", "406", "content", "会场在几楼？");
        controller.pause().resume();
        Host.await(() -> text(main, R.id.new_meeting).equals("收藏的会议有更新啦"));

        // Once signed in, the same publish entry opens PublishActivity instead of the login
        // screen.
        click(main, R.id.publish);
        assertEquals("发布活动", text(Host.next(PublishActivity.class), R.id.txt_title));

        click(main, R.id.rl_share);
        // The share entry shows a dialog that holds the gv_type grid.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.gv_type) != null);
    }

    @Test
    public void settingsClearTheCacheAndShowAbout() throws IOException {
        Host.signIn();
        // A 300 KB file in Glide's photo cache makes the shown size at least 300/1024 ≈ 0.29M. The
        // regex accepts 0.2M to 0.99M and anything from 1M up, so other cached files cannot break
        // the check.
        File cache = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        try (FileOutputStream out = new FileOutputStream(new File(cache, "picture.0"))) {
            out.write(new byte[300 * 1024]);
        }
        MainActivity main = myTab().get();
        click(main, R.id.tv_setting);
        SettingActivity settings = Host.next(SettingActivity.class);
        String size = text(settings, R.id.tv_cash);
        assertTrue(size, size.matches("0\\.[2-9]\\d?M|[1-9].*M"));

        // Clearing toasts the size read before the clear, then the size field resets to 0M.
        click(settings, R.id.rl_clean);
        assertEquals("已清除缓存" + size, toast());
        assertEquals("0M", text(settings, R.id.tv_cash));

        // This toast is the rating entry's result when no app can open the market link.
        click(settings, R.id.rl_evaluate);
        assertEquals("您手机上没有安装应用市场哦！", toast());
        click(settings, R.id.rl_about);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the about screen (reached from the older My tab)
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // AboutActivity shows the version text and the service_call number the server's /hdj_info/
        // returns.
        assertEquals("V4.6.2", text(about, R.id.tv_version));
        assertEquals(Host.call("/hdj_info/").get("service_call").getAsString(), text(about, R.id.tv_phone));
    }

    @Test
    public void sendFeedbackFromSettings() {
        Host.signIn();
        MainActivity main = myTab().get();
        click(main, R.id.tv_setting);
        click(Host.next(SettingActivity.class), R.id.rl_feedback);
        FeedbackActivity feedback = Host.next(FeedbackActivity.class);
        // The send button is fetched once and reused. The first two refusals come before any
        // request, so their toasts are checked without waiting.
        View send = feedback.getBaseTitleBar().getRight1();

        send.performClick();
        assertEquals("请写点意见吧！", toast());
        ((EditText) feedback.findViewById(R.id.comment_article)).setText("希望增加日历提醒");
        send.performClick();
        assertEquals("留下你的联系方式", toast());

        ((EditText) feedback.findViewById(R.id.comment_phone)).setText("13912345678");
        send.performClick();
        // With text and a phone filled in, the request goes out; its success toast is awaited.
        Host.await(() -> "反馈成功".equals(toast()));
    }
}
