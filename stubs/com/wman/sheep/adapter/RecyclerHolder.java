// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.adapter;

import android.view.View;

import com.wman.sheep.rvadapter.BaseViewHolder;

/** Row holder of {@link BaseRecyclerAdapter}: the same view lookups and chained setters as the quick adapter's holder. */
public class RecyclerHolder extends BaseViewHolder {

    public RecyclerHolder(View itemView) {
        super(itemView);
    }
}
