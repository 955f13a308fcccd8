/*
 * Lists the communities returned by CommunityApi.getCommunityByShopManage and routes taps on them.
 * getData fills the RecyclerView with a fresh CommunityAdapter, or shows the empty entry view when
 * the list is empty. It runs when the view is created, after a pull-to-refresh delay, and each
 * time the fragment is shown again. onClick handles the empty entry view and the ids handed on
 * through the adapter, which receives this fragment. Entry taps lead to the place chooser once
 * location permission is held, and community taps open either the seller's product page or a chat
 * with the community manager.
 */
package com.velteza.smartlife.seller.ui.fragment.shoptype;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.adapter.CommunityAdapter;
import com.velteza.smartlife.seller.decoration.SpaceItemDecoration;
import com.velteza.smartlife.seller.ui.EstateActivity;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.base.BaseActivity;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.ui.fragment.MainFragment;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.CommunityApi;
import com.velteza.smartlife.seller.util.PermissionUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import rx.functions.Action1;

public class CommunityFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private CommunityAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Created with the fragment, so its runnables run on the looper of the thread that constructed
     * it; here it only delays the refresh.
     */
    private Handler handler = new Handler();
    /**
     * Holds the last successful content array; each successful response replaces it rather than
     * adding to it.
     */
    private JSONArray communities;
    private RelativeLayout emptyView;

    public static CommunityFragment newInstance() {
        return new CommunityFragment();
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_community;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.rl_enterNewCommunity);
        recyclerView = view.findViewById(R.id.rev_community);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(
                new SpaceItemDecoration(CommonUtil.dp2px(10)));
        refreshLayout = view.findViewById(R.id.srl_community);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // 设置下拉进度的主题颜色
        refreshLayout.setColorSchemeResources(R.color.green, R.color.blue, R.color.yellow, R.color.red_main_bg);

        // The spinner travels from offset 0 down to 24dp; applyDimension scales by display
        // density, so on a density of 3 the end offset is 72 px.
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, CommunityFragment.this.getResources().getDisplayMetrics()));
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // 设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        initData();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // The pull gesture waits 1000 ms before refetching, and getData itself sets the
                // spinner state.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 1000);
            }
        });
        emptyView.setOnClickListener(this);
    }

    public void initData() {
        getData();
    }

    public void getData() {
        refreshLayout.setRefreshing(true);
        CommunityApi.getCommunityByShopManage(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject info) {
                // When result is false nothing is changed, so whichever list or empty view was
                // showing stays on screen.
                if (info.getBoolean("result")) {
                    communities = info.getJSONArray("content");
                    if (communities.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // A new adapter is built for every non-empty response instead of updating
                        // the previous one, and it is handed this fragment, whose onClick handles
                        // the row ids below.
                        adapter = new CommunityAdapter(communities, CommunityFragment.this);
                        recyclerView.setAdapter(adapter);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        });
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetches whenever a hide/show transaction makes the fragment visible again, so the list
        // is not kept from the last visit.
        if (!hidden) {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_community_default:
            case R.id.rl_enterNewCommunity:
                // Without location permission this branch only asks MainActivity to request it
                // with code 5; the chooser opens only on a tap made while the permission is held.
                if (PermissionUtils.lacksPermissions(activity, BaseActivity.LOCATION_PERMISSION)) {
                    ((MainActivity) activity).requestBasicPermissions(BaseActivity.LOCATION_PERMISSION, 5);
                } else {
                    ((MainFragment) getParentFragment()).start(ChoosePlaceFragment.newInstance());
                }
                break;
            case R.id.rl_community:
                // The tag is expected to be the community's JSONObject; the seller branch passes
                // it unchanged as the communityInfo argument that CommunityProductFragment reads.
                JSONObject jsonObject = (JSONObject) v.getTag();
                // Only the stored type "seller" gets the product page; any other type opens a chat
                // with the community manager.
                if (TextUtils.equals(AppPreferences.getType(), "seller")) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("communityInfo", jsonObject);
                    ((MainFragment) getParentFragment()).start(CommunityProductFragment.newInstance(bundle));
                } else {
                    Intent intent = new Intent(activity, EstateActivity.class);
                    intent.putExtra("contactId", jsonObject.getString("managerAccid"));/** 联系人账号， */
                    intent.putExtra("nickName", jsonObject.getString("managerNickName"));/** 联系人名字， */
                    intent.putExtra("imgPic", jsonObject.getString("managerHeadImage"));/** 联系人头像， */
                    startActivity(intent);
                    // Clears the unread count of the one-to-one session with the manager's account
                    // once the chat has been started.
                    NIMClient.getService(MsgService.class).clearUnreadCount(jsonObject.getString("managerAccid"), SessionTypeEnum.P2P);
                }
                break;
        }
    }
}
