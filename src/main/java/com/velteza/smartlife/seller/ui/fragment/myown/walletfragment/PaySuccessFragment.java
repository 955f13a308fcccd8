/*
 * Shows a payment-success screen whose finish button closes the whole host activity rather than
 * popping back through the payment fragments.
 */
package com.velteza.smartlife.seller.ui.fragment.myown.walletfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.base.BaseFragment;

public class PaySuccessFragment extends BaseFragment {


    @BindView(R.id.tool_title)
    TextView toolTitle;
    @BindView(R.id.tv_payFinish)
    TextView tvPayFinish;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolTitle.setText(getString(R.string.paySuccess));
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_invoice_success;
    }

    @OnClick(R.id.tv_payFinish)
    public void onClick(View view) {
        // Finishing the activity discards every fragment in it, so there is no back stack left to
        // return to.
        activity.finish();
    }
}
