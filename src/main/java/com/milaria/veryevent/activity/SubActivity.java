/*
 * Subscription-tag picker that loads the user's current subscriptions as chips, searches tags by
 * keyword into a list, and moves tags between the two. Three lists share the state. datas holds
 * the search results shown by searchSubAdapter, sdatas holds the tags shown as chips, and subDatas
 * holds only the tags picked on this screen. Subscribing moves a result from datas into sdatas and
 * subDatas; deleting a chip moves it back to datas, drops it from subDatas and asks the server to
 * cancel it. The next button joins subDatas with commas and passes the result to
 * MeetingSubActivity.
 */
package com.milaria.veryevent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.entity.SeachTag;
import com.milaria.veryevent.entity.SubLIstInfo;
import com.milaria.veryevent.widget.ListView4ScrollView;
import com.milaria.veryevent.widget.flowlayout.FlowLayoutManager;
import com.milaria.veryevent.widget.flowlayout.SpaceItemDecoration;
import com.wman.sheep.adapter.BaseRecyclerAdapter;
import com.wman.sheep.adapter.RecyclerHolder;
import com.wman.sheep.base.BaseMVCActivity;
import com.wman.sheep.common.base.BaseEntity;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.okhttputils.callback.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/********
 *
 * 会议订阅：搜索并选择订阅标签
 */
public class SubActivity extends BaseMVCActivity {


    @BindView(R.id.btn_left_back)
    TextView btnLeftBack;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.btn_right_2)
    TextView btnRight2;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.lv_hot)
    ListView4ScrollView lvHot;
    @BindView(R.id.tv_nosub)
    TextView tvNosub;
    @BindView(R.id.gv_sb)
    RecyclerView gvSb;
    /**
     * Reads the same list object as datas, so changes to datas appear after notifyDataSetChanged.
     */
    searchSubAdapter adapter;
    /**
     * Search results; cleared before each new search and whenever the subscription list loads
     * successfully.
     */
    List<SubLIstInfo.SubListBean> datas = new ArrayList<>();
    private String keyword;
    /**
     * Chip contents: the tags loaded from the server plus any picked here.
     */
    List<SubLIstInfo.SubListBean> sdatas = new ArrayList<>();
    String sub_tag="";
    BaseRecyclerAdapter subListAdapter;
    /**
     * Only tags picked on this screen; the limit of ten and the next-step string are both based on
     * this list, not on sdatas.
     */
    List<SubLIstInfo.SubListBean> subDatas=new ArrayList<>();

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_sub;
    }

    @Override
    protected void initView() {
        txtTitle.setText("会议订阅");
        btnLeftBack.setVisibility(View.VISIBLE);
        btnRight2.setText("下一步");
        btnRight2.setVisibility(View.VISIBLE);
        // gvSb uses a custom flow layout manager with a spacing decoration of 10 between chips.
        SpaceItemDecoration decoration = new SpaceItemDecoration(10);
        gvSb.addItemDecoration(decoration);
        gvSb.setLayoutManager(new FlowLayoutManager() );
        adapter = new searchSubAdapter(datas, this);
        lvHot.setAdapter(adapter);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the keyboard's search action or an Enter key event submits; old results
                // are cleared first so the new search does not append to them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    keyword=etSearch.getText().toString();
                    // Results are appended later, in getTagList's asynchronous callback.
                    getTagList(keyword);
                    hideSoftInput(SubActivity.this);
                    return true;
                }
                return false;
            }
        });

        subListAdapter=new BaseRecyclerAdapter(gvSb,sdatas,R.layout.item_mysub) {
            @Override
            public void convert(RecyclerHolder holder, Object item, final int position) {
                final SubLIstInfo.SubListBean data= (SubLIstInfo.SubListBean) item;
                holder.setText(R.id.tv_name,data.getSub_tag());
                holder.getView(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sdatas.remove(position);
                        subListAdapter.notifyDataSetChanged();
                        // The tag is marked unsubscribed and returned to the results, so it shows
                        // the subscribe label again and can be picked again.
                        data.has_sub = false;
                        datas.add(data);
                        adapter.notifyDataSetChanged();
                        // When no chips remain, the empty-state text replaces the chip view.
                        if(sdatas.size()==0){
                            tvNosub.setVisibility(View.VISIBLE);
                            gvSb.setVisibility(View.GONE);
                        }
                        // Shown again because the results now hold at least this tag; it is hidden
                        // when a subscribe empties the results.
                        tvSearch.setVisibility(View.VISIBLE);
                        // remove(Object) drops the first entry equal to data; a chip that was
                        // loaded from the server and never picked here leaves subDatas unchanged.
                        if(subDatas.size()>0){
                            subDatas.remove(data);
                        }
                        // The local lists change before this call and its reply is ignored, so the
                        // screen neither waits for nor reflects the server's outcome.
                        HdjApplication.getApi().canelSub(data.getSub_tag(), new JsonCallback<BaseEntity>(BaseEntity.class) {
                            @Override
                            public void onSuccess(BaseEntity info, Call call, Response response) {
                            }
                        });
                    }
                });
            }
        };
        gvSb.setAdapter(subListAdapter);

    }


    /**
     * Searches tags by keyword and appends each returned tag to datas as a SubListBean carrying
     * its name and has_sub flag. Nothing is added when the code is not 1, and an empty tag list
     * shows a toast instead.
     */
    public void getTagList(String keyword) {
        HdjApplication.getApi().searchTag(keyword,new JsonCallback<SeachTag>(SeachTag.class) {
            @Override
            public void onSuccess(SeachTag searchLiveInfo, Call call, Response response) {
                if (searchLiveInfo.getCode() == 1) {
                    if(searchLiveInfo.getTags().size()>0) {
                        for (SeachTag.TagsBean info : searchLiveInfo.getTags()) {
                            SubLIstInfo.SubListBean data=new SubLIstInfo.SubListBean();
                            data.setSub_tag(info.getName());
                            data.has_sub = info.isHas_sub();
                            datas.add(data);
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        ToastUtil.showTextToast("没有搜索到相关标签");
                    }
                }

            }
        });
    }

    @Override
    protected void initDate() {
        HdjApplication.getApi().getSubList(new JsonCallback<SubLIstInfo>(SubLIstInfo.class) {

            @Override
            public void onAfter(@Nullable SubLIstInfo subLIstInfo, @Nullable Exception e) {
                super.onAfter(subLIstInfo, e);

            }

            @Override
            public void onSuccess(SubLIstInfo subLIstInfo, Call call, Response response) {
                if(subLIstInfo.getCode()==1) {


                   if(datas.size()>0){
                       datas.clear();
                   }
                    if(subLIstInfo.getSub_list().size()==0){
                        tvNosub.setVisibility(View.VISIBLE);
                        gvSb.setVisibility(View.GONE);
                    }else{
                        tvNosub.setVisibility(View.GONE);
                        gvSb.setVisibility(View.VISIBLE);
                        if(sdatas.size()>0){
                            sdatas.clear();
                        }
                        sdatas.addAll(subLIstInfo.getSub_list());
                        subListAdapter.notifyDataSetChanged();
                    }

                }
            }
        });
    }

    @Override
    protected void initViewDate() {

    }

    @OnClick({R.id.btn_left_back, R.id.btn_right_2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_left_back:
                finishAnimationActivity();
                break;
            case R.id.btn_right_2:

                // Next needs at least one tag picked on this screen.
                if(subDatas.size()==0){
                    ToastUtil.showTextToast("请选择订阅标签");
                }else{
                    // Tags are joined with commas: picks A, B and C give "A,B,C", and a single
                    // pick gives just its name.
                    StringBuffer sb=new StringBuffer();
                    if(subDatas.size()==1){
                         sb.append(subDatas.get(0).getSub_tag());
                    }else{
                        for(int i=0;i<=subDatas.size()-1;i++){
                            if(i==0){
                                sb.append(subDatas.get(i).getSub_tag());
                            }else{
                               sb.append(","+subDatas.get(i).getSub_tag());
                            }

                        }
                    }
                    // The joined string goes to MeetingSubActivity as the "sub_tag" extra.
                    Intent info=new Intent(this,MeetingSubActivity.class);
                    info.putExtra("sub_tag",sb.toString());
                    startAnimationActivity(info);
                }

                break;
        }
    }

    /**
     * ListView adapter over the search results. Each row shows a tag name and a status label, and
     * tapping the label subscribes the tag. As an inner class it reaches the activity's sdatas,
     * subDatas and views directly.
     */
    public class searchSubAdapter extends BaseAdapter {

        List<SubLIstInfo.SubListBean> datas;
        Context mcontext;
        boolean ischange;

        public searchSubAdapter(List<SubLIstInfo.SubListBean> datas, Context mcontext) {
            this.datas = datas;
            this.mcontext = mcontext;
        }

        public void setIschange(boolean ischange) {
            this.ischange = ischange;
        }

        public boolean ischange() {
            return ischange;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply the position.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {


            ViewHolder holder;
            // A recycled row reuses the views found when it was first inflated, so findViewById
            // runs only for new rows.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(mcontext, R.layout.item_sub, null);
                holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
                holder.tvNum = (TextView) view.findViewById(R.id.tv_num);
                holder.tvSub = (TextView) view.findViewById(R.id.tv_status);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final SubLIstInfo.SubListBean info = datas.get(i);
            holder.tvTitle.setText(info.getSub_tag());
            // Text and color are set for both states on every bind, so a recycled row never keeps
            // the previous tag's look.
            holder.tvSub.setBackgroundResource(R.drawable.corners_subgray);
            if (info.has_sub) {
                holder.tvSub.setText("已订阅");
                holder.tvSub.setTextColor(Color.parseColor("#A1AAB3"));
            } else {
                holder.tvSub.setText("订阅");
                holder.tvSub.setTextColor(mcontext.getResources().getColor(R.color.blue_bar));
            }
            holder.tvSub.setTag(i);
            holder.tvSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With ten tags already picked on this screen, another tap only shows a toast;
                    // chips loaded from the server are not counted.
                    if(subDatas.size()==10){
                        ToastUtil.showTextToast("最多订阅十个会议");
                    }else {
                        // A result that is already subscribed ignores the tap.
                        if (!info.has_sub) {
                            tvNosub.setVisibility(View.GONE);
                            gvSb.setVisibility(View.VISIBLE);
                            info.has_sub = true;
                            sdatas.add(info);
                            subListAdapter.notifyDataSetChanged();
                            // Removing the tag from the results also stops it from being picked
                            // twice; tvSearch is hidden once no results are left.
                            datas.remove(info);
                            adapter.notifyDataSetChanged();
                            if(datas.size()==0){
                                    tvSearch.setVisibility(View.GONE);
                            }
                            subDatas.add(info);
                        }
                    }
                }
            });

            return view;
        }

        class ViewHolder {
            TextView tvTitle, tvNum, tvSub;
        }
    }


}
