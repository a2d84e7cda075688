/*
 * Serves as the base for paged list screens built on a pull-to-refresh RecyclerView. fetchData
 * looks up the views, sets up the title bar, empty view and adapter, then starts the first load
 * through onRefresh. A pull-to-refresh and the adapter's load-more request both post a delayed
 * call to the subclass's doRequest, which reads mPage; a refresh first resets mPage to 1.
 * checkAdapterLoadMoreStatus and closeRefreshing are for the subclass to call when a page arrives.
 * The first clears old rows on page 1 and either advances mPage or ends paging; the second stops
 * the spinner and can show the empty view.
 */
package com.milaria.veryevent.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milaria.veryevent.R;
import com.wman.sheep.mvp.base.BaseFragment;
import com.wman.sheep.mvp.base.PullListDelegate;
import com.wman.sheep.rvadapter.BaseQuickAdapter;
import com.wman.sheep.widget.BaseTitleBar;
import com.wman.sheep.widget.refreshlayout.PullRefreshLayout;

import java.util.ArrayList;

/**
 * 列表 的父类
 */
public abstract class BaseListFragment<T extends BaseQuickAdapter, K> extends BaseFragment<PullListDelegate>
        implements BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener,
        PullRefreshLayout.OnRefreshListener {

    // 是否显示
    protected abstract boolean isShowTitleBar();

    /**
     * Stays null until initAdapter runs inside fetchData, which is why checkAdapterLoadMoreStatus
     * checks it for null.
     */
    protected T mAdapter;

    //刷新控件
    protected PullRefreshLayout mRecyclerRefreshLayout;
    protected ViewStub mLoadingViewStub;
    protected BaseTitleBar mTitleBar;

    //刷新延时
    protected int delayMillis = 100;
    protected RecyclerView mRecyclerView;
    //列表为空时展示View
    protected View notDataView;

    /**
     * Called once, from initAdapter. The returned adapter becomes mAdapter and receives mDatas on
     * every refresh.
     */
    protected abstract T getAdapter();

    private View mGradient;
    public String keyword;
    public EditText etSearch;
    private TextView tvError;
    private ImageView ivError;
    public TextView tvResult;
    public View llSearch;

    @Override
    protected Class<PullListDelegate> getDelegateClass() {
        return PullListDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
    }

    @Override
    public void fetchData() {
        // The order of these lookups matters. setShowTitleBar needs mTitleBar, mGradient and
        // mRecyclerRefreshLayout, initNoDataViewState needs mRecyclerView's parent, and
        // initAdapter needs both notDataView and mRecyclerView.
        mRecyclerView = mViewDelegate.get(R.id.id_stickynavlayout_innerscrollview);
        mRecyclerRefreshLayout = mViewDelegate.get(R.id.id_stickynavlayout_pullRefreshLayout);
        mGradient = mViewDelegate.get(R.id.view_gradient);
        mTitleBar = mViewDelegate.get(R.id.include_action_bar);
        mLoadingViewStub = mViewDelegate.get(R.id.loading_viewstub);
        llSearch=mViewDelegate.get(R.id.ll_search);
        etSearch= mViewDelegate.get(R.id.search);
        mViewDelegate.get(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimationActivity();
            }
        });
        tvResult= mViewDelegate.get(R.id.tv_result);
        setShowTitleBar();
        initNoDataViewState();
        initAdapter();
        mRecyclerRefreshLayout.setOnRefreshListener(this);
        mRecyclerRefreshLayout.setRefreshStyle(6);
        addHeadView();
        // Sets the first page before the initial load. onRefresh sets it again inside its delayed
        // runnable.
        mPage=1;
        onRefresh();
    }


    private void initNoDataViewState() {
        // Inflating against the RecyclerView's parent with attachToRoot false gives the view
        // matching layout params without adding it to the hierarchy. The adapter takes it through
        // setEmptyView.
        notDataView = getActivity().getLayoutInflater().inflate(
                R.layout.view_empty_layout, (ViewGroup) mRecyclerView.getParent(), false);
        tvError = (TextView) notDataView.findViewById(R.id.tv_error_layout);
        ivError = (ImageView) notDataView.findViewById(R.id.img_error_layout);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        // Starts hidden so it does not show during the first load. closeRefreshing reveals it only
        // when page 1 comes back empty.
        notDataView.setVisibility(View.GONE);
    }

    protected void initAdapter() {
        mAdapter = getAdapter();
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.disableLoadMoreIfNotFullPage();//设置加载更多模式
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setEmptyView(notDataView);
    }
    /**
     * Both setters check for null because tvError and ivError exist only after fetchData has
     * inflated the empty view.
     */
    public  void setErrorResource(int rid) {
        if (ivError != null) {
            ivError.setVisibility(View.VISIBLE);
            ivError.setImageResource(rid);
        }
    }
    public void setMsg(String tv) {
        if (tvError != null) {
            tvError.setText(tv);
        }
    }

    /**
     * 子类可在此添加头部View
     */
    protected void addHeadView() {
    }

    public BaseTitleBar getBaseTitleBar() {
        if (mTitleBar == null) {
            mTitleBar = mViewDelegate.get(R.id.include_action_bar);
        }
        return mTitleBar;
    }

    //加载更多
    public int mPage = 1;

    /**
     * The same list instance is passed to setNewData on each refresh. checkDataStatus clears it
     * when a page-1 response comes in.
     */
    protected ArrayList<K> mDatas = new ArrayList<>();

    public void showLoadingView() {
        // Making the ViewStub visible inflates its layout the first time, and only after that can
        // loading_view be looked up.
        mLoadingViewStub.setVisibility(View.VISIBLE);
        mLoadingView = mViewDelegate.get(R.id.loading_view);
    }

    protected View mLoadingView;

    public void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onRefresh() {
        // The work is deferred by delayMillis (100 ms by default) on the UI handler. Scrolling to
        // the top and disabling load-more keep a load-more from firing while page 1 reloads.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollToPosition(0);
                mAdapter.setNewData(mDatas);
                mAdapter.setEnableLoadMore(false);
                mPage = 1;
                showRefreshing();
                doRequest();
            }
        }, delayMillis);
    }

      /*
        加载更多时进入
     */

    @Override
    public void onLoadMoreRequested() {
        // No reset here, so doRequest fetches the mPage that checkAdapterLoadMoreStatus already
        // advanced.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doRequest();
            }
        }, delayMillis);
    }

    protected abstract void doRequest();

    /**
     * 检查adapter状态
     *
     * @param nextIndex 给予请求的index+1能否有下页数据 如果当前页数>mPage则表示有下页数据
     */
    protected void checkAdapterLoadMoreStatus(int nextIndex) {
        // This runs before mPage changes, so the clear applies only to a response for the first
        // page.
        checkDataStatus();
        if (mAdapter != null) {
            // Worked cases: with mPage=1 and nextIndex=2, mPage becomes 2 and load-more is
            // enabled. With mPage=1 and nextIndex=0, load-more is disabled. With mPage=3 and
            // nextIndex=0, or with nextIndex equal to mPage, loadMoreEnd marks the end.
            if (nextIndex > mPage) {//有下页数据
                mPage = nextIndex;
                mAdapter.setEnableLoadMore(true);
                mAdapter.loadMoreComplete();
            } else if (mPage == 1 && nextIndex < mPage) {//普通页数=1只有一页并且不满一页
                mAdapter.setEnableLoadMore(false);
                mAdapter.loadMoreComplete();
            } else {//最后一页并且满一页
                mAdapter.loadMoreEnd();
            }
        }
    }

    /**
     * 检查adapter状态
     * 在请求中
     *
     * @param nextIndex 下一页的页码
     * @param dataSize 本次返回的数据条数，不足10条视为没有下一页
     */
    protected void checkAdapterLoadMoreStatus(int nextIndex, int dataSize) {
        // Fewer than 10 rows forces nextIndex to 0. Page 1 with 7 rows disables load-more, and
        // page 3 with 7 rows ends it. A final page of exactly 10 rows triggers one extra request,
        // which then ends paging.
        if (dataSize < 10) {
            checkAdapterLoadMoreStatus(0);//应该还可看做页数减一
        } else {
            checkAdapterLoadMoreStatus(nextIndex);
        }
    }

    private void checkDataStatus() {
        // The mDatas null check guards the clear, although the field is initialised at
        // declaration.
        if (mPage == 1 && mDatas != null && mDatas.size() > 0) {
            mDatas.clear();
        }
    }

    private void setShowTitleBar() {
        if (isShowTitleBar()) {
            mTitleBar.setVisibility(View.VISIBLE);
            mGradient.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setVisibility(View.GONE);
            mGradient.setVisibility(View.GONE);
            // The cast requires the refresh layout's parent to be a LinearLayout; any other parent
            // throws ClassCastException here.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRecyclerRefreshLayout.getLayoutParams();
            // Zeroing every margin removes whatever spacing the layout gave the refresh layout,
            // along with the hidden title bar.
            lp.setMargins(0, 0, 0, 0);
            mRecyclerRefreshLayout.setLayoutParams(lp);
        }
    }

    public void showRefreshing() {
        if (mRecyclerRefreshLayout != null) {
            mRecyclerRefreshLayout.setRefreshing(true);
        }
    }

    public void closeRefreshing() {
        if (mRecyclerRefreshLayout != null) {
            mRecyclerRefreshLayout.setRefreshing(false);
            //刷新结束后如果数据仍为空则展现空数据状态图
            if (mPage == 1 && mDatas.size() == 0) {
                notDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
