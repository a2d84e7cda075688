/*
 * Collects invoice details (title, taxpayer number, company address, bank, account, phone and
 * mailing details) and saves them to the server, prefilling the form from the invoice cached by
 * SharePrefrenUtil. When the "addInvoice" extra is 1, it also builds two radio groups from the
 * MeetingInvoice extra, one for invoice content and one for receive method, and returns the chosen
 * labels through setResult. Submitting creates an invoice with addInvoice when none is cached, or
 * else sends only changed fields with editeInvoice. On server code 1 the local invoice is written
 * back to SharePrefrenUtil as a one-element JSON list.
 */
package com.milaria.veryevent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.entity.MeetingInvoice;
import com.milaria.veryevent.entity.MyInfo;
import com.milaria.veryevent.util.RegularUtils;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.milaria.veryevent.util.Utils;
import com.milaria.veryevent.view.InvoiceUI;
import com.milaria.veryevent.widget.MyRadioGroup;
import com.google.gson.Gson;
import com.wman.sheep.common.base.BaseEntity;
import com.wman.sheep.common.utils.TextUtil;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.mvp.base.backactivity.BaseBackActivity;
import com.wman.sheep.okhttputils.callback.JsonCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class InvoiceActivity extends BaseBackActivity<InvoiceUI> {

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_num)
    EditText etNum;
    @BindView(R.id.et_adr)
    EditText etAdr;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_bank)
    EditText etBank;
    @BindView(R.id.et_user)
    EditText etUser;
    @BindView(R.id.btn_dedicated)
    RadioButton btnDedicated;
    @BindView(R.id.btn_general)
    RadioButton btnGeneral;
    @BindView(R.id.ll_type)
    LinearLayout llType;
    @BindView(R.id.ll_invoicetype)
    LinearLayout llInvoicetype;
    @BindView(R.id.ll_add)
    LinearLayout llAdd;
    @BindView(R.id.ll_sendtype)
    LinearLayout llSendtype;
    @BindView(R.id.et_receiver)
    EditText etReceiver;
    @BindView(R.id.et_rephone)
    EditText etRephone;
    @BindView(R.id.et_receiveadress)
    EditText etReceiveadress;
    @BindView(R.id.ll_send)
    LinearLayout llSend;
    @BindView(R.id.ll_addcontent)
    LinearLayout ll_addcontent;
    @BindView(R.id.tv_hint)
    TextView tvHint;

    /**
     * Defaults to 0 when the extra is absent; any value other than 1 skips the event-only setup
     * and checks.
     */
    int type;//入口类型，1为从活动入口进入
    /**
     * Cached invoice that onViewClicked edits in place; while it is null, submitting creates a new
     * invoice instead of editing.
     */
    private MyInfo.UserInvoiceBean invoice;
    /**
     * Current invoice-content choice. It is set only by addRbView, so it stays null unless the
     * screen was opened from an event with a MeetingInvoice.
     */
    private RadioButton selectRB;
    /**
     * Current receive-method choice from addRbSendView. Its label decides whether the mailing
     * section is shown and whether the mailing fields are required.
     */
    private RadioButton sendRB;
    /**
     * Changed only by the two checked-change listeners set up in onCreate; it is returned as the
     * "type" extra after an edit.
     */
    private int invoiceType;//Invoice发票默认0常规，1专用
    MeetingInvoice meetingInvoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mailing fields start hidden; addRbSendView shows them when the first or selected receive
        // option mentions "快递".
        llSend.setVisibility(View.GONE);
        type = getIntent().getIntExtra("addInvoice", 0);
        //活动入口进入的
        if (type == 1) {
            tvHint.setVisibility(View.VISIBLE);
            meetingInvoice = (MeetingInvoice) getIntent().getSerializableExtra("invoiceInfo");
            if (meetingInvoice != null) {
                // Case 1 offers only the general option. Case 2 pre-checks dedicated and hides
                // general. Case 3 offers both. The extra content section starts hidden in every
                // listed case and appears only when dedicated is checked.
                switch (meetingInvoice.getInvoice_type()) {
                    case 1:
                        btnDedicated.setVisibility(View.GONE);
                        ll_addcontent.setVisibility(View.GONE);
                        break;
                    case 2:
                        btnDedicated.setChecked(true);
                        btnGeneral.setVisibility(View.GONE);
                        ll_addcontent.setVisibility(View.GONE);
                        break;
                    case 3:
                        ll_addcontent.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                // Both lists are iterated with size(), so the MeetingInvoice must supply non-null
                // content and receive-type lists.
                addRbView(meetingInvoice.getInvoice_content());
                addRbSendView(meetingInvoice.getReceive_type());

                llInvoicetype.setVisibility(View.VISIBLE);
                llAdd.setVisibility(View.VISIBLE);
                // These listeners are attached after the switch above, so a checked state set
                // there does not update invoiceType.
                btnGeneral.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            invoiceType = 0;
                            ll_addcontent.setVisibility(View.GONE);
                        }
                    }
                });
                btnDedicated.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            invoiceType = 1;
                            ll_addcontent.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
        // Prefills every field from the cached invoice; keeping the object also routes the next
        // submit to the edit branch.
        if (SharePrefrenUtil.getInvoiceInfo() != null) {
            invoice = SharePrefrenUtil.getInvoiceInfo();
            etName.setText(invoice.getInvoice_head());
            etBank.setText(invoice.getBank());
            etNum.setText(invoice.getTaxpayer_num());
            etUser.setText(invoice.getBank_num());
            etAdr.setText(invoice.getCompany_address());
            etPhone.setText(invoice.getPhone());
            etReceiveadress.setText(invoice.getReceive_address());
            etReceiver.setText(invoice.getAddressee());
            etRephone.setText(invoice.getPhone());

        }
        // Entering the receive-address field checks the company phone field and shows a toast if
        // it is empty or fails RegularUtils.checkPhone. It only warns and does not block input.
        etReceiveadress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String tvPhone = etPhone.getText().toString();
                    if (TextUtil.isEmpty(tvPhone)) {
                        ToastUtil.showTextToast("请填写电话");
                    } else if (!RegularUtils.checkPhone(tvPhone)) {
                        ToastUtil.showTextToast("请填写正确的电话");
                    }
                }
            }
        });
    }

    /**
     * 动态添加发票内容单选框
     */
    private void addRbView(List<String> content) {
        // Both -1 arguments mean MATCH_PARENT for width and height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                -1, -1);
        lp.leftMargin = 10;
        MyRadioGroup typeRG = new MyRadioGroup(this);
        typeRG.setOrientation(LinearLayout.HORIZONTAL);
        typeRG.setLayoutParams(lp);
        for (int i = 0; i < content.size(); i++) {
            RadioButton radioButton = new RadioButton(this);
            // The button id equals its index, so the group's checkedId maps straight back to the
            // button. With two entries the ids are 0 and 1.
            radioButton.setId(i);
            radioButton.setButtonDrawable(R.drawable.rd_blue);
            radioButton.setTextSize(15);
            radioButton.setPadding(20, 0, 0, 0);
            radioButton.setText(content.get(i));
            if (i == 0) {
                // The first option is checked and remembered before the group listener exists, so
                // a choice is available without any user tap.
                selectRB = radioButton;
                radioButton.setChecked(true);
            }
            typeRG.addView(radioButton);
        }
        typeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Looks the button up by id across the whole window, which is why the two groups
                // use separate id ranges.
                selectRB = (RadioButton) findViewById(checkedId);
            }
        });
        llType.addView(typeRG);
    }

    /**
     * 发票接收方式单选框
     */
    private void addRbSendView(List<String> content) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                -1, -1);
        lp.leftMargin = 10;
        MyRadioGroup typeRG = new MyRadioGroup(this);
        typeRG.setOrientation(LinearLayout.HORIZONTAL);
        typeRG.setLayoutParams(lp);
        for (int i = 0; i < content.size(); i++) {
            RadioButton radioButton = new RadioButton(this);
            // Offset by 20 so these ids do not overlap the content group's ids. For example, three
            // entries get ids 20, 21 and 22. This holds while the content list has fewer than 20
            // items.
            radioButton.setId(i + 20);
            radioButton.setButtonDrawable(R.drawable.rd_blue);
            radioButton.setTextSize(15);
            radioButton.setPadding(20, 0, 0, 0);
            radioButton.setText(content.get(i));
            if (i == 0) {
                sendRB = radioButton;
                radioButton.setChecked(true);
                if (content.get(0).contains("快递")) {
                    llSend.setVisibility(View.VISIBLE);
                }
            }
            typeRG.addView(radioButton);
        }
        typeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                sendRB = (RadioButton) findViewById(checkedId);
                // Shows the mailing fields only when the selected label contains "快递" and hides
                // them for any other method.
                if (sendRB.getText().toString().contains("快递")) {
                    llSend.setVisibility(View.VISIBLE);
                } else {
                    llSend.setVisibility(View.GONE);
                }
            }
        });
        llSendtype.addView(typeRG);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindEventListener() {
        // Passing this routes the back-button click to onClick below.
        getBaseTitleBar().setLeftBackButton("", this);
        getBaseTitleBar().setCenterTitle("发票管理");
    }

    @Override
    protected Class<InvoiceUI> getDelegateClass() {
        return InvoiceUI.class;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button is the only handled id; any other click is ignored.
            case R.id.btn_left_back:
                finishAnimationActivity();
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.tv_submit)
    public void onViewClicked() {
        final String strInvoice = etName.getText().toString();
        String strNum = etNum.getText().toString();
        String strAdr = etAdr.getText().toString();
        String strBank = etBank.getText().toString();
        String strBankNum = etUser.getText().toString();
        String strPhone = etPhone.getText().toString();
        final String addressee = etReceiver.getText().toString();
        String receiveAdr = etReceiveadress.getText().toString();
        // Title and taxpayer number are required in every mode. The number must be 15 to 20
        // characters inclusive, so 18 passes and 14 or 21 are rejected.
        if (TextUtil.isEmpty(strInvoice)) {
            ToastUtil.showTextToast("请填写发票抬头");
            return;
        } else if (TextUtil.isEmpty(strNum)) {
            ToastUtil.showTextToast("请填写纳税人识别号");
            return;
        } else if (strNum.length() < 15 || strNum.length() > 20) {
            ToastUtil.showTextToast("请填写纳税人识别号为15~20位");
            return;
        } else {
            if (type == 1) {
                if (invoiceType == 1) {//专用发票需要填写的内容
                    if (TextUtil.isEmpty(strAdr)) {
                        strAdr = "";
                    } else if (TextUtil.isEmpty(strBank)) {
                        strBank = "";
                    } else if (TextUtil.isEmpty(strBankNum) && strBankNum.length() >= 16) {
                        strBank = "";
                    }
                }
                //快递所需内容的判断
                if (sendRB.getText().toString().contains("快递")) {
                    if (TextUtil.isEmpty(addressee)) {
                        ToastUtil.showTextToast("请输入收件人姓名");
                        return;
                    } else if (!RegularUtils.checkPhone(etRephone.getText().toString())) {
                        ToastUtil.showTextToast("请输入正确的电话号");
                        return;
                    } else if (TextUtil.isEmpty(receiveAdr)) {
                        ToastUtil.showTextToast("请输入邮寄地址");
                        return;
                    }
                }
            }
        }
        // Create branch: the new bean gets only non-empty values, while the request sends "" in
        // place of any empty optional field.
        if (invoice == null) {
            invoice = new MyInfo.UserInvoiceBean();
            if (!TextUtil.isEmpty(strInvoice))
                invoice.setInvoice_head(strInvoice);
            if (!TextUtil.isEmpty(strNum))
                invoice.setTaxpayer_num(strNum);
            if (!TextUtil.isEmpty(strAdr))
                invoice.setCompany_address(strAdr);
            if (!TextUtil.isEmpty(strBank))
                invoice.setBank(strBank);
            if (!TextUtil.isEmpty(strBankNum))
                invoice.setBank_num(strBankNum);
            if (!strPhone.equals(invoice.getPhone()))
                invoice.setPhone(strPhone);
            if (!TextUtil.isEmpty(receiveAdr))
                invoice.setReceive_address(receiveAdr);
            if (!TextUtil.isEmpty(addressee))
                invoice.setAddressee(addressee);
            HdjApplication.getApi().addInvoice(strInvoice, strNum, TextUtil.isEmpty(strAdr) ? "" : strAdr,
                    TextUtil.isEmpty(strPhone) ? "" : strPhone, TextUtil.isEmpty(strBank) ? "" : strBank,
                    TextUtil.isEmpty(strBankNum) ? "" : strBankNum, "", "", new JsonCallback<BaseEntity>(BaseEntity.class) {
                        @Override
                        public void onSuccess(BaseEntity baseEntity, Call call, Response response) {
                            Utils.dismissProcessDialog();
                            if (baseEntity.getCode() == 1) {
                                List<MyInfo.UserInvoiceBean> data = new ArrayList<MyInfo.UserInvoiceBean>();
                                data.add(invoice);
                                Gson info = new Gson();
                                SharePrefrenUtil.setInvoice(info.toJson(data));
                                // Opened outside an event, the screen stays open after a toast.
                                // From an event, it returns the chosen content and receive labels
                                // to the caller and closes.
                                if (type == 0) {
                                    ToastUtil.showTextToast("添加成功");
                                } else {
                                    Intent i = new Intent();
                                    i.putExtra("invoiceContent", selectRB.getText().toString());
                                    i.putExtra("invoiceSend", sendRB.getText().toString());
                                    setResult(Activity.RESULT_OK, i);
                                    finishAnimationActivity();
                                }
                            } else
                                invoice = null;
                        }
                    });
        } else {
            // Edit branch: the map carries only fields that differ from the cached invoice and
            // updates the cached copy at the same time. Phone and receive address are sent
            // whenever they are non-empty, even if unchanged.
            HashMap<String, String> map = new HashMap<>();
            if (!strInvoice.equals(invoice.getInvoice_head())) {
                map.put("invoice_head", strInvoice);
                invoice.setInvoice_head(strInvoice);
            }

            if (!strNum.equals(invoice.getTaxpayer_num())) {
                map.put("taxpayer_num", strNum);
                invoice.setTaxpayer_num(strNum);
            }
            if (!TextUtil.isEmpty(strAdr))
                if (!strAdr.equals(invoice.getCompany_address())) {
                    map.put("address", strAdr);
                    invoice.setCompany_address(strAdr);
                }
            if (!TextUtil.isEmpty(strBank))
                if (!strBank.equals(invoice.getBank())) {
                    map.put("bank", strBank);
                    invoice.setBank(strBank);
                }
            if (!TextUtil.isEmpty(strBankNum))
                if (!strBankNum.equals(invoice.getBank_num())) {
                    map.put("bank_num", strBankNum);
                    invoice.setBank_num(strBankNum);
                }
            if (!TextUtil.isEmpty(strPhone)) {
                map.put("phone", strPhone);
                invoice.setPhone(strPhone);
            }
            if (!TextUtil.isEmpty(receiveAdr)) {
                map.put("receive_address", receiveAdr);
                invoice.setReceive_address(receiveAdr);
            }
            if (!TextUtil.isEmpty(addressee))
                if (!addressee.equals(invoice.getAddressee())) {
                    map.put("addressee", addressee);
                    invoice.setAddressee(addressee);
                }
            // Sends the cached invoice's id with the changed fields. An empty map is still sent if
            // nothing changed.
            HdjApplication.getApi().editeInvoice(invoice.getId(), map, new JsonCallback<BaseEntity>(BaseEntity.class) {
                @Override
                public void onSuccess(BaseEntity baseEntity, Call call, Response response) {
                    Utils.dismissProcessDialog();
                    if (baseEntity.getCode() == 1) {
                        List<MyInfo.UserInvoiceBean> data = new ArrayList<MyInfo.UserInvoiceBean>();
                        data.add(invoice);
                        Gson info = new Gson();
                        SharePrefrenUtil.setInvoice(info.toJson(data));
                        // Unlike the create branch, a successful edit outside an event closes the
                        // screen. From an event, the result also carries invoiceType under "type".
                        if (type == 0) {
                            ToastUtil.showTextToast("修改成功");
                            finish();
                        } else {
                            Intent i = new Intent();
                            i.putExtra("invoiceContent", selectRB.getText().toString());
                            i.putExtra("invoiceSend", sendRB.getText().toString());
                            i.putExtra("type", invoiceType);
                            setResult(Activity.RESULT_OK, i);
                            finishAnimationActivity();
                        }
                    }
                }
            });
        }

    }
}
