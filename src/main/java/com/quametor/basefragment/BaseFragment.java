package com.quametor.basefragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.quametor.entity.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the older list pages. A page is made for one list type (mOldtype, e.g. a category or
 * "FAV_TAG0") and a part type (mPartType, its title or kind); its rows of type T are shown through
 * a ListAdapter whose row views come from getListItemview.
 */
public abstract class BaseFragment<T> extends Fragment {
	public static final String KEY_OLDTYPE = "mOldType";
	public static final String KEY_PARTTYPE = "mPartType";

	public Context mContext;
	public String mOldtype = "";
	public String mPartType = "";
	/** Pages loaded so far; the next request asks for page mPage + 1. */
	public int mPage = 0;
	/** Layout of the page; 0 takes the plain list layout. */
	public int layout_id = 0;
	/** Rows asked for per page; a shorter page is the last one. */
	public int mFooter_limit = 20;
	public View mMain_layout;
	public View mLoading;
	public View nodatadefault;
	public boolean isloading = false;
	/** Set by a load that should leave the list as it is (e.g. a page not on screen). */
	public boolean isNeedNoData = false;
	public Data mData;
	public Handler mHandler;
	public LinearLayout.LayoutParams mIcon_Layout;
	public ListAdapter mlistAdapter;
	public ListItemListener<T> listener = new ListItemListener<T>() {
		@Override
		public View getView(View convertView, T item, int position) {
			return getListItemview(convertView, item, position);
		}
	};

	/** Builds the row views of a ListAdapter. */
	public interface ListItemListener<T> {
		View getView(View convertView, T item, int position);
	}

	/** Sets the list type and part type; they are kept in the arguments for a recreated page. */
	public void initType(String type, String parttype) {
		mOldtype = type;
		mPartType = parttype;
		Bundle args = getArguments();
		if (args == null) {
			args = new Bundle();
			setArguments(args);
		}
		args.putString(KEY_OLDTYPE, type);
		args.putString(KEY_PARTTYPE, parttype);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			if (args.containsKey(KEY_OLDTYPE)) {
				mOldtype = args.getString(KEY_OLDTYPE);
			}
			if (args.containsKey(KEY_PARTTYPE)) {
				mPartType = args.getString(KEY_PARTTYPE);
			}
		}
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_OLDTYPE)) {
			mOldtype = savedInstanceState.getString(KEY_OLDTYPE);
			mPartType = savedInstanceState.getString(KEY_PARTTYPE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(KEY_OLDTYPE, mOldtype);
		outState.putString(KEY_PARTTYPE, mPartType);
		super.onSaveInstanceState(outState);
	}

	/** The row view for item; convertView is a recycled row or null. */
	public abstract View getListItemview(View convertView, T item, int position);

	/** The rows of the list; datas may be changed directly, followed by notifyDataSetChanged. */
	public class ListAdapter extends BaseAdapter {
		public List<T> datas;
		public String type;
		ListItemListener<T> itemListener;

		public ListAdapter(List<T> datas, String type, ListItemListener<T> itemListener) {
			this.datas = datas != null ? datas : new ArrayList<T>();
			this.type = type;
			this.itemListener = itemListener;
		}

		/** Appends a further page of rows. */
		public void addDatas(List<T> more) {
			if (more != null && more != datas) {
				datas.addAll(more);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public T getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return itemListener.getView(convertView, datas.get(position), position);
		}
	}
}
