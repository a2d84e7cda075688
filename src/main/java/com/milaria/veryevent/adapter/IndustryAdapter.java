/*
 * Shows industry categories with their names and marks the row whose cat_id equals the selected id
 * with the selected image.
 */
package com.milaria.veryevent.adapter;

import android.content.Context;

import com.milaria.veryevent.R;
import com.milaria.veryevent.entity.Industryinfo;
import com.wman.sheep.rvadapter.BaseQuickAdapter;
import com.wman.sheep.rvadapter.BaseViewHolder;

import java.util.List;

public class IndustryAdapter extends BaseQuickAdapter<Industryinfo.CatsBean,BaseViewHolder> {
    Context context;
    /**
     * Selected category id, 2 by default. Callers change it through setCat_id and must rebind rows
     * to update the marks.
     */
    int cat_id=2;

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public IndustryAdapter(Context context, List<Industryinfo.CatsBean> data) {
        super(R.layout.item_type,data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Industryinfo.CatsBean item, int position) {
            helper.setText(R.id.tv_type,item.getName());
        // Exactly one image is set in each branch, so a reused row never keeps a stale selection
        // mark.
        if (cat_id == item.getCat_id()){
            helper.setImageResource(R.id.select, R.drawable.hangyexuanze2);
        }else {
            helper.setImageResource(R.id.select, R.drawable.hangyexuanze);
        }
    }
}
