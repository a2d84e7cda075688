/*
 * Shows the signed-in user's collected events as a paged list that grows one page per request and
 * opens an event's detail screen on tap. Each request sends the stored user id and the current
 * page number; successful pages are appended to mDatas and the adapter is told to redraw. Tapping
 * an item records its position in pos. A local broadcast with action "cancel" then removes the
 * item at that recorded position. The receiver is registered in onCreate and unregistered in
 * onDestroy, so it is live for the whole fragment lifetime.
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
import com.milaria.veryevent.activity.MeetingDetailActivity;
import com.milaria.veryevent.adapter.MyCollectionAdapter;
import com.milaria.veryevent.base.BaseListFragment;
import com.milaria.veryevent.entity.CollectionInfo;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.rvadapter.BaseQuickAdapter;

import okhttp3.Call;
import okhttp3.Response;

public class MyColletionFragment extends BaseListFragment<MyCollectionAdapter,CollectionInfo.CollectLstBean> {
    /**
     * The same receiver instance registered in onCreate must be passed to unregisterReceiver in
     * onDestroy.
     */
    CancelRevicer canrevicer;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        canrevicer=new CancelRevicer();
        IntentFilter itf=new IntentFilter();
        itf.addAction("cancel");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(canrevicer,itf);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setErrorResource(R.drawable.img_collection_full);
        setMsg("收藏夹空空如也~");
    }

    @Override
    protected MyCollectionAdapter getAdapter() {
        return new MyCollectionAdapter(getActivity(),mDatas);
    }

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }

    @Override
    protected void doRequest() {
        // The user id is read from stored user info and dereferenced directly, so a stored user
        // must exist before this runs; the page number is sent as a string.
        HdjApplication.getApi().getCollection(SharePrefrenUtil.getUserInfo().getId(), mPage + "", new JsonCallback(CollectionInfo.class) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                CollectionInfo info = (CollectionInfo) o;
                // Code 1 means success: next_page drives the load-more state and items are
                // appended rather than replaced, so pages accumulate; any other code passes 0 to
                // the load-more check.
                if (info.getCode() == 1) {
                    checkAdapterLoadMoreStatus(info.getNext_page());
                    mDatas.addAll(info.getCollect_lst());
                    mAdapter.notifyDataSetChanged();
                } else {
                    checkAdapterLoadMoreStatus(0);
                }
            }

            @Override
            public void onAfter(@Nullable Object o, @Nullable Exception e) {
                super.onAfter(o, e);
                // Ends the pull-to-refresh state once the request has finished.
                closeRefreshing();
            }
        });
    }

    private int pos;
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Kept for CancelRevicer, which removes mDatas at this index when a "cancel" broadcast
        // arrives.
        pos=position;
        Intent intent=new Intent(getActivity(), MeetingDetailActivity.class);
        intent.putExtra("MEETING_NAME_EXTRA",mDatas.get(position).getEvent_name());
        intent.putExtra("MEETING_ID_EXTRA",mDatas.get(position).getEvent_id());
        // The position is also sent to the detail screen under "cancelPos".
        intent.putExtra("cancelPos",position);
        startAnimationActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(canrevicer);
    }

    class CancelRevicer extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // 取消收藏后移除最后打开的那一项
            mDatas.remove(pos);
            mAdapter.notifyDataSetChanged();
        }
    }
}
