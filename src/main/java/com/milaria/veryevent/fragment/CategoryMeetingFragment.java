/*
 * Shows a paged list of meetings for one category, fetching each page from the app's API and
 * appending the results to the list the base list fragment renders. The category comes from
 * getInstance, while city and month are read from static fields on MeetingFragment, so every
 * fragment sees the same filter values. A broadcast with action onrefresh clears the list and
 * restarts loading. Tapping a row opens the detail screen with that meeting's name and id.
 */
package com.milaria.veryevent.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.activity.MeetingDetailActivity;
import com.milaria.veryevent.adapter.CategoryMeetingAdapter;
import com.milaria.veryevent.base.BaseListFragment;
import com.milaria.veryevent.entity.MeetingResponse;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.rvadapter.BaseQuickAdapter;

import okhttp3.Call;
import okhttp3.Response;

public class CategoryMeetingFragment extends BaseListFragment<CategoryMeetingAdapter, MeetingResponse
        .EventsBean> implements BaseQuickAdapter.OnItemClickListener{
    private String mCategoryStr;
    private JsonCallback mJsonCallback;
    private MeetingResponse mMeetingResponse;
    /**
     * The category is written straight into a field before the fragment is attached; doRequest
     * passes it as the first filter argument.
     */
    public static CategoryMeetingFragment getInstance(String category){
        CategoryMeetingFragment cmf = new CategoryMeetingFragment();
        cmf.mCategoryStr = category;
        return cmf;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so one receiver is live for each fragment
        // instance's lifetime. Dropping the matching unregister would leave the receiver
        // registered with the activity after the fragment is gone.
        refreshReceiver = new RefreshReceiver();
        IntentFilter itf = new IntentFilter();
        itf.addAction("onrefresh");
        getActivity().registerReceiver(refreshReceiver,itf);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setErrorResource(R.drawable.error_home);
        setMsg("暂时没有发现会议~");
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
    }

    @Override
    protected CategoryMeetingAdapter getAdapter() {
        return new CategoryMeetingAdapter(getActivity(), mDatas);
    }

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }

    @Override
    protected void doRequest() {
        // The callback is built once and reused for every page, so its closures always write into
        // this fragment's mDatas and mAdapter.
        if(mJsonCallback == null){
            mJsonCallback = new JsonCallback(MeetingResponse.class) {

                @Override
                public void onSuccess(Object o, Call call, Response response) {
                    if(o != null){
                        mMeetingResponse = (MeetingResponse) o;
                        if(mMeetingResponse.getEvents() != null && mMeetingResponse.getEvents().size() > 0){
                            // Example: page 1 returning 10 events calls this with 2 and 10 before
                            // those 10 are appended. An empty or missing events list calls the
                            // one-argument form with 0 instead and appends nothing.
                            checkAdapterLoadMoreStatus(mPage + 1,mMeetingResponse.getEvents().size());
                            mDatas.addAll(mMeetingResponse.getEvents());
                            mAdapter.notifyDataSetChanged();
                        }else {
                            checkAdapterLoadMoreStatus(0);
                        }
                    }
                }

                @Override
                public void onAfter(@Nullable Object o, @Nullable Exception e) {
                    super.onAfter(o, e);
                    // onAfter receives either the parsed object or an exception, so the refresh
                    // indicator is closed here on both outcomes.
                    closeRefreshing();
                }
            };
        }
        HdjApplication.getApi().getMeetingList(mCategoryStr,MeetingFragment.mCityStr,MeetingFragment.mMonthStr,mPage,mJsonCallback);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getActivity(),MeetingDetailActivity.class);
        intent.putExtra("MEETING_NAME_EXTRA",mDatas.get(position).getEvent_name());
        intent.putExtra("MEETING_ID_EXTRA",mDatas.get(position).getEvent_id());
        startAnimationActivity(intent);
    }

    RefreshReceiver refreshReceiver;
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){

        }
    }

    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The list is cleared first because onSuccess only appends; without this, the
            // refreshed first page would land after the stale rows.
            mDatas.clear();
            if(mAdapter != null){
                mAdapter.notifyDataSetChanged();
            }
            onRefresh();
        }
    }
}
