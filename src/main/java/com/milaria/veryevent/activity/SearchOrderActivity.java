/*
 * Looks up orders by the text typed into the input, which the prompt treats as a phone number, and
 * lists them so that tapping a row opens that order's event detail screen. The click handler reads
 * the input, hides the keyboard and, if it is non-empty, calls searchData. The callback refills
 * the shared datas list in place. The adapter is built on the first successful response; later
 * searches reuse it and only notify it, so datas must remain the same list instance the adapter
 * was given.
 */
package com.milaria.veryevent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.adapter.OrderResultAdapter;
import com.milaria.veryevent.entity.OrderResult;
import com.milaria.veryevent.view.OrderSearchUI;
import com.wman.sheep.common.utils.TextUtil;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.mvp.base.backactivity.BaseBackActivity;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.rvadapter.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SearchOrderActivity extends BaseBackActivity<OrderSearchUI> {
    @BindView(R.id.content)
    EditText etContent;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * The single list shared with the adapter; it is cleared and refilled rather than replaced, so
     * the adapter and the item click handler always see the same results.
     */
    List<OrderResult.OrdersBean> datas=new ArrayList<>();
    /**
     * Stays null until the first response with code 1 arrives.
     */
    OrderResultAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout manager is set here, before any search can attach an adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void bindEventListener() {
        getBaseTitleBar().setCenterTitle("查询订单");
        getBaseTitleBar().setLeftBackButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimationActivity();
            }
        });
    }

    @Override
    protected Class<OrderSearchUI> getDelegateClass() {
        return OrderSearchUI.class;
    }

    @Override
    protected void initData() {

    }

    @OnClick(2131624108)
    public void onViewClicked() {

        String content=etContent.getText().toString();
        hideSoftInput(this);
        // Empty input only shows a prompt toast and sends no request.
        if (TextUtil.isEmpty(content)) {
            ToastUtil.showTextToast("请输入查询的手机号");
        } else {
            searchData(content);
        }
    }

    private void searchData(String content) {
        HdjApplication.getApi().getSearchOrder(content, new JsonCallback<OrderResult>(OrderResult.class) {
            @Override
            public void onSuccess(OrderResult info, Call call, Response response) {
                // Any other code is ignored, which leaves the previous results on screen.
                if (info.getCode() == 1) {
                    if (datas.size() > 0) {
                        datas.clear();
                    }
                    datas.addAll(info.getOrders());
                    if (adapter == null) {
                        adapter = new OrderResultAdapter(SearchOrderActivity.this, datas);
                        // The empty view is inflated against the list's parent without being
                        // attached, so it gets that parent's layout params; the adapter is given
                        // it to show when a search returns no orders.
                        View emptyView = getLayoutInflater().inflate(R.layout.view_empty_layout,
                                (ViewGroup) (recyclerView.getParent()), false);
                        adapter.setEmptyView(emptyView);
                        recyclerView.setAdapter(adapter);
                        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // The position indexes datas directly, which lines up with the
                                // adapter because both use the same list.
                                Intent intent = new Intent(SearchOrderActivity.this, MeetingDetailActivity.class);
                                intent.putExtra("MEETING_NAME_EXTRA", datas.get(position).getOrder_event_name());
                                intent.putExtra("MEETING_ID_EXTRA", datas.get(position).getOrder_event_id());
                                startAnimationActivity(intent);
                            }
                        });
                    } else {
                        // Later searches only refresh, since the adapter already holds datas.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }
}
