/*
 * Binds SearchResult events into item_meeting rows showing time, price, cover, title and location.
 * MeetingTypeUtil decides whether the price reads as a label or as a number. An empty label means
 * the first price unit's numeric price is shown with 起 (from), plus a VIP price for coupon events.
 */
package com.milaria.veryevent.adapter;

import android.content.Context;

import com.milaria.veryevent.R;
import com.milaria.veryevent.entity.SearchResult;
import com.milaria.veryevent.util.MeetingTypeUtil;
import com.wman.sheep.common.utils.StringUtils;
import com.wman.sheep.rvadapter.BaseQuickAdapter;
import com.wman.sheep.rvadapter.BaseViewHolder;

import java.util.List;

public class SearchMeetingAdapter extends BaseQuickAdapter<SearchResult.EventsBean, BaseViewHolder> {
    /**
     * Stored by the constructor; convert does not read it.
     */
    private Context mContext;

    public SearchMeetingAdapter(Context context, List<SearchResult.EventsBean> mDatas) {
        super(R.layout.item_meeting, mDatas);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchResult.EventsBean item, int position) {
        // Concatenating with "" means a null begin time shows as the text "null" rather than
        // throwing.
        helper.setText(R.id.tv_time, "" + item.getEvent_begin_time());
        // getMeetingTypeToList gets false, the price type, the validity flag and the count of
        // price units. When it returns empty text, event_price_unit must hold at least one entry,
        // because get(0) is then read.
        String price = MeetingTypeUtil.getMeetingTypeToList(false, item.getEvent_price_type(), item.isEvent_price_valid(), item.getEvent_price_unit().size());
        if (StringUtils.isEmpty(price)) {
            // is_coupon 1 adds tv_price2 with the first unit's VIP price. Any other value hides
            // tv_price2. A non-empty label replaces the numeric price and also hides tv_price2.
            if (item.getIs_coupon() == 1) {
                helper.setText(R.id.tv_price1, "¥" + item.getEvent_price_unit().get(0).getPrice()+"起");
                helper.setVisible(R.id.tv_price2, true);
                helper.setText(R.id.tv_price2, "¥" + item.getEvent_price_unit().get(0).getVip_price() + " 起");
            } else {
                helper.setText(R.id.tv_price1, "¥" + item.getEvent_price_unit().get(0).getPrice()+"起");
                helper.setVisible(R.id.tv_price2, false);
            }
        } else {
            helper.setText(R.id.tv_price1, price);
            helper.setVisible(R.id.tv_price2, false);
        }
        // The cover URL is the first image's server__name followed by its urls. With no images the
        // placeholder is set explicitly, so a reused row loses its old cover.
        if (item.getEvent_img().size() > 0) {
            helper.setUrlImageView(R.id.iv_cover, item.getEvent_img().get(0)
                    .getServer__name() + item.getEvent_img().get(0).getUrls(), R.drawable.placeholder);
        } else {
            helper.setImageResource(R.id.iv_cover, R.drawable.placeholder);
        }

        helper.setText(R.id.tv_title, "" + item.getEvent_name());
        // The location is set only when city info exists. Otherwise tv_location is cleared so a
        // reused row shows no stale location.
        if (item.getEvent_city_info() != null && item.getEvent_city_info().size() > 0) {
            helper.setText(R.id.tv_location, item.getEvent_city_info().get(0).getDistrict_name());
        } else {
            helper.setText(R.id.tv_location, "");
        }
    }
}
