/*
 * Shows the detail screen of one meeting. It reads the meeting id and name from the launching
 * Intent, requests the meeting detail and its invoice data from the API, and fills the header, a
 * four-tab content pager and the bottom action bar once the detail response arrives. The cached
 * detail response, mMeetingDetialResponse, is the state most handlers depend on; most click paths
 * check it for null because only the detail callback sets it. Bottom-bar and title-bar clicks lead
 * to the join, collect, share, comment, map, company and invoice flows. The join flow branches on
 * the event's price type, mirroring the button labels chosen in initViewData.
 */
package com.milaria.veryevent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.entity.InitResponse;
import com.milaria.veryevent.entity.MeetingDetialResponse;
import com.milaria.veryevent.entity.MeetingInvoice;
import com.milaria.veryevent.fragment.MeetingGuestFragment;
import com.milaria.veryevent.fragment.MeetingSummaryFragment;
import com.milaria.veryevent.util.MobTool;
import com.milaria.veryevent.util.RegularUtils;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.milaria.veryevent.util.ThirdShareUtils;
import com.milaria.veryevent.util.WeiXinShareUtil;
import com.milaria.veryevent.view.MeetingDetailUI;
import com.milaria.veryevent.widget.StickyNavLayout;
import com.milaria.veryevent.widget.tablayout.SlidingTabLayout;
import com.milaria.veryevent.widget.tablayout.listener.OnTabSelectListener;
import com.wman.sheep.adapter.BaseRecyclerAdapter;
import com.wman.sheep.adapter.RecyclerHolder;
import com.wman.sheep.common.application.AbstrsctApp;
import com.wman.sheep.common.base.BaseEntity;
import com.wman.sheep.common.imageloder.ImageLoader;
import com.wman.sheep.common.imageloder.ImageLoaderUtil;
import com.wman.sheep.common.utils.DensityUtil;
import com.wman.sheep.common.utils.TextUtil;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.mvp.base.backactivity.BaseBackActivity;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.widget.dialog.CommonDialog;
import com.wman.sheep.widget.dialog.DialogViewHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements OnTabSelectListener so it can be registered on the sliding tab layout in
 * initTabPager; both tab callbacks have empty bodies.
 */
public class MeetingDetailActivity extends BaseBackActivity<MeetingDetailUI> implements OnTabSelectListener {

    /**
     * Intent extra key for the meeting id. bindEventListener reads it with a default of 0 and
     * treats any value of 0 or below as an error.
     */
    public static final String MEETING_ID_EXTRA = "MEETING_ID_EXTRA";
    /**
     * Intent extra key for the meeting name, used as the title-bar text only until the detail
     * response replaces it.
     */
    public static final String MEETING_NAME_EXTRA = "MEETING_NAME_EXTRA";
    /**
     * Share helper built in bindEventListener and passed to ThirdShareUtils by both share paths,
     * the bottom-bar share and the title-bar icon.
     */
    private WeiXinShareUtil weixin;
    private MyPagerAdapter mAdapter;
    private ViewPager mViewpager;
    private SlidingTabLayout mTabLayout;
    /**
     * Detail-request callback, created lazily on the first initData call and reused on any later
     * call.
     */
    private JsonCallback mJsonCallback;
    /**
     * Meeting id from the Intent; 0 when the extra is absent. Used for the detail request and to
     * guard the invoice request.
     */
    private int mEventId;
    /**
     * Name from the Intent; besides the initial title it is passed as the title extra to
     * PayActivity when a price is confirmed.
     */
    String title;
    /**
     * Null until the detail request succeeds with a non-null body. Every flow that reads event
     * data depends on it being set.
     */
    private MeetingDetialResponse mMeetingDetialResponse;
    private CommonDialog receiveInfoDialog;
    private CommonDialog mPriceDialog;
    /**
     * Quantity field of the price dialog. It is assigned only when that dialog's convert runs, so
     * showSelectDialog checks it for null before resetting it.
     */
    private EditText et;
    private BaseRecyclerAdapter adapter;
    /**
     * Index of the chosen price unit in the price list. It is read by the confirm and plus
     * buttons, reset to 0 whenever the price dialog opens and again after a confirmed purchase.
     */
    int select;

    @BindView(R.id.stickyNavLayout)
    StickyNavLayout mStickyNavLayout;
    @BindView(R.id.iv_meeting_cover)
    ImageView mIvMeetingCover;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.view_gradient)
    View mViewGradient;
    @BindView(R.id.ll_company)
    LinearLayout mLLCompany;
    @BindView(R.id.bottom_bar)
    LinearLayout mLLBottomBar;
    @BindView(R.id.tv_company)
    TextView mCompany;

    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.tv_collection)
    TextView tvCollection;
    @BindView(R.id.ll_share)
    LinearLayout llShare;
    @BindView(R.id.tv_jion_meeting)
    TextView tvJoin;
    @BindView(R.id.ll_collect)
    LinearLayout llCollect;

    @BindView(R.id.id_stickynavlayout_topview)
    LinearLayout mStickynavlayoutTopview;
    @BindView(R.id.iv_collection)
    ImageView ivCollection;
    @BindView(R.id.ll_vip)
    RelativeLayout llVip;
    @BindView(R.id.tv_about)
    TextView tvAbout;
    @BindView(R.id.tv_no)
    TextView tv_no;
    @BindView(R.id.tv_company1)
    TextView tvCompany1;
    /**
     * Company list taken from the detail response in initViewData; showCompanies builds its dialog
     * text from it.
     */
    private List<MeetingDetialResponse.EventBean.CompaniesBean> companiesBeen;
    /**
     * Position passed in by the caller under the cancelPos extra, or -1 when absent. Any other
     * value enables a single local broadcast after a successful un-collect.
     */
    int cancelPos;

    /**
     * Invoice data, null until its request succeeds; showInvoice shows a wait toast while it is
     * still null.
     */
    private MeetingInvoice meetingInvoice;
    private CommonDialog companiesDialog;
    private CommonDialog aboutDialog;

    /**
     * Stays 0.0 unless the init request returns a positive vip value.
     */
    private double mVipPrice;

    /**
     * Number of company rows shown while the company list is collapsed. It is also the row count
     * above which a toggle row is appended.
     */
    private final int BASE_COMPANY_COUNT = 5;
    /**
     * Rows built by addMeetingCompanies. When there are more than BASE_COMPANY_COUNT company rows,
     * the last element is the expand/collapse toggle, which addMeetingCompaniesToLayout always
     * keeps at the end of the layout.
     */
    List<TextView> mMeetingCompanies = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The -1 default is the marker userCollect uses to skip the "cancel" broadcast.
        cancelPos = getIntent().getIntExtra("cancelPos", -1);
        // The VIP init request is fired here, independent of the detail load and of login state.
        getVipPrice();
    }

    @Override
    protected boolean isShowTitleBar() {
        // Returning true provides the title bar that bindEventListener and initViewData write to
        // through getBaseTitleBar.
        return true;
    }

    @Override
    protected void bindEventListener() {
        // The pager and tab strip come from the view delegate rather than from @BindView fields.
        mViewpager = mViewDelegate.get(R.id.id_stickynavlayout_viewpager);
        mTabLayout = mViewDelegate.get(R.id.id_stickynavlayout_indicator);
        weixin = new WeiXinShareUtil(this);
        mEventId = getIntent().getIntExtra(MEETING_ID_EXTRA, 0);

        // A missing extra yields 0, so this single check covers both an absent id and a
        // non-positive one.
        if (mEventId <= 0) {
            ToastUtil.showTextToast("获取会议详情出错...");
            finishAnimationActivity();
        }
        title = getIntent().getStringExtra(MEETING_NAME_EXTRA);
        // The Intent name serves as a placeholder title; initViewData overwrites it with the event
        // name once the detail arrives.
        if (TextUtil.isEmpty(title)) {
            getBaseTitleBar().setCenterTitle("会议详情");
        } else {
            getBaseTitleBar().setCenterTitle("" + title);
        }
        // Both title-bar buttons use this activity as listener, so their clicks arrive in onClick
        // under btn_left_back and btn_img_right_2.
        getBaseTitleBar().setLeftBackButton("", this);
        getBaseTitleBar().setRightIcon2Button(R.drawable.icon_share1, this);
    }

    @Override
    protected Class<MeetingDetailUI> getDelegateClass() {
        return MeetingDetailUI.class;
    }

    @Override
    protected void initData() {
        // The loading view is hidden in the callback's onAfter, which receives the response and a
        // nullable exception and hides it in either case.
        showLoadingView();
        if (mJsonCallback == null) {
            mJsonCallback = new JsonCallback<MeetingDetialResponse>(MeetingDetialResponse.class) {
                @Override
                public void onSuccess(MeetingDetialResponse meetingDetialResponse, Call call, Response response) {
                    // A null response only leaves the screen unfilled; initViewData runs only with
                    // a non-null body.
                    mMeetingDetialResponse = meetingDetialResponse;
                    if (mMeetingDetialResponse != null) {
                        initViewData();
                    }
                }

                @Override
                public void onAfter(@Nullable MeetingDetialResponse meetingDetialResponse, @Nullable Exception e) {
                    super.onAfter(meetingDetialResponse, e);
                    hideLoadingView();
                }
            };
        }
        // The detail and invoice requests run independently. Their callbacks can arrive in either
        // order, which is why showInvoice checks meetingInvoice itself.
        HdjApplication.getApi().getMeetingDetail(mEventId, mJsonCallback);
        if (mEventId != 0)
            HdjApplication.getApi().getMeetingInvoice(mEventId + "", new JsonCallback<MeetingInvoice>(MeetingInvoice.class) {
                @Override
                public void onSuccess(MeetingInvoice meetingInvoice1, Call call, Response response) {
                    // Stored for showInvoice only; if this request never succeeds, the invoice
                    // entry keeps showing the wait toast.
                    meetingInvoice = meetingInvoice1;
                }
            });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only hides the VIP banner, so returning from login or the VIP screen as a VIP removes
        // it. Showing it is done only in initViewData.
        if (SharePrefrenUtil.isLogin()) {
            if (SharePrefrenUtil.getUserInfo().isVip()) {
                llVip.setVisibility(View.GONE);
            }

        }
    }

    private void initViewData() {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so the guard is skipped on older
        // devices. It stops a late network callback from touching views after the activity has
        // gone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (isDestroyed() ||
                isFinishing())) {
            return;
        }
        List<MeetingDetialResponse.EventBean.PropertiesBean> mPropertiesBean = mMeetingDetialResponse.getEvent().getProperties();
        // Tabs are built only when the event has properties; with a null or empty list the pager
        // stays without an adapter.
        if (mPropertiesBean != null && mPropertiesBean.size() > 0) {
            initTabPager(mPropertiesBean);
        }

        // The cover URL is the first image's server name joined directly to its urls field. The
        // image list itself is expected to be non-null here.
        if (mMeetingDetialResponse.getEvent().getEvent_img().size() > 0) {
            ImageLoaderUtil.getInstance().loadImage(AbstrsctApp.context(), new ImageLoader.Builder()
                    .url(mMeetingDetialResponse.getEvent().getEvent_img().get(0).getServer__name()+mMeetingDetialResponse.getEvent().getEvent_img().get(0).getUrls())
                    .placeHolder(R.drawable.placeholder)
                    .imgView(mIvMeetingCover)
                    .build()
            );
        }
        MobTool.onEvent(this, "meeting_detail", "查看会议详情，名称：" + mMeetingDetialResponse.getEvent().getEvent_name());

        if (mMeetingDetialResponse.getEvent().is_coupon == 0) {

        }

        getBaseTitleBar().setCenterTitle(mMeetingDetialResponse.getEvent().getEvent_name() + "");
        mTvTitle.setText(mMeetingDetialResponse.getEvent().getEvent_name() + "");
        // Shows the first 10 characters of both begin and end strings joined by a spaced dash. If
        // either string has 10 characters or fewer, the whole time row is hidden instead.
        if (mMeetingDetialResponse.getEvent().getEvent_begin_time().length() > 10 && mMeetingDetialResponse.getEvent().getEvent_end_time().length() > 10){
            mTvTime.setText(mMeetingDetialResponse.getEvent().getEvent_begin_time().substring(0, 10) + "  -  " + mMeetingDetialResponse.getEvent().getEvent_end_time().substring(0, 10));
        }else {
            mTvTime.setVisibility(View.GONE);
        }
        // With no venue entry, or an empty first venue address, only the first city entry's
        // district name is shown. Otherwise the venue address follows the district name after a
        // full-width space. The city list must have at least one entry on both paths.
        if (mMeetingDetialResponse.getEvent().getEvent_venue_info() == null || mMeetingDetialResponse.getEvent().getEvent_venue_info().size() == 0 || TextUtil.isEmpty(mMeetingDetialResponse.getEvent().getEvent_venue_info().get(0).getAddress())) {
            mTvAddress.setText(mMeetingDetialResponse.getEvent().getEvent_city_info().get(0).getDistrict_name());
        } else {
            mTvAddress.setText(mMeetingDetialResponse.getEvent().getEvent_city_info().get(0).getDistrict_name() + "　" + mMeetingDetialResponse.getEvent().getEvent_venue_info().get(0).getAddress());
        }
        // For example, 1500 comments shows "999+条", 42 shows "42条", and 0 leaves the layout's own
        // text untouched.
        if(mMeetingDetialResponse.getComment_num() >= 1000){
            tvComment.setText("999+条");
        }else if (mMeetingDetialResponse.getComment_num() > 0) {
            tvComment.setText(mMeetingDetialResponse.getComment_num() + "条");
        }
        // The icon follows the server's collected flag; userCollect later flips both the icon and
        // the flag together.
        if (mMeetingDetialResponse.getEvent().is_collected) {
            ivCollection.setImageResource(R.drawable.img_collection);
        } else {
            ivCollection.setImageResource(R.drawable.collect);
        }
        // Counts of 1000 or more show "999+人" and counts from 10 to 999 show the number. Below 10
        // a collected event shows the collected label, and an uncollected one keeps the layout
        // text. For example, a count of 7 on a collected event shows the label, not 7.
        if (mMeetingDetialResponse.getCollect_num() >= 1000) {
            tvCollection.setText("999+人");
        } else if (mMeetingDetialResponse.getCollect_num() >= 10) {
            tvCollection.setText(mMeetingDetialResponse.getCollect_num() + "人");
        } else if (mMeetingDetialResponse.getEvent().is_collected) {
            tvCollection.setText("已收藏");
        }
        // The sponsor row shows only the first sponsor's name and is hidden when the list is null,
        // empty or that name is empty.
        if (mMeetingDetialResponse.getEvent().getEvent_sponsor() == null || mMeetingDetialResponse.getEvent().getEvent_sponsor().size() == 0 || TextUtil.isEmpty(mMeetingDetialResponse.getEvent().getEvent_sponsor().get(0).getNs_name())) {
            mCompany.setVisibility(View.GONE);
        } else {
            mCompany.setText(mMeetingDetialResponse.getEvent().getEvent_sponsor().get(0).getNs_name());
        }
        companiesBeen = mMeetingDetialResponse.getEvent().getCompanies();
        // The company entry is shown only when there is at least one company; tapping it opens
        // showCompanies.
        if (companiesBeen != null && companiesBeen.size() > 0) {
            tvCompany1.setVisibility(View.VISIBLE);
        } else {
            tvCompany1.setVisibility(View.GONE);
        }
        // When event_expired_flag is 0, the label comes from the price type, and types not listed
        // here keep the layout label. Any other flag value greys and disables the button
        // regardless of price type.
        if (mMeetingDetialResponse.getEvent().event_expired_flag == 0) {
            switch (mMeetingDetialResponse.getEvent().getEvent_price_type()) {
                case 4:
                    tvJoin.setText("免费报名");
                    break;

                case 5:
                    tvJoin.setText("预约报名");
                    break;
                case 6:
                    // Type 6 counts as purchasable only with a valid-price flag and at least one
                    // price unit; toJoin applies the same test. Otherwise the button becomes the
                    // materials request, tv_no is shown and the collect and share entries are
                    // hidden.
                    if (mMeetingDetialResponse.getEvent().isEvent_price_valid() && mMeetingDetialResponse.getEvent().getEvent_price_unit() != null && mMeetingDetialResponse.getEvent().getEvent_price_unit().size() > 0) {
                        tvJoin.setText("参会报名");
                    } else {
                        tvJoin.setText("获取会议资料");
                        tv_no.setVisibility(View.VISIBLE);
                        llCollect.setVisibility(View.GONE);
                        llShare.setVisibility(View.GONE);
                    }

                    break;
                case 7:
                    tvJoin.setText("预约报名");
                    break;
                case 9:
                    tvJoin.setText("预约报名");
                    break;
                case 10:
                    // Type 10 is greyed and made unclickable; toJoin also has no branch for it.
                    tvJoin.setText("不支持购票");
                    tvJoin.setBackgroundResource(R.color.common_gray);
                    tvJoin.setClickable(false);
                    break;
            }
        } else {
            tvJoin.setText("过期不可报名");
            tvJoin.setBackgroundResource(R.color.common_gray);
            tvJoin.setClickable(false);

        }
        // The banner appears when is_coupon is 1 and the user is not a logged-in VIP. onResume
        // hides it again once the user becomes a VIP.
        if (mMeetingDetialResponse.getEvent().is_coupon == 1 && !(SharePrefrenUtil.isLogin() && SharePrefrenUtil.getUserInfo().isVip())) {
            llVip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one row per company with a non-empty invoice head. The entry at index 0 gets the
     * label prefix, and the others get full-width spaces instead. Empty heads are skipped without
     * adding a row.
     */
    private void addMeetingCompanies(List<MeetingDetialResponse.EventBean.CompaniesBean> companiesBeen) {

        mMeetingCompanies = new ArrayList<>();
        TextView textView = null;
        for (int i = 0; i < companiesBeen.size(); i++) {
            if (TextUtil.isEmpty(companiesBeen.get(i).getInvoice_head())) {
                continue;
            }
            if(i==0){
                textView = getMeetingCompanyView("参会单位："+ companiesBeen.get(i).getInvoice_head(), Gravity.LEFT | Gravity.CENTER_VERTICAL, 0);
            }else{
                textView = getMeetingCompanyView("　　　　　"+ companiesBeen.get(i).getInvoice_head(), Gravity.LEFT | Gravity.CENTER_VERTICAL, 0);
            }
            mMeetingCompanies.add(textView);
        }
        // textView stays null when no row was built, and then nothing is added. The height read
        // here is the last row's inflated layout height, which addMeetingCompaniesToLayout uses to
        // grow the sticky header.
        if(textView!=null){
            final int textheight = textView.getLayoutParams().height;
            // Only more than five company rows get the grey centred toggle row. Its click
            // re-enters addMeetingCompaniesToLayout, which decides between expand and collapse
            // from how many rows are already in the layout.
            if (mMeetingCompanies.size() > BASE_COMPANY_COUNT) {
                textView = getMeetingCompanyView("查看更多", Gravity.CENTER, getResources().getColor(R.color.common_gray));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addMeetingCompaniesToLayout(textheight);
                    }
                });
                mMeetingCompanies.add(textView);
            }


            // The layout is filled only when the list holds more than one element.
            if (mMeetingCompanies.size() > 1) {
                addMeetingCompaniesToLayout(textheight);
            }
        }

    }

    /**
     * Works out the next state from index, the number of list elements not yet in mLLCompany. For
     * example, 8 rows plus the toggle gives a list of 9. The first call, with 0 children, adds
     * rows 0 to 4 plus the toggle (index 9, label "more"). A toggle click adds rows 5 to 7 (index
     * 3, label "collapse"). The next click, with index 0, clears the layout and recurses to the
     * collapsed state.
     */
    private void addMeetingCompaniesToLayout(int height) {
        int oldCount = mLLCompany.getChildCount();
        if (mMeetingCompanies.size() > BASE_COMPANY_COUNT) {
            int index = mMeetingCompanies.size() - mLLCompany.getChildCount();
            int start, end;
            if (index >= BASE_COMPANY_COUNT) {
                // 未展开，添加5个元素
                if (mLLCompany.getChildCount() > 0) {
                    // With children present, the toggle occupies the last slot, so new rows start
                    // at childCount - 1. Five more are added, from childCount - 1 through
                    // childCount + 3.
                    start = mLLCompany.getChildCount() - 1;
                    end = mLLCompany.getChildCount() + BASE_COMPANY_COUNT-2;
                } else {
                    start = 0;
                    end = mLLCompany.getChildCount() + BASE_COMPANY_COUNT-1;
                }

                for (int i = start; i <= end; i++) {
                    mLLCompany.addView(mMeetingCompanies.get(i));
                }
                // removeView does nothing when the toggle is not yet attached. Removing and
                // re-adding it moves it after the newly added rows.
                mLLCompany.removeView(mMeetingCompanies.get(mMeetingCompanies.size() - 1));
                mLLCompany.addView(mMeetingCompanies.get(mMeetingCompanies.size() - 1));
                TextView textView = (TextView) mLLCompany.getChildAt(mLLCompany.getChildCount() - 1);
                // When exactly five elements were missing, this batch leaves only the toggle
                // unattached. For example, a list of 11 with 6 children ends with all 10 rows
                // shown, so the toggle reads collapse.
                if (index == BASE_COMPANY_COUNT) {
                    textView.setText("收起");
                } else {
                    textView.setText("查看更多");
                }
            } else if (index >= 1) {
                // 末尾未加载完成，加载剩余元素
                for (int i = mLLCompany.getChildCount() - 1; i < mMeetingCompanies.size() - 1; i++) {
                    mLLCompany.addView(mMeetingCompanies.get(i));
                }

                mLLCompany.removeView(mMeetingCompanies.get(mMeetingCompanies.size() - 1));
                mLLCompany.addView(mMeetingCompanies.get(mMeetingCompanies.size() - 1));

                ((TextView) mLLCompany.getChildAt(mLLCompany.getChildCount() - 1)).setText("收起");

            } else if (index == 0) {
                // 已经添加完成，执行收起动作
                mLLCompany.removeAllViews();
                addMeetingCompaniesToLayout(height);
            }
        } else {
            for (int i = 0; i < mMeetingCompanies.size(); i++) {
                mLLCompany.addView(mMeetingCompanies.get(i));
            }
        }
        // count is negative after a collapse. Both the recursive and the outer call read the same
        // measured height, since no layout pass runs between them. The outer assignment therefore
        // wins, and the net change equals the difference in row count.
        int count = mLLCompany.getChildCount() - oldCount;
        mStickynavlayoutTopview.getLayoutParams().height = mStickynavlayoutTopview.getMeasuredHeight()+height*count;
    }

    private TextView getMeetingCompanyView(String text, int gravity, int textColor) {
        // Inflating against the header with attachToRoot false gives the row layout params without
        // attaching it; the caller adds it to mLLCompany itself.
        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.item_meeting_company_text, mStickynavlayoutTopview, false);
        textView.setText(text);
        // A gravity of 0 or a color of 0 keeps the value from the row layout.
        if (gravity > 0)
            textView.setGravity(gravity);
        if (textColor != 0) {
            textView.setTextColor(textColor);
        }
        return textView;
    }

    /**
     * Tab titles; the fragment list is built in the same order, so a pager position indexes both.
     */
    private String[] mTitles = {"会议介绍", "会议日程", "会议嘉宾", "参会指南"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    /**
     * Position 2 uses the guest fragment when the third property exists and has at least one
     * child. Every other position, and position 2 without children, uses a summary fragment given
     * its position and the whole property list. Fragments are appended to mFragments.
     */
    private void initTabPager(List<MeetingDetialResponse.EventBean.PropertiesBean> mPropertiesBean) {
        for (int i = 0; i < mTitles.length; i++) {
            if (2 == i && mPropertiesBean.size() > 2 && mPropertiesBean.get(2) != null
                    && mPropertiesBean.get(2).getChildren() != null && mPropertiesBean.get(2).getChildren().size() > 0) {
                mFragments.add(MeetingGuestFragment.getInstance(mPropertiesBean.get(2).getChildren()));
            } else {
                mFragments.add(MeetingSummaryFragment.getInstance(i, mPropertiesBean));
            }
        }
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewpager.setAdapter(mAdapter);
        // A limit equal to the tab count keeps all four pages alive instead of recreating them on
        // swipes.
        mViewpager.setOffscreenPageLimit(mTitles.length);
        mTabLayout.setViewPager(mViewpager);

        mTabLayout.setOnTabSelectListener(this);
    }

    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Returns fragments from the prebuilt list rather than creating them in getItem. With
     * destroyItem empty and saveState returning null, the adapter neither removes pages nor saves
     * their state.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }


        @Override
        public Parcelable saveState() {
            return null;
        }
    }


    /**
     * The ButterKnife handler for the bottom bar, header rows and VIP banner button.
     */
    @OnClick({R.id.ll_comment, R.id.ll_share, R.id.ll_collect, R.id.tv_address, R.id.tv_jion_meeting,R.id.tv_about,R.id.tv_company1,R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_comment:
                if (mMeetingDetialResponse != null) {
                    Intent intent = new Intent(this, CommentListActivity.class);
                    intent.putExtra("event_id", mMeetingDetialResponse.getEvent().getEvent_id());
                    startAnimationActivity(intent);
                }
                break;
            case R.id.tv_address:
                // The map opens only when the first venue has a non-empty title. The wj extra,
                // longitude then latitude joined by a comma, is added only when longitude_baidu is
                // non-empty. The city comes from the first city entry.
                if (mMeetingDetialResponse != null && mMeetingDetialResponse.getEvent().getEvent_venue_info() != null && mMeetingDetialResponse.getEvent().getEvent_venue_info().size() > 0 && !TextUtil.isEmpty(mMeetingDetialResponse.getEvent().getEvent_venue_info().get(0).getTitle())) {
                    Intent i = new Intent(this, MapActivity.class);
                    if (!TextUtil.isEmpty(mMeetingDetialResponse.getEvent().getEvent_venue_info().get(0).longitude_baidu)) {
                        i.putExtra("wj", mMeetingDetialResponse.getEvent().getEvent_venue_info().get(0).longitude_baidu + "," + mMeetingDetialResponse.getEvent().getEvent_venue_info().get(0).latitude_baidu);

                    }
                    i.putExtra("address", mMeetingDetialResponse.getEvent().getEvent_venue_info().get(0).getAddress() + "");
                    i.putExtra("city", mMeetingDetialResponse.getEvent().getEvent_city_info().get(0).getDistrict_name());
                    i.putExtra("title", mMeetingDetialResponse.getEvent().getEvent_venue_info().get(0).getTitle() + "");
                    startAnimationActivity(i);
                }
                break;
            case R.id.tv_company1:
                showCompanies();
                break;
            case R.id.tv_about:
                showInvoice();
                break;
            // The VIP banner button sends logged-out users to login and logged-in users to
            // VipActivity with setBack set to true.
            case R.id.tv_next:
                if (!SharePrefrenUtil.isLogin()) {
                    startAnimationActivity(new Intent(this,LoginActivity.class));
                }else {
                    Intent is = new Intent(this, VipActivity.class);
                    is.putExtra("setBack",true);
                    startAnimationActivity(is);
                }
                break;
            case R.id.ll_collect:
                // Collecting needs both the loaded detail, for the event id and current flag, and
                // a login; without a login the tap opens the login screen instead.
                if (mMeetingDetialResponse != null) {
                    if (SharePrefrenUtil.isLogin()) {
                        userCollect();
                    } else {
                        startAnimationActivity(new Intent(this, LoginActivity.class));
                    }
                }
                break;
            case R.id.ll_share:
                if (mMeetingDetialResponse != null) {
                    MeetingDetialResponse.EventBean eventBean = mMeetingDetialResponse.getEvent();
                    MeetingDetialResponse.EventBean.EventImgBean imgBean = getFirstImg();
                    // The share link is a fixed site prefix plus the event path. The image is the
                    // first image's server name plus urls, or empty when there is none.
                    String shareUrl = "https://m.eventsite.example" + eventBean.getEvent_url();
                    ThirdShareUtils utils = new ThirdShareUtils(MeetingDetailActivity.this);
                    utils.newFenxiang(eventBean.getEvent_name(), imgBean == null ? "" : imgBean.getServer__name()+imgBean.getUrls(), shareUrl, "", shareUrl, weixin, eventBean);
                    MobTool.onEvent(this, "meeting_share", "分享会议：" + eventBean.getEvent_name());
                }
                break;
            case R.id.tv_jion_meeting:
                // 参会报名
                if (mMeetingDetialResponse == null) {
                    ToastUtil.showTextToast("正在加载数据，请稍后再试");
                    return;
                }
                toJoin();
                break;
            default:
                break;
        }
    }

    /**
     * Types 4, 5, 7 and 9 open MeetingPayActivity; only type 4 sends isbook false and a share URL.
     * Type 6 with purchasable prices opens SelectTicketActivity for logged-in users and login
     * otherwise. Without purchasable prices it opens the email dialog. Any other type, including
     * 10, does nothing.
     */
    private void toJoin() {

        switch (mMeetingDetialResponse.getEvent().getEvent_price_type()) {
            case 4:
                Intent i = new Intent(this, MeetingPayActivity.class);
                i.putExtra("meeting_id", mMeetingDetialResponse.getEvent().getEvent_id() + "");
                i.putExtra("meeting_name", mMeetingDetialResponse.getEvent().getEvent_name() + "");
                // The img extra is a fixed picture-host prefix plus the image's urls field,
                // without the server name used for the cover. With no images it is the prefix
                // alone.
                i.putExtra("img", "https://pic.eventsite.example/" + getFirstImgUrls());
                i.putExtra("title", mMeetingDetialResponse.getEvent().getEvent_name());
                i.putExtra("isbook", false);
                i.putExtra("shareurl", "https://m.eventsite.example" + mMeetingDetialResponse.getEvent().getEvent_url());
                startAnimationActivity(i);
                break;

            case 5:
                Intent is = new Intent(this, MeetingPayActivity.class);
                is.putExtra("meeting_id", mMeetingDetialResponse.getEvent().getEvent_id() + "");
                is.putExtra("meeting_name", mMeetingDetialResponse.getEvent().getEvent_name() + "");
                is.putExtra("img", "https://pic.eventsite.example/" + getFirstImgUrls());
                is.putExtra("title", mMeetingDetialResponse.getEvent().getEvent_name());
                is.putExtra("isbook", true);
                startAnimationActivity(is);
                break;
            case 6:
                if (mMeetingDetialResponse.getEvent().isEvent_price_valid() && mMeetingDetialResponse.getEvent().getEvent_price_unit() != null && mMeetingDetialResponse.getEvent().getEvent_price_unit().size() > 0) {
                    if (SharePrefrenUtil.isLogin()) {
                        Intent intent = new Intent(this, SelectTicketActivity.class);
                        // The ticket screen receives the price units, the coupon flag, the whole
                        // event object and the bare image path.
                        intent.putParcelableArrayListExtra("ticket", mMeetingDetialResponse.getEvent().getEvent_price_unit());
                        intent.putExtra("is_coupon", mMeetingDetialResponse.getEvent().is_coupon);
                        intent.putExtra("info", mMeetingDetialResponse.getEvent());
                        intent.putExtra("imgurl", getFirstImgUrls());
                        startAnimationActivity(intent);
                    } else {
                        startAnimationActivity(new Intent(this, LoginActivity.class));
                    }


                } else {
                    showReceiveInfo();
                }
                break;
            case 7:
                Intent iss = new Intent(this, MeetingPayActivity.class);
                iss.putExtra("meeting_id", mMeetingDetialResponse.getEvent().getEvent_id() + "");
                iss.putExtra("meeting_name", mMeetingDetialResponse.getEvent().getEvent_name() + "");
                iss.putExtra("img", "https://pic.eventsite.example/" + getFirstImgUrls());
                iss.putExtra("title", mMeetingDetialResponse.getEvent().getEvent_name());
                iss.putExtra("isbook", true);
                startAnimationActivity(iss);
                break;
            case 9:
                Intent i1 = new Intent(this, MeetingPayActivity.class);
                i1.putExtra("meeting_id", mMeetingDetialResponse.getEvent().getEvent_id() + "");
                i1.putExtra("meeting_name", mMeetingDetialResponse.getEvent().getEvent_name() + "");
                i1.putExtra("img", "https://pic.eventsite.example/" + getFirstImgUrls());
                i1.putExtra("title", mMeetingDetialResponse.getEvent().getEvent_name());
                i1.putExtra("isbook", true);
                startAnimationActivity(i1);
                break;
        }
    }

    /** The event's first image, null when it has none. */
    private MeetingDetialResponse.EventBean.EventImgBean getFirstImg() {
        // Reads the cached response directly, so it may only be called after the detail has
        // loaded; an empty image list yields null.
        List<MeetingDetialResponse.EventBean.EventImgBean> imgs = mMeetingDetialResponse.getEvent().getEvent_img();
        return imgs.size() > 0 ? imgs.get(0) : null;
    }

    /**
     * Returns an empty string instead of null so callers can concatenate it with a URL prefix.
     */
    private String getFirstImgUrls() {
        MeetingDetialResponse.EventBean.EventImgBean img = getFirstImg();
        return img == null ? "" : img.getUrls();
    }

    /**
     * 收藏事件
     */
    private void userCollect() {
        // The request is chosen from the cached collected flag. On code 1 the icon, count text and
        // flag are updated; any other code only shows a failure toast and leaves the state alone.
        if (!mMeetingDetialResponse.getEvent().is_collected) {
            HdjApplication.getApi().addCollection(mMeetingDetialResponse.getEvent().getEvent_id() + "", new JsonCallback<BaseEntity>(BaseEntity.class) {
                @Override
                public void onSuccess(BaseEntity baseEntity, Call call, Response response) {
                    if (baseEntity.getCode() == 1) {
                        ivCollection.setImageResource(R.drawable.img_collection);
                        // For example, a count of 12 is stored as 13 and shown as "13". Counts
                        // under 10 show the collected label, and counts of 1000 or more keep
                        // "999+".
                        if (mMeetingDetialResponse.getCollect_num() >= 1000) {
                            tvCollection.setText("999+");
                        } else if (mMeetingDetialResponse.getCollect_num() >= 10) {
                            mMeetingDetialResponse.setCollect_num(mMeetingDetialResponse.getCollect_num() + 1);
                            tvCollection.setText(mMeetingDetialResponse.getCollect_num() + "");
                        } else {
                            tvCollection.setText("已收藏");
                        }
                        // The flag flips only after the server confirms, so the next tap sends the
                        // opposite request.
                        mMeetingDetialResponse.getEvent().is_collected = true;
                        MobTool.onEvent(MeetingDetailActivity.this, "meeting_collect", "收藏会议：" + mMeetingDetialResponse.getEvent().getEvent_name());
                    } else {
                        ToastUtil.showTextToast("收藏失败");
                    }
                }
            });
        } else {
            HdjApplication.getApi().cancekCollection(mMeetingDetialResponse.getEvent().getEvent_id() + "", new JsonCallback<BaseEntity>(BaseEntity.class) {
                @Override
                public void onSuccess(BaseEntity baseEntity, Call call, Response response) {
                    if (baseEntity.getCode() == 1) {
                        ivCollection.setImageResource(R.drawable.collect);
                        // After an un-collect the count text turns grey.
                        tvCollection.setTextColor(getResources().getColor(R.color.common_gray));
                        // For example, a count of 12 is stored as 11 and shown as "11". Counts of
                        // 10 or less show the plain collect label instead.
                        if (mMeetingDetialResponse.getCollect_num() >= 1000) {
                            tvCollection.setText("999+");
                        } else if (mMeetingDetialResponse.getCollect_num() > 10) {
                            mMeetingDetialResponse.setCollect_num(mMeetingDetialResponse.getCollect_num() - 1);
                            tvCollection.setText(mMeetingDetialResponse.getCollect_num() + "");
                        } else {
                            tvCollection.setText("收藏");
                        }
                        mMeetingDetialResponse.getEvent().is_collected = false;
                        // Tells this app's receiver registered for the "cancel" action that this
                        // meeting was removed from the collection. It is sent once, and only when a
                        // cancelPos extra was given.
                        if(cancelPos!=-1){
                            Intent cancel = new Intent();
                            cancel.setAction("cancel");
                            LocalBroadcastManager.getInstance(MeetingDetailActivity.this).sendBroadcast(cancel);
                            cancelPos = -1;
                        }

                    } else {
                        ToastUtil.showTextToast("取消收藏失败");
                    }
                }
            });
        }
    }

    /**
     * 添加邮箱
     */
    private void showReceiveInfo() {
        // The dialog is created once and then reused on every open. The close and OK views both
        // only dismiss it.
        if (receiveInfoDialog == null) {
            receiveInfoDialog = new CommonDialog(this, R.layout.dailog_email) {
                @Override
                public void convert(final DialogViewHolder holder) {
                    holder.getView(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            receiveInfoDialog.dismiss();
                        }
                    });
                    holder.getView(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            receiveInfoDialog.dismiss();
                        }
                    });
                    holder.getView(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The keyboard is hidden before validation, so error toasts are not
                            // covered by it.
                            hideSoftInput(MeetingDetailActivity.this);
                            String email = ((EditText) holder.getView(R.id.et_email)).getText().toString();
                            // The email must be non-empty and pass RegularUtils.getEmail before
                            // the request is sent. On code 1 the form panel is hidden and the
                            // success panel shown; other codes show a failure toast.
                            if (TextUtils.isEmpty(email)) {
                                ToastUtil.showTextToast("请填写邮箱");
                                return;
                            }
                            if (!RegularUtils.getEmail(email)) {
                                ToastUtil.showTextToast("请填写正确邮箱");
                                return;
                            }
                            HdjApplication.getApi().getMeetingInfo(mMeetingDetialResponse.getEvent().getEvent_id() + "", email, new JsonCallback<BaseEntity>(BaseEntity.class) {
                                @Override
                                public void onSuccess(BaseEntity baseEntity, Call call, Response response) {
                                    if (baseEntity.getCode() == 1) {
                                        holder.setViewGone(R.id.ll_write);
                                        holder.setViewViSible(R.id.ll_suc);
                                    } else {
                                        ToastUtil.showTextToast("失败");
                                    }
                                }
                            });
                        }
                    });
                }
            };
        }
        // -2 equals ViewGroup.LayoutParams.WRAP_CONTENT, so the dialog wraps its content in both
        // directions.
        receiveInfoDialog.setWidthAndHeight(-2, -2)
                .setCanceledOnTouchOutside(true)
                .fromBottomToMiddle()
                .showDialog();
    }

    private void showCompanies() {
        if (companiesDialog == null) {
            companiesDialog = new CommonDialog(this, R.layout.about_dailog) {
                @Override
                public void convert(final DialogViewHolder holder) {
                    // Joins the non-empty invoice heads with line breaks. The entry at index 0 is
                    // appended without a leading break, and the rest are prefixed with one.
                    StringBuffer stringBuffer = new StringBuffer();
                    for(int i=0;i<companiesBeen.size();i++){
                        if(!TextUtil.isEmpty(companiesBeen.get(i).getInvoice_head())){
                            if(i==0){
                                stringBuffer.append(companiesBeen.get(i).getInvoice_head());
                            }else {
                                stringBuffer.append("\n"+companiesBeen.get(i).getInvoice_head());
                            }

                        }
                    }
                    TextView textView = holder.getView(R.id.tv_content);
                    textView.setGravity(Gravity.CENTER);
                    holder.setText(R.id.tv,"参会单位")
                            .setText(R.id.tv_content,stringBuffer.toString());
                    holder.setOnClick(R.id.btn_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            companiesDialog.dismiss();
                        }

                    });


                }
            };

        }
        // Full screen width and match-parent height, opened from the bottom; the layout is the
        // same one showInvoice uses.
        companiesDialog.setWidthAndHeight(DensityUtil.getScreenWidth((Activity) mContext), ViewGroup.LayoutParams.MATCH_PARENT)
                .setCanceledOnTouchOutside(true)
                .fromBottom()
                .showDialog();
    }

    /**
     * Written by the invoice dialog's convert from invoice_type and read when building its text.
     */
    private String invoiceType = "";

    /**
     * 获取关于
     */
    private void showInvoice() {
        // meetingInvoice is set only by the invoice callback from initData, so taps that arrive
        // before it get a wait toast.
        if (meetingInvoice == null) {
            ToastUtil.showTextToast("正在加载数据，请稍后再试");
            return;
        }
        if (aboutDialog == null) {
            aboutDialog = new CommonDialog(this, R.layout.about_dailog) {
                @Override
                public void convert(final DialogViewHolder holder) {

                    if (meetingInvoice != null) {

                        // invoice_type 1 and 2 each select one invoice-type label; any other value
                        // lists both.
                        switch (meetingInvoice.getInvoice_type()) {
                            case 1:
                                invoiceType = "增值税普通发票";
                                break;
                            case 2:
                                invoiceType = "增值税专用发票";
                                break;
                            default:
                                invoiceType = "增值税普通发票 增值税专用发票";
                                break;
                        }
                    }

                    StringBuffer invoice = new StringBuffer();
                    // The loop bound i <= size - 1 is the same as i < size. Entries are joined
                    // with commas, and an empty list gives an empty string.
                    for (int i = 0; i <= meetingInvoice.getInvoice_content().size() - 1; i++) {
                        if (i == 0) {
                            invoice.append(meetingInvoice.getInvoice_content().get(i));
                        } else {
                            invoice.append("," + meetingInvoice.getInvoice_content().get(i));
                        }
                    }

                    String is_refund = "";
                     StringBuffer receiveType = new StringBuffer();
                    for (int i = 0; i <= meetingInvoice.getReceive_type().size() - 1; i++) {
                        if (i == 0) {
                            receiveType.append(meetingInvoice.getReceive_type().get(i));
                        } else {
                            receiveType.append("," + meetingInvoice.getReceive_type().get(i));
                        }
                    }


                    // Both branches set the same title and body, so the text does not depend on
                    // invoice_form. is_refund 0 selects the no-refund label and any other value
                    // the refund label.
                    switch (meetingInvoice.invoice_form) {
                        case 0:
                            is_refund = meetingInvoice.getIs_refund() == 0 ? "不支持退款" : "支持退款";
                            holder.setText(R.id.tv, "发票及参会凭证").setText(R.id.tv_content, "发票类型：" + invoiceType + "\n领取方式：" + receiveType.toString() + " \n发票内容：" + invoice.toString() + "\n参会凭证：" + meetingInvoice.getTicket_type().toString() + "\n退款说明：" + is_refund + "\n温馨提示：" + meetingInvoice.getRefund());
                            break;
                        default:
                            is_refund = meetingInvoice.getIs_refund() == 0 ? "不支持退款" : "支持退款";
                            holder.setText(R.id.tv, "发票及参会凭证").setText(R.id.tv_content, "发票类型：" + invoiceType + "\n领取方式：" + receiveType.toString() + " \n发票内容：" + invoice.toString() + "\n参会凭证：" + meetingInvoice.getTicket_type().toString() + "\n退款说明：" + is_refund + "\n温馨提示：" + meetingInvoice.getRefund());
                            break;
                    }
                    holder.setOnClick(R.id.btn_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            aboutDialog.dismiss();
                        }
                    });
                }
            };

        }
        aboutDialog.setWidthAndHeight(DensityUtil.getScreenWidth((Activity) mContext), ViewGroup.LayoutParams.MATCH_PARENT)
                .setCanceledOnTouchOutside(true)
                .fromBottom()
                .showDialog();
    }

    /**
     * 选择价格
     */
    private void showSelectDialog() {
        // Captures the event's price units once per call; the dialog's callbacks index this list
        // with select.
        final List<MeetingDetialResponse.EventBean.EventPriceUnitBean> data = mMeetingDetialResponse.getEvent().getEvent_price_unit();
        if (mPriceDialog == null) {
            mPriceDialog = new CommonDialog(mContext, R.layout.dialog_select_price) {
                @Override
                public void convert(final DialogViewHolder holder) {
                    et = (EditText) holder.getView(R.id.et_num);
                    final Button btnAdd = (Button) holder.getView(R.id.btn_add);
                    final Button btnMinus = (Button) holder.getView(R.id.btn_minus);
                    RecyclerView rv = holder.getView(R.id.rv_price);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            DensityUtil.getScreenHeight(MeetingDetailActivity.this)/2+150);
                    // With more than four price units the list gets a fixed height of half the
                    // screen height plus 150 px; with four or fewer it keeps its layout size.
                    if(data.size()>4){
                        rv.setLayoutParams(lp);
                    }
                    rv.setLayoutManager(new LinearLayoutManager(mContext));
                    adapter = new BaseRecyclerAdapter<MeetingDetialResponse.EventBean.EventPriceUnitBean>(rv, data, R.layout.item_price) {
                        @Override
                        public void convert(RecyclerHolder holder, final MeetingDetialResponse.EventBean.EventPriceUnitBean item, final int position) {
                            // There are four row layouts. A VIP with coupon pricing sees the
                            // member price first and the original price second. A non-VIP with
                            // coupon pricing sees the original price first and the member price
                            // second. Without coupon pricing, both kinds of user see only the
                            // price, with the second line hidden.
                            if (SharePrefrenUtil.getUserInfo() != null && SharePrefrenUtil.getUserInfo().isVip()) {
                                if (mMeetingDetialResponse.getEvent().is_coupon == 1) {
                                    holder.setText(R.id.tv_price, "会员价：" + "¥" + item.getVip_price())
                                            .setText(R.id.tv_price2, "原价：" + "¥" + item.getPrice())
                                            .setText(R.id.tv_pricetype, item.getProperty());
                                } else {
                                    holder.setText(R.id.tv_price, "¥" + item.getPrice())
                                            .setText(R.id.tv_price2, "")
                                            .setVisible(R.id.tv_price2, false)
                                            .setText(R.id.tv_pricetype, item.getProperty());
                                }


                            } else {
                                if (mMeetingDetialResponse.getEvent().is_coupon == 1) {
                                    holder.setText(R.id.tv_price, "原价：" + "¥" + item.getPrice())
                                            .setText(R.id.tv_price2, "会员价：" + "¥" + item.getVip_price())
                                            .setText(R.id.tv_pricetype, item.getProperty());
                                } else {
                                    holder.setText(R.id.tv_price, "¥" + item.getPrice())
                                            .setText(R.id.tv_price2, "")
                                            .setVisible(R.id.tv_price2, false)
                                            .setText(R.id.tv_pricetype, item.getProperty());
                                }

                            }
                            // The row whose position equals selectTag gets one background and all
                            // other rows another; onItemClick updates this through setSelect.
                            if (selectTag == position) {
                                holder.getView(R.id.rl_bg).setBackgroundResource(R.drawable.corners_subgray);
                            } else {
                                holder.getView(R.id.rl_bg).setBackgroundResource(R.drawable.corners_tintgray);
                            }

                        }
                    };
                    rv.setAdapter(adapter);
                    adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, Object datas, int position) {
                            // select drives the confirm and plus buttons. setSelect and
                            // notifyDataSetChanged redraw the highlight on the new row.
                            select = position;
                            adapter.setSelect(position);
                            adapter.notifyDataSetChanged();

                            // Choosing a free unit forces the quantity back to 1, matching the
                            // plus button's one-ticket rule for free units.
                            if (data.get(position).getPrice() == 0) {
                                et.setText("1");
                            }
                        }
                    });
                    holder.setOnClick(R.id.btn_sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SharePrefrenUtil.isLogin()) {
                                int num = Integer.valueOf(et.getText().toString());
                                int limitNum;
                                // An empty limit_people means a minimum of 1. For example, a limit
                                // of "3" with a quantity of 2 shows the minimum toast, and a
                                // quantity of 3 proceeds.
                                if (TextUtil.isEmpty(data.get(select).getLimit_people())) {
                                    limitNum = 1;
                                } else {
                                    limitNum = Integer.valueOf(data.get(select).getLimit_people());
                                }

                                if (num >= limitNum) {
                                    // This path reads the first image directly, so it expects the
                                    // event to have at least one image.
                                    MeetingDetialResponse.EventBean.EventImgBean imgBean = mMeetingDetialResponse.getEvent().getEvent_img().get(0);
                                    Intent i = new Intent(MeetingDetailActivity.this, PayActivity.class);
                                    i.putExtra("priceInfo", (Parcelable) data.get(select));
                                    i.putExtra("meeting_id", mMeetingDetialResponse.getEvent().getEvent_id() + "");
                                    i.putExtra("meeting_name", mMeetingDetialResponse.getEvent().getEvent_name() + "");
                                    i.putExtra("share_url", "https://m.eventsite.example" + mMeetingDetialResponse.getEvent().getEvent_url());
                                    i.putExtra("img", imgBean.getServer__name() + imgBean.getUrls());
                                    i.putExtra("is_coupon", mMeetingDetialResponse.getEvent().is_coupon);
                                    i.putExtra("num", num);
                                    i.putExtra("title", title);
                                    i.putExtra("isvip", false);
                                    startAnimationActivity(i);
                                    // The selection is reset and the dialog dismissed after
                                    // PayActivity is started; the next open resets the quantity
                                    // again.
                                    select = 0;
                                    mPriceDialog.dismiss();
                                    MobTool.onEvent(MeetingDetailActivity.this, "meeting_jion", "参会报名：" + mMeetingDetialResponse.getEvent().getEvent_name());
                                } else {
                                    ToastUtil.showTextToast("该票价类型至少" + data.get(select).getLimit_people() + "张票");
                                }
                            } else {
                                startAnimationActivity(new Intent(MeetingDetailActivity.this, LoginActivity.class));
                            }
                        }
                    });
                    btnAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Free units cannot go past one ticket, so the plus button only shows
                            // a toast for them.
                            if (data.get(select).getPrice() == 0) {
                                ToastUtil.showTextToast("免费的只能买一张票");
                                return;
                            }
                            int num = Integer.valueOf(et.getText().toString());
                            et.setText((num + 1) + "");
                        }
                    });
                    btnMinus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Decrementing from 1 to 0 triggers the watcher, which puts back "1".
                            int num = Integer.valueOf(et.getText().toString());
                            et.setText((num - 1) + "");
                        }
                    });
                    et.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence content, int start, int before, int count) {
                            String str = content.toString();
                            // Setting "1" inside onTextChanged re-enters the watcher with "1",
                            // which then disables the minus button. Empty text is treated like
                            // "0".
                            if ("0".equals(str) || TextUtil.isEmpty(str)) {
                                et.setText("1");
                                ToastUtil.showTextToast("至少买一张票");
                            } else if (str.equals("1")) {
                                btnMinus.setClickable(false);
                            } else {
                                btnMinus.setClickable(true);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                }
            };
        }
        // On reopening, the selection goes back to the first unit and the quantity to 1. On the
        // first open adapter and et are still null, so only the dialog is shown.
        select = 0;
        if (adapter != null) {
            adapter.setSelect(select);
            adapter.notifyDataSetChanged();
        }
        if (et != null) {
            et.setText("1");
        }

        // Full screen width, with height wrapping the content.
        mPriceDialog.setWidthAndHeight(DensityUtil.getScreenWidth((Activity) mContext), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCanceledOnTouchOutside(true)
                .fromBottom()
                .showDialog();
    }

    /**
     * super.onClick runs first, then the two title-bar buttons are handled here. The right icon
     * shares exactly like the bottom-bar share entry.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left_back:
                finishAnimationActivity();
                break;
            case R.id.btn_img_right_2:
                if (mMeetingDetialResponse != null) {
                    MeetingDetialResponse.EventBean eventBean = mMeetingDetialResponse.getEvent();
                    MeetingDetialResponse.EventBean.EventImgBean imgBean = getFirstImg();
                    String shareUrl = "https://m.eventsite.example" + eventBean.getEvent_url();
                    ThirdShareUtils utils = new ThirdShareUtils(MeetingDetailActivity.this);
                    utils.newFenxiang(eventBean.getEvent_name(), imgBean == null ? "" : imgBean.getServer__name()+imgBean.getUrls(), shareUrl, "", shareUrl, weixin, eventBean);
                    MobTool.onEvent(this, "meeting_share", "分享会议：" + eventBean.getEvent_name());
                }
                break;
            default:
                break;
        }
    }
    /**
     * The uid is empty when no user info is stored. Only a positive vip value is kept; zero,
     * negative or failed responses leave mVipPrice at its default 0.0.
     */
    private void getVipPrice() {
        String uid = "";
        if (SharePrefrenUtil.getUserInfo() != null) {
            uid = SharePrefrenUtil.getUserInfo().getUid();
        }
        HdjApplication.getApi().init(uid, new JsonCallback<InitResponse>(InitResponse.class) {
            @Override
            public void onSuccess(InitResponse initResponse, Call call, Response response) {
                if (initResponse != null) {
                    if (initResponse.getVip() > 0) {
                        mVipPrice = initResponse.getVip();
                    }
                }
            }
        });
    }
}
