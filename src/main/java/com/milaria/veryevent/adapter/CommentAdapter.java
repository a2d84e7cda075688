/*
 * Binds comments to item_comment rows: the author name, replaced by a fixed anonymous label when
 * null, plus the time, the message and the avatar loaded from its URL with img_head as
 * placeholder. A reply block, prefixed with a fixed heading line, is shown only when reply_content
 * is non-empty.
 */
package com.milaria.veryevent.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.milaria.veryevent.R;
import com.milaria.veryevent.entity.CommentList;
import com.wman.sheep.common.utils.TextUtil;
import com.wman.sheep.rvadapter.BaseQuickAdapter;
import com.wman.sheep.rvadapter.BaseViewHolder;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentList.CommentsBean, BaseViewHolder> {

    public CommentAdapter(@Nullable List<CommentList.CommentsBean> data) {
        super(R.layout.item_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentList.CommentsBean item, int position) {
        helper.setText(R.id.tv_name, item.getUser__name() == null ? "匿名用户" : item.getUser__name())
                .setText(R.id.tv_time, item.getMessage_time())
                .setText(R.id.tv_content, "" + item.getMessage())
                .setUrlImageView(R.id.civ, item.getUser__avatar(), R.drawable.img_head);
        // Both branches set visibility because rows are recycled. A row that showed a reply must
        // hide it for a comment without one.
        if (!TextUtil.isEmpty(item.reply_content)){
            helper.getView(R.id.tv_answer).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_answer, "活动家回复:\n" + item.reply_content);
        }else {
            helper.getView(R.id.tv_answer).setVisibility(View.GONE);
        }
    }
}
