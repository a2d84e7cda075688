// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wman.sheep.R;

/** Fragment with a plain layout: onCreateView inflates getLayoutID(), then calls initView(view) and initData(). */
public abstract class BaseMVCFragment extends Fragment {

    protected abstract int getLayoutID();

    public abstract void initView(View view);

    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutID(), container, false);
        initView(view);
        initData();
        return view;
    }

    public void startAnimationActivity(Intent intent) {
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
    }
}
