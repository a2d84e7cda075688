/*
 * Shows featured meetings as a paged list topped by a banner header, using the same API call and
 * shared MeetingFragment city and month filters as the category list. Each successful response may
 * rebuild the banner from its banners list, and its events are appended to mDatas. An onrefresh
 * broadcast clears the rows and reloads. Banner taps open the detail screen with that banner's
 * title and event id.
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
import android.widget.LinearLayout;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.activity.MeetingDetailActivity;
import com.milaria.veryevent.adapter.ChoiceMeetingAdapter;
import com.milaria.veryevent.base.BaseListFragment;
import com.milaria.veryevent.entity.ChoiceMeetingResponse;
import com.milaria.veryevent.widget.BannerLayout;
import com.wman.sheep.common.utils.DensityUtil;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.rvadapter.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ChoiceMeetingFragment extends BaseListFragment<ChoiceMeetingAdapter, ChoiceMeetingResponse.EventsBean> implements BaseQuickAdapter.OnItemClickListener{
    private String mCategoryStr;
    private JsonCallback mJsonCallback;
    private ChoiceMeetingResponse mChoiceMeetingResponse;
    private BannerLayout mBannerLayout;
    RefreshReceiver refreshReceiver;
    public static ChoiceMeetingFragment getInstance(String category){
        ChoiceMeetingFragment cmf = new ChoiceMeetingFragment();
        cmf.mCategoryStr = category;
        return cmf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    protected ChoiceMeetingAdapter getAdapter() {
        return new ChoiceMeetingAdapter(getActivity(), mDatas);
    }

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }

    /**
     * Builds the header from the given banners: one image address per banner, made by joining its
     * server name and path in list order. Because of that order, a clicked banner position maps
     * back to the same index in bannersBeanList.
     */
    private void addBannerHeader(final List<ChoiceMeetingResponse.BannersBean> bannersBeanList){
        // Inflating against the RecyclerView's parent with attach set to false gives the header
        // layout params from that parent without adding it there; the adapter adds it further
        // down.
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_meeting_header,(ViewGroup)mRecyclerView.getParent(),false);
        View filter = view.findViewById(R.id.filter);
        // Clicks on the filter view are delivered to this fragment's onClick.
        filter.setOnClickListener(this);
        List<String> urls = new ArrayList<>();
        for(int i = 0 ; i < bannersBeanList.size() ; i++){
            urls.add(bannersBeanList.get(i).getPic__server__name() + bannersBeanList.get(i).getPic__urls());
        }
        // On a screen 1080 pixels wide, the banner height set below is 1080 * 300 / 750 = 432. The
        // multiplication runs before the division, so integer truncation happens only once.
        mBannerLayout = (BannerLayout) view.findViewById(R.id.banner);
        // banner height keeps a 750:300 ratio to the screen width
        mBannerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.getScreenWidth(getActivity()) * 300 / 750));
        mBannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(),MeetingDetailActivity.class);
                intent.putExtra("MEETING_NAME_EXTRA",bannersBeanList.get(position).getTitle());
                intent.putExtra("MEETING_ID_EXTRA",Integer.valueOf(bannersBeanList.get(position).getEvent_id()));
                startAnimationActivity(intent);
            }
        });
        mBannerLayout.setViewUrls(urls);
        // Clearing headers before adding keeps at most one banner header, even when several
        // responses carry banners.
        mAdapter.removeAllHeaderView();
        mAdapter.addHeaderView(view);
    }

    @Override
    protected void doRequest() {
        // Created once and reused for every page request, so each page's results reach the same
        // mDatas and mAdapter.
        if(mJsonCallback == null){
            mJsonCallback = new JsonCallback(ChoiceMeetingResponse.class) {

                @Override
                public void onSuccess(Object o, Call call, Response response) {
                    if(o != null){
                        mChoiceMeetingResponse = (ChoiceMeetingResponse) o;
                        // Only a response with a non-empty banners list replaces the header; a
                        // page without banners leaves the existing header in place.
                        if(mChoiceMeetingResponse != null && mChoiceMeetingResponse.getBanners() != null && mChoiceMeetingResponse.getBanners().size() > 0){
                            mAdapter.removeAllHeaderView();
                            addBannerHeader(mChoiceMeetingResponse.getBanners());
                        }
                        if(mChoiceMeetingResponse.getEvents() != null && mChoiceMeetingResponse.getEvents().size() > 0){
                            // Same paging rule as the category list: page 3 returning 5 events
                            // calls this with 4 and 5, and an empty page calls the one-argument
                            // form with 0.
                            checkAdapterLoadMoreStatus(mPage + 1,mChoiceMeetingResponse.getEvents().size());
                            mDatas.addAll(mChoiceMeetingResponse.getEvents());
                            mAdapter.notifyDataSetChanged();
                        }else {
                            checkAdapterLoadMoreStatus(0);
                        }
                    }
                }

                @Override
                public void onAfter(@Nullable Object o, @Nullable Exception e) {
                    super.onAfter(o, e);
                    // Runs after success or failure alike, so the refresh indicator is closed on
                    // either outcome.
                    closeRefreshing();
                }
            };
        }
        // mPage is read at call time, so whatever value the base class has set decides which page
        // is fetched.
        HdjApplication.getApi().getMeetingList(mCategoryStr,MeetingFragment.mCityStr,MeetingFragment.mMonthStr,mPage,mJsonCallback);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getActivity(),MeetingDetailActivity.class);
        startAnimationActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver is unregistered from the same
        // activity it was registered with.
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
            // Rows are cleared before onRefresh because responses are appended. The banner header
            // is left as is until a response with banners replaces it.
            mDatas.clear();
            if(mAdapter != null){
                mAdapter.notifyDataSetChanged();
            }
            onRefresh();
        }
    }
}
