/*
 * Shows a list of cities from the API and returns the picked one to the hosting activity. The
 * request starts when the base class binds listeners. A single reused callback fills mDatas from
 * either a live or a cached response and stops the refresh spinner afterwards. Tapping a row puts
 * the city's district name and title into the activity's own intent under the two public keys,
 * sets RESULT_OK and closes the screen.
 */
package com.milaria.veryevent.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.adapter.CityPickerAdapter;
import com.milaria.veryevent.base.BaseListFragment;
import com.milaria.veryevent.entity.CityResponse;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.rvadapter.BaseQuickAdapter;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 城市列表
 */

public class CityPickerFragment extends BaseListFragment<CityPickerAdapter,CityResponse.CityBean> implements BaseQuickAdapter.OnItemClickListener{

    /**
     * Created on the first doRequest and reused by every later request, so the network and cache
     * paths share the same handlers.
     */
    private JsonCallback mJsonCallback;

    private CityResponse mCityResponse;

    /**
     * Result extra keys; a caller reading the picked city from the returned intent must use these
     * same strings.
     */
    public static final String KEY_PICKED_CITY_NAME = "KEY_PICKED_CITY_NAME";
    public static final String KEY_PICKED_CITY_PINYIN = "KEY_PICKED_CITY_PINYIN";

    public static CityPickerFragment getInstance() {
        CityPickerFragment cpf = new CityPickerFragment();

        return cpf;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Loads the list as soon as listeners are bound, so no user action is needed to fill it.
        doRequest();
    }

    @Override
    protected CityPickerAdapter getAdapter() {
        return new CityPickerAdapter(getActivity(),mDatas);
    }

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }

    @Override
    protected void doRequest() {

        if (mJsonCallback == null){
            mJsonCallback = new JsonCallback<CityResponse>(CityResponse.class) {
                @Override
                public void onSuccess(CityResponse cityResponse, Call call, Response response) {
                    if (cityResponse != null){
                        mCityResponse = cityResponse;
                        // Only a non-empty city list is shown; an empty or missing list reveals
                        // the empty-state view instead.
                        if(mCityResponse != null && mCityResponse.getCity()!=null && mCityResponse.getCity().size()>0) {
                            // Passes 0 where a next page would go, since the whole city list comes
                            // in one response.
                            checkAdapterLoadMoreStatus(0);
                            mDatas.addAll(mCityResponse.getCity());
                            mAdapter.notifyDataSetChanged();

                        } else {
                            notDataView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onCacheSuccess(CityResponse cityResponse, Call call) {
                    if (cityResponse != null){
                        mCityResponse = cityResponse;
                        if(mCityResponse != null && mCityResponse.getCity()!=null && mCityResponse.getCity().size()>0) {
                            checkAdapterLoadMoreStatus(0);
                            mDatas.addAll(mCityResponse.getCity());
                            mAdapter.notifyDataSetChanged();

                        } else {
                            notDataView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onAfter(@Nullable CityResponse cityResponse, @Nullable Exception e) {
                    super.onAfter(cityResponse, e);
                    // Runs after success or failure, so the refresh indicator is stopped either
                    // way.
                    closeRefreshing();
                }
            };
        }

        HdjApplication.getApi().getCityList(mJsonCallback);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = getActivity().getIntent();
        // Concatenating with "" makes the extra a String, and turns a null field into the text
        // "null".
        intent.putExtra(KEY_PICKED_CITY_NAME, ""+mDatas.get(position).getDistrict_name());
        intent.putExtra(KEY_PICKED_CITY_PINYIN, ""+mDatas.get(position).getTitle());
        // Reuses the activity's starting intent as the result, so the caller also gets back any
        // extras it sent.
        getActivity().setResult(Activity.RESULT_OK, intent);
        finishAnimationActivity();
    }
}
