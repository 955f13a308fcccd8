/*
 * Map screen with two modes, chosen by the receive extra. In display mode it places a marker at
 * the given point, zooms to it and hides the locate bar. In pick mode it starts LocationHelper
 * with this activity as the listener; each fix moves the my-location marker and refreshes
 * locationInfo and the two address labels, and the confirm button returns locationInfo to the
 * caller. The MapView follows the activity's resume, pause and destroy, and the location client is
 * stopped on destroy.
 */
package com.velteza.smartlife.seller.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.LocationInfo;
import com.velteza.smartlife.seller.ui.base.BaseActivity;
import com.velteza.smartlife.seller.util.LocationHelper;
import com.velteza.smartlife.seller.util.ToastUtil;

/**
 * Map screen. Started for result (request 2) it locates the device and, on confirm, returns the
 * fix as a LocationInfo under "data". Started with "receive" it shows the given "latitude" and
 * "longitude" with a marker, at the "zoom" text when one is given.
 */
public class MapActivity extends BaseActivity implements BDLocationListener, View.OnClickListener {
    private MapView mapView;
    private BaiduMap baiduMap;
    private TextView tvLocate;
    private TextView tvDetail;
    private LocationHelper locationHelper;
    /**
     * Null until the first location fix.
     */
    private LocationInfo locationInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        mapView = (MapView) findViewById(R.id.map);
        baiduMap = mapView.getMap();
        tvLocate = (TextView) findViewById(R.id.tv_map_locate);
        tvDetail = (TextView) findViewById(R.id.tv_map_detail);
        findViewById(R.id.iv_map_back).setOnClickListener(this);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("receive", false)) {
            // Missing coordinates default to 0, which gives the point at latitude 0, longitude 0.
            LatLng point = new LatLng(intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude", 0));
            String zoom = intent.getStringExtra("zoom");
            baiduMap.addOverlay(new MarkerOptions().position(point)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.address_icon_location)));
            // Missing or empty zoom text gives 18; otherwise the text is parsed, so "16.5" becomes
            // 16.5f.
            moveTo(point, TextUtils.isEmpty(zoom) ? 18.0f : Float.parseFloat(zoom));
            // A received location comes without address, and there is nothing to send back.
            findViewById(R.id.re_locate).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ensure_locate).setOnClickListener(this);
            // Needed so that setMyLocationData in onReceiveLocation shows the device position.
            baiduMap.setMyLocationEnabled(true);
            locationHelper = new LocationHelper(this);
            locationHelper.registerListener(this);
            locationHelper.start();
        }
    }

    /**
     * Changes the centre and the zoom together in one animated status update.
     */
    private void moveTo(LatLng point, float zoom) {
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(point).zoom(zoom);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            return;
        }
        // The fix's radius becomes the accuracy shown around the position.
        baiduMap.setMyLocationData(new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .latitude(location.getLatitude())
                .longitude(location.getLongitude()).build());
        // The map is centred on the first fix only; later fixes update the picked location.
        if (locationInfo == null) {
            locationInfo = new LocationInfo();
            moveTo(new LatLng(location.getLatitude(), location.getLongitude()), 18.0f);
        }
        locationInfo.setLatitude(location.getLatitude());
        locationInfo.setLongitude(location.getLongitude());
        locationInfo.setAddress(location.getAddress().address);
        // The name of the first POI, or empty text when the fix lists none.
        locationInfo.setPoi(location.getPoiList().size() > 0 ? location.getPoiList().get(0).getName() : "");
        // Records the map's current zoom, which may be a level the user zoomed to, as text such as
        // "18.0".
        locationInfo.setZoom(String.valueOf(baiduMap.getMapStatus().zoom));
        tvLocate.setText(locationInfo.getAddress());
        tvDetail.setText(locationInfo.getPoi());
    }

    /**
     * Required by BDLocationListener; hotspot messages are ignored.
     */
    @Override
    public void onConnectHotSpotMessage(String s, int i) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_map_back:
                finish();
                break;
            case R.id.ensure_locate:
                // With no fix yet there is nothing to return, so the activity stays open.
                if (locationInfo == null) {
                    ToastUtil.showToast(getString(R.string.get_location_failed));
                    return;
                }
                Intent data = new Intent();
                data.putExtra("data", locationInfo);
                // Only this path sets a result; leaving through iv_map_back returns none.
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The MapView is paused before the activity and destroyed before super.onDestroy, the
        // reverse of the resume order.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // locationHelper exists only in pick mode, so display mode skips this.
        if (locationHelper != null) {
            locationHelper.stop();
            locationHelper.unregisterListener(this);
        }
        mapView.onDestroy();
        super.onDestroy();
    }
}
