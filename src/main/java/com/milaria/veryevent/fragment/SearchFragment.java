/*
 * Searches meetings by keyword and lists the paged results under a search box that can start a new
 * search in place. The first keyword comes from the arguments in onCreate. Submitting the box
 * replaces the keyword, broadcasts it with action searchMeeting, clears mDatas, resets mPage to 1
 * and requests again. Each successful page is appended to mDatas, shared with
 * SearchMeetingAdapter, and the result-count text is rebuilt from the running total. Tapping a row
 * opens the meeting detail screen.
 */
package com.milaria.veryevent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.activity.MeetingDetailActivity;
import com.milaria.veryevent.adapter.SearchMeetingAdapter;
import com.milaria.veryevent.base.BaseListFragment;
import com.milaria.veryevent.entity.SearchResult;
import com.milaria.veryevent.util.MobTool;
import com.wman.sheep.common.utils.StringUtils;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.rvadapter.BaseQuickAdapter;

import okhttp3.Call;
import okhttp3.Response;

public class SearchFragment extends BaseListFragment<SearchMeetingAdapter, SearchResult.EventsBean> {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyword = getArguments().getString("keyword");
        // Logs the search to analytics once per fragment creation, with the keyword in the label.
        MobTool.onEvent(getActivity(),"meeting_search","搜索会议："+keyword);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setErrorResource(R.drawable.error_dingdan);
        setMsg("暂无搜到该会议");
        // The search bar, its text field and tvResult come from the base class; this screen makes
        // the bar visible and prefills the field with the current keyword.
        llSearch.setVisibility(View.VISIBLE);
        etSearch.setText(keyword);

        etSearch.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
                // Fires on the IME search action or on an Enter key-down event. The event can be null
                // for IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    keyword = etSearch.getText().toString();
                    // keyword has already been replaced by the empty text at this point, so a
                    // later doRequest, e.g. from a refresh, returns early at its empty check.
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtil.showTextToast("搜索关键词不能为空");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("keyword", keyword);
                        intent.setAction("searchMeeting");
                        // Sent as a global broadcast through the Activity, not through
                        // LocalBroadcastManager, so any receiver registered for searchMeeting gets
                        // the new keyword.
                        getActivity().sendBroadcast(intent);
                        // Clearing the list and resetting mPage to 1 before the request makes the
                        // response replace the old results rather than be appended to them.
                        mDatas.clear();
                        mPage = 1;
                        doRequest();
                        hideSoftInput(getActivity());
                    }
                    // Returning true consumes the action, also in the empty-keyword case, so the
                    // editor does not handle it again.
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    protected SearchMeetingAdapter getAdapter() {
        return new SearchMeetingAdapter(getActivity(), mDatas);
    }

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }

    @Override
    protected void doRequest() {
        // With no keyword there is nothing to query, but the refresh indicator is still closed so
        // it does not keep spinning.
        if (StringUtils.isEmpty(keyword)){
            closeRefreshing();
            return;
        }
        HdjApplication.getApi().search(keyword, "" + mPage, new JsonCallback<SearchResult>(SearchResult.class) {
            @Override
            public void onSuccess(SearchResult info, Call call, Response response) {
                if (info.getCode() == 1) {
                    checkAdapterLoadMoreStatus(info.getNext_page());
                    mDatas.addAll(info.getEvents());
                    mAdapter.notifyDataSetChanged();
                    // The count is mDatas.size(), the total loaded so far, not the size of this
                    // page, so two pages of 10 show 20. The number is coloured with an HTML font
                    // tag.
                    tvResult.setText(Html.fromHtml("共找到<font  color=\"#177EE5\">" + mDatas.size() + "</font>条与 [" + keyword + "] 相关的内容"));
                }

            }

            @Override
            public void onAfter(@Nullable SearchResult searchResult, @Nullable Exception e) {
                super.onAfter(searchResult, e);
                closeRefreshing();
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getActivity(), MeetingDetailActivity.class);
        intent.putExtra("MEETING_NAME_EXTRA", mDatas.get(position).getEvent_name());
        intent.putExtra("MEETING_ID_EXTRA", mDatas.get(position).getEvent_id());
        startAnimationActivity(intent);
    }


}
