/*
 * Shows a paged list of events for one push tag and opens the event detail screen for a tapped
 * row. The tag id is kept both in a field and in the arguments, and the arguments are read back on
 * each request. A single JSON callback is created on the first request and reused for every later
 * page. It appends each non-empty page to mDatas, shared with SubDetailAdapter, and closes the
 * refresh indicator after every call.
 */
package com.milaria.veryevent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.activity.MeetingDetailActivity;
import com.milaria.veryevent.adapter.SubDetailAdapter;
import com.milaria.veryevent.base.BaseListFragment;
import com.milaria.veryevent.entity.SubDetail;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.rvadapter.BaseQuickAdapter;

import okhttp3.Call;
import okhttp3.Response;

public class PushTagFragment extends BaseListFragment<SubDetailAdapter,SubDetail.EventsBean> {


    private int mTagId;
    private JsonCallback mJsonCallback;
    private SubDetail mSubDetail;

    /**
     * Stores the tag id in the arguments, which survive re-creation, and also in the field that
     * doRequest sends.
     */
    public static PushTagFragment getInstance(int tag_id) {
        PushTagFragment ptf = new PushTagFragment();
        Bundle args = new Bundle();
        args.putInt("tag_id", tag_id);
        ptf.setArguments(args);
        ptf.mTagId = tag_id;
        return ptf;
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        Intent intent = new Intent(getActivity(), MeetingDetailActivity.class);
        intent.putExtra("MEETING_NAME_EXTRA", mDatas.get(position).getEvent_name());
        intent.putExtra("MEETING_ID_EXTRA", mDatas.get(position).getEvent_id());
        startAnimationActivity(intent);
    }


    @Override
    protected void doRequest() {
        // The callback is built only once and cached in mJsonCallback, so later pages reuse the
        // same instance.
        if (null == mJsonCallback) {
            mJsonCallback = new JsonCallback<SubDetail>(SubDetail.class) {
                @Override
                public void onSuccess(SubDetail subDetail, Call call, Response response) {

                    // A null body is ignored, and neither the list nor the load-more state
                    // changes.
                    if (null != subDetail) {

                        mSubDetail = subDetail;
                        if (null != mSubDetail.getEvents() && mSubDetail.getEvents().size() > 0) {
                            // Uses the two-argument form with the next page number and this page's
                            // size, e.g. mPage 1 with 20 events passes 2 and 20.
                            checkAdapterLoadMoreStatus(mPage + 1, mSubDetail.getEvents().size());
                            mDatas.addAll(mSubDetail.getEvents());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // A missing or empty event list passes 0 as the next page.
                            checkAdapterLoadMoreStatus(0);
                        }
                    }
                }

                @Override
                public void onAfter(@Nullable SubDetail subDetail, @Nullable Exception e) {
                    super.onAfter(subDetail, e);
                    closeRefreshing();
                }
            };
        }
        if (null != getArguments()) {
            // The current field value is the default, so a missing key keeps the id that
            // getInstance set.
            mTagId = getArguments().getInt("tag_id", mTagId);
        }
        HdjApplication.getApi().getPushTagList(mTagId, mPage, mJsonCallback);
    }

}
