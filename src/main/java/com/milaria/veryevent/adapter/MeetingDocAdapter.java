/*
 * Binds a meeting's documents with their counts and a download icon, and downloads a tapped
 * document through OkDownload. The icon switches to the downloaded drawable when a folder PDF or a
 * saved task matches the document name. updateDown must run before the first bind, because convert
 * and the click handler iterate downTask and downTaskes directly. After a successful download
 * report, the adapter reloads both lists, bumps the local count and redraws.
 */
package com.milaria.veryevent.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.milaria.veryevent.AppConfig;
import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.entity.GoodsDocResponse;
import com.milaria.veryevent.entity.MeetingDocResponse;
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
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MeetingDocAdapter extends BaseQuickAdapter<MeetingDocResponse.DocsBean, BaseViewHolder> {
    private Context mContext;
    /**
     * Folder PDF listing, which stays null until updateDown fills it.
     */
    List<File> downTask;
    /**
     * Restored download tasks, which also stay null until updateDown fills them.
     */
    private List<DownloadTask> downTaskes;
    Drawable drawable;
    public MeetingDocAdapter(Context context, List<MeetingDocResponse.DocsBean> mDatas) {
        super(R.layout.item_meeting_doc,mDatas);
        this.mContext = context;
        drawable=mContext.getResources().getDrawable(R.drawable.img_down);
        drawable.setBounds(0,0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }

    public void updateDown(){
        downTask = AppConfig.getDownloadPdfFileArray();
        downTaskes = OkDownload.restore(DownloadManager.getInstance().getAll());
    }
    @Override
    protected void convert(BaseViewHolder helper, final MeetingDocResponse.DocsBean item, int position) {
        helper.setText(R.id.tv_title,""+item.getName())
                .setText(R.id.tv_visit,item.getVisit()<=0?"1":""+item.getVisit())
                .setText(R.id.tv_share,item.getShare()<=0?"1":""+item.getShare())
                .setText(R.id.tv_download,item.getDownload()<=0?"1":""+item.getDownload());
        // The plain icon is reset first so that reused rows drop an earlier downloaded icon.
        Drawable defaultDrawable=mContext.getResources().getDrawable(R.drawable.download);
        defaultDrawable.setBounds(0,0,defaultDrawable.getMinimumWidth(), defaultDrawable.getMinimumHeight());
        ((TextView)helper.getView(R.id.tv_download)).setCompoundDrawables(defaultDrawable,null,null,null);
        for(File f :downTask){
            String name = f.getName();
            // A file matches when its name is the document name plus ".pdf". Otherwise the saved
            // tasks decide, and a later non-matching task puts the plain icon back until a match
            // breaks the loop.
            if (name.equals(item.getName()+".pdf")){
                ((TextView)helper.getView(R.id.tv_download)).setCompoundDrawables(drawable,null,null,null);
                break;
            }else {
                for (DownloadTask downtask : downTaskes){
                    Progress doc =downtask.progress;
                    // extra1 is read as the GoodsDocResponse DocInfoBean that downdoc stores, so
                    // tasks started here and in GoodsDocAdapter compare by name.
                    GoodsDocResponse.EventDocsBean.DocInfoBean info =(GoodsDocResponse.EventDocsBean.DocInfoBean) doc.extra1;
                    if (info!=null && info.getName().equals(item.getName())){
                        ((TextView)helper.getView(R.id.tv_download)).setCompoundDrawables(drawable,null,null,null);
                        break;
                    }else{
                        Drawable drawables=mContext.getResources().getDrawable(R.drawable.download);
                        drawables.setBounds(0,0,drawables.getMinimumWidth(), drawables.getMinimumHeight());
                        ((TextView)helper.getView(R.id.tv_download)).setCompoundDrawables(drawables,null,null,null);
                    }

                }
            }
        }


        helper.setOnClickListener(R.id.tv_download, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //缓存的文件夹不为空的情况下
                if (downTask.size()!=0){
                    boolean isDoc =false;
                    for (DownloadTask downtask : downTaskes){
                        Progress doc =downtask.progress;
                        GoodsDocResponse.EventDocsBean.DocInfoBean info =(GoodsDocResponse.EventDocsBean.DocInfoBean) doc.extra1;
                        if (info!=null && info.getName().equals(item.getName())){
                            isDoc =true;
                            ToastUtil.showTextToast("该文档已经下载过了");
                            break;
                        }
                    }
                    if (!isDoc){//未下载过
                        downdoc(item,0);
                    }

                }else{
                    //缓存文件夹为空，看看下载任务是否为空
                    if (downTaskes!=null && downTaskes.size()>0){
                        downdoc(item,1);
                    }else{
                        downdoc(item,0);
                    }
                }
            }
        });
    }

    /**
     * Type 0 starts the task and any other type restarts it. Both key the task by the document URL
     * and save it so OkDownload.restore can return it.
     */
    private void downdoc(final MeetingDocResponse.DocsBean item, int type) {
        MobTool.onEvent(mContext,"goods_doc_download","干货文档下载："+item.getName());
        if (type==0){
            GetRequest<File> request = OkGo.<File>get(item.getUrls());
            // This DocInfoBean carries only the name and id, which is all that the name matching
            // needs.
            GoodsDocResponse.EventDocsBean.DocInfoBean info = new GoodsDocResponse.EventDocsBean.DocInfoBean();
            info.setName(item.getName());
            info.setId(item.getId());
            OkDownload.request(item.getUrls(), request)
                    .fileName(item.getName()+".pdf")
                    .extra1(info)
                    .save()
                    .register(new LogDownloadListener())
                    .start();
        }else{
            GetRequest<File> request = OkGo.<File>get(item.getUrls());
            GoodsDocResponse.EventDocsBean.DocInfoBean info = new GoodsDocResponse.EventDocsBean.DocInfoBean();
            info.setName(item.getName());
            info.setId(item.getId());
            OkDownload.request(item.getUrls(), request)
                    .fileName(item.getName()+".pdf")
                    .extra1(info)
                    .save()
                    .register(new LogDownloadListener())
                    .restart();
        }

        ToastUtil.showTextToast("正在下载中...");

        // The server counter is reported as the download begins. On code 1 the cached lists are
        // reloaded and the integer count goes up by one, for example from 4 to 5.
        HdjApplication.getApi().addNum(item.getId(),"download",new JsonCallback(BaseEntity.class) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                if (((BaseEntity)o).getCode() == 1) {
                    updateDown();
                    int num = item.getDownload() + 1;
                    item.setDownload(num);
                    notifyDataSetChanged();
                }
            }
        });
    }
}
