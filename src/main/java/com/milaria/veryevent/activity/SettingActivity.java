/*
 * Settings screen that shows the image-cache size, hides the profile row and logout button for
 * signed-out users, and sends every tapped row through one click handler. The rows open profile
 * editing, an about dialog, the app-market page, feedback (or login when signed out), cache
 * clearing, a server update check, and logout. Logout unbinds push, logs an analytics event,
 * clears stored preferences and sends an "outLogin" broadcast before closing. The cache label is
 * read once on create and is set to "0M" after clearing; nothing else refreshes it.
 */
package com.milaria.veryevent.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.entity.Update;
import com.milaria.veryevent.util.MobTool;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.milaria.veryevent.util.UpdateManeger;
import com.tencent.android.tpush.XGPushManager;
import com.wman.sheep.base.BaseMVCActivity;
import com.wman.sheep.common.utils.DensityUtil;
import com.wman.sheep.common.utils.GlideCacheUtil;
import com.wman.sheep.common.utils.TDevice;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.widget.dialog.CommonDialog;
import com.wman.sheep.widget.dialog.DialogViewHolder;

import okhttp3.Call;
import okhttp3.Response;

public class SettingActivity extends BaseMVCActivity {


    @BindView(R.id.btn_left_back)
    TextView btnLeftBack;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.tv_cash)
    TextView tvCash;
    @BindView(R.id.btn_logout)
    Button btnLogout;
    @BindView(R.id.rl_personal)
    RelativeLayout rlPersonal;
    /**
     * Kept as a field so that the cancel listener, built inside the dialog's convert callback, can
     * dismiss the same instance.
     */
    private CommonDialog aboutDialog;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound views are used right after super.onCreate, so they must already be injected by
        // the time it returns.
        btnLeftBack.setVisibility(View.VISIBLE);
        txtTitle.setText("设置");
        // The cache size is computed once, when the screen opens; only the clean row changes the
        // label after that.
        String cache = GlideCacheUtil.getInstance().getCacheSize(this);
        tvCash.setText(cache);

    }


    @Override
    protected int getLayoutID() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
       // Signed-out users cannot edit a profile or log out, so both entries are set to GONE and
       // take no space in the layout.
       if(!SharePrefrenUtil.isLogin()){
           rlPersonal.setVisibility(View.GONE);
           btnLogout.setVisibility(View.GONE);
       }

    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void initViewDate() {

    }


    /**
     * One handler serves every listed id, and each case below matches one of them.
     */
    @OnClick({R.id.btn_left_back, R.id.rl_personal,R.id.rl_about, R.id.rl_evaluate, R.id.rl_feedback, R.id.rl_clean,R.id.rl_update, R.id.btn_logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_left_back:
                finishAnimationActivity();
                break;
            case R.id.rl_personal:
                startAnimationActivity(new Intent(this, EditActivity.class));
                break;
            case R.id.rl_about:

               // Each tap builds a new dialog and replaces the previous reference held in
               // aboutDialog.
               aboutDialog=new CommonDialog(this,R.layout.about_dailog) {
                    @Override
                    public void convert(DialogViewHolder holder) {

                        holder.setOnClick(R.id.btn_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                aboutDialog.dismiss();
                            }
                        });
                    }
                };
                // The width is the full screen width and -1 is passed through as the height; the
                // dialog comes up from the bottom and closes on an outside tap.
                aboutDialog.setWidthAndHeight(DensityUtil.getScreenWidth((Activity) mContext),-1)
                        .setCanceledOnTouchOutside(true).fromBottom() .showDialog();

                break;
            case R.id.rl_evaluate:
                // The market intent is sent only when some market app is installed; otherwise a
                // toast explains why nothing opens.
                if (TDevice.hasAnyMarketInstalled(SettingActivity.this)) {
                    MobTool.onEvent(this,"evaluate");
                    ToastUtil.showTextToast("正在前往应用市场，请稍等！");
                    // The URI is built from this app's own package name, so it points at this
                    // app's market listing.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startAnimationActivity(intent);
                } else {
                    ToastUtil.showTextToast("您手机上没有安装应用市场哦！");
                }
                break;
            case R.id.rl_feedback:
                // Feedback needs a signed-in user; otherwise the login screen opens instead.
                if(SharePrefrenUtil.isLogin()) {
                    startAnimationActivity(new Intent(this, FeedbackActivity.class));
                }else{
                    startAnimationActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.rl_clean:
                // The size is read before clearing so that the toast reports what was removed;
                // read afterwards, it would describe the emptied cache.
                String cache = GlideCacheUtil.getInstance().getCacheSize(this);
                GlideCacheUtil.getInstance().clearImageAllCache(this);
                ToastUtil.showTextToast("已清除缓存" + cache);
                tvCash.setText("0M");
                break;
            case R.id.rl_update:
                // Only onSuccess is overridden. A response code of 1 hands the apk address,
                // version code and version notes to UpdateManeger, with true as its second
                // argument.
                HdjApplication.getApi().CheckUpdate(new JsonCallback<Update>(Update.class) {
                    @Override
                    public void onSuccess(Update info, Call call, Response response) {
                        if(info.getCode()==1){
                            new UpdateManeger(SettingActivity.this,true,info.getAndroid_apk(),info.getVersion_code(),info.getVersion_info()).checkUpdate() ;
                        }else{
                            // For any other code, the "latest version" toast appears only when the
                            // message equals this exact text; every other message is reported as a
                            // failed check.
                            if(info.getMsg().equals("current version is newest")) {
                                ToastUtil.showTextToast("已经是最新版本了");
                            }else{
                                ToastUtil.showTextToast("检测失败!");
                            }
                        }
                    }
                });
                break;
            case R.id.btn_logout:

                //解绑定通知
                XGPushManager.registerPush(getApplication(), "*"); //*表示解绑定全部
                // The user name is read before clearData below, because clearing preferences first
                // would drop the stored user info.
                MobTool.onEvent(this,"user_login",SharePrefrenUtil.getUserInfo().getName()+"用户退出登录");
                SharePrefrenUtil.clearData();
                Intent i = new Intent();
                // Receivers registered for the "outLogin" action can react to the logout; the
                // broadcast carries no extras.
                i.setAction("outLogin");
                sendBroadcast(i);
                finishAnimationActivity();
                break;
        }
    }
}
