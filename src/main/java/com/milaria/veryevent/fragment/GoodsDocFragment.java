/*
 * Lists the documents under one tag id, opens a tapped document in a reader screen, and keeps its
 * visit and share counts in step with broadcasts from that reader. onCreate prepares the download
 * folder and the shared OkDownload pool, restores saved download tasks and asks for storage
 * permission. It then registers a local receiver for "changeDoc" plus the tag id. The tapped row's
 * position is kept in dowpos so the receiver knows which row to update. Vertical flings are
 * reported to an optional listener, so a host can react to scroll direction.
 */
package com.milaria.veryevent.fragment;

import android.Manifest.permission;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milaria.veryevent.AppConfig;
import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.activity.WebDocReaderActivity;
import com.milaria.veryevent.adapter.GoodsDocAdapter;
import com.milaria.veryevent.base.BaseListFragment;
import com.milaria.veryevent.entity.GoodsDocResponse;
import com.milaria.veryevent.util.MobTool;
import com.milaria.veryevent.util.Utils;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.wman.sheep.common.utils.FileUtil;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.rvadapter.BaseQuickAdapter;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GoodsDocFragment extends BaseListFragment<GoodsDocAdapter, GoodsDocResponse.EventDocsBean> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Set by getInstance before onCreate runs; it both filters the request and forms the broadcast
     * action.
     */
    private int tag_id;

    private JsonCallback mJsonCallback;

    private GoodsDocResponse mGoodsDocResponse;
    /**
     * Optional; scroll callbacks are skipped while it is null.
     */
    private OnScroolListener mOnScroolListener;

    public void setOnScroolListener(OnScroolListener onScroolListener) {
        mOnScroolListener = onScroolListener;
    }

    public static GoodsDocFragment getInstance(int tag_id) {
        GoodsDocFragment cmf = new GoodsDocFragment();
        cmf.tag_id = tag_id;
        return cmf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Creates the PDF folder when it is missing; a failed create only shows a toast and setup
        // continues.
        if (!FileUtil.checkFilePathExists(AppConfig.DEFAULT_SAVE_PDF_PATH)) {
            if (FileUtil.createPath(AppConfig.DEFAULT_SAVE_PDF_PATH) != FileUtil.PathStatus.SUCCESS)
                ToastUtil.showTextToast("请检查SD读写卡权限!");
        }
        // OkDownload is a shared instance, so the folder and pool size apply to downloads started
        // anywhere in the app.
        OkDownload.getInstance().setFolder(AppConfig.DEFAULT_SAVE_PDF_PATH);
        OkDownload.getInstance().getThreadPool().setCorePoolSize(3); //配置下载线程池
        List<Progress> progressList = DownloadManager.getInstance().getAll();
        // Reloads tasks recorded in the download database so earlier downloads can be resumed.
        OkDownload.restore(progressList);//恢复缓存的下载任务

        checkSDCardPermission();


        addDocNumReceiver = new AddDocNumReceiver();
        IntentFilter itf = new IntentFilter();
        // The action depends on tag_id, e.g. tag 5 listens for "changeDoc5", so each fragment
        // hears only about its own tag.
        itf.addAction("changeDoc" + tag_id);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(addDocNumReceiver, itf);
    }

    @Override
    public void fetchData() {
        super.fetchData();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds the last scroll state so onScrolled can tell a fling that is settling from a
            // finger drag.
            int state;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                state = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //确定方向
                boolean canScrollUp = recyclerView.canScrollVertically(-1);//看看能不能显示的更上面
                boolean canScrollDown = recyclerView.canScrollVertically(1);//看看能不能显示的更下面
                // Direction is reported only mid-list, when the list can move both ways, and only
                // while it settles after a fling.
                if (canScrollUp && canScrollDown)//可以上下滚动
                {
                    // A negative dy means the content moved toward the top, so the listener hears
                    // onScrolledUp; a positive dy gives onScrolledDown.
                    if (dy < 0 && state == RecyclerView.SCROLL_STATE_SETTLING) {
                        //向上滚动
                        if (mOnScroolListener != null)
                            mOnScroolListener.onScrolledUp();
                    } else if (dy > 0 && state == RecyclerView.SCROLL_STATE_SETTLING) {
                        //向下滚动
                        if (mOnScroolListener != null)
                            mOnScroolListener.onScrolledDown();
                    }
                }
            }
        });
    }

    @Override
    protected GoodsDocAdapter getAdapter() {
        return new GoodsDocAdapter(getActivity(), mDatas);
    }

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }

    @Override
    protected void doRequest() {
        if (mJsonCallback == null) {
            mJsonCallback = new JsonCallback<GoodsDocResponse>(GoodsDocResponse.class) {
                @Override
                public void onSuccess(GoodsDocResponse goodsDocResponse, Call call, Response response) {
                    if (goodsDocResponse != null) {
                        mGoodsDocResponse = goodsDocResponse;
                        if (mGoodsDocResponse != null && mGoodsDocResponse.getEvent_docs() != null && mGoodsDocResponse.getEvent_docs().size() > 0) {
                            // The server's next_page drives paging, while an empty list passes 0
                            // to stop it.
                            checkAdapterLoadMoreStatus(mGoodsDocResponse.getNext_page());
                            mDatas.addAll(mGoodsDocResponse.getEvent_docs());
                            ((GoodsDocAdapter) mAdapter).updateDown();
                            mAdapter.notifyDataSetChanged();
                        } else {
                            checkAdapterLoadMoreStatus(0);
                        }
                    }
                }

                @Override
                public void onAfter(@Nullable GoodsDocResponse goodsDocResponse, @Nullable Exception e) {
                    super.onAfter(goodsDocResponse, e);
                    closeRefreshing();
                }
            };
        }

        // Reuses the single callback built above for every page.
        HdjApplication.getApi().getDocList(tag_id, mPage, mJsonCallback);
    }

    /**
     * Index of the last tapped row; the receiver updates this row, so it must still point at the
     * same item when the reader's broadcast arrives.
     */
    private int dowpos;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        dowpos = position;
        Intent intent = new Intent(getActivity(), WebDocReaderActivity.class);
        intent.putExtra("DOC_NAME_EXTRA", mDatas.get(position).getDoc_info().getName());
        intent.putExtra("DOC_ID_EXTRA", mDatas.get(position).getDoc_info().getId());
        intent.putExtra("DOC_SHARE_URL", mDatas.get(position).getDoc_info().getShare_url());
        intent.putExtra("DOC_TAG_ID", tag_id);
        // Sent to the reader; the receiver acts only on broadcasts that carry "doc_home" back as
        // true.
        intent.putExtra("doc_home", true);
        startAnimationActivity(intent);

        // Records an analytics event named after the document.
        MobTool.onEvent(getActivity(), "goods_detail_reader", "在线阅读文档：" + mDatas.get(position).getName());
    }


    private static final int REQUEST_PERMISSION_STORAGE = 0x01;

    protected void checkSDCardPermission() {
        // Asks for write access only when it is not already granted; the answer arrives in
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getActivity(), permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_STORAGE) {
            // An empty result array, which Android returns when the request is cancelled, is
            // treated as a denial and shows a toast.
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Utils.showToast("权限被禁止，无法下载文件！");
            }
        }
    }


    class AddDocNumReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Type 0 counts a visit; any other value counts a share.
            int type = intent.getIntExtra("type", 0);
            boolean isHomeDoc = intent.getBooleanExtra("doc_home", false);
            if (isHomeDoc) {
                // Counts are stored as strings, so each one is parsed, incremented and written
                // back, e.g. "12" becomes "13". A non-numeric count makes Integer.valueOf throw
                // NumberFormatException.
                if (type == 0) {
                    //访问量加一个
                    int num = Integer.valueOf(mDatas.get(dowpos).getDoc_info().getVisit()) + 1;
                    mDatas.get(dowpos).getDoc_info().setVisit("" + num);
                    mAdapter.notifyDataSetChanged();

                } else {
                    //分享量加1个
                    int sharenum = Integer.valueOf(mDatas.get(dowpos).getDoc_info().getShare()) + 1;
                    mDatas.get(dowpos).getDoc_info().setShare("" + sharenum);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    AddDocNumReceiver addDocNumReceiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same LocalBroadcastManager used in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(addDocNumReceiver);
    }

    /**
     * Implemented by a host that wants to hear the direction of flings in the document list.
     */
    public interface OnScroolListener {
        void onScrolledDown();

        void onScrolledUp();
    }

}
