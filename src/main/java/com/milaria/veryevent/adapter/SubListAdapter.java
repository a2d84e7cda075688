/*
 * Feeds a ListView with the user's subscribed tags, one item_alreadysub row per SubListBean, using
 * the view-holder pattern. Each row shows the tag and its update time. A swipe menu's delete
 * action calls canelSub. On code 1 it broadcasts "changeData" and logs an event. The adapter
 * leaves mdatas unchanged, so the row goes away only if some receiver refreshes the data. Tapping
 * the row content opens ListActivity with action "SubList" and the tag as both tag and title.
 */
package com.milaria.veryevent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.activity.ListActivity;
import com.milaria.veryevent.entity.SubLIstInfo;
import com.milaria.veryevent.util.MobTool;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.wman.sheep.common.base.BaseEntity;
import com.wman.sheep.okhttputils.callback.JsonCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SubListAdapter extends BaseAdapter {

    Context mconetxt;
    /**
     * Holds the caller's list reference as passed. getCount, getItem and getView read it directly,
     * so caller changes appear after notifyDataSetChanged.
     */
    List<SubLIstInfo.SubListBean> mdatas;

    public SubListAdapter(Context mconetxt, List<SubLIstInfo.SubListBean> mdatas) {
        this.mconetxt = mconetxt;
        this.mdatas = mdatas;
    }

    @Override
    public int getCount() {
        return mdatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mdatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and its views looked up once, then cached in the tag. A recycled
        // convertView reuses the cached holder. tvTime is bound to R.id.tv_num.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mconetxt, R.layout.item_alreadysub, null);
            holder.ivNext=(ImageView)convertView.findViewById(R.id.iv_next);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tvDel = (TextView) convertView.findViewById(R.id.tv_del);
            holder.swipeMenuLayout = (SwipeMenuLayout) convertView.findViewById(R.id.swipe);
            holder.rlcontent=(RelativeLayout)convertView.findViewById(R.id.rl_cpntent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset on each bind, since a recycled row may carry any earlier visibility.
        holder.ivNext.setVisibility(View.VISIBLE);
        final SubLIstInfo.SubListBean data = mdatas.get(position);
        holder.tvTitle.setText(data.getSub_tag());
        holder.tvTime.setText(data.getUpdate_time());
        final ViewHolder menuHolder = holder;
        // Listeners are replaced on each bind so a recycled row acts on its current position. The
        // click re-reads mdatas.get(position) at click time, so if the list changed after binding,
        // it acts on whatever now sits at that index.
        holder.tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swipe menu closes right away, before the server answers.
                menuHolder.swipeMenuLayout.quickClose();
                final SubLIstInfo.SubListBean data = mdatas.get(position);
                HdjApplication.getApi().canelSub(data.getSub_tag(), new JsonCallback<BaseEntity>(BaseEntity.class) {
                    @Override
                    public void onSuccess(BaseEntity status, Call call, Response response) {
                        // Only code 1 broadcasts and logs. Other codes do nothing visible, and
                        // errors fall to JsonCallback's default handling.
                        if (status.getCode() == 1) {
                            Intent i = new Intent();
                            i.setAction("changeData");
                            mconetxt.sendBroadcast(i);

                            MobTool.onEvent(mconetxt,"subscribe_meeting_theme_cancel","取消订阅关键字："+data.getSub_tag());
                        }
                    }
                });

            }
        });
        holder.rlcontent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubLIstInfo.SubListBean sdatas = mdatas.get(position);
                // Started from the adapter's Context.
                Intent i = new Intent(mconetxt, ListActivity.class);
                i.putExtra("action", "SubList");
                i.putExtra("tag", sdatas.getSub_tag());
                i.putExtra("title", sdatas.getSub_tag());
                mconetxt.startActivity(i);
                MobTool.onEvent(mconetxt,"subscribe_detail");
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views in the row's tag so findViewById runs once per inflated row.
     */
    class ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvDel;
        SwipeMenuLayout swipeMenuLayout;
        RelativeLayout rlcontent;
        ImageView ivNext;
    }
}
