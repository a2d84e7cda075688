/*
 * Gives the AppDelegate base the fragment_subscription layout as its root layout id.
 */
package com.milaria.veryevent.view;

import com.milaria.veryevent.R;
import com.wman.sheep.mvp.view.AppDelegate;

public class SubscriptionFragmentUI extends AppDelegate {
    @Override
    protected int getRootLayoutId() {
        return R.layout.fragment_subscription;
    }
}
