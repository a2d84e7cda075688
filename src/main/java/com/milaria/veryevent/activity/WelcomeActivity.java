/*
 * Shows a full-screen welcome view laid out by WelcomeUI and decides which screen comes next. Each
 * time the activity resumes, it either requests a screen ad or, when TDevice reports network type
 * 0, shows a dialog that offers the system settings. In the ad callback, code 1 opens
 * SplashAdsActivity with the ad attached; any other code, or a request error, waits 2000 ms on the
 * UI handler and then opens MainActivity. initDevice uses the same delayed pattern for a device
 * init call and picks LoginActivity when re_login is 1.
 */
package com.milaria.veryevent.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.MainActivity;
import com.milaria.veryevent.R;
import com.milaria.veryevent.entity.AdsInfo;
import com.milaria.veryevent.entity.InitResponse;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.milaria.veryevent.view.WelcomeUI;
import com.wman.sheep.common.utils.TDevice;
import com.wman.sheep.mvp.base.BaseActivity;
import com.wman.sheep.okhttputils.callback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

public class WelcomeActivity extends BaseActivity<WelcomeUI> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindEventListener() {

    }

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }

    @Override
    protected Class<WelcomeUI> getDelegateClass() {
        return WelcomeUI.class;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs in onResume rather than onCreate. Returning from the settings screen
        // opened by the dialog therefore repeats it, and the ad request starts once a network is
        // present.
        if (TDevice.getNetworkType() != 0) {
            getAds();//ads request
        } else {
            showNoNetWorkDlg(this);
        }

    }

    private void getAds() {
        HdjApplication.getApi().openAd(new JsonCallback<AdsInfo>(AdsInfo.class) {
            @Override
            public void onSuccess(AdsInfo data, Call call, Response response) {
                // Only code 1 leads to the ad screen. The screen ad object travels under the
                // "adsInfo" key, so that key must match what the ad screen reads.
                if (data.getCode() == 1) {

                    Intent intent = new Intent(WelcomeActivity.this, SplashAdsActivity.class);
                    intent.putExtra("adsInfo", data.getScreen_ad());
                    startAnimationActivity(intent);
                    // Finishing right after starting the next screen removes the welcome screen
                    // from the back stack, so Back does not return to it.
                    finish();
                } else {
                    // The 2000 ms delay keeps the welcome view visible for two seconds after the
                    // response arrives, before MainActivity opens.
                    getUiHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startAnimationActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                            finish();
                        }
                    }, 2000);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The base JsonCallback error handling runs first. The app then continues to
                // MainActivity after the same 2000 ms delay, so a failed ad request never leaves
                // the user stuck here.
                super.onError(call, response, e);
                getUiHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startAnimationActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                        finish();
                    }
                }, 2000);
            }
        });
    }

    /**
     * Sends the stored user's uid to the init endpoint, or an empty string when no user info is
     * stored. The server's re_login flag then chooses between the login screen and the main
     * screen.
     */
    private void initDevice() {
        String uId = "";
        if (SharePrefrenUtil.getUserInfo() != null) {
            uId = SharePrefrenUtil.getUserInfo().getUid();
        }
        HdjApplication.getApi().init(uId, new JsonCallback<InitResponse>(InitResponse.class) {
            @Override
            public void onSuccess(InitResponse initResponse, Call call, Response response) {
                // A re_login value of 1 sends the user to LoginActivity. Any other value goes to
                // MainActivity; both paths use a 2000 ms delay.
                if (initResponse.getRe_login() == 1) {//re-login required
                    getUiHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startAnimationActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                            finish();
                        }
                    }, 2000);
                } else {
                    getUiHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startAnimationActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                            finish();
                        }
                    }, 2000);

                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                //在请求出错的时候设置用户未登录
                SharePrefrenUtil.setIsLogin(false);
                getUiHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startAnimationActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                        finish();
                    }
                }, 2000);
            }
        });

    }


    @Override
    protected void initData() {

    }

    /**
     * Static and Context-based so any screen can show it. "Settings" launches the system settings
     * screen through ACTION_SETTINGS, while the other button only lets the dialog close. The
     * calling activity is not finished, so its next onResume checks the network again.
     */
    public static void showNoNetWorkDlg(final Context context) {
        new AlertDialog.Builder(context).setIcon(R.drawable.ic_launcher1)
                .setTitle(R.string.app_name).setMessage("当前没有网络，请检查")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // 跳转到设置界面
                        context.startActivity(new Intent(
                                Settings.ACTION_SETTINGS));
                    }
                }).setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

}
