// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.mvp.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.wman.sheep.R;
import com.wman.sheep.mvp.view.AppDelegate;

import butterknife.ButterKnife;

/**
 * Fragment whose views come from an {@link AppDelegate}. onCreateView inflates the delegate and binds
 * Butter Knife, onViewCreated calls bindEvenListener(), and fetchData() runs at the start of
 * onActivityCreated, before the subclass's own onActivityCreated body.
 */
public abstract class BaseFragment<T extends AppDelegate> extends Fragment implements View.OnClickListener {
    protected T mViewDelegate;
    protected Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleUiMessage(msg);
        }
    };

    protected abstract Class<T> getDelegateClass();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mViewDelegate = getDelegateClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot create " + getDelegateClass(), e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewDelegate.create(inflater, container, savedInstanceState);
        View root = mViewDelegate.getRootView();
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewDelegate.initWidget();
        bindEvenListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fetchData();
    }

    protected void bindEvenListener() {
    }

    /** Loads the fragment's data; runs once the view and the host activity exist. */
    public void fetchData() {
    }

    @Override
    public void onClick(View v) {
    }

    public boolean sendEmptyUiMessage(int what) {
        return mUiHandler.sendEmptyMessage(what);
    }

    protected void handleUiMessage(Message msg) {
    }

    public void startAnimationActivity(Intent intent) {
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
    }

    public void finishAnimationActivity() {
        Activity activity = getActivity();
        activity.finish();
        activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
    }

    public void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
}
