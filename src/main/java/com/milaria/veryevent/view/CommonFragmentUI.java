/*
 * Gives the AppDelegate base the common_fragment layout as its root layout id.
 */
package com.milaria.veryevent.view;

import com.milaria.veryevent.R;
import com.wman.sheep.mvp.view.AppDelegate;

public class CommonFragmentUI extends AppDelegate {
    @Override
    protected int getRootLayoutId() {
        return R.layout.common_fragment;
    }
}
