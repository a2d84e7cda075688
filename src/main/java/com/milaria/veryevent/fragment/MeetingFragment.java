/*
 * Shows the meeting home screen. About a second after its listeners are bound, it requests
 * industry data. From that data it builds one pager page per category behind a sliding tab strip,
 * and fills three filter lists (category, city, month) for a filter dialog that slides in from the
 * right. The response object mIndustry is shared state read by the tabs, the pager titles, the
 * more-link handler and the filter lookups, so none of these work before the request succeeds.
 * Confirming the filters turns the picked labels back into codes through the three lookup helpers
 * and opens ListActivity with them.
 */
package com.milaria.veryevent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.MainActivity;
import com.milaria.veryevent.R;
import com.milaria.veryevent.activity.ListActivity;
import com.milaria.veryevent.entity.Industryinfo;
import com.milaria.veryevent.view.MeetingFragmentUI;
import com.milaria.veryevent.widget.tablayout.SlidingTabLayout;
import com.milaria.veryevent.widget.tablayout.listener.OnTabSelectListener;
import com.wman.sheep.common.application.AbstrsctApp;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.mvp.base.BaseFragment;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.widget.dialog.CommonDialog;
import com.wman.sheep.widget.dialog.DialogViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 会议
 */

public class MeetingFragment extends BaseFragment<MeetingFragmentUI> implements OnTabSelectListener {


    /**
     * Pages in the same order as mIndustry's categories; the pager adapter hands back these
     * prebuilt fragments instead of creating them, so index i here must match category i.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private MyPagerAdapter mAdapter;

    @BindView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;

    /**
     * Built once and reused, but left null when it is first built before the filter arrays exist.
     */
    private CommonDialog mFilterDialog;
    private Industryinfo mIndustry; //行业
    /**
     * Filter labels with a 不限 entry at index 0, filled by initFilterData; mCategory stays null
     * until a successful response, and the dialog checks for that.
     */
    private String[] mMonth;
    private String[] mCity;
    private String[] mCategory;
    /**
     * Reset each time listeners are bound, to an empty city and month "0".
     */
    public static String mCityStr;
    public static String mMonthStr;
    /**
     * Holds the current instance as a click listener; being static, it outlives the fragment
     * unless onDestroy clears it.
     */
    public static View.OnClickListener mOnClickListener;

    @Override
    protected Class<MeetingFragmentUI> getDelegateClass() {
        return MeetingFragmentUI.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mOnClickListener = this;
        mCityStr = "";
        mMonthStr = "0";
        // Waits 1000 ms and skips the request if the fragment's view is gone by then, so a
        // fragment torn down within that second sends nothing.
        getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) return;
                doRequest();
            }
        }, 1000);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Clears the static field only while it still points here, so a newer instance that has
        // since taken it is not cut off.
        if (mOnClickListener == this) mOnClickListener = null;
        super.onDestroy();
    }

    private JsonCallback mJsonCallback;

    private void doRequest() {
        // The callback is created on the first call and reused for later calls.
        if (mJsonCallback == null)
            mJsonCallback = new JsonCallback<Industryinfo>(Industryinfo.class) {
                @Override
                public void onSuccess(Industryinfo industryinfo, Call call, Response response) {
                    // Drops the response if the view was destroyed while the request ran.
                    if (getView() == null) return;
                    mIndustry = industryinfo;
                    // An empty or missing category list is handled like a network failure: nothing
                    // is built, mCategory stays null and a toast is shown.
                    if (mIndustry != null && mIndustry.getCats() != null && mIndustry.getCats().size() > 0) {
                        // Prepends a 精选 tab with code choiceness, so three server categories give
                        // the pager four pages, with the featured one at page 0.
                        Industryinfo.CatsBean catsBean = new Industryinfo.CatsBean();
                        catsBean.setEname("choiceness");
                        catsBean.setName("精选");
                        mIndustry.getCats().add(0, catsBean);
                        initFilterData();
                        initTabLayout();
                    } else {
                        ToastUtil.showTextToast(AbstrsctApp.resources()
                                .getString(R.string.common_net_error));
                    }
                }

                @Override
                public void onAfter(@Nullable Industryinfo industryinfo, @Nullable Exception e) {
                    super.onAfter(industryinfo, e);
                    // Runs after success or failure and hides the host's loading view; the cast
                    // expects the host to be MainActivity.
                    if (getActivity() != null) ((MainActivity) getActivity()).hideLoadingView();
                }
            };
        HdjApplication.getApi().getIndustry(mJsonCallback);
    }

    /**
     * Builds the three label arrays, each led by its 不限 entry; three months from the server give
     * mMonth a length of four, with the months at indexes 1 to 3. The month and category 不限 labels
     * are padded with full-width spaces and the city one is not, which is why later checks search
     * for 不限 inside a label instead of comparing it.
     */
    private void initFilterData() {
        ArrayList<String> filterDatas = new ArrayList<>();
        filterDatas.add("　不限　");
        for (int i = 0; i < mIndustry.getMonths().size(); i++) {
            filterDatas.add(mIndustry.getMonths().get(i).getName());
        }

        mMonth = new String[filterDatas.size()];
        filterDatas.toArray(mMonth);

        filterDatas.clear();
        // With ten cities returned, mCity holds 不限 plus the first six names, seven labels in all.
        filterDatas.add("不限");
        // At most the first six cities are offered.
        for (int i = 0; i < 6 && i < mIndustry.getCity().size(); i++) {
            filterDatas.add(mIndustry.getCity().get(i).getDistrict_name());
        }
        mCity = new String[filterDatas.size()];
        filterDatas.toArray(mCity);

        filterDatas.clear();
        filterDatas.add("　不限　");
        for (int i = 0; i < mIndustry.getIndustry().size(); i++) {
            filterDatas.add(mIndustry.getIndustry().get(i).getName());
        }

        mCategory = new String[filterDatas.size()];
        filterDatas.toArray(mCategory);

    }

    /**
     * Index 0, the 精选 entry added in onSuccess, gets a ChoiceMeetingFragment; every other category
     * gets a CategoryMeetingFragment, each keyed by the category's ename.
     */
    private void initTabLayout() {
        for (int i = 0; i < mIndustry.getCats().size(); i++) {
            if (i == 0) {
                mFragments.add(ChoiceMeetingFragment.
                        getInstance("" + mIndustry.getCats().get(i).getEname()));
            } else
                mFragments.add(CategoryMeetingFragment.
                        getInstance("" + mIndustry.getCats().get(i).getEname()));
        }

        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        mViewpager.setAdapter(mAdapter);
        // Keeps up to five pages on each side of the current one alive, so moving between nearby
        // tabs does not recreate them.
        mViewpager.setOffscreenPageLimit(5);
        mTabLayout.setViewPager(mViewpager);
        mTabLayout.setOnTabSelectListener(this);
    }

    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // A tv_more view carries a category name as its tag; the pager jumps to the first
            // category with that name and stays put if none matches. This reads mIndustry, so it
            // relies on the request having succeeded.
            case R.id.tv_more:
                for (int i = 0; i < mIndustry.getCats().size(); i++) {
                    if (mIndustry.getCats().get(i).getName().equals(v.getTag())) {
                        mViewpager.setCurrentItem(i);
                        break;
                    }
                }
                break;

        }
    }

    @OnClick(R.id.iv_more)
    public void onViewClicked() {
        showFilterDialog();
    }

    /**
     * 弹出筛选框
     */
    private void showFilterDialog() {
        // Built only once; its convert body binds the three tag lists and the close, reset and
        // complete buttons.
        if (mFilterDialog == null) {
            mFilterDialog = new CommonDialog(getActivity(), R.layout.layout_home_filter_job) {
                @Override
                public void convert(DialogViewHolder holder) {
                    // Without filter data nothing is bound, and the reference is dropped so the
                    // next call builds a fresh dialog.
                    if (null == mCategory) {
                        mFilterDialog = null;
                        return;
                    }
                    final TagFlowLayout settlementflowLayout = holder.getView(R.id.settlement_flowlayout);
                    settlementflowLayout.setAdapter(new TagAdapter<String>(mCategory) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) LayoutInflater.from(getActivity())
                                    .inflate(R.layout.item_pop_text, settlementflowLayout, false);
                            tv.setText(s);
                            return tv;
                        }
                    });
                    // Each list opens with index 0, its 不限 entry, selected.
                    settlementflowLayout.getAdapter().setSelectedList(new int[]{0});
                    final TagFlowLayout sexFlowLayout = holder.getView(R.id.sex_flowlayout);
                    sexFlowLayout.setAdapter(new TagAdapter<String>(mCity) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) LayoutInflater.from(getActivity())
                                    .inflate(R.layout.item_pop_text, sexFlowLayout, false);
                            tv.setText(s);
                            return tv;
                        }
                    });
                    sexFlowLayout.getAdapter().setSelectedList(new int[]{0});

                    final TagFlowLayout timeFlowLayout = holder.getView(R.id.time_flowlayout);
                    timeFlowLayout.setAdapter(new TagAdapter<String>(mMonth) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) LayoutInflater.from(getActivity())
                                    .inflate(R.layout.item_pop_text, timeFlowLayout, false);
                            tv.setText(s);
                            return tv;
                        }
                    });
                    timeFlowLayout.getAdapter().setSelectedList(new int[]{0});

                    holder.setOnClick(R.id.iv_close, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mFilterDialog.dismiss();
                        }
                    });

                    // Reset puts all three lists back on their 不限 entries.
                    holder.setOnClick(R.id.reset, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            settlementflowLayout.getAdapter().setSelectedList(new int[]{0});
                            sexFlowLayout.getAdapter().setSelectedList(new int[]{0});
                            timeFlowLayout.getAdapter().setSelectedList(new int[]{0});
                        }
                    });

                    holder.setOnClick(R.id.complete, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only the first index of each set is read; an empty set makes next()
                            // throw, and the catch turns that into the error toast.
                            Set<Integer> jiesuanSet = settlementflowLayout.getSelectedList();
                            Set<Integer> sexset = sexFlowLayout.getSelectedList();
                            Set<Integer> timeSet = timeFlowLayout.getSelectedList();
                            // The host activity's own Intent is pointed at ListActivity and given
                            // the filter extras.
                            Intent intent = getActivity().getIntent();
                            intent.setClass(getActivity(), ListActivity.class);
                            intent.putExtra("action", "Filter");
                            try {
                                String str;
                                StringBuffer text = new StringBuffer();
                                Iterator<Integer> it = jiesuanSet.iterator();
                                // Example: picking 不限 for category, a city labelled X and 不限 for
                                // month gives the param "不限 | X | 不限", empty category and month
                                // extras, and X's title as the city extra.
                                str = mCategory[it.next()];
                                // Padded 不限 labels are shortened to a plain 不限 in the display
                                // text.
                                text.append(str.indexOf("不限") != -1 ? "不限" : str);
                                text.append(" | ");
                                intent.putExtra("category", getCategory(str));

                                it = sexset.iterator();
                                str = mCity[it.next()];
                                text.append(str);
                                text.append(" | ");
                                intent.putExtra("city", getCity(str));

                                it = timeSet.iterator();
                                str = mMonth[it.next()];
                                text.append(str.indexOf("不限") != -1 ? "不限" : str);
                                intent.putExtra("month", getMonth(str));

                                intent.putExtra("param", text.toString());
                                startAnimationActivity(intent);
                            } catch (Exception e) {
                                ToastUtil.showTextToast("抱歉，筛选出错了");
                            }
                        }
                    });

                }
            };
        }
        // Kept in a local so the dialog can still be shown after the field is cleared just below.
        CommonDialog dialog = mFilterDialog;
        // convert runs inside the constructor: a dialog built before the data came is not kept
        if (null == mCategory) mFilterDialog = null;
        dialog.fullScreen().fromRightToMiddle().showDialog();
    }

    /**
     * Maps a category label back to its ename; 不限 or an unmatched label gives an empty string,
     * which is what gets sent.
     */
    private String getCategory(String str) {
        if (str.indexOf("不限") == -1) {
            for (int i = 0; i < mIndustry.getIndustry().size(); i++) {
                if (mIndustry.getIndustry().get(i).getName().equals(str)) {
                    return mIndustry.getIndustry().get(i).getEname();
                }
            }
            return "";
        }
        return "";
    }

    /**
     * Maps a city label to that city's title, turned into a string by the + ""; 不限 or no match
     * gives an empty string.
     */
    private String getCity(String str) {
        if (str.indexOf("不限") == -1) {
            for (int i = 0; i < mIndustry.getCity().size(); i++) {
                if (mIndustry.getCity().get(i).getDistrict_name().equals(str)) {
                    return mIndustry.getCity().get(i).getTitle() + "";
                }
            }
            return "";
        }
        return "";
    }

    /**
     * Maps a month label to its id, with an empty string for 不限 or no match.
     */
    private String getMonth(String str) {
        if (str.indexOf("不限") == -1) {
            for (int i = 0; i < mIndustry.getMonths().size(); i++) {
                if (mIndustry.getMonths().get(i).getName().equals(str)) {
                    return mIndustry.getMonths().get(i).getId();
                }
            }
            return "";
        }
        return "";
    }

    /**
     * Serves the prebuilt pages from mFragments, titled by the category at the same index in
     * mIndustry.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returning null means the adapter saves no page state when the fragment's state is saved.
         */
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
            // Relies on mIndustry's category list having the same length and order as mFragments.
            return mIndustry.getCats().get(position).getName();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);

        }

    }
}
