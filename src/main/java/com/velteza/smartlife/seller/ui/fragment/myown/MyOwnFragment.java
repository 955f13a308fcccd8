/*
 * Builds the seller's own dashboard tab, which shows the shop avatar, name, credit score, wallet
 * balance, today's income and a revenue-trend line chart. Each value comes from its own
 * asynchronous request, started in onViewCreated and started again whenever the tab becomes
 * visible through onHiddenChanged. Callbacks write straight into the views and shared fields. The
 * community list fetched here decides whether the red-package screen may open, and taps navigate
 * through the parent MainFragment. A bus event refreshes the avatar after it is changed elsewhere.
 */
package com.velteza.smartlife.seller.ui.fragment.myown;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.bean.CommunityBean;
import com.velteza.smartlife.seller.bean.UpdateResultBean;
import com.velteza.smartlife.seller.ui.SendRedPackageActivity;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.ui.fragment.MainFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.storesetfragment.StoreSettingFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.walletfragment.WalletFragment;
import com.velteza.smartlife.seller.util.ActionCallback;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.BitmapUtils;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.ShopApi;
import com.velteza.smartlife.seller.util.ToastUtil;
import com.velteza.smartlife.seller.util.CommunityApi;
import com.velteza.smartlife.seller.view.PriceMarkerView;
import com.velteza.smartlife.seller.view.RoundImageView;
import com.velteza.smartlife.seller.xbus.annotation.BusReceiver;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class MyOwnFragment extends BaseFragment implements View.OnClickListener {
    private LineChart incomeChart;
    private MainFragment containerFragment;
    public TextView tvWalletBalance;
    public TextView tvStoreName;
    public TextView tvTodayIncome;
    public RoundImageView rivHead;
    public TextView tvCreditScore;
    /**
     * touchDisable and showStandardLine are set in onViewCreated but are not read anywhere in this
     * class.
     */
    public boolean touchDisable, showStandardLine;
    /**
     * Highest y value from the last successful revenue response, recomputed from 0.0 on every
     * refresh.
     */
    public Double max = 0.0;
    /**
     * Parallel arrays from the revenue response: xValues holds the axis labels and yValues the
     * amounts, matched by index.
     */
    private JSONArray xValues = new JSONArray(), yValues = new JSONArray();
    private String todayIncome = "0";
    /**
     * Starts empty and is replaced by the server's list; the red-package click is refused while it
     * is empty.
     */
    private List<CommunityBean> communities;

    public static MyOwnFragment newInstance() {
        return new MyOwnFragment();
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // The parent must be a MainFragment, because every navigation in onClick goes through it;
        // any other parent makes this cast throw ClassCastException.
        containerFragment = (MainFragment) getParentFragment();
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        incomeChart = (LineChart) view.findViewById(R.id.lcv_income);
        // Must run after incomeChart is assigned, because setupChart dereferences it straight
        // away.
        setupChart();
        rivHead = (RoundImageView) view.findViewById(R.id.riv_head);
        tvStoreName = (TextView) view.findViewById(R.id.tv_storeName);
        tvCreditScore = (TextView) view.findViewById(R.id.tv_creditScore);
        tvWalletBalance = (TextView) view.findViewById(R.id.tv_walletBalance);
        tvTodayIncome = (TextView) view.findViewById(R.id.tv_todayIncome);

        rivHead.setOnClickListener(this);
        tvStoreName.setOnClickListener(this);
        view.findViewById(R.id.ll_rp_publicity).setOnClickListener(this);
        view.findViewById(R.id.left_parent).setOnClickListener(this);
        view.findViewById(R.id.right_parent).setOnClickListener(this);
        view.findViewById(R.id.iv_jiantou).setOnClickListener(this);

        // These requests are asynchronous and their callbacks fill the views looked up above, so
        // the lookups must come first.
        findShopMemberBlance();
        shopStar();
        Picasso.with(SmartApplication.application)
            .load(CommonUtil.getImg(AppPreferences.getHeadImage()))
            .placeholder(R.mipmap.ic_shop)
            .error(R.mipmap.ic_shop)
            .into(rivHead);
        tvStoreName.setText(AppPreferences.getShopName());
        showStandardLine = false;
        touchDisable = true;
        // Reset before the request so that a tap made before the response arrives sees an empty
        // list and shows the toast instead of opening the screen.
        communities = new ArrayList<>();
        showData();
        loadCommunities();
    }

    private void loadCommunities() {
        // On success the list is replaced wholesale; on a false result the previous list is kept.
        CommunityApi.getCommunityByShopManage(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject bean) {
                if (bean.getBoolean("result")) {
                    communities =
                        JSONObject.parseArray(bean.getString("content"), CommunityBean.class);
                }
            }
        });
    }

    @Override public void onResume() {
        super.onResume();
        // Shows the cached balance that findShopMemberBlance last stored, so a value appears
        // before the network answers; the stored string must parse as a double or parseDouble
        // throws.
        if (!TextUtils.isEmpty(AppPreferences.getBalance())) {
            tvWalletBalance.setText(CommonUtil.twoDecimal(
                Double.valueOf(Double.parseDouble(AppPreferences.getBalance()))));
        }
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible triggers a reload; hiding the tab does nothing.
        if (!hidden) {
            showData();
            findShopMemberBlance();
            loadCommunities();
            shopStar();
        }
    }

    public void shopStar() {
        ShopApi.shopStar(new Action1<JSONObject>() {
            @Override public void call(JSONObject jsonObject) {
                if (jsonObject.getBoolean("result")) {
                    // The content string is shown as received, with no formatting.
                    tvCreditScore.setText(jsonObject.getString("content"));
                }
            }
        });
    }

    public void findShopMemberBlance() {
        ShopApi.findShopMemberBalance(AppPreferences.getAccid(),
            new ActionCallback<JSONObject>() {
                @Override public void call(JSONObject res) {
                    // A false result or a faild() call leaves the balance text unchanged.
                    if (res.getBoolean("result")) {
                        tvWalletBalance.setText(CommonUtil.twoDecimal(
                            Double.valueOf(Double.parseDouble(res.getString("content")))));
                        //更新本地数据
                        AppPreferences.setBalance(res.getString("content"));
                    }
                }

                public void faild() {
                }
            });
    }

    /**
     * Replaces the whole chart with the latest revenue trend and updates today's income.
     */
    public void showData() {
        ShopApi.revenueTrends(AppPreferences.getAccid(), new ActionCallback<JSONObject>() {
            @SuppressLint("StringFormatMatches")
            @Override
            public void call(JSONObject bean) {
                if (bean.getBoolean("result")) {
                    // Reset first so that a larger value from an earlier response cannot survive
                    // the rescan below.
                    max = 0.0;
                    JSONObject contents = JSON.parseObject(bean.getString("content"));
                    xValues = JSONArray.parseArray(contents.getJSONArray("xValues").toString());
                    yValues = JSONArray.parseArray(contents.getJSONArray("yValues").toString());
                    // A missing or empty todayIncome falls back to showing 0 through the same
                    // figure string.
                    if (contents.get("todayIncome") != null &&
                        !TextUtils.equals(contents.getString("todayIncome"), "")) {
                        todayIncome = contents.get("todayIncome").toString();
                        tvTodayIncome.setText(
                            tvTodayIncome.getResources().getString(R.string.figure, todayIncome));
                    } else {
                        tvTodayIncome.setText(tvTodayIncome.getResources().getString(R.string.figure,
                            Integer.valueOf(0)));
                    }
                    // Example: yValues ["3","12.5","7"] leaves max at 12.5; if every value is
                    // negative or the array is empty, max stays 0.0.
                    for (int i = 0; i < yValues.size(); i++) {
                        if (max < Double.parseDouble(yValues.get(i).toString())) {
                            max = Double.parseDouble(yValues.get(i).toString());
                        }
                    }
                    //注入x y轴数据
                    List<String> xLabel = new ArrayList<>();
                    for (int i = 0; i < xValues.size(); i++) {
                        xLabel.add((String) xValues.get(i));
                    }
                    // The formatter maps each integer x to xLabel[x], so the label array must line
                    // up with the entry indexes built below.
                    incomeChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xLabel));
                    //获得数据集
                    List<Entry> values = new ArrayList<>();
                    for (int i = 0; i < yValues.size(); i++) {
                        // The x value is the array index, so ["5","8"] becomes the entries (0,5)
                        // and (1,8), labelled by xValues[0] and xValues[1].
                        values.add(new Entry(i, Float.parseFloat(yValues.get(i).toString())));
                    }
                    LineDataSet set1 = new LineDataSet(values, "Label");
                    //创建数据集
                    LineData data = new LineData(set1);
                    set1.setColor(Color.RED);
                    set1.setCircleColor(Color.RED);
                    set1.setCircleHoleColor(Color.RED);
                    set1.setLineWidth(1f);
                    set1.setDrawHorizontalHighlightIndicator(false);
                    set1.setDrawVerticalHighlightIndicator(false);
                    data.setDrawValues(false);

                    // A new marker view is created and attached on every refresh.
                    setupMarker();
                    // Called after LineData is built, so data.getYMax() reflects the new set when
                    // styleAxes decides the axis maximum.
                    styleAxes(data);
                    set1.setDrawFilled(true);
                    set1.setFillColor(incomeChart.getResources().getColor(R.color.color_66f3523a));
                    incomeChart.setData(data);
                    //设置缩放
                    incomeChart.setScaleXEnabled(false);
                    //设置禁止缩放
                    incomeChart.setScaleEnabled(false);
                    //禁止双击缩放
                    incomeChart.setDoubleTapToZoomEnabled(false);
                    incomeChart.invalidate();
                }
            }

            public void faild() {

            }
        });
    }

    /**
     * 配置图表
     */
    private void setupChart() {
        // Hides the legend's colour form and the chart description, leaving only the plotted line.
        Legend legend = incomeChart.getLegend();
        legend.setForm(Legend.LegendForm.NONE);
        legend.setTextColor(Color.WHITE);
        Description desc = new Description();
        desc.setEnabled(false);
        incomeChart.setDescription(desc);
    }

    /**
     * 增加Maker提示
     */
    private void setupMarker() {
        // Built with the host activity's context and bound to the chart so it can position itself
        // over the touched entry.
        PriceMarkerView markerView = new PriceMarkerView(activity, R.layout.view_marker);
        markerView.setChartView(incomeChart);
        incomeChart.setMarker(markerView);
    }

    /**
     * 设置x y轴样式
     */
    private void styleAxes(LineData data) {
        incomeChart.getAxisRight().setEnabled(false);
        YAxis leftAxis = incomeChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setZeroLineColor(incomeChart.getResources().getColor(R.color.yellow));
        // When the highest point is 0, the top of the axis is pinned at 100 so the flat line still
        // has a visible scale; otherwise it follows the data.
        if (data.getYMax() == 0) {
            leftAxis.setAxisMaximum(100);
        } else {
            leftAxis.resetAxisMaximum();
        }
        leftAxis.setTextColor(incomeChart.getResources().getColor(R.color.color_ffb6b6b6));
        leftAxis.setDrawGridLines(false);
        XAxis xAxis = incomeChart.getXAxis();
        xAxis.setTextColor(incomeChart.getResources().getColor(R.color.color_ffb6b6b6));
        xAxis.setTextSize(11f);
        // Starting the axis at 0 puts the first index-based entry at the left edge.
        xAxis.setAxisMinimum(0);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A granularity of 1 keeps labels on whole indexes, the only positions the index formatter
        // has labels for.
        xAxis.setGranularity(1f);
    }

    /**
     * 页面xml加载对应的视图
     */
    @Override public int getContentViewId() {
        return R.layout.fragment_myown;
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            // The avatar, store name, arrow and right panel all open store settings through the
            // parent fragment's stack.
            case R.id.riv_head:
            case R.id.tv_storeName:
            case R.id.iv_jiantou:
            case R.id.right_parent:
                containerFragment.start(StoreSettingFragment.newInstance());
                break;
            case R.id.left_parent:
                containerFragment.start(WalletFragment.newInstance());
                break;
            case R.id.ll_rp_publicity:
                // Opens the red-package screen with the community list and rpType true; the list
                // is cast to Serializable, so its runtime type must be serializable.
                if (communities.size() > 0) {
                    Intent intent = new Intent(activity, SendRedPackageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("communityList", (Serializable) communities);
                    bundle.putBoolean("rpType", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(getString(R.string.enter_first));
                }
                break;
        }
    }

    @BusReceiver public void onEvent(UpdateResultBean resultBean) {
        // Only events flagged "head" are handled; the avatar reloads from imageHttp with the shop
        // icon as placeholder and error image.
        if (TextUtils.equals(resultBean.flag, "head")) {
            BitmapUtils.setPicassoImage(rivHead, resultBean.imageHttp, R.mipmap.ic_shop,
                R.mipmap.ic_shop);
        }
    }
}
