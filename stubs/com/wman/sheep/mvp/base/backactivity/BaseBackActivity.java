// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.mvp.base.backactivity;

import android.view.View;

import com.wman.sheep.R;
import com.wman.sheep.mvp.base.BaseActivity;
import com.wman.sheep.mvp.view.AppDelegate;
import com.wman.sheep.widget.BaseTitleBar;

/** A {@link BaseActivity} whose title bar has a back button; tapping it (btn_left_back) closes the screen. */
public abstract class BaseBackActivity<T extends AppDelegate> extends BaseActivity<T> implements View.OnClickListener {

    @Override
    protected void initTitleBar(BaseTitleBar titleBar) {
        titleBar.setLeftBackButton("", this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left_back) {
            finishAnimationActivity();
        }
    }
}
