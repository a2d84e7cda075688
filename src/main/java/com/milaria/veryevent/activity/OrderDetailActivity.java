/*
 * Collects attendee details for an event registration order and shows the price, coupon and
 * invoice choices before payment. onCreate reads the event, the attendee count and the price unit
 * from the launching Intent, fills the form from the stored user profile, sets total to num times
 * the unit price, and requests the event's invoice settings into meetingInvoice. Adding an invoice
 * opens InvoiceActivity with request code 200. onActivityResult then loads the locally stored
 * invoice into data, and InvoiceAdapter shows it. A coupon of 11 or more characters that passes
 * the phone check is sent with the current total for a discount. The pay button checks the form
 * fields in a fixed order and stops at the first failure.
 */
package com.milaria.veryevent.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.entity.CouponResult;
import com.milaria.veryevent.entity.MeetingDetialResponse;
import com.milaria.veryevent.entity.MeetingInvoice;
import com.milaria.veryevent.entity.MyInfo;
import com.milaria.veryevent.util.RegularUtils;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.milaria.veryevent.view.OrderUI;
import com.milaria.veryevent.widget.ListView4ScrollView;
import com.wman.sheep.common.utils.BitmapUtil;
import com.wman.sheep.common.utils.TextUtil;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.mvp.base.backactivity.BaseBackActivity;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.widget.dialog.CommonDialog;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 支付的界面
 */
public class OrderDetailActivity extends BaseBackActivity<OrderUI> {
    @BindView(R.id.tv_pricetype)
    TextView tvPricetype;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.ll_add)
    RelativeLayout llAdd;
    @BindView(R.id.rd_group)
    RadioGroup rdGroup;
    @BindView(R.id.rd_general)
    RadioButton rdGeneral;
    @BindView(R.id.rd_noneed)
    RadioButton rdNoneed;
    @BindView(R.id.content)
    TextView tvContent;
    @BindView(R.id.ll_invoicetype)
    RelativeLayout llInvoicetype;
    @BindView(R.id.lv_invoice)
    ListView4ScrollView lvInvoice;
    @BindView(R.id.vline)
    View vline;
    @BindView(R.id.btn_pay)
    Button btnPay;
    @BindView(R.id.tv_phone)
    TextView tvErrorPhone;
    @BindView(R.id.tv_nametishi)
    TextView tvErrorName;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_people)
    TextView tvPnum;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.et_coupon)
    EditText etCoupon;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.et_company)
    EditText etCompany;
    @BindView(R.id.et_job)
    EditText etJob;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.ll_paytype)
    LinearLayout llPaytype;
    @BindView(R.id.tv_mcontent)
    TextView tvMcontent;
    @BindView(R.id.rd_apliy)
    RadioButton rdApliy;
    @BindView(R.id.rd_wx)
    RadioButton rdWx;
    @BindView(R.id.rd_specially)
    RadioButton rdSpecially;
    @BindView(R.id.rd_group2)
    RadioGroup rdGroup2;
    @BindView(R.id.vlines)
    View vlines;
    @BindView(R.id.rl_coupon)
    RelativeLayout rl_coupon;
    @BindView(R.id.tv)
    TextView tv;
    /**
     * Holds at most one invoice: onActivityResult removes index 0 before adding, and the delete
     * icon clears the list. The invoice radio group uses its size to choose between the add row
     * and the list.
     */
    ArrayList<MyInfo.UserInvoiceBean> data = new ArrayList<>();
    private CommonDialog dialog;
    private String even_id, even_name;
    String share_url, img;
    private int num;//代表数量
    /**
     * Always num times the unit price. A coupon discount only changes the displayed text, never
     * this field, so each discount request is based on the undiscounted amount.
     */
    private double total;//代表总价
    private MeetingDetialResponse.EventBean.EventPriceUnitBean datas;//价格的信息
    private String pay_way = "alipay";//支付方式，默认是支付宝
    /**
     * Set to "1" when rd_general is checked and back to "" when rd_noneed is checked.
     */
    private String invoiceType = "";//发票的类型 1 为 普通发票，空为不需要

    /**
     * Read from the Intent with default 0; 0 hides the coupon row in onCreate.
     */
    int is_coupon;//是否能使用优惠

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tapping the shown invoice opens the same editor as the add row, with the same request
        // code 200, so both paths return through onActivityResult.
        lvInvoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OrderDetailActivity.this, InvoiceActivity.class);
                intent.putExtra("addInvoice", 1);//1代表增加发票操作
                intent.putExtra("invoiceInfo", meetingInvoice);
                startAnimationActivityForResult(intent, 200);
            }
        });

        rdGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rd_general:
                        invoiceType = "1";
                        vline.setVisibility(View.VISIBLE);
                        // With no invoice chosen yet, the add row is shown; otherwise the list
                        // holding the single invoice is shown.
                        if (data.size() == 0)
                            llAdd.setVisibility(View.VISIBLE);
                        else
                            lvInvoice.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rd_noneed:
                        invoiceType = "";
                        lvInvoice.setVisibility(View.GONE);
                        llAdd.setVisibility(View.GONE);
                        vline.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // Maps the checked payment button to the pay_way string; any other id leaves the previous
        // value in place.
        rdGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rd_apliy:
                        pay_way = "alipay";
                        break;
                    case R.id.rd_wx:
                        pay_way = "wechat";
                        break;
                    case R.id.rd_remittance:
                        pay_way = "duigong";
                        break;
                }
            }
        });

        String title = getIntent().getStringExtra("title");
        tvName.setText(title);
        // Defaults to 0 when the extra is absent, which makes total 0 while the price row still
        // shows the unit price.
        num = getIntent().getIntExtra("num", 0);
        tvPnum.setText("（" + num + "人)");
        even_id = getIntent().getStringExtra("meeting_id");
        even_name = getIntent().getStringExtra("meeting_name");//活动名字
        share_url = getIntent().getStringExtra("share_url");
        img = getIntent().getStringExtra("img");
        is_coupon = getIntent().getIntExtra("is_coupon", 0);//是否能够使用优惠


        // The price extra must be supplied, because its fields are read immediately below.
        // Example: num 3 and price 50.0 give total 150.0, tvMoney "¥150.0" and tvNum "¥50.0*3".
        datas = (MeetingDetialResponse.EventBean.EventPriceUnitBean) getIntent().getSerializableExtra("priceInfo");//获取价格的所有信息
        tvContent.setText("" + datas.getContent());
        total = num * datas.getPrice();
        tvMoney.setText("¥" + total);
        tvPricetype.setText(datas.getProperty());//报名的类型
        tvNum.setText("¥" + datas.getPrice() + "*" + num);
        // Requires a stored profile with a non-null name, since the caret is placed at the end of
        // that name.
        final MyInfo.DataBean info = SharePrefrenUtil.getUserInfo();//获取用户信息

        etName.setText(info.getName());
        etName.setSelection(info.getName().length());
        etPhone.setText(info.getTelephone());
        etEmail.setText(info.getEmail());
        etCompany.setText(info.getCompany());
        etJob.setText(info.getJob());

        // A free event changes the button text and hides both the invoice and payment rows.
        if (datas.getPrice() == 0) {
            btnPay.setText("免费报名");
            llInvoicetype.setVisibility(View.GONE);
            llPaytype.setVisibility(View.GONE);
        }
        // The coupon row is hidden when the Intent forbids coupons or when the event is free, so
        // coupons apply only to paid events that allow them.
        if (is_coupon == 0 || datas.getPrice() == 0) {//不能使用优惠
            rl_coupon.setVisibility(View.GONE);
            vlines.setVisibility(View.GONE);
        }

        // Asynchronous; meetingInvoice stays null until this succeeds, and it is what both invoice
        // entry points pass to InvoiceActivity.
        HdjApplication.getApi().getMeetingInvoice(even_id, new JsonCallback<MeetingInvoice>(MeetingInvoice.class) {
            @Override
            public void onSuccess(MeetingInvoice meetingInvoice, Call call, Response response) {
                OrderDetailActivity.this.meetingInvoice = meetingInvoice;
            }
        });

        // Only a hint: moving into the phone field with an empty name shows a toast but does not
        // block input. The pay button repeats the real check.
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String tvName = OrderDetailActivity.this.etName.getText().toString();
                    if (TextUtil.isEmpty(tvName)) {
                        ToastUtil.showTextToast("请填写姓名");
                    }
                }
            }
        });

        // Same hint pattern for the phone field when the email field gains focus, covering both an
        // empty and a malformed number.
        etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String tvPhone = OrderDetailActivity.this.etPhone.getText().toString();
                    if (TextUtil.isEmpty(tvPhone)) {
                        ToastUtil.showTextToast("请填写电话");
                    } else if (!RegularUtils.checkPhone(tvPhone)) {
                        ToastUtil.showTextToast("请填写正确的电话");
                    }
                }
            }
        });



        etCoupon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the coupon restores the undiscounted total and the plain price label.
                if (TextUtil.isEmpty(s.toString())) {
                    total = num * datas.getPrice();
                    tvMoney.setText("¥" + total);
                    tvMcontent.setText("订单价格");
                } else if (s.toString().length() >= 11) {//代表需要算入优惠券
                    if (!RegularUtils.checkPhone(etCoupon.getText().toString())) {
                        ToastUtil.showTextToast("请填写正确的手机号");
                    } else {
                        // Sends the coupon text and total as a string, for example "150.0". A
                        // non-zero preferential shows the returned total_fee and the discount;
                        // zero shows the server's message instead.
                        HdjApplication.getApi().discount(etCoupon.getText().toString(), total + "", new JsonCallback<CouponResult>(CouponResult.class) {
                            @Override
                            public void onSuccess(CouponResult couponResult, Call call, Response response) {
                                if (couponResult.getPreferential() != 0) {
                                    tvMoney.setText("¥" + couponResult.getTotal_fee());
                                    tvMcontent.setText("优惠" + couponResult.getPreferential());
                                } else {
                                    ToastUtil.showTextToast(couponResult.getMsg());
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
    }

    @Override
    protected void bindEventListener() {
        // The back button reports to this activity's onClick, which finishes it.
        getBaseTitleBar().setLeftBackButton("", OrderDetailActivity.this);
        getBaseTitleBar().setCenterTitle("参会信息");
    }

    @Override
    protected Class<OrderUI> getDelegateClass() {
        return OrderUI.class;
    }

    @Override
    protected void initData() {
        // The adapter must exist before the delete icon or onActivityResult calls
        // notifyDataSetChanged on it.
        adapter = new InvoiceAdapter();
        lvInvoice.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                finishAnimationActivity();
                break;
        }
    }


    /**
     * Lists the entries of data, showing each invoice head and taxpayer number; getView inflates a
     * fresh row on every call.
     */
    class InvoiceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(OrderDetailActivity.this, R.layout.item_mybill, null);
            ViewHolder holder = new ViewHolder();
            holder.ivdel = view.findViewById(R.id.iv_del);
            holder.tvTitle = view.findViewById(R.id.tv_title);
            holder.tvOrderIid = view.findViewById(R.id.tv_id);
            holder.tvTitle.setText(data.get(position).getInvoice_head());
            holder.tvOrderIid.setText(data.get(position).getTaxpayer_num());

            holder.ivdel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting clears the whole list, since it holds at most one entry, and brings
                    // back the add row.
                    data.clear();
                    adapter.notifyDataSetChanged();
                    llAdd.setVisibility(View.VISIBLE);
                }
            });
            return view;
        }

        class ViewHolder {
            ImageView ivdel;
            TextView tvTitle, tvOrderIid;

        }
    }

    @OnClick(R.id.btn_pay)
    public void onViewClicked() {
    }

    @OnClick({R.id.btn_pay, R.id.ll_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_add:
                Intent intent = new Intent(this, InvoiceActivity.class);
                intent.putExtra("addInvoice", 1);//1代表增加发票操作
                intent.putExtra("invoiceInfo", meetingInvoice);
                startAnimationActivityForResult(intent, 200);
                break;
            // Checks name, phone presence, phone format, email format, job, company and then the
            // coupon format. Each failure shows a toast and breaks out of the switch, so only the
            // first problem is reported. The remark is not required.
            case R.id.btn_pay:
                String phone = etPhone.getText().toString();
                String name = etName.getText().toString();
                String email = etEmail.getText().toString();
                String job = etJob.getText().toString();
                String company = etCompany.getText().toString();
                etRemark.getText().toString();
                if (TextUtil.isEmpty(name)) {
                    ToastUtil.showTextToast("请填写姓名");
                    break;
                }
                if (TextUtil.isEmpty(phone)) {
                    ToastUtil.showTextToast("请填写电话");
                    break;
                }
                if (!RegularUtils.checkPhone(phone)) {
                    ToastUtil.showTextToast("请填写正确的电话");
                    break;
                }
                if (!RegularUtils.getEmail(email)) {
                    ToastUtil.showTextToast("请填写正确的邮箱");
                    break;
                }
                if (TextUtil.isEmpty(job)) {
                    ToastUtil.showTextToast("请填写职位");
                    break;
                }
                if (TextUtil.isEmpty(company)) {
                    ToastUtil.showTextToast("请填写单位");
                    break;
                }
                //优惠码不为空时必须是正确的手机号
                if (!TextUtil.isEmpty(etCoupon.getText().toString())
                        && !RegularUtils.checkPhone(etCoupon.getText().toString())) {
                    ToastUtil.showTextToast("请填写正确的手机号");
                    break;
                }
                if (data.size() != 0) {
                    data.get(0).getInvoice_head();
                    data.get(0).getTaxpayer_num();
                    if (!TextUtil.isEmpty(data.get(0).getReceive_address())) {
                        data.get(0).getReceive_address();
                    }
                    if (!TextUtil.isEmpty(data.get(0).getPhone())) {
                        data.get(0).getPhone();
                    }
                    if (!TextUtil.isEmpty(data.get(0).getBank())) {
                        data.get(0).getBank();
                    }
                    if (!TextUtil.isEmpty(data.get(0).getBank_num())) {
                        data.get(0).getBank_num();
                    }
                    if (!TextUtil.isEmpty(data.get(0).getAddressee())) {
                        data.get(0).getAddressee();
                    }
                    if (!TextUtil.isEmpty(data.get(0).getCompany_address())) {
                        data.get(0).getCompany_address();
                    }
                }
                break;
        }
    }

    InvoiceAdapter adapter;
    private String invoiceContent = "";
    MeetingInvoice meetingInvoice;
    private String invoiceSend = "";
    private int iType;

    /**
     * Renders a view into a bitmap and saves it to storage as a PNG at quality 100. On API 11 and
     * later it is measured exactly at its current size and laid out at its current position; older
     * versions measure it unconstrained at the origin. The drawing cache is disabled and destroyed
     * only after the bitmap has been copied from it.
     */
    public static void getViewBp(View v) {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        if (Build.VERSION.SDK_INT >= 11) {
            v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(),
                    View.MeasureSpec.EXACTLY), View.MeasureSpec
                    .makeMeasureSpec(v.getHeight(),
                            View.MeasureSpec.EXACTLY));
            v.layout((int) v.getX(), (int) v.getY(),
                    (int) v.getX() + v.getMeasuredWidth(),
                    (int) v.getY() + v.getMeasuredHeight());
        } else {
            v.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }

        Bitmap b = Bitmap.createBitmap(v.getDrawingCache(), 0, 0,
                v.getMeasuredWidth(), v.getMeasuredHeight());
        v.setDrawingCacheEnabled(false);
        v.destroyDrawingCache();
        BitmapUtil.saveBmpToSd(b, "活动家对公账号.png", 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the invoice editor started with code 200 is handled. Other
        // results leave the invoice rows unchanged.
        if (requestCode == 200 && resultCode == RESULT_OK) {

            llAdd.setVisibility(View.GONE);
            // The invoice itself comes from SharedPreferences; only the content, send mode and
            // type come from the result Intent.
            MyInfo.UserInvoiceBean info = SharePrefrenUtil.getInvoiceInfo();//获取本地存储的发票信息
            invoiceContent = data.getStringExtra("invoiceContent");
            invoiceSend = data.getStringExtra("invoiceSend");
            iType = data.getIntExtra("type", 0);
            // An invoice missing its head or taxpayer number hides every invoice row, including
            // the add row.
            if (info == null || TextUtil.isEmpty(info.getInvoice_head()) || TextUtil.isEmpty(info.getTaxpayer_num())) {//判断信息是否完全
                lvInvoice.setVisibility(View.GONE);
                llAdd.setVisibility(View.GONE);
                vline.setVisibility(View.GONE);
            } else {
                lvInvoice.setVisibility(View.VISIBLE);
                vline.setVisibility(View.VISIBLE);
                // Replaces the previous entry instead of appending, which keeps data at a single
                // invoice.
                if (this.data.size() > 0) {
                    this.data.remove(0);
                }

                this.data.add(info);
                adapter.notifyDataSetChanged();
            }


        }
    }
}
