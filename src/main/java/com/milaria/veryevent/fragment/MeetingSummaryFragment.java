/*
 * Renders one tab of a meeting's detail as HTML in a WebView. getInstance stores a page index and
 * the list of detail properties. When listeners are bound, the WebView is set up first, and then
 * the property at that index, if present, goes to showDesc. showDesc takes the HTML from the
 * property's children or from the property itself, and switches to the no-data panel when neither
 * holds usable content, using isContainChinese to judge a bare value.
 */
package com.milaria.veryevent.fragment;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.milaria.veryevent.R;
import com.milaria.veryevent.entity.MeetingDetialResponse;
import com.milaria.veryevent.view.MeetingSummaryFragmentUI;
import com.wman.sheep.mvp.base.BaseFragment;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 会议详情各页签的网页内容
 */

public class MeetingSummaryFragment extends BaseFragment<MeetingSummaryFragmentUI> {

    @BindView(R.id.id_viewpager_webview)
    WebView mWebView;
    @BindView(R.id.img_icon)
    ImageView imgIcon;
    @BindView(R.id.error_msg)
    TextView errorMsg;
    @BindView(R.id.ll_notdata)
    LinearLayout llNotdata;

    private int mCurrentPage;
    private List<MeetingDetialResponse.EventBean.PropertiesBean> mPropertiesBeen;
    private StringBuffer mHtmlTextBuffer;

    @Override
    protected Class<MeetingSummaryFragmentUI> getDelegateClass() {
        return MeetingSummaryFragmentUI.class;
    }

    public static MeetingSummaryFragment getInstance(int currentPage, List<MeetingDetialResponse.EventBean.PropertiesBean> propertiesBeen) {
        MeetingSummaryFragment msf = new MeetingSummaryFragment();
        msf.mCurrentPage = currentPage;
        msf.mPropertiesBeen = propertiesBeen;
        return msf;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        setWebView();
        // Page n shows property n only when the list has more than n entries; a null or empty
        // list, or a page outside 0 to 3, leaves the WebView unloaded.
        if (null != mPropertiesBeen && mPropertiesBeen.size() > 0)
            switch (mCurrentPage) {
                case 0:
                    showDesc(mPropertiesBeen.get(0));
                    break;
                case 1:
                    if (mPropertiesBeen.size() > 1)
                        showDesc(mPropertiesBeen.get(1));
                    break;
                case 2:
                    if (mPropertiesBeen.size() > 2) {
                        showDesc(mPropertiesBeen.get(2));
                    }
                    // The guest page's no-data panel gets its own icon and message; they are set
                    // whether or not content exists and appear only when the panel is made
                    // visible.
                    imgIcon.setImageResource(R.drawable.error_jiabin);
                    errorMsg.setText("会议嘉宾还在邀请中...");
                    break;
                case 3:
                    if (mPropertiesBeen.size() > 3)
                        showDesc(mPropertiesBeen.get(3));
                    break;
            }
    }

    private void showDesc(MeetingDetialResponse.EventBean.PropertiesBean propertiesBeen) {
        // Builds fresh HTML on each call. If the first child has a value, all child values are
        // joined in order. Otherwise the property's own value is used only if it holds a Chinese
        // character or an <img tag, so a plain value such as "0" counts as empty. In that case the
        // placeholder text is still loaded, but the WebView is hidden behind the no-data panel.
        mHtmlTextBuffer = new StringBuffer();
        if (propertiesBeen != null && propertiesBeen.getChildren() != null && propertiesBeen.getChildren().size() > 0 && propertiesBeen.getChildren().get(0).getValue() != null) {
            for (int i = 0; i < propertiesBeen.getChildren().size(); i++)
                mHtmlTextBuffer.append(propertiesBeen.getChildren().get(i).getValue());
        } else if (propertiesBeen != null && propertiesBeen.getValue() != null &&
                (isContainChinese(propertiesBeen.getValue()) || propertiesBeen.getValue().contains("<img"))) {
            mHtmlTextBuffer.append(propertiesBeen.getValue());
        } else {
            mHtmlTextBuffer.append("暂无数据");
            mWebView.setVisibility(View.GONE);
            llNotdata.setVisibility(View.VISIBLE);
        }
        // The markup is loaded from the string, not fetched; with a null base URL, relative links
        // in it have no base to resolve against.
        mWebView.loadDataWithBaseURL(null, mHtmlTextBuffer.toString(), "text/html", "utf-8", null);
    }

    private void setWebView() {
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(true);//支持缩放
        mWebView.getSettings().setAllowContentAccess(false);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setNeedInitialFocus(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // TEXT_AUTOSIZING is available from API 19, so older devices fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= 19) {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Tapped links load in this same WebView instead of being handed to another app.
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

        });
    }

    /**
     * Returns true as soon as any character in the CJK range U+4E00 to U+9FA5 is found; "abc"
     * gives false and "会议" gives true. The pattern is compiled again on each call.
     */
    public static boolean isContainChinese(String str) {

        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }
}
