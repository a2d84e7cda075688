/*
 * Gives the AppDelegate base the activity_about layout as its root layout id.
 */
package com.milaria.veryevent.view;

import com.milaria.veryevent.R;
import com.wman.sheep.mvp.view.AppDelegate;

public class AboutUI extends AppDelegate {

    @Override
    protected int getRootLayoutId() {
        return R.layout.activity_about;
    }
}
