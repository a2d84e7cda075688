/*
 * Shows the signed-in user's orders as a paged list built on BaseListFragment. Each doRequest
 * fetches page mPage for the stored user id, appends the results to mDatas and updates the
 * adapter's load-more state from the server's next_page value. A "contact us" footer is added
 * under the list, and tapping an order opens the detail page of that order's meeting.
 */
package com.milaria.veryevent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.activity.MeetingDetailActivity;
import com.milaria.veryevent.adapter.MyOrderAdapter;
import com.milaria.veryevent.base.BaseListFragment;
import com.milaria.veryevent.entity.OrderInfo;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.rvadapter.BaseQuickAdapter;

import okhttp3.Call;
import okhttp3.Response;

public class OrderFragement extends BaseListFragment<MyOrderAdapter,OrderInfo.OrderLstBean > {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the empty-state image and the "no orders yet" message shown when the list has
        // nothing to display.
        setErrorResource(R.drawable.error_dingdan);
        setMsg("你还没有订单哦！");
    }

    @Override
    protected MyOrderAdapter getAdapter() {
        return new MyOrderAdapter(getActivity(), mDatas);
    }

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }

    @Override
    protected void addHeadView() {
        super.addHeadView();
        // Inflates the footer with the list's parent so it gets layout parameters, without
        // attaching it, and then hands it to the adapter.
        View viewContact = getActivity().getLayoutInflater().inflate(R.layout.view_contact_us,(ViewGroup)mRecyclerView.getParent(),false);
        mAdapter.addFooterView(viewContact);
    }

    @Override
    protected void doRequest() {
        // Requires a stored user record, because getUserInfo() is used without a null check.
        HdjApplication.getApi().getMyOrder(SharePrefrenUtil.getUserInfo().getId(),mPage+"", new JsonCallback<OrderInfo>(OrderInfo.class) {
            @Override
            public void onSuccess(OrderInfo info, Call call, Response response) {
                // On code 1, the load-more state is updated before the new rows are appended. Any
                // other code appends nothing.
                if (info.getCode() == 1) {
                    checkAdapterLoadMoreStatus(info.getNext_page());
                    mDatas.addAll(info.getOrder_lst());
                    mAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onAfter(@Nullable OrderInfo orderInfo, @Nullable Exception e) {
                super.onAfter(orderInfo, e);
                // Ends the refresh indicator whether the request succeeded or failed.
                closeRefreshing();
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Passes the order's event name and id under the extra keys that MeetingDetailActivity
        // reads.
        Intent intent = new Intent(getActivity(), MeetingDetailActivity.class);
        intent.putExtra("MEETING_NAME_EXTRA", mDatas.get(position).getOrder_event_name());
        intent.putExtra("MEETING_ID_EXTRA", mDatas.get(position).getOrder_event_id());
        startAnimationActivity(intent);
    }
}
