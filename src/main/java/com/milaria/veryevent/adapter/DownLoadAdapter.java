/*
 * Lists downloaded PDF files; tapping a row opens it in PDFDocReaderActivity and the swipe menu
 * deletes it with its OkDownload task. updateDown reloads all saved download tasks into
 * downTaskes. convert matches a file to a task by comparing the file name without ".pdf" with the
 * DocInfoBean name stored in progress.extra1, and that task's status decides whether a status icon
 * shows. Tapping the icon starts the task again.
 */
package com.milaria.veryevent.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.milaria.veryevent.R;
import com.milaria.veryevent.activity.PDFDocReaderActivity;
import com.milaria.veryevent.entity.GoodsDocResponse;
import com.milaria.veryevent.util.LogDownloadListener;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.wman.sheep.common.utils.TextUtil;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.rvadapter.BaseQuickAdapter;
import com.wman.sheep.rvadapter.BaseViewHolder;

import java.io.File;
import java.util.List;

public class DownLoadAdapter extends BaseQuickAdapter<File, BaseViewHolder> {
    /**
     * Holds the list given to the constructor, so the click handlers can read and remove files by
     * position.
     */
    List<File> data;
    private List<DownloadTask> downTaskes;

    public DownLoadAdapter(@Nullable List<File> data) {
        super(R.layout.item_downfile, data);
        this.data = data;
    }

    public void updateDown() {
        // Rebuilds a DownloadTask for every record DownloadManager holds. Until this runs,
        // downTaskes is null and convert matches no task.
        downTaskes = OkDownload.restore(DownloadManager.getInstance().getAll());
    }

    @Override
    protected void convert(final BaseViewHolder helper, File item, final int position) {
        // Splitting on the ".pdf" pattern gives the display name, for example "guide.pdf" becomes
        // "guide". A name without ".pdf" stays whole.
        String name = item.getName().split("\\.pdf")[0];
        helper.setText(R.id.tv_name, name);
        // 5 is both the starting value and the status that hides the icon. The icon shows only
        // when a matched task reports a different status.
        int status = 5;
        if (downTaskes != null && downTaskes.size() > 0) {
            for (final DownloadTask task : downTaskes) {
                Progress progress = task.progress;
                GoodsDocResponse.EventDocsBean.DocInfoBean info = (GoodsDocResponse.EventDocsBean.DocInfoBean) progress.extra1;
                // The first task whose DocInfoBean name equals the file name wins, and the break
                // stops the search there.
                if (info != null && !TextUtil.isEmpty(info.getName()) && info.getName().equals(name)) {
                    helper.setOnClickListener(R.id.iv_status, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            task.start();
                        }
                    });
                    // The listener is registered under the task's progress tag. When the download
                    // finishes, onFinish reloads the tasks and redraws every row, so the icon
                    // reflects the new status.
                    task.register(new DownloadListener(task.progress.tag) {
                        @Override
                        public void onStart(Progress progress) {

                        }

                        @Override
                        public void onProgress(Progress progress) {

                        }

                        @Override
                        public void onError(Progress progress) {
                            Throwable throwable = progress.exception;
                            if (throwable != null) throwable.printStackTrace();
                        }

                        @Override
                        public void onFinish(File file, Progress progress) {
                            updateDown();
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onRemove(Progress progress) {

                        }
                    }).register(new LogDownloadListener());
                    if (progress.status != 5) {
                        status = progress.status;
                    }
                    break;
                }
            }
        }
        if (status != 5) {
            helper.setVisible(R.id.iv_status, true);
        } else {
            helper.setVisible(R.id.iv_status, false);
        }
        helper.setOnClickListener(R.id.tv_del, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SwipeMenuLayout) helper.getView(R.id.swipe)).quickClose();
                // Uses the position captured when the row was bound. The full refresh after
                // deletion rebinds every row, so positions are current again.
                String name = data.get(position).getName().split("\\.pdf")[0];
                // Loads the tasks if none are loaded yet, so the loop below has a list to search.
                if (downTaskes == null) updateDown();
                for (DownloadTask task : downTaskes) {
                    Progress progress = task.progress;
                    GoodsDocResponse.EventDocsBean.DocInfoBean info = (GoodsDocResponse.EventDocsBean.DocInfoBean) progress.extra1;
                    if (info != null && name.equals(info.getName())) {
                        // Removes only the first task whose name matches this file.
                        task.remove(true);
                        break;
                    }
                }
                // The file is deleted from disk, then dropped from the list. After that the tasks
                // are reloaded and the whole list is redrawn, because every later position shifts
                // by one.
                data.get(position).delete();
                data.remove(position);
                updateDown();
                notifyDataSetChanged();
            }
        });
        helper.setOnClickListener(R.id.rl_content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the reader with the display name and absolute path, and shows a failure
                // toast if either is empty.
                String path = data.get(position).getAbsolutePath();
                String name = data.get(position).getName().split("\\.pdf")[0];
                if (!TextUtil.isEmpty(path) && !TextUtil.isEmpty(name)) {
                    PDFDocReaderActivity.actionStart(mContext, name, path);
                } else {
                    ToastUtil.showTextToast("打开文件失败!");
                }
            }
        });
    }
}
