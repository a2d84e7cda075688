/*
 * Binds OrderList orders into item_order rows and lets the user expand details and pay again for
 * unpaid orders. The constructor casts its Context to OrderListActivity, which then supplies
 * resources, the pay helpers' host, analytics and a list reload. convert fills the text, shows or
 * hides the invoice block and the pay button, and attaches an expand toggle. It also builds an
 * Intent whose extras go to whichever pay helper runs. A pay click takes one of two routes:
 * "alipay" goes through ReSubmitOrder and then APayUtil on a new thread, and every other payment
 * goes through wxRePay and WXPayUtil.
 */
package com.milaria.veryevent.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.activity.OrderListActivity;
import com.milaria.veryevent.entity.AlipayInfo;
import com.milaria.veryevent.entity.OrderList;
import com.milaria.veryevent.entity.WxPayInfo;
import com.milaria.veryevent.util.APayUtil;
import com.milaria.veryevent.util.MobTool;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.milaria.veryevent.util.Utils;
import com.milaria.veryevent.util.WXPayUtil;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.rvadapter.BaseQuickAdapter;
import com.wman.sheep.rvadapter.BaseViewHolder;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class OrderListAdapter extends BaseQuickAdapter<OrderList.OrderLstBean, BaseViewHolder> {
    /**
     * Set by casting the constructor's Context, so passing any Context that is not an
     * OrderListActivity throws ClassCastException.
     */
    OrderListActivity mOrderListActivity;

    public OrderListAdapter(Context mconetxt, @Nullable List<OrderList.OrderLstBean> data) {
        super(R.layout.item_order, data);
        mOrderListActivity = (OrderListActivity) mconetxt;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final OrderList.OrderLstBean item, int position) {
        // meeting_price shows unit price and amount, so 50 and 3 give "¥50*3". totalprice shows
        // the server's order_totalpay instead. The cover path is appended to a fixed host prefix,
        // with the placeholder drawable shown meanwhile.
        helper.setText(R.id.order_num, "订单号：" + item.getOrder_num())
                .setText(R.id.meeting_name, item.getOrder_event_name())
                .setText(R.id.meeting_price, "¥" + item.getOrder_price() + "*" + item.getOrder_amount())
                .setText(R.id.tv_paytype, "支付方式:" + item.getOrder_payment())
                .setText(R.id.tv_time, "下单时间:" + item.getOrder_addtime())
                .setText(R.id.totalprice, "¥" + item.getOrder_totalpay())
                .setUrlImageView(R.id.iv_meeting, "https://pic.events.example/" + item.getOrder_event_img(), R.drawable.placeholder)
                .setText(R.id.order_state, item.getOrder_pay_status());
        // invoice 0 means no invoice, so the block and its divider are hidden. Both branches set
        // visibility explicitly because RecyclerView rows are reused.
        if (item.getInvoice() == 0) {
            helper.setVisible(R.id.ll_invoice, false);
            helper.setVisible(R.id.line, false);

        } else {
            String itype;
            // Type 0 maps to 普通发票 (ordinary) and any other value to 专用发票 (special). Form 0 maps to
            // 电子 (electronic) and any other value to 纸质 (paper). invoice1 shows form then type, so
            // form 1 and type 0 give 纸质普通发票.
            if (item.getInvoice_type() == 0) {
                itype = "普通发票";
            } else {
                itype = "专用发票";
            }
            String itype1;
            if (item.getInvoice_form() == 0) {
                itype1 = "电子";
            } else {
                itype1 = "纸质";
            }
            helper.setVisible(R.id.ll_invoice, true);
            helper.setVisible(R.id.line, true);
            helper.setText(R.id.tv_name1, item.getUser_name())
                    .setText(R.id.phone, item.getUser_phone())
                    .setText(R.id.email1, item.getOrder_email())
                    .setText(R.id.company1, item.getInvoice_head())
                    .setText(R.id.invoice1, itype1 + itype);
        }
        // The pay button appears only for unpaid orders whose payment is not "duigong". Any other
        // status, or duigong, hides it.
        if (item.getOrder_pay_status().equals("未付款") && !item.getOrder_payment().equals("duigong")) {
            helper.setVisible(R.id.tv_pay, true);
        } else {
            helper.setVisible(R.id.tv_pay, false);
        }
        // The toggle keeps no state of its own; it reads ll_info's current visibility. GONE
        // expands, and anything else collapses. The label (收起 / 查看更多), the right-hand arrow and
        // line1 follow.
        helper.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper.getView(R.id.ll_info).getVisibility() == View.GONE) {
                    helper.setVisible(R.id.ll_info, true);
                    helper.setText(R.id.tv_more, "收起");
                    Drawable dra = mOrderListActivity.getResources().getDrawable(R.drawable.icon_up);
                    // setBounds is required because setCompoundDrawables, unlike the
                    // WithIntrinsicBounds variant, draws with whatever bounds the drawable already
                    // has.
                    dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                    ((TextView) helper.getView(R.id.tv_more)).setCompoundDrawables(null, null, dra, null);
                    helper.setVisible(R.id.line1, true);
                } else {
                    helper.setVisible(R.id.ll_info, false);
                    helper.setText(R.id.tv_more, "查看更多");
                    Drawable dra = mOrderListActivity.getResources().getDrawable(R.drawable.icon_down);
                    dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                    ((TextView) helper.getView(R.id.tv_more)).setCompoundDrawables(null, null, dra, null);
                    helper.setVisible(R.id.line1, false);
                }
            }
        });
        // Built on each bind and captured by the pay listener; the pay helpers receive these
        // extras through setBundle. totle is price times amount, so 50 * 3 gives "150". free is
        // always "0". adress and iadress both carry invoice_address.
        final Intent intent = new Intent();
        intent.putExtra("activename", item.getOrder_event_name());
        intent.putExtra("money", item.getOrder_price() + "");
        intent.putExtra("free", "0");
        intent.putExtra("totle", (item.getOrder_price() * item.getOrder_amount()) + "");
        intent.putExtra("name", item.getUser_name());
        intent.putExtra("phone", item.getUser_phone());
        intent.putExtra("adress", item.getInvoice_address());
        intent.putExtra("email", item.getOrder_email());
        if (item.getInvoice() == 0) {
            intent.putExtra("have", false);
        } else {
            intent.putExtra("have", true);
        }
        intent.putExtra("invoicetype", item.getInvoice_type() == 0 ? "普通发票" : "专用发票");
        intent.putExtra("type", item.getInvoice_form() == 0 ? "电子发票" : "纸质发票");
        intent.putExtra("id", item.getTaxpayer_num());
        intent.putExtra("head", item.getInvoice_head());
        intent.putExtra("iadress", item.getInvoice_address());
        // The invoice flag travels twice: as the boolean "have" and as the raw number in
        // "invoiceType".
        intent.putExtra("invoiceType", "" + item.getInvoice());
        helper.getView(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a payment of exactly "alipay" takes this route. Every other payment value
                // goes to wxRePay, keyed by order number alone.
                if (item.getOrder_payment().equals("alipay")) {
                    // Arguments are positional. invoice_head is passed twice and the unit price is
                    // passed again later. The user's VIP flag and expiry come from
                    // SharePrefrenUtil, and the existing order number is passed last before the
                    // callback. The empty strings fill the remaining positions.
                    HdjApplication.getApi().ReSubmitOrder("" + item.getOrder_event_id(), item.getUser_phone(), item.getOrder_price() + "", item.getOrder_amount() + "",
                            item.getUser_name(), item.getOrder_email(),
                            "alipay", item.getOrder_event_name(), item.getInvoice_head(), "", item.getInvoice() + "", item.getInvoice_head(), item.getInvoice_address(),
                            item.getInvoice_type() + "", item.getTaxpayer_num(), "", "会前快递", "", item.getOrder_price() + "", "", "", "", "",
                            item.getInvoice_form() + "", SharePrefrenUtil.getUserInfo().isVip(), SharePrefrenUtil.getUserInfo().getVip_expire_time(), item.getOrder_num(), new JsonCallback<AlipayInfo>(AlipayInfo.class) {
                        @Override
                        public void onSuccess(final AlipayInfo info, Call call, Response response) {
                            // The progress dialog is dismissed before the code is checked. Code 1
                            // means success. Anything else toasts 提交订单失败 (order submission failed)
                            // and logs create_order_fail with the contact phone.
                            Utils.dismissProcessDialog();
                            if (info.getCode() == 1) {
                                final APayUtil aPayUtil = new APayUtil(mOrderListActivity, 1);
                                aPayUtil.setBundle(intent.getExtras());
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        aPayUtil.pay(info.getPay_url().getParams().getUrl(), info.getOrder(), item.getOrder_event_name(), item.getUser_phone(), "https://pic.events.example/" + item.getOrder_event_img(), item.getOrder_event_id() + "");
                                    }
                                };
                                // pay runs on a newly started thread rather than on the callback's
                                // thread. It receives the server's pay URL, the returned order and
                                // the event details.
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                ToastUtil.showTextToast("提交订单失败");
                                MobTool.onEvent(mOrderListActivity, "create_order_fail", "联系电话：" + item.getUser_phone());
                            }
                        }
                    });
                } else {
                    HdjApplication.getApi().wxRePay(item.getOrder_num(), new JsonCallback<WxPayInfo>(WxPayInfo.class) {
                        @Override
                        public void onSuccess(WxPayInfo info, Call call, Response response) {
                            // The activity reloads its list as soon as any successful response
                            // arrives, before the code is checked, so a failure code reloads it
                            // too.
                            mOrderListActivity.reload();
                            Utils.dismissProcessDialog();
                            if (info.getCode() == 1) {
                                WXPayUtil wxPayUtil = new WXPayUtil(mOrderListActivity, 1, "");
                                wxPayUtil.setBundle(intent.getExtras());
                                wxPayUtil.pay(info.getPay_url().getParams(), info.getOrder(), item.getOrder_event_name(), item.getUser_phone(), "https://pic.events.example/" + item.getOrder_event_img(), item.getOrder_event_id() + "");
                            } else {
                                ToastUtil.showTextToast("提交订单失败");
                                MobTool.onEvent(mOrderListActivity, "create_order_fail", "联系电话：" + item.getUser_phone());
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // Only this route overrides onError. A failure keeps the default
                            // handling and then shows the failure toast.
                            super.onError(call, response, e);
                            ToastUtil.showTextToast("提交订单失败");
                        }
                    });
                }
            }
        });
    }
}
