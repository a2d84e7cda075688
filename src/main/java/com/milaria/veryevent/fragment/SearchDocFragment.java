/*
 * Searches documents by a keyword taken from the arguments, lists the paged results, and opens the
 * web reader when a row is tapped. The tapped row index is remembered in dowpos, so a later local
 * broadcast with action changeDoc-1 can add one to that row's visit or share count. The receiver
 * is registered in onCreate and unregistered in onDestroy, which ties it to the fragment's
 * lifetime. Results are appended to mDatas, shared with MeetingDocAdapter, and every request
 * closes the refresh indicator when it ends.
 */
package com.milaria.veryevent.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.activity.WebDocReaderActivity;
import com.milaria.veryevent.adapter.MeetingDocAdapter;
import com.milaria.veryevent.base.BaseListFragment;
import com.milaria.veryevent.entity.MeetingDocResponse;
import com.milaria.veryevent.util.MobTool;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.rvadapter.BaseQuickAdapter;

import okhttp3.Call;
import okhttp3.Response;

public class SearchDocFragment extends BaseListFragment<MeetingDocAdapter, MeetingDocResponse.DocsBean> {


    private String keyword;
    private MeetingDocResponse mMeetingDocResponse;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created with a Bundle
        // that holds "keyword".
        keyword = getArguments().getString("keyword");
        addDocNumReceiver = new addDocNumReceiver();
        IntentFilter itf = new IntentFilter();
        itf.addAction("changeDoc-1");
        // LocalBroadcastManager delivers only broadcasts sent through that same manager within
        // this app process.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(addDocNumReceiver, itf);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setErrorResource(R.drawable.error_dingdan);
        setMsg("暂无搜到该文档");
    }

    @Override
    protected MeetingDocAdapter getAdapter() {
        return new MeetingDocAdapter(getActivity(), mDatas);
    }

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }

    @Override
    protected void doRequest() {
        HdjApplication.getApi().searchDoc(keyword, mPage, new JsonCallback<MeetingDocResponse>(MeetingDocResponse.class) {
            @Override
            public void onSuccess(MeetingDocResponse meetingDocResponse, Call call, Response response) {
                if (null != meetingDocResponse) {
                    mMeetingDocResponse = meetingDocResponse;
                    // A response with no documents shows notDataView and leaves the load-more
                    // state as it was.
                    if (mMeetingDocResponse != null && null != mMeetingDocResponse.getDocs() && mMeetingDocResponse.getDocs().size() > 0) {
                        checkAdapterLoadMoreStatus(mMeetingDocResponse.getNext_page());
                        mDatas.addAll(mMeetingDocResponse.getDocs());
                        ((MeetingDocAdapter)mAdapter).updateDown();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        notDataView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAfter(@Nullable MeetingDocResponse meetingDocResponse, @Nullable Exception e) {
                super.onAfter(meetingDocResponse, e);
                closeRefreshing();
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {

        // Remembers the tapped row so the receiver knows whose counts to raise when the reader
        // reports back.
        dowpos = position;


        Intent intent = new Intent(getActivity(), WebDocReaderActivity.class);
        intent.putExtra("DOC_NAME_EXTRA", mDatas.get(position).getName());
        intent.putExtra("DOC_ID_EXTRA", mDatas.get(position).getId());
        intent.putExtra("DOC_SHARE_URL", mDatas.get(position).getShare_url());
        startAnimationActivity(intent);
        // Logs an analytics event with the document name appended to the label.
        MobTool.onEvent(getActivity(),"goods_detail_reader","在线阅读文档："+mDatas.get(position).getName());
    }

    private int dowpos;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate so the receiver does not outlive the
        // fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(addDocNumReceiver);
    }

    addDocNumReceiver addDocNumReceiver;

    /**
     * Handles changeDoc-1 broadcasts for the row at dowpos. An int extra "type" of 0, or a missing
     * extra, which defaults to 0, adds one visit; any other value adds one share.
     */
    class addDocNumReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
           int type = intent.getIntExtra("type",0);
            if (type == 0) {
                // The current count is read through Integer.valueOf and written back plus one,
                // e.g. 12 becomes 13, and then the whole list is redrawn.
                int num = Integer.valueOf(mDatas.get(dowpos).getVisit()) + 1;
                mDatas.get(dowpos).setVisit(num);
                mAdapter.notifyDataSetChanged();
            }else {
                int sharenum = Integer.valueOf(mDatas.get(dowpos).getShare()) + 1;
                mDatas.get(dowpos).setShare(sharenum);
                mAdapter.notifyDataSetChanged();
            }
        }
    }


}
