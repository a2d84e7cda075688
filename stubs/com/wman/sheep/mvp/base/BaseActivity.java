// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.mvp.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;

import com.wman.sheep.R;
import com.wman.sheep.common.runtimepermissions.PermissionsManager;
import com.wman.sheep.mvp.view.AppDelegate;
import com.wman.sheep.widget.BaseTitleBar;

import butterknife.ButterKnife;

/**
 * Activity whose views come from an {@link AppDelegate}: a title bar above the delegate's layout,
 * with a loading view on top when asked. Order: onCreate builds the views, binds Butter Knife and
 * calls bindEventListener(); initData() runs from onPostCreate, after the subclass's onCreate body.
 */
public abstract class BaseActivity<T extends AppDelegate> extends FragmentActivity {
    protected T mViewDelegate;
    protected Context mContext;
    private BaseTitleBar mTitleBar;
    private ViewStub mLoadingStub;
    private View mLoadingView;
    private Handler mUiHandler;

    protected abstract Class<T> getDelegateClass();

    protected abstract void bindEventListener();

    protected abstract void initData();

    protected boolean isShowTitleBar() {
        return true;
    }

    /** Called once the title bar exists, before bindEventListener(). */
    protected void initTitleBar(BaseTitleBar titleBar) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        try {
            mViewDelegate = getDelegateClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot create " + getDelegateClass(), e);
        }
        View frame = getLayoutInflater().inflate(R.layout.sheep_activity_base, null);
        ViewGroup content = frame.findViewById(R.id.sheep_content);
        mViewDelegate.create(getLayoutInflater(), content, savedInstanceState);
        content.addView(mViewDelegate.getRootView(), 0);
        mTitleBar = frame.findViewById(R.id.sheep_title_bar);
        mLoadingStub = frame.findViewById(R.id.loading_viewstub);
        mTitleBar.setVisibility(isShowTitleBar() ? View.VISIBLE : View.GONE);
        setContentView(frame);
        ButterKnife.bind(this);
        mViewDelegate.initWidget();
        initTitleBar(mTitleBar);
        bindEventListener();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    public BaseTitleBar getBaseTitleBar() {
        return mTitleBar;
    }

    public void showLoadingView() {
        if (mLoadingView == null) {
            mLoadingView = mLoadingStub.inflate();
        }
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /** A main-thread handler whose messages go to {@link #handleUiMessage}. */
    public Handler getUiHandler() {
        if (mUiHandler == null) {
            mUiHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    handleUiMessage(msg);
                }
            };
        }
        return mUiHandler;
    }

    public boolean sendEmptyUiMessage(int what) {
        return getUiHandler().sendEmptyMessage(what);
    }

    protected void handleUiMessage(Message msg) {
    }

    public void startAnimationActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
    }

    public void startAnimationActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
    }

    public void finishAnimationActivity() {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
    }

    public void hideSoftInput(Context context) {
        Activity activity = context instanceof Activity ? (Activity) context : this;
        View focus = activity.getCurrentFocus();
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
