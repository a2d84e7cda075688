/*
 * Shows a logged-in user's meeting subscriptions and a list of suggested hot tags, lets the user
 * subscribe by typing a keyword, and switches to a login prompt panel when there is no login. Two
 * broadcast receivers are registered on the activity in onCreate and removed in onDestroy:
 * "changeData" triggers a reload, and "outLogin" shows the login prompt. getDatas fetches both
 * lists and refills the two shared lists in place, creating each adapter once and only notifying
 * it on later loads. The tv_change click replaces only the hot tags. View fields are valid only
 * between onCreateView's bind and onDestroyView's unbind, so the receivers check getView first.
 */
package com.milaria.veryevent.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.MainActivity;
import com.milaria.veryevent.R;
import com.milaria.veryevent.activity.LoginActivity;
import com.milaria.veryevent.adapter.HotSubAdapter;
import com.milaria.veryevent.adapter.SubListAdapter;
import com.milaria.veryevent.entity.SubLIstInfo;
import com.milaria.veryevent.util.MobTool;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.milaria.veryevent.view.SubscriptionFragmentUI;
import com.milaria.veryevent.widget.ListView4ScrollView;
import com.wman.sheep.common.base.BaseEntity;
import com.wman.sheep.common.utils.TextUtil;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.mvp.base.BaseFragment;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.widget.BaseTitleBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SubscriptionFragment extends BaseFragment<SubscriptionFragmentUI> {
    Unbinder unbinder;
    ChangeReceiver receiver;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.include_action_bar)
    BaseTitleBar mBaseTitleBar;
    @BindView(R.id.layout_no_login)
    LinearLayout mLayoutNoLogin;
    @BindView(R.id.tv_sub1)
    TextView tvSub1;
    @BindView(R.id.tv_sub2)
    TextView tvSub2;
    @BindView(R.id.lv_meeting)
    ListView4ScrollView lvMeeting;
    @BindView(R.id.lv_sub)
    ListView4ScrollView lvSub;
    @BindView(R.id.sv_login)
    ScrollView svLogin;
    @BindView(R.id.ll_sub)
    LinearLayout llSub;
    /**
     * Backs the hot tag adapter. It is cleared and refilled rather than replaced, so the adapter
     * built on the first load keeps pointing at the same list instance.
     */
    List<SubLIstInfo.HotSubTagsBean> datas = new ArrayList<>();
    LoginOutReceiver outReceiver;
    /**
     * Backs the subscribed meeting adapter and is refilled in place in the same way as datas.
     */
    List<SubLIstInfo.SubListBean> sdatas = new ArrayList<>();

    /**
     * Both adapters stay null until the first successful load. LoginOutReceiver and the tv_change
     * click read that null state as "nothing loaded yet".
     */
    SubListAdapter subListAdapter;
    HotSubAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receivers are registered on the activity, not on the view, so they outlive view
        // recreation until onDestroy unregisters them.
        receiver = new ChangeReceiver();
        IntentFilter inf = new IntentFilter();
        inf.addAction("changeData");
        getActivity().registerReceiver(receiver, inf);

        outReceiver = new LoginOutReceiver();
        IntentFilter infs = new IntentFilter();
        infs.addAction("outLogin");
        getActivity().registerReceiver(outReceiver, infs);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a logged-in user gets the data load. Otherwise both panels keep their layout
        // visibility. The search handler is attached either way.
        if (SharePrefrenUtil.isLogin()) {
            mLayoutNoLogin.setVisibility(View.GONE);
            svLogin.setVisibility(View.VISIBLE);

            ((MainActivity) getActivity()).showLoadingView();
            getDatas();
        }

            etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    //当actionId == XX_SEND 或者 XX_DONE时都触发
                    //或者event.getKeyCode == ENTER 且 event.getAction == ACTION_DOWN时也触发
                    //注意，这是一定要判断event != null。因为在某些输入法上会返回null。
                    if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                            || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                            && KeyEvent.ACTION_DOWN == event.getAction())) {
                        //处理事件
                        final String content = etSearch.getText().toString();
                        // Blank input only shows a prompt toast and sends no request.
                        if (!TextUtil.isEmpty(content)) {
                            HdjApplication.getApi().handleSub(content, new JsonCallback<BaseEntity>(BaseEntity.class) {
                                @Override
                                public void onSuccess(BaseEntity baseEntity, Call call, Response response) {
                                    // Code 1 means the subscription was accepted: the field is
                                    // cleared, both lists are reloaded so the new subscription
                                    // appears, and the keyword is logged as an analytics event.
                                    if (baseEntity.getCode() == 1) {
                                        ToastUtil.showTextToast("订阅成功");
                                        etSearch.setText("");
                                        getDatas();
                                        MobTool.onEvent(getActivity(), "subscribe_meeting_theme", "订阅关键字搜索：" + content);
                                    } else if (baseEntity.getMsg().equals("sorry, the input tag does not exist")) {
                                        ToastUtil.showTextToast("没有找到关键字相关的会议请重新输入");
                                    } else {
                                        ToastUtil.showTextToast("订阅失败");
                                    }
                                }
                            });
                        } else {
                            ToastUtil.showTextToast("请输入相关会议");
                        }
                    }
                    return false;
                }
            });
    }

    /**
     * Switches to the logged-in panel before the request returns. Only a response with code 1
     * changes the lists; any other code leaves the old contents on screen.
     */
    private void getDatas() {
        mLayoutNoLogin.setVisibility(View.GONE);
        svLogin.setVisibility(View.VISIBLE);
        HdjApplication.getApi().getSubList(new JsonCallback<SubLIstInfo>(SubLIstInfo.class) {
            @Override
            public void onSuccess(SubLIstInfo subLIstInfo, Call call, Response response) {
                if (subLIstInfo.getCode() == 1) {
                    // Clear then addAll keeps the same list object the adapter holds. Hot tags are
                    // always replaced, even by an empty list.
                    if (datas.size() > 0)
                        datas.clear();
                    datas.addAll(subLIstInfo.getHot_sub_tags());
                    if (adapter == null) {
                        adapter = new HotSubAdapter(datas, getActivity());
                        lvSub.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                    // With no subscriptions, the two placeholder texts are shown and llSub is
                    // hidden, but sdatas is not cleared. For example, going from 3 subscriptions
                    // to 0 leaves the 3 old items in the hidden adapter.
                    if (subLIstInfo.getSub_list().size() == 0) {
                        tvSub1.setVisibility(View.VISIBLE);
                        tvSub2.setVisibility(View.VISIBLE);
                        llSub.setVisibility(View.GONE);
                    } else {
                        tvSub1.setVisibility(View.GONE);
                        tvSub2.setVisibility(View.GONE);
                        llSub.setVisibility(View.VISIBLE);

                        if (sdatas.size() > 0)
                            sdatas.clear();
                        sdatas.addAll(subLIstInfo.getSub_list());
                        if (subListAdapter == null) {
                            subListAdapter = new SubListAdapter(getActivity(), sdatas);
                            lvMeeting.setAdapter(subListAdapter);
                        } else {
                            subListAdapter.notifyDataSetChanged();
                        }
                        // Once the meeting list is refilled, the scroll view is moved back to its
                        // top and given focus.
                        svLogin.fullScroll(ScrollView.FOCUS_UP);
                        svLogin.requestFocus();
                    }
                }
            }

            @Override
            public void onAfter(@Nullable SubLIstInfo subLIstInfo, @Nullable Exception e) {
                super.onAfter(subLIstInfo, e);
                ((MainActivity) getActivity()).hideLoadingView();
            }
        });
    }


    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mBaseTitleBar.setCenterTitle("会议订阅");

    }

    @Override
    protected Class<SubscriptionFragmentUI> getDelegateClass() {
        return SubscriptionFragmentUI.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must happen after super.onCreateView has produced the root view. The @BindView
        // fields are null until then.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Reloads the lists when a "changeData" broadcast arrives, but does nothing once the view is
     * gone. The reload is posted to the UI thread because getDatas touches views.
     */
    class ChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (getView() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getDatas();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in onCreate and are removed here, in the matching
        // lifecycle step.
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(outReceiver);
    }

    class LoginOutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getView() == null) return;
            if (null != adapter && null != subListAdapter) {
                getDatas();
            }

            mLayoutNoLogin.setVisibility(View.VISIBLE);
            svLogin.setVisibility(View.GONE);
        }
    }

    /**
     * Handles both clicks wired by the view binding. to_login opens the login screen. tv_change
     * asks for a new batch of hot tags, but only once the hot tag adapter exists, which means
     * after a first successful load.
     */
    @OnClick({R.id.to_login, R.id.tv_change})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.to_login:
                startAnimationActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.tv_change:
                if (adapter != null) {
                    // The adapter is flagged as changing before the request is sent.
                    adapter.setIschange(true);
                    HdjApplication.getApi().changeSubList(new JsonCallback<SubLIstInfo>(SubLIstInfo.class) {
                        @Override
                        public void onSuccess(SubLIstInfo subLIstInfo, Call call, Response response) {
                            // On code 1 only the hot tags are replaced; the subscribed meeting
                            // list is left as it was.
                            if (subLIstInfo.getCode() == 1) {
                                if (datas.size() > 0)
                                    datas.clear();
                                datas.addAll(subLIstInfo.getHot_sub_tags());
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onAfter(@Nullable SubLIstInfo subLIstInfo, @Nullable Exception e) {
                            super.onAfter(subLIstInfo, e);
                            ((MainActivity) getActivity()).hideLoadingView();
                        }
                    });
                }

                break;
        }
    }
}
