/*
 * Lists downloaded PDF files and lets the user open or delete them. initData loads the file list
 * from AppConfig into a DownLoadAdapter, and a tap opens the file in PDFDocReaderActivity. A long
 * press looks for the OkDownload task whose DocInfoBean name matches the file name, then offers a
 * delete dialog. Confirming the delete removes the task together with its file, drops the entry
 * from downTask by position and refreshes the adapter. downTask is the list the adapter was built
 * from, and both click handlers index it by adapter position.
 */
package com.milaria.veryevent.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.milaria.veryevent.AppConfig;
import com.milaria.veryevent.R;
import com.milaria.veryevent.adapter.DownLoadAdapter;
import com.milaria.veryevent.entity.GoodsDocResponse;
import com.milaria.veryevent.view.DownUI;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.wman.sheep.common.utils.TextUtil;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.mvp.base.backactivity.BaseBackActivity;
import com.wman.sheep.rvadapter.BaseQuickAdapter;
import com.wman.sheep.widget.dialog.CommonDialog;
import com.wman.sheep.widget.dialog.DialogViewHolder;

import java.io.File;
import java.util.List;

/**
 * 下载管理
 */

public class DownLoadManagerActivity extends BaseBackActivity<DownUI> {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    DownLoadAdapter adapter;
    /**
     * Files indexed by adapter position in both click handlers; an entry is removed here when a
     * delete is confirmed.
     */
    private List<File> downTask;
    /**
     * Rebuilt on every long press that finds a matching task.
     */
    private CommonDialog mDelDialog; // 删除的弹框
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout manager is set here; the adapter is created and attached in initData.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

    }

    @Override
    protected void bindEventListener() {
        getBaseTitleBar().setCenterTitle("下载管理");
        getBaseTitleBar().setLeftBackButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAnimationActivity();
            }
        });
    }


    @Override
    protected Class<DownUI> getDelegateClass() {
        return DownUI.class;
    }

    @Override
    protected void initData() {
        downTask = AppConfig.getDownloadPdfFileArray(); // 文档下载列表
        adapter = new DownLoadAdapter(downTask);
        adapter.updateDown();
        recyclerView.setAdapter(adapter);
        // Inflated against the RecyclerView's parent for its layout params but not attached
        // (false); the adapter adds the view itself when the list is empty.
        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.view_empty_layout, (ViewGroup) recyclerView.getParent(), false));
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int pos) {
                // The name is the file name cut at the first ".pdf", so "Agenda.pdf" gives
                // "Agenda"; a name without ".pdf" comes back whole.
                final String name = downTask.get(pos).getName().split("\\.pdf")[0]; // 获取文档名称
                // Every stored download record is restored as a task so the one for this file can
                // be found; tasks are matched by the document name carried in progress.extra1.
                List<DownloadTask> downTaskes = OkDownload.restore(DownloadManager.getInstance().getAll()); // 获取下载任务
                for (DownloadTask task : downTaskes) {
                    Progress progress = task.progress;
                    GoodsDocResponse.EventDocsBean.DocInfoBean info = (GoodsDocResponse.EventDocsBean.DocInfoBean) progress.extra1;
                    if (info.getName().equals(name)) {
                        // Only the first task with a matching name is offered for deletion; if
                        // none matches, no dialog appears.
                        showDeletDialg(task,pos);
                        break;
                    }
                }
                return true;
            }
        });

        // 打开文档
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final String path = downTask.get(position).getAbsolutePath();
                // Uses the same name rule as the long-press handler; both the path and the name
                // must be non-empty to open the reader.
                final String name = downTask.get(position).getName().split("\\.pdf")[0]; // 获取文档名称
                if (!TextUtil.isEmpty(path)&&!TextUtil.isEmpty(name)) {
                    PDFDocReaderActivity.actionStart(DownLoadManagerActivity.this,name,path);
                }else{
                    ToastUtil.showTextToast("打开文件失败!");
                }

            }
        });

    }

    public void showDeletDialg(final DownloadTask task,final int pos) {
        mDelDialog = new CommonDialog(mContext, R.layout.view_dialog_del) {
            @Override
            public void convert(DialogViewHolder holder) {
                holder.setOnClick(R.id.mBtn_Cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDelDialog.dismiss();
                    }
                });

                holder.setOnClick(R.id.mBtn_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // remove(true) also deletes the downloaded file, so the file goes along
                        // with the list entry.
                        task.remove(true);
                        downTask.remove(pos);
                        adapter.updateDown();
                        adapter.notifyDataSetChanged();
                        mDelDialog.dismiss();
                    }
                });
            }
        };
        mDelDialog.setCanceledOnTouchOutside(true).showDialog();
    }

}
