/*
 * Shows the seller's not-yet-invoiced amount and opens the invoice screens. onCreate binds the
 * views, sets the title, then requests the amount through ShopApi. The callback rounds the amount
 * to two decimals and displays it, or toasts the server's message on failure. The uninvoiced row
 * opens InvoiceFragment only after a nonzero amount has loaded. The history row opens
 * InvoiceHistoryFragment, and both fragments are created on first use and then reused.
 */
package com.velteza.smartlife.seller.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.base.BaseActivity;
import com.velteza.smartlife.seller.ui.fragment.myown.walletfragment.InvoiceFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.walletfragment.InvoiceHistoryFragment;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.ShopApi;
import com.velteza.smartlife.seller.util.ToastUtil;

import rx.functions.Action1;

/**
 * 发票管理主页
 */
public class InvoiceMainActivity extends BaseActivity {

    @BindView(R.id.iv_back) ImageView ivBack;
    @BindView(R.id.tool_title) TextView toolTitle;
    @BindView(R.id.tv_notInvoiceCount) TextView tvNotInvoiceCount;
    @BindView(R.id.rl_notInvoice) RelativeLayout rlNotInvoice;
    @BindView(R.id.rl_invoiceHistory) RelativeLayout rlInvoiceHistory;
    private InvoiceFragment invoiceFragment;
    private InvoiceHistoryFragment historyFragment;
    /**
     * Stays null until the request succeeds; onClick uses that null to block the uninvoiced screen
     * while the amount is unknown.
     */
    private Double unInvoicePrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_main);
        ButterKnife.bind(this);
        toolTitle.setText(getString(R.string.invoicing));
        loadUnInvoicePrice();
    }

    @SuppressLint("StringFormatMatches")
    private void loadUnInvoicePrice() {
        ShopApi.getUnInvoicePrice(AppPreferences.getAccid(), new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                // Only a true "result" flag fills the amount; otherwise the server's "msg" text is
                // shown and the amount keeps its previous value.
                if (jsonObject.getBoolean("result")) {
                    unInvoicePrice = jsonObject.getDouble("content");
                    // Rounds to cents: 12.3456 * 100 = 1234.56, Math.round gives 1235, and / 100.0
                    // gives 12.35.
                    unInvoicePrice = Math.round(unInvoicePrice * 100) / 100.0;
                    tvNotInvoiceCount.setText(getString(R.string.figure, unInvoicePrice));
                } else {
                    ToastUtil.showToast(jsonObject.getString("msg"));
                }
            }
        });
    }

    @OnClick({R.id.rl_notInvoice, R.id.rl_invoiceHistory, R.id.iv_back})
    public void onClick(View view) {
        // The uninvoiced screen opens only when there is something to invoice: a null amount (not
        // loaded, or the request failed) or a zero amount ignores the tap.
        if (view.getId() == R.id.rl_notInvoice) {
            //未开发票
            if (unInvoicePrice == null || unInvoicePrice == 0) return;
            // The fragment is kept in a field, so repeated taps reload the same instance instead
            // of building a new one.
            if (invoiceFragment == null)
                invoiceFragment = new InvoiceFragment();
            // android.R.id.content is the window's root content container, so the fragment is
            // placed there rather than in a container from the activity's layout.
            loadRootFragment(android.R.id.content, invoiceFragment);
        } else if (view.getId() == R.id.rl_invoiceHistory) {
            //开票历史
            if (null == historyFragment)
                historyFragment = new InvoiceHistoryFragment();
            loadRootFragment(android.R.id.content, historyFragment);
        } else if (view.getId() == R.id.iv_back) {
            finish();
        }
    }
}
