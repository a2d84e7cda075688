// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.widget.dialog;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/** Finds (and remembers) the views of a {@link CommonDialog}'s layout. */
public class DialogViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public DialogViewHolder(View convertView) {
        this.convertView = convertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public DialogViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public DialogViewHolder setOnClick(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public DialogViewHolder setViewGone(int viewId) {
        getView(viewId).setVisibility(View.GONE);
        return this;
    }

    public DialogViewHolder setViewViSible(int viewId) {
        getView(viewId).setVisibility(View.VISIBLE);
        return this;
    }
}
