/*
 * Shows a paged list of the signed-in user's orders, optionally filtered by a status string, and
 * opens the event detail screen when an order is tapped. The factory stores the status both in a
 * field and in the fragment arguments, and doRequest reads the arguments back when the field is
 * null, as after the system re-creates the fragment. Each response page with code 1 is appended to
 * mDatas, the same list handed to OrderListAdapter, and then the adapter is notified. Every
 * request ends by closing the refresh indicator, whether it succeeded or failed.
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
import com.milaria.veryevent.adapter.OrderListAdapter;
import com.milaria.veryevent.base.BaseListFragment;
import com.milaria.veryevent.entity.OrderList;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.rvadapter.BaseQuickAdapter;

import okhttp3.Call;
import okhttp3.Response;

public class OrderListFragement extends BaseListFragment<OrderListAdapter,OrderList.OrderLstBean> {

    public String status;

    private static final String ARG_STATUS = "status";

    /**
     * Builds an instance for one order status; an empty string makes doRequest use the request
     * form that sends no status at all.
     */
    public static OrderListFragement getInstance(String status){
        OrderListFragement fragement = new OrderListFragement();
        fragement.status = status;
        Bundle args = new Bundle();
        args.putString(ARG_STATUS, status);
        fragement.setArguments(args);
        return fragement;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the image and the no-orders message that the base list uses for its empty state.
        setErrorResource(R.drawable.img_dingdan_full);
        setMsg("你还没有订单哦！");
    }


    @Override
    protected OrderListAdapter getAdapter() {
        // The adapter is built over mDatas itself, so appending to mDatas in doRequest is what
        // fills the visible list.
        return new OrderListAdapter(getActivity(),mDatas);
    }

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void addHeadView() {
        super.addHeadView();
        // Inflated against the RecyclerView's parent so layout params resolve, but not attached
        // (false), because the adapter places the view; it is added as a footer below the orders.
        View view = getActivity().getLayoutInflater().inflate(R.layout.view_contact_us, (ViewGroup) mRecyclerView.getParent(),false);
        mAdapter.addFooterView(view);
    }

    @Override
    protected void doRequest() {
        // Falls back to the argument copy when the field is null, e.g. after the fragment has been
        // restored without going through getInstance.
        if (status == null && getArguments() != null) {
            status = getArguments().getString(ARG_STATUS);
        }
        // An empty status calls the getMyOrder overload without a status parameter, fetching every
        // order; any other value is sent as a filter. The page is sent as text, e.g. mPage 2
        // becomes "2".
        if (status.equals("")){
            HdjApplication.getApi().getMyOrder(SharePrefrenUtil.getUserInfo().getId(),""+mPage,new JsonCallback<OrderList>(OrderList.class) {

                @Override
                public void onSuccess(OrderList info, Call call, Response response) {
                    // Only code 1 counts as success; any other code leaves both the list and the
                    // load-more state untouched.
                    if (info.getCode() == 1){
                        checkAdapterLoadMoreStatus(info.getNext_page());
                        mDatas.addAll(info.getOrder_lst());
                        mAdapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onAfter(@Nullable OrderList orderList, @Nullable Exception e) {
                    super.onAfter(orderList, e);
                    // onAfter runs after both success and failure, so the refresh indicator is
                    // closed in either case.
                    closeRefreshing();
                }
            });
        }else {
            HdjApplication.getApi().getMyOrder(SharePrefrenUtil.getUserInfo().getId(),status,""+mPage,new JsonCallback<OrderList>(OrderList.class) {

                @Override
                public void onSuccess(OrderList info, Call call, Response response) {
                    if (info.getCode() == 1){
                        checkAdapterLoadMoreStatus(info.getNext_page());
                        mDatas.addAll(info.getOrder_lst());
                        mAdapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onAfter(@Nullable OrderList orderList, @Nullable Exception e) {
                    super.onAfter(orderList, e);
                    closeRefreshing();
                }
            });
        }


    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getActivity(), MeetingDetailActivity.class);
        // position indexes mDatas directly, so the extras carry the event name and id of the
        // tapped order.
        intent.putExtra("MEETING_NAME_EXTRA", mDatas.get(position).getOrder_event_name());
        intent.putExtra("MEETING_ID_EXTRA", mDatas.get(position).getOrder_event_id());
        startAnimationActivity(intent);

    }



    public void reLoad() {
        // Public hook that lets code outside the fragment restart the list through the base
        // class's refresh.
        onRefresh();
    }
}
