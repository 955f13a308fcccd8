/*
 * Binds PayTypeFragment's annotated fields to views in the given source. The back icon and the
 * three payment rows all route clicks to target.onClick through debouncing listeners. Those four
 * views are also kept in fields so unbind can detach their listeners. unbind then nulls the
 * target's fields and may run only once.
 */
package com.velteza.smartlife.seller.ui.fragment.myown.walletfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velteza.smartlife.seller.R;

public class PayTypeFragment_ViewBinding<T extends PayTypeFragment> implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    protected T target;

    private View backView;
    private View wxPayView;
    private View aliPayView;
    private View walletView;
    @UiThread
    public PayTypeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, with the description text used in the error
        // message.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        backView = view;
        // The debouncing listener drops clicks that arrive too close together.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.toolTitle = Utils.findRequiredViewAsType(source, R.id.tool_title, "field 'toolTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_wxPay, "field 'rlWxPay' and method 'onClick'");
        target.rlWxPay = Utils.castView(view, R.id.rl_wxPay, "field 'rlWxPay'", RelativeLayout.class);
        wxPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_aliPay, "field 'rlAliPay' and method 'onClick'");
        target.rlAliPay = Utils.castView(view, R.id.rl_aliPay, "field 'rlAliPay'", RelativeLayout.class);
        aliPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.tvWallet = Utils.findRequiredViewAsType(source, R.id.tv_wallet, "field 'tvWallet'", TextView.class);
        view = Utils.findRequiredView(source,R.id.rl_wallet,"field 'rlWallet' and method 'onClick'");
        target.rlWallet = Utils.castView(view,R.id.rl_wallet,"field 'rlWallet'",RelativeLayout.class);
        walletView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // viewUp is bound as a plain View, with no cast or click handling.
        target.viewUp = Utils.findRequiredView(source,R.id.view_up,"field 'viewUp'");
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of touching cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivBack = null;
        target.toolTitle = null;
        target.rlWxPay = null;
        target.rlAliPay = null;
        target.tvWallet = null;
        target.rlWallet = null;
        target.viewUp = null;
        // Detaching each listener stops the views from holding on to the fragment after unbinding.
        backView.setOnClickListener(null);
        backView = null;
        wxPayView.setOnClickListener(null);
        wxPayView = null;
        aliPayView.setOnClickListener(null);
        aliPayView = null;
        walletView.setOnClickListener(null);
        walletView = null;
        this.target = null;
    }
}
