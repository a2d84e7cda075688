/*
 * Binds each CityBean to an item_text row whose only content is the city's district name.
 */
package com.milaria.veryevent.adapter;

import android.content.Context;

import com.milaria.veryevent.R;
import com.milaria.veryevent.entity.CityResponse;
import com.wman.sheep.rvadapter.BaseQuickAdapter;
import com.wman.sheep.rvadapter.BaseViewHolder;

import java.util.List;

public class CityPickerAdapter extends BaseQuickAdapter<CityResponse.CityBean, BaseViewHolder> {
    private Context mContext;

    public CityPickerAdapter(Context context, List<CityResponse.CityBean> datas) {
        super(R.layout.item_text, datas);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CityResponse.CityBean item, int position) {
        // Prefixing with an empty string makes the argument a String whatever type
        // getDistrict_name returns.
        helper.setText(R.id.tv_text, "" + item.getDistrict_name());
    }
}
