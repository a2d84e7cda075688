// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.wman.sheep.R;

import butterknife.ButterKnife;

/**
 * Activity with a plain layout. onCreate: setContentView(getLayoutID()), Butter Knife binding,
 * initView(), initDate(), initViewDate().
 */
public abstract class BaseMVCActivity extends FragmentActivity {
    protected Context mContext;

    protected abstract int getLayoutID();

    protected abstract void initView();

    protected abstract void initDate();

    protected abstract void initViewDate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutID());
        ButterKnife.bind(this);
        initView();
        initDate();
        initViewDate();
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

    public void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
