/*
 * Shows one month's income records as a paged list, using the month and type passed in the
 * fragment's arguments. onViewCreated sets up the list and requests page 1, and each response is
 * appended to incomeDetails. The adapter is created on the first non-empty page, and its load-more
 * listener raises page and calls loadIncomeList again. The same callback also reports whether more
 * pages remain, and it steps page back when a request fails. If the very first page is empty, the
 * no-income layout replaces the list.
 */
package com.velteza.smartlife.seller.ui.fragment.myown.walletfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.adapter.IncomeDetailAdapter;
import com.velteza.smartlife.seller.bean.IncomeDetailBean;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.ultimaterecyclerview.ui.DividerItemDecoration;
import com.velteza.smartlife.seller.util.ShopApi;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class MonthIncomeDetailFragment extends BaseFragment implements View.OnClickListener {
    private ImageView ivBack;
    //----------账户收入详情--------
    private RecyclerView incomeRecyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * 1-based page number sent with each request; it is raised before a load-more request and
     * lowered again on failure, so a retry asks for the same page.
     */
    private int page;
    private String month;
    private int type;
    /**
     * The adapter is built over this same list, so rows appended here appear after
     * notifyDataSetChanged without handing the adapter a new list.
     */
    List<IncomeDetailBean> incomeDetails = new ArrayList<>();
    private IncomeDetailAdapter adapter;
    private RelativeLayout noIncomeLayout;
    public static MonthIncomeDetailFragment newInstance(Bundle bundle) {
        MonthIncomeDetailFragment fragment = new MonthIncomeDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read only while the fragment is attached; otherwise month stays null and
        // type stays 0 for the request.
        if (isAdded()){
            Bundle arguments = getArguments();
            // The month is stored under the key "mouth", so callers must put it under that exact
            // key.
            month = arguments.getString("mouth");
            type = arguments.getInt("type");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_month_income_detail;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivBack = (ImageView) view.findViewById(R.id.iv_back);
        noIncomeLayout = (RelativeLayout) view.findViewById(R.id.rl_no_income);
        incomeRecyclerView = (RecyclerView) view.findViewById(R.id.rv_incomeDetail);
        ivBack.setOnClickListener(this);
        //收入
        layoutManager = new LinearLayoutManager(SmartApplication.application);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        incomeRecyclerView.setLayoutManager(layoutManager);
        incomeRecyclerView.addItemDecoration(new DividerItemDecoration(activity, 0));
        page = 1;
        loadIncomeList();
    }

    private void loadIncomeList() {
        // Asynchronous request; the callback below decides between building the adapter, updating
        // the load-more state, showing the empty layout or reporting an error.
        ShopApi.getShopMemberIncomeList(AppPreferences.getAccid(),month,type,page, new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                boolean result = jsonObject.getBoolean("result");
                if (result){
                   List<IncomeDetailBean> incomeBeans = JSONObject.parseArray(jsonObject.getString("content"),IncomeDetailBean.class);
                    // Rows are appended before the size check, and a null parse result is skipped
                    // so addAll never receives null.
                    if (incomeBeans != null) incomeDetails.addAll(incomeBeans);
                    if (incomeBeans != null && incomeBeans.size()>0){
                        // Only the first non-empty page reaches this branch, because later pages
                        // find the adapter already set.
                        if (adapter == null) {
                            adapter = new IncomeDetailAdapter(R.layout.item_expendituredetail, incomeDetails,type);
                            adapter.setEmptyView(R.layout.item_blank, (ViewGroup) incomeRecyclerView.getParent());
                            incomeRecyclerView.setAdapter(adapter);
                            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                @Override
                                public void onLoadMoreRequested() {
                                    page++;
                                    loadIncomeList();
                                }
                            }, incomeRecyclerView);
                        } else {
                            adapter.notifyDataSetChanged();
                            // While the adapter is fetching upward, the load-more state is left
                            // untouched.
                            if (adapter.isUpFetching()) return;
                            // Fewer than 10 rows is treated as the last page: 7 rows ends
                            // load-more, while exactly 10 rows marks it complete so the next
                            // scroll can request page + 1.
                            if (incomeBeans.size() < 10) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        }
                   }else {
                        // An empty later page just ends load-more; an empty first page swaps the
                        // list for the no-income layout.
                        if (adapter != null){
                            adapter.loadMoreEnd();
                        }else {
                            noIncomeLayout.setVisibility(View.VISIBLE);
                            incomeRecyclerView.setVisibility(View.GONE);
                        }
                   }
                }else {
                    ToastUtil.showToast(jsonObject.getString("msg"));
                    if (adapter != null) {
                        // Example: a request for page 3 fails, page drops to 2, and the next
                        // load-more raises it back to 3. A failed first page has no adapter yet,
                        // so only the toast is shown.
                        page--;
                        adapter.loadMoreFail();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view wired to this listener, so every click leaves the screen.
        pop();
    }
}
