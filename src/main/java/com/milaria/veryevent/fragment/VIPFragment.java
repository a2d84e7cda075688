package com.milaria.veryevent.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.activity.LoginActivity;
import com.milaria.veryevent.activity.MeetingDetailActivity;
import com.milaria.veryevent.activity.PayActivity;
import com.milaria.veryevent.entity.InitResponse;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.milaria.veryevent.view.VipUI;
import com.wman.sheep.mvp.base.BaseFragment;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.widget.BaseTitleBar;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import okhttp3.Call;
import okhttp3.Response;

public class VIPFragment extends BaseFragment<VipUI> {
    @BindView(R.id.webview)
    WebView mWebview;
    Unbinder unbinder;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.btn_vip)
    View viewBuy;
    @BindView(R.id.include_action_bar)
    BaseTitleBar mBaseTitleBar;
    /**
     * Stays 0 until a price response above 0 arrives. A buy click made before that sends 0 as
     * "vipprice".
     */
    private double mVipPrice = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mBaseTitleBar.setCenterTitle("会员专享");
        setWeiView(mWebview);
        mWebview.loadUrl(HdjApplication.getApi().getVipUrl());

        // The flag comes from the intent of the hosting activity, not from fragment arguments. The
        // default false leaves the title bar without a back button.
        boolean setBack = getActivity().getIntent().getBooleanExtra("setBack", false);
        if (setBack) {
            mBaseTitleBar.setLeftBackButton("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishAnimationActivity();
                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Three cases: a logged-in VIP hides the button; a logged-in non-VIP fetches the price and
        // leaves visibility unchanged; a missing login or missing user info shows the button and
        // fetches the price.
        if (SharePrefrenUtil.isLogin() && SharePrefrenUtil.getUserInfo() != null) {
            if (SharePrefrenUtil.getUserInfo().isVip()) {
                viewBuy.setVisibility(View.GONE);
            } else {
                getVipPrice();
            }
        } else {
            viewBuy.setVisibility(View.VISIBLE);
            getVipPrice();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Repeats the onResume check when a hidden fragment is shown again, because showing a
        // hidden fragment does not call onResume.
        if (hidden == false) {
            if (SharePrefrenUtil.isLogin() && SharePrefrenUtil.getUserInfo() != null) {
                if (SharePrefrenUtil.getUserInfo().isVip()) {
                    viewBuy.setVisibility(View.GONE);
                } else {
                    getVipPrice();
                }
            } else {
                viewBuy.setVisibility(View.VISIBLE);
                getVipPrice();
            }
        }
    }


    @Override
    protected Class<VipUI> getDelegateClass() {
        return VipUI.class;
    }


    @OnClick(R.id.btn_vip)
    public void onViewClicked() {
        // Logged-in users go to payment with isvip true and the last fetched price. Anyone else is
        // sent to login first.
        if (SharePrefrenUtil.isLogin()) {
            Intent i = new Intent(getActivity(), PayActivity.class);
            i.putExtra("isvip", true);
            i.putExtra("vipprice", mVipPrice);
            startAnimationActivity(i);
        } else {
            startAnimationActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }


    /**
     * Turns on JavaScript, database and DOM storage, turns off zoom and caching, and uses a wide
     * viewport. The database path points to an app-private directory named "database" followed by
     * the package name.
     */
    @SuppressLint("NewApi")
    public void setWeiView(WebView webView) {
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存

        String dir = getActivity().getApplicationContext().getDir(
                "database" + getActivity().getApplicationContext().getPackageName(),
                Context.MODE_PRIVATE).getPath();
        // 设置数据库路径
        webView.getSettings().setDatabasePath(dir);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isCustomHandle = false;

                if (url.startsWith("hdj://event/")) {//如果会议id大于0 打开会议详情
                    try {
                        // The bytes round trip uses the platform default charset. URL decoding
                        // then turns percent escapes into characters before the prefix is stripped
                        // and the id is parsed.
                        String urlUtf8 = URLDecoder.decode(new String(url.getBytes(), "UTF-8"), "UTF-8");
                        int event_id = Integer.parseInt(urlUtf8.replace("hdj://event/", ""));
                        if (event_id > 0) {
                            Intent intent = new Intent(getActivity(), MeetingDetailActivity.class);
                            intent.putExtra("MEETING_ID_EXTRA", event_id);
                            startAnimationActivity(intent);

                        }
                    } catch (UnsupportedEncodingException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                    isCustomHandle = true;
                } else {
                    // Any other URL gets the default WebViewClient decision.
                    isCustomHandle = super.shouldOverrideUrlLoading(view, url);
                }
                return isCustomHandle;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }


    /**
     * Sends an empty uid when no user info is stored, so logged-out users still get a price.
     */
    private void getVipPrice() {
        String uid = "";
        if (SharePrefrenUtil.getUserInfo() != null) {
            uid = SharePrefrenUtil.getUserInfo().getUid();
        }
        HdjApplication.getApi().init(uid, new JsonCallback<InitResponse>(InitResponse.class) {
            @Override
            public void onSuccess(InitResponse initResponse, Call call, Response response) {
                // The response can arrive after onDestroyView has nulled the bound views; in that
                // case it is dropped.
                if (tvMoney == null || viewBuy == null) {
                    return;
                }
                // Only a price above 0 is stored and shown between "¥" and "/年". Zero, or a null
                // response, hides the buy button, for logged-out users as well.
                if (initResponse != null && initResponse.getVip() > 0) {
                    mVipPrice = initResponse.getVip();
                    tvMoney.setText("¥" + initResponse.getVip() + "/年");
                } else {
                    viewBuy.setVisibility(View.GONE);
                }
            }
        });
    }
}
