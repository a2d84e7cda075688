// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/** Row holder of {@link BaseRecyclerAdapter}: finds (and remembers) the row's views; the setters chain. */
public class RecyclerHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public RecyclerHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public RecyclerHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public RecyclerHolder setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    /** Loads the url into the ImageView with Glide, showing the placeholder until (or if it never) arrives. */
    public RecyclerHolder setUrlImageView(int viewId, String url, int placeholderRes) {
        ImageView view = getView(viewId);
        Glide.with(view.getContext()).load(url).placeholder(placeholderRes).error(placeholderRes).into(view);
        return this;
    }
}
