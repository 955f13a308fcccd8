/*
 * Fixed-size confirmation dialog built on BaseDialog: it shows the dialog_submit layout at dp_250
 * by dp_140, outside touches do not close it, and touches do not hide the keyboard. Pressing
 * tv_ensure dismisses it and then calls the callback with 1.
 */
package com.velteza.smartlife.seller.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.velteza.smartlife.seller.R;

import rx.functions.Action1;

public class SubmitDialog extends BaseDialog implements View.OnClickListener {

    private Action1 <Integer> callback;

    public SubmitDialog(@NonNull Context context) {
        super(context);
    }

    public SubmitDialog(@NonNull Context context, Action1 <Integer> action) {
        super(context);
        callback = action;
        // Only this constructor wires tv_ensure, which requires the layout to be in place once
        // super returns.
        this.findViewById(R.id.tv_ensure).setOnClickListener(this);
    }

    @Override
    protected boolean shouldHideKeyboardOnTouch() {
        return false;
    }

    @Override protected float getDialogWidth() {
        return getContext().getResources().getDimension(R.dimen.dp_250);
    }

    @Override protected float getDialogHeight() {
        return getContext().getResources().getDimension(R.dimen.dp_140);
    }

    @Override protected int getLayoutId() {
        return R.layout.dialog_submit;
    }

    @Override protected boolean isCancelableOnOutsideTouch() {
        return false;
    }

    @Override
    public void onClick(View view) {
        dismiss();
        callback.call(1);
    }
}
