/*
 * Finds the user's position with the Baidu location SDK, centres a Baidu map on it and lists
 * communities from a Baidu geotable for the user to choose. The first location fix after creation
 * or a resume calls requestCommunities, and parseCommunities appends the response to
 * allCommunities and binds it to the list. Typing in the search box filters that list into
 * matchedCommunities by name or sort letters. Picking a row asks CommunityApi for the community's
 * application status, then either moves on to SelectEnterTypeFragment or shows a toast. onResume
 * and onPause clear the map and list and start or stop location.
 */
package com.velteza.smartlife.seller.ui.fragment.shoptype;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.adapter.NearCommunityAdapter;
import com.velteza.smartlife.seller.bean.LocationInfo;
import com.velteza.smartlife.seller.bean.NearCommunity;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.util.CommunityApi;
import com.velteza.smartlife.seller.util.ConfigUtil;
import com.velteza.smartlife.seller.util.KeyboardUtil;
import com.velteza.smartlife.seller.util.LocationHelper;
import com.velteza.smartlife.seller.util.PinyinHelper;
import com.velteza.smartlife.seller.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;

import rx.functions.Action1;
import rxvolley.RxVolley;
import rxvolley.client.HttpCallback;

public class ChoosePlaceFragment extends BaseFragment implements View.OnClickListener {
    public EditText etSearchPlace;
    private RecyclerView placeList;
    private BaiduMap baiduMap;
    private MapView mapView;
    private TextView backgroundText;
    private TextView noCommunityText;
    private TextView searchHint;
    /**
     * Holds every community parsed since the last resume. parseCommunities appends to it and
     * onResume clears it.
     */
    private ArrayList<NearCommunity.ContentsBean> allCommunities;
    /**
     * A scratch list that the search watcher clears and refills from allCommunities on each text
     * change.
     */
    private ArrayList<NearCommunity.ContentsBean> matchedCommunities;
    private NearCommunityAdapter communityAdapter;
    /**
     * Only the first location fix after creation or a resume loads communities, drops the marker
     * and zooms the map. Later fixes just update locationInfo and the my-location data.
     */
    boolean firstLocate = true;
    LocationInfo locationInfo;
    LocationHelper locationClient;
    String requestUrl = null;

    public static ChoosePlaceFragment newInstance() {
        return new ChoosePlaceFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // The Baidu map SDK must be initialised before super.onCreateView inflates the layout that
        // contains the MapView.
        SDKInitializer.initialize(getContext());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backgroundText = (TextView) view.findViewById(R.id.tv_background);
        searchHint = (TextView) view.findViewById(R.id.tv_search_place);
        ImageView backIcon = (ImageView) view.findViewById(R.id.iv_back);
        etSearchPlace = (EditText) view.findViewById(R.id.et_search_place);
        ImageView rightIcon = (ImageView) view.findViewById(R.id.right_image);
        mapView = (MapView) view.findViewById(R.id.mapView);
        noCommunityText = (TextView) view.findViewById(R.id.tv_noCommunityNeeded);
        placeList = (RecyclerView) view.findViewById(R.id.rec_place);
        placeList.setHasFixedSize(true);
        placeList.setLayoutManager(new LinearLayoutManager(getContext()));
        backIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

        baiduMap = mapView.getMap();
        LocationReceiver locationReceiver = new LocationReceiver(activity);
        locationInfo = new LocationInfo();

        // The client is built on the application context and started here. Its fixes arrive in
        // LocationReceiver, which fills locationInfo and moves the map.
        locationClient = new LocationHelper(SmartApplication.application);
        locationClient.registerListener(locationReceiver);
        locationClient.setLocationOption(locationClient.getDefaultLocationClientOption());
        locationClient.start();
        // Keeps locationInfo's zoom in step with the user's own pans and zooms.
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);

        matchedCommunities = new ArrayList<>();
        allCommunities = new ArrayList<>();

        // 点击搜索提示时显示输入框并弹出键盘
        searchHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchHint.setVisibility(View.INVISIBLE);
                etSearchPlace.setVisibility(View.VISIBLE);
                etSearchPlace.requestFocus();
                KeyboardUtil.showSoftInput(etSearchPlace);
            }
        });
        // 点击键盘上的动作按钮放下键盘
        etSearchPlace.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only when ENTER is released. Returning false lets the EditText still handle
                // the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    KeyboardUtil.hideSoftInput(etSearchPlace);
                }
                return false;
            }
        });

        etSearchPlace.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change filters again from allCommunities, so deleting characters widens the
                // results again.
                matchedCommunities.clear();
                if (s != null && s.length() > 0) {
                    for (NearCommunity.ContentsBean contentsBean : allCommunities) {
                        // The name test is case-sensitive on the trimmed text, while the
                        // sort-letter test lowercases both sides, so typing "AB" or "ab" matches
                        // sort letters containing "Ab". A community is added at most once, because
                        // the letter test runs only when the name did not match.
                        if (contentsBean.getCommunity_name().contains(s.toString().trim())) {
                            matchedCommunities.add(contentsBean);
                        } else if (! TextUtils.isEmpty(contentsBean.getSortLetters())) {
                            if (contentsBean.getSortLetters().trim().toLowerCase().contains(s.toString().trim().toLowerCase())) {
                                matchedCommunities.add(contentsBean);
                            }
                        }
                    }
                    if (matchedCommunities.size() > 0) {
                        placeList.setVisibility(View.VISIBLE);
                        noCommunityText.setVisibility(View.GONE);
                        if (communityAdapter != null) {
                            communityAdapter.updateData(matchedCommunities);
                        }
                    } else {
                        placeList.setVisibility(View.GONE);
                        noCommunityText.setVisibility(View.VISIBLE);
                    }
                } else if (allCommunities.size() > 0) {
                    placeList.setVisibility(View.VISIBLE);
                    noCommunityText.setVisibility(View.GONE);
                    if (communityAdapter != null) {
                        communityAdapter.updateData(allCommunities);
                    }
                } else {
                    placeList.setVisibility(View.GONE);
                    noCommunityText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * 转出fragment时隐藏百度地图，显示背景
     */
    public void outFragment() {
        // Swaps the map for a plain background. onResume reverses this by hiding the background
        // and showing the map.
        backgroundText.setVisibility(View.VISIBLE);
        mapView.setVisibility(View.INVISIBLE);
    }

    /**
     * 取区域名称的拼音，首字母为英文字母时设为排序字母
     */
    private static NearCommunity.ContentsBean attachSortLetter(String placename,
                                                               NearCommunity.ContentsBean community) {
        // The whole letter string is stored, not only its first letter, so the search can match
        // letters anywhere in it.
        String letters = PinyinHelper.getInstance().getSelling(placename);
        String sortLetter = letters.substring(0, 1).toUpperCase();
        // For example, letters starting with "z" give "Z" and are stored. Letters starting with a
        // digit fail the test, so no sort letters are set here and a search can match that
        // community only by name.
        if (sortLetter.matches("[A-Z]")) { // 正则表达式，判断首字母是否是英文字母
            community.setSortLetters(letters);
        }
        return community;
    }

    /**
     * 请求附近的所有小区
     */
    private void requestCommunities() {
        String tableId = ConfigUtil.TABLE_ID;
        final String longitudeStr = locationInfo.getLongitude() + "," + locationInfo.getLatitude();

        requestUrl = "http://api.map.baidu.com/geodata/v4/geotable/list?coord_type=3&geotable_id=" + tableId + "&ak=YOUR_BAIDU_MAP_AK";

        // 把请求到的附近小区信息加入大列表中，大列表放置所有小区集合，匹配列表放置满足字符条件的小区
        RxVolley.get(requestUrl, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                // Only success is handled; on failure allCommunities and the list stay as they
                // were.
                parseCommunities(t);
            }
        });

    }

    private void parseCommunities(String t) {
        try {

            // Each item needs address, community_id, community_name and title. A missing key
            // throws JSONException, which keeps the items already added but skips the visibility
            // update below.
            org.json.JSONObject root = new org.json.JSONObject(t);
            org.json.JSONArray jsonArray = root.getJSONArray("contents");
            for (int i = 0; i < jsonArray.length(); i++) {
                NearCommunity.ContentsBean contentsBean = new NearCommunity.ContentsBean();

                org.json.JSONObject nearObject = (org.json.JSONObject) jsonArray.get(i);
                contentsBean.setAddress(nearObject.getString("address"));
                contentsBean.setCommunity_id(nearObject.getInt("community_id"));
                contentsBean.setCommunity_name(nearObject.getString("community_name"));
                contentsBean.setTitle(nearObject.getString("title"));

                // Sets the bean's sort letters in place; the returned reference is the same bean,
                // so it is not kept.
                attachSortLetter(contentsBean.getCommunity_name(), contentsBean);

                // Appends without clearing: only onResume empties this list, and firstLocate
                // limits requests to one per resume.
                allCommunities.add(contentsBean);
            }
            if (allCommunities.size() > 0) {
                placeList.setVisibility(View.VISIBLE);
                noCommunityText.setVisibility(View.GONE);
                // This fragment is passed to the adapter. onClick's rl_place case expects the
                // clicked row to carry its ContentsBean as the view tag.
                if (communityAdapter == null) {
                    communityAdapter = new NearCommunityAdapter(allCommunities, this);
                    placeList.setAdapter(communityAdapter);
                    placeList.scrollToPosition(0);
                } else {
                    communityAdapter.setNewData(allCommunities);
                }
            } else {
                placeList.setVisibility(View.GONE);
                noCommunityText.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                pop();
                break;
            case R.id.right_image:
                // successInfo false makes back on the status screen a single pop that returns
                // here.
                Bundle bundle = new Bundle();
                bundle.putBoolean("successInfo", false);
                start(ApplicationStatusFragment.newInstance(bundle));
                break;

            case R.id.rl_place:
                // The row's tag must be the community bean. The whole bean is what goes into the
                // bundle under the key community_id.
                final NearCommunity.ContentsBean community = (NearCommunity.ContentsBean) v.getTag();
                CommunityApi.getCommunityStatus(community.getCommunity_id(),
                        new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {
                        if (jsonObject.getBoolean("result")) {
                            int content = jsonObject.getInteger("content");
                            // Statuses -1, 2 and 99 all open SelectEnterTypeFragment with the same
                            // kind of bundle, while 0, 1 and 3 only show a toast. Any other value,
                            // or a false result, does nothing.
                            switch (content) {
                                case - 1:
                                case 2:// 申请状态可申请
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("community_id", community);
                                    start(SelectEnterTypeFragment.newInstance(bundle));
                                    // Hides the keyboard left open by the search box once the next
                                    // screen is started.
                                    KeyboardUtil.hideSoftInput(activity);
                                    break;
                                case 1:// 已经通过申请的状态
                                    ToastUtil
                                            .showToast(getString(R.string.status_applyed));
                                    break;
                                case 0:// 审核中的状态
                                    ToastUtil
                                            .showToast(getString(R.string.status_applying));
                                    break;
                                case 99:
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putSerializable("community_id", community);
                                    start(SelectEnterTypeFragment.newInstance(bundle1));
                                    KeyboardUtil.hideSoftInput(activity);
                                    break;
                                case 3:// 停业整顿的状态
                                    ToastUtil
                                            .showToast(getString(R.string.status_close_down));
                                    break;
                            }
                        }
                    }
                });
                break;
        }
    }

    BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // Records the zoom as a string once a change settles; the intermediate callbacks are
            // empty.
            locationInfo.setZoom(String.valueOf(mapStatus.zoom));
        }
    };

    private void addMarker(LatLng point) {
        MarkerOptions options = new MarkerOptions();
        options.position(point);
        // Places a draggable marker with the search_near icon, then pans the map to the point. The
        // first-fix path in LocationReceiver follows this with its own zoom-to-18 animation.
        options.draggable(true);
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(getResources(), R.mipmap.search_near)));
        baiduMap.addOverlay(options);
        MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLng(point);
        baiduMap.animateMapStatus(u2);
    }

    @Override
    public void onPause() {
        // Clears overlays, pauses the map and stops location while paused. onResume restarts
        // location only when the fragment is visible.
        baiduMap.clear();
        mapView.onPause();
        locationClient.stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Clears the marker and community list and resets firstLocate, so the next fix rebuilds
        // both from scratch.
        baiduMap.clear();
        allCommunities.clear();
        if (communityAdapter != null) {
            // Tells the adapter that the data behind it changed after the clear.
            communityAdapter.notifyDataSetChanged();
        }
        backgroundText.setVisibility(View.INVISIBLE);
        mapView.setVisibility(View.VISIBLE);
        mapView.onResume();
        firstLocate = true;
        // Resets the search box to its hint and restarts location only while visible. A hidden
        // fragment keeps its search text and does not restart location here.
        if (isVisible()) {
            etSearchPlace.setText("");
            searchHint.setVisibility(View.VISIBLE);
            etSearchPlace.setVisibility(View.INVISIBLE);
            locationClient.start();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (locationClient != null) {
            locationClient.unregisterListener(null);
        }
        locationClient = null;
        if (communityAdapter != null) {
            communityAdapter = null;
        }
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        // The MapView's own onDestroy runs with the view, pairing the onResume and onPause calls
        // above.
        mapView.onDestroy();
        mapView.removeAllViews();
        super.onDestroyView();
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_choose_place;
    }

    /**
     * The callback registered in onViewCreated. It writes this fragment's locationInfo and drives
     * its map.
     */
    class LocationReceiver implements BDLocationListener {
        WeakReference<Activity> activityRef;

        LocationReceiver(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored and leaves firstLocate unchanged, so the next fix can still do
            // the first-time work.
            if (location == null) {
                return;
            }
            locationInfo.setLatitude(location.getLatitude());
            locationInfo.setLongitude(location.getLongitude());

            locationInfo.setAddress(location.getAddress().address);
            // The zoom is read from the map's current status, the same value mapStatusListener
            // keeps updated.
            locationInfo.setZoom(String.valueOf(baiduMap.getMapStatus().zoom));
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);

            // On the first fix only, this fetches communities, drops the marker, animates to zoom
            // 18 on the position and stops the client. No further fixes arrive until a visible
            // onResume starts it again.
            if (firstLocate) {
                firstLocate = false;
                requestCommunities();
                //marker定位图标
                LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
                // 添加标记
                addMarker(point);
                //定位到当前的点
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(point).zoom(18.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));
                locationClient.stop();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }
}
