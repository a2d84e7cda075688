/*
 * Shows meeting documents grouped by tag, with one GoodsDocFragment page per tag in a ViewPager
 * that is linked to a SlidingTabLayout, and a search row that opens ListActivity with a keyword.
 * The tag request starts one second after listeners are bound. When it succeeds, initTabLayout
 * builds the pages from mDocTagResponse. Both the page list and the tab titles are read by index,
 * so mFragments and the tag list must keep the same order and length. Child pages report their
 * scroll direction, which hides or shows the search row, and selecting a page or tab shows the row
 * again. The row starts collapsed, and onViewClicked expands it into an editable field.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.MainActivity;
import com.milaria.veryevent.R;
import com.milaria.veryevent.activity.ListActivity;
import com.milaria.veryevent.entity.DocTagResponse;
import com.milaria.veryevent.util.MobTool;
import com.milaria.veryevent.view.GoodsFragmentUI;
import com.milaria.veryevent.widget.tablayout.SlidingTabLayout;
import com.milaria.veryevent.widget.tablayout.listener.OnTabSelectListener;
import com.wman.sheep.common.application.AbstrsctApp;
import com.wman.sheep.common.utils.TextUtil;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.mvp.base.BaseFragment;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.widget.BaseTitleBar;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class GoodsFragment extends BaseFragment<GoodsFragmentUI> implements OnTabSelectListener {
    @BindView(R.id.include_action_bar)
    BaseTitleBar mBaseTitleBar;
    @BindView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;
    @BindView(R.id.ll_search)
    LinearLayout mLLSearch;
    @BindView(R.id.rl_input)
    RelativeLayout rlInput;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.content)
    EditText content;

    /**
     * Null until the first successful tag response, because the pager gets its adapter only in
     * initTabLayout.
     */
    private MyPagerAdapter mAdapter;
    /**
     * Kept after the request so getPageTitle can read tag names by the same position used for
     * mFragments.
     */
    private DocTagResponse mDocTagResponse;
    /**
     * Filled by initTabLayout in tag order, and served as-is by MyPagerAdapter.getItem.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Created lazily on the first request and reused for later calls to doRequest.
     */
    private JsonCallback mJsonCallback;

    @Override
    protected Class<GoodsFragmentUI> getDelegateClass() {
        return GoodsFragmentUI.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mBaseTitleBar.setCenterTitle("会议文档");
        // Posting through the decor view runs doRequest on the main thread after a 1000 ms delay
        // instead of immediately during binding.
        getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                doRequest();
            }
        }, 1000);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initial collapsed state: the search row is visible, while the text field and icon stay
        // hidden until onViewClicked expands them.
        rlInput.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
        ivSearch.setVisibility(View.GONE);
        content.setHint("搜索文档");
        content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME search or done action, or a hardware Enter key-down. The event
                // can be null for IME actions, so it is checked before its key code is read.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String msg = content.getText().toString();
                    // A blank keyword only shows a toast, so no activity is started and no
                    // analytics event is sent.
                    if (!TextUtil.isEmpty(msg)) {
                        hideSoftInput(getActivity());
                        Intent intent = new Intent(getActivity(), ListActivity.class);
                        // ListActivity receives the mode "SearchDoc" and the typed keyword as
                        // extras.
                        intent.putExtra("action", "SearchDoc");
                        intent.putExtra("keyword", msg);
                        startAnimationActivity(intent);
                        MobTool.onEvent(getActivity(), "goods_keyword", "干货关键字搜索：" + msg);
                    } else {
                        ToastUtil.showTextToast("请输入文档关键字");
                    }
                }
                // Returns true for every editor action, including ones not matched above, so the
                // event is always marked as consumed.
                return true;
            }
        });
    }

    private void doRequest() {
        if (mJsonCallback == null) {
            mJsonCallback = new JsonCallback(DocTagResponse.class) {
                @Override
                public void onSuccess(Object o, Call call, Response response) {
                    mDocTagResponse = (DocTagResponse) o;
                    // A null response or an empty tag list only shows the network error toast, and
                    // the pager is left without an adapter.
                    if (mDocTagResponse != null && mDocTagResponse.getTags() != null && mDocTagResponse.getTags().size() > 0) {
                        initTabLayout();
                    } else {
                        ToastUtil.showTextToast(AbstrsctApp.resources().getString(R.string.common_net_error));
                    }
                }

                // onAfter runs after both success and failure, so the loading view is hidden
                // whenever the fragment is still attached. The cast requires this fragment to be
                // hosted in MainActivity.
                @Override
                public void onAfter(@Nullable Object o, @Nullable Exception e) {
                    super.onAfter(o, e);
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null) {
                        activity.hideLoadingView();
                    }
                }
            };
        }
        HdjApplication.getApi().getDocTag(mJsonCallback);
    }

    private void initTabLayout() {
        for (int i = 0; i < mDocTagResponse.getTags().size(); i++) {
            // One page per tag, built from that tag's id, at the same index as the tag.
            GoodsDocFragment fragment = GoodsDocFragment.getInstance(mDocTagResponse.getTags().get(i).getTag());
            fragment.setOnScroolListener(new GoodsDocFragment.OnScroolListener() {
                @Override
                public void onScrolledUp() {
                    // Scrolling up in a page shows the search row and scrolling down hides it. The
                    // visibility check skips calls when the state is already correct.
                    if (mLLSearch.getVisibility() != View.VISIBLE) {
                        mLLSearch.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onScrolledDown() {
                    if (mLLSearch.getVisibility() != View.GONE) {
                        mLLSearch.setVisibility(View.GONE);
                    }
                }
            });
            mFragments.add(fragment);
        }
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        mViewpager.setAdapter(mAdapter);
        // Keeps up to five pages on each side of the current one alive. For example, with six tags
        // every page stays loaded.
        mViewpager.setOffscreenPageLimit(5);
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The row may have been hidden by scrolling the previous page, so every page
                // change shows it again.
                mLLSearch.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Called after the adapter is set, so the tab layout can read the page count and titles
        // from it.
        mTabLayout.setViewPager(mViewpager);
        mTabLayout.setOnTabSelectListener(this);
    }


    @Override
    public void onTabSelect(int position) {
        // A tab click shows the search row, matching the behaviour on page swipes.
        mLLSearch.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Returns prebuilt fragments from mFragments instead of creating them in getItem, and takes
     * titles from mDocTagResponse.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter itself saves no fragment state.
            return null;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mDocTagResponse.getTags().get(position).getTag__name();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    @OnClick(2131624538)
    public void onViewClicked() {
        // Expands the search row: it opens the keyboard, swaps the collapsed row for the input
        // field and icon, and focuses the field so typing starts there.
        showSoftInput();
        rlInput.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
        ivSearch.setVisibility(View.VISIBLE);
        content.requestFocus();
    }
}
