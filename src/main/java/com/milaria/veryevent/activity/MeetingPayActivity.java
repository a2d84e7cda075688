/*
 * Runs the sign-up and order screen for one event: it shows the ticket and price passed in the
 * launching intent, gathers participants from a picker screen, an invoice choice from two stacked
 * dialogs and an optional coupon phone number, then submits. For a priced ticket the submit button
 * posts an order and hands the reply to one of three payment paths; for a free or zero-price
 * ticket, or in booking mode, it checks typed contact fields and calls a free sign-up or booking
 * request instead. The dialogs, text watchers and onActivityResult return nothing; they write
 * shared fields (invoice head, tax number, addresses, participant data, coupon result, pay way)
 * that the submit branch reads later. initView must run before initDate, because initDate reads
 * the intent-derived fields that only initView assigns.
 */
package com.milaria.veryevent.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.entity.AlipayInfo;
import com.milaria.veryevent.entity.CouponResult;
import com.milaria.veryevent.entity.MeetingDetialResponse;
import com.milaria.veryevent.entity.MeetingInvoice;
import com.milaria.veryevent.entity.MyInfo;
import com.milaria.veryevent.entity.SponsorInfo;
import com.milaria.veryevent.entity.WxPayInfo;
import com.milaria.veryevent.util.APayUtil;
import com.milaria.veryevent.util.MobTool;
import com.milaria.veryevent.util.RegularUtils;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.milaria.veryevent.util.Utils;
import com.milaria.veryevent.util.WXPayUtil;
import com.google.gson.Gson;
import com.wman.sheep.base.BaseMVCActivity;
import com.wman.sheep.common.application.AbstrsctApp;
import com.wman.sheep.common.base.BaseEntity;
import com.wman.sheep.common.imageloder.ImageLoader;
import com.wman.sheep.common.imageloder.ImageLoaderUtil;
import com.wman.sheep.common.utils.BitmapUtil;
import com.wman.sheep.common.utils.DensityUtil;
import com.wman.sheep.common.utils.TextUtil;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.widget.dialog.CommonDialog;
import com.wman.sheep.widget.dialog.DialogViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MeetingPayActivity extends BaseMVCActivity {
    @BindView(R.id.btn_left_back)
    TextView btnLeftBack;
    @BindView(R.id.iv_meeting)
    ImageView ivMeeting;
    @BindView(R.id.meeting_name)
    TextView tvNames;
    @BindView(R.id.meeting_ticket)
    TextView meetingTicket;
    @BindView(R.id.meeting_intro)
    TextView meetingIntro;
    @BindView(R.id.meeting_price)
    TextView meetingPrice;
    @BindView(R.id.tv_error)
    TextView tvError;
    /**
     * The payA row is paired with ckWechat and the "wechat" way, payW with ckAlipay and "alipay",
     * and payY with ckTo and "duigong", as set in onViewClicked.
     */
    @BindView(R.id.pay_a)
    LinearLayout payA;
    @BindView(R.id.ck_wechat)
    CheckBox ckWechat;
    @BindView(R.id.pay_w)
    LinearLayout payW;
    @BindView(R.id.ck_alipay)
    CheckBox ckAlipay;
    @BindView(R.id.tv)
    TextView tv;
    @BindView(R.id.pay_y)
    LinearLayout payY;
    @BindView(R.id.ck_to)
    CheckBox ckTo;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_email)
    EditText etEmail;
    /**
     * llFree holds the typed name, phone, email, job and company fields. initDate makes it visible
     * for free, zero-price and booking screens, which are the cases where the submit button
     * validates these fields instead of sending an order.
     */
    @BindView(R.id.ll_free)
    LinearLayout llFree;
    @BindView(R.id.et_job)
    EditText etJob;
    @BindView(R.id.et_company)
    EditText etCompany;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.tv_totalprice)
    TextView tvTotalprice;
    @BindView(R.id.tv_warn)
    TextView tvWarn;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.et_coupon)
    EditText etCoupon;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.tv_invoice)
    TextView tvInvoice;
    @BindView(R.id.rl_invoice)
    RelativeLayout rlInvoice;
    @BindView(R.id.rl_info)
    RelativeLayout rlInfo;
    @BindView(R.id.pay_title)
    TextView payTitle;
    @BindView(R.id.rb_agent)
    RadioButton rbAgent;
    @BindView(R.id.rb_participant)
    RadioButton rbParticipant;
    @BindView(R.id.rd_group)
    RadioGroup rdGroup;
    @BindView(R.id.rl_coupon)
    RelativeLayout rlCoupon;
    /**
     * Shows the coupon saving; it becomes visible only when a discount lookup returns a non-zero
     * preferential, and hides again on a zero one.
     */
    @BindView(R.id.tv_free)
    TextView tvFree;
    /**
     * Heading above the participant row; the role radio buttons switch it between the agent and
     * the participant label.
     */
    @BindView(R.id.tv_people)
    TextView tvpeople;
    /**
     * Both the click target that opens the participant picker and the holder of the picker's
     * result text; the watchers treat non-empty text as "participant chosen".
     */
    @BindView(R.id.tv_participant)
    TextView tvParticipant;
    /**
     * 1 means participants are being picked and 2 an agent; it is sent to the picker as the "type"
     * extra and decides in onActivityResult whether tvParticipant shows a head count or a name.
     */
    int peopleType=1;
    /**
     * Holds whichever bottom dialog onViewClicked opened last: the invoice chooser, or after a
     * "duigong" order the transfer dialog. Inner dismiss calls go through this field, so opening
     * one replaces the reference to the other.
     */
    private CommonDialog dialog;
    /**
     * Ticket count from the "num" extra, 0 when absent; it multiplies the unit price in every
     * shown total and in the coupon lookup. onActivityResult declares its own local num, so the
     * picker's count never changes this one.
     */
    private int num;
    /**
     * Taxpayer number typed in the invoice form's etId; the form's watchers and confirm button
     * write it, and NewSubmitOrder and the "id" extra read it.
     */
    String id;
    /**
     * Account number from etBank, sent as bank_num when an invoice is edited; the next field holds
     * the bank name from etBankadress, sent as bank. Both are written only by the invoice form.
     */
    String bank;
    String bankAdress;
    /**
     * Registered company address from etCompanyAdress; the confirm button requires it only for the
     * special VAT invoice.
     */
    String companyAdress;
    /**
     * even_id is the event id from the "meeting_id" extra and goes into every request; shareurl is
     * only passed on to FreeApplyActivity after a successful free sign-up.
     */
    private String even_id,shareurl;
    private String even_name;
    /**
     * Invoice head from etCompan, sent as the "head" extra and to NewSubmitOrder; it stays null
     * until the invoice form writes it.
     */
    private String invoices;
    /**
     * Contact of the chosen participant or agent, filled by onActivityResult and passed as the
     * "adress", "phone", "email" and "name" extras of the payment bundle; the order request itself
     * does not take them.
     */
    private String icompany,iphone,email,name;

    /**
     * Event image URL; initDate loads it into ivMeeting, and it is handed to the pay utilities and
     * to FreeApplyActivity.
     */
    private String img;
    /**
     * Coupon flag from the intent: 0 hides the coupon row, and 1 lets a VIP user see the VIP price
     * in initDate.
     */
    private int is_coupon;
    /**
     * Price unit of the chosen ticket from the "priceInfo" parcelable; a null value or a price of
     * 0 selects the free layout in initDate and the free sign-up path in onViewClicked.
     */
    MeetingDetialResponse.EventBean.EventPriceUnitBean datas;

    /**
     * The second-level form dialog built by showInvoiceDialog; it opens over the chooser held in
     * dialog, which is why its close button dismisses both.
     */
    CommonDialog invoiceDialog;

    /**
     * Invoice options of this event, fetched once in initView; while it is null the chooser hides
     * none of its rows.
     */
    private MeetingInvoice meetingInvoice;
    /**
     * "1" means paper and "0" electronic; the paper and electronic choices set it, while the
     * special VAT choice leaves it alone, so the "type" extra then reports whatever was picked
     * before, paper by default.
     */
    String invoice_form="1";
    /**
     * "2" means no invoice and "1" that one is wanted; it decides the "have" extra and is sent to
     * the order request. It starts at "2", so an untouched invoice row counts as no invoice.
     */
    private String invoiceType="2";
    /**
     * Event details from the "info" parcelable; only getTicketandinvoice().getIs_invoice() is
     * read, to decide whether an invoice choice is offered and required.
     */
    MeetingDetialResponse.EventBean eventBean;
    /**
     * Booking mode from the "isbook" extra: initDate shows prices as pending and hides the payment
     * rows, and submit calls the booking request.
     */
    private boolean isbook;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to this activity's views.
        ButterKnife.bind(this);
        // datas is assigned only in initView, so this check disables the button only if initView
        // has already run by the time the base onCreate returns; otherwise datas is still null
        // here and nothing happens.
        if (datas!=null&&datas.getPrice()!=0){
            btnNext.setClickable(false);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_meeting_pay;
    }

    /**
     * Reads the launching intent into fields, then, outside booking mode, wires the listeners that
     * gate the submit button, the coupon lookup and the fetch of the event's invoice options. In
     * booking mode only the back button and the title are set here.
     */
    @Override
    protected void initView() {
        // Absent extras fall back to 0, false or null; a missing "priceInfo" leaves datas null,
        // which later routes submit to the free sign-up path.
        num = getIntent().getIntExtra("num", 0);
        even_id = getIntent().getStringExtra("meeting_id");
        even_name = getIntent().getStringExtra("meeting_name");
        img = getIntent().getStringExtra("img");
        is_coupon = getIntent().getIntExtra("is_coupon", 0);
        datas = getIntent().getParcelableExtra("priceInfo");
        shareurl=getIntent().getStringExtra("shareurl");
        eventBean = getIntent().getParcelableExtra("info");
        isbook=getIntent().getBooleanExtra("isbook",false);

        btnLeftBack.setVisibility(View.VISIBLE);
        txtTitle.setText("报名信息");
        // This block runs to the end of the method, so the coupon watcher and the invoice option
        // request are skipped too in booking mode.
        if (!isbook){
        // Priced ticket: the button starts grey and the watchers below re-enable it once the
        // needed choices are present.
        if (datas != null&&datas.getPrice()!=0) {
            btnNext.setBackgroundResource(0);
            btnNext.setBackgroundColor(Color.parseColor("#CED3D9"));
            // Picking a role clears tvParticipant, which fires the participant watcher and greys
            // the button again, so a new pick is needed after switching roles.
            rbAgent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        peopleType = 2;
                        tvpeople.setText("经办人信息");
                        tvParticipant.setText("");
                    }
                }
            });


            // Counterpart of the agent listener for role 1; the picker reads peopleType at the
            // moment tvParticipant is clicked.
            rbParticipant.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        peopleType = 1;
                        tvpeople.setText("参会人信息");
                        tvParticipant.setText("");
                    }
                }
            });

            // Re-checks the button on every change of the participant text, including the clearing
            // done by the role listeners and the text set by onActivityResult.
            tvParticipant.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Both texts are read from the views rather than from s, so the current
                    // invoice choice is combined with the participant choice.
                    String participant = tvParticipant.getText().toString();
                    String invoice = tvInvoice.getText().toString();
                    // Without an invoice row (300 or below, or no invoice for the meeting) a chosen
                    // participant alone enables the next button. Otherwise both a participant and
                    // an invoice choice are needed, e.g. price 500 with no invoice text keeps the
                    // button grey.
                    if (datas.getPrice() <= 300 || eventBean.getTicketandinvoice().getIs_invoice() == 0) {
                        if (!TextUtil.isEmpty(participant)) {
                            btnNext.setClickable(true);
                            btnNext.setBackgroundResource(R.drawable.btn_bg2);
                        } else {
                            btnNext.setClickable(false);
                            btnNext.setBackgroundResource(0);
                            btnNext.setBackgroundColor(Color.parseColor("#CED3D9"));
                        }
                    } else {
                        if (!TextUtil.isEmpty(participant) && !TextUtil.isEmpty(invoice)) {
                            btnNext.setClickable(true);
                            btnNext.setBackgroundResource(R.drawable.btn_bg2);
                        } else {
                            btnNext.setClickable(false);
                            btnNext.setBackgroundResource(0);
                            btnNext.setBackgroundColor(Color.parseColor("#CED3D9"));
                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Unlike the participant watcher this one has no price or is_invoice test: any change
            // of the invoice text needs both texts non-empty to enable the button. It fires when a
            // chooser row or a confirmed form writes tvInvoice.
            tvInvoice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String participant = tvParticipant.getText().toString();
                    String invoice = tvInvoice.getText().toString();

                    if (!TextUtil.isEmpty(participant) && !TextUtil.isEmpty(invoice)) {
                        btnNext.setClickable(true);
                        btnNext.setBackgroundResource(R.drawable.btn_bg2);
                    } else {
                        btnNext.setClickable(false);
                        btnNext.setBackgroundResource(0);
                        btnNext.setBackgroundColor(Color.parseColor("#CED3D9"));
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }

        // Looks up a coupon by phone number as it is typed; the reply updates the shown total and
        // is kept in result for submit.
        etCoupon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text leaves the shown total, tvError and result as they are.
                if (!TextUtil.isEmpty(s.toString())) {
                    // The lookup waits for at least 11 characters; shorter text only hides
                    // tvError. Text of 11 or more characters that fails checkPhone shows a toast
                    // on each further keystroke and sends no request.
                    if (s.toString().length() >= 11) {
                        if (RegularUtils.checkPhone(etCoupon.getText().toString())) {
                            // Sends the phone and the full amount num times price as a string;
                            // with 2 tickets at 150 the amount is "300". The VIP price is not used
                            // here even when initDate showed it.
                            HdjApplication.getApi().discount(etCoupon.getText().toString(),num * datas.getPrice()+"", new JsonCallback<CouponResult>(CouponResult.class) {
                                @Override
                                public void onSuccess(CouponResult discount, Call call, Response response) {
                                    // Kept for the submit button, which sends
                                    // result.getPreferential() as the "free" extra; each later
                                    // lookup overwrites it, and nothing in this class clears it.
                                    result = discount;
                                    if (result.getPreferential() != 0) {
                                        // A non-zero preferential replaces the total with the
                                        // server's total_fee, so the "totle" extra built from this
                                        // text later carries the discounted amount.
                                        tvTotalprice.setText("合计 ¥" + result.getTotal_fee());
                                        tvFree.setVisibility(View.VISIBLE);
                                        tvFree.setText("已优惠¥" + result.getPreferential());
                                        tvError.setVisibility(View.GONE);
                                    } else {
                                        // A zero preferential restores the full total, e.g. 2
                                        // tickets at 150 show 合计 ¥300, and result now holds the
                                        // zero-discount reply.
                                        tvTotalprice.setText("合计 ¥" + datas.getPrice() * num);
                                        ToastUtil.showTextToast(result.getMsg());
                                        tvError.setText("该手机号非会员，也未领取优惠码");
                                        tvError.setVisibility(View.VISIBLE);
                                        tvFree.setVisibility(View.GONE);

                                    }

                                }
                            });
                        } else {
                            ToastUtil.showTextToast("请填写正确的手机号");
                        }
                    }else {
                        // Shortening the text below 11 characters hides only the error line;
                        // result and the shown total keep the last lookup's values.
                        tvError.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Fetched only for a real event id; with an id of "0" or null, meetingInvoice stays null
        // and the chooser hides none of its rows.
        if (even_id != null&&!even_id.equals("0")) {
            HdjApplication.getApi().getMeetingInvoice(even_id, new JsonCallback<MeetingInvoice>(MeetingInvoice.class) {
                @Override
                public void onSuccess(MeetingInvoice meetingInvoice, Call call, Response response) {
                    // Only stored; the chooser reads it each time it is built, so a reply arriving
                    // after the first tap is used from the next tap on.
                    MeetingPayActivity.this.meetingInvoice = meetingInvoice;
                }
            });
        }
    }
    }

    /**
     * Fills the header, then chooses one of three layouts: priced ticket, free or zero-price
     * ticket, or booking. It reads datas, eventBean, isbook, img and num, all assigned in
     * initView.
     */
    @Override
    protected void initDate() {
        // The title comes from its own "title" extra, separate from "meeting_name", which is what
        // orders and sign-ups send.
        String title = getIntent().getStringExtra("title");
        tvNames.setText(title);
        // Loads img into ivMeeting with a placeholder drawable in all three layouts.
        ImageLoaderUtil.getInstance().
                loadImage(AbstrsctApp.context(), new ImageLoader.Builder()
                        .url(img).placeHolder(R.drawable.placeholder).imgView(ivMeeting).build());
        if (!isbook){
        if (datas!=null&&datas.getPrice()!=0){
        meetingTicket.setText(datas.getProperty());
        meetingIntro.setText(datas.getContent());

        // The coupon row is hidden when coupons are off for this event or the user is a VIP, so a
        // VIP never types a coupon phone here.
        if (is_coupon == 0 ||datas.getPrice()==0|| SharePrefrenUtil.getUserInfo().isVip()) {
            rlCoupon.setVisibility(View.GONE);
        }
        // The invoice row and the warning swap at a price of 300: at 300 the row hides and tvWarn
        // shows, at 301 the row stays. The same test in the participant watcher decides whether an
        // invoice choice is needed.
        if (eventBean.getTicketandinvoice().getIs_invoice() == 0||datas.getPrice()<=300) {
            rlInvoice.setVisibility(View.GONE);
            tvWarn.setVisibility(View.VISIBLE);
        }
        // Example: price 500, VIP price 400, 2 tickets, is_coupon 1 and a VIP user shows ¥400*2
        // and 合计 ¥800; a non-VIP user, or is_coupon 0, sees ¥500*2 and 合计 ¥1000.
        if (is_coupon == 1) {
            if (SharePrefrenUtil.getUserInfo().isVip()) {
                meetingPrice.setText("¥" + datas.getVip_price() + "*" + num);
                tvTotalprice.setText("合计 ¥" + datas.getVip_price() * num);
            } else {
                meetingPrice.setText("¥" + datas.getPrice() + "*" + num);
                tvTotalprice.setText("合计 ¥" + datas.getPrice() * num);
            }
        } else {
            meetingPrice.setText("¥" + datas.getPrice() + "*" + num);
            tvTotalprice.setText("合计 ¥" + datas.getPrice() * num);
        }
    }else {
            // Free layout (datas null or price 0): hides the invoice, coupon, payment and
            // participant rows, shows llFree for typed contact details and renames the button to
            // 提交订单; submit then validates those fields.
            rlInvoice.setVisibility(View.GONE);
            rlCoupon.setVisibility(View.GONE);
            payTitle.setVisibility(View.GONE);
            payA.setVisibility(View.GONE);
            payW.setVisibility(View.GONE);
            payY.setVisibility(View.GONE);
            llFree.setVisibility(View.VISIBLE);
            rdGroup.setVisibility(View.GONE);
            rlInfo.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            line1.setVisibility(View.GONE);
            etRemark.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
            btnNext.setText("提交订单");
            meetingPrice.setText("免费");
            tvTotalprice.setText("免费");
        }
    }else {
        // Booking layout: the same rows are hidden as in the free layout, but ticket, price and
        // total show as pending (待定) instead of free.
        meetingTicket.setText("不限");
        meetingIntro.setText("费用说明：待定");
            rlInvoice.setVisibility(View.GONE);
            rlCoupon.setVisibility(View.GONE);
            payTitle.setVisibility(View.GONE);
            payA.setVisibility(View.GONE);
            payW.setVisibility(View.GONE);
            payY.setVisibility(View.GONE);
            llFree.setVisibility(View.VISIBLE);
            rdGroup.setVisibility(View.GONE);
            rlInfo.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            line1.setVisibility(View.GONE);
            etRemark.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
            btnNext.setText("提交订单");
            meetingPrice.setText("待定");
            tvTotalprice.setText("待定");
        }


    }

    @Override
    protected void initViewDate() {

    }

    /**
     * Invoice contact phone from etIphone, sent to NewSubmitOrder and logged with failed orders;
     * the participant's phone is kept separately in iphone.
     */
    String phone;//发票邮寄手机号;
    /**
     * Mailing address for paper and VAT invoices from etAdress; sent to the order request and as
     * the "iadress" extra.
     */
    String adress;//邮寄地址
    /**
     * Starts as "wechat", so an order placed without tapping any payment row takes the WXPayUtil
     * branch.
     */
    private String pay_way = "wechat";

    /**
     * Invoice kind sent to the order: "0" ordinary paper or electronic, "1" special VAT, "3"
     * provided later, and "" while nothing was picked. Choosing no invoice leaves it unchanged.
     */
    String type = "";

    @OnClick({R.id.btn_left_back, R.id.tv_participant, R.id.tv_invoice, R.id.pay_a, R.id.pay_w, R.id.pay_y, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_left_back:
                finishAnimationActivity();
                break;
            case R.id.tv_participant:
                // Opens the picker for a result with request code 111 and the current role;
                // onActivityResult matches on result code 111 and fills the participant fields.
                Intent i = new Intent(this, ParticipantManageActivity.class);
                i.putExtra("type", peopleType + "");
                i.putExtra("isOrder",true);
                startAnimationActivityForResult(i, 111);
                break;
            case R.id.tv_invoice:
                // The chooser is rebuilt on every tap, so it reflects the latest meetingInvoice.
                dialog = new CommonDialog(mContext, R.layout.dailog_invoice) {
                    @Override
                    public void convert(DialogViewHolder holder) {
                        if (meetingInvoice != null) {
                            // invoice_option_type hides rows: 0 hides the electronic, paper and
                            // VAT rows; 101 keeps electronic; 102 keeps paper; 103 keeps
                            // electronic and paper; 200 keeps VAT; 301 hides paper; 302 hides
                            // electronic. Any other value hides nothing, and the no-invoice and
                            // later rows are never hidden here.
                            switch (meetingInvoice.invoice_option_type) {
                                case 0:
                                    holder.getView(R.id.rl_electron).setVisibility(View.GONE);
                                    holder.getView(R.id.tv_paperInvoice).setVisibility(View.GONE);
                                    holder.getView(R.id.tv_dedicatedInvoice).setVisibility(View.GONE);
                                    holder.getView(R.id.line1).setVisibility(View.GONE);
                                    holder.getView(R.id.line2).setVisibility(View.GONE);
                                    break;
                                case 101:
                                    holder.getView(R.id.line1).setVisibility(View.GONE);
                                    holder.getView(R.id.tv_paperInvoice).setVisibility(View.GONE);
                                    holder.getView(R.id.tv_dedicatedInvoice).setVisibility(View.GONE);
                                    break;
                                case 102:
                                    holder.getView(R.id.line1).setVisibility(View.GONE);
                                    holder.getView(R.id.rl_electron).setVisibility(View.GONE);
                                    holder.getView(R.id.tv_dedicatedInvoice).setVisibility(View.GONE);
                                    break;
                                case 103:
                                    holder.getView(R.id.line2).setVisibility(View.GONE);
                                    holder.getView(R.id.tv_dedicatedInvoice).setVisibility(View.GONE);
                                    break;
                                case 200:
                                    holder.getView(R.id.line1).setVisibility(View.GONE);
                                    holder.getView(R.id.rl_electron).setVisibility(View.GONE);
                                    holder.getView(R.id.tv_paperInvoice).setVisibility(View.GONE);
                                    break;
                                case 301:
                                    holder.getView(R.id.line1).setVisibility(View.GONE);
                                    holder.getView(R.id.line1).setVisibility(View.GONE);
                                    holder.getView(R.id.tv_paperInvoice).setVisibility(View.GONE);
                                    break;
                                case 302:
                                    holder.getView(R.id.line1).setVisibility(View.GONE);
                                    holder.getView(R.id.line1).setVisibility(View.GONE);
                                    holder.getView(R.id.rl_electron).setVisibility(View.GONE);
                                    break;

                            }

                        }
                        // Sets only invoiceType to "2"; type, invoice_form and the invoice fields
                        // keep earlier values, but the "have" extra becomes false.
                        holder.getView(R.id.tv_noinvoice).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                invoiceType = "2";
                                tvInvoice.setText("不需要发票");
                                MeetingPayActivity.this.dialog.dismiss();
                            }
                        });
                        // A later invoice needs no form: invoiceType "1" and type "3" are set, the
                        // label is written, and the chooser closes at once.
                        holder.getView(R.id.tv_afterinvoice).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                invoiceType = "1";
                                type = "3";
                                tvInvoice.setText("稍后提供发票");
                                MeetingPayActivity.this.dialog.dismiss();
                            }
                        });

                        // Paper and electronic choices set type "0" and their invoice_form, then
                        // open the form dialog on top of the chooser, which stays open underneath.
                        holder.getView(R.id.tv_paperInvoice).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                invoiceType = "1";
                                type = "0";
                                invoice_form = "1";
                                showInvoiceDialog("纸质普通发票");


                            }
                        });
                        holder.getView(R.id.rl_electron).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                invoiceType = "1";
                                type = "0";
                                invoice_form = "0";
                                showInvoiceDialog("电子普通发票");

                            }
                        });
                        // The special VAT invoice sets type "1" and leaves invoice_form as it was,
                        // so the "type" extra reports paper unless electronic was picked earlier
                        // in this screen.
                        holder.getView(R.id.tv_dedicatedInvoice).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                invoiceType = "1";
                                type = "1";

                                showInvoiceDialog("增值税专用发票");

                            }
                        });
                    }
                };
                // Full screen width, wrapped height, dismissable by an outside tap, shown via
                // fromBottom().
                dialog.setWidthAndHeight(DensityUtil.getScreenWidth(((Activity) mContext)), ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setCanceledOnTouchOutside(true).fromBottom().showDialog();
                break;
            // Each payment row ticks its own box and unticks the other two, so after any row tap
            // exactly one of the three boxes is ticked, and pay_way records the matching string.
            case R.id.pay_a:
                ckAlipay.setChecked(false);
                ckWechat.setChecked(true);
                ckTo.setChecked(false);

                pay_way = "wechat";
                break;
            case R.id.pay_w:
                ckAlipay.setChecked(true);
                ckWechat.setChecked(false);
                ckTo.setChecked(false);

                pay_way = "alipay";
                break;
            // "duigong" selects the transfer branch, which posts the same order but shows the
            // transfer dialog instead of calling a pay utility.
            case R.id.pay_y:
                ckAlipay.setChecked(false);
                ckWechat.setChecked(false);
                ckTo.setChecked(true);

                pay_way = "duigong";
                break;
            // Chooses between an order with payment and a free sign-up or booking, using the same
            // datas test as initView and initDate.
            case R.id.btn_next:
                hideSoftInput(MeetingPayActivity.this);
                if (datas != null&&datas.getPrice()!=0) {
                    // The progress dialog is dismissed in each onSuccess below before the reply
                    // code is checked.
                    Utils.showProcessDialog(MeetingPayActivity.this, "提交订单中....");
                    Intent intent = new Intent();
                    intent.putExtra("activename", even_name);
                    // "money" carries the unit price, "free" the coupon's preferential, or "0"
                    // when no coupon lookup came back, and "totle" the 合计 shown on this screen.
                    intent.putExtra("money", datas.getPrice() + "");
                    if (result != null) {
                        intent.putExtra("free", result.getPreferential() + "");

                    } else {
                        intent.putExtra("free", "0");
                    }
                    // Strips the label from the shown total, e.g. "合计 ¥800" becomes "800", so a
                    // coupon's total_fee or a VIP total is what gets passed on.
                    intent.putExtra("totle", tvTotalprice.getText().toString().replace("合计 ¥", ""));
                    // These come from the participant picker; "adress" carries the picker's
                    // company, while the invoice mailing address goes as "iadress".
                    intent.putExtra("name", name);
                    intent.putExtra("phone", iphone);
                    intent.putExtra("adress", icompany);
                    intent.putExtra("email", email);
                    if (invoiceType.equals("2")){
                        intent.putExtra("have",false);
                    }else {
                        intent.putExtra("have",true);
                    }
                    // invoicetype carries the chooser label shown in tvInvoice, while invoiceType
                    // carries the "1" or "2" code.
                    intent.putExtra("invoicetype", tvInvoice.getText().toString());
                    intent.putExtra("type", invoice_form.equals("1") ? "纸质发票" : "电子发票");
                    intent.putExtra("id", id);
                    intent.putExtra("head",invoices);
                    intent.putExtra("iadress",adress);
                    intent.putExtra("invoiceType",invoiceType);
                    // The coupon text is sent whatever the lookup returned, including a short or
                    // rejected number.
                    String remark = etRemark.getText().toString();
                    String coupon = etCoupon.getText().toString();
                    // All three branches send the same order fields; they differ in the reply
                    // class and in what a code of 1 starts.
                    if (pay_way.equals("alipay")) {
                        // String concatenation turns a null id into the text "null", so an order
                        // placed without opening the invoice form sends that as the tax number.
                        HdjApplication.getApi().NewSubmitOrder(even_id, even_name, pay_way, datas.getPrice() + "",
                                num + "",remark, datas.getId() + "",invoiceType,invoices,adress,type,id+"",phone,companyAdress,bank,bankAdress,invoice_form,coupon,selectInfo, new JsonCallback<AlipayInfo>(AlipayInfo.class) {
                                    @Override
                                    public void onSuccess(AlipayInfo alipayInfo, Call call, Response response) {
                                        final AlipayInfo info = alipayInfo;
                                        Utils.dismissProcessDialog();
                                        if (info.getCode() == 1) {
                                            // A code of 1 hands the pay URL, order, event name,
                                            // invoice phone, image and event id to APayUtil, with
                                            // the extras bundle built above attached first.
                                            final APayUtil aPayUtil = new APayUtil(MeetingPayActivity.this, 0);
                                            aPayUtil.setBundle(intent.getExtras());
                                            Runnable payRunnable = new Runnable() {

                                                @Override
                                                public void run() {
                                                    aPayUtil.pay(info.getPay_url().getParams().getUrl(), info.getOrder(), even_name, phone, img, even_id);

                                                }
                                            };
                                            // aPayUtil.pay runs on a new thread rather than on the
                                            // thread that delivered the callback.
                                            Thread payThread = new Thread(payRunnable);
                                            payThread.start();
                                        } else {
                                            // Other codes show a failure toast and log a
                                            // create_order_fail event carrying the invoice phone.
                                            ToastUtil.showTextToast("提交订单失败");
                                            MobTool.onEvent(MeetingPayActivity.this, "create_order_fail", "联系电话：" + phone);
                                        }

                                    }


                                });
                    } else if (pay_way.equals("wechat")) {
                        // Parses the reply as WxPayInfo and, on code 1, calls WXPayUtil.pay
                        // directly on the callback's thread with the whole params object and the
                        // same extras bundle.
                        HdjApplication.getApi().NewSubmitOrder(even_id, even_name, pay_way, datas.getPrice() + "",
                                num + "", remark, datas.getId()+ "",invoiceType,invoices,adress,type,id+"",phone,companyAdress,bank,bankAdress,invoice_form,coupon,selectInfo, new JsonCallback<WxPayInfo>(WxPayInfo.class) {
                                    @Override
                                    public void onSuccess(WxPayInfo wxPayInfo, Call call, Response response) {
                                        final WxPayInfo info = wxPayInfo;
                                        Utils.dismissProcessDialog();
                                        if (info.getCode() == 1) {
                                            WXPayUtil wxPayUtil = new WXPayUtil(MeetingPayActivity.this, 0, "");
                                            wxPayUtil.setBundle(intent.getExtras());
                                            wxPayUtil.pay(info.getPay_url().getParams(), info.getOrder(), even_name, phone, img, even_id);
                                        } else {
                                            ToastUtil.showTextToast("提交订单失败");
                                            MobTool.onEvent(MeetingPayActivity.this, "create_order_fail", "联系电话：" + phone);
                                        }

                                    }
                                });
                    } else {
                        // The transfer branch also parses the reply as WxPayInfo but reads only
                        // its code.
                        HdjApplication.getApi().NewSubmitOrder(even_id, even_name, pay_way, datas.getPrice() + "",
                                num + "", remark, datas.getId()+ "",invoiceType,invoices,adress,type,id+"",phone,companyAdress,bank,bankAdress,invoice_form,coupon,selectInfo,  new JsonCallback<WxPayInfo>(WxPayInfo.class) {
                                    @Override
                                    public void onSuccess(WxPayInfo wxPayInfo, Call call, Response response) {
                                        final WxPayInfo info = wxPayInfo;
                                        Utils.dismissProcessDialog();
                                        // Only code 1 opens the transfer dialog. Any other code
                                        // closes the progress dialog, shows a failure message and
                                        // logs the failure.
                                        if (info.getCode() == 1) {
                                            // Replaces the dialog field with the transfer dialog,
                                            // whose only wired control is btn_close.
                                            dialog = new CommonDialog(mContext, R.layout.dialog_transfer_accounts) {
                                                @Override
                                                public void convert(final DialogViewHolder holder) {

                                                    holder.setOnClick(R.id.btn_close, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Closing first saves the rl_pic view as an image
                                                            // via getViewBp, then dismisses the dialog and opens
                                                            // TransferPaymentActivity; the capture runs before
                                                            // the dismiss.
                                                            getViewBp(holder.getView(R.id.rl_pic));
                                                            MeetingPayActivity.this.dialog.dismiss();
                                                            startAnimationActivity(new Intent(MeetingPayActivity.this.mContext,TransferPaymentActivity.class));
                                                        }
                                                    });

                                                }
                                            };
                                            dialog.setWidthAndHeight(DensityUtil.getScreenWidth((Activity) mContext), ViewGroup.LayoutParams.WRAP_CONTENT)
                                                    .setCanceledOnTouchOutside(true).fromBottom().showDialog();
                                        } else {
                                            ToastUtil.showTextToast("提交订单失败");
                                            MobTool.onEvent(MeetingPayActivity.this, "create_order_fail", "联系电话：" + phone);
                                        }

                                    }
                                });

                    }
                } else {
                    // Free and booking path: the typed fields are checked in order name, phone,
                    // phone format, email, email format, company, job, and the first failure shows
                    // its toast and breaks out of the switch without a request. These locals
                    // shadow the fields name, phone and email, so the invoice phone and picker
                    // data are untouched.
                    String name = etName.getText().toString();
                    String phone = etPhone.getText().toString();
                    String email = etEmail.getText().toString();
                    String job = etJob.getText().toString();
                    String company = etCompany.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        ToastUtil.showTextToast("请填写姓名");
                        break;
                    }
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtil.showTextToast("请填写联系电话");
                        break;
                    }
                    if (!RegularUtils.checkPhone(phone)) {
                        ToastUtil.showTextToast("请填写正确联系电话");
                        break;
                    }
                    if (TextUtils.isEmpty(email)) {
                        ToastUtil.showTextToast("请填写邮箱");
                        break;
                    }
                    if (!RegularUtils.getEmail(email)) {
                        ToastUtil.showTextToast("请填写正确邮箱");
                        break;
                    }
                    if (TextUtils.isEmpty(company)) {
                        ToastUtil.showTextToast("请填写公司名称");
                        break;
                    }
                    if (TextUtils.isEmpty(job)) {
                        ToastUtil.showTextToast("请填写职位");
                        break;
                    }
                    // Booking mode calls book, otherwise FreeSign; both take the same six values,
                    // treat code 1 as success and code 2 as a repeat sign-up.
                    if (isbook){
                        HdjApplication.getApi().book(name,phone,company,job,email,even_id, new JsonCallback<SponsorInfo>(SponsorInfo.class) {
                            @Override
                            public void onSuccess(SponsorInfo sponsorInfo, Call call, Response response) {
                                SponsorInfo data = sponsorInfo;
                                // On success opens FreeApplyActivity with the booking flag and
                                // event name, logs create_order_suc with the typed phone, and
                                // finishes this screen.
                                if (data.getCode() == 1) {
                                    Intent intent = new Intent(MeetingPayActivity.this, FreeApplyActivity.class);
                                    intent.putExtra("isbook",true);
                                    intent.putExtra("event_name", even_name);
                                    startAnimationActivity(intent);
                                    MobTool.onEvent(MeetingPayActivity.this, "create_order_suc", "联系电话：" + phone);
                                    finishAnimationActivity();
                                } else {
                                    if (sponsorInfo.getCode()==2){
                                        ToastUtil.showTextToast("您已经预约了，不能重复预约");
                                    }else {
                                        ToastUtil.showTextToast("预约失败");
                                    }
                                    // Any code other than 1 logs create_order_fail; code 2 gets
                                    // the repeat-booking toast, every other code the generic one.
                                    MobTool.onEvent(MeetingPayActivity.this, "create_order_fail", "联系电话：" + phone);

                                }

                            }
                        });
                    }else {
                        HdjApplication.getApi().FreeSign(name, phone, company, job, email, even_id, new JsonCallback<SponsorInfo>(SponsorInfo.class) {
                            @Override
                            public void onSuccess(SponsorInfo sponsorInfo, Call call, Response response) {
                                SponsorInfo data = sponsorInfo;
                                if (data.getCode() == 1) {
                                    Intent intent = new Intent(MeetingPayActivity.this, FreeApplyActivity.class);
                                    intent.putExtra("shareurl",shareurl);
                                    intent.putExtra("img",img);
                                    intent.putExtra("event_name", even_name);
                                    // Only the first contact of the reply is passed, and only when
                                    // the list is non-empty; it is cast to Serializable to fit the
                                    // extra.
                                    if (data.getInfo()!=null&&data.getInfo().size()>0){
                                        intent.putExtra("contacts", (Serializable) data.getInfo().get(0));
                                    }
                                    startAnimationActivity(intent);
                                    MobTool.onEvent(MeetingPayActivity.this, "create_order_suc", "联系电话：" + phone);
                                    finishAnimationActivity();
                                } else {
                                    if (sponsorInfo.getCode()==2){
                                        ToastUtil.showTextToast("您已经免费报名了，不能重复报名");
                                    }else {
                                    ToastUtil.showTextToast("报名失败");
                                    }
                                    MobTool.onEvent(MeetingPayActivity.this, "create_order_fail", "联系电话：" + phone);

                                }

                            }
                        });
                    }

                }


                break;
        }
    }

    /**
     * Renders a view into a bitmap through its drawing cache and saves it under a fixed PNG name
     * at quality 100.
     */
    public static void getViewBp(View v) {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        if (Build.VERSION.SDK_INT >= 11) {
            // On API 11 and up the view is re-measured at its current width and height and laid
            // out at its current x and y; below that it is measured unconstrained and laid out at
            // the origin.
            v.measure(
                    View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
            v.layout((int) v.getX(), (int) v.getY(),
                    (int) v.getX() + v.getMeasuredWidth(),
                    (int) v.getY() + v.getMeasuredHeight());
        } else {
            v.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        // The bitmap is cut from the cache at the measured size before the cache is switched off
        // and destroyed.
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache(), 0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.setDrawingCacheEnabled(false);
        v.destroyDrawingCache();
        BitmapUtil.saveBmpToSd(b,"示例平台对公账号.png",100);
    }

    /**
     * Builds the form dialog for one invoice kind. The type parameter is the chooser's label and
     * shadows the type field, which is why the field is read as MeetingPayActivity.this.type. The
     * label picks which rows show and which watchers gate the confirm button; the confirm button
     * validates, writes tvInvoice, and adds or edits the stored invoice on the server.
     */
    public void showInvoiceDialog(final String type) {
        invoiceDialog = new CommonDialog(mContext, R.layout.dialog_invoiceinfo) {
            @Override
            public void convert(final DialogViewHolder holder) {
                holder.setText(R.id.invoice_type, type);
                final EditText etCompan = holder.getView(R.id.et_compan);
                final EditText etId = holder.getView(R.id.et_id);
                final EditText etCompanyAdress = holder.getView(R.id.et_companyAdress);
                final EditText etIphone = holder.getView(R.id.et_iphone);
                final EditText etAdress = holder.getView(R.id.et_adress);
                final EditText etBank = holder.getView(R.id.et_bank);
                final EditText etBankadress = holder.getView(R.id.et_bankadress);
                // Prefills from the saved invoice and assigns the invoice field, which later
                // selects edit over add. etBank shows bank_num and etBankadress shows bank. These
                // setText calls run before any watcher is added, so they do not update the
                // activity fields.
                if (SharePrefrenUtil.getInvoiceInfo() != null) {
                    invoice = SharePrefrenUtil.getInvoiceInfo();
                    etCompan.setText(invoice.getInvoice_head());
                    etId.setText(invoice.getTaxpayer_num());
                    etBank.setText(invoice.getBank_num());
                    etBankadress.setText(invoice.getBank());
                    etIphone.setText(invoice.getPhone());
                    etCompanyAdress.setText(invoice.getCompany_address());
                    etAdress.setText(invoice.getReceive_address());
                }


                // Each kind installs watchers that copy the form into the activity fields on every
                // keystroke and enable btn_sure only when that kind's required fields are filled.
                switch (type) {
                    case "纸质普通发票":
                        // Paper needs head, tax number and mailing address; the three watchers are
                        // identical, so any of the three fields can complete the check.
                        etCompan.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                invoices = etCompan.getText().toString();
                                MeetingPayActivity.this.id = etId.getText().toString();
                                adress = etAdress.getText().toString();
                                if (!TextUtils.isEmpty(invoices) && !TextUtil.isEmpty(MeetingPayActivity.this.id) && !TextUtil.isEmpty(adress)) {
                                    holder.getView(R.id.btn_sure).setClickable(true);
                                    holder.getView(R.id.btn_sure).setBackgroundResource(R.drawable.btn_bg2);
                                } else {
                                    holder.getView(R.id.btn_sure).setClickable(false);
                                    holder.getView(R.id.btn_sure).setBackgroundResource(0);
                                    holder.getView(R.id.btn_sure).setBackgroundColor(Color.parseColor("#CED3D9"));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        etId.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                invoices = etCompan.getText().toString();
                                MeetingPayActivity.this.id = etId.getText().toString();
                                adress = etAdress.getText().toString();
                                if (!TextUtils.isEmpty(invoices) && !TextUtil.isEmpty(MeetingPayActivity.this.id) && !TextUtil.isEmpty(adress)) {
                                    holder.getView(R.id.btn_sure).setClickable(true);
                                    holder.getView(R.id.btn_sure).setBackgroundResource(R.drawable.btn_bg2);
                                } else {
                                    holder.getView(R.id.btn_sure).setClickable(false);
                                    holder.getView(R.id.btn_sure).setBackgroundResource(0);
                                    holder.getView(R.id.btn_sure).setBackgroundColor(Color.parseColor("#CED3D9"));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        etAdress.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                invoices = etCompan.getText().toString();
                                MeetingPayActivity.this.id = etId.getText().toString();
                                adress = etAdress.getText().toString();
                                if (!TextUtils.isEmpty(invoices) && !TextUtil.isEmpty(MeetingPayActivity.this.id) && !TextUtil.isEmpty(adress)) {
                                    holder.getView(R.id.btn_sure).setClickable(true);
                                    holder.getView(R.id.btn_sure).setBackgroundResource(R.drawable.btn_bg2);
                                } else {
                                    holder.getView(R.id.btn_sure).setClickable(false);
                                    holder.getView(R.id.btn_sure).setBackgroundResource(0);
                                    holder.getView(R.id.btn_sure).setBackgroundColor(Color.parseColor("#CED3D9"));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        break;
                    case "电子普通发票":
                        // The address row is hidden for electronic invoices, so both the etCompan
                        // and etId watchers need just head and tax number.
                        holder.setViewGone(R.id.rl_adress);
                        etCompan.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                invoices = etCompan.getText().toString();
                                MeetingPayActivity.this.id = etId.getText().toString();
                                adress = etAdress.getText().toString();
                                if (!TextUtils.isEmpty(invoices) && !TextUtil.isEmpty(MeetingPayActivity.this.id)) {
                                    holder.getView(R.id.btn_sure).setClickable(true);
                                    holder.getView(R.id.btn_sure).setBackgroundResource(R.drawable.btn_bg2);
                                } else {
                                    holder.getView(R.id.btn_sure).setClickable(false);
                                    holder.getView(R.id.btn_sure).setBackgroundResource(0);
                                    holder.getView(R.id.btn_sure).setBackgroundColor(Color.parseColor("#CED3D9"));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        etId.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                invoices = etCompan.getText().toString();
                                MeetingPayActivity.this.id = etId.getText().toString();
                                if (!TextUtils.isEmpty(invoices) && !TextUtil.isEmpty(MeetingPayActivity.this.id)) {
                                    holder.getView(R.id.btn_sure).setClickable(true);
                                    holder.getView(R.id.btn_sure).setBackgroundResource(R.drawable.btn_bg2);
                                } else {
                                    holder.getView(R.id.btn_sure).setClickable(false);
                                    holder.getView(R.id.btn_sure).setBackgroundResource(0);
                                    holder.getView(R.id.btn_sure).setBackgroundColor(Color.parseColor("#CED3D9"));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        break;
                    case "增值税专用发票":
                        // The VAT form reveals the bank, account, phone and registered address
                        // rows, and each of its seven watchers requires all seven fields.
                        holder.setViewViSible(R.id.rl_bank);
                        holder.setViewViSible(R.id.rl_bankadress);
                        holder.setViewViSible(R.id.rl_phone);
                        holder.setViewViSible(R.id.rl_companyAdress);
                        etCompan.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                invoices = etCompan.getText().toString();
                                MeetingPayActivity.this.id = etId.getText().toString();
                                adress = etAdress.getText().toString();
                                bank = etBank.getText().toString();
                                bankAdress = etBankadress.getText().toString();
                                companyAdress = etCompanyAdress.getText().toString();
                                phone = etIphone.getText().toString();
                                // The single & evaluates every term, which gives the same result
                                // as && here: all seven values must be non-empty.
                                if (!TextUtils.isEmpty(invoices) && !TextUtil.isEmpty(MeetingPayActivity.this.id) && !TextUtil.isEmpty(adress) && !TextUtil.isEmpty(bank) && !TextUtil.isEmpty(bankAdress)
                                        & !TextUtil.isEmpty(companyAdress) & !TextUtil.isEmpty(phone)) {
                                    holder.getView(R.id.btn_sure).setClickable(true);
                                    holder.getView(R.id.btn_sure).setBackgroundResource(R.drawable.btn_bg2);
                                } else {
                                    holder.getView(R.id.btn_sure).setClickable(false);
                                    holder.getView(R.id.btn_sure).setBackgroundResource(0);
                                    holder.getView(R.id.btn_sure).setBackgroundColor(Color.parseColor("#CED3D9"));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        etId.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                invoices = etCompan.getText().toString();
                                MeetingPayActivity.this.id = etId.getText().toString();
                                adress = etAdress.getText().toString();
                                bank = etBank.getText().toString();
                                bankAdress = etBankadress.getText().toString();
                                companyAdress = etCompanyAdress.getText().toString();
                                phone = etIphone.getText().toString();
                                if (!TextUtils.isEmpty(invoices) && !TextUtil.isEmpty(MeetingPayActivity.this.id) && !TextUtil.isEmpty(adress) && !TextUtil.isEmpty(bank) && !TextUtil.isEmpty(bankAdress)
                                        & !TextUtil.isEmpty(companyAdress) & !TextUtil.isEmpty(phone)) {
                                    holder.getView(R.id.btn_sure).setClickable(true);
                                    holder.getView(R.id.btn_sure).setBackgroundResource(R.drawable.btn_bg2);
                                } else {
                                    holder.getView(R.id.btn_sure).setClickable(false);
                                    holder.getView(R.id.btn_sure).setBackgroundResource(0);
                                    holder.getView(R.id.btn_sure).setBackgroundColor(Color.parseColor("#CED3D9"));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        etAdress.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                invoices = etCompan.getText().toString();
                                MeetingPayActivity.this.id = etId.getText().toString();
                                adress = etAdress.getText().toString();
                                bank = etBank.getText().toString();
                                bankAdress = etBankadress.getText().toString();
                                companyAdress = etCompanyAdress.getText().toString();
                                phone = etIphone.getText().toString();
                                if (!TextUtils.isEmpty(invoices) && !TextUtil.isEmpty(MeetingPayActivity.this.id) && !TextUtil.isEmpty(adress) && !TextUtil.isEmpty(bank) && !TextUtil.isEmpty(bankAdress)
                                        & !TextUtil.isEmpty(companyAdress) & !TextUtil.isEmpty(phone)) {
                                    holder.getView(R.id.btn_sure).setClickable(true);
                                    holder.getView(R.id.btn_sure).setBackgroundResource(R.drawable.btn_bg2);
                                } else {
                                    holder.getView(R.id.btn_sure).setClickable(false);
                                    holder.getView(R.id.btn_sure).setBackgroundResource(0);
                                    holder.getView(R.id.btn_sure).setBackgroundColor(Color.parseColor("#CED3D9"));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        etBank.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                invoices = etCompan.getText().toString();
                                MeetingPayActivity.this.id = etId.getText().toString();
                                adress = etAdress.getText().toString();
                                bank = etBank.getText().toString();
                                bankAdress = etBankadress.getText().toString();
                                companyAdress = etCompanyAdress.getText().toString();
                                phone = etIphone.getText().toString();
                                if (!TextUtils.isEmpty(invoices) && !TextUtil.isEmpty(MeetingPayActivity.this.id) && !TextUtil.isEmpty(adress) && !TextUtil.isEmpty(bank) && !TextUtil.isEmpty(bankAdress)
                                        & !TextUtil.isEmpty(companyAdress) & !TextUtil.isEmpty(phone)) {
                                    holder.getView(R.id.btn_sure).setClickable(true);
                                    holder.getView(R.id.btn_sure).setBackgroundResource(R.drawable.btn_bg2);
                                } else {
                                    holder.getView(R.id.btn_sure).setClickable(false);
                                    holder.getView(R.id.btn_sure).setBackgroundResource(0);
                                    holder.getView(R.id.btn_sure).setBackgroundColor(Color.parseColor("#CED3D9"));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        etBankadress.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                invoices = etCompan.getText().toString();
                                MeetingPayActivity.this.id = etId.getText().toString();
                                adress = etAdress.getText().toString();
                                bank = etBank.getText().toString();
                                bankAdress = etBankadress.getText().toString();
                                companyAdress = etCompanyAdress.getText().toString();
                                phone = etIphone.getText().toString();
                                if (!TextUtils.isEmpty(invoices) && !TextUtil.isEmpty(MeetingPayActivity.this.id) && !TextUtil.isEmpty(adress) && !TextUtil.isEmpty(bank) && !TextUtil.isEmpty(bankAdress)
                                        & !TextUtil.isEmpty(companyAdress) & !TextUtil.isEmpty(phone)) {
                                    holder.getView(R.id.btn_sure).setClickable(true);
                                    holder.getView(R.id.btn_sure).setBackgroundResource(R.drawable.btn_bg2);
                                } else {
                                    holder.getView(R.id.btn_sure).setClickable(false);
                                    holder.getView(R.id.btn_sure).setBackgroundResource(0);
                                    holder.getView(R.id.btn_sure).setBackgroundColor(Color.parseColor("#CED3D9"));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        etIphone.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                invoices = etCompan.getText().toString();
                                MeetingPayActivity.this.id = etId.getText().toString();
                                adress = etAdress.getText().toString();
                                bank = etBank.getText().toString();
                                bankAdress = etBankadress.getText().toString();
                                companyAdress = etCompanyAdress.getText().toString();
                                phone = etIphone.getText().toString();
                                if (!TextUtils.isEmpty(invoices) && !TextUtil.isEmpty(MeetingPayActivity.this.id) && !TextUtil.isEmpty(adress) && !TextUtil.isEmpty(bank) && !TextUtil.isEmpty(bankAdress)
                                        & !TextUtil.isEmpty(companyAdress) & !TextUtil.isEmpty(phone)) {
                                    holder.getView(R.id.btn_sure).setClickable(true);
                                    holder.getView(R.id.btn_sure).setBackgroundResource(R.drawable.btn_bg2);
                                } else {
                                    holder.getView(R.id.btn_sure).setClickable(false);
                                    holder.getView(R.id.btn_sure).setBackgroundResource(0);
                                    holder.getView(R.id.btn_sure).setBackgroundColor(Color.parseColor("#CED3D9"));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        etCompanyAdress.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                invoices = etCompan.getText().toString();
                                MeetingPayActivity.this.id = etId.getText().toString();
                                adress = etAdress.getText().toString();
                                bank = etBank.getText().toString();
                                bankAdress = etBankadress.getText().toString();
                                companyAdress = etCompanyAdress.getText().toString();
                                phone = etIphone.getText().toString();
                                if (!TextUtils.isEmpty(invoices) && !TextUtil.isEmpty(MeetingPayActivity.this.id) && !TextUtil.isEmpty(adress) && !TextUtil.isEmpty(bank) && !TextUtil.isEmpty(bankAdress)
                                        & !TextUtil.isEmpty(companyAdress) & !TextUtil.isEmpty(phone)) {
                                    holder.getView(R.id.btn_sure).setClickable(true);
                                    holder.getView(R.id.btn_sure).setBackgroundResource(R.drawable.btn_bg2);
                                } else {
                                    holder.getView(R.id.btn_sure).setClickable(false);
                                    holder.getView(R.id.btn_sure).setBackgroundResource(0);
                                    holder.getView(R.id.btn_sure).setBackgroundColor(Color.parseColor("#CED3D9"));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        break;
                }
                // Closes both the form and the chooser below it.
                holder.getView(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MeetingPayActivity.this.dialog.dismiss();
                        invoiceDialog.dismiss();
                    }
                });
                // Tapping the type label closes only the form, returning to the chooser.
                holder.getView(R.id.invoice_type).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invoiceDialog.dismiss();
                    }
                });
                // Every value is read afresh here, because a prefilled form can be confirmed
                // without a keystroke and the prefill does not fire the watchers.
                holder.getView(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chosen label is written to tvInvoice only once validation passes,
                        // and the participant/invoice watchers react to the change at once.
                        invoices = etCompan.getText().toString();
                        MeetingPayActivity.this.id = etId.getText().toString();
                        adress = etAdress.getText().toString();
                        bank = etBank.getText().toString();
                        bankAdress = etBankadress.getText().toString();
                        companyAdress = etCompanyAdress.getText().toString();
                        phone = etIphone.getText().toString();
                        // invoice is filled from the stored invoice info when this dialog opens.
                        // null means nothing is saved yet, so a new record is added; otherwise the
                        // saved one is edited. The new record becomes the field once it is saved,
                        // so a refused entry is added again when corrected.
                        if (invoice == null) {
                            // The local record shadows the field until the add succeeds; each
                            // required value is copied into it as its check passes, and any failed
                            // check returns with a toast and no request.
                            final MyInfo.UserInvoiceBean invoice = new MyInfo.UserInvoiceBean();
                            if (!TextUtil.isEmpty(invoices)) {
                                invoice.setInvoice_head(invoices);
                                if (!TextUtil.isEmpty(id)) {
                                    invoice.setTaxpayer_num(id);
                                    // The special VAT invoice (the field type "1") also needs the
                                    // registered address, phone, bank and account.
                                    if (MeetingPayActivity.this.type.equals("1")) {
                                        if (!TextUtil.isEmpty(companyAdress)) {
                                            invoice.setCompany_address(companyAdress);
                                        } else {
                                            ToastUtil.showTextToast("请填写注册地址");
                                            return;
                                        }
                                        if (!TextUtil.isEmpty(phone)) {
                                            if (RegularUtils.checkPhone(phone)) {
                                                invoice.setPhone(phone);
                                            } else {
                                                ToastUtil.showTextToast("请填写正确的手机号");
                                                return;
                                            }
                                        } else {
                                            ToastUtil.showTextToast("请填写电话号码");
                                            return;
                                        }
                                        if (!TextUtil.isEmpty(bankAdress)) {
                                            invoice.setBank(bankAdress);
                                        } else {
                                            ToastUtil.showTextToast("请填写开户行");
                                            return;
                                        }

                                        if (!TextUtil.isEmpty(bank)) {
                                            invoice.setBank_num(bank);
                                        } else {
                                            ToastUtil.showTextToast("请填写银行账号");
                                            return;
                                        }
                                    }
                                    // The mailing address is checked only while rl_adress is
                                    // visible, which is not the case for the electronic form after
                                    // setViewGone.
                                    if (holder.getView(R.id.rl_adress).getVisibility() == View.VISIBLE) {
                                        if (!TextUtil.isEmpty(adress)) {
                                            invoice.setReceive_address(adress);
                                        } else {
                                            ToastUtil.showTextToast("请填写寄送地址");
                                            return;
                                        }

                                    }
                                    tvInvoice.setText(type);
                                    // addInvoice gets an empty string in one position and the
                                    // dialog's values in the rest; code 1 stores the record in the
                                    // field and saves it as a one-element JSON list in
                                    // preferences.
                                    HdjApplication.getApi().addInvoice(invoices, id, companyAdress, phone, bankAdress, bank, "", adress, new JsonCallback<BaseEntity>(BaseEntity.class) {
                                        @Override
                                        public void onSuccess(BaseEntity baseEntity, Call call, Response response) {
                                            Utils.dismissProcessDialog();
                                            if (baseEntity.getCode() == 1) {
                                                MeetingPayActivity.this.invoice = invoice;
                                                List<MyInfo.UserInvoiceBean> data = new ArrayList<>();
                                                data.add(invoice);
                                                Gson info = new Gson();
                                                SharePrefrenUtil.setInvoice(info.toJson(data));
                                            }

                                        }
                                    });
                                } else {
                                    // With an empty tax number the length is 0, outside 15 to 20,
                                    // so the 15~20 message is shown.
                                    if (!(MeetingPayActivity.this.id.length() >= 15 &&MeetingPayActivity.this.id.length() <= 20)) {
                                        ToastUtil.showTextToast("请填写纳税人识别号为15~20位");
                                    }else {
                                    ToastUtil.showTextToast("请填写纳税人识别号");
                                    }
                                }
                            } else {
                                ToastUtil.showTextToast("请填写发票抬头");
                            }
                        } else {
                            // Edit branch: setters change the in-memory record as each check
                            // passes, before the request is sent, and preferences are rewritten
                            // only when the reply's code is 1.
                            HashMap<String, String> map = new HashMap<>();
                            if (!TextUtil.isEmpty(invoices)) {
                                map.put("invoice_head", invoices);
                                invoice.setInvoice_head(invoices);
                                if (!TextUtil.isEmpty(id)) {
                                    map.put("taxpayer_num", id);
                                    invoice.setTaxpayer_num(id);
                                    // The VAT checks run in the same order as in the add branch:
                                    // registered address, phone, phone format, bank name, account.
                                    if (MeetingPayActivity.this.type.equals("1")) {
                                        if (TextUtil.isEmpty(companyAdress)) {
                                            ToastUtil.showTextToast("请填写注册地址");
                                            return;
                                        }
                                        if (TextUtil.isEmpty(phone)) {
                                            ToastUtil.showTextToast("请填写电话号码");
                                            return;
                                        }
                                        if (!RegularUtils.checkPhone(phone)) {
                                            ToastUtil.showTextToast("请填写正确的手机号");
                                            return;
                                        }
                                        if (TextUtil.isEmpty(bankAdress)) {
                                            ToastUtil.showTextToast("请填写开户行");
                                            return;
                                        }
                                        if (TextUtil.isEmpty(bank)) {
                                            ToastUtil.showTextToast("请填写银行账号");
                                            return;
                                        }
                                        // Only fields that differ from the saved invoice are put
                                        // in the edit map, except phone, which is sent whenever it
                                        // is non-empty. Head and tax number are always included.
                                        if (!TextUtil.isEmpty(companyAdress) && !companyAdress.equals(invoice.getCompany_address())) {
                                            map.put("address", companyAdress);
                                            invoice.setCompany_address(companyAdress);
                                        }
                                        if (!TextUtil.isEmpty(bankAdress) && !bankAdress.equals(invoice.getBank())) {
                                            map.put("bank", bankAdress);
                                            invoice.setBank(bankAdress);
                                        }
                                        if (!TextUtil.isEmpty(bank) && !bank.equals(invoice.getBank_num())) {
                                            map.put("bank_num", bank);
                                            invoice.setBank_num(bank);
                                        }
                                        if (!TextUtil.isEmpty(phone)) {
                                            map.put("phone", phone);
                                            invoice.setPhone(phone);
                                        }
                                    }
                                    // Unlike the VAT fields, the mailing address is put in the map
                                    // whenever its row is visible, changed or not.
                                    if (holder.getView(R.id.rl_adress).getVisibility() == View.VISIBLE) {
                                        if (!TextUtil.isEmpty(adress)) {
                                            invoice.setReceive_address(adress);
                                            map.put("receive_address", adress);
                                        } else {
                                            ToastUtil.showTextToast("请填写寄送地址");
                                            return;
                                        }
                                    }
                                    tvInvoice.setText(type);
                                    // Edits the saved record by its id, sending only the keys
                                    // collected in the map.
                                    HdjApplication.getApi().editeInvoice(invoice.getId(), map, new JsonCallback<BaseEntity>(BaseEntity.class) {
                                        @Override
                                        public void onSuccess(BaseEntity baseEntity, Call call, Response response) {
                                            Utils.dismissProcessDialog();
                                            if (baseEntity.getCode() == 1) {
                                                List<MyInfo.UserInvoiceBean> data = new ArrayList<>();
                                                data.add(invoice);
                                                Gson info = new Gson();
                                                SharePrefrenUtil.setInvoice(info.toJson(data));
                                            }

                                        }
                                    });
                                    // Both dialogs close right after the request is sent, without
                                    // waiting for the reply.
                                    invoiceDialog.dismiss();
                                    MeetingPayActivity.this.dialog.dismiss();

                                } else {
                                    // Same message rule as the add branch, written with the test
                                    // the other way round; an empty tax number still gets the
                                    // 15~20 message.
                                    if ((MeetingPayActivity.this.id.length() >= 15 &&MeetingPayActivity.this.id.length() <= 20)) {
                                        ToastUtil.showTextToast("请填写纳税人识别号");
                                    }else {
                                        ToastUtil.showTextToast("请填写纳税人识别号为15~20位");
                                    }
                                }
                            } else {
                                ToastUtil.showTextToast("请填写发票抬头");
                            }
                        }
                    }
                });
                // A prefilled form starts enabled; an empty one starts unclickable until a watcher
                // passes.
                if (invoice != null) {
                    holder.getView(R.id.btn_sure).setBackgroundResource(R.drawable.btn_bg2);
                    holder.getView(R.id.btn_sure).setClickable(true);
                } else {
                    holder.getView(R.id.btn_sure).setClickable(false);
                }

            }
        };
        // Shown full width via fromRightAndBottom(), on top of the chooser.
        invoiceDialog.setWidthAndHeight(DensityUtil.getScreenWidth(((Activity) mContext)), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCanceledOnTouchOutside(true).fromRightAndBottom().showDialog();

    }

    /**
     * Participant selection from the picker's "selsetInfo" extra, sent as the last order field;
     * null until the picker returns.
     */
    private String selectInfo;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Matches on result code 111 whatever the request code was.
        if (resultCode==111){
            selectInfo=data.getStringExtra("selsetInfo");
            // This local count shadows the ticket count field and only feeds the label, e.g. 3
            // picked shows 3人参会.
            int num = data.getIntExtra("selectNum", 0);
            name = data.getStringExtra("name");
            email = data.getStringExtra("email");
            iphone = data.getStringExtra("phone");
            icompany = data.getStringExtra("company");
            // Role 1 shows the count and role 2 the agent's name; either text fires the
            // participant watcher and may enable submit.
            if (peopleType==1){
                tvParticipant.setText(num+"人参会");
            }else {
                tvParticipant.setText(name);
            }

         }


    }
    /**
     * Last coupon lookup reply; null until a lookup returns, in which case submit sends "0" as the
     * "free" extra.
     */
    private CouponResult result;
    /**
     * Saved invoice record: set from preferences when the form opens or after a successful add,
     * and it decides whether confirm adds or edits.
     */
    private MyInfo.UserInvoiceBean invoice;


}
