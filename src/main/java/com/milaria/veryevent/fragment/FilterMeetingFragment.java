/*
 * Lists meetings that match a category, city and month filter, and opens a meeting's details on
 * tap. The factory stores the three filter values plus a header text. Each request sends the
 * filters with the current page through one lazily built callback that appends results. A
 * broadcast with action "onrefresh" clears the list and reloads it through the base refresh. The
 * receiver is registered with the activity in onCreate and removed in onDestroy.
 */
package com.milaria.veryevent.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/**
 * 筛选会议
 */

public class FilterMeetingFragment extends BaseListFragment<CategoryMeetingAdapter,MeetingResponse.EventsBean> implements BaseQuickAdapter.OnItemClickListener{


    /**
     * Set only by getInstance; mParam is the header text and the other three are the request
     * filters.
     */
    private String mCategoryStr,mCityStr,mMonthStr,mParam;

    private JsonCallback mJsonCallback;

    private MeetingResponse mMeetingResponse;

    /**
     * Values go straight into fields, so a fragment built with the plain constructor has null
     * filters and null header text.
     */
    public static FilterMeetingFragment getInstance(String category,String city,String month,String param) {
        FilterMeetingFragment cmf = new FilterMeetingFragment();
        cmf.mCategoryStr = category;
        cmf.mCityStr = city;
        cmf.mMonthStr = month;
        cmf.mParam = param;
        return cmf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered on the activity, so it must be unregistered in onDestroy with this same
        // receiver object.
        refreshReceiver = new RefreshReceiver();
        IntentFilter itf = new IntentFilter();
        itf.addAction("onrefresh");
        getActivity().registerReceiver(refreshReceiver,itf);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The empty-state image and text are set here, once the activity exists.
        setErrorResource(R.drawable.error_home);
        setMsg("暂时没有发现会议~");
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
    }

    @Override
    protected CategoryMeetingAdapter getAdapter() {
        return new CategoryMeetingAdapter(getActivity(),mDatas);
    }

    @Override
    protected void addHeadView() {
        super.addHeadView();
        // Inflates against the list's parent so layout params resolve, but with attachToRoot false
        // because the adapter adds the header itself.
        View view = getActivity().getLayoutInflater().inflate(R.layout.view_text, (ViewGroup) mRecyclerView.getParent(), false);
        TextView textView = (TextView) view.findViewById(R.id.tv_text);
        textView.setText(mParam);
        mAdapter.addHeaderView(view);
    }

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }

    @Override
    protected void doRequest() {
        if (mJsonCallback == null){
            mJsonCallback = new JsonCallback<MeetingResponse>(MeetingResponse.class) {
                @Override
                public void onSuccess(MeetingResponse meetingResponse, Call call, Response response) {
                    if (meetingResponse != null){
                        mMeetingResponse = meetingResponse;
                        if(mMeetingResponse != null && mMeetingResponse.getEvents()!=null && mMeetingResponse.getEvents().size()>0) {
                            // Hands the base class the next page number and this page's size; for
                            // example, on page 2 with 10 events it passes 3 and 10.
                            checkAdapterLoadMoreStatus(mPage+1,mMeetingResponse.getEvents().size());
                            mDatas.addAll(mMeetingResponse.getEvents());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // An empty or missing event list stops paging by passing 0.
                            checkAdapterLoadMoreStatus(0);
                        }
                    }
                }

                @Override
                public void onAfter(@Nullable MeetingResponse meetingResponse, @Nullable Exception e) {
                    super.onAfter(meetingResponse, e);
                    closeRefreshing();
                }
            };
        }

        HdjApplication.getApi().getMeetingList(mCategoryStr,mCityStr,mMonthStr,mPage,mJsonCallback);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getActivity(), MeetingDetailActivity.class);
        // The detail screen reads the meeting's name and id from these two extras.
        intent.putExtra("MEETING_NAME_EXTRA",mDatas.get(position).getEvent_name());
        intent.putExtra("MEETING_ID_EXTRA",mDatas.get(position).getEvent_id());
        startAnimationActivity(intent);
    }
    RefreshReceiver refreshReceiver;

    class RefreshReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            //清空 获取 刷新显示
            mDatas.clear();
            // The list is cleared and the adapter told at once, so old rows are not shown while
            // the reload runs; the null check covers a broadcast that arrives before the adapter
            // exists.
            if(mAdapter!=null){
                mAdapter.notifyDataSetChanged();
            }
            // Uses the base class refresh to fetch the filtered list again from the start.
            FilterMeetingFragment.this.onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The header text view is the only id handled here, and its case does nothing.
        switch (v.getId()) {
            case R.id.tv_text:
                break;
        }
    }
}
