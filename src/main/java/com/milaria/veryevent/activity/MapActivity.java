/*
 * Shows one venue on an AMap map and lets the user open it in an external map app. The venue comes
 * from intent extras. When "wj" holds a "longitude,latitude" pair the marker is placed at once;
 * otherwise the address and city are geocoded in the background and onGeocodeSearched places it.
 * Both paths store a geo: URI in location. The title bar's right button and a tap on the marker
 * open that URI with ACTION_VIEW.
 */
package com.milaria.veryevent.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.milaria.veryevent.R;
import com.milaria.veryevent.util.AMapUtil;
import com.milaria.veryevent.view.MapUI;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.mvp.base.backactivity.BaseBackActivity;

public class MapActivity extends BaseBackActivity<MapUI> implements AMap.OnMarkerClickListener, GeocodeSearch.OnGeocodeSearchListener, AMap.InfoWindowAdapter {

    @BindView(R.id.mapView)
    MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MapView gets its own onCreate with the saved state, because it must run before
        // getMap and the other lifecycle calls passed on below.
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    protected void bindEventListener() {
        getBaseTitleBar().setCenterTitle("地图详情");
        getBaseTitleBar().setLeftBackButton("", this);
        // The right button ("导航") opens location in an external app, as handled in onClick.
        getBaseTitleBar().setRight1Button("导航", this);


    }

    @Override
    protected Class<MapUI> getDelegateClass() {
        return MapUI.class;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        // init runs on every resume, before the map view resumes. The map setup is guarded by a
        // null check, but the extras are read again each time, and without "wj" a new geocode
        // request is sent.
        init();
        mMapView.onResume();
        super.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }


    /**
     * location stays null until a marker has been placed, and onClick checks for that.
     */
    String text, city, adress, location;
    /**
     *          初始化AMap对象
     */
    private AMap aMap;
    private Marker geoMarker;
    /**
     * The venue coordinates, replaced by the values parsed from "wj".
     */
    public  double lon= 109.49506999999994,la= 18.25984;
    private GeocodeSearch geocoderSearch;
    /**
     * The camera's first target, used before the venue position is known.
     */
    private  LatLonPoint latLonPoint = new LatLonPoint(40.003662, 116.465271);
    private void init() {
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), 15f));
            aMap.getUiSettings().setScaleControlsEnabled(false);
            aMap.setOnMarkerClickListener(this);
        }

        text = getIntent().getStringExtra("title");
        city = getIntent().getStringExtra("city");
        adress = getIntent().getStringExtra("address");
        String wj = getIntent().getStringExtra("wj");
        if (wj != null) {
            // The extra is "longitude,latitude", while LatLng takes latitude first. For example
            // "109.5,18.26" gives latitude 18.26 and longitude 109.5. Only exactly two parts are
            // accepted, and text that is not a number makes parseDouble throw.
            String[] pos = wj.split(",");
            if (pos.length == 2) {
                LatLng at = new LatLng(Double.parseDouble(pos[1]), Double.parseDouble(pos[0]));
                lon=at.longitude;
                la=at.latitude;
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(at, 15f));
                // The marker is created once and then moved on later resumes.
                if (geoMarker == null) {
                    geoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(at).title(text).snippet(adress));
                }
                geoMarker.setPosition(at);
                geoMarker.showInfoWindow();
                // For the example above this gives "geo:18.26,109.5?q=" followed by the title
                // after SBCchange.
                location="geo:" + at.latitude + "," + at.longitude + "?q=" + AMapUtil.SBCchange(text);
            }
        } else {
            // Without coordinates the address is geocoded in the background, and the answer
            // arrives in onGeocodeSearched.
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
            GeocodeQuery query = new GeocodeQuery(adress, city);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
            geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                finishAnimationActivity();
                break;
            case R.id.btn_right_1:
                // Before a position is known the button does nothing.
                if (location == null) {
                    break;
                }
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(location));
                // If no installed app handles the geo: URI, startActivity throws, and a toast is
                // shown instead.
                try {
                    startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    ToastUtil.showTextToast("您未安装地图应用");
                }
                break;
        }

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only the venue marker opens the map app. Returning false keeps the map's default
        // marker-click behaviour.
        if (marker.equals(geoMarker)) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(location));
            try {
                startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
                ToastUtil.showTextToast("未安装地图应用");
            }
        }
        return false;
    }




    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int arg1) {
        // Only result code 1000 counts as success; any other code shows "地址未找到". A success with an
        // empty or null list changes nothing.
        if (arg1 == 1000) {
            if ((result != null) && (result.getGeocodeAddressList() != null) && (result.getGeocodeAddressList().size() > 0)) {
                // 得到坐标相应的地址编码
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(address.getLatLonPoint()), 15f));
                if (geoMarker == null) {
                    geoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                            .position(AMapUtil.convertToLatLng(address.getLatLonPoint())).title(text).snippet(adress));
                }
                geoMarker.setPosition(AMapUtil.convertToLatLng(address.getLatLonPoint()));
                geoMarker.showInfoWindow();
                location= "geo:" + address.getLatLonPoint() + "?q=" + AMapUtil.SBCchange(text);
                System.out.println(location);
            }
        } else {
            ToastUtil.showTextToast("地址未找到");

        }
    }


}
