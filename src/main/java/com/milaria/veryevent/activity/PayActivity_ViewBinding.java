/*
 * Wires a PayActivity to its layout. The constructor looks up each view by id and stores it in the
 * activity's matching field. It also attaches a click handler to eight of those views, and each
 * handler forwards the tap to the activity's single onViewClicked method. The views that carry
 * listeners are also kept in this object's own fields, so unbind can detach them later.
 * Construction and unbind run on the UI thread, and unbind may run only once per instance; after
 * it, each field it touches on the activity is null.
 */
package com.milaria.veryevent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milaria.veryevent.R;
import com.suke.widget.SwitchButton;

/**
 * Implements Unbinder so the activity can hold this one object and release all of its bindings
 * through a single call.
 */
public class PayActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it is set in the constructor, and unbind clears it first, using its
   * null state to detect a second call.
   */
  private PayActivity target;

  /**
   * Views that got a click listener are kept here, apart from the activity's fields, because
   * unbind nulls those fields first and still needs these views to remove the listeners.
   */
  private View getCodeView;

  private View etInvoiceView;

  private View etTypeView;

  private View rlBtnView;

  private View payAView;

  private View payWView;

  private View payYView;

  private View ckView;

  /**
   * Binds against the window's decor view, so every id below is searched across the whole window;
   * the content view must already be set, or the first required lookup throws.
   */
  @UiThread
  public PayActivity_ViewBinding(PayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayActivity_ViewBinding(final PayActivity target, View source) {
    this.target = target;

    // Scratch reference reused for each clickable view: it is looked up untyped, cast into the
    // activity field, stored for unbind and given a listener.
    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is absent or the view is not
    // the stated class; the quoted text only names the field in that message, so a layout missing
    // et_name fails here at bind time rather than later through a null field.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    // Clickable views take two steps, a plain lookup and then castView, because the same untyped
    // View is also stored in getCodeView and given the listener.
    view = Utils.findRequiredView(source, R.id.get_code, "field 'getCode' and method 'onViewClicked'");
    target.getCode = Utils.castView(view, R.id.get_code, "field 'getCode'", Button.class);
    getCodeView = view;
    // DebouncingOnClickListener ignores further clicks on this or any other debounced view until a
    // message posted to the view's queue re-enables clicks, so a rapid double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight listeners call the same method with the tapped view, so the activity can only
        // tell them apart by the view's id; a new clickable view here needs its own case there.
        target.onViewClicked(p0);
      }
    });
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.etCoupon = Utils.findRequiredViewAsType(source, R.id.et_coupon, "field 'etCoupon'", EditText.class);
    view = Utils.findRequiredView(source, R.id.et_invoice, "field 'etInvoice' and method 'onViewClicked'");
    target.etInvoice = Utils.castView(view, R.id.et_invoice, "field 'etInvoice'", TextView.class);
    etInvoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_type, "field 'etType' and method 'onViewClicked'");
    target.etType = Utils.castView(view, R.id.et_type, "field 'etType'", TextView.class);
    etTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etCompan = Utils.findRequiredViewAsType(source, R.id.et_compan, "field 'etCompan'", EditText.class);
    target.etId = Utils.findRequiredViewAsType(source, R.id.et_id, "field 'etId'", EditText.class);
    target.etAdress = Utils.findRequiredViewAsType(source, R.id.et_adress, "field 'etAdress'", EditText.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
    target.rlInvoice = Utils.findRequiredViewAsType(source, R.id.rl_invoice, "field 'rlInvoice'", LinearLayout.class);
    target.ckWechat = Utils.findRequiredViewAsType(source, R.id.ck_wechat, "field 'ckWechat'", CheckBox.class);
    target.ckAlipay = Utils.findRequiredViewAsType(source, R.id.ck_alipay, "field 'ckAlipay'", CheckBox.class);
    target.ckTo = Utils.findRequiredViewAsType(source, R.id.ck_to, "field 'ckTo'", CheckBox.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.rl_btn, "field 'rlBtn' and method 'onViewClicked'");
    target.rlBtn = Utils.castView(view, R.id.rl_btn, "field 'rlBtn'", RelativeLayout.class);
    rlBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlCoupon = Utils.findRequiredViewAsType(source, R.id.rl_coupon, "field 'rlCoupon'", RelativeLayout.class);
    target.rl_type = Utils.findRequiredViewAsType(source, R.id.rl_type, "field 'rl_type'", RelativeLayout.class);
    target.tvNames = Utils.findRequiredViewAsType(source, R.id.tv_names, "field 'tvNames'", TextView.class);
    target.tvPricetype = Utils.findRequiredViewAsType(source, R.id.tv_pricetype, "field 'tvPricetype'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.rlMeetting = Utils.findRequiredViewAsType(source, R.id.rl_meetting, "field 'rlMeetting'", RelativeLayout.class);
    // lines and vline are looked up without a class, so a view of any type under those ids
    // satisfies the binding.
    target.lines = Utils.findRequiredView(source, R.id.lines, "field 'lines'");
    target.rlOPen = Utils.findRequiredViewAsType(source, R.id.rl_open, "field 'rlOPen'", RelativeLayout.class);
    target.etCompanyAdress = Utils.findRequiredViewAsType(source, R.id.et_companyAdress, "field 'etCompanyAdress'", EditText.class);
    target.rlCompanyAdress = Utils.findRequiredViewAsType(source, R.id.rl_companyAdress, "field 'rlCompanyAdress'", RelativeLayout.class);
    target.etIphone = Utils.findRequiredViewAsType(source, R.id.et_iphone, "field 'etIphone'", EditText.class);
    target.rlPhone = Utils.findRequiredViewAsType(source, R.id.rl_phone, "field 'rlPhone'", RelativeLayout.class);
    target.etBankadress = Utils.findRequiredViewAsType(source, R.id.et_bankadress, "field 'etBankadress'", EditText.class);
    target.rlBankadress = Utils.findRequiredViewAsType(source, R.id.rl_bankadress, "field 'rlBankadress'", RelativeLayout.class);
    target.etBank = Utils.findRequiredViewAsType(source, R.id.et_bank, "field 'etBank'", EditText.class);
    target.rlBank = Utils.findRequiredViewAsType(source, R.id.rl_bank, "field 'rlBank'", RelativeLayout.class);
    target.payTitle = Utils.findRequiredViewAsType(source, R.id.pay_title, "field 'payTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pay_a, "field 'payA' and method 'onViewClicked'");
    target.payA = Utils.castView(view, R.id.pay_a, "field 'payA'", LinearLayout.class);
    payAView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_w, "field 'payW' and method 'onViewClicked'");
    target.payW = Utils.castView(view, R.id.pay_w, "field 'payW'", LinearLayout.class);
    payWView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_y, "field 'payY' and method 'onViewClicked'");
    target.payY = Utils.castView(view, R.id.pay_y, "field 'payY'", LinearLayout.class);
    payYView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.vline = Utils.findRequiredView(source, R.id.vline, "field 'vline'");
    target.etCompany = Utils.findRequiredViewAsType(source, R.id.et_company, "field 'etCompany'", EditText.class);
    // The layout id rd feeds the field ck, so a search of the layout for ck will not find this
    // view.
    view = Utils.findRequiredView(source, R.id.rd, "field 'ck' and method 'onViewClicked'");
    target.ck = Utils.castView(view, R.id.rd, "field 'ck'", CheckBox.class);
    ckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlLayout = Utils.findRequiredViewAsType(source, R.id.rl_layout, "field 'rlLayout'", LinearLayout.class);
    target.rl_adress = Utils.findRequiredViewAsType(source, R.id.rl_adress, "field 'rl_adress'", RelativeLayout.class);
    target.tv_warn = Utils.findRequiredViewAsType(source, R.id.tv_warn, "field 'tv_warn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local, checked and then cleared before any other step, so a second
    // unbind throws IllegalStateException while the local still serves the nulling below.
    PayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references into the view tree once it is unbound.
    target.etName = null;
    target.etPhone = null;
    target.etCode = null;
    target.getCode = null;
    target.etEmail = null;
    target.etCoupon = null;
    target.etInvoice = null;
    target.etType = null;
    target.etCompan = null;
    target.etId = null;
    target.etAdress = null;
    target.etRemark = null;
    target.rlInvoice = null;
    target.ckWechat = null;
    target.ckAlipay = null;
    target.ckTo = null;
    target.tvContent = null;
    target.tvMoney = null;
    target.switchButton = null;
    target.rlBtn = null;
    target.rlCoupon = null;
    target.rl_type = null;
    target.tvNames = null;
    target.tvPricetype = null;
    target.tvNum = null;
    target.content = null;
    target.rlMeetting = null;
    target.lines = null;
    target.rlOPen = null;
    target.etCompanyAdress = null;
    target.rlCompanyAdress = null;
    target.etIphone = null;
    target.rlPhone = null;
    target.etBankadress = null;
    target.rlBankadress = null;
    target.etBank = null;
    target.rlBank = null;
    target.payTitle = null;
    target.payA = null;
    target.payW = null;
    target.payY = null;
    target.vline = null;
    target.etCompany = null;
    target.ck = null;
    target.rlLayout = null;
    target.rl_adress = null;
    target.tv_warn = null;

    // Listeners are removed through the stored views because the activity fields are already null;
    // each removal frees the anonymous listener, which holds the activity, from its view.
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    etInvoiceView.setOnClickListener(null);
    etInvoiceView = null;
    etTypeView.setOnClickListener(null);
    etTypeView = null;
    rlBtnView.setOnClickListener(null);
    rlBtnView = null;
    payAView.setOnClickListener(null);
    payAView = null;
    payWView.setOnClickListener(null);
    payWView = null;
    payYView.setOnClickListener(null);
    payYView = null;
    ckView.setOnClickListener(null);
    ckView = null;
  }
}
