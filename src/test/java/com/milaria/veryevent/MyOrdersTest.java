/*
 * Checks the signed-in user's order screens against the replacement server: the tabs by status,
 * expanding and opening one order, paying an unpaid order again, and finding orders by phone. Each
 * test first signs in with Host.signIn and then creates its own orders directly on the server with
 * Host.call, using a phone number no other test uses so that the phone search finds a known count.
 * Helpers find an order tab by its status string and read rows from the list's attached child
 * views, so rows outside the laid-out area are not seen. Screens are opened either through the
 * app's own navigation with Host.next or built directly with Robolectric.
 */
package com.milaria.veryevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.milaria.veryevent.activity.MeetingDetailActivity;
import com.milaria.veryevent.activity.OrderListActivity;
import com.milaria.veryevent.activity.SearchOrderActivity;
import com.milaria.veryevent.fragment.OrderListFragement;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.milaria.veryevent.wxapi.WXPayEntryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** My orders by status, an order's details, paying an unpaid order again, finding orders by phone. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    @BeforeClass
    public static void serve() {
        Host.serve();
    }

    /** An unpaid ticket order of the signed-in user, made through the server's submit endpoint. */
    private static String unpaidOrder(String payWay, String phone) {
        // Orders two units of price 4061 for event 406 and returns order_number from the reply's
        // order object; the detail checks below expect 980.0 each, 1960.0 in total.
        return Host.call("/submitorder/", "user_id", SharePrefrenUtil.getUserInfo().getId(), "event_id", "406",
                "price_id", "4061", "num", "2", "pay_way", payWay, "name", "张三", "phone", phone)
                .getAsJsonObject("order").get("order_number").getAsString();
    }

    private static OrderListFragement tab(OrderListActivity orders, String status) {
        // The tests use "" for all orders and "0", "10" and "20" for the single-status tabs; a
        // status with no tab fails the test.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderListFragement && ((OrderListFragement) f).status.equals(status)) {
                return (OrderListFragement) f;
            }
        }
        throw new AssertionError("no tab " + status);
    }

    /** The rows a tab shows, as views. */
    private static List<View> rows(OrderListFragement tab) {
        // Only attached children that have an order number view count, so the empty-state view is
        // skipped.
        RecyclerView list = tab.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.order_num) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static View row(OrderListFragement tab, String number) {
        for (View row : rows(tab)) {
            // The row shows the number after the prefix "订单号：".
            if (text(row, R.id.order_num).equals("订单号：" + number)) {
                return row;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        // Assumes the view exists and is a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersByStatusAndOneOrdersDetails() {
        Host.signIn();
        String unpaid = unpaidOrder("wechat", "13600000002");
        // A free sign-up for event 110 gives an order that the "20" tab is expected to show.
        Host.call("/free_sign_up/", "user_id", SharePrefrenUtil.getUserInfo().getId(), "event_id", "110",
                "name", "张三", "phone", "13600000002");
        MainActivity main = AccountTest.myTab().get();
        AccountTest.click(main, R.id.order_manager);
        OrderListActivity orders = Host.next(OrderListActivity.class);
        assertEquals("我的订单", AccountTest.text(orders, R.id.txt_title));

        OrderListFragement all = tab(orders, "");
        Host.await(() -> row(all, unpaid) != null);
        // At least the unpaid order and the free sign-up.
        assertTrue(rows(all).size() >= 2);
        OrderListFragement toPay = tab(orders, "0");
        Host.await(() -> row(toPay, unpaid) != null);
        // Every row in the "0" tab must show the unpaid state.
        for (View row : rows(toPay)) {
            assertEquals("未付款", text(row, R.id.order_state));
        }
        OrderListFragement done = tab(orders, "20");
        Host.await(() -> !rows(done).isEmpty());
        assertEquals("免费报名", text(rows(done).get(0), R.id.order_state));
        OrderListFragement paid = tab(orders, "10");
        // This user has no order in the "10" tab, so its empty-state text shows.
        Host.await(() -> paid.getView().findViewById(R.id.tv_error_layout).isShown());
        assertEquals("你还没有订单哦！", text(paid.getView(), R.id.tv_error_layout));

        View row = row(all, unpaid);
        // The price of 980.0 times the quantity of 2 is shown as "¥980.0*2", and the total as
        // "¥1960.0".
        assertEquals("¥980.0*2", text(row, R.id.meeting_price));
        assertEquals("¥1960.0", text(row, R.id.totalprice));
        // tv_more toggles the detail block and changes its label to "收起".
        row.findViewById(R.id.tv_more).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_info).getVisibility());
        assertEquals("收起", text(row, R.id.tv_more));
        assertEquals("支付方式:wechat", text(row, R.id.tv_paytype));
        assertTrue(text(row, R.id.tv_time).startsWith("下单时间:20"));

        row.performClick();
        // Flushes the main looper so the click's activity start is queued; the intent is read
        // directly and the detail screen is not built.
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MeetingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(406, detail.getIntExtra(MeetingDetailActivity.MEETING_ID_EXTRA, 0));
    }

    @Test
    public void payAnUnpaidOrderAgain() {
        Host.signIn();
        String wechat = unpaidOrder("wechat", "13600000003");
        String alipay = unpaidOrder("alipay", "13600000003");
        // Built directly rather than reached through the my-account tab.
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        OrderListFragement toPay = tab(orders, "0");
        Host.await(() -> row(toPay, wechat) != null && row(toPay, alipay) != null);

        // the server hands out the payment again and the order goes to the wallet, which is not here
        WXPayEntryActivity.handler = null;
        View pay = row(toPay, wechat).findViewById(R.id.tv_pay);
        assertEquals(View.VISIBLE, pay.getVisibility());
        pay.performClick();
        Host.await(() -> WXPayEntryActivity.handler != null);
        // The alipay order must still be listed after the wechat attempt.
        Host.await(() -> row(toPay, alipay) != null);
        row(toPay, alipay).findViewById(R.id.tv_pay).performClick();
        // The alipay attempt ends in the failure toast.
        Host.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        List<String> unpaid = new ArrayList<>();
        // Asks the server directly for status "0" orders: both orders must still be unpaid after
        // the two attempts.
        for (JsonElement o : Host.call("/user/orders/", "user_id", SharePrefrenUtil.getUserInfo().getId(),
                "status", "0").getAsJsonArray("order_lst")) {
            unpaid.add(o.getAsJsonObject().get("order_num").getAsString());
        }
        assertTrue(unpaid.contains(wechat) && unpaid.contains(alipay));
    }

    @Test
    public void findOrdersByPhoneNumber() {
        Host.signIn();
        // Creates exactly one order with this phone, so the search below expects one row.
        unpaidOrder("wechat", "13600000004");
        SearchOrderActivity search = Robolectric.buildActivity(SearchOrderActivity.class).setup().get();
        EditText phone = search.findViewById(R.id.content);
        RecyclerView list = search.findViewById(R.id.recyclerView);

        search.findViewById(0x7f0e00ac).performClick();
        // With an empty box the click only shows a toast, and the list gets no adapter.
        assertEquals("请输入查询的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());

        phone.setText("13600000004");
        // Idles the main looper so the text change is processed before the click.
        shadowOf(Looper.getMainLooper()).idle();
        search.findViewById(0x7f0e00ac).performClick();
        // Waits until the first child is an order row, which has a title view.
        Host.await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tv_title) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("未付款", text(list.getChildAt(0), R.id.tv_orderstatus));
        assertNotNull(text(list.getChildAt(0), R.id.tv_title));

        phone.setText("13600000999");
        shadowOf(Looper.getMainLooper()).idle();
        search.findViewById(0x7f0e00ac).performClick();
        // For an unknown number the first child has no title view, and the next line expects it to
        // hold the empty-state view instead.
        Host.await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tv_title) == null);
        assertFalse(list.getChildAt(0).findViewById(R.id.tv_error_layout) == null);
    }
}
