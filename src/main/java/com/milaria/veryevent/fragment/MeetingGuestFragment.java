/*
 * Shows a meeting's guests in a two-column grid, one card per guest with name, company and job,
 * and photo. The guest list comes in through getInstance and is held in a field; bindEvenListener
 * builds the layout manager and adapter from it, so the list must be supplied before the view is
 * bound.
 */
package com.milaria.veryevent.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.milaria.veryevent.R;
import com.milaria.veryevent.entity.MeetingDetialResponse;
import com.milaria.veryevent.view.MeetingGuestFragmentUI;
import com.wman.sheep.adapter.BaseRecyclerAdapter;
import com.wman.sheep.adapter.RecyclerHolder;
import com.wman.sheep.mvp.base.BaseFragment;

import java.util.List;

/**
 * 会议嘉宾
 */

public class MeetingGuestFragment extends BaseFragment<MeetingGuestFragmentUI> {


    @BindView(R.id.id_stickynavlayout_innerscrollview)
    RecyclerView mRecyclerView;

    private List<MeetingDetialResponse.EventBean.PropertiesBean.ChildrenBean> mDatas;

    /**
     * The list is kept as a plain field on the new instance, not in the fragment's arguments.
     */
    public static MeetingGuestFragment getInstance(List<MeetingDetialResponse.EventBean.PropertiesBean.ChildrenBean> datas) {
        MeetingGuestFragment mgf = new MeetingGuestFragment();
        mgf.mDatas=datas;
        return mgf;
    }

    @Override
    protected Class<MeetingGuestFragmentUI> getDelegateClass() {
        return MeetingGuestFragmentUI.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(mRecyclerView, mDatas, R.layout.item_meeting_guest) {
            @Override
            public void convert(RecyclerHolder holder, Object data, int position) {
                // Each item is cast back to ChildrenBean. The job line joins company and job with
                // a space. The image URL is the server name followed by img__urls, with the
                // placeholder drawable shown until it loads.
                MeetingDetialResponse.EventBean.PropertiesBean.ChildrenBean bean = (MeetingDetialResponse.EventBean.PropertiesBean.ChildrenBean) data;
              holder.setText(R.id.tv_name, "" + bean.getName())
                        .setText(R.id.tv_job, bean.getCompany__name() + " " + bean.getJob__name())
                        .setUrlImageView(R.id.iv_cover, bean.getImg__server__name() + bean.getImg__urls(), R.drawable.placeholder);
            }
        };

        mRecyclerView.setAdapter(adapter);
    }

}
