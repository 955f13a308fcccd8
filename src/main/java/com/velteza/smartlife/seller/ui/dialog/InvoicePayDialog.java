/*
 * Invoice payment prompt built on BaseDialog, with a fixed size from dimension resources,
 * cancelling on outside touch and no keyboard handling. Pay now reports 1 through the callback and
 * then closes; abandon closes without calling it.
 */
package com.velteza.smartlife.seller.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;

import rx.functions.Action1;

public class InvoicePayDialog extends BaseDialog implements View.OnClickListener {

    private Action1<Integer> payCallback;
    private TextView payNowView, abandonPayView;

    public InvoicePayDialog(@NonNull Context context, Action1<Integer> payCallback) {
        super(context);
        this.payCallback = payCallback;
        // Runs after BaseDialog's constructor has set the content view, so findViewById can find
        // both buttons.
        initViews();
    }

    private void initViews() {
        payNowView = findViewById(R.id.tv_payNow);
        abandonPayView = findViewById(R.id.tv_abandonPay);
        payNowView.setOnClickListener(this);
        abandonPayView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_payNow) {
            // Called without a null check, so the callback must be non-null. It runs before
            // dismiss.
            payCallback.call(1);
            dismiss();
        } else if (v.getId() == R.id.tv_abandonPay){
            dismiss();
        }
    }

    @Override
    protected float getDialogWidth() {
        // getDimension returns pixels, which BaseDialog truncates to int.
        return getContext().getResources().getDimension(R.dimen.dp_330);
    }

    @Override
    protected float getDialogHeight() {
        return getContext().getResources().getDimension(R.dimen.dp_190);
    }

    @Override
    protected boolean shouldHideKeyboardOnTouch() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_invoice;
    }

    @Override
    protected boolean isCancelableOnOutsideTouch() {
        return true;
    }
}
