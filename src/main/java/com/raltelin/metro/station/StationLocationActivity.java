/*
 * Shows one station exit on an AMap map. The exit's data arrives as a serializable intent extra.
 * onCreate reads it first, because initView titles the screen with its exitName. initMap then
 * centers the camera on the exit's coordinates and adds a marker there. Each lifecycle event the
 * activity receives is forwarded to the MapView.
 */
package com.raltelin.metro.station;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.raltelin.metro.R;
import com.raltelin.metro.base.BaseActivity;
import com.raltelin.metro.entry.NearbyServiceRs;
import com.raltelin.metro.view.CustomTitleBar;

public class StationLocationActivity extends BaseActivity implements CustomTitleBar.OnCustomTitleBarClickListener{

    private MapView mMapView;
    private AMap aMap;
    private Marker locationMarker;
    private CustomTitleBar mTitleBar;
    /**
     * Filled from the "stationEntranceData" extra in initData, before any view setup reads it.
     */
    NearbyServiceRs.NearbyServiceData.EntranceData mEntranceData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_location);
        initData();
        initView();
        initMap(savedInstanceState);
    }

    private void initData() {
        mEntranceData = (NearbyServiceRs.NearbyServiceData.EntranceData) getIntent().getSerializableExtra("stationEntranceData");
    }

    private void initView() {
        mMapView = findViewById(R.id.mapView);
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle(mEntranceData.exitName);
        mTitleBar.setOnTitleBarClickListener(this);
    }

    /**
     * 初始化地图
     * @param savedInstanceState
     */
    private void initMap(Bundle savedInstanceState) {
        // getMap is only taken after this call; the null check keeps an already obtained map
        // object.
        mMapView.onCreate(savedInstanceState);// 此方法必须调用
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationType(1);//设置定位蓝点的定位模式
        aMap.getUiSettings().setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示
        // This zoom of 15 is replaced when addMarkerInScreenCenter moves the camera to the exit at
        // zoom 17, unless that move throws.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        Log.i("zoom", "~~~~~~" + aMap.getCameraPosition().zoom);
        aMap.setMyLocationEnabled(false);// 设置为false表示不显示定位蓝点，用户交互定位按钮还是可用的。为true表示显示定位层并可触发定位，默认是false

        addMarkerInScreenCenter();
    }

    /**
     * 在出入口位置添加一个Marker
     */
    private void addMarkerInScreenCenter() {

        // A missing coordinate becomes 0. For example, an empty exitLat with exitLong "121.5"
        // targets latitude 0, longitude 121.5.
        double longitude = !TextUtils.isEmpty(mEntranceData.exitLong) ? Double.parseDouble(mEntranceData.exitLong) : 0;
        double latitude = !TextUtils.isEmpty(mEntranceData.exitLat) ? Double.parseDouble(mEntranceData.exitLat) : 0;
        //将地图移动到定位点

        LatLng latLng = null;
        // If building the LatLng or moving the camera throws, the marker goes at the camera's
        // current target instead, so a marker is still added.
        try {
            latLng = new LatLng(latitude, longitude);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
        }catch (Exception e){
            e.printStackTrace();
            latLng = aMap.getCameraPosition().target;
        }

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng);
        locationMarker = aMap.addMarker(markerOption);
        locationMarker.showInfoWindow();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each forward is skipped while mMapView is null, which is the case until initView has
        // run.
        if(mMapView!=null)mMapView.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mMapView!=null)mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        if(mMapView!=null)mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if(mMapView!=null)mMapView.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onMenuClicked(View v) {

    }


}
