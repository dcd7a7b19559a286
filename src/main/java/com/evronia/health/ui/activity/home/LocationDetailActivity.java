/*
 * Shows on a 2D map the last reported location of one device, identified by the "mobileId" extra.
 * The map view is created in initDataSync from the bundle kept in onCreate. initDataAsync then
 * posts a queryMobile request, and a reply with status "1" is passed to setMarker. setMarker drops
 * a red marker at the returned longitude and latitude. When either value is missing or cannot be
 * parsed, it falls back to showCurrentLocaion, which centres the map on the phone's own position.
 * The Activity lifecycle calls are forwarded to the MapView so it can create, pause, resume, save
 * and release its map.
 */
package com.evronia.health.ui.activity.home;

import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvoza.android.net.gson.GsonUtils;
import com.dalvoza.android.utils.LogUtils;
import com.dalvoza.android.utils.StringUtils;
import com.dalvoza.android.widgets.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.evronia.health.R;
import com.evronia.health.bean.ResponseBean;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.ui.BaseActivity;
import com.evronia.health.util.GDLocationUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 定位详细
 */
public class LocationDetailActivity extends BaseActivity {
    private static final String TAG = LocationDetailActivity.class.getSimpleName();

    private MapView mMapView;
    /**
     * Kept until initDataSync, where the map view is created; the MapView takes this saved bundle
     * at that point to restore its state.
     */
    private Bundle mSavedInstanceState;
    private AMap aMap;
    private GDLocationUtil gdLocationUtil;
    /**
     * Device id read from the launching intent and sent as the "mobileid" parameter; null when the
     * extra is absent.
     */
    private String mobileId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_detail_act);

        mSavedInstanceState = savedInstanceState;
    }

    @Override
    protected void findViews () {
        super.findViews();
        mMapView = (MapView) findViewById(R.id.mapView);
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();

        setToolbarTitle(R.string.txt_gps_data);
        setNavigation();

        gdLocationUtil = GDLocationUtil.getInstance();

        mobileId = getIntent().getStringExtra("mobileId");

        // mMapView is only assigned in findViews, so that must have run before this method; the
        // map view must be created here before getMap is called.
        mMapView.onCreate(mSavedInstanceState);
        aMap = mMapView.getMap();

        aMap.getUiSettings().setScaleControlsEnabled(true);// 比例尺
        aMap.getUiSettings().setZoomControlsEnabled(true);// 缩放控件
        aMap.getUiSettings().setCompassEnabled(true);// 指南针
        aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
        aMap.getUiSettings().setScrollGesturesEnabled(true);// 拖动手势
        aMap.getUiSettings().setZoomGesturesEnabled(true);// 双击或双指缩放地图
        aMap.setMyLocationRotateAngle(180);
    }

    @Override
    protected void initDataAsync() {
        super.initDataAsync();
        String url = RequestUtil.getAbsoluteUrl("queryMobile");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, "返回数据：" + response);

                        if (!StringUtils.isEmpty(response)) {
                            // The reply body is parsed into a ResponseBean whose obj field holds
                            // the flat string map that setMarker reads.
                            Type type = new TypeToken<ResponseBean<Map<String, String>>>() {}.getType();
                            ResponseBean<Map<String, String>> converResult = GsonUtils.jsonToObject(response, type);
                            String status = converResult.status;

                            // Only status "1" counts as success; otherwise the server's describe
                            // text is shown, or a generic failure message when it is empty.
                            if (TextUtils.equals(status, "1")) {
                                setMarker(converResult.obj);
                            } else {
                                ToastUtils.shortToast(LocationDetailActivity.this,
                                        StringUtils.isEmpty(converResult.describe) ?
                                                "定位信息获取失败！" : converResult.describe);
                            }
                        } else {
                            ToastUtils.shortToast(LocationDetailActivity.this, "定位信息获取失败！");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showVolleyError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("mobileid", mobileId);
                // The single device id is handed to RequestParamsUtil, which builds the final form
                // parameters from it.
                return RequestParamsUtil.getRequestParams(LocationDetailActivity.this, params);
            }
        };
        RequestUtil.addToRequestQueue(stringRequest);
    }

    /**
     * 在地图上标记返回的位置，无经纬度时定位到当前位置
     */
    private void setMarker (Map<String, String> map) {
        // Both "Lo" and "La" keys must be present; a reply that has only one of them falls back to
        // the phone's own location.
        if (!map.containsKey("Lo") || !map.containsKey("La")) {
            showCurrentLocaion();
        } else {
            try {
                // Existing markers are cleared before parsing, so a value that fails to parse
                // leaves the map empty when the fallback runs.
                aMap.clear();
                // Double.valueOf throws on a non-numeric or null value, and both cases land in the
                // catch below.
                double dLo = Double.valueOf(map.get("Lo"));
                double dLa = Double.valueOf(map.get("La"));
                // LatLng takes latitude first, so La="39.9" and Lo="116.4" give LatLng(39.9,
                // 116.4).
                LatLng latLng = new LatLng(dLa, dLo);
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(latLng)
                        .title("当前位置：")
                        .snippet(map.get("GeoInfo"))
                        .icon(BitmapDescriptorFactory
                                .defaultMarker(BitmapDescriptorFactory.HUE_RED));
                Marker marker = aMap.addMarker(markerOptions);
                // Opens the info window at once, showing the title with the "GeoInfo" text as its
                // snippet, without waiting for a tap.
                marker.showInfoWindow();
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                // The map is centred first and then zoomed to level 18, so the marker ends up in
                // the middle at close street scale.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
            } catch (Exception ex) {
                LogUtils.e(TAG,  ex.getMessage());
                showCurrentLocaion();
            }
        }
    }

    /**
     * 直接视角到当前位置
     */
    private void showCurrentLocaion () {
        // On a fix the camera uses the same centre-then-zoom-18 steps as setMarker, but no marker
        // is added; on failure only a toast is shown.
        gdLocationUtil.startLocation(new GDLocationUtil.GDLocationReceiveListener() {
            @Override
            public void onReceiveLocation(AMapLocation aMapLocation) {
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
            }

            @Override
            public void failureLocation() {
                ToastUtils.shortToast(LocationDetailActivity.this, "您当前所在位置定位失败！");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each lifecycle callback is passed on to the MapView after the Activity's own handling.
        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }
}
