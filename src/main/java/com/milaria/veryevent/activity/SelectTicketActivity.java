/*
 * Lets the user pick one ticket type for an event, set how many tickets of that type to buy, see
 * the running total, and go on to payment or to a VIP purchase screen. initDate reads the ticket
 * list, coupon flag, event and image path from the intent and builds the adapter. selectTags (the
 * chosen row) and nums (its count) are state shared by the row click, the add and reduce buttons
 * and the next button. The total is price times nums, using the VIP price only when coupons are on
 * and the stored user is VIP. getVipPrice fetches the VIP purchase price in the background for the
 * open-VIP bar.
 */
package com.milaria.veryevent.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.entity.InitResponse;
import com.milaria.veryevent.entity.MeetingDetialResponse;
import com.milaria.veryevent.util.MobTool;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.wman.sheep.adapter.BaseRecyclerAdapter;
import com.wman.sheep.adapter.RecyclerHolder;
import com.wman.sheep.base.BaseMVCActivity;
import com.wman.sheep.common.utils.TextUtil;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.okhttputils.callback.JsonCallback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 功能描述：选择票
 */

public class SelectTicketActivity extends BaseMVCActivity {

    /**
     * Position of the chosen ticket row, where -1 means none; with -1 convert highlights no row
     * and every row shows 1.
     */
    public int selectTags = -1;
    /**
     * Count for the selected row only; it is reset to 1 whenever a row is tapped.
     */
    private int nums = 1;
    ArrayList<MeetingDetialResponse.EventBean.EventPriceUnitBean> data;
    @BindView(R.id.btn_left_back)
    TextView btnLeftBack;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_totalprice)
    TextView tvTotalprice;
    @BindView(R.id.tv_freeprice)
    TextView tvFreeprice;
    @BindView(R.id.ll_openvip)
    RelativeLayout llOpenvip;
    @BindView(R.id.btn_next)
    Button btnNext;
    /**
     * A value of 1 means the event takes coupons, so rows show the VIP price and totals may use
     * it; 0 hides the open-VIP bar.
     */
    private int is_coupon;
    /**
     * Set only when the server returns a positive value; otherwise it stays 0.0, and that value is
     * passed to the VIP screen.
     */
    private double mVipPrice;
    private String imgurl;
    MeetingDetialResponse.EventBean eventBean;


    @Override
    protected int getLayoutID() {
        return R.layout.activity_select_ticket;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Next is made unclickable until a ticket row is tapped.
        btnNext.setClickable(false);
    }

    @Override
    protected void initView() {
        btnLeftBack.setVisibility(View.VISIBLE);
        txtTitle.setText("选择票种");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        tvTotalprice.setText("选择票种");
        // Grey placeholder text and a grey button mark the state where no ticket type is chosen
        // yet.
        tvTotalprice.setTextColor(Color.parseColor("#C2C7CC"));
        btnNext.setBackgroundResource(0);
        btnNext.setBackgroundColor(Color.parseColor("#CED3D9"));

        getVipPrice();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the stored user is VIP, the open-VIP bar is hidden; the rows are then rebound so
        // they reflect the current state.
        if (SharePrefrenUtil.getUserInfo() != null && SharePrefrenUtil.getUserInfo().isVip()) {
            llOpenvip.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }


    }

    @Override
    protected void initDate() {
        // The ticket list must be present and non-empty for selections to work, since every
        // handler indexes data by selectTags or position.
        data = getIntent().getParcelableArrayListExtra("ticket");
        is_coupon = getIntent().getIntExtra("is_coupon", 0);
        eventBean = getIntent().getParcelableExtra("info");
        imgurl = getIntent().getStringExtra("imgurl");
        if (is_coupon==0){
            llOpenvip.setVisibility(View.GONE);
        }

        adapter = new BaseRecyclerAdapter<MeetingDetialResponse.EventBean.EventPriceUnitBean>(recyclerView, data, R.layout.item_tickets) {
            @Override
            public void convert(final RecyclerHolder holder, final MeetingDetialResponse.EventBean.EventPriceUnitBean info, final int position) {


                // Every bind shows the current count on the selected row ("1" on the others) and
                // the inactive reduce icon.
                holder.setText(R.id.tv_name, info.getProperty()).setText(R.id.tv_content, info.getContent())
                        .setText(R.id.tv_num, (selectTags == position ? nums : 1) + "")
                        .setImageResource(R.id.img_reduce, R.drawable.icon_reduce2)
                        .setImageResource(R.id.img_add, R.drawable.icon_add);
                // Each button is tagged with its row position so its handler acts only when that
                // row is the selected one; holders are reused, so the tag is refreshed on every
                // bind.
                final TextView tvNum = holder.getView(R.id.tv_num);
                holder.getView(R.id.img_add).setTag(position);
                holder.getView(R.id.img_reduce).setTag(position);

                // With coupons on, the row shows the per-person price and the VIP price; otherwise
                // it shows the plain price only.
                if (is_coupon == 1) {//设置为支持优惠券


                    holder.setText(R.id.tv_price, "¥" + info.getPrice() + "/人")
                            .setText(R.id.tv_vipprice, "Plus ¥" + info.getVip_price())
                            .setVisible(R.id.original_price, false)
                            .setVisible(R.id.tv_vipprice, true);

                } else {
                    holder.setText(R.id.tv_price, "¥" + info.getPrice())
                            .setVisible(R.id.tv_vipprice, false)
                            .setVisible(R.id.original_price, false);

                }
                if (selectTags == position) {
                    holder.getView(R.id.ll_main).setBackgroundResource(R.drawable.bg_stroke_blue);
                } else {
                    holder.getView(R.id.ll_main).setBackgroundResource(R.drawable.bg_stroke_gray);

                }

                // Acts only on the selected row. The count is read back from the row's text, then
                // lowered unless it is already 1. For example, text "3" gives nums 2 and a total
                // of price times 2, while text "1" just keeps the inactive icon.
                holder.getView(R.id.img_reduce).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((int) holder.getView(R.id.img_reduce).getTag() == selectTags) {
                            nums = Integer.valueOf(tvNum.getText().toString());

                            if (nums == 1) {
                                holder.setImageResource(R.id.img_reduce, R.drawable.icon_reduce2);
                            } else {
                                nums--;
                                tvNum.setText(nums + "");
                                if (is_coupon == 1) {
                                    if (SharePrefrenUtil.getUserInfo() == null || !SharePrefrenUtil.getUserInfo().isVip()) {
                                        tvTotalprice.setText("合计：¥" + info.getPrice() * nums);
                                    } else {
                                        tvTotalprice.setText("合计：¥" + info.getVip_price() * nums);
                                    }

                                } else {
                                    tvTotalprice.setText("合计：¥" + info.getPrice() * nums);

                                }
                            }

                        }
                    }
                });
                // Acts only on the selected row; a price of 0 limits the count to one with a
                // toast. Otherwise, for example, price 50 with text "2" gives nums 3 and a total
                // of 150, or VIP price times 3 for a VIP user when coupons are on.
                holder.getView(R.id.img_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((int) holder.getView(R.id.img_add).getTag() == selectTags) {
                            if (data.get(selectTags).getPrice() == 0) {
                                ToastUtil.showTextToast("免费的只能买一张票");
                            } else {
                                nums = Integer.valueOf(tvNum.getText().toString());
                                nums++;
                                tvNum.setText(nums + "");
                                if (is_coupon == 1) {
                                    if (SharePrefrenUtil.getUserInfo() == null || !SharePrefrenUtil.getUserInfo().isVip()) {
                                        tvTotalprice.setText("合计：¥" + info.getPrice() * nums);
                                    } else {
                                        tvTotalprice.setText("合计：¥" + info.getVip_price() * nums);
                                    }

                                } else {
                                    tvTotalprice.setText("合计：¥" + info.getPrice() * nums);

                                }
                                // Once the count is above 1, the reduce icon switches to its
                                // active image.
                                holder.setImageResource(R.id.img_reduce, R.drawable.icon_reduce1);
                            }
                        }

                    }
                });
            }
        };
        // Tapping a row makes it the selection, resets the count to 1, shows that row's
        // single-ticket total, turns the total blue and enables next. notifyDataSetChanged rebinds
        // every row so only the new row is highlighted.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object datas, int position) {

                selectTags = position;
                adapter.notifyDataSetChanged();
                MeetingDetialResponse.EventBean.EventPriceUnitBean info = data.get(position);
                nums = 1;
                if (is_coupon == 1) {
                    if (SharePrefrenUtil.getUserInfo() == null || !SharePrefrenUtil.getUserInfo().isVip()) {
                        tvTotalprice.setText("合计：¥" + info.getPrice() * nums);
                    } else {
                        tvTotalprice.setText("合计：¥" + info.getVip_price() * nums);
                    }

                } else {
                    tvTotalprice.setText("合计：¥" + info.getPrice() * nums);

                }
                tvTotalprice.setTextColor(Color.parseColor("#177EE6"));
                btnNext.setBackgroundResource(R.drawable.btn_bg1);
                btnNext.setClickable(true);


            }

        });
        recyclerView.setAdapter(adapter);


    }

    BaseRecyclerAdapter adapter;

    @Override
    protected void initViewDate() {

    }

    @OnClick({R.id.btn_left_back, R.id.btn_next, R.id.ll_openvip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_left_back:
                finishAnimationActivity();

                break;
            case R.id.btn_next:
               // A user who is not logged in is sent to login instead, and the current selection
               // is kept.
               if (SharePrefrenUtil.isLogin()){

                   // limit_people is the minimum count for this ticket type, and an empty value
                   // counts as 1. For example, a limit of "2" with nums 1 shows the at-least-2
                   // toast; with nums 2 or more, payment opens.
                   int limitNum = TextUtil.isEmpty(data.get(selectTags).getLimit_people())?1:Integer.valueOf(data.get(selectTags).getLimit_people());
                   if (nums >= limitNum){
                       // The payment screen gets the chosen price entry, the count, the coupon
                       // flag and the event, plus URLs built from the event path and the image
                       // path.
                       Intent i = new Intent(this, MeetingPayActivity.class);
                       i.putExtra("priceInfo", data.get(selectTags));
                       i.putExtra("meeting_id", eventBean.getEvent_id() + "");
                       i.putExtra("meeting_name", eventBean.getEvent_name() + "");
                       i.putExtra("share_url", "https://m.eventsite.example" + eventBean.getEvent_url());
                       i.putExtra("img", "https://pic.eventsite.example/" + imgurl);

                       i.putExtra("is_coupon", is_coupon);
                       i.putExtra("num", nums);
                       i.putExtra("title", eventBean.getEvent_name());
                       i.putExtra("shareurl", "https://m.eventsite.example" + eventBean.getEvent_url());
                       i.putExtra("info", eventBean);
                       startAnimationActivity(i);
                       // The analytics event is sent after payment is started, with the event
                       // name.
                       MobTool.onEvent(this, "meeting_jion", "参会报名：" + eventBean.getEvent_name());
                   }else ToastUtil.showTextToast("该票价类型至少" + data.get(selectTags).getLimit_people() + "张票");
               } else {
                   startAnimationActivity(new Intent(this, LoginActivity.class));
               }
                break;
            case R.id.ll_openvip:
                // The VIP payment screen gets whatever mVipPrice holds at tap time, which is 0.0
                // if the init request has not yet succeeded.
                Intent is = new Intent(this, PayActivity.class);
                is.putExtra("isvip", true);
                is.putExtra("vipprice", mVipPrice);
                startAnimationActivity(is);

        }
    }

    private void getVipPrice() {
        // With no stored user, uid stays empty and the request is still sent.
        String uid = "";
        if (SharePrefrenUtil.getUserInfo() != null)
            uid = SharePrefrenUtil.getUserInfo().getUid();
        HdjApplication.getApi().init(uid, new JsonCallback<InitResponse>(InitResponse.class) {
            @Override
            public void onSuccess(InitResponse initResponse, Call call, Response response) {
                // A null response or a zero or negative vip value leaves mVipPrice unchanged.
                if (initResponse != null && initResponse.getVip() > 0) {
                    mVipPrice = initResponse.getVip();

                }

            }
        });

    }
}
