/*
 * Shows the app's about screen with its version, service phone, WeChat and website, and lets the
 * user dial the phone or ask the server for an update. onCreate fills the text views from
 * application-wide values, and bindEventListener sets up the title bar, whose back button is
 * routed to onClick. onViewClicked handles the two clickable rows. The update check is
 * asynchronous: when the server reports a newer version, its download URL, version code and notes
 * go to UpdateManeger; otherwise a toast chosen from the server message is shown.
 */
package com.milaria.veryevent.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.entity.Update;
import com.milaria.veryevent.util.UpdateManeger;
import com.milaria.veryevent.view.AboutUI;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.mvp.base.backactivity.BaseBackActivity;
import com.wman.sheep.okhttputils.callback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

public class AboutActivity extends BaseBackActivity<AboutUI> {


    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_wechat)
    TextView tvWechat;
    @BindView(R.id.web_adress)
    TextView webAdress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The version label is prefixed with "V", so a version name of 2.1.0 shows as "V2.1.0".
        tvVersion.setText("V" + HdjApplication.getVersionName());
        // The contact fields are filled only when the application holds that data; otherwise they
        // keep the text from the layout.
        if (HdjApplication.getHdj() != null) {
            tvPhone.setText(HdjApplication.getHdj().getService_call());
            tvWechat.setText(HdjApplication.getHdj().getWeichat());
            webAdress.setText(HdjApplication.getHdj().getWebsite());
        }
    }

    @Override
    protected void bindEventListener() {
        getBaseTitleBar().setCenterTitle("关于我们");
        // Passing this routes the back button's click to onClick below, which finishes the screen.
        getBaseTitleBar().setLeftBackButton("", this);

    }

    @Override
    protected Class<AboutUI> getDelegateClass() {
        return AboutUI.class;
    }

    @Override
    protected void initData() {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                finishAnimationActivity();
                break;

        }

    }

    @OnClick({R.id.ll_phone, R.id.ll_check})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_phone:
                // ACTION_DIAL opens the dialer with the number shown in tvPhone already filled in;
                // the user still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tvPhone.getText().toString()));
                startActivity(intent);
                break;
            case R.id.ll_check:
                HdjApplication.getApi().CheckUpdate(new JsonCallback<Update>(Update.class) {
                    @Override
                    public void onSuccess(Update info, Call call, Response response) {
                        // Code 1 means a newer version exists. Any other code is either "already
                        // newest" or a failure, and the two are told apart only by an exact match
                        // on the message string.
                        if (info.getCode() == 1) {
                            // The APK URL, version code and notes are passed along with the true
                            // flag, and checkUpdate then carries on from there.
                            UpdateManeger updateManeger = new UpdateManeger(AboutActivity.this, true, info.getAndroid_apk(), info.getVersion_code(), info.getVersion_info());
                            updateManeger.checkUpdate();
                        } else {
                            if (info.getMsg().equals("current version is newest")) {
                                ToastUtil.showTextToast("已经是最新版本了");
                            } else {
                                ToastUtil.showTextToast("检测失败!");

                            }
                        }
                    }
                });
                break;
        }
    }
}
