/*
 * Shows a confirmation after a withdrawal. Its one button, and any click at all since onClick
 * ignores the view, moves on to a new WalletFragment through startWithPop, which also pops this
 * screen.
 */
package com.velteza.smartlife.seller.ui.fragment.myown.walletfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.base.BaseFragment;

public class WithdrawSuccessFragment extends BaseFragment implements View.OnClickListener {

    private TextView knowButton;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        knowButton = (TextView) view.findViewById(R.id.tv_withDrawalsIKnow);
        knowButton.setOnClickListener(this);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_withdrawals_success;
    }

    @Override
    public void onClick(View v) {
        // The view id is never checked, so every click registered here leads to the wallet.
        startWithPop(WalletFragment.newInstance());
    }

    public static WithdrawSuccessFragment newInstance() {
        WithdrawSuccessFragment fragment = new WithdrawSuccessFragment();
        return fragment;
    }

}
