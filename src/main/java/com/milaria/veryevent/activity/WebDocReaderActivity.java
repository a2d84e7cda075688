/*
 * Shows one document in a WebView and offers sharing it. bindEventListener reads the title,
 * document id, share URL, home flag and tag id from the intent, and builds the page URL as
 * AppConfig.BETA_DOCS_SERVER plus the id. initData relies on those fields: it configures the
 * WebView, loads the page and reports a "visit" count. The share button reports a "share" count.
 * When either count call returns code 1, a local broadcast with action "changeDoc" plus tag_id
 * carries type 0 for a visit or 1 for a share, along with the home flag. Load errors and titles
 * containing "error" set isLoadError, which shows the empty layout when loading finishes.
 */
package com.milaria.veryevent.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.milaria.veryevent.AppConfig;
import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.util.MobTool;
import com.milaria.veryevent.util.ThirdShareUtils;
import com.milaria.veryevent.util.WeiXinShareUtil;
import com.milaria.veryevent.view.WebDocReaderUI;
import com.wman.sheep.common.base.BaseEntity;
import com.wman.sheep.common.utils.TextUtil;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.mvp.base.backactivity.BaseBackActivity;
import com.wman.sheep.okhttputils.callback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

public class WebDocReaderActivity extends BaseBackActivity<WebDocReaderUI> {

    /**
     * Intent extra keys that callers use to pass the title, id, share link and tag id.
     */
    public static final String DOC_NAME_EXTRA = "DOC_NAME_EXTRA";
    public static final String DOC_ID_EXTRA = "DOC_ID_EXTRA";
    public static final String DOC_SHARE_URL = "DOC_SHARE_URL";
    public static final String DOC_TAG_ID = "DOC_TAG_ID";
    @BindView(R.id.webview)
    WebView mWebview;
    String name;
    @BindView(R.id.empty_layout)
    LinearLayout mEmptyView;
    /**
     * Defaults to 0 when the extra is absent; any value of 0 or below is treated as an invalid
     * document.
     */
    private int mDocId;
    private String mDocUrl;
    private WeiXinShareUtil weixin;
    /**
     * Set by onReceivedError or by an error-like page title, and read in onPageFinished to decide
     * whether the empty layout appears.
     */
    private boolean isLoadError;
    private String mShareUrl;
    private boolean isHomeDoc;
    /**
     * Stays -1 when no tag extra is given, which makes the broadcast action "changeDoc-1".
     */
    int tag_id = -1;
    @Override
    protected void bindEventListener() {
        weixin = new WeiXinShareUtil(this);
        name = getIntent().getStringExtra(DOC_NAME_EXTRA);
        if (TextUtil.isEmpty(name)) {
            getBaseTitleBar().setCenterTitle("文档详情");
        } else
            getBaseTitleBar().setCenterTitle(name);
        // The activity itself is the click listener for both title bar buttons; onClick tells them
        // apart by view id.
        getBaseTitleBar().setLeftBackButton("", this);
        getBaseTitleBar().setRightIcon2Button(R.drawable.meeting_share, this);

        mDocId = getIntent().getIntExtra(DOC_ID_EXTRA, 0);
        mShareUrl = getIntent().getStringExtra(DOC_SHARE_URL);
        isHomeDoc = getIntent().getBooleanExtra("doc_home", false);
        tag_id = getIntent().getIntExtra(DOC_TAG_ID, -1);
        // Only a positive id gets a URL and a loading indicator, e.g. id 42 gives BETA_DOCS_SERVER
        // followed by "42"; otherwise only a toast is shown.
        if (mDocId > 0) {
            mDocUrl = AppConfig.BETA_DOCS_SERVER + mDocId;
            showLoadingView();
        } else {
            ToastUtil.showTextToast("糟糕，文档资源无效了!");
        }
    }

    @Override
    protected boolean isShowTitleBar() {
        return true;
    }

    @Override
    protected Class<WebDocReaderUI> getDelegateClass() {
        return WebDocReaderUI.class;
    }


    @Override
    protected void initData() {
        // The WebView is configured even for an invalid id, but nothing is loaded and no visit is
        // counted in that case.
        setWeb(mWebview);
        if (mDocId <= 0) {
            return;
        }
        mWebview.loadUrl(mDocUrl);
        HdjApplication.getApi().addNum(mDocId, "visit", new JsonCallback<BaseEntity>(BaseEntity.class) {
            @Override
            public void onSuccess(BaseEntity baseEntity, Call call, Response response) {
                if (baseEntity.getCode() == 1) {
                    Intent i = new Intent();
                    i.putExtra("type", 0);
                    i.putExtra("doc_home", isHomeDoc);
                    // Receivers register for this exact action string, so only listeners for the
                    // same tag id hear about the change.
                    i.setAction("changeDoc" + tag_id);
                    LocalBroadcastManager.getInstance(WebDocReaderActivity.this).sendBroadcast(i);

                }
            }
        });
    }

    /**
     * Enables JavaScript, DOM storage and the web database, turns off zoom and uses the wide
     * viewport. It then installs the clients that keep navigation in place and track load errors.
     */
    public void setWeb(WebView wv) {
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDatabaseEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setSupportZoom(false);
        wv.getSettings().setBuiltInZoomControls(false);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setNeedInitialFocus(true);
        wv.getSettings().setLoadsImagesAutomatically(true);
        // The web database lives in an app-private directory named "database" plus the package
        // name.
        String databasePath = getApplicationContext()
                .getDir("database" + getApplicationContext().getPackageName(),
                        Context.MODE_PRIVATE).getPath();
        wv.getSettings().setDatabasePath(databasePath);
        wv.setWebViewClient(new WebViewClient() {
            // Every link is loaded in this same WebView, and returning true stops the system from
            // handing the URL to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在当前的webview中跳转到新的url
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends the loading indicator started in bindEventListener; mEmptyView is
                // null-checked before use.
                hideLoadingView();
                if (isLoadError && mEmptyView != null) {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isLoadError = true;
            }
        });
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title check ignores case, so a title such as "404 Error" lowercases to
                // contain "error" and counts as a failed load.
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    isLoadError = true;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                finishAnimationActivity();
                break;
            case R.id.btn_img_right_2:
                // 分享
                MobTool.onEvent(this, "goods_share", "干货分享：" + name);
                new ThirdShareUtils(this).fenxiang(name + "文档", "",
                        mShareUrl, "", mShareUrl, weixin);
                HdjApplication.getApi().addNum(mDocId, "share", new JsonCallback<BaseEntity>(BaseEntity.class) {
                    @Override
                    public void onSuccess(BaseEntity baseEntity, Call call, Response response) {
                        if (baseEntity.getCode() == 1) {
                            Intent i = new Intent();
                            i.putExtra("type", 1);
                            i.putExtra("doc_home", isHomeDoc);
                            i.setAction("changeDoc" + tag_id);
                            LocalBroadcastManager.getInstance(WebDocReaderActivity.this).sendBroadcast(i);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the WebView releases its resources along with the activity.
        if (mWebview != null)
            mWebview.destroy();
    }
}
