/*
 * Shows the VIP payment success screen. The validity label runs from today's date to the expiry
 * text passed in the "vip_expire" extra. The cached user info is flagged VIP with that expiry and
 * saved back as JSON. The title bar's back button closes the screen, and the VIP button opens
 * MainActivity.
 */
package com.milaria.veryevent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.milaria.veryevent.MainActivity;
import com.milaria.veryevent.R;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.milaria.veryevent.view.VIPSucUI;
import com.wman.sheep.mvp.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VipPaySucActivity extends BaseActivity<VIPSucUI> {


    @BindView(R.id.tv_time)
    TextView tvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 12);
        // The expiry is shown and stored exactly as passed, without parsing; if the extra is
        // missing it is null and the label ends in "null".
        String vip_expire = getIntent().getStringExtra("vip_expire");

        // The start of the period is always today, formatted as yyyy-MM-dd, whatever the expiry
        // text says.
        tvTime.setText("会员有效期" + f.format(new Date()) + "至" + vip_expire);
        // Both setters run on getUserInfo() before getUserInfo() is serialized with Gson and
        // handed to setUserinfo, so the saved JSON carries the VIP flag and expiry only because of
        // this order.
        SharePrefrenUtil.getUserInfo().setVip(true);
        SharePrefrenUtil.getUserInfo().setVip_expire_time(vip_expire);
        SharePrefrenUtil.setUserinfo(new Gson().toJson(SharePrefrenUtil.getUserInfo()));
    }

    @Override
    protected void bindEventListener() {
        getBaseTitleBar().setCenterTitle("支付结果");
        getBaseTitleBar().setLeftBackButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VipPaySucActivity.this.finish();
            }
        });

    }

    @Override
    protected Class<VIPSucUI> getDelegateClass() {

        return VIPSucUI.class;
    }

    @OnClick(R.id.btn_vip)
    public void onViewClicked() {
        // Leaves the success screen for MainActivity through the base class's animated start.
        startAnimationActivity(new Intent(this, MainActivity.class));
    }
}
