/*
 * Signs the user in with a QQ, WeChat or Weibo account, then trades that identity for an account
 * on the app's own server. A click on a provider row shows a progress dialog and starts that
 * provider's authorization. QQ answers arrive through onActivityResult in BaseUiListener, Weibo
 * answers through the SsoHandler in AuthListener, and WeChat sends its code as a "wx" broadcast to
 * WxLoginReceiver. Each path fetches the provider profile and ends in login, which saves the
 * returned user data and posts UI message 1 to announce the login and close the screen.
 */
package com.milaria.veryevent.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import butterknife.OnClick;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.entity.MyInfo;
import com.milaria.veryevent.entity.SinaUser;
import com.milaria.veryevent.entity.WxUserInfo;
import com.milaria.veryevent.entity.Wxtoken;
import com.milaria.veryevent.util.MobTool;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.milaria.veryevent.util.Utils;
import com.milaria.veryevent.util.WeiXinShareUtil;
import com.milaria.veryevent.view.loginUI;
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
import com.wman.sheep.common.utils.TextUtil;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.mvp.base.backactivity.BaseBackActivity;
import com.wman.sheep.okhttputils.callback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The generic argument names the view delegate this screen uses, the same class that
 * getDelegateClass returns.
 */
public class LoginActivity extends BaseBackActivity<loginUI> {
    private Tencent mTencent;
    BaseUiListener loginListener = new BaseUiListener();
    /**
     * Static flag that is set in onCreate and cleared in onDestroy, so it reflects whether a login
     * screen currently exists. Because it is static, every instance shares it.
     */
    public static boolean isOpen;
    /**
     * WeChat token and openid, written by the token callback in getUserInfo and read when UI
     * message 2 runs. The Weibo path also writes openid.
     */
    String openid;
    String token;
    private WeiXinShareUtil weixin;

    @Override
    protected Class<loginUI> getDelegateClass() {
        return loginUI.class;
    }

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOpen = true;
        // The Tencent instance is used by qqLogin to start authorization and by BaseUiListener to
        // attach the token and request the profile.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        // 创建微博实例
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.host.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // The SsoHandler has to exist before weiboLogin runs and before onActivityResult hands it
        // results.
        mSsoHandler = new SsoHandler(LoginActivity.this, mAuthInfo);
        weixin = new WeiXinShareUtil(this);
        IntentFilter itf = new IntentFilter();
        itf.addAction("wx");
        wxReceiver = new WxLoginReceiver();
        // The receiver waits for the "wx" broadcast that carries the WeChat authorization code.
        // onDestroy unregisters it.
        registerReceiver(wxReceiver, itf);
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void bindEventListener() {


    }


    /**
     * Each branch shows the progress dialog first, so every later failure or cancel path has to
     * dismiss it.
     */
    @OnClick({R.id.ll_QQ, R.id.ll_wx, R.id.ll_sina})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_QQ:
                Utils.showProcessDialog(this, "正在登录...");
                qqLogin();
                break;
            case R.id.ll_wx:
                Utils.showProcessDialog(this, "正在登录...");
                // When WeChat is not installed, the dialog opened just above is closed here.
                if (weixin.isAppInstalled()) {
                    weixin.auth(null);
                } else {
                    Utils.dismissProcessDialog();
                    ToastUtil.showTextToast("未安装微信");
                }
                break;
            case R.id.ll_sina:
                Utils.showProcessDialog(this, "正在登录...");
                weiboLogin();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ login request code
        if (requestCode == 11101) {
            // Every result also goes to the Weibo handler below, so a Weibo SSO return reaches
            // AuthListener whatever the request code is.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    /**
     * Callback for QQ authorization. On success it reads openid, access_token and expires_in from
     * the JSON reply and sets them on mTencent, so the token from getQQToken carries them. It then
     * requests the QQ profile and finishes through login.
     */
    public class BaseUiListener implements IUiListener {
        private String expires;
        String accessToken = "";

        @Override
        public void onComplete(Object response) {
            ToastUtil.showTextToast("授权成功，正在登录");

            try {
                // The openid is kept in the outer field so the nested profile callback can read
                // it. If parsing throws, the values already held stay in place, and accessToken
                // starts as "".
                openidString = ((JSONObject) response).getString("openid");
                accessToken = ((JSONObject) response).getString("access_token");
                expires = ((JSONObject) response).getString("expires_in");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // These setters must run before getQQToken, because the UserInfo request uses that
            // token.
            mTencent.setOpenId(openidString);
            mTencent.setAccessToken(accessToken, expires);
            QQToken qqtoken = mTencent.getQQToken();
            UserInfo info = new UserInfo(getApplicationContext(), qqtoken);
            info.getUserInfo(new IUiListener() {

                @Override
                public void onError(UiError arg0) {
                    Utils.dismissProcessDialog();
                    ToastUtil.showTextToast("登录失败");
                }

                @Override
                public void onComplete(Object response) {
                    try {

                        JSONObject json = (JSONObject) response;
                        String appendsex;
                        // A gender of "男" maps to "1" and anything else maps to "0".
                        if (json.getString("gender").equals("男")) {
                            appendsex = "1";

                        } else {
                            appendsex = "0";
                        }
                        String avatar = json.getString("figureurl_qq_2");
                        String name = json.getString("nickname");
                        String t = "city=" + json.getString("city") + "&login_type=1" + "&head_photo="
                                + json.getString("figureurl_qq_2") + "&open_id=" + openidString + "&sex="
                                + appendsex + "&name=" + json.getString("nickname") + "&province="
                                + json.getString("province");

                        // QQ supplies no unionid, so an empty string goes to the server, along
                        // with the source tag "qq".
                        login(openidString, "", accessToken, avatar, name, "qq");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.dismissProcessDialog();
                        ToastUtil.showTextToast("登录失败");
                    }
                }

                @Override
                public void onCancel() {
                }


            });
        }


        @Override
        public void onError(UiError arg0) {
            Utils.dismissProcessDialog();
            ToastUtil.showTextToast("授权失败");
        }

        @Override
        public void onCancel() {
            Utils.dismissProcessDialog();
        }

    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finishAnimationActivity();
    }

    /**
     * Second WeChat step. It sends the authorization code to the app's API to get an access token
     * and openid, stores both in fields, and posts UI message 2 so the profile request runs from
     * handleUiMessage.
     */
    private void getUserInfo(String code) {
        HdjApplication.getApi().getAccessToken(code, new JsonCallback<Wxtoken>(Wxtoken.class) {
            @Override
            public void onSuccess(Wxtoken json, Call call, Response response) {
                token = json.getAccess_token();
                openid = json.getOpenid();
                sendEmptyUiMessage(2);
            }
        });
    }

    /**
     * Receives the code that WeChat authorization sends back. A missing or empty "code" extra is
     * treated as a failed authorization, and the progress dialog is closed.
     */
    public class WxLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String wxcode = intent.getStringExtra("code");

            if (!TextUtil.isEmpty(wxcode)) {
                getUserInfo(wxcode);

            } else {
                Utils.dismissProcessDialog();
                ToastUtil.showTextToast("授权失败");
            }
        }
    }




    // 微博
    /**
     * 微博 Web 授权类，提供登陆等功能
     */
    private AuthInfo mAuthInfo;

    private SsoHandler mSsoHandler;

    /**
     * 微博认证授权回调类。授权成功后保存 access_token 等信息，并获取微博用户信息进行登录。
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            final String token = values.getString("access_token");

            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(LoginActivity.this, mAccessToken);
            }
            HdjApplication.getApi()
                    .getSinaUser(token, mAccessToken.getUid(), new JsonCallback<SinaUser>(SinaUser.class) {


                        @Override
                        public void onSuccess(SinaUser Json, Call call, Response response) {
                            suser = Json;
                            // The numeric Weibo user id becomes the openid as a string. Weibo also
                            // has no unionid, and its source tag is "weibo".
                            openid = String.valueOf(suser.getId());
                            login(openid, "", token, suser.getAvatar_hd(), suser.getName(), "weibo");
                        }
                    });
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Utils.dismissProcessDialog();
            ToastUtil.showTextToast("授权失败");
        }

        @Override
        public void onCancel() {
            Utils.dismissProcessDialog();
        }
    }


    /**
     * The most recent parsed Weibo token, replaced on each successful authorization.
     */
    private Oauth2AccessToken mAccessToken;

    /**
     * The last fetched Weibo and WeChat profiles, kept so their callbacks can read fields from
     * them.
     */
    private SinaUser suser;

    private WxUserInfo uinfo;

    /**
     * Starts Weibo SSO authorization. The result comes back through authorizeCallBack in
     * onActivityResult and lands in a new AuthListener.
     */
    private void weiboLogin() {
        mSsoHandler.authorize(new AuthListener());
    }

    public void qqLogin() {
        // Asks QQ for the "all" scope. The result is delivered to loginListener through
        // onActivityResult.
        mTencent.login(this, "all", loginListener);

    }


    /**
     * QQ openid, written in BaseUiListener.onComplete and read by its nested profile callback.
     */
    public String openidString;


    /***************************************
     * 接广播
     ****************************/
    WxLoginReceiver wxReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag and unregisters the receiver registered in onCreate. The null check
        // covers an onCreate that stopped before registering it.
        isOpen = false;
        if (wxReceiver != null) {
            unregisterReceiver(wxReceiver);
        }

    }


    @Override
    protected void handleUiMessage(Message msg) {
        // Message 1 means the server login succeeded, and message 2 means the WeChat token and
        // openid are ready.
        switch (msg.what) {
            case 1:
                Intent i = new Intent();
                i.putExtra("isLogin", true);
                i.setAction("changeData");
                // Broadcasts the "changeData" action with isLogin=true, then closes this screen.
                sendBroadcast(i);
                finishAnimationActivity();
                break;
            case 2:
                HdjApplication.getApi()
                        .getWXuserInfo(token, openid, new JsonCallback<WxUserInfo>(WxUserInfo.class) {
                            @Override
                            public void onSuccess(WxUserInfo Json, Call call, Response response) {
                                uinfo = Json;
                                // openid is replaced with the value from the profile reply, and
                                // the WeChat unionid is passed on with the source tag "wechat".
                                openid = uinfo.getOpenid();
                                login(openid, uinfo.getUnionid(), token, uinfo.getHeadimgurl(),
                                        uinfo.getNickname(), "wechat");
                            }
                        });

                break;
        }
    }

    /**
     * Final step shared by all three providers. It posts the provider id, unionid, token, avatar,
     * name and source tag to the server. Reply code 1 stores the login flag, the user JSON and the
     * invoice JSON, posts message 1, logs an event and registers for push under the user's id. Any
     * other code shows a failure toast, and a network error only closes the dialog.
     */
    private void login(String openid, String unionid, String access_token, String avatar, String name,
                      String frome) {
        HdjApplication.getApi().login(openid, unionid, access_token, avatar, name, frome, new JsonCallback<MyInfo>(MyInfo.class) {

            @Override
            public void onSuccess(MyInfo info, Call call, Response response) {
                Utils.dismissProcessDialog();
                if (info.getCode() == 1) {
                    SharePrefrenUtil.setIsLogin(true);
                    Gson gson = new Gson();
                    // The user data and invoice data are stored as Gson JSON strings.
                    SharePrefrenUtil.setUserinfo(gson.toJson(info.getData()));
                    SharePrefrenUtil.setInvoice(gson.toJson(info.getUser_invoice()));
                    sendEmptyUiMessage(1);
                    ToastUtil.showTextToast("登录成功");
                    if (info != null && info.getData() != null) {
                        MobTool.onEvent(LoginActivity.this, "user_login",info.getData().getName()+ "用户登录成功");
                    }
                    // The push registration uses the server user id as the account.
                    XGPushManager.registerPush(LoginActivity.this, info.getData().getId());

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

}
