package com.velteza.smartlife.seller.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.adapter.OrderStateAdapter;
import com.velteza.smartlife.seller.bean.EstateMessage;
import com.velteza.smartlife.seller.bean.OrderStateBean;
import com.velteza.smartlife.seller.bean.RecentBean;
import com.velteza.smartlife.seller.ui.base.BaseActivity;
import com.velteza.smartlife.seller.ultimaterecyclerview.ui.DividerItemDecoration;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.DbHolder;
import com.velteza.smartlife.seller.util.OrderApi;
import com.velteza.smartlife.seller.util.ToastUtil;
import com.velteza.smartlife.seller.xbus.Bus;
import com.velteza.smartlife.seller.xbus.annotation.BusReceiver;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.List;

import rx.functions.Action1;

/**
 * Lists order-state system messages 10 per request. Pull-to-refresh restarts at page 1, and
 * stopping a scroll on the last row loads the next page. The screen closes with BACK_STATE or
 * ORDER_STATE as its result.
 */
public class OrderStateActivity extends BaseActivity implements View.OnClickListener {
    private int lastVisiblePosition;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * The page number is kept as a decimal string because it is sent as-is. After each non-empty
     * page it advances, e.g. "1" becomes "2".
     */
    private String pageIndex = "1";
    private Handler handler = new Handler();
    private OrderStateAdapter adapter;
    /**
     * Holds the server's totalSize from the first page that was loaded. A page-1 reload compares
     * against it to detect new orders.
     */
    private String totalSize;

    /**
     * Every EstateMessage on the bus reloads from the current pageIndex, not from page 1.
     */
    @BusReceiver
    public void onEvent(EstateMessage estateMessage) {
        loadOrderMessages();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bus.getDefault().register(this);
        setContentView(R.layout.activity_orderstate);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_order);
        //设置SwipeRefreshLayout的背景颜色
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        //设置SwipeRefreshLayout内部的圆圈的四种颜色，每个值对应一种颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.green, R.color.blue, R.color.yellow,
                R.color.red_main_bg);
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        recyclerView = (RecyclerView) findViewById(R.id.rv_orderList);
        //设置RecyclerView为线性布局，并设置为垂直方向
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(SmartApplication.application, 0));
        findViewById(R.id.iv_back).setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //事件监听，在此处做加载的逻辑
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to page 1 first makes this load take the page-1 branch, which
                        // replaces the list instead of appending.
                        pageIndex = "1";
                        loadOrderMessages();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);// 1秒后执行run
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // lastVisiblePosition is updated in onScrolled. Loading starts only once scrolling
                // stops with the last adapter item visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null
                        && lastVisiblePosition + 1 == adapter.getItemCount()) {
                    if (!swipeRefreshLayout.isRefreshing()) {
                        // Status 2 is set after a short or empty page, so it is kept. Any other
                        // status is switched to 0 before the next load.
                        if (adapter.load_more_status != 2)
                            adapter.changeMoreStatus(0);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadOrderMessages();
                            }
                        }, 200);
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastVisiblePosition = layoutManager.
                        findLastVisibleItemPosition();
            }

        });
    }

    /**
     * setContentView in onCreate triggers this, so the first page is requested during onCreate.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        loadOrderMessages();
    }

    /**
     * Page size is "10". A page of fewer than 10 rows sets status 2, and 10 or more sets status 3.
     * An empty page only sets status 2, and only if an adapter exists. pageIndex advances only
     * when rows came back.
     */
    private void loadOrderMessages() {
        OrderApi.getOrderSystemMessage(AppPreferences.getAccid(), null,
                "10", null, pageIndex, new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject json) {
                        if (json.getBoolean("result")) {
                            List<OrderStateBean> orderList = JSONArray.parseArray(json.getString("content"), OrderStateBean.class);
                            if (orderList != null && orderList.size() > 0) {
                                if (adapter == null) {
                                    adapter = new OrderStateAdapter(orderList, OrderStateActivity.this);
                                    if (orderList.size() < 10) {
                                        adapter.changeMoreStatus(2);
                                    } else {
                                        adapter.changeMoreStatus(3);
                                    }
                                    recyclerView.setAdapter(adapter);
                                    totalSize = json.getString("totalSize");
                                } else {
                                    if (orderList.size() < 10) {
                                        adapter.changeMoreStatus(2);
                                    } else {
                                        adapter.changeMoreStatus(3);
                                    }
                                    // The first page to arrive after the adapter exists replaces
                                    // its data and records totalSize.
                                    if (totalSize == null) {
                                        adapter.setNewData(orderList);
                                        totalSize = json.getString("totalSize");
                                    } else if (TextUtils.equals(pageIndex, "1")) {
                                        if (TextUtils.equals(totalSize, json.getString("totalSize"))) {
                                            ToastUtil.showToast(getString(R.string.no_new_order));
                                        } else {
                                            adapter.setNewData(orderList);
                                        }
                                    } else {
                                        adapter.addMoreData(orderList);
                                    }
                                }
                                // This also runs after the unchanged-total case, so the next
                                // scroll load asks for page 2.
                                pageIndex = Integer.parseInt(pageIndex) + 1 + "";
                            } else if (adapter != null) {
                                adapter.changeMoreStatus(2);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unread count is cleared on every destroy, not only when the back button is pressed.
        reSetDb();
        adapter = null;
        Bus.getDefault().unregister(this);
    }

    /**
     * Clears unreadCount on the newest RecentBean for this store with accId "123", ordered by time
     * descending. Nothing changes when no row matches.
     */
    public void reSetDb() {
        QueryBuilder<RecentBean> queryBuilder = new QueryBuilder<RecentBean>(RecentBean.class)
                .whereEquals("storeAccId", AppPreferences.getAccid())
                .whereAppendAnd().whereEquals("accId", "123").appendOrderDescBy("time");
        List<RecentBean> rds = DbHolder.getDbUtil().query(queryBuilder);
        if (rds.size() > 0) {
            rds.get(0).unreadCount = 0;
            DbHolder.getDbUtil().update(rds.get(0));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                reSetDb();
                setResult(BACK_STATE);
                break;
            case R.id.rl_orderState:
                // The row's tag must hold an Integer for this cast. The response is ignored and
                // the screen does not wait for it.
                OrderApi.setOrderSystemMessageRead((Integer) v.getTag(), new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {

                    }
                });
                setResult(ORDER_STATE);
                break;
        }
        // Any click handled here finishes the activity.
        finish();
    }

    public static final int BACK_STATE = 1001;
    public static final int ORDER_STATE = 1002;
}
