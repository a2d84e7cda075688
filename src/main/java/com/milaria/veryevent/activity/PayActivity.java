/*
 * Collects registration details for an event ticket or a membership purchase, with optional
 * invoice details, validates them and submits an order through HdjApplication.getApi(). initData
 * reads the intent extras to choose membership mode (isvip) or event mode, computes the displayed
 * total and hides rows that do not apply, such as the payment rows for free events. Listeners set
 * in onCreate and the selectType/selectTypes dialogs keep shared fields such as invoiceType, type,
 * invoice_form and pay_way in step with the visible rows. onViewClicked reads those fields when
 * the submit row is tapped. Depending on mode, price and pay_way, submission goes to openVIP,
 * submitOrder or FreeSign, and a successful order response is handed to APayUtil, WXPayUtil or a
 * bank-transfer dialog.
 */
package com.milaria.veryevent.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout;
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
import com.milaria.veryevent.entity.WxPayInfo;
import com.milaria.veryevent.util.APayUtil;
import com.milaria.veryevent.util.MobTool;
import com.milaria.veryevent.util.RegularUtils;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.milaria.veryevent.util.Utils;
import com.milaria.veryevent.util.WXPayUtil;
import com.milaria.veryevent.view.OrderUI;
import com.google.gson.Gson;
import com.suke.widget.SwitchButton;
import com.wman.sheep.common.base.BaseEntity;
import com.wman.sheep.common.utils.BitmapUtil;
import com.wman.sheep.common.utils.DensityUtil;
import com.wman.sheep.common.utils.TextUtil;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.mvp.base.backactivity.BaseBackActivity;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.widget.dialog.CommonDialog;
import com.wman.sheep.widget.dialog.DialogViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Screen built on BaseBackActivity with OrderUI as its delegate class; most of its state lives in
 * the fields below, and the submit branch of onViewClicked reads it.
 */
public class PayActivity extends BaseBackActivity<OrderUI> {

    @BindView(R.id.tv_names)
    TextView tvNames;
    @BindView(R.id.ck_wechat)
    CheckBox ckWechat;
    @BindView(R.id.ck_alipay)
    CheckBox ckAlipay;
    @BindView(R.id.ck_to)
    CheckBox ckTo;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.get_code)
    Button getCode;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_company)
    EditText etCompany;
    /**
     * Bound to R.id.rd. When checked it hides rlLayout, which makes submit skip all invoice
     * validation and saving, and submit then sets invoiceType to "3".
     */
    @BindView(R.id.rd)
    CheckBox ck;
    @BindView(R.id.et_coupon)
    EditText etCoupon;
    @BindView(R.id.et_compan)
    EditText etCompan;
    @BindView(R.id.et_invoice)
    TextView etInvoice;
    @BindView(R.id.et_type)
    TextView etType;
    @BindView(R.id.et_id)
    EditText etId;
    @BindView(R.id.et_adress)
    EditText etAdress;
    @BindView(R.id.rl_meetting)
    RelativeLayout rlMeetting;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_pricetype)
    TextView tvPricetype;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.rl_coupon)
    RelativeLayout rlCoupon;
    @BindView(R.id.rl_type)
    RelativeLayout rl_type;
    @BindView(R.id.rl_invoice)
    LinearLayout rlInvoice;
    @BindView(R.id.rl_phone)
    RelativeLayout rlPhone;
    @BindView(R.id.et_iphone)
    EditText etIphone;
    @BindView(R.id.rl_companyAdress)
    RelativeLayout rlCompanyAdress;
    @BindView(R.id.et_companyAdress)
    EditText etCompanyAdress;
    @BindView(R.id.et_bankadress)
    EditText etBankadress;
    @BindView(R.id.rl_bankadress)
    RelativeLayout rlBankadress;
    @BindView(R.id.et_bank)
    EditText etBank;
    @BindView(R.id.rl_bank)
    RelativeLayout rlBank;
    @BindView(R.id.switch_button)
    SwitchButton switchButton;
    /**
     * Ticket count from the "num" extra (0 when absent); it multiplies the unit price into total.
     */
    private int num;
    /**
     * Payment route read at submit: "wechat", "alipay" or "duigong", set by the three payment
     * rows; with the default, an untouched form goes down the WeChat branch.
     */
    private String pay_way = "wechat";
    @BindView(R.id.rl_layout)
    LinearLayout rlLayout;
    @BindView(R.id.rl_btn)
    RelativeLayout rlBtn;
    private CommonDialog openDialog;
    private CommonDialog typeDialog;
    /**
     * Empty when no invoice is requested, "1" while the invoice switch is on, and "3" when ck is
     * checked at submit; the empty value makes the "have" extra false.
     */
    private String invoiceType = "";
    /**
     * Invoice record behind the invoice fields, loaded from SharePrefrenUtil when the switch turns
     * on or built at submit; null versus non-null decides between addInvoice and editeInvoice.
     */
    private MyInfo.UserInvoiceBean invoice;

    /**
     * 0 after the first option of selectType and 1 after the second; 1 makes registered address,
     * phone, bank name and account number mandatory at submit.
     */
    int type;// 发票种类

    /**
     * "1" for paper and "0" for electronic, set by selectTypes and reset to "1" by selectType; it
     * is passed to openVIP and submitOrder.
     */
    private String invoice_form = "1";// 发票形式
    /**
     * Bank-transfer dialog created after a successful "duigong" order; its close button also saves
     * an image of the picture area.
     */
    private CommonDialog dialog;
    @BindView(R.id.et_remark)
    EditText etRemark;
    /**
     * Price entry for the chosen ticket from the "priceInfo" extra; its regular price decides
     * between the free, low-price and paid layouts.
     */
    private MeetingDetialResponse.EventBean.EventPriceUnitBean datas;
    /**
     * True when the intent asks for a membership purchase rather than an event ticket.
     */
    boolean isvip ;
    /**
     * Coupon flag from the intent; 0 hides the coupon row.
     */
    private int is_coupon;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.pay_title)
    TextView payTitle;
    @BindView(R.id.vline)
    View vline;
    @BindView(R.id.lines)
    View lines;
    @BindView(R.id.tv_warn)
    TextView tv_warn;
    @BindView(R.id.rl_adress)
    RelativeLayout rl_adress;
    @BindView(R.id.rl_open)
    RelativeLayout rlOPen;
    @BindView(R.id.pay_y)
    LinearLayout payY;
    @BindView(R.id.pay_w)
    LinearLayout payW;
    @BindView(R.id.pay_a)
    LinearLayout payA;
    private String img;
    /**
     * Ticket count times the unit price (the VIP price for members), shown in tvMoney and sent as
     * text with each discount check.
     */
    private double total;//  总金额
    private String even_name;
    private String even_id;
    /**
     * Holds the last discount response; at submit its total fee becomes the "free" extra, and "0"
     * is used while it is null.
     */
    private CouponResult result;//   优惠码验证情况
    /**
     * Filled asynchronously from onCreate; selectType hides an option according to its invoice
     * type and shows both while it is still null.
     */
    private MeetingInvoice meetingInvoice;// 获取发票类型

    /**
     * The back button closes the screen through finishAnimationActivity and the centre title is
     * set to the sign-up heading; initData also sets the title in membership mode.
     */
    @Override
    protected void bindEventListener() {
        getBaseTitleBar().setLeftBackButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimationActivity();
            }
        });
        getBaseTitleBar().setCenterTitle("参加报名");
    }

    @Override
    protected Class<OrderUI> getDelegateClass() {
        return OrderUI.class;
    }

    /**
     * Binds the views, wires the invoice switch, the coupon watcher and ck, and finally starts the
     * meeting-invoice fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ButterKnife.bind must run before any listener below, because they all use @BindView
        // fields.
        ButterKnife.bind(this);
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Turning the switch on marks an invoice request and refills the fields from the
                // saved invoice, if there is one. Turning it off clears invoiceType but leaves the
                // typed text in place.
                if (isChecked) {
                    invoiceType = "1";
                    rlInvoice.setVisibility(View.VISIBLE);
                    // When no saved invoice exists the fields keep what the user typed and the
                    // invoice field keeps its previous value.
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
                } else {
                    invoiceType = "";
                    rlInvoice.setVisibility(View.GONE);
                }
            }
        });
        etCoupon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the coupon resets total to num times the regular price and shows it, so
                // 2 tickets at price 150 show ¥300.0.
                if (TextUtil.isEmpty(s.toString())) {
                    total = num * datas.getPrice();
                    tvMoney.setText("¥" + total);
                } else if (s.toString().length() >= 11) {
                    //验证优惠码
                    if (RegularUtils.checkPhone(etCoupon.getText().toString()) == false) {
                        // Codes of 11 or more characters are checked with the phone-number rule,
                        // and shorter input does nothing. Each further keystroke at 11+ characters
                        // runs the check again and may send another request.
                        ToastUtil.showTextToast("请填写正确的手机号");
                    } else {
                        // Sends the code together with the current total as text; the response
                        // carries the total fee and the discount amount.
                        HdjApplication.getApi().discount(etCoupon.getText().toString(), total + "", new JsonCallback<CouponResult>(CouponResult.class) {

                            @Override
                            public void onSuccess(CouponResult couponResult, Call call, Response response) {
                                // result is kept even when the discount is zero, so a later submit
                                // still reads its total fee into the "free" extra.
                                result = couponResult;
                                // A non-zero discount shows the new fee with the discount beside
                                // it; a zero discount shows the response message and leaves the
                                // old amount.
                                if (result.getPreferential() != 0.0) {
                                    tvMoney.setText("¥" + result.getTotal_fee() + "优惠" + result.getPreferential());
                                } else {
                                    ToastUtil.showTextToast(result.getMsg());
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Checking ck hides the whole invoice detail block, and submit validates or saves invoice
        // data only while rlLayout is visible.
        ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rlLayout.setVisibility(View.GONE);
                } else {
                    rlLayout.setVisibility(View.VISIBLE);
                }
            }
        });


        // 获取发票类型
        if (even_id != null && !even_id.equals("0")) {
            // Runs only when even_id is already set at this point and is not "0"; the stored
            // response later limits the options in selectType.
            HdjApplication.getApi().getMeetingInvoice(even_id, new JsonCallback<MeetingInvoice>(MeetingInvoice.class) {
                @Override
                public void onSuccess(MeetingInvoice meetingInvoice, Call call, Response response) {
                    PayActivity.this.meetingInvoice = meetingInvoice;
                }
            });
        }
    }

    /**
     * Reads the intent extras, lays the screen out in membership or event mode, and prefills the
     * contact fields from the stored user.
     */
    @Override
    protected void initData() {
        isvip = getIntent().getBooleanExtra("isvip",false);
        String title = getIntent().getStringExtra("title");
        tvNames.setText(title);
        num = getIntent().getIntExtra("num", 0);
        even_id = getIntent().getStringExtra("meeting_id");
        even_name = getIntent().getStringExtra("meeting_name");
        img = getIntent().getStringExtra("img");
        is_coupon = getIntent().getIntExtra("is_coupon",0);
        // datas must be present: the coupon check below and every event-mode line read it.
        datas = getIntent().getParcelableExtra("priceInfo");

        // The coupon row is hidden when the event disables coupons, when the ticket is free, or
        // when the stored user is already a member.
        if(is_coupon == 0 || datas.getPrice() == 0 || SharePrefrenUtil.getUserInfo().isVip()  ){
            rlCoupon.setVisibility(View.GONE);
        }
        // Membership mode hides the meeting row and its divider and shows the yearly fee from the
        // "vipprice" extra; when that extra is missing the 500 default reads ¥500.0/年.
        if (isvip){
            rlMeetting.setVisibility(View.GONE);
            lines.setVisibility(View.GONE);
            tvContent.setText("立刻报名");
            tvMoney.setText("¥" + getIntent().getDoubleExtra("vipprice", 500) +"/年");
            getBaseTitleBar().setCenterTitle("开通会员");
        }else {
            content.setText(datas.getContent() + "");
            tvPricetype.setText(datas.getProperty());
            // Members pay vip_price per ticket, so 3 tickets at a VIP price of 200 give a total of
            // 600, shown as ¥600.0.
            if (SharePrefrenUtil.getUserInfo().isVip()){
                tvNum.setText("¥" +datas.getVip_price() + "*" + num);
                total = num * datas.getVip_price();

            }else {
                tvNum.setText("¥" + datas.getPrice() + "*" + num);
                total = num * datas.getPrice();
            }

            tvMoney.setText("¥" + total );
            // A zero regular price turns the screen into free sign-up. The amount, rlOPen, all
            // payment rows, their title and divider are hidden and the warning is shown; submit
            // then goes to FreeSign.
            if( datas.getPrice() == 0){
                tvContent.setText("免费报名");
                tvMoney.setVisibility(View.GONE);
                rlOPen.setVisibility(View.GONE);
                payA.setVisibility(View.GONE);
                payW.setVisibility(View.GONE);
                payY.setVisibility(View.GONE);
                payTitle.setVisibility(View.GONE);
                vline.setVisibility(View.GONE);
                tv_warn.setVisibility(View.VISIBLE);

            }else if( datas.getPrice() <= 300){
                // Regular prices up to 300 keep the payment rows but hide rlOPen and vline and
                // show the warning, so 300 takes this branch and 301 does not. Only the regular
                // price is tested, even for members.
                rlOPen.setVisibility(View.GONE);
                tv_warn.setVisibility(View.VISIBLE);
                vline.setVisibility(View.GONE);
            }
        }

        // Prefills the contact fields from the stored user; setSelection puts the cursor after the
        // name.
        MyInfo.DataBean info = SharePrefrenUtil.getUserInfo();
            if(info != null){
                etName.setText(info.getName());
                etName.setSelection(info.getName().length());
                etPhone.setText(info.getTelephone());
                etEmail.setText(info.getEmail());
                etCompany.setText(info.getCompany());
            }


    }

    /**
     * One handler for the three payment rows, the two invoice pickers and the submit row,
     * dispatched on view id.
     */
    @OnClick({R.id.pay_a, R.id.pay_w, R.id.pay_y, R.id.et_invoice, R.id.rl_btn, R.id.et_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Each payment row checks exactly one of the three boxes and sets pay_way to the value
            // of the box it checks.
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
            case R.id.pay_y:
                ckAlipay.setChecked(false);
                ckWechat.setChecked(false);
                ckTo.setChecked(true);
                pay_way = "duigong";
                break;
            case R.id.et_type:
                selectTypes();
                break;
            case R.id.et_invoice:
                selectType();
                break;
            // Submit reads every field and validates in order, returning with a toast at the first
            // failure. It then saves invoice data when requested and submits the order that
            // matches the mode, the price and pay_way.
            case R.id.rl_btn:
                String name = etName.getText().toString();
                String phone = etPhone.getText().toString();
                String email = etEmail.getText().toString();
                String invoices = etCompan.getText().toString();
                String invoicesId = etId.getText().toString();
                String adress = etAdress.getText().toString();
                String company = etCompany.getText().toString();
                String remark = etRemark.getText().toString();
                // 优惠码
                String coupon = etCoupon.getText().toString();
                // The four special-invoice fields are read as text, and the ternaries turn empty
                // input into the empty string.
                String invoiceIphone = TextUtil.isEmpty(etIphone.getText().toString()) ? "" : etIphone.getText().toString();
                String iAdress = TextUtil.isEmpty(etCompanyAdress.getText().toString()) ? "" : etCompanyAdress.getText().toString();
                String bankAress = TextUtil.isEmpty(etBankadress.getText().toString()) ? "" : etBankadress.getText().toString();
                String bank = TextUtil.isEmpty(etBank.getText().toString()) ? "" : etBank.getText().toString();
                // Name, phone, email and company are required, and phone and email must also pass
                // RegularUtils; they are checked in that order.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showTextToast("请填写姓名");
                    return;
                }
                if (TextUtil.isEmpty(phone)) {
                    ToastUtil.showTextToast("请填写电话号码");
                    return;
                }
                if (RegularUtils.checkPhone(phone) == false) {
                    ToastUtil.showTextToast("请填写正确的手机号");
                    return;
                }
                if (TextUtil.isEmpty(email)) {
                    ToastUtil.showTextToast("请填写邮箱");
                    return;
                }
                if (RegularUtils.getEmail(email) == false) {
                    ToastUtil.showTextToast("请填写正确的邮箱");
                    return;
                }
                if (TextUtil.isEmpty(company)) {
                    ToastUtil.showTextToast("请填写公司名称");
                    return;
                }
                // The coupon is optional, but a non-empty one must pass the same phone-number rule
                // the watcher uses.
                if (!TextUtil.isEmpty(coupon) && RegularUtils.checkPhone(coupon) == false) {
                    ToastUtil.showTextToast("请填写正确的优惠码");
                    return;
                }



                // A checked ck replaces the "1" set by the switch with "3"; because ck also hides
                // rlLayout, the invoice block below is then skipped.
                if (ck.isChecked()) {
                    invoiceType = "3";
                }
                // Invoice data is validated and saved only when the switch is on and ck is
                // unchecked.
                if (rlInvoice.getVisibility() == View.VISIBLE && rlLayout.getVisibility() == View.VISIBLE) {
                    // With no invoice loaded yet, a new record is built, validated and created
                    // with addInvoice.
                    if (invoice == null) {
                        // This local shadows the field and is assigned to it at the end, once
                        // every check has passed.
                        final MyInfo.UserInvoiceBean invoice = new MyInfo.UserInvoiceBean();
                        if (TextUtil.isEmpty(invoices)) {
                            ToastUtil.showTextToast("请填写发票抬头");
                            return;
                        }
                        invoice.setInvoice_head(invoices);
                        if (TextUtil.isEmpty(invoicesId)) {
                            ToastUtil.showTextToast("请填写纳税人识别号");
                            return;
                        }
                        // The taxpayer number must be 15 to 20 characters inclusive: 18 passes,
                        // while 14 and 21 fail.
                        if (invoicesId.length() < 15 || invoicesId.length() > 20) {
                            ToastUtil.showTextToast("请填写纳税人识别号为15~20位");
                            return;
                        }
                        invoice.setTaxpayer_num(invoicesId);
                        // Type 1 requires a registered address, a phone that passes the phone
                        // rule, a bank name and an account number; type 0 skips all four.
                        if (type == 1) {
                            if (TextUtil.isEmpty(iAdress)) {
                                ToastUtil.showTextToast("请填写注册地址");
                                return;
                            }
                            invoice.setCompany_address(iAdress);

                            if (TextUtil.isEmpty(invoiceIphone)) {
                                ToastUtil.showTextToast("请填写电话号码");
                                return;
                            }
                            if (RegularUtils.checkPhone(invoiceIphone) == false) {
                                ToastUtil.showTextToast("请填写正确的手机号");
                                return;
                            }
                            invoice.setPhone(invoiceIphone);
                            if (TextUtil.isEmpty(bankAress)) {
                                ToastUtil.showTextToast("请填写开户行");
                                return;
                            }
                            invoice.setBank(bankAress);
                            if (TextUtil.isEmpty(bank)) {
                                ToastUtil.showTextToast("请填写银行账号");
                                return;
                            }
                            invoice.setBank_num(bank);

                        }

                        // The mailing address is required only while its row is visible, that is
                        // for paper invoices; electronic invoices skip it.
                        if (rl_adress.getVisibility() == View.VISIBLE) {
                            if (TextUtil.isEmpty(adress)) {
                                ToastUtil.showTextToast("请填写寄送地址");
                                return;
                            }
                            invoice.setReceive_address(adress);
                        }

                        // Stored before the request completes, so a later submit on this screen
                        // takes the edit branch.
                        PayActivity.this.invoice = invoice;
                        // Creates the record asynchronously, and the order submission below does
                        // not wait for it. On code 1 the new record is saved to preferences as a
                        // one-element JSON list.
                        HdjApplication.getApi().addInvoice(invoices, invoicesId, iAdress, invoiceIphone, bankAress, bank, "", adress, new JsonCallback<BaseEntity>(BaseEntity.class) {
                            @Override
                            public void onSuccess(BaseEntity baseEntity, Call call, Response response) {
                                Utils.dismissProcessDialog();
                                if (baseEntity.getCode() == 1) {
                                    List<MyInfo.UserInvoiceBean> data = new ArrayList<MyInfo.UserInvoiceBean>();
                                    data.add(invoice);
                                    Gson info = new Gson();
                                    SharePrefrenUtil.setInvoice(info.toJson(data));
                                }
                            }
                        });
                    } else {
                        // For an existing invoice, only changed fields go into mInvoice for
                        // editeInvoice, and the cached bean is updated as each field passes
                        // validation.
                        HashMap<String, String> mInvoice = new HashMap<String, String>();
                        if (TextUtil.isEmpty(invoices)) {
                            ToastUtil.showTextToast("请填写发票抬头");
                            return;
                        }
                        mInvoice.put("invoice_head", invoices);
                        invoice.setInvoice_head(invoices);
                        if (TextUtil.isEmpty(invoicesId)) {
                            ToastUtil.showTextToast("请填写纳税人识别号");
                            return;
                        }
                        if (invoicesId.length() < 15 || invoicesId.length() > 20) {
                            ToastUtil.showTextToast("请填写纳税人识别号为15~20位");
                            return;
                        }
                        mInvoice.put("taxpayer_num", invoicesId);
                        invoice.setTaxpayer_num(invoicesId);
                        // The same four fields are mandatory as for a new type-1 invoice; after
                        // the checks, each one is added to the map as described below.
                        if (type == 1) {
                            if (TextUtil.isEmpty(iAdress)) {
                                ToastUtil.showTextToast("请填写注册地址");
                                return;
                            }
                            if (TextUtil.isEmpty(invoiceIphone)) {
                                ToastUtil.showTextToast("请填写电话号码");
                                return;
                            }
                            if (RegularUtils.checkPhone(invoiceIphone) == false) {
                                ToastUtil.showTextToast("请填写正确的手机号");
                                return;
                            }
                            if (TextUtil.isEmpty(bankAress)) {
                                ToastUtil.showTextToast("请填写开户行");
                                return;
                            }
                            if (TextUtil.isEmpty(bank)) {
                                ToastUtil.showTextToast("请填写银行账号");
                                return;
                            }
                            // The registered address is compared with getAddressee(), and the bank
                            // and account with getBank() and getBank_num(). Phone is added
                            // whenever it is non-empty.
                            if (!TextUtil.isEmpty(iAdress) && iAdress.equals(invoice.getAddressee()) == false) {
                                mInvoice.put("address", iAdress);
                                invoice.setCompany_address(iAdress);
                            }
                            if (!TextUtil.isEmpty(bankAress) && bankAress.equals(invoice.getBank()) == false) {
                                mInvoice.put("bank", bankAress);
                                invoice.setBank(bankAress);
                            }
                            if (!TextUtil.isEmpty(bank) && bank.equals(invoice.getBank_num()) == false) {
                                mInvoice.put("bank_num", bank);
                                invoice.setBank_num(bank);
                            }
                            if (!TextUtil.isEmpty(invoiceIphone)) {
                                mInvoice.put("phone", invoiceIphone);
                                invoice.setPhone(invoiceIphone);
                            }
                        }

                        // The mailing address is validated and sent only while its row is visible.
                        if (rl_adress.getVisibility() == View.VISIBLE) {
                            if (TextUtil.isEmpty(adress)) {
                                ToastUtil.showTextToast("请填写寄送地址");
                                return;
                            }
                            invoice.setReceive_address(adress);
                            mInvoice.put("receive_address", adress);

                        }
                        // Edits the record by its stored id; on code 1 the updated bean is saved
                        // as a one-element JSON list.
                        HdjApplication.getApi().editeInvoice(invoice.getId(), mInvoice, new JsonCallback<BaseEntity>(BaseEntity.class) {
                            @Override
                            public void onSuccess(BaseEntity baseEntity, Call call, Response response) {
                                Utils.dismissProcessDialog();
                                if (baseEntity.getCode() == 1) {
                                    List<MyInfo.UserInvoiceBean> data = new ArrayList<MyInfo.UserInvoiceBean>();
                                    data.add(invoice);

                                    Gson info = new Gson();
                                    SharePrefrenUtil.setInvoice(info.toJson(data));
                                }
                            }
                        });
                    }
                }
                // Membership purchase: openVIP receives the same contact and invoice fields in
                // every branch. The channel string is "alipay", "weixin" for the WeChat route, or
                // pay_way itself for "duigong".
                if (isvip){
                    //购买会员
                    Utils.showToast("提交订单中....");
                    if (pay_way.equals("alipay")) {
                        //支付宝支付
                        HdjApplication.getApi().openVIP(name, phone, email, invoices, invoicesId, adress, invoiceType, invoice_form,
                                invoiceIphone, iAdress, bankAress, bank, pay_way,remark,   new JsonCallback<AlipayInfo>(AlipayInfo.class) {
                            @Override
                            public void onSuccess(AlipayInfo alipayInfo, Call call, Response response) {
                                final AlipayInfo info = alipayInfo;
                                Utils.dismissProcessDialog();
                                if (info.getCode() == 1) {
                                    // The second constructor argument is 2 for memberships, which
                                    // opens VipPaySucActivity; 0 and 1 are event orders. WXPayUtil
                                    // follows the same split.
                                    APayUtil aPayUtil = new APayUtil(PayActivity.this, 2);
                                    // Final alias so the Runnable can capture the helper.
                                    final APayUtil finalAPayUtil = aPayUtil;
                                    // The Alipay call runs on a new thread rather than the UI
                                    // thread, after the expiry from the response has been set on
                                    // the helper.
                                    Runnable payRunnable = new Runnable() {

                                        @Override
                                        public void run() {
                                            finalAPayUtil.setvip_expire(info.vip_expire);
                                            finalAPayUtil.pay(info.getPay_url().getParams().getUrl(),
                                                    info.getOrder(), even_name,phone, img,even_id);
                                        }
                                    };

                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                } else {
                                    // A failed order creation is shown to the user and logged
                                    // through MobTool with the contact phone.
                                    ToastUtil.showTextToast("提交订单失败");
                                    MobTool.onEvent(PayActivity.this,"create_order_fail","联系电话："+phone);
                                }
                            }
                        });
                    } else if (pay_way.equals("wechat")) {
                        //微信支付
                        HdjApplication.getApi().openVIP(name, phone, email, invoices, invoicesId, adress, invoiceType, invoice_form,
                                invoiceIphone, iAdress, bankAress, bank, "weixin", remark, new JsonCallback<WxPayInfo>(WxPayInfo.class) {
                            @Override
                            public void onSuccess(WxPayInfo wxPayInfo, Call call, Response response) {
                                final WxPayInfo info = wxPayInfo;
                                Utils.dismissProcessDialog();
                                if (info.getCode() == 1) {
                                    // WeChat payment starts directly in the callback with no extra
                                    // thread, after the expiry has been set.
                                    WXPayUtil wxPayUtil = new WXPayUtil(PayActivity.this, 2, "");
                                    wxPayUtil.setvip_expire(info.vip_expire);
                                    wxPayUtil.pay(info.getPay_url().getParams(), info.getOrder(), even_name, phone, img, even_id);
                                } else {
                                    ToastUtil.showTextToast("提交订单失败");
                                    MobTool.onEvent(PayActivity.this,"create_order_fail","联系电话："+phone);
                                }
                            }
                        });
                    } else {
                        HdjApplication.getApi().openVIP(name, phone, email, invoices, invoicesId, adress, invoiceType, invoice_form,
                                invoiceIphone, iAdress, bankAress, bank, pay_way, remark, new JsonCallback<WxPayInfo>(WxPayInfo.class) {
                            @Override
                            public void onSuccess(WxPayInfo wxPayInfo, Call call, Response response) {
                                final WxPayInfo info = wxPayInfo;
                                Utils.dismissProcessDialog();
                                if (info.getCode() == 1) {
                                    // Bank-transfer route: on code 1 a full-width bottom dialog is
                                    // shown, and its close button saves an image of rl_pic through
                                    // getViewBp before dismissing.
                                    dialog = new CommonDialog(mContext, R.layout.dialog_transfer_accounts) {

                                        @Override
                                        public void convert(DialogViewHolder holder) {
                                            holder.setOnClick(R.id.btn_close, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    getViewBp(holder.getView(R.id.rl_pic));
                                                    dialog.dismiss();
                                                }
                                            });
                                        }
                                    };
                                    dialog.setWidthAndHeight(DensityUtil.getScreenWidth((Activity) mContext), ViewGroup.LayoutParams.WRAP_CONTENT)
                                            .setCanceledOnTouchOutside(true)
                                            .fromBottom()
                                            .showDialog();
                                }
                            }
                        });
                    }
                }else {  // 普通用户

                    // Paid event ticket; free events fall through to FreeSign below.
                    if(datas.getPrice() !=0) {  //普通收费会议
                        Utils.showToast("提交订单中....");
                        // The intent serves only as a carrier: its extras are handed to the
                        // payment helper with setBundle after a successful order.
                        Intent intent = new Intent();
                        intent.putExtra("activename", even_name);
                        intent.putExtra("money", "" + datas.getPrice());
                        // free holds the coupon total fee when a discount check has run and "0"
                        // otherwise; money and totle both carry the unit price.
                        if (result != null) {
                            intent.putExtra("free", "" + result.getTotal_fee());
                        } else {
                            intent.putExtra("free", "0");
                        }
                        intent.putExtra("totle", "" + datas.getPrice());
                        intent.putExtra("name", name);
                        intent.putExtra("phone", phone);
                        intent.putExtra("adress", company);
                        intent.putExtra("email", email);
                        // have is true whenever any invoice was requested, including the "3" set
                        // by ck.
                        if (invoiceType.equals("")) {
                            intent.putExtra("have", false);
                        } else {
                            intent.putExtra("have", true);
                        }
                        intent.putExtra("invoicetype", etInvoice.getText().toString());
                        intent.putExtra("type", etType.getText().toString());
                        intent.putExtra("id", invoicesId);
                        intent.putExtra("head", invoices);
                        intent.putExtra("iadress", adress);
                        intent.putExtra("invoiceType", invoiceType);
                        // The three submitOrder calls pass the same positional arguments in the
                        // same order, including literal blanks, the delivery label, and the member
                        // flag and expiry from the stored user. They differ in the callback type
                        // and in the special-invoice fields.
                        if (pay_way.equals("alipay")) {
                            //报名
                            // vip 是否是会员
                            // vip_expire 会员到期日期

                            HdjApplication.getApi().submitOrder(even_id, phone, "" + datas.getPrice(), "" + num, name, email, pay_way, even_name, company, "", datas.getId() + "",
                                    invoiceType, invoices, adress, type + "", invoicesId, "", "会前快递", "", invoiceIphone, iAdress, bankAress, bank
                                    , remark, etCoupon.getText().toString(), invoice_form,
                                    SharePrefrenUtil.getUserInfo().isVip(), SharePrefrenUtil.getUserInfo().getVip_expire_time(),  new JsonCallback<AlipayInfo>(AlipayInfo.class) {
                                        @Override
                                        public void onSuccess(AlipayInfo alipayInfo, Call call, Response response) {
                                            final AlipayInfo info = alipayInfo;
                                            Utils.dismissProcessDialog();
                                            if (info.getCode() == 1) {
                                                // Attaches the intent extras to the helper, then
                                                // starts the Alipay call on a separate thread, as in
                                                // membership mode.
                                                APayUtil aPayUtil = new APayUtil(PayActivity.this, 0);
                                                aPayUtil.setBundle(intent.getExtras());
                                                Runnable payRunnable = new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        aPayUtil.pay(info.getPay_url().getParams().getUrl(),
                                                                info.getOrder(), even_name,phone, img,even_id);

                                                    }
                                                };

                                                Thread payThread = new Thread(payRunnable);
                                                payThread.start();
                                            } else {
                                                ToastUtil.showTextToast("提交订单失败");
                                                MobTool.onEvent(PayActivity.this,"create_order_fail","联系电话："+phone);
                                            }
                                        }
                                    });
                        } else if (pay_way.equals("wechat")) {

                            HdjApplication.getApi().submitOrder(even_id, phone, "" + datas.getPrice(), "" + num, name, email, pay_way, even_name, company, "", datas.getId() + "",
                                    invoiceType, invoices, adress, type + "", invoicesId, "", "会前快递", "", invoiceIphone, iAdress, bankAress, bank
                                    , remark, etCoupon.getText().toString(), invoice_form,
                                    SharePrefrenUtil.getUserInfo().isVip(), SharePrefrenUtil.getUserInfo().getVip_expire_time(), new JsonCallback<WxPayInfo>(WxPayInfo.class) {
                                        @Override
                                        public void onSuccess(WxPayInfo wxPayInfo, Call call, Response response) {
                                            final WxPayInfo info = wxPayInfo;
                                            Utils.dismissProcessDialog();
                                            if (info.getCode() == 1) {
                                                // Same flow for WeChat with the extras attached, but
                                                // without a separate thread.
                                                WXPayUtil wxPayUtil = new WXPayUtil(PayActivity.this, 0, "");
                                                wxPayUtil.setBundle(intent.getExtras());
                                                wxPayUtil.pay(info.getPay_url().getParams(), info.getOrder(), even_name, phone, img,even_id);


                                            } else {
                                                ToastUtil.showTextToast("提交订单失败");
                                                MobTool.onEvent(PayActivity.this,"create_order_fail","联系电话："+phone);
                                            }
                                        }
                                    });
                        } else {

                            // For "duigong" the four special-invoice fields are sent as empty
                            // strings, even when they were filled in.
                            HdjApplication.getApi().submitOrder(even_id, phone, "" + datas.getPrice(), "" + num, name, email, pay_way, even_name, company, "", datas.getId() + ""
                                    , invoiceType, invoices, adress, type + "", invoicesId, "", "会前快递", "", "", "",
                                    "", "", remark, etCoupon.getText().toString(), invoice_form,SharePrefrenUtil.getUserInfo().isVip(), SharePrefrenUtil.getUserInfo().getVip_expire_time(), new JsonCallback<WxPayInfo>(WxPayInfo.class) {
                                        @Override
                                        public void onSuccess(WxPayInfo wxPayInfo, Call call, Response response) {
                                            final WxPayInfo info = wxPayInfo;
                                            Utils.dismissProcessDialog();
                                            if (info.getCode() == 1) {
                                                // Same bank-transfer dialog as in membership mode,
                                                // built with the activity's context.
                                                dialog = new CommonDialog(PayActivity.this.mContext, R.layout.dialog_transfer_accounts) {

                                                    @Override
                                                    public void convert(final DialogViewHolder holder) {
                                                        holder.setOnClick(R.id.btn_close, new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                getViewBp(holder.getView(R.id.rl_pic));
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                    }
                                                };

                                                dialog.setWidthAndHeight(DensityUtil.getScreenWidth((Activity) PayActivity.this.mContext), ViewGroup.LayoutParams.WRAP_CONTENT)
                                                        .setCanceledOnTouchOutside(true)
                                                        .fromBottom()
                                                        .showDialog();
                                            }
                                        }
                                    });
                        }
                    }else {// 免费会议
                        // Free sign-up sends only contact data and even_id with a blank fourth
                        // argument, and no invoice or payment fields.
                        HdjApplication.getApi().FreeSign(name, phone, company, "",email,even_id, new JsonCallback<BaseEntity>(BaseEntity.class) {
                            @Override
                            public void onSuccess(BaseEntity wxPayInfo, Call call, Response response) {
                                // Code 1 confirms the request, logs success and closes the screen.
                                // Code 2 means the user is already registered, and any other code
                                // is a failure; both failure cases log create_order_fail with the
                                // phone number.
                                if(wxPayInfo.getCode() == 1){
                                    ToastUtil.showTextToast("免费名额申请中，审核通过后将在会前3天发参会通知，请耐心等待");
                                    MobTool.onEvent(PayActivity.this,"create_order_suc","联系电话："+phone);
                                    finishAnimationActivity();
                                }else {
                                    if(wxPayInfo.getCode() == 2){
                                        ToastUtil.showTextToast("您已经免费报名了，不能重复报名");
                                    }else {
                                        ToastUtil.showTextToast("报名失败");
                                    }
                                    MobTool.onEvent(PayActivity.this,"create_order_fail","联系电话："+phone);
                                }
                                }});
                    }
                }
                break;
        }
    }

    /**
     * view截屏工具
     */
    public static void getViewBp(View v) {
        // Captures the view's current rendering through the drawing cache and saves it with
        // BitmapUtil at quality 100 under a fixed file name.
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        // From Honeycomb on, the view is measured exactly at its current size and laid out at its
        // current x/y, so the cache matches the screen. Older versions measure it unconstrained
        // and lay it out at the origin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
            v.layout((int) v.getX(), (int) v.getY(), (int) v.getX() + v.getMeasuredWidth(), (int) v.getY() + v.getMeasuredHeight());
        } else {
            v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        // Copies the cache region into a separate bitmap before the cache is turned off and
        // destroyed below.
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache(), 0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.setDrawingCacheEnabled(false);
        v.destroyDrawingCache();
        BitmapUtil.saveBmpToSd(b, "活动家对公账号.png", 100);
    }


    /**
     * 选择开票类型
     */
    private void selectType() {
        // Bottom dialog offering two invoice kinds. Each choice sets etInvoice, type and the
        // visibility of the form, mailing and special-invoice rows, then closes the dialog.
        openDialog = new CommonDialog(this, R.layout.dialog_select_opentype) {
            @Override
            public void convert(DialogViewHolder holder) {
                holder.getView(R.id.tv1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // First option: type 0, form row shown and reset to paper ("1"), mailing
                        // address shown, special fields hidden.
                        etInvoice.setText("增值税普通发票");
                        rl_type.setVisibility(View.VISIBLE);
                        etType.setText("纸质发票");
                        invoice_form = "1";
                        rl_adress.setVisibility(View.VISIBLE);
                        type = 0;
                        rlCompanyAdress.setVisibility(View.GONE);
                        rlPhone.setVisibility(View.GONE);
                        rlBank.setVisibility(View.GONE);
                        rlBankadress.setVisibility(View.GONE);
                        openDialog.dismiss();
                    }
                });
                holder.getView(R.id.tv2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Second option: type 1, form row hidden so the form stays paper, and the
                        // mailing address and all four special fields shown.
                        etInvoice.setText("增值税专用发票");
                        type = 1;
                        invoice_form = "1";
                        rl_type.setVisibility(View.GONE);
                        rl_adress.setVisibility(View.VISIBLE);
                        rlCompanyAdress.setVisibility(View.VISIBLE);
                        rlPhone.setVisibility(View.VISIBLE);
                        rlBank.setVisibility(View.VISIBLE);
                        rlBankadress.setVisibility(View.VISIBLE);
                        openDialog.dismiss();
                    }
                });

                // An invoice type of 1 removes the second option and 2 removes the first; any
                // other value, or no response yet, leaves both.
                if (meetingInvoice != null) {
                    switch (meetingInvoice.getInvoice_type()) {
                        case 1:
                            holder.getView(R.id.tv2).setVisibility(View.GONE);
                            break;
                        case 2:
                            holder.getView(R.id.tv1).setVisibility(View.GONE);
                            break;
                    }
                }

            }
        };
        openDialog.setWidthAndHeight(DensityUtil.getScreenWidth((Activity) mContext), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCanceledOnTouchOutside(true)
                .fromBottom()
                .showDialog();
    }


    /**
     * 选择发票形式
     */
    private void selectTypes() {
        // Reuses the same layout relabelled as paper and electronic. The choice sets invoice_form
        // and shows or hides the mailing row, which decides whether submit requires an address.
        typeDialog = new CommonDialog(this, R.layout.dialog_select_opentype) {
            @Override
            public void convert(DialogViewHolder holder) {
                holder.setText(R.id.tv1, "纸质发票");
                holder.setText(R.id.tv2, "电子发票");
                holder.getView(R.id.tv1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        etType.setText("纸质发票");
                        invoice_form = "1";
                        typeDialog.dismiss();
                        rl_adress.setVisibility(View.VISIBLE);
                    }
                });
                holder.getView(R.id.tv2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        etType.setText("电子发票");
                        // Electronic: form "0" and the mailing row hidden, so submit no longer
                        // requires a mailing address.
                        invoice_form = "0";
                        typeDialog.dismiss();
                        rl_adress.setVisibility(View.GONE);
                    }
                });

            }
        };
        typeDialog.setWidthAndHeight(DensityUtil.getScreenWidth((Activity) mContext), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCanceledOnTouchOutside(true)
                .fromBottom()
                .showDialog();
    }


}
