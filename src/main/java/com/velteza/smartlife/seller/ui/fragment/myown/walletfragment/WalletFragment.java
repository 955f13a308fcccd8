/*
 * Shows the wallet: the balance stored in AppPreferences, a server summary of deal count and total
 * commission, and a six-month list of income or commission records under two tabs. Each tab keeps
 * its own cached JSONArray, and one MonthIncomeAdapter is switched between them with setType or
 * setNewData. The type field records the selected tab, and loadIncomeList, pull-to-refresh and the
 * month-detail navigation all read it. It also decides whether a server response that arrives late
 * is shown or only cached. The balance and summary are redrawn whenever the fragment is shown or
 * hidden.
 */
package com.velteza.smartlife.seller.ui.fragment.myown.walletfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.adapter.MonthIncomeAdapter;
import com.velteza.smartlife.seller.ui.InvoiceMainActivity;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.ultimaterecyclerview.ui.DividerItemDecoration;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.ShopApi;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.ToastUtil;

import rx.functions.Action1;

public class WalletFragment extends BaseFragment implements View.OnClickListener {

    private ImageView backIcon;
    public TextView tv_balance;
    public TextView tv_noIncome, tv_dealCount, tv_totalCommission;
    public TextView tv_income, tv_commission;
    private View incomeLine, commissionLine;
    private RecyclerView recyclerView;
    private RelativeLayout withdrawLayout, invoicingLayout; //未提现-提现布局
    private SwipeRefreshLayout refreshLayout;
    private ImageView rightIcon;
    private LinearLayoutManager layoutManager;
    private MonthIncomeAdapter adapter;

    /**
     * Rows are cached per tab. Switching tabs shows the cache without a request, and a response
     * for a tab that is no longer selected still lands here.
     */
    private JSONArray incomeList = new JSONArray(); //收入明细列表
    private JSONArray commissionList = new JSONArray(); //提成明细列表
    /**
     * The array handed to the adapter when it is first created. Each successful load for the
     * selected tab clears it and copies that tab's rows into it.
     */
    private JSONArray displayList = new JSONArray(); //显示的列表

    public int type; //跟服务器对应的type收入列表(0), 提成列表(1)

    public static WalletFragment newInstance() {
        return new WalletFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_mywallet directly, the same layout that getContentViewId reports.
        return inflater.inflate(R.layout.fragment_mywallet, container, false);
    }

    //隐藏的时候和显示的时候调用
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // AppPreferences.getBalance must hold a numeric string here; it is parsed and shown with
        // two decimals. Only the summary is fetched again on this path, not the list.
        tv_balance.setText(getString(R.string.figure, CommonUtil.twoDecimal(Double.parseDouble(AppPreferences.getBalance()))));
        //查询收入固定字段
        loadCommissionSummary();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backIcon = view.findViewById(R.id.iv_back);
        tv_balance = view.findViewById(R.id.tv_balance);
        tv_noIncome = view.findViewById(R.id.tv_noIncome);
        tv_dealCount = view.findViewById(R.id.tv_dealCount); //成交笔数字段
        tv_totalCommission = view.findViewById(R.id.tv_totalCommission);//总佣金
        tv_income = view.findViewById(R.id.tv_income);
        tv_commission = view.findViewById(R.id.tv_commission);
        incomeLine = view.findViewById(R.id.view_incomeLiner);
        commissionLine = view.findViewById(R.id.view_commissionLiner);
        recyclerView = view.findViewById(R.id.rv_recyclerView);
        refreshLayout = view.findViewById(R.id.srl_swip); //下拉刷新
        rightIcon = view.findViewById(R.id.iv_right);
        withdrawLayout = view.findViewById(R.id.rl_withDrawls);
        invoicingLayout = view.findViewById(R.id.rl_invoicing);

        // The stored balance shows at once, and the server summary and the income list follow from
        // the requests at the end of this method.
        tv_balance.setText(getString(R.string.figure, CommonUtil.twoDecimal(Double.parseDouble(AppPreferences.getBalance()))));
        withdrawLayout.setOnClickListener(this);
        invoicingLayout.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        tv_income.setOnClickListener(this);
        tv_commission.setOnClickListener(this);

        //下拉刷新控件的样式
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(R.color.green, R.color.blue, R.color.yellow, R.color.red_main_bg);
        // Places the spinner's resting position 24 dp below the top, converted to pixels for the
        // current screen density.
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0));
        recyclerView.setLayoutManager(layoutManager);

        //刷新布局初始化
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts 200 ms after the pull for whichever tab is selected. The
                // spinner is hidden right after the request is sent, without waiting for its
                // response.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //请求刷新
                        loadIncomeList(type);
                        refreshLayout.setRefreshing(false);
                    }
                }, 200);
            }
        });

        // The two requests are independent, and the list starts on the income tab (type 0).
        loadCommissionSummary();
        //加载账单列表(默认加载收入列表)
        loadIncomeList(0);
    }

    /**
     * 获取总收入和总佣金
     */
    private void loadCommissionSummary() {
        ShopApi.getShopMemberCommissionSum(AppPreferences.getAccid(), new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                // Failure only shows a toast, and the previous counts stay on screen.
                boolean result = jsonObject.getBoolean("result");
                if (result) {
                    JSONObject object = JSON.parseObject(jsonObject.getString("content"));
                    // count and commission are read as strings and put unchanged into the format
                    // resources.
                    tv_dealCount.setText(tv_dealCount.getResources().getString(R.string.total_income, object.getString("count")));
                    tv_totalCommission.setText(tv_totalCommission.getResources().getString(R.string.total_commission, object.getString("commission")));
                } else {
                    ToastUtil.showToast(tv_dealCount.getResources().getString(R.string.get_income_failed));
                }
            }
        });
    }

    /**
     * 加载收入明细列表或提成明细列表
     */
    private void loadIncomeList(final int type) {
        // A response fills the list of the type it asked for; it is shown only while that tab is
        // still the one selected.
        this.type = type;
        ShopApi.getSixMonthShopMemberIncomeList(AppPreferences.getAccid(), this.type, new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                boolean result = jsonObject.getBoolean("result");
                if (result && type != WalletFragment.this.type) {
                    // Example: tapping Commission requests type 1, then tapping Income before the
                    // reply sets type back to 0 and shows the cached income rows. The type-1 reply
                    // then refills commissionList only and returns, leaving the screen unchanged.
                    JSONArray list = type == 0 ? incomeList : commissionList;
                    list.clear();
                    list.addAll(JSONArray.parseArray(jsonObject.getString("content")));
                    return;
                }
                if (result) {
                    if (displayList != null) {
                        displayList.clear();
                    }
                    // Branches on the field rather than the parameter, which are equal once past
                    // the check above. An empty list shows the message for that tab in place of
                    // the RecyclerView.
                    if (incomeList != null && WalletFragment.this.type == 0) {
                        incomeList.clear();
                        incomeList.addAll(JSONArray.parseArray(jsonObject.getString("content")));
                        if (incomeList.size() != 0) {
                            tv_noIncome.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            tv_noIncome.setText(tv_noIncome.getResources().getString(R.string.have_no_income));
                            tv_noIncome.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        displayList.addAll(incomeList);
                    } else if (commissionList != null && WalletFragment.this.type == 1) {
                        commissionList.clear();
                        commissionList.addAll(JSONArray.parseArray(jsonObject.getString("content")));
                        if (commissionList.size() != 0) {
                            tv_noIncome.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            tv_noIncome.setText(tv_noIncome.getResources().getString(R.string.have_no_commission));
                            tv_noIncome.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        displayList.addAll(commissionList);
                    }
                    // The adapter is built once, from displayList, on the first successful load,
                    // and later loads only change its type and notify. If an adapter exists but
                    // the RecyclerView has none attached, it is attached again instead of
                    // notified.
                    if (adapter == null) {
                        adapter = new MonthIncomeAdapter(displayList, WalletFragment.this.type, WalletFragment.this);
                        recyclerView.setAdapter(adapter);
                    } else {
                        if (recyclerView.getAdapter() == null) {
                            adapter.setType(WalletFragment.this.type);
                            recyclerView.setAdapter(adapter);
                            return;
                        }
                        adapter.setType(WalletFragment.this.type);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A failed request leaves the cache and the rows on screen unchanged.
                    ToastUtil.showToast(tv_noIncome.getResources().getString(R.string.get_list_failed));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_income) {
            // type is set before anything else, so a response still pending for the commission tab
            // is cached and not shown.
            type = 0;
            incomeLine.setVisibility(View.VISIBLE);
            commissionLine.setVisibility(View.GONE);
            tv_income.setTextColor(getResources().getColor(R.color.color_fff5523a));
            tv_commission.setTextColor(getResources().getColor(R.color.color_ff333333));
            // Switches to the cached income list without making a request, unless no list has
            // been shown yet.
            if (adapter == null) {
                loadIncomeList(type);
            } else {
                adapter.setNewData(incomeList, 0);
                tv_noIncome.setText(getString(R.string.have_no_income));
                // An empty income cache shows the no-income message from the cache instead of
                // requesting again.
                tv_noIncome.setVisibility(incomeList.size() == 0 ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(incomeList.size() == 0 ? View.GONE : View.VISIBLE);
            }
        } else if (v.getId() == R.id.tv_commission) {
            type = 1;
            incomeLine.setVisibility(View.GONE);
            commissionLine.setVisibility(View.VISIBLE);
            tv_commission.setTextColor(getResources().getColor(R.color.color_fff5523a));
            tv_income.setTextColor(getResources().getColor(R.color.color_ff333333));
            // Commission records are fetched only while the cached list is empty or no list has
            // been shown yet. After that the cache is reused until pull-to-refresh.
            if (commissionList == null || commissionList.size() <= 0 || adapter == null) {
                loadIncomeList(type);
            } else {
                adapter.setNewData(commissionList, 1);
                // This branch runs only with a non-empty cache, so the empty message is simply
                // hidden.
                tv_noIncome.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

        } else if (v.getId() == R.id.rl_withDrawls) {
            ((MainActivity) activity).showPassWord(R.id.tv_withDrawals);

        } else if (v.getId() == R.id.rl_invoicing) {
            startActivity(new Intent(activity, InvoiceMainActivity.class));
        } else if (v.getId() == R.id.iv_right) {
            ((MainActivity) activity).showPassWord(R.id.iv_right);
        } else if (v.getId() == R.id.iv_back) {
            pop();
        } else if (v.getId() == R.id.rl_monthIncome) {
            // The tapped month row carries its month label as its tag. Its spaces become hyphens
            // before it is passed as "mouth", together with the selected tab type.
            Bundle bundle = new Bundle();
            bundle.putString("mouth", v.getTag().toString().replace(" ", "-"));
            bundle.putInt("type", type);
            start(MonthIncomeDetailFragment.newInstance(bundle));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties both caches and the adapter's array when the fragment is destroyed.
        incomeList.clear();
        commissionList.clear();
        displayList.clear();
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_mywallet;
    }
}
