/*
 * Binds SubDetail events into item_subdetail rows with title, time, the first city's district name
 * and the first image, or a placeholder.
 */
package com.milaria.veryevent.adapter;

import android.support.annotation.Nullable;

import com.milaria.veryevent.R;
import com.milaria.veryevent.entity.SubDetail;
import com.wman.sheep.rvadapter.BaseQuickAdapter;
import com.wman.sheep.rvadapter.BaseViewHolder;

import java.util.List;

public class SubDetailAdapter extends BaseQuickAdapter<SubDetail.EventsBean, BaseViewHolder> {
    public SubDetailAdapter(@Nullable List<SubDetail.EventsBean> data) {
        super(R.layout.item_subdetail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubDetail.EventsBean item, int position) {
        // Precondition: event_city must hold at least one entry, since get(0) is read
        // unconditionally.
        helper.setText(R.id.tv_title, item.getEvent_name())
              .setText(R.id.tv_time, item.getEvent_time())
              .setText(R.id.tv_adress, item.getEvent_city().get(0).getDistrict_name());

        // The image URL is server__name plus urls of the first image. With no images, the
        // placeholder resets a reused row.
        if (item.getEvent_img().size() > 0) {
            SubDetail.EventsBean.EventImgBean imgs = item.getEvent_img().get(0);
            String img = imgs.getServer__name() + imgs.getUrls();
            helper.setUrlImageView(R.id.iv_img, img, R.drawable.placeholder);
        } else {
            helper.setImageResource(R.id.iv_img, R.drawable.placeholder);
        }
    }
}
