package com.milaria.veryevent.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milaria.veryevent.R;

/**
 * Connects a MeetingGuestFragment to its layout: the constructor finds the required view
 * id_stickynavlayout_innerscrollview in the source view and assigns it to mRecyclerView, and
 * unbind clears that field and the stored target, so a second unbind throws IllegalStateException.
 */
public class MeetingGuestFragment_ViewBinding implements Unbinder {
    private MeetingGuestFragment target;

    @UiThread
    public MeetingGuestFragment_ViewBinding(MeetingGuestFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_innerscrollview, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MeetingGuestFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
