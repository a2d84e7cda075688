/*
 * Binds each meeting of a category list into an item_meeting row showing begin time, title, first
 * cover image, first city's district and a price area. MeetingTypeUtil.getMeetingTypeToList builds
 * a label from the price type, its validity and the count of price units. A non-empty label
 * replaces the prices. Otherwise the first price unit's price is shown, plus its VIP price when
 * is_coupon is 1.
 */
package com.milaria.veryevent.adapter;

import android.content.Context;

import com.milaria.veryevent.R;
import com.milaria.veryevent.entity.MeetingResponse;
import com.milaria.veryevent.util.MeetingTypeUtil;
import com.wman.sheep.common.utils.StringUtils;
import com.wman.sheep.rvadapter.BaseQuickAdapter;
import com.wman.sheep.rvadapter.BaseViewHolder;

import java.util.List;

public class CategoryMeetingAdapter extends BaseQuickAdapter<MeetingResponse.EventsBean, BaseViewHolder> {

    private Context mContext;

    public CategoryMeetingAdapter(Context context, List<MeetingResponse.EventsBean> datas) {
        super(R.layout.item_meeting, datas);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MeetingResponse.EventsBean item, int position) {
        helper.setText(R.id.tv_time, "" + item.getEvent_begin_time());
        String meetingType = MeetingTypeUtil.getMeetingTypeToList(false,
                item.getEvent_price_type(),
                item.isEvent_price_valid(),
                item.getEvent_price_unit().size());
        // An empty label means numeric prices are shown. This branch reads get(0), so it needs at
        // least one price unit.
        if (StringUtils.isEmpty(meetingType)) {
            if (item.getIs_coupon() == 1) {
                helper.setText(R.id.tv_price1, "¥" + item.getEvent_price_unit().get(0).getPrice() + "起");
                // tv_price2 visibility is set in every branch because rows are recycled. A row
                // that showed a VIP price must hide it when rebound to a meeting without a coupon.
                helper.setVisible(R.id.tv_price2, true);
                helper.setText(R.id.tv_price2, "¥" + item.getEvent_price_unit().get(0).getVip_price() + " 起");
            } else {
                helper.setText(R.id.tv_price1, "¥" + item.getEvent_price_unit().get(0).getPrice() + "起");
                helper.setVisible(R.id.tv_price2, false);
            }
        } else {
            helper.setText(R.id.tv_price1, meetingType);
            helper.setVisible(R.id.tv_price2, false);
        }
        if (item.getEvent_img().size() > 0) {
            // The image address is server__name followed directly by urls. The placeholder
            // drawable shows while the image loads and when there is no image.
            helper.setUrlImageView(R.id.iv_cover, item.getEvent_img().get(0).getServer__name() + item.getEvent_img().get(0).getUrls(), R.drawable.placeholder);
        } else {
            helper.setImageResource(R.id.iv_cover, R.drawable.placeholder);
        }
        helper.setText(R.id.tv_title, "" + item.getEvent_name());
        // A null or empty city list writes an empty location, so a recycled row does not keep
        // another meeting's district.
        if (item.getEvent_city_info() != null && item.getEvent_city_info().size() > 0)
            helper.setText(R.id.tv_location, item.getEvent_city_info().get(0).getDistrict_name());
        else
            helper.setText(R.id.tv_location, "");
    }
}
