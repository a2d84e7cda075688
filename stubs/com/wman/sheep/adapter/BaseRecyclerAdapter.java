// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Simple one-layout RecyclerView adapter with an item click listener and a selected position. */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, Object data, int position);
    }

    protected List<T> mData;
    private final int mItemLayoutId;
    private OnItemClickListener mListener;
    /** The selected position, first row by default. */
    public int selectTag = 0;

    /** rv is the list the adapter is meant for; callers set it on the list themselves. */
    public BaseRecyclerAdapter(RecyclerView rv, List<T> data, int itemLayoutId) {
        mData = data == null ? new ArrayList<T>() : data;
        mItemLayoutId = itemLayoutId;
    }

    public abstract void convert(RecyclerHolder holder, T item, int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setSelect(int position) {
        selectTag = position;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mItemLayoutId, parent, false);
        final RecyclerHolder holder = new RecyclerHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mListener != null && position != RecyclerView.NO_POSITION) {
                    mListener.onItemClick(v, mData.get(position), position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        convert(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
