/*
 * Shows the user's orders in five swipeable tabs, each an OrderListFragement filtered by one
 * status code, under a title bar with back and hotline buttons. initViewDate builds the fragments
 * in the same order as the titles in type, so mFragments index i matches type[i]; reload asks
 * every fragment to refresh.
 */
package com.milaria.veryevent.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milaria.veryevent.R;
import com.milaria.veryevent.fragment.OrderListFragement;
import com.milaria.veryevent.widget.tablayout.SlidingTabLayout;
import com.wman.sheep.base.BaseMVCActivity;

import java.util.ArrayList;

public class OrderListActivity extends BaseMVCActivity {

    @BindView(R.id.btn_left_back)
    TextView btnLeftBack;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.btn_img_right_2)
    ImageView btnImgRight2;
    @BindView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;

    private MyPagerAdapter mAdapter;
    private ArrayList<OrderListFragement> mFragments = new ArrayList<>();
    /**
     * Tab titles, indexed in step with mFragments by getPageTitle; both must keep the same length
     * and order.
     */
    String[] type = {"全部", "待支付", "已支付", "已完成", "已退款"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initView() {
        btnLeftBack.setVisibility(View.VISIBLE);
        btnImgRight2.setVisibility(View.VISIBLE);
        txtTitle.setText("我的订单");
        btnImgRight2.setImageResource(R.drawable.icon_hotline);
    }

    @Override
    protected void initDate() {

    }

    /**
     * Refreshes all five tabs, not only the visible one, so it suits calls made after an order's
     * status changes.
     */
    public void reload() {
        for (int i = 0; i < mFragments.size(); i++) {
            mFragments.get(i).reLoad();
        }
    }

    /**
     * 每个标签对应一个订单状态：全部("")、待支付("0")、已支付("10")、已完成("20")、已退款("30")
     */
    @Override
    protected void initViewDate() {
        mFragments.add(OrderListFragement.getInstance(""));
        mFragments.add(OrderListFragement.getInstance("0"));
        mFragments.add(OrderListFragement.getInstance("10"));
        mFragments.add(OrderListFragement.getInstance("20"));
        mFragments.add(OrderListFragement.getInstance("30"));
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewpager.setAdapter(mAdapter);
        // A limit of 5 exceeds the four other pages, so every tab's fragment stays alive while
        // swiping.
        mViewpager.setOffscreenPageLimit(5);
        mTabLayout.setViewPager(mViewpager);
    }


    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return type[position];
        }

        /**
         * Returns the prebuilt fragment for the position instead of creating a new one each time.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    @OnClick({R.id.btn_left_back, R.id.btn_img_right_2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_left_back:
                finishAnimationActivity();
                break;
            case R.id.btn_img_right_2:
                // Dials the hotline only when CALL_PHONE is already granted; otherwise the tap
                // does nothing and no permission request is made.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+000-12345678"));
                if (ActivityCompat.checkSelfPermission(OrderListActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
                break;
        }
    }
}
