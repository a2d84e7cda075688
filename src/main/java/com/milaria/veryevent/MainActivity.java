/*
 * Hosts the bottom tab bar and swaps five tab fragments in one container. On start it requests
 * manifest permissions, logs an app-open event, may prompt to enable notifications, checks for
 * updates and reports the device to the server. All tab changes go through setTabSelection, which
 * hides every added fragment and adds or shows the chosen one in a single transaction. The home
 * tab opens one second after start unless a tap set tabSelected first. initEvaluatePop counts
 * starts per day in shared preferences and schedules a one-time rating popup, and the back key
 * needs two presses within two seconds to leave.
 */
package com.milaria.veryevent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.milaria.veryevent.activity.FeedbackActivity;
import com.milaria.veryevent.activity.LoginActivity;
import com.milaria.veryevent.entity.InitResponse;
import com.milaria.veryevent.entity.Update;
import com.milaria.veryevent.fragment.GoodsFragment;
import com.milaria.veryevent.fragment.MeetingFragment;
import com.milaria.veryevent.fragment.NewMyFragment;
import com.milaria.veryevent.fragment.NewSearchFragment;
import com.milaria.veryevent.fragment.VIPFragment;
import com.milaria.veryevent.util.MobTool;
import com.milaria.veryevent.util.NotificationsUtils;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.milaria.veryevent.util.UpdateManeger;
import com.milaria.veryevent.view.MainUI;
import com.orhanobut.logger.Logger;
import com.wman.sheep.common.runtimepermissions.PermissionsManager;
import com.wman.sheep.common.runtimepermissions.PermissionsResultAction;
import com.wman.sheep.common.utils.DensityUtil;
import com.wman.sheep.common.utils.SharedPreferencesUtils;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.mvp.base.BaseActivity;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.widget.dialog.CommonDialog;
import com.wman.sheep.widget.dialog.DialogViewHolder;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

public class MainActivity extends BaseActivity<MainUI> {
    @BindView(R.id.iv_home)
    ImageView ivHome;
    @BindView(R.id.tv_home)
    TextView tvHome;
    @BindView(R.id.iv_sub)
    ImageView ivSub;
    @BindView(R.id.tv_sub)
    TextView tvSub;
    @BindView(R.id.iv_my)
    ImageView ivMy;
    @BindView(R.id.tv_my)
    TextView tvMy;
    @BindView(R.id.fragment_content)
    FrameLayout fragmentContent;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    @BindView(R.id.tv_vip)
    TextView tvVip;
    @BindView(R.id.iv_goods)
    ImageView ivGoods;
    @BindView(R.id.tv_goods)
    TextView tvGoods;
    /**
     * Assigned in onCreate before any tab can be shown; every transaction in setTabSelection is
     * begun on it.
     */
    FragmentManager fragmentManager;
    CommonDialog mdialog;
    /**
     * Read by the delayed home selection posted in onCreate; a true value makes that delayed run
     * do nothing.
     */
    private boolean tabSelected;
    /**
     * 首页fragment
     */
    MeetingFragment meetingFragment = new MeetingFragment();
    /**
     * VIP fragment
     */
    VIPFragment mVIPFragment = new VIPFragment();

    /**
     * 电商fragment
     */
    GoodsFragment goodsFragment = new GoodsFragment();

    /**
     * 我的fragment
     */
    NewMyFragment myFragment = new NewMyFragment();

    /**
     * 订阅fragment
     */
    NewSearchFragment subscriptionFragment = new NewSearchFragment();

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }

    @Override
    protected void bindEventListener() {

    }

    @Override
    protected Class<MainUI> getDelegateClass() {
        return MainUI.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Permission results are only logged, and startup continues whether or not they are
        // granted.
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                // 权限被接受
                Logger.d("PermissionsManager", "All permissions have been granted");
            }

            @Override
            public void onDenied(String permission) {
                // 权限被拒绝
                Logger.d("PermissionsManager", "Permission " + permission + " has been denied");
            }
        });

        // The app-open event is sent only when a user is stored, with that user's name in the
        // label.
        if (SharePrefrenUtil.getUserInfo() != null) {
            MobTool.onEvent(this, "start_app", SharePrefrenUtil.getUserInfo().getName() + "用户打开APP");
        }

        // The prompt appears on every start for as long as notifications stay off for the app.
        if (!NotificationsUtils.isNotificationEnabled(this)) {
            showdialog();
        }

        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null && fragmentManager.getFragments() != null) {
            // Restored tab fragments are dropped; this activity's own instances take their place.
            FragmentTransaction restored = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment != null) {
                    restored.remove(fragment);
                }
            }
            restored.commitAllowingStateLoss();
        }
        //主页
        getUiHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The home tab opens after 1000 ms unless a tab was tapped first. setTabSelection
                // checks isDestroyed in case the activity closed within that second.
                if (!tabSelected) {
                    setTabSelection(1);
                }
            }
        }, 1000);


        initEvaluatePop();

        checkUpdate();

        initDevice();


    }

    private void initDevice() {
        // With no stored user an empty uid is sent, so the init call is still made.
        String uid = "";
        if (SharePrefrenUtil.getUserInfo() != null) {
            uid = SharePrefrenUtil.getUserInfo().getUid();
        }

        // A success whose re_login equals 1 opens the login screen. Any error marks the user as
        // logged out through SharePrefrenUtil.setIsLogin(false).
        HdjApplication.getApi().init(uid, new JsonCallback<InitResponse>(InitResponse.class) {
            @Override
            public void onSuccess(InitResponse initResponse, Call call, Response response) {
                if (initResponse.getRe_login() == 1) {
                    //需要重新登录，跳转到登录界面
                    startAnimationActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                SharePrefrenUtil.setIsLogin(false);
            }
        });
    }


    /**
     * 提示开启通知权限，可跳转到应用设置页
     */

    private void showdialog() {

        // Builds the prompt on the pop_evaluate layout, whose default texts are replaced right
        // after construction. The feedback button then acts as cancel and the evaluate button
        // opens settings.
        mdialog = new CommonDialog(mContext, R.layout.pop_evaluate) {

            @Override
            public void convert(DialogViewHolder holder) {
                //取消
                holder.setOnClick(R.id.feedback, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mdialog.dismiss();
                    }
                });
                //确定，打开本应用的设置页
                holder.setOnClick(R.id.evaluate, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action is replaced on the next line: application details settings
                        // with a package URI opens this app's own settings page, where
                        // notifications can be turned on.
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                        mdialog.dismiss();


                    }
                });


            }
        };

        TextView tv = (TextView) mdialog.mRootView.findViewById(R.id.text1);
        tv.setText("未开启通知显示权限\n无法获得最新消息,是否开启？");

        Button feedback = (Button) mdialog.mRootView.findViewById(R.id.feedback);
        Button evaluate = (Button) mdialog.mRootView.findViewById(R.id.evaluate);
        feedback.setText("取消");
        evaluate.setText("确定");
        mdialog.mRootView.setBackgroundResource(R.drawable.evaluate_bg);
        // The dialog is two thirds of the screen width and one third of its height, e.g. 720 by
        // 640 px on a 1080 by 1920 screen. Touching outside it does not close it.
        mdialog.setWidthAndHeight(DensityUtil.getScreenWidth((Activity) mContext) * 2 / 3, DensityUtil.getScreenHeight((Activity) mContext) / 3).setCanceledOnTouchOutside(false).showDialog();

    }

    private void checkUpdate() {
        HdjApplication.getApi().CheckUpdate(new JsonCallback<Update>(Update.class) {
            @Override
            public void onSuccess(Update info, Call call, Response response) {
                // Only a response code of 1 hands the apk link, version code and notes to
                // UpdateManeger; any other code does nothing.
                if (info.getCode() == 1) {
                    UpdateManeger updateManeger = new UpdateManeger(MainActivity.this, false, info.getAndroid_apk(), info.getVersion_code(), info.getVersion_info());
                    updateManeger.checkUpdate();
                }

            }
        });
    }


    @Override
    protected void initData() {
    }


    @OnClick({R.id.ll_home, R.id.ll_vip, R.id.ll_sub, R.id.ll_goods, R.id.ll_my})
    public void onViewClicked(View view) {
        // Set before the switch, so even a tap that picks home stops the delayed home selection
        // from running it a second time.
        tabSelected = true;
        // Tab numbers are 1 for home, 2 for ll_sub (which shows NewSearchFragment), 3 for goods, 4
        // for my and 5 for vip, and setTabSelection uses the same numbers.
        switch (view.getId()) {
            case R.id.ll_home:
                setTabSelection(1);
                break;
            case R.id.ll_vip:
                setTabSelection(5);
                break;
            case R.id.ll_sub:
                setTabSelection(2);
                break;
            case R.id.ll_goods:
                setTabSelection(3);
                break;
            case R.id.ll_my:
                setTabSelection(4);
                break;
        }
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        // Resets every icon and label to the unselected look; setTabSelection then highlights only
        // the chosen tab.
        ivHome.setImageResource(R.drawable.huiyi);
        ivGoods.setImageResource(R.drawable.ganhuo);
        ivMy.setImageResource(R.drawable.wode);
        ivSub.setImageResource(R.drawable.dingyue);
        ivVip.setImageResource(R.drawable.icon_vip_normal);
        tvHome.setTextColor(getResources().getColor(R.color.select_text));
        tvMy.setTextColor(getResources().getColor(R.color.select_text));
        tvSub.setTextColor(getResources().getColor(R.color.select_text));
        tvGoods.setTextColor(getResources().getColor(R.color.select_text));
        tvVip.setTextColor(getResources().getColor(R.color.select_text));
    }

    /**
     * 选中的文字高亮，并显示对应的Fragment
     *
     * @param index 选项卡序号
     */
    private void setTabSelection(int index) {
        clearSelection();
        // The delayed call from onCreate can fire after the activity is gone, and then no
        // transaction is started. The icons have already been cleared above by that point.
        if (isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        // An index outside 1 to 5 leaves every fragment hidden and no tab highlighted.
        switch (index) {
            case 1:
                ivHome.setImageResource(R.drawable.huiyi2);
                tvHome.setTextColor(getResources().getColor(R.color.blue_bar));
                // The first selection of a tab adds its fragment and later ones only show it. Each
                // tab therefore keeps the same instance and its view state across switches.
                if (!meetingFragment.isAdded()) {
                    transaction.add(R.id.fragment_content, meetingFragment);
                } else {
                    transaction.show(meetingFragment);
                }
                break;
            case 5:
                ivVip.setImageResource(R.drawable.icon_vip_selected);
                tvVip.setTextColor(getResources().getColor(R.color.blue_bar));
                if (!mVIPFragment.isAdded()) {
                    transaction.add(R.id.fragment_content, mVIPFragment);
                } else {
                    transaction.show(mVIPFragment);
                }
                break;
            case 2:
                ivSub.setImageResource(R.drawable.dingyue2);
                tvSub.setTextColor(getResources().getColor(R.color.blue_bar));
                if (!subscriptionFragment.isAdded()) {
                    transaction.add(R.id.fragment_content, subscriptionFragment);
                } else {
                    transaction.show(subscriptionFragment);
                }
                break;
            case 3:
                ivGoods.setImageResource(R.drawable.ganhuo2);
                tvGoods.setTextColor(getResources().getColor(R.color.blue_bar));
                if (!goodsFragment.isAdded()) {
                    transaction.add(R.id.fragment_content, goodsFragment);
                } else {
                    transaction.show(goodsFragment);
                }
                break;

            case 4:
                ivMy.setImageResource(R.drawable.wode2);
                tvMy.setTextColor(getResources().getColor(R.color.blue_bar));
                if (!myFragment.isAdded()) {
                    transaction.add(R.id.fragment_content, myFragment);
                } else {
                    transaction.show(myFragment);
                }
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets a commit made after onSaveInstanceState, such as one from
        // the delayed run, go through instead of throwing.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏全部已添加的Fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Only fragments already added are hidden, so a tab never opened is not touched by the
        // transaction.
        if (meetingFragment.isAdded()) {
            transaction.hide(meetingFragment);
        }
        if (subscriptionFragment.isAdded()) {
            transaction.hide(subscriptionFragment);
        }
        if (myFragment.isAdded()) {
            transaction.hide(myFragment);
        }

        if (goodsFragment.isAdded()) {
            transaction.hide(goodsFragment);
        }
        if (mVIPFragment.isAdded()) {
            transaction.hide(mVIPFragment);
        }
    }


    /**
     * Static, so the pending-exit flag is shared by all instances and survives a recreated
     * activity until the timer clears it.
     */
    private static Boolean isExit = false;

    /**
     * Preference keys for the day of month of the last counted start, the number of starts counted
     * that day, and a flag that ends the rating prompt for good once it is true.
     */
    final String APP_START_DATA = "APP_START_DATA";
    final String APP_START_COUNT = "APP_START_COUNT";
    final String IS_SHOW_EVALUATE_POP = "IS_SHOW_EVALUATE_POP";

    private void initEvaluatePop() {

        // Only the day of month is compared, so the same day number in another month continues the
        // old count. The default 0 never matches a real day, so the first run starts counting at
        // 1.
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int cacheDay = (Integer) SharedPreferencesUtils.getParam(this, APP_START_DATA, 0);
        boolean disableEvaluatePop = (Boolean) SharedPreferencesUtils.getParam(this, IS_SHOW_EVALUATE_POP, false);
        if (!disableEvaluatePop) {
            if (currentDay != cacheDay) {
                SharedPreferencesUtils.setParam(this, APP_START_DATA, currentDay);
                SharedPreferencesUtils.setParam(this, APP_START_COUNT, 1);
            } else {
                // Trace within one day: launch 1 stores 1, and launches 2 to 4 raise the count to
                // 2, 3 and 4. Launch 5 finds 4, stores 5, sets the flag and schedules the popup.
                // Later launches skip all of this because the flag is now true.
                int appStartCount = (Integer) SharedPreferencesUtils.getParam(this, APP_START_COUNT, 1);
                if (appStartCount <= 3) {
                    appStartCount++;
                    SharedPreferencesUtils.setParam(this, APP_START_COUNT, appStartCount);
                } else if (appStartCount == 4) {
                    appStartCount++;
                    SharedPreferencesUtils.setParam(this, APP_START_COUNT, appStartCount);
                    // Saved before the popup is shown, so the prompt appears at most once even if
                    // the activity closes before it is displayed.
                    SharedPreferencesUtils.setParam(this, IS_SHOW_EVALUATE_POP, true);
                    // The popup waits 5000 ms and is dropped if the activity is finishing by then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            showEvaluatePopWindow(fragmentContent);
                        }
                    }, 5000);
                }
            }
        }


    }


    private void showEvaluatePopWindow(final View view) {
        View contentview = (LayoutInflater.from(this).inflate(R.layout.evaluate, null));
        //窗口大小
        final PopupWindow popupWindow = new PopupWindow(contentview, DensityUtil.getScreenWidth(this) * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any dismissal, whether from a button or otherwise, restores the full window
                // opacity that was lowered to 0.5 before showing.
                backgroundAlpha(1f);//0.0-1.0
            }
        });
        contentview.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        contentview.findViewById(R.id.evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an app that handles market links, a toast is shown instead and the popup
                // still closes.
                if (hasAnyMarketInstalled(MainActivity.this)) {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(goToMarket);
                    popupWindow.dismiss();
                } else {
                    Toast.makeText(MainActivity.this, "您手机上没有安装应用市场哦！", Toast.LENGTH_SHORT).show();
                    popupWindow.dismiss();
                }

            }
        });

        contentview.findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnimationActivity(new Intent(MainActivity.this, FeedbackActivity.class));
                popupWindow.dismiss();
            }
        });
        // Posted to the decor view so that showAtLocation runs once the window is attached and has
        // a token; showing a popup earlier can throw.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.evaluate_bg));
                backgroundAlpha(0.5f);//0.0-1.0
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window: 0.5 dims it behind the popup and 1 restores
     * it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }


    /**
     * 判断是否有应用市场
     *
     * @param context
     * @return
     */
    public static boolean hasAnyMarketInstalled(Context context) {
        Intent intent = new Intent();
        // Asks the package manager for activities matching a market details URI; one or more
        // matches makes the method return true.
        intent.setData(Uri.parse("market://details?id=android.browser"));
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() != 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to the my fragment, whatever its requestCode.
        myFragment.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called and false is returned, so back does not finish the
        // activity by default. Leaving happens only through exitBy2Click.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //必须setIntent否则获取的还是第一次传入的intent
        setIntent(intent);
    }

    /**
     * 双击按钮退出程序
     */
    private void exitBy2Click() {
        // The first back press sets isExit and shows a toast, and a second press before the 2000
        // ms timer clears the flag exits. E.g. presses at 0 s and 1.5 s exit the app, while a
        // press at 2.5 s only starts a new wait.
        if (!isExit) {
            isExit = true;
            ToastUtil.showTextToast(MainActivity.this, "别按啦,再按一次就要退出去了!");
            // The TimerTask cancels its own Timer after running, so the timer thread ends.
            final Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    tExit.cancel();
                }
            }, 2000); //2秒后重置退出标记
        } else {
            ToastUtil.cancel();
            // The toast is cancelled, and the exit waits 200 ms on the UI handler before the
            // activity manager closes the app.
            getUiHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HdjApplication.getActivityManager().exitApp(MainActivity.this);
                }
            }, 200);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logged on every destroy of this activity, including recreation, not only when exitApp
        // closes the app.
        MobTool.onEvent(this, "exit_app");
    }
}
