/*
 * Drives the "my" tab: it shows either the login buttons or the signed-in user's name and avatar,
 * and it routes menu taps to other screens. QQ, WeChat and Weibo login each get an openid, an
 * access token and a profile, and all three end in login(). On success, login() stores the user
 * and invoice JSON, sends a "changeData" broadcast and posts UI message 1 to fill in the name and
 * avatar. WeChat's authorization code arrives through a "wxlogin" broadcast and is exchanged for a
 * token, and message 2 then fetches the profile. QQ and Weibo results come back through
 * onActivityResult, and the token and openid fields carry state between the asynchronous steps.
 */
package com.milaria.veryevent.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.activity.AboutActivity;
import com.milaria.veryevent.activity.DownLoadManagerActivity;
import com.milaria.veryevent.activity.EditActivity;
import com.milaria.veryevent.activity.FeedbackActivity;
import com.milaria.veryevent.activity.InvoiceActivity;
import com.milaria.veryevent.activity.ListActivity;
import com.milaria.veryevent.activity.SearchOrderActivity;
import com.milaria.veryevent.entity.MyInfo;
import com.milaria.veryevent.entity.SinaUser;
import com.milaria.veryevent.entity.WxUserInfo;
import com.milaria.veryevent.entity.Wxtoken;
import com.milaria.veryevent.util.MobTool;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.milaria.veryevent.util.ThirdShareUtils;
import com.milaria.veryevent.util.Utils;
import com.milaria.veryevent.util.WeiXinShareUtil;
import com.milaria.veryevent.view.MyUI;
import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.wman.sheep.common.application.AbstrsctApp;
import com.wman.sheep.common.utils.TDevice;
import com.wman.sheep.common.utils.TextUtil;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.mvp.base.BaseFragment;
import com.wman.sheep.okhttputils.callback.JsonCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:我的
 */

public class MyFragment extends BaseFragment<MyUI> {


    /**
     * These views are bound in onCreateView and unbound in onDestroyView, after which ButterKnife
     * sets them to null; that is why the network callbacks check them before use.
     */
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.user_avatar)
    CircleImageView userAvatar;
    @BindView(R.id.layout_login)
    LinearLayout layoutLogin;
    @BindView(R.id.login_after)
    LinearLayout loginAfter;


    /**
     * Starts QQ login and later holds the openid and token set by BaseUiListener, so that
     * getQQToken can build the profile request.
     */
    private Tencent mTencent;
    private AuthInfo mAuthInfo;
    private Oauth2AccessToken mAccessToken;
    /**
     * One listener instance serves both qqLogin and onActivityResult, so the result returned from
     * the QQ screen reaches the same handler.
     */
    BaseUiListener loginListener= new BaseUiListener();
    /**
     * Written by the QQ flow and then passed to login() as the openid.
     */
    public String openidString;
    private WxUserInfo uinfo;
    private WeiXinShareUtil weixin;
    private SinaUser suser;
    /**
     * token and openid are written by the WeChat token exchange and read when message 2 is
     * handled; the WeChat profile and Weibo user callbacks also overwrite openid.
     */
    String token;
    String openid;

    @Override
    protected Class<MyUI> getDelegateClass() {
        return MyUI.class;
    }

    private SsoHandler mSsoHandler;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTencent =  Tencent.createInstance("YOUR_QQ_APP_ID", getActivity().getApplicationContext());
        //新浪
        mAuthInfo = new AuthInfo(getActivity(), "YOUR_WEIBO_APP_KEY", "http://www.sample.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // Weibo authorization needs the host activity; its result is delivered through
        // authorizeCallBack in onActivityResult.
        mSsoHandler = new SsoHandler(getActivity(), mAuthInfo);
        // 初始化工具类
        weixin = new WeiXinShareUtil(getActivity());

        // The "wxlogin" action is registered on the activity as a normal (not local) broadcast and
        // is unregistered in onDestroy.
        IntentFilter itf = new IntentFilter();
        itf.addAction("wxlogin");
        wxReceiver = new WxLoginReceiver();
        //动态注册广播
        getActivity().registerReceiver(wxReceiver, itf);
    }

    Unbinder unbinder;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Kept so the bindings can be released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void fetchData() {
        super.fetchData();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored login flag picks which layout is visible on every resume; message 1 reloads
        // the name and avatar from stored user info.
        if (SharePrefrenUtil.isLogin()) {
            layoutLogin.setVisibility(View.GONE);
            loginAfter.setVisibility(View.VISIBLE);
            sendEmptyUiMessage(1);

        } else {
            layoutLogin.setVisibility(View.VISIBLE);
            loginAfter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @OnClick({R.id.ll_QQ, R.id.ll_wx, R.id.ll_sina,R.id.rl_about, R.id.rl_feedback, R.id.iv_edit,
            R.id.bill_manager, R.id.down_manager, R.id.order_search, R.id.order_manager, R.id.my_collection,
            R.id.rl_share, R.id.rl_issue})
    public void onViewClicked(View view) {
        // The three login entries show a "logging in" toast before starting; every other entry
        // opens a screen or an external action.
        switch (view.getId()) {
            case R.id.ll_QQ:
                Utils.showToast("正在登录...");
                qqLogin();
                break;
            case R.id.ll_wx:
                Utils.showToast("正在登录...");
                // WeChat authorization is started only if the app is installed, and the code comes
                // back through WxLoginReceiver; otherwise the progress dialog is dismissed and a
                // toast says WeChat is missing.
                if (weixin.isAppInstalled()){
                    weixin.auth(null);
                }else{
                    Utils.dismissProcessDialog();
                    ToastUtil.showTextToast("未安装微信");
                }
                break;
            case R.id.ll_sina:
                Utils.showToast("正在登录...");
                weiboLogin();
                break;
            case R.id.rl_about:
                startAnimationActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.rl_feedback:
                startAnimationActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.iv_edit:
                startAnimationActivity(new Intent(getActivity(), EditActivity.class));
                break;
            //bill_manager发票管理
            case R.id.bill_manager:
                startAnimationActivity(new Intent(getActivity(), InvoiceActivity.class));
                break;
            case R.id.down_manager:
                startAnimationActivity(new Intent(getActivity(), DownLoadManagerActivity.class));
                break;
            case R.id.order_search:
                startAnimationActivity(new Intent(getActivity(), SearchOrderActivity.class));

                break;
            case R.id.order_manager:
                // Orders and collections share ListActivity, and the "action" extra chooses which
                // list it shows.
                Intent order=new Intent(getActivity(), ListActivity.class);
                order.putExtra("action","myOrder");
                startAnimationActivity(order);
                break;
            case R.id.my_collection:
                Intent collection=new Intent(getActivity(), ListActivity.class);
                collection.putExtra("action","myColletion");
                startAnimationActivity(collection);
                break;
            case R.id.rl_issue:
                // Only when some app market is installed: logs an "evaluate" event and opens this
                // app's market page, found by its package name.
                if (TDevice.hasAnyMarketInstalled(getActivity())) {
                    MobTool.onEvent(getActivity(), "evaluate");
                    ToastUtil.showTextToast("正在前往应用市场，请稍等！");
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startAnimationActivity(intent);
                } else {
                    ToastUtil.showTextToast("您手机上没有安装应用市场哦！");
                }
                break;
            case R.id.rl_share:
                // Shares a fixed title and download link, passing the WeChat helper for the WeChat
                // targets.
                new ThirdShareUtils(getActivity()).fenxiang("活动家-专业的商务会议查询及报名平台。", "", "http://a.app.qq.com/o/simple.jsp?pkgname=com.milaria.veryevent", "", "http://a.app.qq.com/o/simple.jsp?pkgname=com.milaria.veryevent",weixin);
                break;
            default:
                break;
        }
    }


    public void qqLogin() {
        // Requests all scopes; the outcome reaches loginListener, and it is also forwarded from
        // onActivityResult.
        mTencent.login(getActivity(), "all", loginListener);
    }

    /**
     * 登录
     */
    private void login(final String openid, String unionid, final String access_token, final String avatar, final String name, final String frome) {
        // Common server login for all providers; frome names the provider as "qq", "wechat" or
        // "weibo", and unionid is empty except for WeChat.
        HdjApplication.getApi().login(openid, unionid, access_token, avatar, name, frome,
                new JsonCallback(MyInfo.class) {
                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        MyInfo info = (MyInfo) o;
                        // On success the progress dialog is dismissed here; on failure it is
                        // dismissed in onError.
                        Utils.dismissProcessDialog();
                        if (info.getCode() == 1) {
                            // The views may already be unbound if the fragment's view was
                            // destroyed while the request was in flight.
                            if (layoutLogin != null && loginAfter != null) {
                                layoutLogin.setVisibility(View.GONE);
                                loginAfter.setVisibility(View.VISIBLE);
                            }
                            // The flag and user info are saved before the broadcast and message 1,
                            // because handleUiMessage(1) reads the user back from storage.
                            SharePrefrenUtil.setIsLogin(true);
                            Gson gson = new Gson();
                            SharePrefrenUtil.setUserinfo(gson.toJson(info.getData()));
                            SharePrefrenUtil.setInvoice(gson.toJson(info.getUser_invoice()));
                            sendBroadcast();
                            sendEmptyUiMessage(1);
                            //用户登录统计
                            if (info != null && info.getData() != null) {
                                MobTool.onEvent(getActivity(), "user_login", info.getData().getName() + "用户登录成功");
                            }
                            //信鸽推送注册
                            XGPushManager.registerPush(AbstrsctApp.context(), info.getData().getId());
                            ToastUtil.showTextToast("登录成功");
                        } else {
                            ToastUtil.showTextToast("登录失败");
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Utils.dismissProcessDialog();
                    }
                });
    }

    @Override
    protected void handleUiMessage(Message msg) {
        MyInfo.DataBean info;
        // Message 1 refreshes the name and avatar from storage; message 2 continues WeChat login
        // after the token exchange.
        switch (msg.what){
            case 1:
                info = SharePrefrenUtil.getUserInfo();
                // Skipped when no user is stored or the view is gone.
                if (info != null && tvName != null) {
                    tvName.setText(info.getName());
                    mViewDelegate.loadImage(getActivity(),userAvatar, info.getAvatar());
                }
                break;
            case 2:
                // Uses the token and openid saved by getUserInfo; the openid from the profile
                // replaces the field before login() runs with provider "wechat".
                HdjApplication.getApi().getWXuserInfo(token, openid,
                        new JsonCallback(WxUserInfo.class) {
                            @Override
                            public void onSuccess(Object o, Call call, Response response) {
                                uinfo = (WxUserInfo) o;
                                openid = uinfo.getOpenid();
                                login(openid, uinfo.getUnionid(), token, uinfo.getHeadimgurl(), uinfo.getNickname(), "wechat");
                            }
                        });
                break;
            default:
                break;
        }

    }

    private void sendBroadcast() {
        Intent i = new Intent();
        // Other receivers listening for "changeData" learn that login has happened through the
        // isLogin extra.
        i.putExtra("isLogin", true);
        i.setAction("changeData");
        getActivity().sendBroadcast(i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ登录的请求码
        if (requestCode == 11101) {
            // Hands the QQ result to the same listener that qqLogin used.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        // Every result, whatever its request code, is also offered to the Weibo handler.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    //微信登录
    private void getUserInfo(String code) {
        // Swaps the WeChat authorization code for an access token and openid, stores both in
        // fields, then continues through message 2.
        HdjApplication.getApi().getAccessToken(code,
                new JsonCallback(Wxtoken.class) {
                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        Wxtoken json = (Wxtoken)o;
                        token = json.getAccess_token();
                        openid = json.getOpenid();
                        sendEmptyUiMessage(2);
                    }
                });
    }


    //新浪微博登录
    private void weiboLogin() {
        // The result arrives in AuthListener.
        mSsoHandler.authorize(new AuthListener());
    }

    /**
     * QQ login runs in two steps: the authorization response supplies the openid and token, then a
     * profile request supplies the avatar and nickname for login().
     */
    public class BaseUiListener implements IUiListener {
        private String expires;
        String accessToken="";
        @Override
        public void onComplete(Object response) {
            ToastUtil.showTextToast("授权成功，正在登录");
            try{
                // If any key is missing, the JSONException is only printed and the flow goes on
                // with whatever values these fields already hold.
                openidString =((JSONObject)response).getString("openid");
                accessToken = ((JSONObject) response).getString("access_token");
                expires = ((JSONObject)response).getString("expires_in");
            }catch(JSONException e){
                e.printStackTrace();
            }
            // Setting these on mTencent is what makes getQQToken return a token that the UserInfo
            // request can use.
            mTencent.setOpenId(openidString);
            mTencent.setAccessToken(accessToken,expires);
            QQToken qqToken= mTencent.getQQToken();
            UserInfo info = new UserInfo(getActivity().getApplicationContext(),qqToken);
            info.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    try {
                        String sex,avatar,name;
                        JSONObject json = (JSONObject)response;
                        // Only the value "男" maps to "1"; any other gender, e.g. "女", gives "0".
                        if (json.getString("gender").equals("男")){
                            sex="1";
                        }else {
                            sex="0";
                        }
                        avatar=json.getString("figureurl_qq_2");
                        name=json.getString("nickname");
                        String userInfo = "city=" + json.getString("city") + "&login_type=1&head_photo=" + json.getString("figureurl_qq_2") + "&open_id=" +openidString
                                + "&sex=" + sex
                                + "&name=" + json.getString("nickname")
                                + "&province=" + json.getString("province");
                        // QQ has no unionid here, so an empty string is sent.
                        login(openidString, "", accessToken, avatar, name, "qq");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(UiError uiError) {

                }

                @Override
                public void onCancel() {

                }
            });
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {
        }
    }



    WxLoginReceiver wxReceiver;
    /**
     * Receives the WeChat authorization result; a missing or empty "code" extra is reported as a
     * failed authorization instead of being exchanged.
     */
    public class WxLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("code");
            if (!TextUtil.isEmpty(code)) {
                getUserInfo(code);
            } else {
                ToastUtil.showTextToast("授权失败");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        getActivity().unregisterReceiver(wxReceiver);
    }

    /**
     * Handles the Weibo authorization result: it saves a valid token, fetches the Weibo user, and
     * logs in with that user's id as the openid.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // The token is saved locally only when its session is valid, but the user request
            // below runs either way, with the raw "access_token" value and the parsed uid.
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            final String token = values.getString("access_token");
            if (mAccessToken.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(getActivity(), mAccessToken);
            }
            HdjApplication.getApi().getSinaUser(token, mAccessToken.getUid(),
                    new JsonCallback(SinaUser.class) {
                        @Override
                        public void onSuccess(Object o, Call call, Response response) {
                            suser = (SinaUser) o;
                            // The numeric Weibo id becomes the openid string, e.g. 123 becomes
                            // "123".
                            openid = String.valueOf(suser.getId());
                            login(openid, "", token, suser.getAvatar_hd(), suser.getName(), "weibo");
                        }
                    });
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
            e.printStackTrace();
        }
    }

}
