/*
 * Two Robolectric tests cover the VIP screens and buying VIP against the local server. The first
 * opens the VIP tab, logs in through the QQ button when buying, submits the pay form and has
 * WeChat report a cancel, then checks that neither the app nor the server marks the user VIP. The
 * second enters through the My tab and steps through the pay form's refusals, the bank transfer
 * dialog, a special invoice saved on the server, and a paid WeChat answer that opens
 * VipPaySucActivity. Both tests share the saved login and the static WXPayEntryActivity.handler,
 * which are reset around each test, and a non-null handler is taken to mean the order was sent.
 */
package com.milaria.veryevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milaria.veryevent.activity.LoginActivity;
import com.milaria.veryevent.activity.PayActivity;
import com.milaria.veryevent.activity.VipActivity;
import com.milaria.veryevent.activity.VipPaySucActivity;
import com.milaria.veryevent.fragment.MeetingFragment;
import com.milaria.veryevent.fragment.NewMyFragment;
import com.milaria.veryevent.fragment.VIPFragment;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.milaria.veryevent.wxapi.WXPayEntryActivity;
import com.suke.widget.SwitchButton;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The VIP page and buying VIP, which the payment leaves unpaid. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @BeforeClass
    public static void serve() {
        Host.serve();
    }

    @Before
    @After
    public void logOut() {
        // The login left in preferences would otherwise let the next test skip the login screen.
        SharePrefrenUtil.clearData();
        // The handler is static and outlives a test, so a leftover value would satisfy the later
        // waits for a new order at once.
        WXPayEntryActivity.handler = null;
    }

    @Test
    public void vipPageAndBuyingVipWhichStaysUnpaid() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.await(() -> shown(main, MeetingFragment.class));
        main.findViewById(R.id.ll_vip).performClick();
        Host.await(() -> shown(main, VIPFragment.class));
        View page = vipPage(main);
        // The VIP page's WebView loads the server's /vip/ page under the configured base URL.
        assertEquals(System.getProperty("veryevent.server") + "/vip/",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // The price arrives from the server after the page opens, so the test waits for it rather
        // than reading it at once.
        Host.await(() -> "¥500/年".equals(((TextView) page.findViewById(R.id.tv_money)).getText().toString()));

        // buying needs a login first
        page.findViewById(R.id.btn_vip).performClick();
        // With no login the first click opens LoginActivity, and only the second click, made after
        // logIn, reaches PayActivity.
        logIn(Host.next(LoginActivity.class));
        page.findViewById(R.id.btn_vip).performClick();
        PayActivity pay = Host.next(PayActivity.class);
        // The pay screen shows the same price with one decimal place, ¥500.0/年 against ¥500/年 on
        // the VIP page.
        assertEquals("¥500.0/年", text(pay, R.id.tv_money));
        fill(pay);
        pay.findViewById(R.id.rl_btn).performClick();

        // the order goes to WeChat Pay, and WeChat answers that nothing was paid
        Host.await(() -> WXPayEntryActivity.handler != null);
        // A cancel code stands for a payment that was not made.
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        Host.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // started() lists every queued launch by class name, so any result screen containing
        // PaySuc would show up here.
        assertFalse(started().contains("PaySuc"));
        assertFalse(SharePrefrenUtil.getUserInfo().isVip());
        // The server's sign-in reply must also still report vip as false.
        assertFalse(serverUser().getAsJsonObject("data").get("vip").getAsBoolean());
    }

    @Test
    public void vipScreenFromMyTabAndThePayScreensChecksAndRoutes() {
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.await(() -> shown(main, MeetingFragment.class));
        main.findViewById(R.id.ll_my).performClick();
        Host.await(() -> shown(main, NewMyFragment.class) && main.findViewById(R.id.open_vip).isShown());
        // The return value is discarded, so this only clears earlier launches off the list before
        // VipActivity is opened.
        started();
        main.findViewById(R.id.open_vip).performClick();
        VipActivity vip = Host.next(VipActivity.class);
        Host.await(() -> "¥500/年".equals(text(vip, R.id.tv_money)));
        vip.findViewById(R.id.btn_vip).performClick();
        PayActivity pay = Host.next(PayActivity.class);

        // Each row names a field, the value put into it and the toast expected; for example
        // et_phone set to 1234 must give 请填写正确的手机号.
        String[][] refusals = {
                {"et_name", "", "请填写姓名"},
                {"et_phone", "", "请填写电话号码"},
                {"et_phone", "1234", "请填写正确的手机号"},
                {"et_email", "", "请填写邮箱"},
                {"et_email", "lin.example", "请填写正确的邮箱"},
                {"et_company", "", "请填写公司名称"},
        };
        for (String[] refusal : refusals) {
            // All four required fields are refilled with valid values first, so each row breaks
            // exactly one field.
            fill(pay);
            // The id is looked up by its name in the row, so the table holds plain strings rather
            // than R constants.
            EditText field = (EditText) pay.findViewById(pay.getResources().getIdentifier(refusal[0], "id", pay.getPackageName()));
            field.setText(refusal[1]);
            pay.findViewById(R.id.rl_btn).performClick();
            // The field name is the assertion message, so a failure names the row that did not
            // produce its toast.
            assertEquals(refusal[0], refusal[2], ShadowToast.getTextOfLatestToast());
            Host.await(() -> true);
        }
        // None of the refused forms may have reached WeChat Pay.
        assertNull(WXPayEntryActivity.handler);

        // bank transfer: the transfer account is shown
        fill(pay);
        // pay_y selects bank transfer, whose submit shows a dialog holding btn_close in place of
        // an order.
        pay.findViewById(R.id.pay_y).performClick();
        Host.await(() -> true);
        pay.findViewById(R.id.rl_btn).performClick();
        Dialog[] transfer = new Dialog[1];
        Host.await(() -> (transfer[0] = dialogWith(R.id.btn_close)) != null);
        transfer[0].dismiss();

        // a VIP payment that WeChat reports paid opens the VIP result screen, not the meeting's;
        // its special invoice reaches the server with the bank and the account typed
        pay.findViewById(R.id.pay_a).performClick();
        ((SwitchButton) pay.findViewById(R.id.switch_button)).setChecked(true);
        Host.await(() -> true);
        pay.findViewById(R.id.et_invoice).performClick();
        // This assumes the invoice type dialog is already showing, because dialogWith returns null
        // when no shown dialog holds tv2.
        dialogWith(R.id.tv2).findViewById(R.id.tv2).performClick();
        // Pairs of field id name and value for the special invoice; et_bankadress and et_bank
        // become the bank and bank_num the server stores.
        String[][] invoice = {{"et_compan", "示例科技有限公司"}, {"et_id", "911100001234567890"},
                {"et_companyAdress", "北京市海淀区知春路2号"}, {"et_iphone", "13800001111"},
                {"et_bankadress", "招商银行北京分行"}, {"et_bank", "6225880000000001"}, {"et_adress", "北京市海淀区中关村1号"}};
        for (String[] field : invoice) {
            ((EditText) pay.findViewById(pay.getResources().getIdentifier(field[0], "id", pay.getPackageName()))).setText(field[1]);
        }
        // a refused invoice is created, not edited, once it is corrected
        ((EditText) pay.findViewById(R.id.et_id)).setText("");
        Host.await(() -> true);
        pay.findViewById(R.id.rl_btn).performClick();
        assertEquals("请填写纳税人识别号", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.et_id)).setText("911100001234567890");
        Host.await(() -> true);
        pay.findViewById(R.id.rl_btn).performClick();
        Host.await(() -> WXPayEntryActivity.handler != null);
        // The invoice is saved on the server by the request, so the test waits for it in the
        // sign-in reply.
        Host.await(() -> serverUser().getAsJsonArray("user_invoice").size() > 0);
        JsonObject saved = serverUser().getAsJsonArray("user_invoice").get(0).getAsJsonObject();
        assertEquals("招商银行北京分行 6225880000000001", saved.get("bank").getAsString() + " " + saved.get("bank_num").getAsString());
        // Launches so far are cleared so that Host.next is handed the result screen that the paid
        // answer opens.
        started();
        wechatAnswers(BaseResp.ErrCode.ERR_OK);
        VipPaySucActivity done = Host.next(VipPaySucActivity.class);
        // The saved user is kept as JSON in the user_info preferences file under the user_info
        // key.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).getString("user_info", "")
                .contains("\"vip\":true"));
        // The validity line must hold two dates in yyyy-MM-dd form joined by 至.
        assertTrue(text(done, R.id.tv_time).matches("会员有效期\\d{4}-\\d\\d-\\d\\d至\\d{4}-\\d\\d-\\d\\d"));

        // the VIP screen opened from the My tab has a back button that closes it
        vip.findViewById(R.id.btn_left_back).performClick();
        assertTrue(vip.isFinishing());
    }

    // ---- the app's screens ------------------------------------------------------------------

    private static void logIn(LoginActivity login) {
        // The QQ button signs in, and the wait ends only once a login is saved and the login
        // screen is closing.
        login.findViewById(R.id.ll_QQ).performClick();
        Host.await(() -> SharePrefrenUtil.isLogin() && login.isFinishing());
    }

    /**
     * Valid values for the four fields the pay form requires, which every check above starts from.
     */
    private static void fill(PayActivity pay) {
        ((EditText) pay.findViewById(R.id.et_name)).setText("林一");
        ((EditText) pay.findViewById(R.id.et_phone)).setText("13912345678");
        ((EditText) pay.findViewById(R.id.et_email)).setText("lin@mail.example");
        ((EditText) pay.findViewById(R.id.et_company)).setText("示例科技");
    }

    /** WeChat hands the result of the payment to the app's entry screen, as the WeChat app does. */
    private static void wechatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The same value goes into the version extra and the checksum call, so the two must be
        // changed together.
        int sdk = 0x27000D41;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", "")
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a("", sdk, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", resp.getType());
        // Building the entry activity with this intent delivers the response to it, as a launch
        // from the WeChat app would.
        Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
    }

    /** The screens the app has started so far (taken off the host's list). */
    private static String started() {
        StringBuilder names = new StringBuilder();
        // getNextStartedActivity takes each intent off the list and returns null once it is empty,
        // so each call reports only new launches.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Implicit intents have no component, so their action is listed in place of a class
            // name.
            names.append(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName()).append(' ');
        }
        return names.toString();
    }

    /**
     * Fails the test outright when the fragment manager holds no VIPFragment.
     */
    private static View vipPage(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof VIPFragment) return f.getView();
        }
        throw new AssertionError("no VIP page");
    }

    /**
     * Returns the first showing dialog whose views include the id, or null, which keeps a wait
     * condition false.
     */
    private static Dialog dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }

    /**
     * True only when a fragment of the given type is attached and visible, not just present.
     */
    private static boolean shown(FragmentActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) return true;
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The QQ user and its invoices as the server knows them (its sign-in reply). */
    private static JsonObject serverUser() {
        // Signing in again with the same openid and from=qq returns the server's current user,
        // including data.vip and user_invoice.
        Request request = new Request.Builder().url(System.getProperty("veryevent.server") + "/user/login/")
                .post(new FormBody.Builder().add("openid", Tencent.STANDIN_OPENID).add("from", "qq").build()).build();
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(r.body().string()).getAsJsonObject();
        } catch (IOException e) {
            // The IOException is wrapped so the method can be used inside wait conditions, which
            // cannot throw checked exceptions.
            throw new AssertionError(e);
        }
    }
}
