/*
 * Gives the AppDelegate base the activity_vip_pay_suc layout as its root layout.
 */
package com.milaria.veryevent.view;

import com.milaria.veryevent.R;
import com.wman.sheep.mvp.view.AppDelegate;

public class VIPSucUI extends AppDelegate {
    @Override
    protected int getRootLayoutId() {
        return R.layout.activity_vip_pay_suc;
    }


}
