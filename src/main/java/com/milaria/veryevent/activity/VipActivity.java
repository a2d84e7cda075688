/*
 * Host screen that places a single VIPFragment into the fragment_content container when the screen
 * is set up.
 */
package com.milaria.veryevent.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.milaria.veryevent.R;
import com.milaria.veryevent.fragment.VIPFragment;
import com.wman.sheep.base.BaseBackMVCActivity;

public class VipActivity extends BaseBackMVCActivity{


    @Override
    protected int getLayoutID() {
        return R.layout.activity_vip2;
    }

    @Override
    protected void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment already in the container, such as one restored after recreation, is kept, and
        // no second copy is added.
        if (fragmentManager.findFragmentById(R.id.fragment_content) != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        VIPFragment fragment = new VIPFragment();
        fragmentTransaction.add(R.id.fragment_content, fragment);
        // commitAllowingStateLoss lets the add go through even after state has been saved; the
        // cost is that the add can be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void initViewDate() {

    }


}
