/*
 * Gives the AppDelegate base the activity_vip layout as its root layout.
 */
package com.milaria.veryevent.view;

import com.milaria.veryevent.R;
import com.wman.sheep.mvp.view.AppDelegate;

public class VipUI extends AppDelegate {

    @Override
    protected int getRootLayoutId() {
        return R.layout.activity_vip;
    }
}
