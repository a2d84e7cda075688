package com.milaria.veryevent.widget.tablayout.listener;

/**
 * Told when a tab of a SlidingTabLayout is chosen, or chosen again while already current.
 */
public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
