/*
 * Shows a paged list of documents for one event, using the mDatas, mAdapter and mPage members that
 * BaseListFragment provides. Each request appends the returned page and updates the load-more
 * state from next_page. Tapping a row opens WebDocReaderActivity and remembers that row. A local
 * "changeDoc-2" broadcast then raises the visit or share count of the remembered row. The receiver
 * is registered in onCreate and unregistered in onDestroy.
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
import com.milaria.veryevent.activity.WebDocReaderActivity;
import com.milaria.veryevent.adapter.MeetingDocAdapter;
import com.milaria.veryevent.base.BaseListFragment;
import com.milaria.veryevent.entity.MeetingDocResponse;
import com.milaria.veryevent.util.MobTool;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.rvadapter.BaseQuickAdapter;

import okhttp3.Call;
import okhttp3.Response;

public class MeetingDocListFragment extends BaseListFragment<MeetingDocAdapter, MeetingDocResponse.DocsBean> implements BaseQuickAdapter.OnItemClickListener {


    private JsonCallback mJsonCallback;
    private MeetingDocResponse mMeetingDocResponse;
    /**
     * The event whose documents are listed. It is stored both on the field and in the arguments,
     * so it survives the fragment being recreated from its arguments.
     */
    private int old_event_id;
    /**
     * Index in mDatas of the last opened document. The broadcast receiver updates this row.
     */
    private int dowpos;

    public static MeetingDocListFragment getInstance(int event_id) {
        MeetingDocListFragment mdf = new MeetingDocListFragment();
        mdf.old_event_id = event_id;
        Bundle args = new Bundle();
        args.putInt("event_id", event_id);
        mdf.setArguments(args);
        return mdf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to the value already on the field if the argument is absent.
            old_event_id = getArguments().getInt("event_id", old_event_id);
        }

        // Registered here and removed in onDestroy, so it receives broadcasts for the whole
        // fragment lifetime.
        addDocNumReceiver = new addDocNumReceiver();
        IntentFilter itf = new IntentFilter();
        itf.addAction("changeDoc-2");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(addDocNumReceiver, itf);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();

        doRequest();
    }

    @Override
    protected MeetingDocAdapter getAdapter() {
        return new MeetingDocAdapter(getActivity(), mDatas);
    }

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }

    @Override
    protected void doRequest() {
        if (mJsonCallback == null) {
            mJsonCallback = new JsonCallback(MeetingDocResponse.class) {
                @Override
                public void onSuccess(Object o, Call call, Response response) {
                    if (o != null) {
                        mMeetingDocResponse = (MeetingDocResponse) o;
                        if (mMeetingDocResponse != null && mMeetingDocResponse.getDocs() != null && mMeetingDocResponse.getDocs().size() > 0) {
                            // Passes the server's next_page to the load-more check, while an empty
                            // or missing page passes 0.
                            checkAdapterLoadMoreStatus(mMeetingDocResponse.getNext_page());
                            // Appends this page to the existing rows instead of replacing them.
                            mDatas.addAll(mMeetingDocResponse.getDocs());
                            mAdapter.updateDown();
                            mAdapter.notifyDataSetChanged();
                        } else {
                            checkAdapterLoadMoreStatus(0);
                        }
                    }
                }

                @Override
                public void onAfter(@Nullable Object o, @Nullable Exception e) {
                    super.onAfter(o, e);
                    // Runs after both success and failure, so the refresh indicator is always
                    // cleared.
                    closeRefreshing();
                }
            };
        }
        // mPage selects which page of the event's documents is requested.
        HdjApplication.getApi().getEventDocList(old_event_id,mPage, mJsonCallback);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        this.dowpos = position;
        Intent intent = new Intent(getActivity(), WebDocReaderActivity.class);
        intent.putExtra("DOC_NAME_EXTRA", mDatas.get(position).getName());
        intent.putExtra("DOC_ID_EXTRA", mDatas.get(position).getId());
        intent.putExtra("DOC_SHARE_URL", mDatas.get(position).getShare_url());
        intent.putExtra("DOC_TAG_ID", -2);
        startAnimationActivity(intent);
        MobTool.onEvent(getActivity(), "goods_detail_reader", "在线阅读文档：" + mDatas.get(position).getName());
    }

    addDocNumReceiver addDocNumReceiver;

    class addDocNumReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A type of 0, or a missing extra, increments the visit count, and any other value
            // increments the share count.
            int type = intent.getIntExtra("type", 0);
            if (type == 0) {
                // Parses the current count and adds one. For example, a visit count of 12 becomes
                // 13, and the list is then redrawn.
                int num = Integer.valueOf(mDatas.get(MeetingDocListFragment.this.dowpos).getVisit()) + 1;
                mDatas.get(MeetingDocListFragment.this.dowpos).setVisit(num);
                mAdapter.notifyDataSetChanged();
            } else {
                int sharenum = Integer.valueOf(mDatas.get(MeetingDocListFragment.this.dowpos).getShare()) + 1;
                mDatas.get(MeetingDocListFragment.this.dowpos).setShare(sharenum);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(addDocNumReceiver);
    }
}
