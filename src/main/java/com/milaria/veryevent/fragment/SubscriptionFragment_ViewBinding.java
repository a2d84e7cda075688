/*
 * Connects SubscriptionFragment's view fields and its click handler to the inflated layout. The
 * constructor looks up each required view by id and assigns it to the fragment's field, then wires
 * to_login and tv_change to onViewClicked through debouncing click listeners. unbind undoes all of
 * this: it drops the target, nulls each field and removes both click listeners. The fragment
 * builds one of these in onCreateView and calls unbind exactly once in onDestroyView.
 */
package com.milaria.veryevent.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milaria.veryevent.R;
import com.milaria.veryevent.widget.ListView4ScrollView;
import com.wman.sheep.widget.BaseTitleBar;

public class SubscriptionFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind uses this to detect that the bindings are already
     * gone.
     */
    private SubscriptionFragment target;

    /**
     * The two clickable views are kept so unbind can detach their listeners.
     */
    private View view2131624464;
    private View view2131624457;

    @UiThread
    public SubscriptionFragment_ViewBinding(final SubscriptionFragment target, View source) {
        this.target = target;

        View view;
        // The description string names the field in the error raised when the id is missing from
        // the layout or the view has another type.
        target.mBaseTitleBar = Utils.findRequiredViewAsType(source, R.id.include_action_bar, "field 'mBaseTitleBar'", BaseTitleBar.class);
        target.mLayoutNoLogin = Utils.findRequiredViewAsType(source, R.id.layout_no_login, "field 'mLayoutNoLogin'", LinearLayout.class);
        target.tvSub1 = Utils.findRequiredViewAsType(source, R.id.tv_sub1, "field 'tvSub1'", TextView.class);
        target.tvSub2 = Utils.findRequiredViewAsType(source, R.id.tv_sub2, "field 'tvSub2'", TextView.class);
        target.lvMeeting = Utils.findRequiredViewAsType(source, R.id.lv_meeting, "field 'lvMeeting'", ListView4ScrollView.class);
        target.lvSub = Utils.findRequiredViewAsType(source, R.id.lv_sub, "field 'lvSub'", ListView4ScrollView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.svLogin = Utils.findRequiredViewAsType(source, R.id.sv_login, "field 'svLogin'", ScrollView.class);
        target.llSub = Utils.findRequiredViewAsType(source, R.id.ll_sub, "field 'llSub'", LinearLayout.class);
        // Both clickable views forward to the same onViewClicked, which switches on the clicked
        // view's id.
        view = Utils.findRequiredView(source, R.id.to_login, "method 'onViewClicked'");
        view2131624464 = view;
        // The debouncing listener drops rapid repeat clicks before passing one on to the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_change, "method 'onViewClicked'");
        view2131624457 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SubscriptionFragment target = this.target;
        // Calling unbind twice throws instead of silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so the binding gives up its reference to the
        // fragment.
        this.target = null;

        target.mBaseTitleBar = null;
        target.mLayoutNoLogin = null;
        target.tvSub1 = null;
        target.tvSub2 = null;
        target.lvMeeting = null;
        target.lvSub = null;
        target.etSearch = null;
        target.svLogin = null;
        target.llSub = null;

        // Removing the listeners stops the views from keeping the fragment reachable through the
        // anonymous listener classes.
        view2131624464.setOnClickListener(null);
        view2131624464 = null;
        view2131624457.setOnClickListener(null);
        view2131624457 = null;
    }
}
