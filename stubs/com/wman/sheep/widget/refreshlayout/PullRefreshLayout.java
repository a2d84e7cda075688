// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.widget.refreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/** Pull-down-to-refresh container around one scrolling child (the support library's SwipeRefreshLayout). */
public class PullRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The refresh indicator has one look here, so the style number changes nothing. */
    public void setRefreshStyle(int type) {
    }
}
