/*
 * Binds each order of an OrderResult list into the same item_pay_status row that MyOrderAdapter
 * uses, following the same text and status-color rules. The only difference is that the money
 * field shows the unit price. The held Context resolves color resources only.
 */
package com.milaria.veryevent.adapter;

import android.content.Context;
import android.widget.TextView;

import com.milaria.veryevent.R;
import com.milaria.veryevent.entity.OrderResult;
import com.wman.sheep.rvadapter.BaseQuickAdapter;
import com.wman.sheep.rvadapter.BaseViewHolder;

import java.util.List;

public class OrderResultAdapter extends BaseQuickAdapter<OrderResult.OrdersBean, BaseViewHolder> {
    /**
     * Read only in convert, to look up the status text colors.
     */
    Context mconetxt;
    public OrderResultAdapter(Context mconetxt, List<OrderResult.OrdersBean> data) {
        super(R.layout.item_pay_status, data);
        this.mconetxt=mconetxt;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderResult.OrdersBean item, int position) {
        // tv_money shows order_price, the unit price, not a total. The time fields keep the text
        // before the first space. An empty pay status shows as 免费报名 (free registration).
        helper.setText(R.id.tv_title, item.getOrder_event_name())
              .setText(R.id.tv_time, item.getOrder_event_city() + "　　" + item.getOrder_event_begin_time().split(" ")[0])
              .setText(R.id.tv_money, "¥" + item.getOrder_price())
              .setText(R.id.tv_num, item.getOrder_amount() + "张")
              .setText(R.id.tv_ordertime, "下单时间：" + item.getOrder_addtime().split(" ")[0])
              .setText(R.id.tv_orderid, "下单编号：" + item.getOrder_num())
              .setText(R.id.tv_orderstatus, item.getOrder_pay_status().equals("") ? "免费报名" : item.getOrder_pay_status());
        TextView tvStatus=(TextView) helper.getView(R.id.tv_orderstatus);
        // Unpaid (未付款) gets pay_no. Paid (已付款) and refunded (已退款) get no_pay and common_gray. Any
        // other status, the empty one included, leaves the view's previous background and color.
        if (item.getOrder_pay_status().equals("未付款")){
            helper.getView(R.id.rl_status).setBackgroundResource(R.drawable.pay_already);
            tvStatus.setTextColor(mconetxt.getResources().getColor(R.color.pay_no));
        }else if (item.getOrder_pay_status().equals("已付款")||item.getOrder_pay_status().equals("已退款")){
            helper.getView(R.id.rl_status).setBackgroundResource(R.drawable.no_pay);
            tvStatus.setTextColor(mconetxt.getResources().getColor(R.color.common_gray));
        }
        // The order number line is hidden when the order has no number, shown otherwise.
        if (item.getOrder_num().equals("")){
            helper.setVisible(R.id.tv_orderid,false);
        }else {
            helper.setVisible(R.id.tv_orderid,true);
        }
    }
}
