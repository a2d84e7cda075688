/*
 * Lists hot subscription tags with their name and subscriber count, and gives each row a subscribe
 * button. A tap calls the subscribe API and, on code 1, logs an analytics event and broadcasts a
 * "changeData" intent so listeners can reload. Otherwise it shows a toast for the subscription
 * limit or a general failure. Rows reuse views through a tag-held ViewHolder.
 */
package com.milaria.veryevent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.entity.SubLIstInfo;
import com.milaria.veryevent.util.MobTool;
import com.wman.sheep.common.base.BaseEntity;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.okhttputils.callback.JsonCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HotSubAdapter extends BaseAdapter {
    List<SubLIstInfo.HotSubTagsBean> datas;
    /**
     * A flag kept only through its two accessors; nothing in this adapter reads it.
     */
    boolean ischange;

    public void setIschange(boolean ischange) {
        this.ischange = ischange;
    }

    public boolean ischange() {
        return ischange;
    }

    Context mcontext;

    public HotSubAdapter(List<SubLIstInfo.HotSubTagsBean> datas, Context context) {
        this.datas = datas;
        this.mcontext = context;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id changes whenever the list shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when none can be reused; a reused row takes its holder back
        // from the view tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mcontext, R.layout.item_sub, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tvSub = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SubLIstInfo.HotSubTagsBean info = datas.get(position);
        holder.tvTitle.setText(info.getName() + "");
        holder.tvNum.setText(info.getSub_num() + "人订阅");
        // Every bind resets the button to the gray unsubscribed look, because this list shows the
        // subscribe state for each tag.
        holder.tvSub.setBackgroundResource(R.drawable.corners_subgray);
        holder.tvSub.setText("订阅");
        holder.tvSub.setTextColor(mcontext.getResources().getColor(R.color.blue_bar));
        holder.tvSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built before the request, so the success callback can broadcast
                // it.
                final Intent i = new Intent();
                i.setAction("changeData");
                HdjApplication.getApi().handleSub(info.getName(), new JsonCallback(BaseEntity.class) {
                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        BaseEntity status = (BaseEntity) o;
                        if (status.getCode() == 1) {
                            MobTool.onEvent(mcontext,"subscribe_meeting_keyword","关键字订阅："+info.getName());
                            mcontext.sendBroadcast(i);
                        } else if (status.getMsg().equals("fail, user subs are more than 10")) {
                            ToastUtil.showTextToast("最多订阅十个会议");
                        } else {
                            ToastUtil.showTextToast("订阅失败");
                        }
                    }
                });
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvNum;
        TextView tvSub;
    }
}
