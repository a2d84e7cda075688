/*
 * Gives the AppDelegate base the activity_edit layout as its root layout id.
 */
package com.milaria.veryevent.view;

import com.milaria.veryevent.R;
import com.wman.sheep.mvp.view.AppDelegate;

public class EditUI extends AppDelegate {

    @Override
    protected int getRootLayoutId() {
        return R.layout.activity_edit;
    }
}
