package com.milaria.veryevent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quametor.ui.BaseActivity;
import com.quametor.veryevent.fragment.Fav_List_SingleListFragment;
import com.quametor.veryevent.fragment.OrderListFragment;

/**
 * Orders or favourites of the older "me" tab (extra "type": "order" or "fav"), shown by the
 * older version's OrderListFragment or Fav_List_SingleListFragment.
 */
public class OrdersActivity extends BaseActivity {
	Fragment frag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show);
		TextView title = (TextView) findViewById(R.id.title_text);
		boolean fav = "fav".equals(getIntent().getStringExtra("type"));
		title.setText(fav ? "收藏" : "订单");
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment found = getSupportFragmentManager().findFragmentByTag("sub");
		if (found != null) {
			frag = found;
			ft.attach(found);
		} else {
			frag = fav ? Fav_List_SingleListFragment.newInstance("FAV_TAG0", "FAV_TAG0")
					: OrderListFragment.newInstance("order", "订单列表");
			ft.add(R.id.content_frame, frag, "sub");
		}
		ft.commitAllowingStateLoss();
	}

	@Override
	public void things(View v) {
		if (v.getId() == R.id.title_back) {
			close();
		}
	}

	void close() {
		finish();
		overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
