/*
 * Shows a static publish-event screen: getLayoutID supplies activity_publish to the base class,
 * onCreate titles it and reveals the back button, and tapping that button closes the activity
 * through finishAnimationActivity; the three init hooks are empty.
 */
package com.milaria.veryevent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.milaria.veryevent.R;
import com.wman.sheep.base.BaseMVCActivity;

public class PublishActivity extends BaseMVCActivity {

    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.btn_left_back)
    TextView btnLeftBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // txtTitle and btnLeftBack are used right after super.onCreate, so they must be bound by
        // the time it returns.
        txtTitle.setText("发布活动");
        btnLeftBack.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_publish;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void initViewDate() {

    }

    @OnClick(R.id.btn_left_back)
    public void onViewClicked() {
        finishAnimationActivity();
    }
}
