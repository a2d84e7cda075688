/*
 * Shows a user's collected meetings with price, cover image, title and district. A non-empty label
 * from MeetingTypeUtil replaces the price. Otherwise the row shows a starting price, plus a VIP
 * price when the meeting has a coupon.
 */
package com.milaria.veryevent.adapter;

import android.content.Context;
import android.view.View;

import com.milaria.veryevent.R;
import com.milaria.veryevent.entity.CollectionInfo;
import com.milaria.veryevent.util.MeetingTypeUtil;
import com.wman.sheep.common.utils.StringUtils;
import com.wman.sheep.rvadapter.BaseQuickAdapter;
import com.wman.sheep.rvadapter.BaseViewHolder;

import java.util.List;

public class MyCollectionAdapter extends BaseQuickAdapter<CollectionInfo.CollectLstBean, BaseViewHolder> {
    Context mconetxt;
    public MyCollectionAdapter(Context context,List<CollectionInfo.CollectLstBean> data) {
        super(R.layout.item_meeting,data);
        mContext=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CollectionInfo.CollectLstBean item, int position) {
        // An empty result means an ordinary priced meeting; a non-empty one is shown as the price
        // text.
        String meetingType = MeetingTypeUtil.getMeetingTypeToList(item.isEvent_invalid(),item.getEvent_price_type(),item.isEvent_price_valid(),1);
        if (StringUtils.isEmpty(meetingType)) {//普通会议
            // A coupon meeting shows both the starting price and the VIP price, and the second
            // view is made visible again because rows are reused.
            if (item.getIs_coupon()==1) {//优惠券
               helper.setText(R.id.tv_price1,"¥"+ item.getEvent_price_unit() + "起");
               helper.setText(R.id.tv_price2,"¥"+item.getVip_price());
               helper.getView(R.id.tv_price2).setVisibility(View.VISIBLE);

            } else {//非优惠券会议
                 helper.setText( R.id.tv_price1, "¥"+item.getEvent_price_unit() + "起");
                helper.getView(R.id.tv_price2).setVisibility(View.GONE);
                }
        } else {
            helper.setText(R.id.tv_price1,meetingType);
            helper.setVisible(R.id.tv_price2,false);
        }
        if (item.getEvent_img().size() > 0) {
            // The cover URL joins the first image's server name and path, and the placeholder is
            // used while it loads.
            helper.setUrlImageView(R.id.iv_cover,item.getEvent_img().get(0).getServer__name() + item.getEvent_img().get(0).getUrls(), R.drawable.placeholder);
        } else {
            helper.setImageResource(R.id.iv_cover,R.drawable.placeholder);
        }
        helper.setText(R.id.tv_title,item.getEvent_name()+"");
        // With no city info, tv_location is cleared.
        if (item.getEvent_city_info().size() > 0) {
            helper.setText(R.id.tv_location,item.getEvent_city_info().get(0).getDistrict_name());
        } else {
            helper.setText(R.id.tv_location,"");
        }
    }
}
