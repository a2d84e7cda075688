package com.quametor.basefragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.concurrent.atomic.AtomicInteger;

import com.milaria.veryevent.R;
import com.quametor.entity.Data;

/**
 * A BaseFragment showing a paged list. Pages are fetched on a worker thread by getDataFromNet
 * (getDataFromDB, the cached copy, when the network gives nothing) and shown on the main thread
 * through update(): the first page replaces the rows, later pages (onLoadMore, when the list's end
 * comes into view) are appended. mHandler takes 1002 (no further page) and 1006 (more may follow)
 * for the footer.
 */
public abstract class LoadMoreListFragment<T> extends BaseFragment<T> {
	public static final int MSG_END = 1002;
	public static final int MSG_MORE = 1006;

	public LoadMoreListView mListview;
	private View headerShown;
	private final AtomicInteger mLoadGen = new AtomicInteger();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (mListview == null) {
					return;
				}
				if (msg.what == MSG_END) {
					mListview.setFooterMore(false);
				} else if (msg.what == MSG_MORE) {
					mListview.setFooterMore(true);
				}
			}
		};
		mMain_layout = inflater.inflate(layout_id != 0 ? layout_id : R.layout.list_loadmore, container, false);
		initListFragment(inflater);
		return mMain_layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** Sets the page up: views, listeners, then the first load. */
	public void initListFragment(LayoutInflater inflater) {
		findView();
		addListener();
		initData();
	}

	/** Looks up the list, the loading view and the "no data" view of the page's layout. */
	public void findView() {
		mListview = (LoadMoreListView) mMain_layout.findViewById(R.id.loadmore_list);
		mLoading = mMain_layout.findViewById(R.id.loading);
		nodatadefault = mMain_layout.findViewById(R.id.nodatadefault);
		mListview.setOnLoadListener(new LoadMoreListView.OnLoadListener() {
			@Override
			public void onLoadMore() {
				LoadMoreListFragment.this.onLoadMore();
			}

			@Override
			public void onRefresh() {
				new Thread() {
					@Override
					public void run() {
						reFlush();
					}
				}.start();
			}
		});
	}

	/** A tap on a row goes to dealClick with the row's item. */
	public void addListener() {
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item != null) {
					dealClick((T) item, position);
				}
			}
		});
	}

	/** Handles a tap on item; true when it did something. */
	public boolean dealClick(T item, int position) {
		return false;
	}

	/** Loads the first page (in the background) and shows it. */
	public void initData() {
		isloading = true;
		if (mLoading != null) {
			mLoading.setVisibility(View.VISIBLE);
		}
		final int gen = mLoadGen.get();
		new Thread() {
			@Override
			public void run() {
				load(true, gen);
			}
		}.start();
	}

	/** Loads the first page again and replaces the rows with it; may be called from any thread. */
	public void reFlush() {
		isloading = true;
		final int gen = mLoadGen.incrementAndGet();
		if (Looper.myLooper() == Looper.getMainLooper()) {
			new Thread() {
				@Override
				public void run() {
					load(true, gen);
				}
			}.start();
		} else {
			load(true, gen);
		}
	}

	/** Loads the page after the ones shown and appends it. */
	public void onLoadMore() {
		if (isloading) {
			return;
		}
		isloading = true;
		final int gen = mLoadGen.get();
		new Thread() {
			@Override
			public void run() {
				load(false, gen);
			}
		}.start();
	}

	private void load(final boolean first, final int gen) {
		if (first) {
			// the subclasses build the request from mPage: a first page is page 1
			mPage = 0;
		}
		final int page = mPage;
		Data data = null;
		try {
			data = getDataFromNet("", mOldtype, page, mFooter_limit, first, mPartType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (data == null) {
			try {
				data = getDataFromDB(mOldtype, page, mFooter_limit, mPartType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		final Data result = data;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (gen != mLoadGen.get()) {
					return;
				}
				deliver(result, first);
			}
		});
	}

	private void deliver(Data data, boolean first) {
		if (mMain_layout == null || getActivity() == null) {
			isloading = false;
			return;
		}
		if (isNeedNoData) {
			isNeedNoData = false;
			isloading = false;
			if (mLoading != null) {
				mLoading.setVisibility(View.GONE);
			}
			return;
		}
		if (first) {
			mPage = 0;
			if (mlistAdapter != null && mlistAdapter.datas != null) {
				mlistAdapter.datas.clear();
				mlistAdapter.notifyDataSetChanged();
			}
		}
		mData = data != null ? data : new Data();
		if (mData.list != null && mData.list.size() > 0) {
			mPage++;
		}
		update();
		isloading = false;
	}

	/** Shows mData: the first page sets the adapter up, later pages are appended. */
	@SuppressWarnings("unchecked")
	public void update() {
		initfooter();
		if (mLoading != null) {
			mLoading.setVisibility(View.GONE);
		}
		if (nodatadefault != null) {
			nodatadefault.setVisibility(View.GONE);
		}
		if (mData != null) {
			onupdate(mData);
			isloading = false;
			if (mlistAdapter == null) {
				mlistAdapter = new ListAdapter(mData.list, mPartType, listener);
				mListview.setAdapter(mlistAdapter);
			} else {
				mlistAdapter.addDatas(mData.list);
			}
			if (mData.list == null || mData.list.size() < mFooter_limit) {
				mHandler.sendEmptyMessage(MSG_END);
			} else {
				mHandler.sendEmptyMessage(MSG_MORE);
			}
		}
	}

	/** Called with each page before its rows are shown: puts the page's header row (data.obj) on top. */
	@SuppressWarnings("unchecked")
	public void onupdate(Data data) {
		if (data.obj == null) {
			return;
		}
		View head = getListHeadview((T) data.obj);
		if (head != null && head != headerShown) {
			if (headerShown != null) {
				mListview.removeHeaderView(headerShown);
			}
			mListview.addHeaderView(head, data.obj, true);
			headerShown = head;
		}
	}

	/** Puts the footer under the list. */
	public void initfooter() {
		mListview.addFooter();
	}

	/** Parses a list reply; pages that read their replies override it. */
	public Data parseJson(String json) throws Exception {
		return new Data();
	}

	/** The header row's view for the page's header item, or null for none. */
	public abstract View getListHeadview(T item);

	/** Fetches page `page` (count rows) of list type oldtype from the network; isfirst for a first page. */
	public abstract Data getDataFromNet(String url, String oldtype, int page, int count, boolean isfirst,
			String parttype) throws Exception;

	/** The cached copy of that page, or null. */
	public abstract Data getDataFromDB(String oldtype, int page, int count, String parttype) throws Exception;
}
