// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.mvp.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.wman.sheep.R;
import com.wman.sheep.mvp.view.AppDelegate;

/** List screen: title bar, search row, pull-to-refresh around a vertical RecyclerView, loading view. */
public class PullListDelegate extends AppDelegate {
    @Override
    protected int getRootLayoutId() {
        return R.layout.sheep_pull_list;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        RecyclerView list = get(R.id.id_stickynavlayout_innerscrollview);
        list.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
    }
}
