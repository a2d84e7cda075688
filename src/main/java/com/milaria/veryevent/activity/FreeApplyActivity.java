/*
 * Shows the result screen after a free sign-up, or after a booking when the "isbook" extra is
 * true. onCreate reads the share link, image, event name and a contact bean from the Intent, then
 * picks one of two layouts. The default layout shows the organiser's contacts and a share button.
 * The booking layout hides both and swaps in booking-success text. The back button closes the
 * screen, and the share button passes the stored event fields to ThirdShareUtils and logs a
 * "meeting_share" event.
 */
package com.milaria.veryevent.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milaria.veryevent.R;
import com.milaria.veryevent.entity.SponsorInfo;
import com.milaria.veryevent.util.MobTool;
import com.milaria.veryevent.util.ThirdShareUtils;
import com.milaria.veryevent.util.WeiXinShareUtil;
import com.wman.sheep.base.BaseMVCActivity;

/**
 * 预约结果（用于免费报名）
 */
public class FreeApplyActivity extends BaseMVCActivity {

    @BindView(R.id.btn_share)
    Button btnShare;
    @BindView(R.id.btn_left_back)
    TextView btnLeftBack;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_e)
    TextView tvE;
    @BindView(R.id.ll_info)
    LinearLayout llInfo;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_mian)
    TextView tvMian;
    private String shareurl;
    private String img;
    private String even_name;
    SponsorInfo.InfoBean data;
    private boolean isbook;
    private WeiXinShareUtil weixin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to happen before any @BindView field below is touched, or the view calls
        // here would hit null fields.
        ButterKnife.bind(this);
        weixin = new WeiXinShareUtil(this);
        shareurl = getIntent().getStringExtra("shareurl");
        img = getIntent().getStringExtra("img");
        even_name = getIntent().getStringExtra("event_name");
        data = (SponsorInfo.InfoBean) getIntent().getSerializableExtra("contacts");
        isbook = getIntent().getBooleanExtra("isbook", false);
        if (!isbook) {
            // The contact block needs all three of name, phone and email; if the bean is missing
            // or any of them is empty, tvMian is hidden and tvInfo keeps its layout text.
            if (data == null || TextUtils.isEmpty(data.getContacts()) || TextUtils.isEmpty(data.getTel()) || TextUtils.isEmpty(data.getEmail())) {
                tvMian.setVisibility(View.GONE);
            } else {
                tvMian.setVisibility(View.VISIBLE);
                tvInfo.setText("联系人：" + data.getContacts() + "\n" + "电话:" + data.getTel() + "\n" + "邮箱:" + data.getEmail());
            }
        } else {
            // Booking mode drops the contact section and the share button, so the share branch in
            // onViewClicked is reached only from the sign-up layout.
            llInfo.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);
            tvTitle.setText("预约成功");
            tvE.setText("会议有更新，我们将发邮件通知您。");
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_free_apply;
    }

    @Override
    protected void initView() {
        btnLeftBack.setVisibility(View.VISIBLE);
        txtTitle.setText("报名结果");
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void initViewDate() {

    }

    @OnClick({R.id.btn_left_back, R.id.btn_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_left_back:
                finishAnimationActivity();
                break;
            case R.id.btn_share:
                ThirdShareUtils shareUtil = new ThirdShareUtils(this);
                // The share URL is passed twice and an empty string fills the fourth argument; the
                // WeiXinShareUtil made in onCreate is handed along with it.
                shareUtil.fenxiang(even_name, img, shareurl, "", shareurl, weixin);
                MobTool.onEvent(this, "meeting_share", "分享会议：" + even_name);
                break;
        }
    }
}
