/*
 * Hosts a single list screen whose fragment and title are chosen by the "action" string extra.
 * Intent extras are passed into the fragment either as Bundle arguments or through factory
 * methods. onCreate stores the action, and initData builds the matching fragment and adds it to
 * content_frame. A missing action, or an event document list without a positive event id, closes
 * the screen instead.
 */
package com.milaria.veryevent.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.milaria.veryevent.R;
import com.milaria.veryevent.fragment.CategoryMeetingFragment;
import com.milaria.veryevent.fragment.CityPickerFragment;
import com.milaria.veryevent.fragment.FilterMeetingFragment;
import com.milaria.veryevent.fragment.MeetingDocListFragment;
import com.milaria.veryevent.fragment.MyColletionFragment;
import com.milaria.veryevent.fragment.OrderFragement;
import com.milaria.veryevent.fragment.PushTagFragment;
import com.milaria.veryevent.fragment.SearchDocFragment;
import com.milaria.veryevent.fragment.SearchFragment;
import com.milaria.veryevent.fragment.SubLIstFragment;
import com.milaria.veryevent.view.CommonFragmentUI;
import com.wman.sheep.common.utils.StringUtils;
import com.wman.sheep.mvp.base.backactivity.BaseBackActivity;

public class ListActivity extends BaseBackActivity<CommonFragmentUI> {
    private FragmentTransaction mTrans;
    private Fragment fragment;

    public static final String ACTION_MEETING_DOC_LIST = "MEETING_DOC_LIST";

    /**
     * Action keys that callers put into the "action" extra; the other actions use plain string
     * literals in the switch.
     */
    public static final String ACTION_CITY_PCIKER = "ACTION_CITY_PCIKER";
    public static final String ACTION_PUSH_TAG = "ACTION_PUSH_TAG";
    public static final String ACTION_PUSH_CAT = "ACTION_PUSH_CAT";
    private String title;
    private String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        action = getIntent().getStringExtra("action");
    }

    @Override
    protected void initData() {
        // A null action means there is nothing to show, so the else branch closes the screen.
        if (action != null) {
            mTrans = getSupportFragmentManager().beginTransaction();
            switch (action) {
                case "myColletion":
                    fragment = new MyColletionFragment();
                    getBaseTitleBar().setCenterTitle("我的收藏");
                    break;
                case "myOrder":
                    fragment = new OrderFragement();
                    getBaseTitleBar().setCenterTitle("我的订单");
                    break;
                case "SubList":
                    fragment = new SubLIstFragment();
                    Bundle arg = new Bundle();
                    // The list fragment receives the "tag" extra as its argument, and the "title"
                    // extra becomes the bar title.
                    arg.putString("tag", getIntent().getStringExtra("tag"));
                    fragment.setArguments(arg);
                    getBaseTitleBar().setCenterTitle(getIntent().getStringExtra("title"));
                    break;

                case ACTION_PUSH_TAG:
                    title = getIntent().getStringExtra("title");
                    // Falls back to a fixed title when the "title" extra is null or empty.
                    getBaseTitleBar().setCenterTitle(StringUtils.isEmpty(title) ? "活动家" : title);
                    // The "id" extra is read as an int here and as a string for ACTION_PUSH_CAT,
                    // so callers must put the matching type for each action.
                    fragment = PushTagFragment.getInstance(getIntent().getIntExtra("id", 0));
                    break;
                case ACTION_PUSH_CAT:
                    title = getIntent().getStringExtra("title");
                    getBaseTitleBar().setCenterTitle(StringUtils.isEmpty(title) ? "活动家" : title);
                    fragment = CategoryMeetingFragment.getInstance(getIntent().getStringExtra("id"));
                    break;
                case "Search":
                    fragment = new SearchFragment();
                    Bundle arg1 = new Bundle();
                    arg1.putString("keyword", getIntent().getStringExtra("keyword"));
                    fragment.setArguments(arg1);
                    getBaseTitleBar().setCenterTitle("搜索结果");
                    break;
                case "SearchDoc":
                    fragment = new SearchDocFragment();
                    Bundle arg2 = new Bundle();
                    arg2.putString("keyword", getIntent().getStringExtra("keyword"));
                    fragment.setArguments(arg2);
                    getBaseTitleBar().setCenterTitle("搜索结果");
                    break;
                case "Filter":
                    // All four filter values are passed through as strings; any of them may be
                    // null if the caller omitted it.
                    fragment = FilterMeetingFragment.getInstance(
                            getIntent().getStringExtra("category"),
                            getIntent().getStringExtra("city"),
                            getIntent().getStringExtra("month"),
                            getIntent().getStringExtra("param"));
                    getBaseTitleBar().setCenterTitle("筛选结果");
                    break;
                case ListActivity.ACTION_MEETING_DOC_LIST:
                    title = getIntent().getStringExtra("event_name");
                    getBaseTitleBar().setCenterTitle(StringUtils.isEmpty(title) ? "会议文档" : title);
                    // The event id defaults to 0 when absent. Any value of 0 or below closes the
                    // screen and leaves fragment null, so nothing is added.
                    int old_event_id = getIntent().getIntExtra("event_id", 0);
                    if (old_event_id <= 0) {
                        finishAnimationActivity();
                        break;
                    }
                    fragment = MeetingDocListFragment.getInstance(old_event_id);
                    break;
                case ACTION_CITY_PCIKER:
                    getBaseTitleBar().setCenterTitle("城市选择");
                    fragment = CityPickerFragment.getInstance();
                    break;
            }
            // An unknown action leaves fragment null. Nothing is added, and the screen stays open
            // with only the title bar. A recreated screen keeps the list it restored.
            if (fragment != null && getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
                mTrans.add(R.id.content_frame, fragment);
                mTrans.commit();
            }
        } else
            finishAnimationActivity();
    }

    @Override
    protected boolean isShowTitleBar() {
        // Reads the extra directly rather than using the field, so the result does not depend on
        // whether onCreate has stored it yet. Only the "Search" action hides the title bar.
        action = getIntent().getStringExtra("action");
        return !"Search".equals(action);
    }

    @Override
    protected void bindEventListener() {
        getBaseTitleBar().setLeftBackButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the screen through the base class's finishing animation.
                finishAnimationActivity();
            }
        });
    }

    @Override
    protected Class getDelegateClass() {
        return CommonFragmentUI.class;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference to the hosted fragment once the screen is destroyed.
        fragment = null;
    }
}
