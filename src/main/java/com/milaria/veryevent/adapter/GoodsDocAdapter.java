/*
 * Binds event document entries into a list, showing visit, share and download counts, the source
 * event and its document count, and a download icon. The icon switches to the downloaded drawable
 * when a PDF named after the document is in the AppConfig download folder list, or when a saved
 * OkDownload task carries document info with the same name in extra1. Tapping the download label
 * starts or restarts a download, logs an analytics event and reports the download to the API. On a
 * success code it reloads both caches through updateDown, bumps the shown count and redraws.
 * Tapping the meeting block opens ListActivity for that event's documents.
 */
package com.milaria.veryevent.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.milaria.veryevent.AppConfig;
import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.activity.ListActivity;
import com.milaria.veryevent.entity.GoodsDocResponse;
import com.milaria.veryevent.util.LogDownloadListener;
import com.milaria.veryevent.util.MobTool;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.wman.sheep.common.base.BaseEntity;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.rvadapter.BaseQuickAdapter;
import com.wman.sheep.rvadapter.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GoodsDocAdapter extends BaseQuickAdapter<GoodsDocResponse.EventDocsBean, BaseViewHolder> {
    private Context mContext;
    /**
     * PDF files from the download folder, from AppConfig.getDownloadPdfFileArray. It is null until
     * updateDown runs or the first convert call fills it.
     */
    List<File> downTask;
    /**
     * Download tasks restored from the DownloadManager records. It starts empty, so convert and
     * the click handler restore it lazily when its size is zero.
     */
    List<DownloadTask> downTaskes =new ArrayList<>();
    /**
     * Downloaded-state icon, built once and shared by every row that matches a file or task.
     */
    Drawable drawable;
    public GoodsDocAdapter(Context context, List<GoodsDocResponse.EventDocsBean> mDatas) {
        super(R.layout.item_goods_doc,mDatas);
        this.mContext = context;
        drawable= mContext.getResources().getDrawable(R.drawable.img_down);
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set here
        // from its minimum size.
        drawable.setBounds(0,0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }

    /**
     * Reloads the folder listing and the saved tasks, so the next bind sees a download that was
     * just started.
     */
    public void updateDown(){
        downTask = AppConfig.getDownloadPdfFileArray();
        downTaskes = OkDownload.restore(DownloadManager.getInstance().getAll());
    }
    @Override
    protected void convert(final BaseViewHolder helper, final GoodsDocResponse.EventDocsBean item, final int position) {
        helper.setText(R.id.tv_title,""+item.getDoc_info().getName())
                .setText(R.id.tv_visit,""+item.getDoc_info().getVisit())
                .setText(R.id.tv_share,""+item.getDoc_info().getShare())
                .setText(R.id.tv_download,""+item.getDoc_info().getDownload())
                .setText(R.id.tv_source,"来源："+item.getName())
                .setText(R.id.tv_count,item.getDoc_count()+"个文档")
                .setOnClickListener(R.id.ll_meeting_doc,toMeetingDocList(item));
        // The plain icon is set first, so a reused row does not keep the downloaded icon of the
        // item it showed before.
        Drawable plain = mContext.getResources().getDrawable(R.drawable.download);
        plain.setBounds(0,0,plain.getMinimumWidth(), plain.getMinimumHeight());
        ((TextView)helper.getView(R.id.tv_download)).setCompoundDrawables(plain,null,null,null);
        // The first bind fills downTask here; apart from that, this branch runs the same matching
        // as the else branch.
        if (downTask==null){
            downTask = AppConfig.getDownloadPdfFileArray();
            for(File f :downTask){
                String name = f.getName();
        // A file matches when its name is the document name plus ".pdf". For example, a document
        // "Report" matches "Report.pdf", the same name downdoc gives the file.
        if (name.equals(item.getDoc_info().getName()+".pdf")){
            ((TextView)helper.getView(R.id.tv_download)).setCompoundDrawables(drawable,null,null,null);
            break;
        }else {
            // Saved tasks are restored only when the cached list is empty, to avoid querying
            // DownloadManager for every row.
            if (downTaskes.size()==0){
                downTaskes = OkDownload.restore(DownloadManager.getInstance().getAll());
            }
            for (DownloadTask downtask : downTaskes){
                Progress doc =downtask.progress;
                // extra1 holds the DocInfoBean that downdoc attached, and it may be null for tasks
                // saved without it. Tasks saved by MeetingDocAdapter also store a DocInfoBean, so
                // names compare across both lists.
                GoodsDocResponse.EventDocsBean.DocInfoBean info =(GoodsDocResponse.EventDocsBean.DocInfoBean) doc.extra1;
               if (info!=null && info.getName().equals(item.getDoc_info().getName())){
                   ((TextView)helper.getView(R.id.tv_download)).setCompoundDrawables(drawable,null,null,null);
                   break;
               }else{
                   // A task that does not match resets the plain icon, and a later matching task
                   // overrides it and stops the loop.
                   Drawable drawables= mContext.getResources().getDrawable(R.drawable.download);
                   drawables.setBounds(0,0,drawables.getMinimumWidth(), drawables.getMinimumHeight());
                   ((TextView)helper.getView(R.id.tv_download)).setCompoundDrawables(drawables,null,null,null);
               }
            }
        }
            }
        }else{
            // With an empty folder list neither loop body runs, so the icon stays plain whatever
            // tasks exist.
            for(File f :downTask) {
                String name = f.getName();
                if (name.equals(item.getDoc_info().getName() + ".pdf")) {
                    ((TextView) helper.getView(R.id.tv_download)).setCompoundDrawables(drawable, null, null, null);
                    break;
                } else {
                    if (downTaskes.size()==0){
                        downTaskes = OkDownload.restore(DownloadManager.getInstance().getAll());
                    }
                    for (DownloadTask downtask : downTaskes) {
                        Progress doc = downtask.progress;
                        GoodsDocResponse.EventDocsBean.DocInfoBean info = (GoodsDocResponse.EventDocsBean.DocInfoBean) doc.extra1;
                        if (info!=null && info.getName().equals(item.getDoc_info().getName())) {
                            ((TextView) helper.getView(R.id.tv_download)).setCompoundDrawables(drawable, null, null, null);
                            break;
                        } else {
                            Drawable drawables = mContext.getResources().getDrawable(R.drawable.download);
                            drawables.setBounds(0, 0, drawables.getMinimumWidth(), drawables.getMinimumHeight());
                            ((TextView) helper.getView(R.id.tv_download)).setCompoundDrawables(drawables, null, null, null);
                        }

                    }
                }
            }
        }

        helper.setOnClickListener(R.id.tv_download, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //缓存的文件夹不为空的情况下
                if (downTask.size()!=0){
                    boolean isDoc =false;
                    for (DownloadTask downtask : downTaskes){
                        Progress doc =downtask.progress;
                        GoodsDocResponse.EventDocsBean.DocInfoBean info =(GoodsDocResponse.EventDocsBean.DocInfoBean) doc.extra1;
                        if (info!=null && info.getName().equals(item.getDoc_info().getName())){
                            isDoc =true;
                            ToastUtil.showTextToast("该文档已经下载过了");
                            break;
                        }
                    }
                    if (!isDoc){//未下载过
                        downdoc(0);
                    }

                }else{
                    //缓存文件夹为空，看看下载任务是否为空
                    if (downTaskes!=null && downTaskes.size()>0){
                        downdoc(1);
                    }else{
                        downdoc(0);
                    }
                }
            }
            // Type 0 calls start and any other type calls restart. Both key the task by the
            // document URL, name the file name plus ".pdf" to match convert's rule, attach the doc
            // info as extra1, and save the task so OkDownload.restore can find it later.
            private void downdoc(int type){
                MobTool.onEvent(mContext,"goods_doc_download","干货文档下载："+item.getDoc_info().getName());
                if (type==0){
                    GetRequest<File> request = OkGo.<File>get(item.getDoc_info().getUrls());
                    OkDownload.request(item.getDoc_info().getUrls(), request)
                            .fileName(item.getDoc_info().getName()+".pdf")
                            .extra1(item.getDoc_info())
                            .save()
                            .register(new LogDownloadListener())
                            .start();
                }else{
                    GetRequest<File> request = OkGo.<File>get(item.getDoc_info().getUrls());
                    OkDownload.request(item.getDoc_info().getUrls(), request)
                            .fileName(item.getDoc_info().getName()+".pdf")
                            .extra1(item.getDoc_info())
                            .save()
                            .register(new LogDownloadListener())
                            .restart();
                }

                ToastUtil.showTextToast("正在下载中...");
                // The server download counter is bumped in parallel with the download itself, and
                // only a code of 1 updates the local state.
                HdjApplication.getApi().addNum(item.getDoc_info().getId(),"download",new JsonCallback(BaseEntity.class) {
                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        if (((BaseEntity)o).getCode() == 1) {
                            updateDown();
                            // The count is stored as a String and parsed, so "12" becomes 13 and
                            // is written back as "13".
                            int num = Integer.valueOf(item.getDoc_info().getDownload()) + 1;
                            item.getDoc_info().setDownload("" + num);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }
    /**
     * Builds a listener that opens ListActivity in MEETING_DOC_LIST mode with the event name and
     * old event id, then logs the click.
     */
    private View.OnClickListener toMeetingDocList(final GoodsDocResponse.EventDocsBean item){
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ListActivity.class);
                intent.putExtra("action","MEETING_DOC_LIST");
                intent.putExtra("event_name",item.getName());
                intent.putExtra("event_id",item.getOld_event_id());
                mContext.startActivity(intent);
                ((Activity)mContext).overridePendingTransition(R.anim.in_from_right,R.anim.out_of_left);
                MobTool.onEvent(mContext,"meeting_doc_list","干货列表点击查看会议所有文档");
            }
        };
        return listener;
    }
}
