/*
 * Builds a list with one section per category, each containing two nested RecyclerViews. convert
 * sets the section title and a "more" link. When the category has at least six meetings, it splits
 * the first six into a horizontal row of three and a vertical list of three and fixes the section
 * height. Otherwise it clears both nested lists. initAdapter gives each nested list a new
 * BaseRecyclerAdapter that binds price, cover, title, time and district, and opens
 * MeetingDetailActivity on a tap.
 */
package com.milaria.veryevent.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.milaria.veryevent.R;
import com.milaria.veryevent.activity.MeetingDetailActivity;
import com.milaria.veryevent.entity.ChoiceMeetingResponse;
import com.milaria.veryevent.fragment.MeetingFragment;
import com.milaria.veryevent.util.MeetingTypeUtil;
import com.wman.sheep.adapter.BaseRecyclerAdapter;
import com.wman.sheep.adapter.RecyclerHolder;
import com.wman.sheep.common.utils.DensityUtil;
import com.wman.sheep.common.utils.StringUtils;
import com.wman.sheep.rvadapter.BaseQuickAdapter;
import com.wman.sheep.rvadapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChoiceMeetingAdapter extends BaseQuickAdapter<ChoiceMeetingResponse.EventsBean, BaseViewHolder> {
    private Context mContext;

    public ChoiceMeetingAdapter(Context context, List<ChoiceMeetingResponse.EventsBean> data) {
        super(R.layout.layout_choice_item, data);
        mContext = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, ChoiceMeetingResponse.EventsBean item, int position) {

        // The "more" link of every section shares the static MeetingFragment.mOnClickListener.
        helper.setText(R.id.tv_title, "" + item.getCat_name())
                .setText(R.id.tv_more, "更多" + item.getCat_name() + "会议")
                .setOnClickListener(R.id.tv_more, MeetingFragment.mOnClickListener);
        // The tag carries the category name, so the shared listener can tell which section's
        // "more" link was tapped.
        helper.getView(R.id.tv_more).setTag(item.getCat_name());
        // Only indices 0 to 5 are used. A category with 10 meetings shows its first six; one with
        // 5 takes the else branch and shows none.
        if (item.getMain_queryset().size() >= 6) {

            List<ChoiceMeetingResponse.EventsBean.MainQuerysetBean> data1 = new ArrayList<>();
            data1.add(item.getMain_queryset().get(0));
            data1.add(item.getMain_queryset().get(1));
            data1.add(item.getMain_queryset().get(2));
            RecyclerView rv1 = helper.getView(R.id.rv_metting1);
            // The first three meetings scroll horizontally using the item_meeting_v layout, while
            // the next three stack vertically using item_meeting.
            rv1.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            initAdapter(rv1, data1, R.layout.item_meeting_v);
            List<ChoiceMeetingResponse.EventsBean.MainQuerysetBean> data2 = new ArrayList<>();
            data2.add(item.getMain_queryset().get(3));
            data2.add(item.getMain_queryset().get(4));
            data2.add(item.getMain_queryset().get(5));
            RecyclerView rv2 = helper.getView(R.id.rv_metting2);
            rv2.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            initAdapter(rv2, data2, R.layout.item_meeting);
            // The section gets a fixed height of 746.5 dp, converted to pixels by DensityUtil. At
            // a density of 2.0 that is about 1493 px.
            helper.convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 746.5f)));
        } else {
            // a recycled section must not keep another category's meetings and height
            ((RecyclerView) helper.getView(R.id.rv_metting1)).setAdapter(null);
            ((RecyclerView) helper.getView(R.id.rv_metting2)).setAdapter(null);
            helper.convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Creates a new adapter on every bind for the given sub-list and row layout id. The caller
     * sets the layout manager on recyclerView before calling this.
     */
    private void initAdapter(RecyclerView recyclerView, final List<ChoiceMeetingResponse.EventsBean.MainQuerysetBean> main_queryset, int item_meeting) {
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(recyclerView, main_queryset, item_meeting) {
            @Override
            public void convert(RecyclerHolder holder, Object item, int position) {
                ChoiceMeetingResponse.EventsBean.MainQuerysetBean resp = (ChoiceMeetingResponse.EventsBean.MainQuerysetBean) item;
                String meetingType = MeetingTypeUtil.getMeetingTypeToList(false,
                        resp.getEvent_price_type(),
                        resp.isEvent_price_valid(),
                        resp.getEvent_price_unit().size());
                // The price rule matches CategoryMeetingAdapter. An empty label means numeric
                // prices, read from price unit 0, with the VIP price shown only when is_coupon is
                // 1.
                if (StringUtils.isEmpty(meetingType)) {
                    if (resp.getIs_coupon() == 1) {
                        holder.setText(R.id.tv_price1, "¥" + resp.getEvent_price_unit().get(0).getPrice() + "起");
                        holder.setVisible(R.id.tv_price2, true);
                        holder.setText(R.id.tv_price2, "¥" + resp.getEvent_price_unit().get(0).getVip_price() + " 起");
                    } else {
                        holder.setText(R.id.tv_price1, "¥" + resp.getEvent_price_unit().get(0).getPrice() + "起");
                        holder.setVisible(R.id.tv_price2, false);
                    }
                } else {
                    holder.setText(R.id.tv_price1, meetingType);
                    holder.setVisible(R.id.tv_price2, false);
                }
                if (resp.getEvent_img().size() > 0) {
                    holder.setUrlImageView(R.id.iv_cover, resp.getEvent_img().get(0).getServer__name() + resp.getEvent_img().get(0).getUrls(), R.drawable.placeholder);
                } else {
                    holder.setImageResource(R.id.iv_cover, R.drawable.placeholder);
                }
                holder.setText(R.id.tv_title, "" + resp.getEvent_name());
                holder.setText(R.id.tv_time, "" + resp.getEvent_begin_time());
                if (resp.getEvent_city() != null && resp.getEvent_city().size() > 0)
                    holder.setText(R.id.tv_location, resp.getEvent_city().get(0).getDistrict_name());
            }

        };
        // The tapped meeting is read from the captured sub-list by position. Its name and id are
        // passed under MEETING_NAME_EXTRA and MEETING_ID_EXTRA, so those keys must match what
        // MeetingDetailActivity reads.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                Intent intent = new Intent(mContext, MeetingDetailActivity.class);
                intent.putExtra("MEETING_NAME_EXTRA", ((ChoiceMeetingResponse.EventsBean.MainQuerysetBean) main_queryset.get(position)).getEvent_name());
                intent.putExtra("MEETING_ID_EXTRA", ((ChoiceMeetingResponse.EventsBean.MainQuerysetBean) main_queryset.get(position)).getEvent_id());
                mContext.startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
