/*
 * Shows the seller's invoice history as a paged list with pull-to-refresh and load-more, and lets
 * a tapped entry start its payment after a confirmation dialog. Paging state lives in pageIndex:
 * refresh resets it to 1, load-more increments it, and loadInvoiceHistory requests that page with
 * a size of 20. One response handler uses adapter and pageIndex to decide whether to build the
 * adapter, replace its rows or append them, and it uses the page size to tell the adapter whether
 * more pages exist. The adapter is dropped with the view, so a recreated view gets a fresh one.
 */
package com.velteza.smartlife.seller.ui.fragment.myown.walletfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.adapter.InvoiceHistoryAdapter;
import com.velteza.smartlife.seller.bean.InvoiceHistoryBean;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.ui.dialog.InvoicePayDialog;
import com.velteza.smartlife.seller.ultimaterecyclerview.ui.DividerItemDecoration;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.ShopApi;
import com.velteza.smartlife.seller.util.ToastUtil;

import java.util.List;

import rx.functions.Action1;

public class InvoiceHistoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tool_title)
    TextView toolTitle;
    @BindView(R.id.rv_invoiceHistory)
    RecyclerView rvInvoiceHistory;
    @BindView(R.id.srl_invoiceHistory)
    SwipeRefreshLayout srlInvoiceHistory;
    /**
     * Created by the first successful response and reset in onDestroyView; null means the next
     * result builds a new adapter.
     */
    private InvoiceHistoryAdapter adapter;
    /**
     * The one-based page requested next; it changes before each request and is rolled back when a
     * later page fails.
     */
    private int pageIndex = 1;
    /**
     * Held in a field so the dialog's own callback can dismiss it.
     */
    private InvoicePayDialog confirmDialog;

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Only clicks on the item row open the dialog; any other view given this listener is
            // ignored.
            if (view.getId() == R.id.ll_invoiceItem) {
                confirmDialog = new InvoicePayDialog(getContext(), new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Only the result 1 dismisses the dialog and opens payment; any other
                        // value does nothing here.
                        if (integer == 1) {
                            confirmDialog.dismiss();
                            // The row's bean comes from the clicked view's tag, so each row view
                            // must be tagged with its InvoiceHistoryBean or this cast and the call
                            // below fail.
                            InvoiceHistoryBean bean = (InvoiceHistoryBean) view.getTag();
                            Bundle bundle=new Bundle();
                            bundle.putInt("payType",10);
                            // The log id is sent as paySn, with the same payType and payCount keys
                            // the invoice form uses.
                            bundle.putString("paySn",bean.getShopInvoiceLogId());
                            bundle.putString("payCount","");
                            start(PayTypeFragment.newInstance(bundle));
                        }
                    }
                });
                confirmDialog.show();

            }
        }
    };

    @Override
    public int getContentViewId() {
        return R.layout.fragment_invoice_history;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化刷新控件
        srlInvoiceHistory.setProgressBackgroundColorSchemeResource(android.R.color.white);
        srlInvoiceHistory.setColorSchemeResources(R.color.green, R.color.blue, R.color.yellow, R.color.red_main_bg);
        // The spinner is offset 24dp from the top, converted to pixels for this screen's density.
        srlInvoiceHistory.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInvoiceHistory.addItemDecoration(new DividerItemDecoration(activity, 0));
        rvInvoiceHistory.setLayoutManager(linearLayoutManager);
        // The spinner is shown before the first load so the initial fetch looks like a refresh;
        // any response clears it.
        srlInvoiceHistory.setRefreshing(true);
        srlInvoiceHistory.setOnRefreshListener(this);
        toolTitle.setText(getResources().getString(R.string.invoiceHistory));
        loadInvoiceHistory();
    }

    private void loadInvoiceHistory() {
        // The page size is sent as the string 20, while the checks below compare against the int
        // 20, so both must change together.
        ShopApi.getShopInvoiceLog(AppPreferences.getAccid(), pageIndex, "20", new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                // The spinner is stopped first, whatever the result, so a failed load never leaves
                // it running.
                srlInvoiceHistory.setRefreshing(false);
                if (jsonObject.getBoolean("result")) {
                    List<InvoiceHistoryBean> data = JSON.parseArray(jsonObject.getString("content"), InvoiceHistoryBean.class);
                    // For the first result, a page shorter than 20 tells the adapter there is
                    // nothing more: 7 rows end paging, while exactly 20 leave load-more armed.
                    if (adapter == null) {
                        adapter = new InvoiceHistoryAdapter(R.layout.item_invoice_history, data, itemClickListener);
                        rvInvoiceHistory.setAdapter(adapter);
                        adapter.setOnLoadMoreListener(InvoiceHistoryFragment.this, rvInvoiceHistory);
                        if (data.size() == 0) {
                            adapter.setEmptyView(R.layout.view_no_invoice_history, (ViewGroup) rvInvoiceHistory.getParent());
                        }
                        if (data.size() < 20) {
                            adapter.loadMoreEnd();
                        }
                    } else {
                        // A page-1 result with an existing adapter comes from a refresh and
                        // replaces all rows.
                        if (pageIndex == 1) {
                            // An empty refresh clears the rows and shows the no-history layout.
                            adapter.setNewData(data);
                            if (data.size() == 0) {
                                adapter.setEmptyView(R.layout.view_no_invoice_history, (ViewGroup) rvInvoiceHistory.getParent());
                            }
                        } else {
                            // Later pages are appended; a short page such as 12 rows ends paging,
                            // while a full page of 20 lets the next scroll request the following
                            // page.
                            adapter.addData(data);
                            if (data.size() < 20) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        }
                    }
                } else {
                    // Only a later page is rolled back, so a retried load-more asks for the same
                    // page again; a failed page 1 keeps pageIndex at 1 and the rows already shown.
                    if (pageIndex > 1) {
                        pageIndex--;
                        if (adapter != null) {
                            adapter.loadMoreFail();
                        }
                    }
                    ToastUtil.showToast(jsonObject.getString("msg"));
                }
            }
        });
    }

    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressedSupport();
                break;
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        pop();
        return true;
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 before loading sends the response down the replace path.
        pageIndex = 1;
        if (srlInvoiceHistory != null) {
            srlInvoiceHistory.setRefreshing(true);
        }
        loadInvoiceHistory();
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request; on failure the response handler decrements it again.
        pageIndex = pageIndex + 1;
        loadInvoiceHistory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so that, after the view is recreated, the first response builds an adapter for
        // the new RecyclerView instead of updating one still tied to the old view.
        adapter=null;
    }
}
