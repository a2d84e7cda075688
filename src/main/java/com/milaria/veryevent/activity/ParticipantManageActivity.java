/*
 * Lists the participant records of one category and, when opened with isOrder, lets the user pick
 * records and return them. Category "1" is the default; "2" uses its own title and add-button
 * text. onCreate fetches the list, then marks the first record selected and shows it with the
 * default label. The edit icons and the add button open ParticipantActivity for a result;
 * onActivityResult then appends or replaces a row, using the "isAdd" flag and editePos. The
 * confirm button serializes the selected records with Gson and returns them with result code 111.
 */
package com.milaria.veryevent.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.entity.ParticipantInfo;
import com.google.gson.Gson;
import com.wman.sheep.adapter.BaseRecyclerAdapter;
import com.wman.sheep.adapter.RecyclerHolder;
import com.wman.sheep.base.BaseMVCActivity;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.okhttputils.callback.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ParticipantManageActivity extends BaseMVCActivity {
    /**
     * Created by setAdapter after the first non-empty load or after the first record comes back
     * from the form.
     */
    BaseRecyclerAdapter adapter;

    List<ParticipantInfo.DataBean> datas = new ArrayList<>();
    /**
     * Selection mode: shows the check icons and the confirm button, plus the select-all button for
     * category "1".
     */
    boolean isOrder;
    String type = "1";
    @BindView(R.id.btn_left_back)
    TextView btnLeftBack;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.btn_right_2)
    TextView btnRight;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.btn_all)
    Button btn_all;
    @BindView(R.id.btn_add)
    Button btn_add;
    /**
     * Index of the row whose edit icon was tapped; onActivityResult replaces the row at this
     * index.
     */
    int editePos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        isOrder = getIntent().getBooleanExtra("isOrder", false);
        // A missing extra leaves type null, so it falls back to "1" before the switch, which would
        // throw on a null string.
        type = getIntent().getStringExtra("type");
        if (type==null) {
            type = "1";
        }
        switch (type){
            case "1":
                txtTitle.setText("参会人信息");
                break;
            case "2":
                txtTitle.setText("经办人信息");
                btn_add.setText("添加经办人信息");
                break;
        }

        // Select-all is offered only for category "1", which fits the single-choice rule applied
        // to category "2" in the item click handler.
        if (isOrder) {
            btn_add.setTextColor(Color.parseColor("#ffffff"));
            if (type.equals("1"))
            btn_all.setVisibility(View.VISIBLE);
            btn_add.setBackgroundResource(R.drawable.btn_bg2);
            btnRight.setText("确认");
            btnRight.setVisibility(View.VISIBLE);
        }
        HdjApplication.getApi().participantList(type, new JsonCallback<ParticipantInfo>(ParticipantInfo.class) {
            @Override
            public void onSuccess(ParticipantInfo o, Call call, Response response) {
                ParticipantInfo info=o;
                if (info.getCode()==1){
                    // A failed or empty response leaves adapter null and the list blank. The first
                    // record starts selected, so confirming right away returns it.
                    if (info.getData()!=null&&info.getData().size()>0) {
                        datas.addAll(info.getData());
                        datas.get(0).isSelect=true;
                        setAdapter();
                        rv.setAdapter(adapter);
                    }
                }
            }
        });
    }

    private void setAdapter() {
        adapter = new BaseRecyclerAdapter(rv, datas, R.layout.item_participant) {

            @Override
            public void convert(RecyclerHolder holder, Object item, final int position) {
                ParticipantInfo.DataBean infos = (ParticipantInfo.DataBean) item;
                holder.setText(R.id.name, infos.getName())
                        .setText(R.id.tv_phone, infos.getPhone())
                        .setText(R.id.tv_company, infos.getCompany());
                // Position 0 carries the default label, the same record that is pre-selected after
                // loading.
                if (position==0){
                    holder.setVisible(R.id.tv_default,true);
                }else {
                    holder.setVisible(R.id.tv_default,false);
                }



                if (isOrder) {
                    ImageView ivselect = (ImageView) holder.getView(R.id.iv_selsect);
                    holder.setVisible(R.id.iv_selsect, true);
                    if (datas.get(position).isSelect)
                        ivselect.setImageResource(R.drawable.xiadan_btn_selected);
                    else
                        ivselect.setImageResource(R.drawable.xiadan_btn_normal);

                }
                // The listener is reattached on every bind, so it captures the current row
                // position. The edit screen gets type 1, which means modify, plus the category.
                holder.getView(R.id.iv_edite).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editePos=position;
                        Intent intent = new Intent(ParticipantManageActivity.this, ParticipantActivity.class);
                        intent.putExtra("info", datas.get(position));
                        intent.putExtra("type", 1);
                        intent.putExtra("types",type);
                        startActivityForResult(intent,200);
                    }
                });

            }
        };
        if (isOrder) {
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Object data, int position) {
                    // Toggles the tapped row, and for category "2" clears every other row, so at
                    // most one stays selected. For example, with rows 0 and 2 selected, tapping
                    // row 1 leaves only row 1 selected.
                    if (datas.get(position).isSelect)
                        datas.get(position).isSelect = false;
                    else
                        datas.get(position).isSelect = true;

                    // 经办人只能单选
                    if (type.equals("2")) {
                        for (int i=0;i<=datas.size()-1;i++){
                            if (i!=position)
                                datas.get(i).isSelect=false;
                        }
                    }
                    adapter.notifyDataSetChanged();


                }
            });
        }
    }


    @Override
    protected int getLayoutID() {
        return R.layout.activity_participant_manage;
    }

    @Override
    protected void initView() {
        btnLeftBack.setVisibility(View.VISIBLE);

        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void initViewDate() {

    }

    @OnClick({R.id.btn_left_back, R.id.btn_add, R.id.btn_right_2,R.id.btn_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_left_back:
                finishAnimationActivity();
                break;
            case R.id.btn_all://全选
                if (datas != null && datas.size() > 0) {
                    for (ParticipantInfo.DataBean info : datas) {
                        info.isSelect = true;
                    }
                    // A non-empty list means the adapter exists, because both paths that add rows
                    // also create it.
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showTextToast("没有可选择的参会人信息！");
                }
                break;
            case R.id.btn_add://添加
                // No "type" extra is set, so ParticipantActivity defaults to 0 and adds a new
                // record.
                Intent intent = new Intent(this, ParticipantActivity.class);
                intent.putExtra("types", type);
                startActivityForResult(intent, 200);
                break;
            case R.id.btn_right_2://确定选择
                if (datas != null && datas.size() > 0) {
                    // Collects the selected rows in list order. The returned Intent holds the JSON
                    // under "selsetInfo", the count, and the first selected row's name, email,
                    // phone and company as separate extras.
                    List<ParticipantInfo.DataBean> selectdatas= new ArrayList<>();
                    for (ParticipantInfo.DataBean dataBean:datas){
                        if (dataBean.isSelect)selectdatas.add(dataBean);
                    }
                    if (selectdatas.size()>0) {
                        Gson data = new Gson();
                        String selectInfo = data.toJson(selectdatas);
                        Intent i =new Intent();
                        i.putExtra("selsetInfo",selectInfo);
                        i.putExtra("selectNum",selectdatas.size());
                        i.putExtra("name",selectdatas.get(0).getName());
                        i.putExtra("email",selectdatas.get(0).getEmail());
                        i.putExtra("phone",selectdatas.get(0).getPhone());
                        i.putExtra("company",selectdatas.get(0).getCompany());
                        setResult(111,i);
                        ParticipantManageActivity.this.finishAnimationActivity();
                    }else {
                        ToastUtil.showTextToast("请选择的参会人信息！");
                    }
                } else {
                    ToastUtil.showTextToast("请添加的参会人信息！");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 changes the list; any other result code leaves it as it is.
        if (resultCode==200){
            ParticipantInfo.DataBean info= (ParticipantInfo.DataBean) data.getSerializableExtra("info");
            boolean isAdd=data.getBooleanExtra("isAdd",false);
            // An edit replaces the row in place: removing and then inserting at editePos keeps the
            // row order. For example, editing row 2 of 4 leaves 4 rows with the new record at
            // index 2.
            if (isAdd){
                datas.add(info);
            }else {
                datas.remove(editePos);
                datas.add(editePos,info);
            }
            // The adapter is still null when the first load returned nothing, so the first added
            // record creates it and attaches it.
            if (adapter==null){
                setAdapter();
                rv.setAdapter(adapter);
            }else {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
