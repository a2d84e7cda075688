/*
 * Lists the events for one tag, read from the arguments, page by page, and opens the meeting
 * detail screen for a tapped row. Each request asks subList for the current mPage, appends
 * successful pages to mDatas, which SubDetailAdapter shares, and closes the refresh indicator once
 * the call ends.
 */
package com.milaria.veryevent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.activity.MeetingDetailActivity;
import com.milaria.veryevent.adapter.SubDetailAdapter;
import com.milaria.veryevent.base.BaseListFragment;
import com.milaria.veryevent.entity.SubDetail;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.rvadapter.BaseQuickAdapter;

import okhttp3.Call;
import okhttp3.Response;

public class SubLIstFragment extends BaseListFragment<SubDetailAdapter,SubDetail.EventsBean> {

    String tag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null; a missing "tag" entry leaves tag null, and that null is
        // still passed to subList.
        tag = getArguments().getString("tag");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setErrorResource(R.drawable.error_richeng);
        setMsg("暂无会议");
    }


    @Override
    protected SubDetailAdapter getAdapter() {
        return new SubDetailAdapter(mDatas);
    }

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }



    @Override
    protected void doRequest() {
        HdjApplication.getApi().subList(tag, "" + mPage, new JsonCallback<SubDetail>(SubDetail.class) {
            @Override
            public void onSuccess(SubDetail subDetail, Call call, Response response) {
                if (subDetail.getCode() == 1) {
                    // The server-supplied next page drives the load-more state before the new
                    // events are appended.
                    checkAdapterLoadMoreStatus(subDetail.getNext_page());
                    mDatas.addAll(subDetail.getEvents());
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Any code other than 1 passes -1 to checkAdapterLoadMoreStatus and adds
                    // nothing to the list.
                    checkAdapterLoadMoreStatus(-1);
                }
            }

            @Override
            public void onAfter(@Nullable SubDetail subDetail, @Nullable Exception e) {
                super.onAfter(subDetail, e);
                closeRefreshing();
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getActivity(), MeetingDetailActivity.class);
        // The tapped position indexes mDatas, so the extras carry that row's event name and id.
        intent.putExtra("MEETING_NAME_EXTRA", mDatas.get(position).getEvent_name());
        intent.putExtra("MEETING_ID_EXTRA", mDatas.get(position).getEvent_id());
        startAnimationActivity(intent);
    }


}
