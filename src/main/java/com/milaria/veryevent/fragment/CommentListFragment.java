/*
 * Loads the comments of one meeting page by page. The meeting id is read from the activity's
 * "event_id" extra in onCreate, which must run before doRequest. Each request sends that id with
 * the current page, and the response's next_page decides whether more can be loaded. Tapping a row
 * does nothing.
 */
package com.milaria.veryevent.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.adapter.CommentAdapter;
import com.milaria.veryevent.base.BaseListFragment;
import com.milaria.veryevent.entity.CommentList;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.rvadapter.BaseQuickAdapter;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 会议的评论列表
 */
public class CommentListFragment extends BaseListFragment<CommentAdapter,CommentList.CommentsBean> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the activity was started without the extra.
        eventid = getActivity().getIntent().getIntExtra("event_id",0);
    }

    private int eventid;


    @Override
    protected CommentAdapter getAdapter() {
        // Sets the empty-state image and message before the adapter is handed to the base list.
        setErrorResource(R.drawable.error_home);
        setMsg("暂时还没有评论哦!");
        return new CommentAdapter(mDatas);
    }

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }

    @Override
    protected void doRequest() {
        HdjApplication.getApi().getCommentList(eventid,mPage,new JsonCallback<CommentList>(CommentList.class) {
            @Override
            public void onSuccess(CommentList commentList, Call call, Response response) {
                // A code of 1 means success; any other code adds nothing and stops further paging
                // by passing 0 as the next page.
                if (commentList.getCode() == 1){
                    checkAdapterLoadMoreStatus(commentList.getNext_page());
                    // Appends, so each page extends the rows already shown.
                    mDatas.addAll(commentList.getComments());
                    mAdapter.notifyDataSetChanged();
                } else{
                    checkAdapterLoadMoreStatus(0);
                }
            }

            @Override
            public void onAfter(@Nullable CommentList commentList, @Nullable Exception e) {
                super.onAfter(commentList, e);
                // Called on success and on failure alike, ending the refresh spinner.
                closeRefreshing();
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
