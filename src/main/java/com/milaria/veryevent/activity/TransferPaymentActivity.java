/*
 * Static sign-up result screen with a title and a back button; it loads no data, and the back
 * button closes it through the base class's animated finish.
 */
package com.milaria.veryevent.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.milaria.veryevent.R;
import com.wman.sheep.base.BaseBackMVCActivity;

public class TransferPaymentActivity extends BaseBackMVCActivity {


    @BindView(R.id.btn_left_back)
    TextView btnLeftBack;
    @BindView(R.id.txt_title)
    TextView txtTitle;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_transfer_payment;
    }

    @Override
    protected void initView() {
        txtTitle.setText("报名结果");
        btnLeftBack.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void initViewDate() {

    }


    @OnClick(R.id.btn_left_back)
    public void onViewClicked() {
        finishAnimationActivity();
    }
}
