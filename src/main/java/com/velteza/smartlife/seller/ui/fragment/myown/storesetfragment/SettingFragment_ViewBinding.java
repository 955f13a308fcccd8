/*
 * Connects SettingFragment to its layout. The constructor looks up each required view in the
 * source view, casts it and stores it in the fragment's field. Five of these views also get a
 * debounced click listener that calls the fragment's onClick with the tapped view. Those five
 * views are kept here as well, so unbind can detach their listeners after the fragment's fields
 * are cleared. unbind must run at most once: it clears the fields and listeners, then nulls
 * target, and a second call throws.
 */
package com.velteza.smartlife.seller.ui.fragment.myown.storesetfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velteza.smartlife.seller.R;

public class SettingFragment_ViewBinding<T extends SettingFragment> implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    protected T target;
    /**
     * Views that carry listeners are kept here, not read back from the target, because unbind
     * nulls the target's fields before detaching the listeners.
     */
    private View viewIvBack;
    private View viewChangePass;
    private View viewChangeLan;
    private View viewTvLogff;
    private View viewProtocol;

    @UiThread
    public SettingFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, using the quoted description in the
        // message, and castView checks that the view is an ImageView. The inner assignment keeps
        // the found view in the local variable for the listener setup that follows.
        target.ivBack = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'"), R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewIvBack = view;
        // Debouncing stops a rapid double tap from calling onClick twice. Every clickable view
        // routes to the same onClick, which tells them apart by view id.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The title, right image, right text and top bar are bound without click handling.
        target.toolTitle = Utils.findRequiredViewAsType(source, R.id.tool_title, "field 'toolTitle'", TextView.class);
        target.rightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'rightImage'", ImageView.class);
        target.rightText = Utils.findRequiredViewAsType(source, R.id.right_text, "field 'rightText'", TextView.class);
        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", RelativeLayout.class);
        target.changePass = Utils.castView(view = Utils.findRequiredView(source, R.id.rl_change_pass, "field 'changePass' and method 'onClick'"), R.id.rl_change_pass, "field 'changePass'", RelativeLayout.class);
        viewChangePass = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.reChangeLan = Utils.castView(view = Utils.findRequiredView(source, R.id.rl_change_lan, "field 'reChangeLan' and method 'onClick'"), R.id.rl_change_lan, "field 'reChangeLan'", RelativeLayout.class);
        viewChangeLan = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.tvLogff = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_logff, "field 'tvLogff' and method 'onClick'"), R.id.tv_logff, "field 'tvLogff'", TextView.class);
        viewTvLogff = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // tvVersion is only bound and gets no click handler.
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
        target.mRlProtocol = Utils.castView(view = Utils.findRequiredView(source, R.id.rl_protocol, "field 'mRlProtocol' and method 'onClick'"), R.id.rl_protocol, "field 'mRlProtocol'", RelativeLayout.class);
        viewProtocol = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind, or an unbind after a failed bind, ends here with an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.ivBack = null;
        target.toolTitle = null;
        target.rightImage = null;
        target.rightText = null;
        target.topbar = null;
        target.changePass = null;
        target.reChangeLan = null;
        target.tvLogff = null;
        target.tvVersion = null;
        target.mRlProtocol = null;

        // Removing the listeners drops the anonymous classes that hold target, so these views no
        // longer keep the fragment reachable.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewChangePass.setOnClickListener(null);
        viewChangePass = null;
        viewChangeLan.setOnClickListener(null);
        viewChangeLan = null;
        viewTvLogff.setOnClickListener(null);
        viewTvLogff = null;
        viewProtocol.setOnClickListener(null);
        viewProtocol = null;

        // Clearing target last makes any later unbind call fail at the check above.
        this.target = null;
    }
}
