/*
 * Drives the sign-up, ticket and payment screens under Robolectric the way a user taps through
 * them, then asks the server API what it stored. Each test first signs in with its own name.
 * Screens started by the app are taken with Host.next, and taps go through tap, which fails on an
 * unclickable view and then idles the main looper. Screens opened for a result run inside
 * forResult, which hands the child's result back to the parent. Server state is read through
 * orders, participantsOnServer and a repeated login. Each of these waits on its JsonCallback
 * answer.
 */
package com.milaria.veryevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.milaria.veryevent.activity.FreeApplyActivity;
import com.milaria.veryevent.activity.InvoiceActivity;
import com.milaria.veryevent.activity.MeetingDetailActivity;
import com.milaria.veryevent.activity.MeetingPayActivity;
import com.milaria.veryevent.activity.OrderListActivity;
import com.milaria.veryevent.activity.ParticipantActivity;
import com.milaria.veryevent.activity.ParticipantManageActivity;
import com.milaria.veryevent.activity.PaySucActivity;
import com.milaria.veryevent.activity.SelectTicketActivity;
import com.milaria.veryevent.activity.TransferPaymentActivity;
import com.milaria.veryevent.entity.MyInfo;
import com.milaria.veryevent.entity.OrderList;
import com.milaria.veryevent.entity.ParticipantInfo;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.milaria.veryevent.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.wman.sheep.okhttputils.callback.JsonCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Response;

/**
 * From a meeting's detail a user signs up, books, buys tickets (participants,
 * invoice, coupon) and pays; the wallets find no app here, so orders stay unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest {

    @BeforeClass
    public static void serve() {
        Host.serve();
    }

    // ---- sign-up and booking ------------------------------------------------------------------

    @Test
    public void freeSignUpFromTheDetail() {
        // login prefixes the name, so this user's openid is orders-free.
        login("free");
        // Meeting 103 goes straight to MeetingPayActivity without a ticket screen; its price reads
        // 免费.
        join(103);
        MeetingPayActivity pay = Host.next(MeetingPayActivity.class);
        assertEquals("免费", text(pay, R.id.meeting_price));
        fillForm(pay, "张三", "13512345678");
        tap(pay, R.id.btn_next);
        FreeApplyActivity done = Host.next(FreeApplyActivity.class);
        // The result lists the meeting's contact name, phone and e-mail on three lines.
        assertEquals("联系人：会务组\n电话:400-000-0103\n邮箱:meeting103@eventsite.example", text(done, R.id.tv_info));
        assertEquals(View.VISIBLE, done.findViewById(R.id.btn_share).getVisibility());
        // orders lists newest first, so entry 0 is this sign-up.
        assertEquals("免费报名", orders("").get(0).getOrder_pay_status());
    }

    @Test
    public void bookingFromTheDetail() {
        login("book");
        join(105);
        MeetingPayActivity pay = Host.next(MeetingPayActivity.class);
        // Meeting 105 shows no ticket limit (不限) and no price yet (待定).
        assertEquals("不限", text(pay, R.id.meeting_ticket));
        assertEquals("待定", text(pay, R.id.meeting_price));
        fillForm(pay, "钱七", "13612345678");
        tap(pay, R.id.btn_next);
        FreeApplyActivity done = Host.next(FreeApplyActivity.class);
        assertEquals("预约成功", text(done, R.id.tv_title));
        // Unlike the free sign-up's result, the booking result hides the share button.
        assertEquals(View.GONE, done.findViewById(R.id.btn_share).getVisibility());
        OrderList.OrderLstBean order = orders("").get(0);
        // The stored order points at meeting 105 and has the status 已预约.
        assertEquals(105, order.getOrder_event_id());
        assertEquals("已预约", order.getOrder_pay_status());
    }

    /** The sign-up form's checks stop the request; a second sign-up is refused by the server. */
    @Test
    public void signUpRefusesAMissingNameAMalformedPhoneAndASecondSignUp() {
        login("checks");
        join(103);
        MeetingPayActivity pay = Host.next(MeetingPayActivity.class);
        fillForm(pay, "", "13512345678");
        tap(pay, R.id.btn_next);
        // An empty name is refused on the client.
        assertEquals("请填写姓名", toast());
        // Ten digits, one short of a mobile number, is refused.
        fillForm(pay, "张三", "1351234567");
        tap(pay, R.id.btn_next);
        assertEquals("请填写正确联系电话", toast());
        // Neither refused form reached the server.
        assertTrue(orders("").isEmpty());

        fillForm(pay, "张三", "13512340000");
        tap(pay, R.id.btn_next);
        Host.next(FreeApplyActivity.class);
        // A second sign-up to meeting 103 by the same user passes the form checks, and the server
        // refuses it with the toast waited for below.
        join(103);
        MeetingPayActivity again = Host.next(MeetingPayActivity.class);
        fillForm(again, "张三", "13512340000");
        tap(again, R.id.btn_next);
        Host.await(() -> "您已经免费报名了，不能重复报名".equals(toast()));
    }

    // ---- tickets and payment ------------------------------------------------------------------

    /** Two tickets for two participants, a paper invoice and a coupon, paid by WeChat: unpaid. */
    @Test
    public void buyTwoTicketsWithInvoiceAndCoupon() {
        login("buyer");
        join(101);
        SelectTicketActivity select = Host.next(SelectTicketActivity.class);
        // Next stays unclickable until a ticket is picked.
        assertFalse(select.findViewById(R.id.btn_next).isClickable());
        RecyclerView tickets = rows(select, R.id.recyclerView);
        // Tapping the first row picks its type with one ticket.
        tap(tickets.getChildAt(0));
        // img_add raises the count to two: 2 × ¥1800.0 = ¥3600.0.
        tap(tickets.getChildAt(0).findViewById(R.id.img_add));
        assertEquals("合计：¥3600.0", text(select, R.id.tv_totalprice));
        tap(select, R.id.btn_next);

        MeetingPayActivity pay = Host.next(MeetingPayActivity.class);
        assertEquals("¥1800.0*2", text(pay, R.id.meeting_price));
        // The order can't be sent before participants are picked.
        assertFalse(pay.findViewById(R.id.btn_next).isClickable());
        // Two people are added and both picked through participants.
        participants(pay, new String[]{"李四", "13611112222", "li@example.com", "甲公司"},
                new String[]{"王五", "13733334444", "wang@example.com", "乙公司"});
        assertEquals("2人参会", text(pay, R.id.tv_participant));
        // Still not clickable after picking; by submit, after the invoice and coupon steps, it
        // must be.
        assertFalse(pay.findViewById(R.id.btn_next).isClickable());

        tap(pay, R.id.tv_invoice);
        // shown searches the invoice sheet, the newest showing dialog with this id.
        tap(shown(R.id.tv_paperInvoice));
        typeIn(R.id.et_compan, "某科技有限公司");
        typeIn(R.id.et_id, "911100001234567890");
        typeIn(R.id.et_adress, "北京市海淀区中关村1号");
        tap(shown(R.id.btn_sure));
        // Confirming the sheet writes the chosen invoice kind onto tv_invoice.
        assertEquals("纸质普通发票", text(pay, R.id.tv_invoice));

        // The coupon box takes a phone number. This one takes ¥200.0 off: ¥3600.0 − ¥200.0 =
        // ¥3400.0.
        type(pay, R.id.et_coupon, "13800138000");
        Host.await(() -> "已优惠¥200.0".equals(text(pay, R.id.tv_free)));
        assertEquals("合计 ¥3400.0", text(pay, R.id.tv_totalprice));
        // submit waits until the order request has been answered.
        submit(pay); // WeChat, the way chosen at first: no WeChat here
        // errCode 0 plays WeChat's success reply into WXPayEntryActivity, which opens the result
        // page.
        wechatAnswers(0);
        PaySucActivity done = Host.next(PaySucActivity.class);
        // Unit price, discount and total, joined by spaces.
        assertEquals("¥1800.0 ¥200.0 ¥3400.0", text(done, R.id.tv_money) + " "
                + text(done, R.id.tv_freemoney) + " " + text(done, R.id.money));

        // Opened with a plain intent, it lists the user's orders. texts reads matching views in
        // every pager tab.
        OrderListActivity mine = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)).setup().get();
        Host.await(() -> texts(mine, R.id.order_state).contains("未付款"));
        assertEquals("2027中国人工智能产业大会", texts(mine, R.id.meeting_name).get(0));
        assertEquals("¥1800.0*2", texts(mine, R.id.meeting_price).get(0));
        assertEquals("¥3400.0", texts(mine, R.id.totalprice).get(0));
        assertEquals("某科技有限公司", texts(mine, R.id.company1).get(0));
        // The orders listed under status "0", newest first, begin with this order.
        OrderList.OrderLstBean order = orders("0").get(0);
        // WeChat, the preset way, is stored as wechat.
        assertEquals("wechat", order.getOrder_payment());
        assertEquals("李四", order.getUser_name());
        assertEquals("北京市海淀区中关村1号", order.getInvoice_address());
    }

    /**
     * Alipay answers "failed" (no wallet, no gateway), the bank transfer shows the account and then
     * the result page, a failed WeChat callback says so too; an agent stands in for the participants.
     */
    @Test
    public void everyPaymentWayLeavesTheOrderUnpaid() {
        login("payer");
        // ticketFor buys one ticket of meeting 501's first type.
        MeetingPayActivity pay = ticketFor(501);
        // This meeting's order screen has no invoice row.
        assertEquals(View.GONE, pay.findViewById(R.id.rl_invoice).getVisibility());
        // rb_agent turns the participant step into an agent step; agent checks the screen's title
        // and hidden select-all.
        tap(pay, R.id.rb_agent);
        agent(pay, new String[]{"孙八", "13911112222", "sun@example.com", "丁公司"});
        // With an agent, the label shows the name instead of a count.
        assertEquals("孙八", text(pay, R.id.tv_participant));

        tap(pay, R.id.pay_w);
        // One order is sent for each way. pay_w's reply is a failure toast.
        submit(pay);
        Host.await(() -> "支付失败".equals(toast()));

        tap(pay, R.id.pay_y);
        submit(pay);
        // pay_y shows a dialog; closing it opens TransferPaymentActivity.
        tap(shown(R.id.btn_close));
        Host.next(TransferPaymentActivity.class);

        tap(pay, R.id.pay_a);
        submit(pay);
        // Cleared so the failure toast waited for comes from the -2 reply and not the first way's.
        ShadowToast.reset();
        wechatAnswers(-2);
        Host.await(() -> "支付失败".equals(toast()));

        // Three orders, newest first: pay_a's wechat, pay_y's duigong, then pay_w's alipay. Each
        // is unpaid and carries the agent's name.
        List<String> ways = new ArrayList<>();
        for (OrderList.OrderLstBean o : orders("0")) {
            assertEquals("未付款", o.getOrder_pay_status());
            assertEquals("孙八", o.getUser_name());
            ways.add(o.getOrder_payment());
        }
        assertEquals("[wechat, duigong, alipay]", ways.toString());
        // Nothing is listed under status "10".
        assertTrue(orders("10").isEmpty());
    }

    /** The ticket count, the invoice sheet and the coupon box check what is typed. */
    @Test
    public void ticketInvoiceAndCouponChecks() {
        login("sheet");
        join(101);
        SelectTicketActivity select = Host.next(SelectTicketActivity.class);
        // The second type needs at least three tickets, so one picked is refused on next.
        tap(rows(select, R.id.recyclerView).getChildAt(1));
        tap(select, R.id.btn_next);
        assertEquals("该票价类型至少3张票", toast());
        // Switching to the first type lets one ticket through.
        tap(rows(select, R.id.recyclerView).getChildAt(0));
        tap(select, R.id.btn_next);
        MeetingPayActivity pay = Host.next(MeetingPayActivity.class);

        tap(pay, R.id.tv_invoice);
        // The dedicated invoice also asks for company address, bank, account and phone.
        tap(shown(R.id.tv_dedicatedInvoice));
        typeIn(R.id.et_compan, "某科技有限公司");
        typeIn(R.id.et_id, "911100001234567890");
        typeIn(R.id.et_adress, "北京市海淀区中关村1号");
        typeIn(R.id.et_companyAdress, "北京市海淀区知春路2号");
        typeIn(R.id.et_bankadress, "招商银行北京分行");
        typeIn(R.id.et_bank, "6225880000000001");
        // With the phone still empty, confirm is unclickable.
        assertFalse(shown(R.id.btn_sure).isClickable());
        // 010-1234 is no mobile number, and the sheet refuses it.
        typeIn(R.id.et_iphone, "010-1234");
        tap(shown(R.id.btn_sure));
        assertEquals("请填写正确的手机号", toast());
        typeIn(R.id.et_iphone, "13800001111");
        tap(shown(R.id.btn_sure));
        // Saving writes the invoice to the prefs. A second login then reads what the server keeps.
        Host.await(() -> SharePrefrenUtil.getInvoiceInfo() != null);
        MyInfo.UserInvoiceBean saved = login("sheet").getUser_invoice().get(0);
        assertEquals("招商银行北京分行", saved.getBank());
        assertEquals("6225880000000001", saved.getBank_num());
        assertEquals("13800001111", saved.getPhone());
        // Closing and reopening the sheet fills it from the saved invoice, as the bank account
        // shows.
        tap(shown(R.id.iv_close));
        tap(pay, R.id.tv_invoice);
        tap(shown(R.id.tv_dedicatedInvoice));
        assertEquals("6225880000000001", ((EditText) shown(R.id.et_bank)).getText().toString());
        // Ten digits is refused here too.
        typeIn(R.id.et_iphone, "1380000111");
        tap(shown(R.id.btn_sure));
        assertEquals("请填写正确的手机号", toast());

        // A letter in the coupon number is refused before any request.
        type(pay, R.id.et_coupon, "1380013800a");
        assertEquals("请填写正确的手机号", toast());
        // A well-formed number the server doesn't know sets tv_error to the reason and toasts
        // 优惠码无效.
        type(pay, R.id.et_coupon, "13500000000");
        Host.await(() -> pay.findViewById(R.id.tv_error).getVisibility() == View.VISIBLE);
        assertEquals("该手机号非会员，也未领取优惠码", text(pay, R.id.tv_error));
        assertEquals("优惠码无效", toast());
    }

    // ---- the result page ----------------------------------------------------------------------

    /** WeChat's success callback opens the result: the summary, a share link for commission, confirm. */
    @Test
    public void theResultPageSharesAndConfirms() {
        login("result");
        MeetingPayActivity pay = ticketFor(104);
        // One participant; meeting 104's first ticket costs ¥800.0.
        participants(pay, new String[]{"周九", "13511223344", "zhou@example.com", "戊公司"});
        tap(pay, R.id.tv_invoice);
        // Invoice later: the result hides ll_invoice and says 稍后提供发票.
        tap(shown(R.id.tv_afterinvoice));
        submit(pay);
        // Read before the WeChat reply, because the share link must end in this order number.
        String number = orders("0").get(0).getOrder_num();
        wechatAnswers(0);

        PaySucActivity done = Host.next(PaySucActivity.class);
        assertEquals("物联网与智能硬件大会", text(done, R.id.tv_name));
        assertEquals("¥800.0", text(done, R.id.money));
        assertEquals("周九", text(done, R.id.name));
        assertEquals("13511223344", text(done, R.id.phone));
        assertEquals(View.GONE, done.findViewById(R.id.ll_invoice).getVisibility());
        assertEquals("稍后提供发票", text(done, R.id.tv_have));
        ClipboardManager clip = (ClipboardManager) done.getSystemService(Context.CLIPBOARD_SERVICE);
        // The meeting page followed by ?share= and the order number.
        String link = "https://m.eventsite.example/event/104/?share=" + number;
        // Each try taps share and picks grid item 5. The whole step repeats until the clipboard's
        // first item has the link as its URI.
        Host.await(() -> {
            tap(done, R.id.tv_share);
            ((GridView) shown(R.id.gv_type)).performItemClick(null, 5, 5); // 复制链接
            return clip.hasPrimaryClip() && link.equals(String.valueOf(clip.getPrimaryClip().getItemAt(0).getUri()));
        });
        // Confirming closes the result. The server still lists the order as 未付款 after the success
        // reply.
        tap(done, R.id.btn_sure);
        Host.await(() -> true);
        assertEquals("未付款", orders("0").get(0).getOrder_pay_status());
    }

    // ---- participants and invoices ------------------------------------------------------------

    @Test
    public void participantsFromTheMyTab() {
        login("people");
        MainActivity main = myTab();
        // The My tab's people_manager opens the participant list with the 参会人信息 title.
        tap(main, R.id.people_manager);
        ParticipantManageActivity manage = Host.next(ParticipantManageActivity.class);
        assertEquals("参会人信息", text(manage, R.id.txt_title));
        tap(manage, R.id.btn_add);
        forResult(manage, ParticipantActivity.class, add -> {
            type(add, R.id.et_name, "吴十");
            // Save stays unclickable while only the name is filled.
            assertFalse(add.findViewById(R.id.btn_save).isClickable());
            // A number starting 010 is refused as a phone.
            type(add, R.id.et_phone, "0101234567");
            type(add, R.id.et_email, "wu@example.com");
            type(add, R.id.et_company, "己公司");
            tap(add, R.id.btn_save);
            assertEquals("请填写正确的电话", toast());
            type(add, R.id.et_phone, "13522334455");
            // An e-mail with no dot after @ is refused.
            type(add, R.id.et_email, "wu@example");
            tap(add, R.id.btn_save);
            assertEquals("请填写正确的邮箱", toast());
            type(add, R.id.et_email, "wu@example.com");
            tap(add, R.id.btn_save);
        });
        assertEquals("添加成功", toast());
        // After the result returns, the new person is the list's first row.
        assertEquals("13522334455", text(rows(manage, R.id.rv).getChildAt(0), R.id.tv_phone));

        tap(main, R.id.people_manager);
        ParticipantManageActivity again = Host.next(ParticipantManageActivity.class);
        // iv_edite opens ParticipantActivity filled from that person, as the name check shows.
        tap(rows(again, R.id.rv).getChildAt(0).findViewById(R.id.iv_edite));
        forResult(again, ParticipantActivity.class, edit -> {
            assertEquals("吴十", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
            type(edit, R.id.et_company, "庚公司");
            tap(edit, R.id.btn_save);
        });
        assertEquals("修改成功", toast());
        assertEquals("庚公司", text(rows(again, R.id.rv).getChildAt(0), R.id.tv_company));
        // The server's list for type "1" holds the new company and the earlier e-mail.
        ParticipantInfo.DataBean stored = participantsOnServer("1").get(0);
        assertEquals("庚公司", stored.getCompany());
        assertEquals("wu@example.com", stored.getEmail());
    }

    @Test
    public void invoiceDetailsFromTheMyTab() {
        login("invoice");
        MainActivity main = myTab();
        tap(main, R.id.invoice_mannager);
        InvoiceActivity add = Host.next(InvoiceActivity.class);
        // An empty form is refused, and the title check comes first.
        tap(add, R.id.tv_submit);
        assertEquals("请填写发票抬头", toast());
        type(add, R.id.et_name, "某科技有限公司");
        // Eight digits, short of the 15 to 20 the toast names.
        type(add, R.id.et_num, "91110000");
        tap(add, R.id.tv_submit);
        assertEquals("请填写纳税人识别号为15~20位", toast());
        // Eighteen digits fall within that range.
        type(add, R.id.et_num, "911100001234567890");
        type(add, R.id.et_adr, "北京市海淀区知春路2号");
        type(add, R.id.et_phone, "13800002222");
        type(add, R.id.et_bank, "招商银行北京分行");
        type(add, R.id.et_user, "6225880000000002");
        tap(add, R.id.tv_submit);
        Host.await(() -> "添加成功".equals(toast()));
        // Signing in again returns the invoices the server keeps.
        MyInfo.UserInvoiceBean saved = login("invoice").getUser_invoice().get(0);
        assertEquals("13800002222", saved.getPhone());
        assertEquals("6225880000000002", saved.getBank_num());

        tap(main, R.id.invoice_mannager);
        InvoiceActivity edit = Host.next(InvoiceActivity.class);
        // Reopening fills the form from the saved invoice, so submitting edits it.
        assertEquals("某科技有限公司", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        type(edit, R.id.et_adr, "北京市朝阳区建国路3号");
        tap(edit, R.id.tv_submit);
        // The screen closes once the server accepts the edit.
        Host.await(edit::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("北京市朝阳区建国路3号", login("invoice").getUser_invoice().get(0).getCompany_address());
    }

    // ---- the user's steps --------------------------------------------------------------------

    /** Signs in as the app does with the reply of /user/login/ (LoginActivity.login). */
    private static MyInfo login(String who) {
        // Returns the whole reply so tests can read the invoices the server keeps; any reply ends
        // the wait, whatever its code.
        MyInfo[] reply = new MyInfo[1];
        // openid orders-<who>, token token-<who> and nickname 用户<who> over the qq channel. The
        // same name signs in as the same user again.
        HdjApplication.getApi().login("orders-" + who, "", "token-" + who, "", "用户" + who, "qq",
                new JsonCallback<MyInfo>(MyInfo.class) {
                    @Override
                    public void onSuccess(MyInfo info, Call call, Response response) {
                        Gson gson = new Gson();
                        SharePrefrenUtil.setIsLogin(true);
                        SharePrefrenUtil.setUserinfo(gson.toJson(info.getData()));
                        SharePrefrenUtil.setInvoice(gson.toJson(info.getUser_invoice()));
                        reply[0] = info;
                    }
                });
        Host.await(() -> reply[0] != null);
        return reply[0];
    }

    /** Opens a meeting's detail as the lists do and taps 参会报名 once the detail is there. */
    private static void join(int eventId) {
        // Opens the detail the way the lists do, with the id as MEETING_ID_EXTRA.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MeetingDetailActivity.class);
        i.putExtra(MeetingDetailActivity.MEETING_ID_EXTRA, eventId);
        MeetingDetailActivity detail = Robolectric.buildActivity(MeetingDetailActivity.class, i).setup().get();
        Host.await(() -> {
            // Peeks rather than pulls, so Host.next still gets the intent. The tap repeats on each
            // check until something has started, which covers a detail still loading.
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
                detail.findViewById(R.id.tv_jion_meeting).performClick();
            }
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
    }

    /** The first ticket of a meeting, one of it, up to the order screen. */
    private static MeetingPayActivity ticketFor(int eventId) {
        // Only the first type's row is tapped, so the count is one.
        join(eventId);
        SelectTicketActivity select = Host.next(SelectTicketActivity.class);
        tap(rows(select, R.id.recyclerView).getChildAt(0));
        tap(select, R.id.btn_next);
        return Host.next(MeetingPayActivity.class);
    }

    private static void fillForm(Activity pay, String name, String phone) {
        // Email, company and job are fixed; only name and phone vary between tests.
        type(pay, R.id.et_name, name);
        type(pay, R.id.et_phone, phone);
        type(pay, R.id.et_email, "user@example.com");
        type(pay, R.id.et_company, "某公司");
        type(pay, R.id.et_job, "经理");
    }

    /** Sends the order and waits for the server's answer (the progress dialog closes). */
    private static void submit(MeetingPayActivity pay) {
        // A plain click would run on an unclickable button, so clickability is asserted first.
        assertTrue(pay.findViewById(R.id.btn_next).isClickable());
        pay.findViewById(R.id.btn_next).performClick();
        // Assumes the click shows a progress dialog. It is the latest dialog right after the
        // click, and the wait ends when it closes.
        Dialog progress = ShadowDialog.getLatestDialog();
        Host.await(() -> !progress.isShowing());
    }

    /** Adds the people on the participant screen, picks them all and confirms. */
    private static void participants(MeetingPayActivity pay, String[]... people) {
        // Each person is added through ParticipantActivity. btn_all then selects them all and
        // btn_right_2 confirms, which finishes the manage screen with its result.
        tap(pay, R.id.tv_participant);
        forResult(pay, ParticipantManageActivity.class, manage -> {
            for (String[] p : people) {
                tap(manage, R.id.btn_add);
                forResult(manage, ParticipantActivity.class, add -> person(add, p));
            }
            tap(manage, R.id.btn_all);
            tap(manage, R.id.btn_right_2);
        });
    }

    /** Adds one agent on the agent screen, picks it and confirms. */
    private static void agent(MeetingPayActivity pay, String[] p) {
        tap(pay, R.id.tv_participant);
        forResult(pay, ParticipantManageActivity.class, manage -> {
            // The agent screen has its own title and no select-all, so the first row is tapped
            // instead.
            assertEquals("经办人信息", text(manage, R.id.txt_title));
            assertEquals(View.GONE, manage.findViewById(R.id.btn_all).getVisibility());
            tap(manage, R.id.btn_add);
            forResult(manage, ParticipantActivity.class, add -> person(add, p));
            tap(rows(manage, R.id.rv).getChildAt(0));
            tap(manage, R.id.btn_right_2);
        });
    }

    private static void person(ParticipantActivity add, String[] p) {
        type(add, R.id.et_name, p[0]);
        type(add, R.id.et_phone, p[1]);
        type(add, R.id.et_email, p[2]);
        type(add, R.id.et_company, p[3]);
        tap(add, R.id.btn_save);
    }

    /** What WeChat does after a payment: it opens the app's WXPayEntryActivity with its answer. */
    private static void wechatAnswers(int errCode) {
        // errCode 0 is the SDK's success code; the payment test also sends -2, and the app toasts
        // a failure for it.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // onResp is called directly on a freshly built WXPayEntryActivity, in place of the WeChat
        // app.
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
    }

    private static MainActivity myTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the tab bar before tapping My, then for people_manager to show.
        Host.await(() -> main.findViewById(R.id.ll_my) != null);
        tap(main, R.id.ll_my);
        Host.await(() -> main.findViewById(R.id.people_manager) != null
                && main.findViewById(R.id.people_manager).isShown());
        return main;
    }

    /** Follows a screen the app opens for a result and hands the result back once it closes. */
    private static <A extends Activity> void forResult(Activity parent, Class<A> type, Consumer<A> steps) {
        // The request intent is peeked before Host.next takes it, because receiveResult must match
        // it against the parent's request.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        A child = Host.next(type);
        steps.accept(child);
        // The steps must end with the child finishing, or the wait doesn't end.
        Host.await(child::isFinishing);
        // Robolectric doesn't route a finished child's result to its parent, so the child's code
        // and data are delivered here.
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Lets the parent's onActivityResult work run before the caller's next check.
        idle();
    }

    // ---- looking ------------------------------------------------------------------------------

    /** A user's tap: only views that take taps. */
    private static void tap(View v) {
        // performClick runs a view's listener even when it isn't clickable, so this assertion
        // keeps taps to what a user could press.
        assertTrue("not clickable: " + v, v.isClickable());
        v.performClick();
        idle();
    }

    private static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /**
     * setText fires the field's text watchers, and the idle lets any posted work run before the
     * next step.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        idle();
    }

    /** Types into a field of the dialog on top. */
    private static void typeIn(int id, String text) {
        ((EditText) shown(id)).setText(text);
        // Idles for the same reason as type.
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The view with this id in the newest dialog on screen that has one. */
    @SuppressWarnings("unchecked")
    private static <V extends View> V shown(int id) {
        // Dialogs stay in getShownDialogs after closing, so closed ones are skipped and the newest
        // is searched first.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View v = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (v != null) {
                return (V) v;
            }
        }
        throw new AssertionError("no dialog shows " + id);
    }

    private static RecyclerView rows(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // Waits until the adapter has bound at least one row, so getChildAt(0) works.
        Host.await(() -> rv.getChildCount() > 0);
        return rv;
    }

    /** The texts of every view with this id on the screen (all tabs of a pager). */
    private static List<String> texts(Activity a, int id) {
        List<String> found = new ArrayList<>();
        // Starts from the decor view so every attached pager page is searched, not just the one on
        // screen.
        collect(a.getWindow().getDecorView(), id, found);
        return found;
    }

    /**
     * Depth-first, parent before children, so texts come in tree order.
     */
    private static void collect(View v, int id, List<String> found) {
        if (v.getId() == id && v instanceof TextView) {
            found.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- what the server holds -------------------------------------------------------------------

    /** The signed-in user's orders (newest first) as the server lists them; status "" = all. */
    private static List<OrderList.OrderLstBean> orders(String status) {
        // The list carries the reply out of the callback, and its emptiness is the wait condition.
        List<List<OrderList.OrderLstBean>> rows = new ArrayList<>();
        JsonCallback<OrderList> cb = new JsonCallback<OrderList>(OrderList.class) {
            @Override
            public void onSuccess(OrderList list, Call call, Response response) {
                rows.add(list.getOrder_lst());
            }
        };
        // The stored user's id, so login must have run first.
        String user = SharePrefrenUtil.getUserInfo().getId();
        // "" picks the overload without a status; any other status is passed as given. "1" is the
        // other argument in both.
        if (status.isEmpty()) {
            HdjApplication.getApi().getMyOrder(user, "1", cb);
        } else {
            HdjApplication.getApi().getMyOrder(user, status, "1", cb);
        }
        Host.await(() -> !rows.isEmpty());
        return rows.get(0);
    }

    private static List<ParticipantInfo.DataBean> participantsOnServer(String type) {
        List<List<ParticipantInfo.DataBean>> rows = new ArrayList<>();
        // Lists the signed-in user's participants of the given type, waiting for the first reply.
        HdjApplication.getApi().participantList(type, new JsonCallback<ParticipantInfo>(ParticipantInfo.class) {
            @Override
            public void onSuccess(ParticipantInfo info, Call call, Response response) {
                rows.add(info.getData());
            }
        });
        Host.await(() -> !rows.isEmpty());
        return rows.get(0);
    }
}
