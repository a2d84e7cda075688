/*
 * Provides the search page: a grid of popular tags from the server, and a list of up to six recent
 * keywords saved as JSON in AppConfig. Tapping a tag, a history entry or the search box opens
 * ListActivity with action "Search" and a keyword. Tapping a tag also adds it to the history.
 * Keywords searched elsewhere arrive through a "searchMeeting" broadcast, which the receiver feeds
 * into the same cacheSearchKey path. The receiver lives from onCreate to onDestroy, longer than
 * the views, so the code that touches views checks them for null.
 */
package com.milaria.veryevent.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milaria.veryevent.AppConfig;
import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.activity.ListActivity;
import com.milaria.veryevent.entity.TagsInfo;
import com.milaria.veryevent.widget.RecyclerViewScrollView;
import com.milaria.veryevent.widget.flowlayout.SpaceItemDecoration;
import com.google.gson.Gson;
import com.wman.sheep.adapter.BaseRecyclerAdapter;
import com.wman.sheep.adapter.RecyclerHolder;
import com.wman.sheep.base.BaseMVCFragment;
import com.wman.sheep.common.exception.BaseException;
import com.wman.sheep.okhttputils.callback.JsonCallback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class NewSearchFragment extends BaseMVCFragment {
    public static final String SEARCH_HISTORY_KEY = "SEARCH_HISTORY";
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.ll_his)
    LinearLayout llHis;
    @BindView(R.id.processbar)
    ContentLoadingProgressBar processbar;
    @BindView(R.id.hot_rv)
    RecyclerView hotRv;
    private String keyWord;
    private BaseRecyclerAdapter mHotAdapter;
    Unbinder unbinder;
    @BindView(R.id.his_rv)
    RecyclerViewScrollView hisRv;

    /**
     * Limit on the history list; cacheSearchKey drops the last entry once this many are stored.
     */
    private final int MAX_CACHE_SIZE = 6;
    private ArrayList<String> searchHistory = new ArrayList<>();
    private BaseRecyclerAdapter mHistoryAdapter;
    /**
     * Receiver that turns each "searchMeeting" broadcast into a history entry.
     */
    cashKey receiver;
    /**
     * Set to true only by the clear button and never reset here. After a clear, an empty history
     * hides just the clear icon, not the whole section.
     */
    private boolean isClear;

    @Override
    protected int getLayoutID() {
        // Returns 0 because onCreateView inflates the layout itself and does not call the base
        // implementation.
        return 0;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered against the host activity for the "searchMeeting" action. It is unregistered
        // in onDestroy.
        receiver = new cashKey();
        IntentFilter filter = new IntentFilter();
        filter.addAction("searchMeeting");
        getActivity().registerReceiver(receiver, filter);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_search, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets up the popular-tag grid (4 columns, 10 spacing) and the history list. This runs
        // after onCreateView, so the bound views exist. History loads from storage first, then the
        // tag request starts.
        hotRv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        SpaceItemDecoration decoration = new SpaceItemDecoration(10);
        hotRv.addItemDecoration(decoration);
        hisRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        initHistory();
        initData();
    }

    private void cacheSearchKey(String keyword) {
        // A keyword already in the list is left where it is, not moved to the front. New keywords
        // go first. For example, with six stored entries [a,b,c,d,e,f], adding g removes f and
        // gives [g,a,b,c,d,e].
        if (!searchHistory.contains(keyword)) {
            if (searchHistory.size() == MAX_CACHE_SIZE) {
                searchHistory.remove(searchHistory.size() - 1);
            }
            searchHistory.add(0, keyword);
            // A broadcast can arrive while the view is destroyed. The list is still updated and
            // saved, but redrawing happens only while views are bound.
            if (hisRv != null) {
                initHistory();
            }
            AppConfig.getAppConfig().set(SEARCH_HISTORY_KEY, new Gson().toJson(searchHistory));
        }
    }

    private void initHistory() {
        // Reads storage only when the in-memory list is empty. Otherwise the existing list,
        // including entries added since, is shown as is.
        if (searchHistory.size() <= 0) {
            String history = null;
            try {
                history = AppConfig.getAppConfig().get(SEARCH_HISTORY_KEY);
                searchHistory.addAll(new Gson().fromJson(history, ArrayList.class));
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }
        if (searchHistory.size() == 0) {
            // If the list was emptied by the clear button, the section stays visible with only the
            // clear icon hidden. If it is empty because nothing was ever saved, the whole section
            // is hidden.
            if (isClear) {
                ivClose.setVisibility(View.GONE);
            } else {
                llHis.setVisibility(View.GONE);
            }
        } else {
            ivClose.setVisibility(View.VISIBLE);
            llHis.setVisibility(View.VISIBLE);
        }
        // A new adapter is built on every call and wraps the same searchHistory list, so later
        // changes to the list show up after the next call.
        mHistoryAdapter = new BaseRecyclerAdapter<String>(hisRv, searchHistory, R.layout.item_key2) {
            @Override
            public void convert(RecyclerHolder holder, String item, int position) {
                holder.setText(R.id.key, item);
            }
        };
        mHistoryAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                // Opening a history entry does not call cacheSearchKey, so the order of the
                // history list is unchanged.
                Intent intent = new Intent(getActivity(), ListActivity.class);
                intent.putExtra("action", "Search");
                intent.putExtra("keyword", "" + (String) data);
                startAnimationActivity(intent);
            }
        });
        hisRv.setAdapter(mHistoryAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate. The receiver is unregistered from the same host
        // activity before the fragment is destroyed.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void initData() {
        HdjApplication.getApi().getTags(new JsonCallback<TagsInfo>(TagsInfo.class) {
            @Override
            public void onSuccess(final TagsInfo info, Call call, Response response) {
                // The tags are shown only when the view is still bound and the response code is 1.
                // Otherwise the grid stays empty.
                if (hotRv != null && info.getCode() == 1) {
                    mHotAdapter = new BaseRecyclerAdapter<TagsInfo.TagsBean>(hotRv, info.getTags(), R.layout.item_key) {
                        @Override
                        public void convert(RecyclerHolder holder, TagsInfo.TagsBean item, int position) {
                            holder.setText(R.id.key, item.getTag__name());
                        }
                    };
                    mHotAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, Object data, int position) {
                            Intent intent = new Intent(getActivity(), ListActivity.class);
                            intent.putExtra("action", "Search");
                            // The keyword is taken from the response list captured by the
                            // callback, using the tapped position, rather than from the data
                            // argument.
                            intent.putExtra("keyword", info.getTags().get(position).getTag__name());
                            startAnimationActivity(intent);
                            // Saves the tag to history after starting the search.
                            cacheSearchKey(info.getTags().get(position).getTag__name());
                        }
                    });
                    hotRv.setAdapter(mHotAdapter);
                }
            }

            @Override
            public void onAfter(@Nullable TagsInfo tagsInfo, @Nullable Exception e) {
                super.onAfter(tagsInfo, e);
                // onAfter is given either the parsed result or an exception, so the progress bar
                // is hidden on failure as well as on success.
                if (processbar != null) {
                    processbar.hide();
                }
            }
        });
    }

    @OnClick({R.id.iv_close, R.id.rl_content})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // The emptied list is saved right away so the clear survives a restart. isClear is
                // set before initHistory so that it hides only the icon.
                searchHistory.clear();
                isClear = true;
                AppConfig.getAppConfig().set(SEARCH_HISTORY_KEY, new Gson().toJson(searchHistory));
                initHistory();
                break;
            case R.id.rl_content:
                Intent intent = new Intent(getActivity(), ListActivity.class);
                intent.putExtra("action", "Search");
                // Searches whatever text the content view shows. This path does not add to the
                // history.
                intent.putExtra("keyword", content.getText().toString());
                startAnimationActivity(intent);
                break;
        }
    }

    class cashKey extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String keyword = intent.getStringExtra("keyword");
            cacheSearchKey(keyword);
        }
    }
}
