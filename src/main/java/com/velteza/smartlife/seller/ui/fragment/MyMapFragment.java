/*
 * Lets the user pick an address on a Baidu map and returns it to the caller. If the passed
 * EditAddressBean has an address, it is geocoded through the Baidu web geocoder and the map
 * centres on a marker there. Otherwise the first device location fix centres the map and fills the
 * two text views from that fix. Tapping the map or a point of interest moves the marker and
 * reverse-geocodes that point into the same views. An orientation sensor and the location client
 * both update the my-location overlay, and the confirm button returns the two texts as fragment
 * result 1.
 */
package com.velteza.smartlife.seller.ui.fragment;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.bean.AddressBean;
import com.velteza.smartlife.seller.bean.EditAddressBean;
import com.velteza.smartlife.seller.bean.LocationInfo;
import com.velteza.smartlife.seller.bean.MarkerInfoBean;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.util.AddressUtil;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.ConfigUtil;
import com.velteza.smartlife.seller.util.LocationHelper;
import com.velteza.smartlife.seller.util.OrientationSensor;
import com.velteza.smartlife.seller.util.ToastUtil;

import rxvolley.client.HttpCallback;
import rxvolley.RxVolley;
import rxvolley.http.VolleyError;

public class MyMapFragment extends BaseFragment implements BDLocationListener, BaiduMap.OnMapClickListener, BaiduMap.OnMapLongClickListener, OrientationSensor.OrientationListener {
    @BindView(R.id.iv_map_back)
    ImageView ivBack;
    @BindView(R.id.map)
    MapView map;
    @BindView(R.id.tv_map_locate)
    TextView tvLocate;
    @BindView(R.id.tv_map_detail)
    TextView tvDetail;
    @BindView(R.id.re_locate)
    RelativeLayout reLocate;
    @BindView(R.id.ensure_locate)
    TextView ensureLocate;
    /**
     * Created and started in onViewCreated, then stopped and unregistered in onDestroy.
     */
    LocationHelper locationService;
    /**
     * Holds the latest device fix and is created in onViewCreated. The orientation sensor starts
     * earlier, in onCreateView, so its callback has to check this for null.
     */
    LocationInfo locationInfo;
    /**
     * Only one user marker is kept: moveToLocation removes the previous marker before addMarker
     * stores the new one.
     */
    Marker marker;
    private BaiduMap baiduMap;
    /**
     * Icon for the my-location overlay, not for the user marker, which addMarker decodes from a
     * resource id.
     */
    private BitmapDescriptor markerIcon;
    /**
     * 方位传感器
     */
    private OrientationSensor orientationSensor;
    /**
     * 定位的方向
     */
    private float orientation;
    /**
     * Bound to the looper of the thread that constructs the fragment; addressRunnable is posted to
     * it.
     */
    private Handler handler = new Handler();
    /**
     * Cleared by every moveToLocation call, so only a fix that arrives before any tap or geocode
     * result can centre the map.
     */
    private boolean firstLocate = true;
    private EditAddressBean editAddress;
    private AddressBean addressBean;
    /**
     * Sent as the ak parameter of both geocoder requests.
     */
    String apiKey = "YOUR_BAIDU_MAP_AK";


    public static MyMapFragment newInstance(Bundle bundle) {
        MyMapFragment fragment = new MyMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (isAdded()) {
            // The sensor starts before the map exists. The "address" argument is required, because
            // onViewCreated and onReceiveLocation read its fields without a null check.
            initOrientation();
            editAddress = (EditAddressBean) getArguments().getSerializable("address");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_map;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        baiduMap = map.getMap();
        baiduMap.setOnMapClickListener(this);
        baiduMap.setOnMapLongClickListener(this);
        // My-location display must be enabled before location data is pushed in
        // updateLocationOverlay.
        baiduMap.setMyLocationEnabled(true);
        locationInfo = new LocationInfo();
        locationService = new LocationHelper(activity);
        locationService.registerListener(this);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
        // When an address is passed, the device fix never recentres the map, because
        // onReceiveLocation also requires that address to be empty.
        if (!TextUtils.isEmpty(editAddress.address)) {
            geocodeAddress(AddressUtil.getRealAddress(editAddress.address, editAddress.street));
        }
    }

    /**
     * 方向初始化
     */
    private void initOrientation() {
        markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.address_icon_coordinate);
        orientationSensor = new OrientationSensor(activity);
        orientationSensor.start();
        orientationSensor.setOnOrientationListener(this);
    }

    /**
     * @param address 地址信息
     */
    private void geocodeAddress(String address) {
        // The mcode value joins the configured code and the app name with a semicolon.
        String sn = ConfigUtil.LBS_MCODE + ";" + CommonUtil.getAppName(activity);
        // The address is URI-encoded so spaces and non-ASCII text survive in the query, and
        // output=json matches the parse into AddressBean.
        String url = "http://api.map.baidu.com/geocoder/v2/?address=" + Uri.encode(address) + "&output=json&ak=" + apiKey + "&mcode=" + sn;
        RxVolley.get(url, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                addressBean = JSONObject.parseObject(t, AddressBean.class);
                // A missing level anywhere along result.location counts as failure, so showAddress
                // can read lat and lng without further checks.
                if (addressBean == null || addressBean.result == null || addressBean.result.location == null) {
                    ToastUtil.showToast(getString(R.string.get_location_failed));
                    return;
                }
                showAddress(addressBean);
            }

            @Override
            public void onFailure(VolleyError error) {
                // A set isNetAvailable shows the location-failed text; a clear one shows the
                // no-network text.
                if (SmartApplication.application.isNetAvailable) {
                    ToastUtil.showToast(getString(R.string.get_location_failed));
                } else {
                    ToastUtil.showToast(getString(R.string.no_net_tips));
                }
            }
        });
    }

    /**
     * 地理反编码
     */
    private void reverseGeocode(LatLng latLng) {
        String sn = ConfigUtil.LBS_MCODE + ";" + CommonUtil.getAppName(activity);
        // Coordinates are sent as "latitude,longitude", and pois=0 leaves out nearby points of
        // interest.
        String url = "http://api.map.baidu.com/geocoder/v2/?location=" + latLng.latitude + "," + latLng.longitude + "&output=json&ak=" + apiKey + "&mcode=" + sn + "&pois=0";
        RxVolley.get(url, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                MarkerInfoBean markerInfoBean = JSONObject.parseObject(t, MarkerInfoBean.class);
                if (markerInfoBean == null || markerInfoBean.getResult() == null) {
                    ToastUtil.showToast(getString(R.string.get_location_failed));
                    return;
                }
                MarkerInfoBean.ResultBean result = markerInfoBean.getResult();
                // The reply's formatted address and semantic description replace both views, which
                // the confirm button later returns.
                tvLocate.setText(result.getFormatted_address());
                tvDetail.setText(result.getSematic_description());
            }

            @Override
            public void onFailure(VolleyError error) {
                // Same network-dependent choice of message as in geocodeAddress.
                if (SmartApplication.application.isNetAvailable) {
                    ToastUtil.showToast(getString(R.string.get_location_failed));
                } else {
                    ToastUtil.showToast(getString(R.string.no_net_tips));
                }
            }
        });
    }

    private void showAddress(AddressBean addressBean) {
        // The marker goes at the geocoded point, but the views show the passed address and street
        // rather than the geocoder's reply.
        LatLng latLng = new LatLng(addressBean.result.location.lat, addressBean.result.location.lng);
        moveToLocation(latLng, true, true);
        tvLocate.setText(editAddress.address);
        tvDetail.setText(editAddress.street);
    }

    @OnClick({R.id.iv_map_back, R.id.ensure_locate})
    public void onMapClick(View v) {
        switch (v.getId()) {
            case R.id.iv_map_back:
                pop();
                break;
            case R.id.ensure_locate:
                // The result carries whatever the two views show at the moment of the click,
                // whether they came from a tap, a geocode or the device fix.
                Bundle bundle = new Bundle();
                bundle.putString("address", tvLocate.getText().toString());
                bundle.putString("detail", tvDetail.getText().toString());
                setFragmentResult(1, bundle);
                pop();
                break;
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (null != location) {
            locationInfo.setLatitude(location.getLatitude());
            locationInfo.setLongitude(location.getLongitude());
            locationInfo.setAddress(location.getAddress().address);
            // Zoom is stored as text, taken from the current map state rather than from the fix.
            locationInfo.setZoom(String.valueOf(baiduMap.getMapStatus().zoom));
            // Uses the first point-of-interest name, or an empty string when the list is empty.
            if (location.getPoiList().size() > 0) {
                locationInfo.setPoi(((Poi) location.getPoiList().get(0)).getName());
            } else {
                locationInfo.setPoi("");
            }
            // Refreshes the overlay with the last known orientation on every fix.
            updateLocationOverlay(orientation, location.getLatitude(), location.getLongitude());
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Only on the first fix, and only with no passed address: centre without a marker,
            // then fill the views. The thread only posts to handler, so the runnable itself runs
            // on the handler's looper.
            if (firstLocate && TextUtils.isEmpty(editAddress.address)) {
                moveToLocation(latLng, false, true);
                new Thread() {
                    @Override
                    public void run() {
                        handler.post(addressRunnable);
                    }
                }.start();
            }
        }
    }

    @Override
    public void onConnectHotSpotMessage(String s, int i) {

    }

    private void moveToLocation(LatLng latLng, boolean isAddMarker, boolean isMoveToCenter) {
        if (isAddMarker) {
            // Removing first keeps a single marker on the map.
            if (marker != null) {
                marker.remove();
            }
            addMarker(R.mipmap.address_icon_location, latLng);
        }

        if (isMoveToCenter) {
            MapStatus.Builder builder = new MapStatus.Builder();
            // Centring always zooms to 18, whatever the current zoom.
            builder.target(latLng).zoom(18.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
        // Cleared even when neither flag is set.
        firstLocate = false;
    }

    /**
     * The parameter shadows the markerIcon field; here it is a drawable resource id, decoded to a
     * new bitmap on each call.
     */
    private void addMarker(int markerIcon, LatLng latLng) {
        MarkerOptions options = new MarkerOptions()
                .position(latLng)
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), markerIcon)));
        marker = (Marker) baiduMap.addOverlay(options);
        // Pans to the point even when the caller passed isMoveToCenter false, so a tap still moves
        // the view, but without changing the zoom.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
        baiduMap.animateMapStatus(msu);
    }

    @Override
    public void onDestroyView() {
        // The MapView is destroyed together with the view, while the sensor and location client
        // keep running until onDestroy.
        map.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        orientationSensor.stop();
        locationService.stop();
        locationService.unregisterListener(this);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap moves the marker without zooming, then reverse-geocodes the point to refresh both
        // views.
        moveToLocation(latLng, true, false);
        reverseGeocode(latLng);
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {

        // A point-of-interest tap follows the same path as a plain tap, using the point's
        // position.
        moveToLocation(mapPoi.getPosition(), true, false);
        reverseGeocode(mapPoi.getPosition());
        return true;


    }

    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    @Override
    public void onOrientationChanged(float value) {
        Log.e("ders", value + "");
        this.orientation = value;
        // The sensor can report before onViewCreated has created locationInfo.
        if (locationInfo != null) {
            updateLocationOverlay(value, locationInfo.getLatitude(), locationInfo.getLongitude());
        }
    }

    private void updateLocationOverlay(float direction, double latitude, double longitude) {
        // A 400 accuracy radius, together with the current direction, is sent with every update.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(400)
                .direction(direction)
                .latitude(latitude)
                .longitude(longitude).build();
        baiduMap.setMyLocationData(locData);
        // The configuration is rebuilt on every update: NORMAL mode, direction shown, and
        // markerIcon as the location icon.
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, markerIcon);
        baiduMap.setMyLocationConfiguration(config);
    }

    Runnable addressRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads locationInfo when it runs, which is after onReceiveLocation has stored the
            // fix's address and point of interest.
            tvLocate.setText(locationInfo.getAddress());
            tvDetail.setText(locationInfo.getPoi());
        }
    };

}
