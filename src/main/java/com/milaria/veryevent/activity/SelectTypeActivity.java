/*
 * Shows the industry categories loaded from the server, highlights the user's current one, and on
 * confirm saves the chosen category to the profile through a modify call. onCreate reads the
 * title, a contentType value and the current industry from the intent. initData loads the
 * categories and builds the adapter, and onClick handles back and the confirm button. On success,
 * the new name and id go back to the caller with RESULT_OK, together with contentType unchanged.
 */
package com.milaria.veryevent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.adapter.IndustryAdapter;
import com.milaria.veryevent.entity.Industryinfo;
import com.milaria.veryevent.entity.MyInfo;
import com.milaria.veryevent.util.Utils;
import com.milaria.veryevent.view.IndustryUI;
import com.wman.sheep.common.base.BaseEntity;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.mvp.base.backactivity.BaseBackActivity;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.rvadapter.BaseQuickAdapter;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

//修改行业
public class SelectTypeActivity extends BaseBackActivity<IndustryUI> {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Null until the category request succeeds; confirm checks it before indexing.
     */
    List<Industryinfo.CatsBean> datas;
    IndustryAdapter madapter;
    MyInfo.DataBean.IndustryBean industry;
    /**
     * Defaults to 0, or to the row of the current industry once the list loads, so confirming
     * without tapping a row submits that category.
     */
    private int selePostion;
    /**
     * Not used here except to be echoed back in the result as contentType.
     */
    int hintType;
    private String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and current industry are read here so both are ready before initData builds
        // the list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        Intent data = getIntent();
         title = data.getStringExtra("title");
        hintType = data.getIntExtra("contentType", 0);
        getBaseTitleBar().setCenterTitle(title);
         industry = (MyInfo.DataBean.IndustryBean) data.getSerializableExtra("industry");
    }

    @Override
    protected void bindEventListener() {
        // The activity itself listens to both title bar buttons, and onClick tells them apart by
        // view id.
        getBaseTitleBar().setLeftBackButton("", this);
        getBaseTitleBar().setRight1Button("确定", this);
    }

    @Override
    protected Class<IndustryUI> getDelegateClass() {
        return IndustryUI.class;
    }

    @Override
    protected void initData() {
        HdjApplication.getApi().getIndustry(new JsonCallback<Industryinfo>(Industryinfo.class) {
            @Override
            public void onSuccess(Industryinfo info, Call call, Response response) {

                // A code other than 1 leaves datas null and no adapter attached, so confirm does
                // nothing.
                if (info.getCode() == 1) {
                    datas = info.getCats();
                    madapter = new IndustryAdapter(SelectTypeActivity.this, datas);
                    madapter.setEnableLoadMore(false);
                    madapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // A tap only records the row and moves the highlight; nothing is saved
                            // until confirm.
                            selePostion = position;
                            madapter.setCat_id(datas.get(position).getCat_id());
                            madapter.notifyDataSetChanged();
                        }
                    });
                    // Preselecting the current industry sets the highlight and selePostion.
                    if (industry!=null){
                        madapter.setCat_id(industry.getId());
                        // The match is by id. If the current id is not in the list, selePostion
                        // keeps its previous value while setCat_id still receives that id.
                        for (int k = 0; k < datas.size(); k++) {
                            if (datas.get(k).getCat_id() == industry.getId()) {
                                selePostion = k;
                                break;
                            }
                        }
                    }
                    recyclerView.setAdapter(madapter);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                finishAnimationActivity();
                break;
            case R.id.btn_right_1:
                // Confirm is ignored until the list has loaded.
                if (datas == null) {
                    break;
                }
                // The name is captured now so the success callback returns the category that was
                // submitted.
                final String content=datas.get(selePostion).getName();
                // The dialog is dismissed in both onSuccess and onError.
                Utils.showProcessDialog(this, "修改中...");
                HdjApplication.getApi().modify("cat_id", "" + datas.get(selePostion).getCat_id(), new JsonCallback<BaseEntity>(BaseEntity.class) {
                    @Override
                    public void onSuccess(BaseEntity info, Call call, Response response) {
                        Utils.dismissProcessDialog();
                        if (info.getCode() == 1) {
                            // A fresh industry object built from the confirmed row is returned to
                            // the caller along with its name, and the screen closes.
                            MyInfo.DataBean.IndustryBean industry=new MyInfo.DataBean.IndustryBean();
                            industry.setName(content);
                            industry.setId(datas.get(selePostion).getCat_id());
                            Intent i = new Intent();
                            i.putExtra("content", content);
                            i.putExtra("contentType", hintType);
                            i.putExtra("industry", industry);
                            SelectTypeActivity.this.setResult(Activity.RESULT_OK, i);
                            finishAnimationActivity();

                            ToastUtil.showTextToast("修改成功");
                        } else {
                            // On failure the screen stays open so the user can try again.
                            ToastUtil.showTextToast(
                                    "修改失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On a request error, only the dialog is dismissed; the screen stays open
                        // without a result.
                        super.onError(call, response, e);
                        Utils.dismissProcessDialog();
                    }

                });
                break;
        }
    }
}
