/*
 * Shows the membership-payment screen: onCreate sets the activity_pay_vip layout,
 * bindEventListener titles the bar (open membership) and makes its back button finish the
 * activity, and initData loads nothing.
 */
package com.milaria.veryevent.activity;

import android.os.Bundle;
import android.view.View;

import com.milaria.veryevent.R;
import com.milaria.veryevent.view.PayVipUI;
import com.wman.sheep.mvp.base.BaseActivity;

/**
 * 功能描述:支付会员费用
 */

public class PayVipActivity extends BaseActivity<PayVipUI> {
      @Override
      protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_pay_vip);
      }

      @Override
      protected void initData() {

      }

      @Override
      protected void bindEventListener() {
            getBaseTitleBar().setCenterTitle("开通会员");
            getBaseTitleBar().setLeftBackButton("", new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      finish();
                  }
            });
      }

      @Override
      protected Class<PayVipUI> getDelegateClass() {
            return PayVipUI.class;
      }
}
