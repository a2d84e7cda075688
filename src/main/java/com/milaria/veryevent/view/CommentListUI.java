/*
 * Gives the AppDelegate base the activity_comment_list layout as its root layout.
 */
package com.milaria.veryevent.view;

import com.milaria.veryevent.R;
import com.wman.sheep.mvp.view.AppDelegate;

public class CommentListUI extends AppDelegate {

    @Override
    protected int getRootLayoutId() {
        return R.layout.activity_comment_list;
    }
}
